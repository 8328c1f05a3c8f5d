package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class ShowInterstitialRunnable
    implements Runnable
{

    final Adprofit adprofit;
    final Runnable afterTask;
    final Activity activity;

    public void run()
    {
        // When no interstitial is shown, the fallback runs with afterTask. When one is shown,
        // lastFetchTime resets to 0.
        if (!adprofit.showInterstitial(activity, true))
        {
            Adprofit.onInterstitialUnavailable(adprofit, activity, afterTask);
        } else
        {
            adprofit.lastFetchTime = 0L;
        }
    }

    ShowInterstitialRunnable(Adprofit adprofit, Activity activity, Runnable afterTask)
    {
        this.adprofit = adprofit;
        this.activity = activity;
        this.afterTask = afterTask;
    }
}
