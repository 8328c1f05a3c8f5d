package jp.co.ixvomex.ad.adprofit;

import android.view.ViewGroup;

class Adprofit$3 implements Runnable
{

    final Adprofit adprofit;
    final ViewGroup child;
    final ViewGroup parent;

    public void run()
    {
        // Old banners are destroyed while bannerAds still holds them, before bannerAds2 replaces
        // it. A parent with exactly one child skips this.
        if (parent.getChildCount() != 1)
        {
            adprofit.destroyBanners(parent, adprofit.bannerAds, child);
        }
        parent.bringChildToFront(child);
        // The loaded set becomes current, and a new empty set collects the next round.
        adprofit.bannerAds = adprofit.bannerAds2;
        adprofit.bannerAds2 = new Adprofit.BannerAds(null);
        adprofit.resetState();
    }

    Adprofit$3(Adprofit adprofit, ViewGroup viewgroup, ViewGroup viewgroup1)
    {
        this.adprofit = adprofit;
        parent = viewgroup;
        child = viewgroup1;
    }
}
