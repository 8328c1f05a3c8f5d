// Stand-in for the Five SDK's creative of an ad: only named as a type by the code.
package com.elvovia.ad.playback.ad;

public class Creative {
}
