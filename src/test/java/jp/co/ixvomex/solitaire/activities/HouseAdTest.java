/*
 * Robolectric tests of the top screen's house ad WebView and ad wall button, each on a top screen
 * started for a returning user through AppStart. The ad page stays invisible until its client
 * reports the page finished. Its links go out through an ACTION_VIEW intent. The wall button's
 * images are fetched into the app's files directory, so the test waits for them, then pauses and
 * resumes the screen before checking the button.
 */
package jp.co.ixvomex.solitaire.activities;

import static jp.co.ixvomex.solitaire.activities.AppStart.RETURNING_USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import java.io.File;

import jp.co.ixvomex.solitaire.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The publisher's own ads on the top screen: the house ad page (AdprofitMyCorpAd) and the wall button. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdTest {
	@Before
	public void newProcess() {
		AdsAtStart.newProcess();
	}

	@Test
	public void theTopScreenShowsTheHouseAdPageAndItsLinkOpensOutsideTheApp() {
		TopActivity top = AppStart.top(RETURNING_USER);
		// The ad WebView is the first child of the house_ad container.
		WebView page = (WebView) ((ViewGroup) top.findViewById(R.id.house_ad)).getChildAt(0);
		String url = "https://ads.example/housead_js/sv_as_en.html";
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// Hidden until the page has loaded.
		assertEquals(View.INVISIBLE, page.getVisibility());
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageFinished(page, url);
		assertEquals(View.VISIBLE, page.getVisibility());

		// The client takes the link and the screen starts a VIEW intent for the same URL instead
		// of loading it in the ad.
		assertTrue(client.shouldOverrideUrlLoading(page, "http://www.publisher-site.example/sp/"));
		Intent link = shadowOf(top).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("http://www.publisher-site.example/sp/"), link.getData());
	}

	@Test
	public void theWallButtonTakesItsImagesFromTheServerAndOpensThePublishersGames() throws InterruptedException {
		ActivityController<TopActivity> top = AppStart.topScreen(RETURNING_USER);
		// The first visit downloads the images; the next one shows them.
		File tap = new File(top.get().getFilesDir(), "mb_btn_en_tap.png");
		// Polls up to 100 times, each pass idling the looper 100 ms and sleeping 50 ms of real
		// time so work off the main thread can progress: at most about 5 seconds of real waiting.
		for (int i = 0; i < 100 && !tap.exists(); i++) {
			AppStart.idle(100);
			Thread.sleep(50);
		}
		assertTrue(new File(top.get().getFilesDir(), "mb_btn_en_normal.png").exists());
		// The resume is the later visit on which the images now on disk are shown.
		top.pause();
		top.resume();

		ImageButton wall = top.get().findViewById(R.id.ad_wall_btn);
		// A StateListDrawable shows the button took per-state images rather than a single one.
		assertTrue(wall.getDrawable() instanceof StateListDrawable);

		wall.performClick();
		Intent store = shadowOf(top.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store query names the publisher in quotes after pub:.
		assertEquals(Uri.parse("market://search?q=pub:\"Example Games\""), store.getData());
	}
}
