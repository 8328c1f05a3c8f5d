// Stand-in for Firebase Storage under the name the app's code also calls (u): see FirebaseStorage.
package com.google.firebase.storage;

public class u extends FirebaseStorage {

	/** The storage instance. */
	public static u d() {
		return new u();
	}

	/** The root reference. */
	public a0 f() {
		return g();
	}
}
