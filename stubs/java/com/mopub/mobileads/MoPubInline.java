// Stand-in for MoPub's own inline (banner) ad: its name in the log and the listener told when it
// fails.
package com.mopub.mobileads;

public class MoPubInline {
	public static final String ADAPTER_NAME = MoPubInline.class.getSimpleName();

	final LoadListener c;

	public MoPubInline(LoadListener listener) {
		this.c = listener;
	}

	public interface LoadListener {
		void onAdFailed(MoPubErrorCode errorCode);
	}
}
