/*
 * Drives the Info screen under Robolectric as a user reaches it from the top screen. It checks the
 * page the web view loads, that the page stays hidden until it has loaded, and the fallback to the
 * bundled error page. It also checks the store, website, licence, review and notices actions.
 * Every test starts through infoFromTop, which reuses the helpers shared with the help screen
 * tests (startTop, nextStarted, idle, tapLink): start the top screen, click, read the started
 * intent, then build the next activity from that intent.
 */
package jp.co.ixvomex.solitaire.activities;

import static jp.co.ixvomex.solitaire.activities.HelpActivityTest.idle;
import static jp.co.ixvomex.solitaire.activities.HelpActivityTest.nextStarted;
import static jp.co.ixvomex.solitaire.activities.HelpActivityTest.tapLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.webalert.WebAlertTest;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
	/**
	 * The first URL the web view loads, and the URL the tests report back to the web view client
	 * in the load and error tests; InfoActivity must build exactly this for the English locale the
	 * tests run in.
	 */
	private static final String INFO_URL = "https://info-site.example/common_contents/appinfo/android/en/index.html";

	/** InfoActivity as the top screen's Info button starts it. */
	static InfoActivity infoFromTop() {
		// Going through the top screen's Info button, rather than building InfoActivity directly,
		// checks that the button targets InfoActivity and hands it the exact intent the app sends.
		TopActivity top = HelpActivityTest.startTop();
		top.findViewById(R.id.info).performClick();
		Intent next = nextStarted(top);
		assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
		// setup() takes the activity through create, start and resume; idle(100) then lets posted
		// work run, such as the first page load, before any test reads the web view.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next).setup().get();
		idle(100);
		return info;
	}

	/**
	 * Builds a minimal request for url that reports a main-frame GET with no redirect, gesture or
	 * headers, so the error callback sees a failure of the page itself, as the error test needs.
	 */
	static WebResourceRequest mainFrame(final String url) {
		return new WebResourceRequest() {
			public Uri getUrl() {
				return Uri.parse(url);
			}

			public boolean isForMainFrame() {
				return true;
			}

			public boolean isRedirect() {
				return false;
			}

			public boolean hasGesture() {
				return false;
			}

			public String getMethod() {
				return "GET";
			}

			public Map<String, String> getRequestHeaders() {
				return Collections.emptyMap();
			}
		};
	}

	@Test
	public void topInfoButtonShowsTheInfoPageOnceLoaded() {
		InfoActivity info = infoFromTop();
		WebView webView = info.findViewById(R.id.webView);
		assertEquals(INFO_URL, shadowOf(webView).getLastLoadedUrl());
		assertEquals("Info", ((TextView) info.findViewById(R.id.activity_label)).getText().toString());
		assertEquals("Version 1.0.0", ((TextView) info.findViewById(R.id.version_number)).getText().toString());
		// The page shows once it has loaded.
		assertEquals(View.INVISIBLE, webView.getVisibility());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, INFO_URL);
		assertEquals(View.VISIBLE, webView.getVisibility());
	}

	@Test
	public void aPageThatFailsIsReplacedByTheBundledErrorPage() throws Exception {
		InfoActivity info = infoFromTop();
		WebView webView = info.findViewById(R.id.webView);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The error object is passed as null, so the handler has to act on the request alone.
		client.onReceivedError(webView, mainFrame(INFO_URL), null);
		idle(100);
		String errorPage = "file:///android_asset/leader_board/html/error_en.html";
		assertEquals(errorPage, shadowOf(webView).getLastLoadedUrl());
		// The failed page stays hidden; the error page shows.
		client.onPageFinished(webView, INFO_URL);
		assertEquals(View.INVISIBLE, webView.getVisibility());
		client.onPageFinished(webView, errorPage);
		assertEquals(View.VISIBLE, webView.getVisibility());
		// Opening the asset itself proves that the page the view was sent to exists among the
		// app's assets and carries the connection message.
		try (InputStream in = info.getAssets().open("leader_board/html/error_en.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Could not connect"));
		}
	}

	@Test
	public void storeButtonSearchesThePublishersApps() {
		InfoActivity info = infoFromTop();
		info.findViewById(R.id.go_to_google_play).performClick();
		Intent store = nextStarted(info);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store intent is a market search by publisher name, with the name in quotes.
		assertEquals("market://search?q=pub:\"Sample Publisher\"", store.getDataString());
	}

	@Test
	public void websiteButtonOpensThePublishersSite() {
		InfoActivity info = infoFromTop();
		// The handlers are called with a null View, so none of them may read its argument.
		info.onTapWebSite(null);
		Intent site = nextStarted(info);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.publisher-site.example/sp/", site.getDataString());
	}

	@Test
	public void licenseButtonOpensTheLicencesScreen() {
		InfoActivity info = infoFromTop();
		info.onClickLicense(null);
		Intent next = nextStarted(info);
		assertEquals(OssLicensesMenuActivity.class.getName(), next.getComponent().getClassName());
		// Building the licences activity from the started intent checks that the library's screen
		// starts with its own English title.
		OssLicensesMenuActivity licences = Robolectric.buildActivity(OssLicensesMenuActivity.class, next).setup().get();
		assertEquals("Open source licenses", licences.getTitle().toString());
	}

	@Test
	public void reviewButtonOffersTheStoreReviewAndFeedback() {
		InfoActivity info = infoFromTop();
		info.onReview(null);
		idle(100);
		// In the review dialog, item 1 opens the app's store page by package id; a second onReview
		// opens a fresh dialog whose item 2 starts an ACTION_SENDTO intent.
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(info.getString(R.string.card_favorite_dialogtitle), dialog.getTitle().toString());
		assertEquals(info.getString(R.string.card_favorite_writereview), dialog.getItems()[1].toString());
		dialog.clickOnItem(1);
		Intent store = nextStarted(info);
		assertEquals("market://details?id=jp.co.ixvomex.solitaire", store.getDataString());

		info.onReview(null);
		idle(100);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(Intent.ACTION_SENDTO, nextStarted(info).getAction());
	}

	@Test
	public void noticesLinkShowsTheKeptNotices() {
		InfoActivity info = infoFromTop();
		// The app data is fetched before the tap so the kept notices exist when the link is
		// handled; tapLink returns whether the page's app link was handled.
		WebAlertTest.fetchAppData();
		assertTrue(tapLink(info, "app://webAlert"));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Welcome", shadowOf(alert).getTitle().toString());
	}
}
