/*
 * Asks the shared GameUser to prepare a download, passing the five stored arguments through
 * unchanged. Before the request it plays the short OK sound. When the host is a GalleryActivity,
 * it also posts a GalleryProgressRunnable to the UI thread to show the progress view; this task
 * never hides it again.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;

import java.util.HashMap;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameUser;

public final class GalleryPurchaseRunnable implements Runnable {
    public final Activity activity;
    public final String category;
    public final String action;
    public final String label;
    public final HashMap extras;
    public final boolean flag;

    @Override
    public final void run() {
        Activity activity = this.activity;
        String category = this.category;
        String action = this.action;
        String label = this.label;
        HashMap extras = this.extras;
        boolean flag = this.flag;
        int mode = GalleryActivity.DEFAULT_MODE;
        AppBean.playSoundEffect("se_ok_s");
        // Any other activity gets the request with no progress indicator.
        if (activity instanceof GalleryActivity) {
            ((GalleryActivity) activity).runOnUiThread(new GalleryProgressRunnable((GalleryActivity) activity, true));
        }
        // This call runs on whatever thread runs the task; only the progress change is forced onto
        // the UI thread.
        GameUser.getInstance().prepareDownload(category, action, label, extras, flag);
    }

    public GalleryPurchaseRunnable(Activity activity, String category, String action, String label, HashMap extras, boolean flag) {
        this.activity = activity;
        this.category = category;
        this.action = action;
        this.label = label;
        this.extras = extras;
        this.flag = flag;
    }
}
