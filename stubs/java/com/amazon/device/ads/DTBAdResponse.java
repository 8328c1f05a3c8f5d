// Stand-in for the Amazon APS bid response.
package com.amazon.device.ads;

public class DTBAdResponse {
	private final int adCount;

	DTBAdResponse(int adCount) {
		this.adCount = adCount;
	}

	public int getAdCount() {
		return adCount;
	}
}
