package jp.co.ixvomex.ranking;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.util.Locale;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.SolitaireBaseActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class WebActivity extends SolitaireBaseActivity
{
	public static class DefaultWebViewClient extends WebViewClient
	{
		/**
		 * When this is null or already cleared, shouldOverrideUrlLoading returns false and the
		 * WebView loads the http or market URL itself.
		 */
		public WeakReference<WebActivity> activityRef = null;
		public ProgressBar progressBar = null;

		@Override
		public void onPageFinished(WebView view, String url)
		{
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			String.format(Locale.US, "%d %s %s", errorCode, description, failingUrl);
			MyHelpers.showAlert(null, "ページを開けません。");

			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			WebActivity context = null;
			if (url.startsWith("http://") || url.startsWith("market://")) {
				if (activityRef != null) context = activityRef.get();
				if (context == null) return false;

				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			}
			else {
				view.loadUrl(url);
			}

			return true;
		}
	};

	public int layoutId = 0;
	public DefaultWebViewClient webViewClient = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(layoutId);

		WebView wv = (WebView)findViewById(R.id.webView);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// A client assigned before onCreate is kept with whatever activityRef it already has; only
		// the progress bar is attached here.
		if (webViewClient == null) {
			webViewClient = new DefaultWebViewClient();
			webViewClient.activityRef = new WeakReference<WebActivity>(this);
		}
		webViewClient.progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		wv.setWebViewClient(webViewClient);
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
	}

	@Override
	public void onDestroy() {
		// Clearing the progress bar keeps a callback that arrives late from touching a view of the
		// destroyed activity.
		if (webViewClient != null) webViewClient.progressBar = null;
		webViewClient = null;
		super.onDestroy();
	}

}
