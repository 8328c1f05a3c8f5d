package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.mopub.mobileads.MoPubView;

class Adprofit$19 implements Runnable
{

    final Adprofit adprofit;
    final ViewGroup banners;
    final int bannerId;
    final MoPubView mopubAds;
    final Activity view;

    public void run()
    {
        // Ids 67, 78 and 79 each map to one flag and one bannerAds2 slot, and any other id does
        // nothing. Setting the flag first makes each fallback run at most once.
        if (bannerId == 67 && !adprofit.active)
        {
            adprofit.active = true;
            banners.removeView(mopubAds);
            mopubAds.destroy();
            mopubAds.setBannerAdListener(null);
            // Nulling the slot keeps the destroyed view out of bannerAds after promotion.
            adprofit.bannerAds2.mopubBanner67 = null;
            adprofit.showBanner(view, banners);
        }
        if (bannerId == 78 && !adprofit.autoShowEnabled)
        {
            adprofit.autoShowEnabled = true;
            banners.removeView(mopubAds);
            mopubAds.destroy();
            mopubAds.setBannerAdListener(null);
            adprofit.bannerAds2.mopubBanner78 = null;
            adprofit.showBanner(view, banners);
        }
        if (bannerId == 79 && !adprofit.hasAdSlotA2)
        {
            adprofit.hasAdSlotA2 = true;
            banners.removeView(mopubAds);
            mopubAds.destroy();
            mopubAds.setBannerAdListener(null);
            adprofit.bannerAds2.mopubBanner79 = null;
            adprofit.showBanner(view, banners);
        }
    }

    Adprofit$19(Adprofit adprofit, int i, ViewGroup viewgroup, MoPubView mopubview, Activity activity)
    {
        this.adprofit = adprofit;
        bannerId = i;
        banners = viewgroup;
        mopubAds = mopubview;
        view = activity;
    }
}
