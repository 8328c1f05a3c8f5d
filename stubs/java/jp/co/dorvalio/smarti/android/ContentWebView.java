// Stand-in for the Smarti SDK's overlay view in which an ad's content is shown.
package jp.co.dorvalio.smarti.android;

import android.content.Context;
import android.webkit.WebView;

public class ContentWebView extends WebView {
	final AdView adView;

	ContentWebView(AdView adView, Context context) {
		super(context);
		this.adView = adView;
	}
}
