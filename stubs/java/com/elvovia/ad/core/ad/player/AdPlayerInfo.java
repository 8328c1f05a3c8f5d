// Stand-in for the Five SDK's player layout of an ad: only named as a type by the code.
package com.elvovia.ad.core.ad.player;

public class AdPlayerInfo {
}
