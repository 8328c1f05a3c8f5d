package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class Adprofit$13 extends WebChromeClient
{
    long startTime;
    final Adprofit adprofit;
    final Adprofit.AdprofitNormalWebViewClient adprofitClient;
    final Activity view;
    final String url;

    /**
     * A popup opens in a new WebView with the same client, handed back through the transport
     * message. Returning true reports that a window was created.
     */
    public boolean onCreateWindow(WebView webview, boolean flag, boolean flag1, Message message)
    {
        webview = new WebView(view);
        webview.setWebViewClient(adprofitClient);
        ((android.webkit.WebView.WebViewTransport)message.obj).setWebView(webview);
        message.sendToTarget();
        return true;
    }

    public void onProgressChanged(WebView webview, int i)
    {
        // The clock starts when this client is constructed, not when the page starts. It is only
        // checked when a progress event arrives.
        long l = System.currentTimeMillis();
        // Loading still incomplete after 10 seconds counts as a timeout
        if (i < 100 && l - startTime > 10000L)
        {
            int adType = Adprofit.DEFAULT_AD_TYPE;
            // A NullPointerException from stopLoading is swallowed, so the timeout error is still
            // reported.
            try
            {
                webview.stopLoading();
            }
            catch (NullPointerException e)
            {
            }
            adprofitClient.onReceivedError(webview, -1, "timeout", url);
        }
    }

    Adprofit$13(Adprofit adprofit, Adprofit.AdprofitNormalWebViewClient adprofitnormalwebviewclient, String s, Activity activity)
    {
        this.adprofit = adprofit;
        adprofitClient = adprofitnormalwebviewclient;
        url = s;
        view = activity;
        startTime = System.currentTimeMillis();
    }
}
