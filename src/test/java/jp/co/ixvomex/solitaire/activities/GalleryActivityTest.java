/*
 * Tests drive GalleryActivity under Robolectric and call its WebView client directly. openGallery
 * builds the activity and then reloads a fresh user. tap hands an app link to
 * shouldOverrideUrlLoading, and onPageFinished is invoked by hand wherever a page load would end.
 * Balances are set through GameUser. waitFor polls the main looper with short real sleeps until
 * the user state or the page shows the outcome of work that completes after the click returns.
 * Before each test the servers start and popup and dialog state is cleared; afterwards popups are
 * dismissed and a fresh user is loaded, so each test starts from the same balance.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import host.server.AppServers;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.ad.VideoViewer;
import jp.co.ixvomex.solitaire.common.FreshUser;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

/**
 * The gallery: its page, the page's exchange links, its buttons and coins for a video.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
	/**
	 * An exchange link for a card back. t is the type cb and k the key cb_red. f and th are the
	 * image and thumbnail paths, n is the shown name, and p is the price: the tests see 10 coins
	 * taken for it.
	 */
	static final String RED_FOR_10 = "app://exchange?t=cb&k=cb_red&f=contents/cb/cb_red.png&th=contents/cb/cb_red_th.png&n=Red&p=10";

	@Before
	public void servers() {
		AppServers.start();
		// Both hold static state that would otherwise carry an earlier test's popup or dialog into
		// this test's assertions.
		PopupHelpers.clearState();
		ShadowAlertDialog.reset();
	}

	@After
	public void aNewUser() {
		PopupHelpers.dismiss();
		// Reloads a fresh user so coins and items set by this test do not reach the next one.
		FreshUser.load();
	}

	static GalleryActivity openGallery(Intent intent) {
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		// Loaded after the activity is created, so the test starts from a fresh user whatever
		// creation loaded.
		FreshUser.load();
		return gallery;
	}

	static Intent galleryIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
	}

	static WebView web(Activity gallery) {
		return gallery.findViewById(R.id.webView);
	}

	/** A tap on a link of the page. */
	static void tap(WebView web, String url) {
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The client must claim the app link by returning true rather than let the WebView load
		// it. idle then runs what the handler posted.
		assertTrue(client.shouldOverrideUrlLoading(web, url));
		idle();
	}

	static void idle() {
		// Runs the tasks due now without advancing the looper's clock, unlike idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitFor(BooleanSupplier done) {
		// Fails after 10 s of real time. Each pass advances the looper 50 ms and sleeps 20 ms so
		// work on other threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	static AlertDialog latestDialog() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		return dialog;
	}

	static ViewGroup popup() {
		assertNotNull(PopupHelpers.current);
		return (ViewGroup) PopupHelpers.current.window.getContentView();
	}

	static void setCoins(long coins) {
		GameUser user = GameUser.getInstance();
		// addCoins takes a change, not a total, so the current balance is subtracted: going from 0
		// to 25 adds 25, and from 25 to 5 adds -20.
		user.addCoins((int) (coins - user.ocoin), "test");
	}

	@Test
	public void theGalleryPageGoesToTheWebView() {
		GalleryActivity gallery = openGallery(galleryIntent());
		String url = shadowOf(web(gallery)).getLastLoadedUrl();
		// The WebView stays INVISIBLE until its page finishes.
		assertTrue(url, url.startsWith("https://content.example/common_contents/gallery/?av=1.0.0&dummy="));
		assertEquals(View.INVISIBLE, web(gallery).getVisibility());
	}

	@Test
	public void theExtrasChooseTheMockPageAndWhereToGo() {
		Intent intent = galleryIntent().putExtra("mock", true).putExtra("to", "cb").putExtra("toArgs", "k=cb_red&type=detail");
		String url = shadowOf(web(openGallery(intent))).getLastLoadedUrl();
		// mock chooses another page. to and toArgs are appended at the end as to and toitem.
		assertTrue(url, url.startsWith("https://contents.example/common_contents/gallery/top_set.html?av=1.0.0&dummy="));
		assertTrue(url, url.endsWith("&to=cb&toitem=k=cb_red&type=detail"));
	}

	@Test
	public void aFinishedPageShowsAndGetsTheOwnedKeys() {
		GalleryActivity gallery = openGallery(galleryIntent());
		WebView web = web(gallery);
		String page = shadowOf(web).getLastLoadedUrl();
		// The end of the page load is simulated by calling the client with the URL just loaded.
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		idle();
		assertEquals(View.VISIBLE, web.getVisibility());
		String pushed = shadowOf(web).getLastLoadedUrl();
		// The finished page is sent the owned keys through a javascript: call. The argument is a
		// quoted JSON string, hence the escaped quotes around MAX_DOWNLOAD_ITEM and its value of
		// 1000.
		assertTrue(pushed, pushed.startsWith("javascript:setDownloadedKeys('{"));
		assertTrue(pushed, pushed.contains("\\\"MAX_DOWNLOAD_ITEM\\\":1000"));
	}

	@Test
	public void anExchangeTakesTheCoinsForTheDownloadedDesign() {
		GalleryActivity gallery = openGallery(galleryIntent());
		GameUser user = GameUser.getInstance();
		setCoins(25);
		tap(web(gallery), RED_FOR_10);
		AlertDialog confirm = latestDialog();
		assertEquals("Exchange coins for Red (Card back)?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the balance to change, because the exchange completes after the confirm click
		// returns.
		waitFor(() -> user.ocoin != 25);
		// 25 coins minus the price of 10 leaves 15, held both in memory and in the app.ocoin
		// preference.
		assertEquals(15, user.ocoin);
		assertEquals(15, gallery.getSharedPreferences("pref", 0).getLong("app.ocoin", -1));
		assertNotNull(user.findItemByKey("cb_red"));
		// The design's image and thumbnail are written to the app's files.
		assertTrue(gallery.getFileStreamPath("cb_red.png").length() > 0);
		assertTrue(gallery.getFileStreamPath("cb_red_th.png").length() > 0);
		String pushed = shadowOf(web(gallery)).getLastLoadedUrl();
		// The keys pushed to the page now include cb_red with the value a.
		assertTrue(pushed, pushed.startsWith("javascript:setDownloadedKeys(") && pushed.contains("\\\"cb_red\\\":\\\"a\\\""));
		// Only the first character of the coin counter is checked: 1, from 15.
		assertEquals("1", ((TextView) gallery.findViewById(R.id.coinView).findViewById(R.id.text_num_of_coins)).getText().toString().substring(0, 1));

		// History back after a purchase skips the purchase page too.
		shadowOf(web(gallery)).setCanGoBack(true);
		gallery.findViewById(R.id.hisBackButton).performClick();
		assertEquals(2, shadowOf(web(gallery)).getGoBackInvocations());
		// Back from the page after a purchase opens the design settings.
		gallery.findViewById(R.id.backButton).performClick();
		assertEquals(OptionsDesignActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
		// Leaving for the design settings also finishes the gallery.
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void aTableExchangeDownloadsItsPortraitAndLandscapePictures() {
		GalleryActivity gallery = openGallery(galleryIntent());
		GameUser user = GameUser.getInstance();
		setCoins(20);
		// 20 coins exactly cover the price of 20, leaving 0. A table (bg) design downloads four
		// files: the portrait and landscape (_l) versions of both the image and the thumbnail.
		tap(web(gallery), "app://exchange?t=bg&k=bg_green&f=contents/bg/bg_green.png&th=contents/bg/bg_green_th.png&n=Green&p=20");
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> user.ocoin != 20);
		assertEquals(0, user.ocoin);
		assertEquals("bg", user.findItemByKey("bg_green").lookup("t"));
		for (String name : new String[]{"bg_green.png", "bg_green_l.png", "bg_green_th.png", "bg_green_th_l.png"}) {
			assertTrue(name, gallery.getFileStreamPath(name).length() > 0);
		}
	}

	@Test
	public void anExchangeAboveTheBalanceOffersCoinsInstead() {
		GalleryActivity gallery = openGallery(galleryIntent());
		setCoins(5);
		// With 5 coins against a price of 10, no confirm dialog opens. Instead a popup offers a
		// 20-coin video, and this popup has no gallery button.
		tap(web(gallery), RED_FOR_10);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ViewGroup popup = popup();
		assertNotNull(popup.findViewById(R.id.bVideo));
		assertNull(popup.findViewById(R.id.bGallery));
		assertEquals("Watch a short video to get 20 coins.", ((TextView) popup.findViewById(R.id.reward_message)).getText().toString());
		assertEquals(5, GameUser.getInstance().ocoin);
		// Cancel closes the popup and leaves the balance at 5.
		popup.findViewById(R.id.bCancel).performClick();
		assertNull(PopupHelpers.current);
	}

	@Test
	public void aRewardLinkDownloadsWithoutTakingCoins() {
		GalleryActivity gallery = openGallery(galleryIntent());
		GameUser user = GameUser.getInstance();
		setCoins(5);
		// re=1 marks a reward link. The confirm still shows and the design downloads, yet the
		// balance stays at 5 although the price is 10.
		tap(web(gallery), RED_FOR_10 + "&re=1");
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Done once the item is owned and the page has been sent a javascript: call; idle then
		// runs anything still posted.
		waitFor(() -> user.findItemByKey("cb_red") != null && shadowOf(web(gallery)).getLastLoadedUrl().startsWith("javascript:"));
		idle();
		assertEquals(5, user.ocoin);
	}

	@Test
	public void theDownloadLimitLinkTellsSo() {
		GalleryActivity gallery = openGallery(galleryIntent());
		// The limit link shows a dialog titled Limit reached.
		tap(web(gallery), "app://max_downloaded");
		assertEquals("Limit reached", shadowOf(latestDialog()).getTitle().toString());
	}

	@Test
	public void theEarnPageOffersCoinsForAVideo() {
		GalleryActivity gallery = openGallery(galleryIntent());
		WebView web = web(gallery);
		// A finished URL whose fragment is #/aer is the earn page. The back button shows and an
		// Earn coins dialog opens, whose positive button leads to the video popup.
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://content.example/common_contents/gallery/#/aer");
		idle();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.backButton).getVisibility());
		AlertDialog offer = latestDialog();
		assertEquals("Earn coins", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(popup().findViewById(R.id.bVideo));
	}

	@Test
	public void historyBackFromADirectDetailReloadsTheGalleryTop() {
		// toArgs without to still opens the detail directly.
		GalleryActivity gallery = openGallery(galleryIntent().putExtra("toArgs", "k=cb_red&type=detail"));
		WebView web = web(gallery);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		idle();
		// The page went on to the item's detail.
		web.loadUrl("https://content.example/common_contents/gallery/de?k=cb_red");
		client.onPageFinished(web, "https://content.example/common_contents/gallery/de?k=cb_red#/de");
		idle();
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.hisBackButton).getVisibility());
		// The gallery was opened straight on a detail, so history back reloads the gallery top
		// rather than stepping back through the WebView.
		gallery.findViewById(R.id.hisBackButton).performClick();
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://content.example/common_contents/gallery/?av=1.0.0&dummy="));
	}

	@Test
	public void theCoinButtonsVideoEarnsTwentyCoins() {
		GalleryActivity gallery = openGallery(galleryIntent());
		GameUser user = GameUser.getInstance();
		setCoins(3);
		gallery.findViewById(R.id.coinView).performClick();
		// The coin view's popup offers the video. VideoViewer.watch completes it, adding 20 to the
		// 3 coins for 23, and the popup closes.
		popup().findViewById(R.id.bVideo).performClick();
		VideoViewer.watch(gallery);
		assertEquals(23, user.ocoin);
		assertNull(PopupHelpers.current);
		// The screen that asked for the video comes back, the same one, and the player closes.
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP with SINGLE_TOP brings the existing gallery forward instead of starting a new
		// one.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
	}

	@Test
	public void theTopScreensCoinPopupLeadsToTheGallery() {
		TopActivity top = Robolectric.buildActivity(TopActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopActivity.class)).setup().get();
		// Closes whatever popup the top screen opened on start, so the coin popup becomes the
		// current one.
		PopupHelpers.dismiss();
		top.findViewById(R.id.coin_view).performClick();
		popup().findViewById(R.id.bGallery).performClick();
		assertNull(PopupHelpers.current);
		assertEquals(GalleryActivity.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
	}
}
