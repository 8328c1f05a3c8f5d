package jp.co.dorvalio.smarti.android;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Random;

import jp.co.dorvalio.smarti.android.util.SmartiUtils;

/**
 * A 'native' UI component that can be added to existing android Views and ViewGroups.
 *
 */
public class AdView extends WebView {


	// Whether a [valid] ad is loaded and displayed
	boolean loaded = false;

	// whether fall back is pending or not
	boolean fallbackPending = true;

	// whether an error occurred
	boolean failed = false;

	// whether this ad view is stopped
	boolean stopped = false;

	// whether ad is shown in an overlaying ad view
	boolean adShown = false;

	// whether this ad view is enabled or not.
	boolean enabled = false;

	// the overlaying ad content view
	ContentWebView contentView = null;

	// listener to be notified regarding the success or failure of the ad request.
	AdListener listener = null;

	// the AdLoadTask, controlling the ad request and processing.
	private AdLoadTask loadTask = null;

	// Handler used to post view and listener tasks
	Handler handler = null;

	// the keys and values for creating the remote call
	Properties params = null;

	ArrayList entries = null;

	int retryCount = 0;

	int pendingCount = 0;


	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		try {
			SmartiUtils.initWebView(this);
			getSettings().setSupportZoom(false);
			getSettings().setBuiltInZoomControls(false);

			// read all parameters
			params = SmartiUtils.createDefaultParams();
			params = SmartiUtils.readAttributes(attrs, params);

			// add or update common data
			String localeLang = this.getResources().getConfiguration().locale.getLanguage().toUpperCase();
			// A comma cuts the tag and a hyphen becomes an underscore, e.g. "en-us" becomes
			// "EN_US".
			if(localeLang.indexOf(",")>=0) localeLang = localeLang.substring(0, localeLang.indexOf(","));
			if(localeLang.indexOf("-")>=0) localeLang = localeLang.replace("-", "_");
			params.setProperty("lang", localeLang);

			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Height comes first, e.g. a 480x800 portrait screen gives "800X480".
			params.setProperty("gms", dm.heightPixels + "X" + dm.widthPixels );

			// add the permanent data
			SmartiUtils.addPermanentData(context, params);

			WebSettings ws = getSettings();
			String currentUserAgent = ws.getUserAgentString();
			// The suffix check keeps the marker from being appended twice when the user agent
			// already ends with it.
			if (!currentUserAgent.endsWith(" SmartiSDK/1.0")) {
				ws.setUserAgentString(currentUserAgent + " SmartiSDK/1.0");
				String useragent = "User-Agent: " + ws.getUserAgentString();
			}
			// create the content view
			contentView = new ContentWebView(this, getContext());

			handler = new Handler();
			setWebViewClient(new AdViewClient(this));

			enabled = SmartiUtils.isEnabled(params);

		} catch(Exception e) {
			handleError(e);
		}
	}

	/*
	 * handles the errors: stops and hides this ad view, cancels loading and notifies the listener.
	 */
	private void handleError(Exception e) {
		// When this is called from the constructor, listener is still null, so no error task is
		// posted.
		Log.e("AdView", e.getMessage(), e);
		loaded = false;
		fallbackPending = true;
		failed = true;
		stopped = true;
		setVisibility(View.INVISIBLE);
		if (contentView != null) contentView.setVisibility(View.INVISIBLE);

		if (contentView != null) handler.post(new HideContentTask(this));

		// cancel the load task
		if (loadTask != null) loadTask.cancel(true);

		if (listener != null) {
			handler.post(new AdErrorTask(this, e));
		}
	}

	/*
	 * marks the ad as loaded and notifies the listener.
	 */
	void onAdLoaded() {
		loaded = true;
		if (listener != null) {
			handler.post(new AdReceivedTask(this));
		}
	}

	/*
	 * half of the first value of the "aamsz" size property.
	 */
	int getHalfAdWidth() {
		// For example, "320X50" gives 160. A missing or non-numeric property throws.
		return Integer.parseInt(params.getProperty("aamsz").split("X")[0]) / 2;
	}

	/*
	 * marks the fall back as pending and notifies the listener.
	 */
	void onFallback() {
		fallbackPending = true;
		if (listener != null) {
			handler.post(new FallbackTask(this));
		}
	}

	/**
	 * 	Starts loading the smarti ad.
	 *  Loading takes place asynchronously (in a background thread)
	 *
	 */
	public AdView load() {
		// add a random page id
		java.util.Random generator = new java.util.Random(System.currentTimeMillis());
		// nextInt gives 0 to 99999998, zero-padded to 8 digits, e.g. 42 gives "00000042". The seed
		// is the current time.
		String randum = String.format("%08d", generator.nextInt(99999999));
		params.setProperty("pageid", randum);
		// Each load replaces loadTask, so handleError cancels only the latest task.
		loadTask = new AdLoadTask(this);
		loadTask.execute(new Properties[]{params});
		return this;
	}

	/**
	 * Registers the given listener
	 */
	public AdView setListener(AdListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Sets this ad view visible, unless it failed.
	 */
	public AdView show() {
		if (!failed) setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Hides the overlay view and clears its content.
	 */
	public ContentWebView resetAd() {
		if (contentView != null) {
			contentView.setVisibility(View.INVISIBLE);
			// Loading null data blanks the overlay before it is reused.
			contentView.loadDataWithBaseURL(null, null, "text/html", "UTF-8", null);
			adShown = false;
		}
		return contentView;
	}

	@Override
	protected int computeHorizontalScrollRange() {
		// Zero scroll ranges keep the ad from scrolling or showing scrollbars.
		return 0;
	}

	@Override
	protected int computeVerticalScrollRange() {
		return 0;
	}
}
