package jp.co.ixvomex.ad.adprofit;

import android.webkit.WebView;

class Adprofit$14
    implements Runnable
{

    final Adprofit adprofit;
    final Adprofit.AdprofitNormalWebViewClient adprofitClient;
    final String url;
    final WebView webview;

    /**
     * This is the timeout check. If the page has not loaded yet, loading stops and the same -1
     * "timeout" error as the progress path is reported.
     */
    public void run()
    {
        if (!adprofitClient.pageLoaded)
        {
            int adType = Adprofit.DEFAULT_AD_TYPE;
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

    Adprofit$14(Adprofit adprofit, Adprofit.AdprofitNormalWebViewClient adprofitnormalwebviewclient, WebView webview1, String s)
    {
        this.adprofit = adprofit;
        adprofitClient = adprofitnormalwebviewclient;
        webview = webview1;
        url = s;
    }
}
