// Stand-in for the Five SDK's close condition of an ad: only named as a type by the code.
package com.elvovia.ad.playback.ad;

public class CloseCondition {
}
