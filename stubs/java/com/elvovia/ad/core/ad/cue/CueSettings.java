// Stand-in for the Five SDK's cue settings of a playback: only named as a type by the code.
package com.elvovia.ad.core.ad.cue;

public class CueSettings {
}
