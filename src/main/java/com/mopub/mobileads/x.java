/*
 * Visibility callback that pairs an inline ad adapter with its ad. On change, it calls the ad's
 * f(), then reports the ad shown and resumes auto-refresh.
 */
package com.mopub.mobileads;

public final class x implements j0.d_2 {

    public final InlineAdAdapter a;

    public final BaseAd b;

    public x(final InlineAdAdapter adapter, final BaseAd ad) {
        this.a = adapter;
        this.b = ad;
    }

    @Override
    public void onVisibilityChanged() {
        b.f();
        a.onAdShown();
        a.onAdResumeAutoRefresh();
    }
}
