package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.socdm.d.adgeneration.ADG;

class Adprofit$16 implements Runnable
{

    final Adprofit adprofit;
    final ADG adgAppBankNative;
    final ViewGroup banners;
    final int bannerId;
    final Activity view;

    /**
     * Ids 45, 76 and 77 each have their own flag and bannerAds2 slot, and any other id does
     * nothing. Each flag lets its fallback run at most once.
     */
    public void run()
    {
        if (bannerId == 45 && !adprofit.appBankEnabled)
        {
            adprofit.appBankEnabled = true;
            banners.removeView(adgAppBankNative);
            // The listener is detached before destroyAdView. The slot is then nulled so the dead
            // view is not promoted to bannerAds.
            adgAppBankNative.setAdListener(null);
            adgAppBankNative.destroyAdView();
            adprofit.bannerAds2.adgBanner45 = null;
            adprofit.showBanner(view, banners);
        }
        if (bannerId == 76 && !adprofit.adGenEnabled)
        {
            adprofit.adGenEnabled = true;
            banners.removeView(adgAppBankNative);
            adgAppBankNative.setAdListener(null);
            adgAppBankNative.destroyAdView();
            adprofit.bannerAds2.adgBanner76 = null;
            adprofit.showBanner(view, banners);
        }
        if (bannerId == 77 && !adprofit.appWallEnabled)
        {
            adprofit.appWallEnabled = true;
            banners.removeView(adgAppBankNative);
            adgAppBankNative.setAdListener(null);
            adgAppBankNative.destroyAdView();
            adprofit.bannerAds2.adgBanner77 = null;
            adprofit.showBanner(view, banners);
        }
    }

    Adprofit$16(Adprofit adprofit, int i, ViewGroup viewgroup, ADG adg, Activity activity)
    {
        this.adprofit = adprofit;
        bannerId = i;
        banners = viewgroup;
        adgAppBankNative = adg;
        view = activity;
    }
}
