// Stand-in for MoPub's inline (banner) ad adapter: it records that its ad was shown and that
// auto-refresh runs again.
package com.mopub.mobileads;

public class InlineAdAdapter {
	boolean shown;
	boolean autoRefreshPaused;

	void onAdShown() {
		shown = true;
	}

	void onAdResumeAutoRefresh() {
		autoRefreshPaused = false;
	}
}
