/*
 * Checks the top screen, for a returning player whose current game is Spider and for a first
 * install. Each button must start the screen it leads to, with the expected extras. Other tests
 * cover the tablet layouts in both orientations, the question about a game in progress, and the
 * first-launch sequence of restore choice, coin coach and welcome gift. Deep links must route to
 * their screens as well. The helpers click and link return the next started Intent, so that each
 * assertion sees only the start its own action caused.
 */
package jp.co.ixvomex.solitaire.activities;

import static jp.co.ixvomex.solitaire.activities.AppStart.NEW_INSTALL;
import static jp.co.ixvomex.solitaire.activities.AppStart.RETURNING_USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.games.Games;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The user last chose Spider (game 2). */
	private static final Runnable SPIDER_PLAYER = () -> {
		RETURNING_USER.run();
		// The current game is kept as a string id in the default preferences, "2" here.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("options_current_game_id", "2").commit();
	};

	@Test
	public void theTopScreenShowsTheUserAndTheCurrentGame() {
		TopActivity top = AppStart.top(SPIDER_PLAYER);

		assertEquals(Games.getGameName("2"), text(top, R.id.game_name));
		// The returning-user setup is expected to leave 120 coins.
		assertEquals("120", text(top, R.id.text_num_of_coins));
		assertEquals(View.VISIBLE, top.findViewById(R.id.daily_badge).getVisibility());
		ViewGroup banner = top.findViewById(R.id.adContainer);
		assertTrue(banner.getChildCount() > 0);
		// A returning player gets no popup when the screen opens.
		assertNull(PopupHelpers.current);
	}

	@Test
	public void aTabletGetsItsLayoutsInBothOrientations() {
		// An 800dp by 1280dp portrait screen picks the tablet resources.
		RuntimeEnvironment.setQualifiers("w800dp-h1280dp-port");
		ActivityController<TopActivity> controller = AppStart.topScreen(SPIDER_PLAYER);
		TopActivity top = controller.get();

		// The tablet frame, with its taller banner; the portrait content, enlarged.
		float density = top.getResources().getDisplayMetrics().density;
		// The 90dp banner height is converted to pixels: at density 2 that is 180.
		assertEquals(Math.round(90 * density), top.findViewById(R.id.adContainer).getHeight());
		assertEquals(1.5f, top.findViewById(R.id.play_solitaire).getScaleX(), 0f);
		// In portrait, the play button's column starts in the left half of the content.
		assertTrue(left(top, R.id.play_solitaire) < top.findViewById(R.id.main_container).getWidth() / 2);

		// Turned: the landscape content, its buttons in the right column.
		RuntimeEnvironment.setQualifiers("+land");
		// The assertions below still use the same top, so they hold only while the activity takes
		// the change without being recreated.
		controller.configurationChange();
		AppStart.idle(100);
		assertTrue(left(top, R.id.play_solitaire) >= top.findViewById(R.id.main_container).getWidth() / 2);
		assertEquals(Games.getGameName("2"), text(top, R.id.game_name));
	}

	@Test
	public void startPlaysTheCurrentGame() {
		TopActivity top = AppStart.top(SPIDER_PLAYER);
		Intent next = click(top, R.id.play_solitaire);

		assertEquals(PlaySolitaireActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("gameId"));
		// newGame tells the play screen to start a new deal rather than resume.
		assertTrue(next.getBooleanExtra("newGame", false));
		assertTrue(top.isFinishing());
	}

	@Test
	public void startAsksWhetherToContinueAGameInProgress() {
		TopActivity top = AppStart.top(SPIDER_PLAYER);
		// playingInfo marks a game in progress; its presence makes start ask before playing.
		write("playingInfo");
		top.findViewById(R.id.play_solitaire).performClick();
		AppStart.idle(100);

		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(top.getString(R.string.start_alert), ((TextView) question.findViewById(android.R.id.message)).getText().toString());
		// Nothing may start until the question is answered.
		assertNull(shadowOf(top).getNextStartedActivity());
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle(100);

		Intent next = shadowOf(top).getNextStartedActivity();
		assertEquals(PlaySolitaireActivity.class.getName(), next.getComponent().getClassName());
		// Continuing keeps the saved game for the play screen.
		assertTrue(new File(app.getFilesDir(), "playingInfo").exists());
	}

	@Test
	public void notContinuingStartsAfreshWithoutTheSavedGame() {
		TopActivity top = AppStart.top(SPIDER_PLAYER);
		write("playingInfo");
		top.findViewById(R.id.play_solitaire).performClick();
		AppStart.idle(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppStart.idle(100);

		Intent next = shadowOf(top).getNextStartedActivity();
		assertEquals(PlaySolitaireActivity.class.getName(), next.getComponent().getClassName());
		// Declining deletes the saved game before the play screen starts.
		assertFalse(new File(app.getFilesDir(), "playingInfo").exists());
	}

	@Test
	public void theGameButtonOpensTheGameSelection() {
		TopActivity top = AppStart.top(SPIDER_PLAYER);
		Intent next = click(top, R.id.game_name);

		assertEquals(SelectGameActivity.class.getName(), next.getComponent().getClassName());
		// The default is true, so false proves the extra is set for a returning user.
		assertFalse(next.getBooleanExtra("firstFlag", true));
		assertTrue(top.isFinishing());
	}

	@Test
	public void settingsOpensTheDesignSettings() {
		TopActivity top = AppStart.top(SPIDER_PLAYER);
		Intent next = click(top, R.id.settings);

		assertEquals(OptionsDesignActivity.class.getName(), next.getComponent().getClassName());
		// The default is true, so false proves the top screen passes fromPlay explicitly.
		assertFalse(next.getBooleanExtra("fromPlay", true));
	}

	@Test
	public void helpOpensTheHelp() {
		TopActivity top = AppStart.top(SPIDER_PLAYER);
		assertEquals(HelpActivity.class.getName(), click(top, R.id.help).getComponent().getClassName());
	}

	@Test
	public void infoOpensTheAppInfo() {
		TopActivity top = AppStart.top(SPIDER_PLAYER);
		assertEquals(InfoActivity.class.getName(), click(top, R.id.info).getComponent().getClassName());
	}

	@Test
	public void dailyChallengeOpensTheDailyChallenge() {
		TopActivity top = AppStart.top(SPIDER_PLAYER);
		assertEquals(DailyChallengeActivity.class.getName(), click(top, R.id.daily_challenge).getComponent().getClassName());
	}

	@Test
	public void galleryOpensTheGallery() {
		TopActivity top = AppStart.top(SPIDER_PLAYER);
		assertEquals(GalleryActivity.class.getName(), click(top, R.id.btn_campaign).getComponent().getClassName());
	}

	@Test
	public void theRankGaugeOpensTheTotalHiScores() {
		TopActivity top = AppStart.top(SPIDER_PLAYER);
		Intent next = click(top, R.id.rankFrame);

		assertEquals(HiScoreActivity.class.getName(), next.getComponent().getClassName());
		// total asks the hi-score screen for overall scores rather than one game's.
		assertTrue(next.getBooleanExtra("total", false));
	}

	@Test
	public void moreGamesOpensThePublishersPageInTheStore() {
		TopActivity top = AppStart.top(SPIDER_PLAYER);
		Intent next = click(top, R.id.ad_wall_btn);

		assertEquals(Intent.ACTION_VIEW, next.getAction());
		// Opens a market: search by publisher, for the store app to handle.
		assertEquals("market://search?q=pub:\"Example Games\"", next.getData().toString());
	}

	@Test
	public void theCoinsOfferAVideoForMoreCoins() {
		TopActivity top = AppStart.top(SPIDER_PLAYER);
		top.findViewById(R.id.coin_view).performClick();
		AppStart.idle(100);

		assertNotNull(PopupHelpers.current);
		View popup = PopupHelpers.current.window.getContentView();
		assertTrue(PopupHelpers.current.window.isShowing());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.bVideo).getVisibility());
		assertEquals("120", ((TextView) popup.findViewById(R.id.text_num_of_coins)).getText().toString());
	}

	@Test
	public void backSendsTheAppToTheBackground() {
		TopActivity top = AppStart.top(SPIDER_PLAYER);

		// true means the key was consumed. The app moves its task to the back instead of finishing
		// the screen.
		assertTrue(top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(shadowOf(top).isTaskMovedToBack());
		assertFalse(top.isFinishing());
	}

	@Test
	public void theFirstLaunchOffersARestoreThenShowsTheCoinsAndTheWelcomeGift() {
		TopActivity top = AppStart.top(NEW_INSTALL);
		// The restore choice appears after a delay, so the looper is run 1.5 s ahead.
		AppStart.idle(1500);

		// The restore-or-new choice.
		assertNotNull(PopupHelpers.current);
		View choice = PopupHelpers.current.window.getContentView();
		assertNotNull(choice.findViewById(R.id.backup));
		choice.findViewById(R.id.cancel).performClick();
		AppStart.idle(200);
		// The default is true, so false shows that cancelling stores the user's choice.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("restoreUnsel", true));

		// A new user: the coach over the coins, then the welcome gift.
		ViewGroup root = top.findViewById(R.id.root_container);
		// The coach was added last, so it is the top child of root_container.
		View coach = root.getChildAt(root.getChildCount() - 1);
		assertTrue(MyHelpers.getPrefs().getBoolean("app.gac", false));
		coach.performClick();
		AppStart.idle(200);
		// A tap removes the coach from the layout and brings up the welcome gift.
		assertNull(coach.getParent());
		assertNotNull(PopupHelpers.current);
		TextView title = PopupHelpers.current.window.getContentView().findViewById(R.id.title);
		assertEquals(top.getString(R.string.popup_first_launch_title), title.getText().toString());
	}

	@Test
	public void theRestoreChoiceComesBackUntilTheUserMakesIt() {
		AppStart.top(NEW_INSTALL);
		AppStart.idle(1500);
		// Dismissing the popup does not count as a choice.
		PopupHelpers.current.window.dismiss();
		AppStart.idle(100);
		assertNull(PopupHelpers.current);

		// No choice was stored, so the same delay brings the restore choice back.
		AppStart.idle(1500);
		assertNotNull(PopupHelpers.current);
		assertNotNull(PopupHelpers.current.window.getContentView().findViewById(R.id.cancel));
	}

	@Test
	public void theFirstStartGoesToTheGameSelection() {
		TopActivity top = AppStart.top(NEW_INSTALL);
		AppStart.idle(1500);
		PopupHelpers.current.window.getContentView().findViewById(R.id.cancel).performClick();
		AppStart.idle(200);
		Intent next = click(top, R.id.play_solitaire);

		assertEquals(SelectGameActivity.class.getName(), next.getComponent().getClassName());
		// firstFlag marks the first start, where a game must be chosen before play.
		assertTrue(next.getBooleanExtra("firstFlag", false));
	}

	@Test
	public void deepLinksOpenTheirScreens() {
		TopActivity top = AppStart.top(SPIDER_PLAYER);

		// Everything after the first underscore is passed as toArgs: "selectGame_12_34" gives
		// "12_34".
		Intent select = link(top, "selectGame_12_34");
		assertEquals(SelectGameActivity.class.getName(), select.getComponent().getClassName());
		assertEquals("12_34", select.getStringExtra("toArgs"));
		Intent design = link(top, "design");
		assertEquals(OptionsDesignActivity.class.getName(), design.getComponent().getClassName());
		assertFalse(design.getBooleanExtra("fromPlay", true));
		Intent options = link(top, "options_sound");
		assertEquals(OptionsActivity.class.getName(), options.getComponent().getClassName());
		assertEquals("sound", options.getStringExtra("toArgs"));
		assertEquals(InfoActivity.class.getName(), link(top, "info").getComponent().getClassName());
		assertEquals(DailyChallengeActivity.class.getName(), link(top, "dc").getComponent().getClassName());
		// The query's "?" becomes "&" after the parts: "gallery_cb?id=7" gives "cb&id=7".
		Intent gallery = link(top, "gallery_cb?id=7");
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("cb&id=7", gallery.getStringExtra("toArgs"));
		// A link with more parts keeps them, and its query is added once.
		assertEquals("set_5&id=7", link(top, "gallery_set_5?id=7").getStringExtra("toArgs"));
	}

	private static Intent link(TopActivity top, String uri) {
		// The link is handled statically, but the started Intent shows up on this top screen's
		// shadow.
		TopActivity.handleDeepLink(uri);
		return shadowOf(top).getNextStartedActivity();
	}

	private static Intent click(TopActivity top, int id) {
		top.findViewById(id).performClick();
		// Lets posted work run, so that starts made after a click are queued.
		AppStart.idle(100);
		return shadowOf(top).getNextStartedActivity();
	}

	/** Where the column holding the view starts. */
	private static int left(TopActivity top, int id) {
		// The view's parent's parent is its column; getLocationInWindow gives that column's x in
		// at[0].
		View column = (View) top.findViewById(id).getParent().getParent();
		int[] at = new int[2];
		column.getLocationInWindow(at);
		return at[0];
	}

	private static String text(TopActivity top, int id) {
		return ((TextView) top.findViewById(id)).getText().toString();
	}

	private void write(String name) {
		// Writes the one-byte saved-game marker in private mode; only its existence matters to the
		// screen.
		try (FileOutputStream out = app.openFileOutput(name, 0)) {
			out.write(1);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
