// Stand-in for the Five SDK's beacon URL builder: the common and context query values, the volume
// and the URL itself.
package com.elvovia.ad.core;

import android.net.Uri;

import com.elvovia.ad.r0.tracking.PlaybackParams;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BeaconUrlBuilder {
	public final VolumeProvider volumeProvider;
	private final String appId;

	public BeaconUrlBuilder(String appId, VolumeProvider volumeProvider) {
		this.appId = appId;
		this.volumeProvider = volumeProvider;
	}

	public void putCommonParams(HashMap<String, String> params) {
		params.put("app", appId);
	}

	public void putContextParams(HashMap<String, String> params, BeaconContext context) {
		params.put("s", context.sessionId);
	}

	public String formatDouble(double value) {
		return String.format(Locale.US, "%.3f", value);
	}

	public String buildUrl(Uri.Builder builder, String path, HashMap<String, String> params) {
		builder.appendPath(path);
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.appendQueryParameter(param.getKey(), param.getValue());
		}
		return builder.build().toString();
	}

	public String buildAdUrl(PlaybackParams params) {
		HashMap<String, String> query = new HashMap<>();
		putCommonParams(query);
		query.put("t", params.requestInfo.slotId);
		query.put("a", params.ad.adId);
		return buildUrl(new Uri.Builder().scheme("https").authority("beacon.example"), "ad", query);
	}

	public interface VolumeProvider {
		double getVolume();
	}

	public static class BeaconContext {
		public final String sessionId;
		public final boolean checkEnabled;

		public BeaconContext(String sessionId, boolean checkEnabled) {
			this.sessionId = sessionId;
			this.checkEnabled = checkEnabled;
		}
	}
}
