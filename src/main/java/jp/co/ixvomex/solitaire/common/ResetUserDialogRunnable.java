/*
 * Abandons a restore on the UI thread. It clears AWapiConfig's restore id and key and the user's
 * download queue, and hides the spinner if present. Then it shows the failed_to_restore
 * confirmation, whose action is an OpenGalleryRunnable for the user and the current activity.
 */
package jp.co.ixvomex.solitaire.common;

import android.app.Activity;
import android.view.View;

import jp.co.ixvomex.awapi.AWapiConfig;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public final class ResetUserDialogRunnable implements Runnable {
    public final GameUser user;

    @Override
    public final void run() {
        GameUser u = this.user;
        AWapiConfig.restoreId = null;
        AWapiConfig.restoreKey = null;
        u.pendingDownloads = null;
        View v = MyHelpers.currentActivity.findViewById(R.id.pb_spinner);
        if (v != null)
            v.setVisibility(View.GONE);
        Activity top = MyHelpers.currentActivity;
        MyHelpers.showConfirmDialog(null, top.getString(R.string.failed_to_restore), new OpenGalleryRunnable(u, top));
    }

    public ResetUserDialogRunnable(GameUser me) {
        this.user = me;
    }
}
