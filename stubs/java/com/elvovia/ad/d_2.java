// Stand-in for the Five SDK's settings (its obfuscated form): the ad formats used and the test flag.
package com.elvovia.ad;

import java.util.EnumSet;

public class d_2 {
	public EnumSet<f_2> b;
	public boolean c_3;

	public d_2(String appId) {
	}
}
