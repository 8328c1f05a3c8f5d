// Stand-in for the Five SDK's ad type.
package com.elvovia.ad;

public enum AdType {
	MOVIE
}
