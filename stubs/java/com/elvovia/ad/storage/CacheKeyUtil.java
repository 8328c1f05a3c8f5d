// Stand-in for the Five SDK's cache key rules. A resource is stored as "res5=<key>=<random><ext>"
// (memory store) or "res6=..." (file store), where <key> is the SHA-1 of its URL; its completion
// marker adds ".success"; "sdk.version", "us-<n>" (sound setting), "mua-<n>" and "omidjs-<hash>"
// are the other keys.
package com.elvovia.ad.storage;

import com.elvovia.ad.playback.ad.AssetKey;

import java.util.Random;
import java.util.regex.Pattern;

public class CacheKeyUtil {
	public static final Pattern EXTENSION_PATTERN = Pattern.compile("(\\.[A-Za-z0-9]{1,5})(?:\\?.*)?$");
	private static final String SUFFIX = ".success";
	public final Random random = new Random();

	public static String getCacheKey(AssetKey key) {
		return com.firebase.ui.auth.e_2.i(key.url);
	}

	public static String extractCacheKey(String key) {
		return key.split("=")[1];
	}

	public static String toSuffixKey(String key) {
		return key + SUFFIX;
	}

	public static KeyType getKeyType(String key) {
		if (key.endsWith(SUFFIX) && (key.startsWith("res5=") || key.startsWith("res6="))) {
			return KeyType.SUFFIX;
		} else if (key.startsWith("res5=")) {
			return KeyType.MEMORY_RESOURCE;
		} else if (key.startsWith("res6=")) {
			return KeyType.FILE_RESOURCE;
		} else if (key.equals("sdk.version")) {
			return KeyType.SDK_VERSION;
		} else if (key.startsWith("us-")) {
			return KeyType.SOUND_SETTING;
		} else if (key.startsWith("mua-")) {
			return KeyType.MUA_SETTING;
		} else if (key.startsWith("omidjs-")) {
			return KeyType.OMID_SCRIPT;
		}
		return KeyType.UNKNOWN;
	}

	// The order is the one ResourceCache relies on.
	public enum KeyType {
		UNKNOWN, SDK_VERSION, MEMORY_RESOURCE, FILE_RESOURCE, SUFFIX, SOUND_SETTING, MUA_SETTING, OMID_SCRIPT
	}
}
