// Stand-in for the MoPub entry point: initialisation completes on the main looper; the privacy
// manager is one for the app.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
	private static final PersonalInfoManager PERSONAL_INFO_MANAGER = new PersonalInfoManager();

	private MoPub() {
	}

	public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
		new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
	}

	public static PersonalInfoManager getPersonalInformationManager() {
		return PERSONAL_INFO_MANAGER;
	}
}
