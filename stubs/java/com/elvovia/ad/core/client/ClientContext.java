// Stand-in for the Five SDK's client context: the app's context and the SDK's user id.
package com.elvovia.ad.core.client;

import android.content.Context;

public class ClientContext {
	public final Context context;
	public final String userId;

	public ClientContext(Context context, String userId) {
		this.context = context;
		this.userId = userId;
	}
}
