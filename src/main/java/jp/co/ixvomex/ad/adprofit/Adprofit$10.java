package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$10 implements Runnable
{
    final Adprofit adprofit;
    final boolean enabled;
    /**
     * Same as the other toggles: the interstitial flag is stored first, then showBanner runs with
     * no container.
     */
    final Activity view;

    /**
     * The interstitial flag is stored before showBanner runs, and null is passed in place of a
     * container.
     */
    public void run()
    {
        adprofit.interstitials.enabled = enabled;
        adprofit.showBanner(view, null);
    }

    Adprofit$10(Adprofit adprofit, boolean flag, Activity activity)
    {
        this.adprofit = adprofit;
        enabled = flag;
        view = activity;
    }
}
