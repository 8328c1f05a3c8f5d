// Stand-in for the MoPub initialisation listener.
package com.mopub.common;

public interface SdkInitializationListener {
	void onInitializationFinished();
}
