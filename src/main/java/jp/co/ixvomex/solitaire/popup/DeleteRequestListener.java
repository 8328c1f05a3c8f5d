/*
 * Turns the ranking server's reply to a deletion request into a boolean result and a request
 * number for a RunnableArgs callback. Both the error and response paths post their work to
 * MyHelpers.handler and hide the progress view before invoking the callback.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.solitaire.util.MyHelpers;

final class DeleteRequestListener implements AWapiOnRequestResultListener<HashMap<String, String>> {
    final View popupWnd;
    final MyHelpers.RunnableArgs callback;

    DeleteRequestListener(View pv, MyHelpers.RunnableArgs runnableArgs) {
        popupWnd = pv;
        callback = runnableArgs;
    }

    @Override
    public void onError(final int statusCode, final int error) {
        MyHelpers.handler.post(new Runnable() {
            @Override
            public void run() {
                if (popupWnd != null)
                    popupWnd.setVisibility(View.GONE);
                callback.onResult(false, null);
            }
        });
    }

    @Override
    public void onResponse(final int statusCode, final HashMap<String, String> response) {
        MyHelpers.handler.post(new Runnable() {
            @Override
            public void run() {
                if (popupWnd != null)
                    popupWnd.setVisibility(View.GONE);
                String log = String.format(Locale.US, "st=%d,res=%s", statusCode, response.toString());
                String retStr = response.get("ret");
                // Success needs ret to parse as 0; a missing ret or any other number reports
                // false.
                if (retStr == null || Integer.valueOf(retStr) != 0) {
                    callback.onResult(false, null);
                    return;
                }
                String no = response.get("requestNo");
                // Even with ret 0, an absent or empty requestNo is a failure: ret "0" with
                // requestNo "1234" gives true and {no=1234}, while ret "0" alone gives false.
                if (no != null && no.length() > 0) {
                    // Stored under the key no, which appendRequestNo reads.
                    HashMap map = new HashMap<>(Collections.singletonMap("no", no));
                    callback.onResult(true, map);
                } else {
                    callback.onResult(false, null);
                }
            }
        });
    }

}
