// Stand-in for the Five SDK's OMID settings of an ad.
package com.elvovia.ad.core.ad.verification;

public class OmidConfig {
	public final VerificationInfo verificationInfo;

	public OmidConfig(VerificationInfo verificationInfo) {
		this.verificationInfo = verificationInfo;
	}
}
