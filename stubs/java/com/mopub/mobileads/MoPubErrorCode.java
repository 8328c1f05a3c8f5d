// Stand-in for the MoPub error code; the stand-in's loads do not fail.
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
