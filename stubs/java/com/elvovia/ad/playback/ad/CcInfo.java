// Stand-in for the Five SDK's creative id of an ad (see core.content.CcInfo).
package com.elvovia.ad.playback.ad;

import com.elvovia.ad.core.ad.CcidProvider;

public class CcInfo extends com.elvovia.ad.core.content.CcInfo implements CcidProvider {
	public CcInfo(String ccid) {
		super(ccid);
	}

	@Override
	public String getCcid() {
		return ccid;
	}
}
