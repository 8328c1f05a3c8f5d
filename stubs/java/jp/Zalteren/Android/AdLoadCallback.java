// Stand-in for the Zalteren SDK's image-load callback of ZalterenAdActivity; the stand-in loader
// answers at once, so it is never called back.
package jp.Zalteren.Android;

class AdLoadCallback {
	final ZalterenAdActivity activity;

	AdLoadCallback(ZalterenAdActivity activity) {
		this.activity = activity;
	}
}
