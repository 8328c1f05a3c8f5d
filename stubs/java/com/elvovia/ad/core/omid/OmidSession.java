// Stand-in for the Five SDK's OMID session of a loaded ad: the OMID objects, the verification info
// and its manager.
package com.elvovia.ad.core.omid;

import com.elvovia.ad.Logger2;
import com.elvovia.ad.core.ad.verification.VerificationInfo;

public class OmidSession {
	public final Object adSession;
	public final Object adEvents;
	public final Object mediaEvents;
	public final VerificationInfo verificationInfo;
	public final Logger2 logger;
	public final OmidManager manager;

	public OmidSession(Object adSession, Object adEvents, Object mediaEvents, VerificationInfo verificationInfo,
			Logger2 logger, OmidManager manager) {
		this.adSession = adSession;
		this.adEvents = adEvents;
		this.mediaEvents = mediaEvents;
		this.verificationInfo = verificationInfo;
		this.logger = logger;
		this.manager = manager;
	}
}
