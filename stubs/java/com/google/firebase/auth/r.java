// Stand-in for Firebase Auth's provider entry of a user (the app's code calls it r): holds the account's e-mail.
package com.google.firebase.auth;

public class r {
	private final String email;

	r(String email) {
		this.email = email;
	}

	/** The e-mail address. */
	public String c() {
		return email;
	}
}
