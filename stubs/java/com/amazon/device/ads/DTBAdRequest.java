// Stand-in for the Amazon APS bid request: answered on the main looper with a bid for each size
// asked for.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
	private DTBAdSize[] sizes = new DTBAdSize[0];

	public void setSizes(DTBAdSize... sizes) {
		this.sizes = sizes;
	}

	public void loadAd(DTBAdCallback callback) {
		DTBAdResponse response = new DTBAdResponse(sizes.length);
		new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(response));
	}
}
