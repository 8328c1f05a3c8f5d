// Stand-in for the Five SDK's OMID manager: its settings, partner, script cache and state; a
// verification error is logged (no traffic).
package com.elvovia.ad.core.omid;

import com.elvovia.ad.Logger2;
import com.elvovia.ad.core.DetailedError;
import com.elvovia.ad.core.ad.verification.VerificationInfo;
import com.elvovia.ad.r0.media.OMSDKFeature;
import com.elvovia.ad.storage.ResourceCache;

public class OmidManager {
	public final Logger2 logger;
	public final OMSDKFeature omsdkFeature;
	public final ResourceCache scriptCache;
	public final Object stateLock = new Object();
	public Object partner;
	public OmidState state;

	public OmidManager(Logger2 logger, OMSDKFeature omsdkFeature, ResourceCache scriptCache) {
		this.logger = logger;
		this.omsdkFeature = omsdkFeature;
		this.scriptCache = scriptCache;
	}

	public void reportVerificationError(VerificationError error, VerificationInfo info, DetailedError detail) {
		logger.e(error + " " + info.contentUrl + " " + detail.describe());
	}

	public enum VerificationError {
		VERIFICATION_NOT_SUPPORTED, ERROR_DURING_RESOURCE_LOAD, VERIFICATION_RESOURCE_REJECTED
	}
}
