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
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import host.GdxDriver;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;
import jp.co.ixvomex.solitaire.util.PopupHelpers;
import jp.co.ixvomex.webalert.WebAlertTest;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	/**
	 * The page the top screen's Help button opens.
	 */
	private static final String HELP_URL = "https://contents.example/common_contents/help/index.html";

	/** The next activity the app started, from the activity or through the application. */
	public static Intent nextStarted(Activity activity) {
		// Some starts are recorded on the activity and others on the application context, so the
		// activity is asked first and the application second; null means neither started anything.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void idle(int millis) {
		// Advances the main looper's clock by the given time, running every task due within it,
		// delayed ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps a link of the page as the WebView hands it to the screen's client. */
	static boolean tapLink(Activity activity, String url) {
		WebView webView = activity.findViewById(R.id.webView);
		// Calls the client directly with the URL, as a tap in the page would. The return says
		// whether the app took the link instead of the WebView loading it, and 100 ms of idling
		// lets posted follow-up work run.
		boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
		idle(100);
		return handled;
	}

	/** The app's top screen, once its buttons take taps. */
	public static TopActivity startTop() {
		host.server.AppServers.start();
		TopActivity top = Robolectric.buildActivity(TopActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TopActivity.class)).setup().get();
		// The first launch locks the buttons until the restore question comes up.
		idle(1000);
		return top;
	}

	/** HelpActivity as the top screen's Help button starts it. */
	private static HelpActivity helpFromTop() {
		TopActivity top = startTop();
		// The help screen is built from the exact intent the Help button started, so whatever
		// extras the top screen put on it reach HelpActivity.
		top.findViewById(R.id.help).performClick();
		Intent next = nextStarted(top);
		assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
		idle(100);
		return help;
	}

	private static String loadedUrl(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void topHelpButtonShowsTheHelpPage() {
		HelpActivity help = helpFromTop();
		assertEquals(HELP_URL, loadedUrl(help));
		assertEquals(help.getString(R.string.text_manual), ((TextView) help.findViewById(R.id.topTitle)).getText().toString());
		// The page learns from the user agent that the app shows notices.
		WebView webView = help.findViewById(R.id.webView);
		assertTrue(webView.getSettings().getUserAgentString().endsWith(" /webalert"));
		// The spinner goes once the page has loaded.
		assertEquals(View.VISIBLE, help.findViewById(R.id.progressBar).getVisibility());
		// onPageFinished is fired by hand with the help URL; the progress bar must switch from
		// VISIBLE to GONE.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, HELP_URL);
		assertEquals(View.GONE, help.findViewById(R.id.progressBar).getVisibility());
	}

	@Test
	public void rulesFromTheGameMenuPlayTheDemoThroughTheSelectionScreen() {
		host.server.AppServers.start();
		Intent selectIntent = new Intent(RuntimeEnvironment.getApplication(), SelectGameActivity.class);
		selectIntent.putExtra("firstFlag", false);
		SelectGameActivity select = Robolectric.buildActivity(SelectGameActivity.class, selectIntent).setup().get();
		// The selection screen is a libGDX AndroidApplication; one 720x1280 frame is drawn and the
		// looper idled 500 ms before its list is read.
		new GdxDriver((AndroidApplication) select).surface(720, 1280).frame();
		idle(500);

		// The rules item of a row's context menu, for the list's FreeCell row (game id 4).
		ListView list = select.findViewById(2131296652);
		// Finds the row whose game_id is "4". With no break the last such row wins, and -1 stays
		// if none, failing the assertion.
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("4".equals(((MyListItem) list.getAdapter().getItem(i)).lookup("game_id"))) position = i;
		}
		assertTrue("FreeCell is listed", position >= 0);
		// The menu info a long press would give: no target view, with the row position used as
		// both position and id.
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
		// RoboMenuItem is subclassed so getMenuInfo returns that info, giving the selection
		// handler the row position a real context menu would supply.
		select.onContextItemSelected(new RoboMenuItem(2) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		Intent helpIntent = nextStarted(select);
		assertEquals(HelpActivity.class.getName(), helpIntent.getComponent().getClassName());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, helpIntent).setup().get();
		idle(100);
		assertEquals("https://contents.example/common_contents/help/game/freecell.html", loadedUrl(help));

		// The page's demo link: the help screen returns 2 with FreeCell as the current game...
		assertTrue(tapLink(help, "app://playdemo?game=freecell"));
		// Result code 2 and currentGameId "4" are what the selection screen acts on once the
		// result comes back.
		assertTrue(help.isFinishing());
		assertEquals(2, shadowOf(help).getResultCode());
		assertEquals("4", GameOptions.getInstance().currentGameId);
		// ...and the selection screen then starts its demo.
		shadowOf(select).receiveResult(helpIntent, 2, null);
		idle(600);
		Intent demo = nextStarted(select);
		assertEquals(PlaySolitaireActivity.class.getName(), demo.getComponent().getClassName());
		assertEquals("4", demo.getStringExtra("gameId"));
		assertTrue(demo.getBooleanExtra("demoPlay", false));
	}

	@Test
	public void demoLinkFromTheTopHelpStartsTheDemoGame() {
		HelpActivity help = helpFromTop();
		// A game name the app does not know is taken, and nothing opens.
		assertTrue(tapLink(help, "app://playdemo?game=no_such_game"));
		// Taking the link while doing nothing keeps the help open with no started activity.
		assertFalse(help.isFinishing());
		assertNull(nextStarted(help));

		// double_klondike maps to game id "2". From the top screen the help starts the demo itself
		// with autoPlay and demoPlay set and then finishes, instead of returning a result as it
		// does for the selection screen.
		assertTrue(tapLink(help, "app://playdemo?game=double_klondike"));
		Intent demo = nextStarted(help);
		assertEquals(PlaySolitaireActivity.class.getName(), demo.getComponent().getClassName());
		assertEquals("2", demo.getStringExtra("gameId"));
		assertTrue(demo.getBooleanExtra("autoPlay", false));
		assertTrue(demo.getBooleanExtra("demoPlay", false));
		assertEquals("2", GameOptions.getInstance().currentGameId);
		assertTrue(help.isFinishing());
	}

	@Test
	public void demoLinkFromPlayReturnsOnlyForTheGameBeingPlayed() {
		// The app is up, playing Klondike; PlaySolitaireActivity.onClickHelp opens the help so.
		startTop();
		GameOptions.setCurrentGame("0", false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class);
		// The extras mirror a help opened from play: the game's own help link, its id "0" and
		// fromPlay.
		intent.putExtra("linkStr", GameOptions.getGameItem("0").lookup("game_link"));
		intent.putExtra("gameId", "0");
		intent.putExtra("fromPlay", true);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		idle(100);
		assertEquals("https://contents.example/common_contents/help/game/klondike.html", loadedUrl(help));

		// A demo of a game other than the one being played is refused with the
		// can_not_reload_alert dialog, and the help stays open.
		assertTrue(tapLink(help, "app://playdemo?game=freecell"));
		assertFalse(help.isFinishing());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(help.getString(R.string.can_not_reload_alert), shadowOf(alert).getMessage().toString());

		// The demo of the game being played is accepted: the help returns result 2 and finishes.
		assertTrue(tapLink(help, "app://playdemo?game=klondike"));
		assertTrue(help.isFinishing());
		assertEquals(2, shadowOf(help).getResultCode());
	}

	@Test
	public void contactLinkOpensTheFeedbackMail() {
		HelpActivity help = helpFromTop();
		assertTrue(tapLink(help, "mailto:"));
		Intent mail = nextStarted(help);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		// The recipient is the first EXTRA_EMAIL entry, and the body carries the app's version
		// name.
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		System.out.println("MAIL " + mail + " " + mail.getExtras());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(MyHelpers.getVersionName()));
	}

	@Test
	public void reviewLinkOpensTheStorePage() {
		HelpActivity help = helpFromTop();
		assertTrue(tapLink(help, "review:"));
		Intent store = nextStarted(help);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=jp.co.ixvomex.solitaire", store.getDataString());
	}

	@Test
	public void backupLinkOpensTheBackupPopup() {
		HelpActivity help = helpFromTop();
		assertTrue(tapLink(help, "backup:"));
		// backup: opens an in-app popup held in PopupHelpers.current rather than an activity, and
		// its content has a cancel view.
		assertNotNull(PopupHelpers.current);
		assertNotNull(PopupHelpers.current.window.getContentView().findViewById(R.id.cancel));
	}

	@Test
	public void otherLinksOpenInTheBrowser() {
		HelpActivity help = helpFromTop();
		// On a phone the pages about the account and the backup are plain pages.
		String page = "https://contents.example/common_contents/help/howto.html";
		assertTrue(tapLink(help, page));
		Intent browser = nextStarted(help);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(page, browser.getDataString());
	}

	@Test
	public void noticesLinkShowsTheKeptNoticesAgainAndFollowsTheirLink() {
		HelpActivity help = helpFromTop();
		WebAlertTest.fetchAppData();
		assertTrue(tapLink(help, "app://webAlert"));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Welcome", shadowOf(alert).getTitle().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals(OptionsDesignActivity.class.getName(), nextStarted(help).getComponent().getClassName());
		assertTrue(help.isFinishing());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp")
	public void onATabletTheAccountAndBackupPagesAskToDelete() {
		// With the tablet qualifier, howto.html starts no browser and asks to delete the account,
		// while option.html asks to delete the backup; on a phone the same howto.html opens in the
		// browser.
		HelpActivity help = helpFromTop();
		assertTrue(tapLink(help, "https://contents.example/common_contents/help/howto.html"));
		assertNull(nextStarted(help));
		assertEquals("アカウントを削除しますか？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(tapLink(help, "https://contents.example/common_contents/help/option.html"));
		assertEquals("バックアップを削除しますか？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
