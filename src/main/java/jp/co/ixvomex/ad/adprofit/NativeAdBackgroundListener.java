/*
 * Once a background image download reports success, posts a task to the activity's UI thread that
 * loads the bitmap from imageUrl and puts it into the ImageView tagged "adBackgroundImage" in
 * container.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.ixvomex.ad.util.MyHelpers;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;

final class NativeAdBackgroundListener implements AWapiOnRequestResultListener<String> {
    Activity activity;
    ViewGroup container;
    String imageUrl;

    public void onResponse(int statusCode, String result) {
        String.format("native ad background download ok %d,%s", statusCode, result);
        // Results arrive on the request's own thread, so the view work is posted to the UI thread.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                ImageView imageView = (ImageView)NativeAdBackgroundListener.this.container.findViewWithTag("adBackgroundImage");
                Bitmap bitmap = MyHelpers.loadBitmap(NativeAdBackgroundListener.this.activity.getApplicationContext(), NativeAdBackgroundListener.this.imageUrl);
                if ((imageView != null) && (bitmap != null))
                    MyHelpers.setBitmapSafely(imageView, bitmap);
            }
        });
    }

    /**
     * A failed download leaves the view unchanged.
     */
    public void onError(int status, int responseCode)
    {
    }
}
