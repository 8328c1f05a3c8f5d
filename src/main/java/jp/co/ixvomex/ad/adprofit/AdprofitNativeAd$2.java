package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.ixvomex.ad.util.MyHelpers;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;

final class AdprofitNativeAd$2 implements AWapiOnRequestResultListener<String> {
    Activity activity;
    ViewGroup container;
    String imageUrl;

    public void onResponse(int paramInt, String paramString) {
        String.format("native ad background download ok %d,%s", new Object[] { Integer.valueOf(paramInt), paramString });
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                ImageView imageView = (ImageView)AdprofitNativeAd$2.this.container.findViewWithTag("adBackgroundImage");
                Bitmap bitmap = MyHelpers.loadBitmap(AdprofitNativeAd$2.this.activity.getApplicationContext(), AdprofitNativeAd$2.this.imageUrl);
                if ((imageView != null) && (bitmap != null))
                    MyHelpers.setBitmapSafely(imageView, bitmap);
            }
        });
    }

    public void onError(int status, int responseCode)
    {
    }
}
