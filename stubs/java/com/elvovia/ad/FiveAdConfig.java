// Stand-in for the Five SDK's settings under their public name (see d_2), with the test flag.
package com.elvovia.ad;

public class FiveAdConfig extends d_2 {
	public boolean isTest;

	public FiveAdConfig(String appId) {
		super(appId);
	}
}
