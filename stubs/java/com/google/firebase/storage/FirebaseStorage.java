// Stand-in for Firebase Storage: objects are files under a local folder, outside the app's data so that they outlive a reinstall.
// The folder is the system property firebase.storage.dir, by default firebase-storage under java.io.tmpdir.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

	public static FirebaseStorage getInstance() {
		return new FirebaseStorage();
	}

	public StorageReference getReference() {
		return new StorageReference("");
	}

	/** The root reference, under the name the app's code also calls. */
	public a0 g() {
		return new a0("");
	}

	/** Sets the longest time to retry an operation: a local folder has nothing to retry. */
	public void h(long maxRetryMillis) {
	}

	static File root() {
		return new File(System.getProperty("firebase.storage.dir",
				new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath()));
	}
}
