package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

class Adprofit$23 implements Runnable
{

    final Adprofit adprofit;
    final Activity view;

    public void run()
    {
        // Retries showBanner with no container; the activity is the only input.
        int i = Adprofit.DEFAULT_AD_TYPE;
        adprofit.showBanner(view, null);
    }

    Adprofit$23(Adprofit adprofit, Activity activity)
    {
        this.adprofit = adprofit;
        view = activity;
    }
}
