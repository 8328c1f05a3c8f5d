/*
 * Opens the terms-of-service page as the profile screen's link does, then checks what
 * WebViewActivity loads and that its page view stays hidden until a load finishes. It also checks
 * how taps on links are routed: another page of the site goes out as ACTION_VIEW, the profile-edit
 * link closes the page, a mailto link starts a mail, and a failed main-frame load swaps in the
 * bundled error page. Every test starts from termsFromProfile, so all of them share one entry
 * path.
 */
package jp.co.ixvomex.solitaire.activities;

import static jp.co.ixvomex.solitaire.activities.HelpActivityTest.idle;
import static jp.co.ixvomex.solitaire.activities.HelpActivityTest.nextStarted;
import static jp.co.ixvomex.solitaire.activities.HelpActivityTest.tapLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	/** The terms of service page, as the profile screen's link opens it. */
	private static WebViewActivity termsFromProfile() {
		// Started before the profile screen is built; every test goes through this method, so each
		// one runs with the servers up.
		host.server.AppServers.start();
		OptionProfileActivity profile = Robolectric.buildActivity(OptionProfileActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OptionProfileActivity.class)).setup().get();
		// Lets the profile screen's posted main-looper work run before the tap.
		idle(100);
		profile.onClickTermsOfService(null);
		// The intent the click started is replayed into a new WebViewActivity, so the page gets
		// the extras the profile screen put in it.
		Intent next = nextStarted(profile);
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		idle(100);
		return page;
	}

	@Test
	public void termsOfServiceFromTheProfileShowTheirPage() {
		WebViewActivity page = termsFromProfile();
		WebView webView = page.findViewById(R.id.webView);
		String url = shadowOf(webView).getLastLoadedUrl();
		// The URL carries the UUID and a 0 before the agreement path; only its two ends are
		// checked, not the whole string.
		assertTrue(url, url.startsWith("https://scores.example/"));
		assertTrue(url, url.endsWith("/ranking/" + MyHelpers.getUuid() + "/0/agreement/"));
		assertEquals(page.getString(R.string.textArchiveTitleRule), ((TextView) page.findViewById(R.id.popup_title)).getText().toString());
		// The view is invisible while loading; onPageFinished is called here by hand, and that is
		// what makes it visible.
		assertEquals(View.INVISIBLE, webView.getVisibility());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		assertEquals(View.VISIBLE, webView.getVisibility());
	}

	@Test
	public void theCloseLinkClosesThePage() {
		WebViewActivity page = termsFromProfile();
		// Another link of the site opens in the browser, and the page stays.
		String other = "https://scores.example/ranking/" + MyHelpers.getUuid() + "/0/top/";
		// tapLink is true when the client takes the link over instead of letting the view load it.
		assertTrue(tapLink(page, other));
		assertFalse(page.isFinishing());
		assertEquals(Intent.ACTION_VIEW, nextStarted(page).getAction());

		// The profile-edit path ends the page instead of opening anything.
		assertTrue(tapLink(page, "https://scores.example/ranking/" + MyHelpers.getUuid() + "/0/profile_edit/"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void aMailLinkOpensTheFeedbackMail() {
		WebViewActivity page = termsFromProfile();
		assertTrue(tapLink(page, "mailto:support@mail.example"));
		Intent mail = nextStarted(page);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void aPageThatFailsIsReplacedByTheBundledErrorPage() {
		WebViewActivity page = termsFromProfile();
		WebView webView = page.findViewById(R.id.webView);
		String url = shadowOf(webView).getLastLoadedUrl();
		// mainFrame builds the failed request as one for the main frame; the error itself is null.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, InfoActivityTest.mainFrame(url), null);
		idle(100);
		assertEquals("file:///android_asset/leader_board/html/error_en.html", shadowOf(webView).getLastLoadedUrl());
		// Finishing the original URL after the error page was loaded leaves the view invisible.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		assertEquals(View.INVISIBLE, webView.getVisibility());
	}
}
