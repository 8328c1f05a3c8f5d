package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;
import android.view.ViewGroup;

class Adprofit$18 implements Runnable
{

    final Adprofit adprofit;
    final ViewGroup adView;
    final ViewGroup banners;
    final Activity view;

    public void run()
    {
        // admobEnabled is set before showBanner, so a repeated callback returns early. Only the
        // view is removed; no slot is cleared.
        if (adprofit.admobEnabled)
        {
            return;
        } else
        {
            adprofit.admobEnabled = true;
            banners.removeView(adView);
            adprofit.showBanner(view, banners);
            return;
        }
    }

    Adprofit$18(Adprofit adprofit, ViewGroup viewgroup, ViewGroup viewgroup1, Activity activity)
    {
        this.adprofit = adprofit;
        banners = viewgroup;
        adView = viewgroup1;
        view = activity;
    }
}
