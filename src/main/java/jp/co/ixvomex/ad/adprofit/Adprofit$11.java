package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.admanager.AdManagerAdView;

class Adprofit$11 implements Runnable
{

    final Adprofit adprofit;
    final AdManagerAdView amazon;
    final ViewGroup banners;
    final Activity view;

    /**
     * This is the fallback when this ad manager banner fails. amazonEnabled is set first, so a
     * repeated callback returns early and the fallback runs only once.
     */
    public void run()
    {
        if (adprofit.amazonEnabled)
        {
            return;
        } else
        {
            adprofit.amazonEnabled = true;
            banners.removeView(amazon);
            amazon.destroy();
            amazon.setAdListener(null);
            // Clearing the slot keeps the destroyed view out of bannerAds when bannerAds2 is later
            // promoted.
            adprofit.bannerAds2.adManagerBanner = null;
            adprofit.showBanner(view, banners);
            return;
        }
    }

    Adprofit$11(Adprofit adprofit, ViewGroup viewgroup, AdManagerAdView adview, Activity activity)
    {
        this.adprofit = adprofit;
        banners = viewgroup;
        amazon = adview;
        view = activity;
    }
}
