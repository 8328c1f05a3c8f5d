// Stand-in for the Five SDK's replay settings of a playback: only named as a type by the code.
package com.elvovia.ad.playback.ad.config;

public class ReplayInfo {
}
