// Stand-in for FirebaseUI auth's IdpResponse: the provider a finished sign-in used.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
	private final String providerType;

	IdpResponse(String providerType) {
		this.providerType = providerType;
	}

	/** The response in the sign-in screen's result, or null when there is none. */
	public static IdpResponse fromResultIntent(Intent data) {
		if (data == null || !data.hasExtra(SignInActivity.EXTRA_PROVIDER)) {
			return null;
		}
		return new IdpResponse(data.getStringExtra(SignInActivity.EXTRA_PROVIDER));
	}

	/** Whether the sign-in succeeded: the local account's sign-in always does. */
	public boolean D() {
		return true;
	}

	/** The sign-in's error: none for the local account. */
	public Exception m() {
		return null;
	}

	/** The provider, e.g. "google.com". */
	public String q() {
		return providerType;
	}
}
