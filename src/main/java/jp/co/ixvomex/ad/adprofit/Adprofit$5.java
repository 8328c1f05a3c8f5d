package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

class Adprofit$5 implements Runnable
{

    final Adprofit adprofit;
    final ViewGroup adBanners;
    final com.google.android.gms.ads.AdView adView;
    final int bannerId;
    final Activity view;

    public void run()
    {
        // Ids 1, 24 and 65 each map to one flag and one bannerAds2 slot, and other ids do nothing.
        // Each flag is set first, so its fallback runs at most once.
        if (bannerId == 1 && !adprofit.bannerDisplayed)
        {
            adprofit.bannerDisplayed = true;
            adBanners.removeView(adView);
            adView.destroy();
            adView.setAdListener(null);
            // Nulling the slot keeps the destroyed view from being promoted into bannerAds.
            adprofit.bannerAds2.admobBanner1 = null;
            adprofit.showBanner(view, adBanners);
        }
        if (bannerId == 24 && !adprofit.closed)
        {
            adprofit.closed = true;
            adBanners.removeView(adView);
            adView.destroy();
            adView.setAdListener(null);
            adprofit.bannerAds2.admobBanner24 = null;
            adprofit.showBanner(view, adBanners);
        }
        if (bannerId == 65 && !adprofit.hasAdSlotH)
        {
            adprofit.hasAdSlotH = true;
            adBanners.removeView(adView);
            adView.destroy();
            adView.setAdListener(null);
            adprofit.bannerAds2.admobBanner65 = null;
            adprofit.showBanner(view, adBanners);
        }
    }

    Adprofit$5(Adprofit adprofit, int i, ViewGroup viewgroup, com.google.android.gms.ads.AdView adview, Activity activity)
    {
        this.adprofit = adprofit;
        bannerId = i;
        adBanners = viewgroup;
        adView = adview;
        view = activity;
    }
}
