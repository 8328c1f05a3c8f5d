// Stand-in for the Five SDK's source of a creative's id (CcInfo is one).
package com.elvovia.ad.core.ad;

public interface CcidProvider {
	String getCcid();
}
