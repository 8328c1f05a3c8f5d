/*
 * Expiry task for an inline ad: when run, it logs an EXPIRED adapter event, then calls
 * onAdFailed(EXPIRED) on the ad's c.
 */
package com.mopub.mobileads;

import com.mopub.common.logging.MoPubLog;

public final class z implements Runnable {

    public final MoPubInline a;

    public z(MoPubInline inlineAd) {
        this.a = inlineAd;
    }

    @Override
    public void run() {
        MoPubLog.log(MoPubLog.AdapterLogEvent.EXPIRED, MoPubInline.ADAPTER_NAME, "time in seconds");
        a.c.onAdFailed(MoPubErrorCode.EXPIRED);
    }
}
