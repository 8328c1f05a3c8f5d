// Stand-in for the Smarti SDK's web view client of the ad view.
package jp.co.dorvalio.smarti.android;

import android.webkit.WebViewClient;

class AdViewClient extends WebViewClient {
	final AdView view;

	AdViewClient(AdView view) {
		this.view = view;
	}
}
