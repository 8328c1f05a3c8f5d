/*
 * Puts background into the ImageView tagged "adBackgroundImage" inside container; when no view
 * carries that tag, nothing changes.
 */
package jp.co.ixvomex.ad.adprofit;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.ixvomex.ad.util.MyHelpers;

final class NativeAdBackgroundRunnable implements Runnable {
    ViewGroup container;
    Bitmap background;

    public void run() {
        ImageView imageView = (ImageView)this.container.findViewWithTag("adBackgroundImage");
        if (imageView != null)
            MyHelpers.setBitmapSafely(imageView, this.background);
    }
}
