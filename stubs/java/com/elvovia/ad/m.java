// Stand-in for the Five SDK's interstitial state (its obfuscated form).
package com.elvovia.ad;

public enum m {
	NOT_LOADED, LOADED, SHOWING, CLOSED
}
