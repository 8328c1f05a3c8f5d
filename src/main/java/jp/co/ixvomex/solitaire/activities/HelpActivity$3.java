package jp.co.ixvomex.solitaire.activities;

import android.content.SharedPreferences;
import android.view.View;

import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * When showErrors is false, error alerts are suppressed and the stored ranking preferences are
 * left alone. The progress view is hidden in every outcome.
 */
class HelpActivity$3 implements AWapiOnRequestResultListener<HashMap<String, String>> {
    final HelpActivity activity;
    final View progressView;
    final boolean showErrors;

    HelpActivity$3(HelpActivity activity, View progressView, boolean showErrors) {
        this.activity = activity;
        this.progressView = progressView;
        this.showErrors = showErrors;
    }

    @Override
    public void onError(int error, int result) {
        // リクエストに失敗
        MyHelpers.handler.post(new Runnable() {
            @Override
            public void run() {
                showRequestError(HelpActivity$3.this, "network error");
            }
        });
    }

    @Override
    public void onResponse(final int status, final HashMap<String, String> response) {
        // レスポンスを受信
        MyHelpers.handler.post(new Runnable() {
            @Override
            public void run() {
                if( progressView != null ) {
                    progressView.setVisibility(View.GONE);
                }

                String msg = String.format(Locale.US, "st=%d,res=%s", status, response.toString());
                String ret = response.get( "ret" );
                // A missing "ret" or one other than 0 counts as a server error.
                if( ret == null || Integer.valueOf(ret) != 0 ) {
                    showRequestError(HelpActivity$3.this, "server error");
                    return;
                }
                String receiptNo = response.get("requestNo");
                // Success also needs a non-empty requestNo. Without one, even a "ret" of 0 is
                // reported as a server error.
                if( receiptNo != null && receiptNo.length() > 0 && showErrors ) {
                    // 現在のアカウントを削除したときだけ
                    SharedPreferences.Editor editor = MyHelpers.getPrefs().edit();
                    editor.remove("rankingUserId");
                    editor.remove("rankingAgreement");
                    editor.commit();

                    MyHelpers.showAlert(null, "アカウント削除要求を受け付けました。受付番号は " + receiptNo + " です。");
                } else {
                    showRequestError(HelpActivity$3.this, "server error");
                }

            }
        });
    }

    static void showRequestError(HelpActivity$3 listener, String error) {
        if(  listener.progressView != null ) {
            listener.progressView.setVisibility(View.GONE);
        }
        // Hides the progress view even when the alert is suppressed.
        if( listener.showErrors) {
            MyHelpers.showAlert(null, "エラーが発生しました。\n"+error);
        }
    }
}
