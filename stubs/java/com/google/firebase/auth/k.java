// Stand-in for Firebase Auth's account collision failure (the code calls it k): holds the credential that collided.
package com.google.firebase.auth;

public class k extends Exception {
	private final PhoneAuthCredential credential;

	public k(String message, PhoneAuthCredential credential) {
		super(message);
		this.credential = credential;
	}

	/** The credential that collided. */
	public PhoneAuthCredential c() {
		return credential;
	}
}
