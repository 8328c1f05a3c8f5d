// Stand-in for Google Sign-In: one local account, signed in once the app asks through the sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
	private static final GoogleSignInAccount LOCAL_ACCOUNT = new GoogleSignInAccount();
	static boolean signedIn;

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return signedIn ? LOCAL_ACCOUNT : null;
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(activity);
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		return signedIn ? Task.forResult(LOCAL_ACCOUNT) : Task.forException(new IllegalStateException("Sign-in was cancelled."));
	}
}
