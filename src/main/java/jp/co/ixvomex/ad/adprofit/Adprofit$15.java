package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import net.nend.android.NendAdView;

class Adprofit$15 implements Runnable
{

    final Adprofit adprofit;
    final ViewGroup banners;
    final Activity view;
    final NendAdView ynAdView;

    /**
     * nendEnabled is set before showBanner, so a repeated failure callback returns early. Only the
     * view is removed; no bannerAds2 slot is cleared.
     */
    public void run()
    {
        if (adprofit.nendEnabled)
        {
            return;
        } else
        {
            adprofit.nendEnabled = true;
            banners.removeView(ynAdView);
            adprofit.showBanner(view, banners);
            return;
        }
    }

    Adprofit$15(Adprofit adprofit, ViewGroup viewgroup, NendAdView nendadview, Activity activity)
    {
        this.adprofit = adprofit;
        banners = viewgroup;
        ynAdView = nendadview;
        view = activity;
    }
}
