// Stand-in for Firebase Auth's FirebaseUser: the local account's id, name and provider entries.
package com.google.firebase.auth;

import java.util.Arrays;
import java.util.List;

public class FirebaseUser {
	private final String uid;
	private final String displayName;
	private final List<r> providerData;

	FirebaseUser(String uid, String displayName, String email) {
		this.uid = uid;
		this.displayName = displayName;
		// Firebase's own entry first, then the sign-in provider's.
		this.providerData = Arrays.asList(new r(email), new r(email));
	}

	public String getDisplayName() {
		return displayName;
	}

	/** The provider entries. */
	public List<r> j0() {
		return providerData;
	}

	/** The user id. */
	public String l0() {
		return uid;
	}

	/** The user id, under the other name the app's code calls. */
	public String n0() {
		return uid;
	}
}
