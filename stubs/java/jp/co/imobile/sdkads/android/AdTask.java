// Stand-in for the i-mobile SDK's deferred ad task: run when the ad reports ready.
package jp.co.imobile.sdkads.android;

abstract class AdTask {
	public abstract void onAdReadyCompleted();
}
