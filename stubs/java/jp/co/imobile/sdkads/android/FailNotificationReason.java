// Stand-in for the i-mobile failure reason under its public name; the stand-in does not fail.
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
	AD_NOT_READY
}
