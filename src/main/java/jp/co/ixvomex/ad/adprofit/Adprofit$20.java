package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elvovia.ad.h;

class Adprofit$20 implements Runnable
{

    final Adprofit adprofit;
    final int bannerId;
    final ViewGroup banners;
    final h fiveAdsView;
    final Activity view;

    public void run()
    {
        // Ids 68, 101 and 112 each own one flag and one bannerAds2 slot, and other ids do nothing.
        // Each flag is set first, so its fallback runs at most once.
        if (bannerId == 68 && !adprofit.bannerSpotEnabled)
        {
            adprofit.bannerSpotEnabled = true;
            // The cast is needed because removeView takes a View.
            banners.removeView((View) fiveAdsView);
            fiveAdsView.b(null);
            adprofit.bannerAds2.fiveBanner68 = null;
            adprofit.showBanner(view, banners);
        }
        if (bannerId == 101 && !adprofit.adSizeFixed)
        {
            adprofit.adSizeFixed = true;
            banners.removeView((View) fiveAdsView);
            fiveAdsView.b(null);
            adprofit.bannerAds2.fiveBanner101 = null;
            adprofit.showBanner(view, banners);
        }
        if (bannerId == 112 && !adprofit.fiveInterstitial112Failed)
        {
            adprofit.fiveInterstitial112Failed = true;
            banners.removeView((View) fiveAdsView);
            fiveAdsView.b(null);
            adprofit.bannerAds2.fiveBanner112 = null;
            adprofit.showBanner(view, banners);
        }
    }

    Adprofit$20(Adprofit adprofit, int i, ViewGroup viewgroup, h fiveView, Activity activity)
    {
        this.adprofit = adprofit;
        bannerId = i;
        banners = viewgroup;
        fiveAdsView = fiveView;
        view = activity;
    }
}
