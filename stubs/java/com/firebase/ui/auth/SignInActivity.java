// Stand-in for FirebaseUI auth's sign-in screen: signs the local account in with the provider asked for and returns RESULT_OK.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

public class SignInActivity extends Activity {
	static final String EXTRA_PROVIDER = "com.firebase.ui.auth.provider";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FirebaseAuth.getInstance().signIn();
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_PROVIDER, getIntent().getStringExtra(EXTRA_PROVIDER)));
		finish();
	}
}
