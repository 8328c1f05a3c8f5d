// Stand-in for the Five SDK's cache status of a candidate ad (held as its AdEvent's session).
package com.elvovia.ad.core;

public enum CacheStatus implements AdSession {
	NEVER, INSUFFICIENT, ENOUGH, COMPLETE
}
