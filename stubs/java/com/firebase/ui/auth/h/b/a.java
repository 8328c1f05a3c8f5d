// Stand-in for FirebaseUI auth's sign-in operations (the code calls it h.b.a): signs the local account in with a credential.
package com.firebase.ui.auth.h.b;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;

public class a {
	private static final a INSTANCE = new a();

	public static a b() {
		return INSTANCE;
	}

	/** Signs in with the credential. */
	public Task<AuthResult> f(FirebaseAuth auth, Application application, PhoneAuthCredential credential) {
		auth.signIn();
		return Task.forResult(new AuthResult() {
		});
	}
}
