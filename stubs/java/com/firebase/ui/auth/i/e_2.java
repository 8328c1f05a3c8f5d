// Stand-in for the base of FirebaseUI auth's sign-in handlers (the code calls it i.e_2): holds the handler's state.
package com.firebase.ui.auth.i;

import android.app.Application;

import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.k;

public abstract class e_2 {
	private final Application application;
	private com.firebase.ui.auth.data.model.e_2<IdpResponse> state;

	protected e_2(Application application) {
		this.application = application;
	}

	/** Sets the handler's state. */
	protected void m(com.firebase.ui.auth.data.model.e_2<IdpResponse> state) {
		this.state = state;
	}

	/** The auth instance it signs in with. */
	protected FirebaseAuth f() {
		return FirebaseAuth.getInstance();
	}

	/** The application it runs in. */
	protected Application a() {
		return application;
	}

	/** A finished sign-in: the response becomes the state. */
	protected void l(IdpResponse response, AuthResult result) {
		m(new com.firebase.ui.auth.data.model.e_2<IdpResponse>(response));
	}

	/** A credential that collided with another account: a failure. */
	protected void k(PhoneAuthCredential credential) {
		m(com.firebase.ui.auth.data.model.e_2.<IdpResponse>a(new k("The credential belongs to another account.", credential)));
	}
}
