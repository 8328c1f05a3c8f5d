// Stand-in for Firebase Auth: one local account, signed in when the app's sign-in flow asks, signed out on sign-out.
package com.google.firebase.auth;

public class FirebaseAuth {
	private static final FirebaseAuth INSTANCE = new FirebaseAuth();

	private FirebaseUser currentUser;

	public static FirebaseAuth getInstance() {
		return INSTANCE;
	}

	public synchronized FirebaseUser getCurrentUser() {
		return currentUser;
	}

	/** The current user, under the name the app's code also calls. */
	public FirebaseUser f() {
		return getCurrentUser();
	}

	/** Signs the local account in; the sign-in screens call this. */
	public synchronized FirebaseUser signIn() {
		if (currentUser == null) {
			currentUser = new FirebaseUser("local-user", "Player", "player@example.com");
		}
		return currentUser;
	}

	public synchronized void signOut() {
		currentUser = null;
	}
}
