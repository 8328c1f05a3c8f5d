package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.admanager.AdManagerAdView;

class Adprofit$12 implements Runnable
{

    final Adprofit adprofit;
    final ViewGroup banners;
    final Activity view;
    final AdManagerAdView ynAdView;

    public void run()
    {
        // This is the fallback for the second ad manager banner. imobileEnabled is set first, so a
        // repeated callback returns early and the fallback runs once.
        if (adprofit.imobileEnabled)
        {
            return;
        } else
        {
            adprofit.imobileEnabled = true;
            banners.removeView(ynAdView);
            ynAdView.destroy();
            ynAdView.setAdListener(null);
            // Nulling the slot keeps the destroyed view from being promoted into bannerAds.
            adprofit.bannerAds2.adManagerBanner2 = null;
            adprofit.showBanner(view, banners);
            return;
        }
    }

    Adprofit$12(Adprofit adprofit, ViewGroup viewgroup, AdManagerAdView adview, Activity activity)
    {
        this.adprofit = adprofit;
        banners = viewgroup;
        ynAdView = adview;
        view = activity;
    }
}
