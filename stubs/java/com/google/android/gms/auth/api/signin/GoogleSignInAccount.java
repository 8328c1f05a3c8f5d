// Stand-in for Google Sign-In's GoogleSignInAccount: the one local account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

	GoogleSignInAccount() {
	}
}
