// Stand-in for the Five SDK's end card settings of a playback: the assets it uses.
package com.elvovia.ad.playback.ad.config;

import com.elvovia.ad.playback.ad.AssetKey;

import java.util.ArrayList;
import java.util.List;

public class SessionInfo {
	public final List<AssetKey> resources = new ArrayList<>();
}
