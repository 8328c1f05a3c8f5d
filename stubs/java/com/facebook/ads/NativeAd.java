// Stand-in for the Audience Network native ad, named as a type only.
package com.facebook.ads;

public class NativeAd implements Ad {
}
