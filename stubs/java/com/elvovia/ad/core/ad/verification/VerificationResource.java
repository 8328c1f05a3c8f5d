// Stand-in for the Five SDK's OMID verification resource: its script URL, vendor key and
// parameters.
package com.elvovia.ad.core.ad.verification;

public class VerificationResource {
	public final String url;
	public final String vendorKey;
	public final String parameters;

	public VerificationResource(String url, String vendorKey, String parameters) {
		this.url = url;
		this.vendorKey = vendorKey;
		this.parameters = parameters;
	}
}
