// Stand-in for Google Sign-In: the one local account is always signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {
	private static final GoogleSignInAccount LOCAL_ACCOUNT = new GoogleSignInAccount();

	public static GoogleSignInAccount getLastSignedInAccount(Context context) {
		return LOCAL_ACCOUNT;
	}
}
