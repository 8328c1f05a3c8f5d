// Stand-in for the Five SDK's ad formats (its obfuscated form).
package com.elvovia.ad;

public enum f_2 {
	VIDEO_REWARD, CUSTOM_LAYOUT, IN_FEED
}
