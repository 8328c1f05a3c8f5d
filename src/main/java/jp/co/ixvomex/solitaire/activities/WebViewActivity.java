/*
 * Shows a web page passed in the launching intent inside a web view, keeping the view hidden until
 * a main-frame page finishes without error. onCreate reads the url, closeUrl and title extras and
 * installs a HelpWebViewClient before the base class runs. That client reveals the view in
 * onPageFinished and, on a main-frame error, sets loadFailed and loads a bundled error page chosen
 * by locale. Navigating to a URL ending in closeUrl acts like the back button, and mailto links
 * open the feedback mail instead of loading.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class WebViewActivity extends WebActivity {

	/**
	 * Set by onReceivedError on a main-frame failure so the failing page's onPageFinished keeps
	 * the view hidden; that call clears it, so the error page loaded next is made visible.
	 */
	private boolean loadFailed;
	String closeUrl;

	@Override
	protected boolean onOverrideUrl(WebView view, String url) {
		if (closeUrl != null && url.endsWith(closeUrl)) {
			onClickBack(null);
			return true;
		}
		if (url.startsWith("mailto:")) {
			MyHelpers.sendFeedbackMail(this);
			return true;
		}
		return false;
	}

	@Override
	void configureWebView(WebView view){}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The theme flag is read before and after super so a change made during the configuration
		// update can be detected; with auto dark mode on, a flip finishes the screen instead of
		// restyling it.
		boolean old = GameOptions.getInstance().darkThemeActive;
		super.onConfigurationChanged(newConfig);
		applyOrientationSetting(newConfig.orientation);
		SolitaireBaseActivity.setTopBackground(this, newConfig.orientation, 2131296380);
		if (GameOptions.getInstance().darkModeAuto && old != GameOptions.getInstance().darkThemeActive)
			finish();
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		closeUrl = intent.getStringExtra("closeUrl");
		layoutResId = R.layout.activity_webview;
		// These fields are assigned before super.onCreate, which runs with them already set; the
		// weak reference lets the client reach the activity without keeping it alive.
		WebActivity.DefaultWebViewClient client = new HelpWebViewClient();
		client.hostActivity = new WeakReference<>(this);
		webViewClient = client;
		super.onCreate(savedInstanceState);
		WebView wv = (WebView) findViewById(R.id.webView);
		// Stays hidden until HelpWebViewClient.onPageFinished reveals it, so a failing page is
		// never shown.
		wv.setVisibility(View.INVISIBLE);
		loadFailed = false;
		((TextView) findViewById(R.id.popup_title)).setText(intent
				.getStringExtra("title"));
		applyOrientationSetting(getResources().getConfiguration().orientation);
		SolitaireBaseActivity.setTopBackground(this, getResources().getConfiguration().orientation, 2131296380);
		SolitaireBaseActivity.applyThemeColors(this);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the progress overlay is visible, back is consumed so the screen cannot be left
        // mid-operation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            View popupWnd = findViewById(R.id.progressBg);
            if (popupWnd != null && popupWnd.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onResume() {
		super.onResume();
		onStartAd();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Web view client whose page-finished and error callbacks drive the host screen's visibility
	 * and loadFailed flag.
	 */
	public static class HelpWebViewClient extends DefaultWebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Uses the current activity, not hostActivity, so nothing happens if another screen is
			// in front.
			Activity activity = MyHelpers.currentActivity;
			if (activity instanceof WebViewActivity) {
				WebViewActivity wva = (WebViewActivity) activity;
				if (!wva.loadFailed && view.getVisibility() == View.INVISIBLE)
					view.setVisibility(View.VISIBLE);
				wva.loadFailed = false;
			}
		}

		@Override
		public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
			if (view == null)
				return;
			// Only main-frame failures replace the page; errors for subresources such as images
			// are ignored.
			if (request.isForMainFrame()) {
				final WebViewActivity wva = (WebViewActivity) this.hostActivity.get();
				if (wva == null)
					return;
				wva.loadFailed = true;
				// The load is posted to the UI thread and rechecks the weak reference, so nothing
				// is loaded if the activity was collected in between.
				wva.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((WebViewActivity) hostActivity.get() == null)
                            return;
                        Locale loc = Locale.getDefault();
                        // Only the exact Japan locale ja_JP gets error_ja.html; any other locale,
                        // including plain ja, gets error_en.html.
                        String lang = Locale.JAPAN.equals(loc) ? "ja" : "en";
                        view.loadUrl(String.format(Locale.US, "file:///android_asset/leader_board/html/error_%s.html", lang));
                    }
                });
			}
		}

	}

}
