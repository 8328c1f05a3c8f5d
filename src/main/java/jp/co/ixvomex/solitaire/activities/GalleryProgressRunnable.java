/*
 * Task that shows or hides the gallery screen's progress view: true makes it visible, false makes
 * it gone.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.view.View;

import com.mopub.mobileads.R;

public final class GalleryProgressRunnable implements Runnable {
    public final GalleryActivity activity;
    public final boolean showProgress;

    @Override
    public final void run() {
        Activity activity = this.activity;
        boolean flag = this.showProgress;
        View view = activity.findViewById(R.id.progress);
        if (view != null) {
            // 0 and 8 are View.VISIBLE and View.GONE, so hiding also frees the view's layout
            // space. A layout without the view is skipped.
            view.setVisibility(true != flag ? 8 : 0);
        }
    }

    public GalleryProgressRunnable(GalleryActivity activity, boolean showProgress) {
        this.activity = activity;
        this.showProgress = showProgress;
    }
}
