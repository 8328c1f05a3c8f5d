// Stand-in for the maio failure reason; the stand-in does not fail.
package jp.maio.sdk.android;

public enum FailNotificationReason {
}
