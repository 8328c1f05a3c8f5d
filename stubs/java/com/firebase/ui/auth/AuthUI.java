// Stand-in for FirebaseUI auth's AuthUI: its sign-in intent opens SignInActivity, which signs the local account in; sign-out signs out.
package com.firebase.ui.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class AuthUI {
	private static final AuthUI INSTANCE = new AuthUI();

	public static AuthUI getInstance() {
		return INSTANCE;
	}

	public SignInIntentBuilder createSignInIntentBuilder() {
		return new SignInIntentBuilder();
	}

	/** Signs out. */
	public Task<Void> g(Context context) {
		FirebaseAuth.getInstance().signOut();
		return Task.forResult(null);
	}

	/** A sign-in provider. */
	public static class IdpConfig {
		final String providerId;

		IdpConfig(String providerId) {
			this.providerId = providerId;
		}

		/** Builds the Google provider. */
		public static class d_2 {

			public IdpConfig build() {
				return new IdpConfig("google.com");
			}
		}
	}

	public static class SignInIntentBuilder {
		private List<IdpConfig> providers;

		public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
			this.providers = providers;
			return this;
		}

		/** The intent of the sign-in screen, which signs in with the first provider. */
		public Intent build() {
			final Intent intent = new Intent(ActivityThread.currentApplication(), SignInActivity.class);
			intent.putExtra(SignInActivity.EXTRA_PROVIDER, providers.get(0).providerId);
			return intent;
		}
	}
}
