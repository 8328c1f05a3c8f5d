// Stand-in for the Google Mobile Ads load error (see AdError).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
