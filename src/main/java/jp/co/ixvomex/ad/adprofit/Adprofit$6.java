package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import net.nend.android.NendAdView;

class Adprofit$6 implements Runnable
{

    final Adprofit adprofit;
    final ViewGroup banners;
    final Activity view;
    final NendAdView ynAdView;

    public void run()
    {
        // bannerReady is set before showBanner, so a repeated failure callback returns early. Only
        // the view is removed; no slot is cleared.
        if (adprofit.bannerReady)
        {
            return;
        } else
        {
            adprofit.bannerReady = true;
            banners.removeView(ynAdView);
            adprofit.showBanner(view, banners);
            return;
        }
    }

    Adprofit$6(Adprofit adprofit, ViewGroup viewgroup, NendAdView nendadview, Activity activity)
    {
        this.adprofit = adprofit;
        banners = viewgroup;
        ynAdView = nendadview;
        view = activity;
    }
}
