// Stand-in for the Five SDK's OMID verification info: the resources, the content URL and the
// impression type.
package com.elvovia.ad.core.ad.verification;

import java.util.List;

public class VerificationInfo {
	public final List<VerificationResource> resources;
	public final String contentUrl;
	public final Enum<?> impressionType;

	public VerificationInfo(List<VerificationResource> resources, String contentUrl, Enum<?> impressionType) {
		this.resources = resources;
		this.contentUrl = contentUrl;
		this.impressionType = impressionType;
	}
}
