// Stand-in for the i-mobile listener under its public name (see i).
package jp.co.imobile.sdkads.android;

public abstract class ImobileSdkAdListener extends i {
	public void onFailed(FailNotificationReason reason) {
	}
}
