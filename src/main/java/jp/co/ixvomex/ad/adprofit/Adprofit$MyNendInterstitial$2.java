package jp.co.ixvomex.ad.adprofit;

import android.app.Activity;

import net.nend.android.NendAdInterstitial;

class Adprofit$MyNendInterstitial$2 implements Runnable {
    final Adprofit.MyNendInterstitial owner;

    Adprofit$MyNendInterstitial$2(Adprofit.MyNendInterstitial interstitial) {
        this.owner = interstitial;
    }

    public void run() {
        final Activity activity = (Activity)this.owner.activityRef.get();
        if (activity != null) {
            NendAdInterstitial.NendAdInterstitialShowResult result =
                NendAdInterstitial.showAd(activity, new NendAdInterstitial.OnClickListener() {
                    public void onClick(NendAdInterstitial.NendAdInterstitialClickType clickType) {
                        String message = "NendAdInterstitial OnClickListener onClick clickType=" + clickType;
                        Adprofit adprofit = (Adprofit)Adprofit$MyNendInterstitial$2.this.owner.adprofitRef.get();
                        Activity activity = (Activity)Adprofit$MyNendInterstitial$2.this.owner.activityRef.get();
                        if ((adprofit != null) && (activity != null)) {
                            adprofit.interstitialState.showing = false;

                            Adprofit.InterstitialAds.lastEventTime = System.currentTimeMillis();

                            adprofit.runDismissCallback();

                            Adprofit.resetAds(adprofit);

                            if (!adprofit.interstitialState.bannerHidden) {
                                adprofit.showBanner(activity, null);
                            }
                        }
                    }
                });

            String message = "NendAdInterstitial showAd result=" + result;
            if (result == NendAdInterstitial.NendAdInterstitialShowResult.AD_SHOW_SUCCESS)
            {
                Adprofit.InterstitialAds.lastEventTime = System.currentTimeMillis();
                Adprofit adprofit = (Adprofit)this.owner.adprofitRef.get();
                if (adprofit != null)
                {
                    adprofit.interstitialState.showing = true;
                    adprofit.runShowCallback();
                }
            }
            else
            {
                final Adprofit adprofit = (Adprofit)this.owner.adprofitRef.get();
                if (adprofit != null)
                {
                    adprofit.interstitialState.loadedAd = null;
                    adprofit.bannerReady = true;
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            adprofit.showBanner(activity, null);
                        }
                    });
                }
            }
        }
    }
}
