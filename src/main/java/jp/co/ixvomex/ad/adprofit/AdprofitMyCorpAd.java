/*
 * Builds a house-ad page URL from a parameter string and loads it into a WebView, reloading only
 * when stale. The inner client keeps the WebView hidden until a page finishes without error, and
 * sends web and market links to the system through the most recent Activity, held weakly.
 */
package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

public class AdprofitMyCorpAd {
    private WeakReference<Activity> activityRef;
    private String url;
    private long lastLoadTime;

    /**
     * Values starting with http: or https: are used as is. Otherwise "a_b_c_d" fills page
     * "common_b_c.d" with query "a", "a_b_c" fills the same slots with 4 as the fourth part, and
     * any other split count uses the whole value as the page name.
     */
    public AdprofitMyCorpAd(String param) {
        if ((param.startsWith("http:")) || (param.startsWith("https:")))
            this.url = param;
        else {
            String[] params = param.split("_");
            if (params.length == 4)
                this.url = String.format("http://houseads.example/housead/common_%s_%s.%s.html?%s", new Object[] { params[1], params[2], params[3], params[0] });
            else if (params.length == 3)
                this.url = String.format("http://houseads.example/housead/common_%s_%s.%s.html?%s", new Object[] { params[1], params[2], Integer.valueOf(4), params[0] });
            else
                this.url = String.format("http://houseads.example/housead/%s.html", new Object[] { param });
        }
    }

    public void loadAd(Activity activity, WebView webview) {
        long current = System.currentTimeMillis();

        // Reloads on the first call, after more than 24 hours (86400000 ms), or after more than 60
        // s while the WebView is not visible, e.g. after a failed load: a call at 30 s is skipped,
        // one at 61 s reloads.
        if ((this.activityRef == null) || (current - this.lastLoadTime > 86400000L) || ((webview.getVisibility() != 0) && (current - this.lastLoadTime > 60000L)))
        {
            // Transparent background and software layer (type 1); the view stays INVISIBLE (4)
            // until onPageFinished reveals it.
            webview.setBackgroundColor(0);
            webview.setLayerType(1, null);
            webview.setVisibility(4);
            webview.setScrollBarStyle(0);

            webview.setWebViewClient(new MyWebViewClient());

            webview.getSettings().setJavaScriptEnabled(true);

            this.lastLoadTime = System.currentTimeMillis();
            webview.loadUrl(this.url);
        }
        // Updated on every call, even without a reload, so links open from the latest Activity;
        // the weak reference does not keep that Activity alive.
        this.activityRef = new WeakReference<>(activity);
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * A fresh client is attached on each reload, so this flag starts false for every load.
         */
        private boolean hasError;

        private MyWebViewClient() {
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            if ((view == null) && (url == null)) return false;
            // Other schemes are loaded inside the WebView; http, https and market links go to an
            // ACTION_VIEW intent, and true is returned in both cases.
            if ((!url.startsWith("http://")) && (!url.startsWith("https://")) && (!url.startsWith("market://")))
            {
                view.loadUrl(url);
            } else {
                Activity activity = (Activity)AdprofitMyCorpAd.this.activityRef.get();
                if (activity != null) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    activity.startActivity(intent);
                }
            }
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            view.setVisibility(this.hasError ? 4 : 0);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String.format("%d %s %s", new Object[] { Integer.valueOf(errorCode), description, failingUrl });

            this.hasError = true;
        }
    }
}
