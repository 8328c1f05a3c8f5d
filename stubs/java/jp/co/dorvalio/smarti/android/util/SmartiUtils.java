// Stand-in for the Smarti SDK's helpers: the web view set-up and the ad request parameters (the
// defaults, the layout attributes and the app's own data).
package jp.co.dorvalio.smarti.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.Properties;

public final class SmartiUtils {
	private SmartiUtils() {
	}

	public static void initWebView(WebView view) {
		view.getSettings().setJavaScriptEnabled(true);
	}

	public static Properties createDefaultParams() {
		Properties params = new Properties();
		params.setProperty("aamsz", "320X50");
		params.setProperty("enabled", "true");
		return params;
	}

	public static Properties readAttributes(AttributeSet attrs, Properties params) {
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				params.setProperty(attrs.getAttributeName(i), attrs.getAttributeValue(i));
			}
		}
		return params;
	}

	public static void addPermanentData(Context context, Properties params) {
		params.setProperty("app", context.getPackageName());
	}

	public static boolean isEnabled(Properties params) {
		return Boolean.parseBoolean(params.getProperty("enabled"));
	}
}
