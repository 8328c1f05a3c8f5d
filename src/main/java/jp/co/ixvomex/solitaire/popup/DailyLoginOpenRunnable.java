/*
 * Opens the daily-login popup, downloading the campaign images first when they are missing. The
 * stamp file in cacheDir stands for the whole image set: if it exists, showPopup runs at once.
 * Otherwise the loading overlay is shown and downloadFiles runs. On the UI thread the overlay is
 * then hidden, and either the popup opens or, on failure, CommonPopup.closePopup runs with the
 * login's showLoading flag and onDone.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;

import com.mopub.mobileads.R;

import java.io.File;
import java.util.HashMap;

import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Holds the login whose campaign and items are shown, and the runnable passed on to whichever
 * close or show path runs.
 */
class DailyLoginOpenRunnable implements Runnable {

    final Runnable onDone;

    final DailyLogin login;

    DailyLoginOpenRunnable(DailyLogin login, Runnable onDone) {
        this.login = login;
        this.onDone = onDone;
    }

    public void run() {
        // Built the same way as loadBitmap's key for the stamp entry; finishCampaign deletes this
        // folder, which makes the check fail.
        String path = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/" + login.cacheDir + MyHelpers.splitPathAndName(login.campaign.lookup("stamp"))[1];
        if (!new File(path).exists()) {
            View loadingOverlay = MyHelpers.currentActivity.findViewById(R.id.view_group);
            if (loadingOverlay != null) {
                loadingOverlay.setVisibility(0);
            }
            // Uses the login's current campaign and items, so the same files are fetched as at the
            // first download.
            login.downloadFiles(login.campaign, login.items, new MyHelpers.RunnableArgs() {
                public void onResult(final boolean success, HashMap args) {
                    MyHelpers.currentActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            View loadingOverlay = MyHelpers.currentActivity.findViewById(R.id.view_group);
                            if (loadingOverlay != null) {
                                loadingOverlay.setVisibility(8);
                            }
                            // A failed download closes without ever showing the daily-login popup,
                            // still passing onDone along.
                            if (!success) {
                                CommonPopup.closePopup(login.showLoading, true, onDone);
                            } else {
                                login.showPopup(onDone);
                            }
                        }
                    });
                }
            });
        } else {
            login.showPopup(onDone);
        }
    }
}
