package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

class Adprofit$7 implements Runnable
{

    final Adprofit adprofit;
    final ViewGroup fanAd;
    final ViewGroup fanContainer;
    final Activity view;

    public void run()
    {
        // fanEnabled is set first, so this runs once. The slot is cleared here, but the view is
        // only removed, not destroyed.
        if (adprofit.fanEnabled)
        {
            return;
        } else
        {
            adprofit.fanEnabled = true;
            fanContainer.removeView(fanAd);
            adprofit.bannerAds2.fanBanner = null;
            adprofit.showBanner(view, fanContainer);
            return;
        }
    }

    Adprofit$7(Adprofit adprofit, ViewGroup viewgroup, ViewGroup viewgroup1, Activity activity)
    {
        this.adprofit = adprofit;
        fanContainer = viewgroup;
        fanAd = viewgroup1;
        view = activity;
    }
}
