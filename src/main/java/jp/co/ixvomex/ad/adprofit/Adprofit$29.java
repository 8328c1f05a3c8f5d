package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$29
    implements Runnable
{

    final Adprofit adprofit;
    final Runnable r;
    final Activity view;

    public void run()
    {
        // When no interstitial is shown, the fallback runs with r. When one is shown,
        // lastFetchTime resets to 0.
        if (!adprofit.showInterstitial(view, true))
        {
            Adprofit.onInterstitialUnavailable(adprofit, view, r);
        } else
        {
            adprofit.lastFetchTime = 0L;
        }
    }

    Adprofit$29(Adprofit adprofit, Activity activity, Runnable runnable)
    {
        this.adprofit = adprofit;
        view = activity;
        r = runnable;
    }
}
