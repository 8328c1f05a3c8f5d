package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$9 implements Runnable
{

    final Adprofit adprofit;
    final boolean enabled;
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

    Adprofit$9(Adprofit adprofit, boolean flag, Activity activity)
    {
        this.adprofit = adprofit;
        enabled = flag;
        view = activity;
    }
}
