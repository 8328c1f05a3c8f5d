package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import net.zucks.view.AdBanner;

class Adprofit$17 implements Runnable
{

    final Adprofit adprofit;
    final AdBanner dfp;
    final ViewGroup dfpContainer;
    final Activity view;

    /**
     * There is no early return, so each run repeats every step. The slot is nulled before
     * showBanner reuses the same container.
     */
    public void run()
    {
        adprofit.dfpEnabled2 = true;
        dfpContainer.removeView(dfp);
        dfp.destroy();
        adprofit.bannerAds2.zucksBanner = null;
        adprofit.showBanner(view, dfpContainer);
    }

    Adprofit$17(Adprofit adprofit, ViewGroup viewgroup, AdBanner adbanner, Activity activity)
    {
        this.adprofit = adprofit;
        dfpContainer = viewgroup;
        dfp = adbanner;
        view = activity;
    }
}
