// Stand-in for Google Sign-In's sign-in screen: signs the local account in and returns RESULT_OK.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class SignInActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoogleSignIn.signedIn = true;
		setResult(RESULT_OK);
		finish();
	}
}
