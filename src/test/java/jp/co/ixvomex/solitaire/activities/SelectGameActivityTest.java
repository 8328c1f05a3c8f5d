/*
 * Tests the game selection screen under Robolectric, opened the way the top screen opens it. The
 * helpers top, select and open clear the play records and favourites held in statics, start the
 * screen, attach a 720 by 1280 GdxDriver surface and run libGDX frames. The tests drive list rows,
 * category tabs, the row menu dialog and the settings panel, and read results from started
 * intents, default preferences, the GameOptions and PlayInformation3 statics, and views. Deal
 * lookups are answered on another thread, so await polls the main looper with a ten-second limit,
 * and the expected cards are read from the deal files on disk. open must run before any view
 * helper because it sets activity, gdx and list. Most tests call closeCoach first because the
 * coach overlay covers the screen on early visits.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.GdxDriver;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;
import jp.co.ixvomex.solitaire.gameparts.TCard;
import jp.co.ixvomex.solitaire.games.Games;
import jp.co.ixvomex.solitaire.mygdx.PlayScreen;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

/**
 * The game selection screen, started the way the top screen's Select button starts it, with its
 * libGDX preview surface driven by the host driver and the winning-deals server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectGameActivityTest {
	/**
	 * Set by top(); select() opens the selection screen from the next intent this screen started.
	 */
	private TopActivity top;
	/**
	 * The intent the last open used, kept so startAgain builds a fresh screen with the same
	 * extras.
	 */
	private Intent selectIntent;
	/**
	 * Replaced on each open, so it always controls the latest screen instance.
	 */
	private ActivityController<SelectGameActivity> controller;
	private SelectGameActivity activity;
	/**
	 * Runs the frames on the preview surface; it is null until open, so frames() needs open first.
	 */
	private GdxDriver gdx;
	/**
	 * The game list, looked up only after the first frames have run.
	 */
	private ListView list;

	@Test
	public void aListTapStartsTheTappedGame() {
		start();
		closeCoach();

		// With the preview off, a tap on a row starts the game directly instead of previewing it.
		tapRow("3");

		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlaySolitaireActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("3", play.getStringExtra("gameId"));
		assertTrue(play.getBooleanExtra("newGame", false));
		assertEquals("3", GameOptions.getInstance().currentGameId);
		// The choice is kept both in the GameOptions static and in the default preferences under
		// "options_current_game_id".
		assertEquals("3", prefs().getString("options_current_game_id", null));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void categoryTabsAndFlicksFillTheList() {
		start();
		closeCoach();
		// Before any tab is clicked, the list holds GameOptions.getListedGames.
		assertEquals(ids(GameOptions.getListedGames()), listedIds());

		clickTab(R.string.category_all);
		assertEquals(ids(GameOptions.getAllGames()), listedIds());
		// The all tab stores its category number, 14, under "selectedCategory".
		assertEquals(14, prefs().getInt("selectedCategory", 0));

		clickTab(R.string.category_favorites);
		// Favourites are empty because top() removed them all, so the empty-favourites view shows.
		assertEquals(0, listedIds().size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_favorites).getVisibility());

		// A flick to the left moves on to the next tab, the first group of lists.
		flick(-120);
		assertTrue(tab(R.string.tab_collections).isSelected());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sub_header).getVisibility());
		assertEquals(activity.getString(R.string.category_new), this.<TextView>view(R.id.sub_list_title).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.empty_favorites).getVisibility());
		// The collections tab, unlike favourites, has a sub-header and a non-empty list.
		assertFalse(listedIds().isEmpty());

		// And one to the right goes back.
		flick(120);
		assertTrue(tab(R.string.category_favorites).isSelected());
	}

	@Test
	public void theSubListPopupPicksAListOfTheGroup() {
		start();
		closeCoach();
		clickTab(R.string.tab_families);

		activity.findViewById(R.id.sub_header).performClick();
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.game_list_popup).getVisibility());
		ListView popup = view(R.id.sub_list);
		// The popup has one row for each entry of Constant.rankBadgeIds.
		assertEquals(Constant.rankBadgeIds.length, popup.getAdapter().getCount());

		// The row is found by searching rankBadgeIds for the value 22, and the click passes that
		// row index. The assertions below then expect the Klondike list.
		int klondikes = MyHelpers.indexOfInt(Constant.rankBadgeIds, 22);
		popup.performItemClick(null, klondikes, klondikes);
		idle();

		assertEquals(View.GONE, activity.findViewById(R.id.game_list_popup).getVisibility());
		assertEquals(ids(Games.listKlondikeGames()), listedIds());
		// The index of the picked row, not its value, is saved under "sg.sub.28". The default of
		// -1 makes a missing key fail the check.
		assertEquals(klondikes, prefs().getInt("sg.sub.28", -1));
		assertEquals(((MyListItem) popup.getAdapter().getItem(klondikes)).lookup("game_name"),
				this.<TextView>view(R.id.sub_list_title).getText().toString());
	}

	@Test
	public void aLinkOpensTheListItNames() {
		top();
		// A play record for game 0 means it is no longer unplayed, so the list opened by the link
		// must not hold it.
		PlayInformation3.recordPlay("0", 60000, 100, true, 120, 0);
		// The top screen opens the link "selectGame_unplayed".
		TopActivity.handleDeepLink("selectGame_unplayed");
		// open fails unless the link started the selection screen.
		open(shadowOf(top).getNextStartedActivity());

		assertTrue(tab(R.string.tab_history).isSelected());
		assertEquals(ids(PlayInformation3.getUnplayedList()), listedIds());
		assertFalse(listedIds().contains("0"));
	}

	@Test
	public void trophiesFollowTheClearCount() {
		top();
		// Game 0 gets 100 records and game 3 gets one. Game 5 gets one with false and 0 where the
		// others pass true and 100. The rows are then expected to show the w00100 icon, the w00001
		// icon, and the w00001 icon at alpha 0.2.
		for (int i = 0; i < 100; i++) {
			PlayInformation3.recordPlay("0", 60000, 100, true, 120, 0);
		}
		PlayInformation3.recordPlay("3", 60000, 100, true, 120, 0);
		PlayInformation3.recordPlay("5", 60000, 0, false, 40, 0);
		select();
		closeCoach();
		clickTab(R.string.category_all);

		assertTrophy("0", R.drawable.icon_score_w00100, 1f);
		assertTrophy("3", R.drawable.icon_score_w00001, 1f);
		assertTrophy("5", R.drawable.icon_score_w00001, .2f);
	}

	@Test
	public void thePreviewShowsTheTappedGameAndPlayStartsIt() {
		start();
		closeCoach();
		// Turning the preview on brings up its own coach pages, so closeCoach runs again.
		turnPreviewOn();
		closeCoach();
		assertTrue(prefs().getBoolean("options_playPreview", false));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.preview_port).getVisibility());

		tapRow("3");
		// Ten frames, each after 100 ms of looper time, let the preview deal the tapped game on
		// the libGDX surface.
		frames(10);

		// The tap previews the game instead of starting it.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNotNull(CardGameView.previewBounds);
		PlayScreen screen = (PlayScreen) MyHelpers.screen;
		int cards = 0;
		for (Actor actor : screen.stage.getActors()) {
			// Only TCard actors on the preview stage are counted.
			if (actor instanceof TCard) cards++;
		}
		// Game 3 is dealt from two decks.
		assertEquals("3", screen.gameKey);
		// Two decks of 52 cards give 104, so at least that many cards must be on the stage.
		assertTrue(cards >= 104);

		// Play starts the game that is being previewed.
		activity.onClickPlay(null);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlaySolitaireActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("3", play.getStringExtra("gameId"));
	}

	@Test
	public void favouritesComeAndGoByTheMenuAndSortByNameOrOrder() {
		start();
		closeCoach();
		String first = "3", second = "0";
		chooseFromMenu(first, R.string.menu_add_favorite);
		chooseFromMenu(second, R.string.menu_add_favorite);
		assertTrue(GameOptions.isFavorite(first));

		clickTab(R.string.category_favorites);
		List<String> byName = new ArrayList<>(List.of(first, second));
		// The favourites tab lists by game name at first, so the expected order is the two ids
		// sorted by name.
		byName.sort((a, b) -> Games.getGameName(a).compareTo(Games.getGameName(b)));
		assertEquals(byName, listedIds());

		activity.onClickHelp(null);
		// The sort row appears in the settings panel on the favourites tab; on the default tab it
		// stays hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sort_row).getVisibility());
		assertEquals("Sort: A to Z", this.<TextView>view(R.id.sort_label).getText().toString());
		activity.findViewById(R.id.sort_row).performClick();
		// One click switches to order added, stored as 0 under "favorites.sort". The default of 1
		// makes a missing key fail the check.
		assertEquals(0, MyHelpers.getPrefs().getInt("favorites.sort", 1));
		assertEquals("Sort: order added", this.<TextView>view(R.id.sort_label).getText().toString());
		activity.onClickClosePopupSetting(null);
		// In order added, "3" comes before "0" whichever name sorts first.
		assertEquals(List.of(first, second), listedIds());

		chooseFromMenu(first, R.string.menu_remove_favorite);
		assertFalse(GameOptions.isFavorite(first));
		// Removing a favourite takes its row out of the open favourites list at once.
		assertEquals(List.of(second), listedIds());
	}

	@Test
	public void listSettingsShowTheDetailRows() {
		start();
		closeCoach();
		activity.onClickHelp(null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_panel).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.sort_row).getVisibility());
		this.<CheckBox>view(R.id.check_cell_detail).setChecked(true);
		activity.onClickClosePopupSetting(null);

		assertEquals(View.GONE, activity.findViewById(R.id.settings_panel).getVisibility());
		assertTrue(prefs().getBoolean("options_gameCellDetail", false));
		// The detail text is found inside the row by its "list_detail" tag.
		TextView detail = row("3").findViewWithTag("list_detail");
		assertEquals(GameOptions.getGameItem("3").lookup("game_detail"), detail.getText().toString());
	}

	@Test
	public void rulesOpenHelpWhoseDemoAnswerStartsTheDemo() {
		start();
		closeCoach();
		chooseFromMenu("3", R.string.menu_rules);

		// The rules are started for a result, so the help screen can answer back to the selection
		// screen.
		Intent help = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(GameOptions.getGameItem("3").lookup("game_link"), help.getStringExtra("linkStr"));
		assertEquals("3", help.getStringExtra("gameId"));
		assertTrue(help.getBooleanExtra("fromGameSelect", false));

		// The rules page's demo link answers 2 with the game made current.
		HelpActivity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		WebView page = (WebView) MyHelpers.findViewsByClassName(helpScreen.getWindow().getDecorView(), WebView.class.getName()).get(0);
		// Simulates the page following the demo link, built from the same link string the help
		// screen was given.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "app://playdemo?game=" + help.getStringExtra("linkStr"));
		assertEquals(2, shadowOf(helpScreen).getResultCode());
		// The result code 2 is handed back by hand. The 600 ms of looper time lets the selection
		// screen's delayed demo start run.
		shadowOf(activity).receiveResult(help, 2, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

		Intent demo = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlaySolitaireActivity.class.getName(), demo.getComponent().getClassName());
		assertEquals("3", demo.getStringExtra("gameId"));
		assertTrue(demo.getBooleanExtra("demoPlay", false));
	}

	@Test
	public void highScoresOpenTheGamesScores() {
		start();
		closeCoach();
		chooseFromMenu("3", R.string.menu_high_scores);

		Intent scores = shadowOf(activity).getNextStartedActivity();
		assertEquals(HiScoreActivity.class.getName(), scores.getComponent().getClassName());
		assertEquals("3", scores.getStringExtra("gameId"));
		// "noPlay" is true when the scores screen is opened from the selection menu.
		assertTrue(scores.getBooleanExtra("noPlay", false));
	}

	@Test
	public void demoPlayStartsTheGameOnAutoPlay() {
		start();
		closeCoach();
		chooseFromMenu("3", R.string.menu_demo);

		Intent demo = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlaySolitaireActivity.class.getName(), demo.getComponent().getClassName());
		assertEquals("3", demo.getStringExtra("gameId"));
		assertTrue(demo.getBooleanExtra("demoPlay", false));
		// The menu's demo sets both "demoPlay" and "autoPlay"; the demo from the rules page is
		// only checked for "demoPlay".
		assertTrue(demo.getBooleanExtra("autoPlay", false));
		assertEquals("3", GameOptions.getInstance().currentGameId);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theDailyChallengeOfTheGameOpens() {
		start();
		closeCoach();
		chooseFromMenu("3", R.string.daily_challenge_title);

		Intent daily = shadowOf(activity).getNextStartedActivity();
		assertEquals(DailyChallengeActivity.class.getName(), daily.getComponent().getClassName());
		assertEquals("3", daily.getStringExtra("gameId"));
		assertEquals("3", GameOptions.getInstance().currentGameId);
	}

	@Test
	public void aDealByNumberStartsThatDeal() throws Exception {
		start();
		closeCoach();
		chooseFromMenu("1", R.string.menu_play_deal);
		// The deal is looked up on another thread, so the start is awaited rather than read at
		// once.
		enterDeal("4");

		Intent play = awaitStartedActivity();
		assertEquals(PlaySolitaireActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1", play.getStringExtra("gameId"));
		assertEquals(4, play.getIntExtra("winningDealId", 0));
		// The cards extra must equal the text after "4" and a tab on that deal's line in game 1's
		// file.
		assertEquals(serverCards("1", 4), play.getStringExtra("cards"));
		// Playing a numbered deal sets currentGameWinningDeals.
		assertTrue(GameOptions.getInstance().currentGameWinningDeals);
	}

	@Test
	public void aDealOfAnotherGameOffersToSwitchToIt() throws Exception {
		start();
		closeCoach();
		chooseFromMenu("1", R.string.menu_play_deal);
		// Deal 2 entered under game 1 leads to game 0, according to the assertions below, so a
		// confirmation is asked first.
		enterDeal("2");

		String klondike = GameOptions.getGameItemAt(GameOptions.indexOfGameId("0")).lookup("game_name");
		// The expected message fills the confirm string with game 0's name in both arguments.
		AlertDialog question = await(() -> latestDialogSaying(activity.getString(R.string.deal_other_game_confirm, klondike, klondike)));
		// The positive answer switches to game 0 and starts its deal 2.
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals("0", play.getStringExtra("gameId"));
		assertEquals(2, play.getIntExtra("winningDealId", 0));
		assertEquals(serverCards("0", 2), play.getStringExtra("cards"));
		assertEquals("0", GameOptions.getInstance().currentGameId);
	}

	@Test
	public void aDealNumberOfZeroIsNotFound() {
		start();
		closeCoach();
		chooseFromMenu("1", R.string.menu_play_deal);
		// Zero is rejected without an await: the toast shows, the progress view stays invisible
		// and nothing starts.
		enterDeal("0");

		assertEquals(activity.getString(R.string.deal_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.select_progress).getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void anUnknownDealIsNotFoundAndAskedForAgain() {
		start();
		closeCoach();
		chooseFromMenu("1", R.string.menu_play_deal);
		// The first input dialog is kept so that the dialog shown again can be told apart from it.
		AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
		enterDeal("99999");

		// A new showing dialog, different from the first, means the number is asked for again.
		await(() -> ShadowDialog.getLatestDialog() != input && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(activity.getString(R.string.deal_not_found), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.select_progress).getVisibility());
	}

	@Test
	public void aRecentNumberedDealIsPlayedAgain() throws Exception {
		top();
		// Game 1's deal 5 is recorded as recent with no cards, so its row is found by deal number
		// alone.
		PlayInformation3.addRecentItem("1", 5, null, true);
		select();
		closeCoach();
		// The recent item in the row menu opens the history tab on its recent list.
		chooseFromMenu("1", R.string.category_recent);

		assertTrue(tab(R.string.tab_history).isSelected());
		assertEquals(activity.getString(R.string.category_recent), this.<TextView>view(R.id.sub_list_title).getText().toString());
		int position = recentRow("5", null);
		list.performItemClick(null, position, position);

		Intent play = awaitStartedActivity();
		assertEquals("1", play.getStringExtra("gameId"));
		assertEquals(5, play.getIntExtra("winningDealId", 0));
		assertEquals(serverCards("1", 5), play.getStringExtra("cards"));
	}

	@Test
	public void aRecentDealByItsCardsIsPlayedAgain() throws Exception {
		// The cards of game 0's deal 1 are recorded with deal number 0, so the row must match on
		// cards.
		String cards = serverCards("0", 1);
		top();
		PlayInformation3.addRecentItem("0", 0, cards, false);
		select();
		closeCoach();
		chooseFromMenu("0", R.string.category_recent);

		int position = recentRow("0", cards);
		list.performItemClick(null, position, position);

		// No await here: this start is expected right after the click.
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlaySolitaireActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("0", play.getStringExtra("gameId"));
		// The default of -1 means the extra must be present and equal to 0.
		assertEquals(0, play.getIntExtra("winningDealId", -1));
		assertEquals(cards, play.getStringExtra("cards"));
	}

	@Test
	public void theCoachWalksThroughTheTabsOnTheFirstVisitAndTheListOnTheNext() {
		start();
		View mask = activity.findViewById(R.id.coach_mask);
		// On the first visit the mask and the welcome page show.
		assertEquals(View.VISIBLE, mask.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.coach_welcome).getVisibility());

		// Each tap on the mask moves the coach one step. The first tap selects the collections tab
		// with the group-tabs hint. The second selects the popular tab and closes the coach.
		mask.performClick();
		assertTrue(tab(R.string.tab_collections).isSelected());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.coach_group_tabs).getVisibility());

		mask.performClick();
		assertTrue(tab(R.string.category_popular).isSelected());
		assertEquals(View.GONE, mask.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.coach_welcome).getVisibility());

		// The next visit shows the list hint once.
		startAgain();
		mask = activity.findViewById(R.id.coach_mask);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.coach_list).getVisibility());
		activity.findViewById(R.id.coach_list).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.coach_list).getVisibility());
		assertEquals(View.GONE, mask.getVisibility());

		// By the third visit no coach shows.
		startAgain();
		mask = activity.findViewById(R.id.coach_mask);
		assertEquals(View.GONE, mask.getVisibility());

		// Turning the preview on for the first time shows its two pages.
		turnPreviewOn();
		View previewCoach = activity.findViewById(R.id.coach_preview);
		TextView text = view(R.id.coach_preview_text);
		assertEquals(View.VISIBLE, previewCoach.getVisibility());
		assertEquals(activity.getString(R.string.select_coach_preview_tap), text.getText().toString());
		// Each tap on the mask turns one preview page; the second tap closes the preview coach and
		// the mask.
		mask.performClick();
		assertEquals(activity.getString(R.string.select_coach_preview), text.getText().toString());
		mask.performClick();
		assertEquals(View.GONE, previewCoach.getVisibility());
		assertEquals(View.GONE, mask.getVisibility());
	}

	@Test
	public void theBackKeyReturnsToTop() {
		start();
		closeCoach();
		// Only the key-down event is sent, and it is enough to return to the top screen.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		Intent top = shadowOf(activity).getNextStartedActivity();
		assertEquals(TopActivity.class.getName(), top.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/** The screen as a returning user's top screen opens it with its Select button. */
	private void start() {
		top();
		select();
	}

	/**
	 * A returning user's top screen, as the launcher opens it in a new process. The play records
	 * and favourites that earlier tests left in this JVM's statics are emptied as well (a reset of
	 * the options adds the stored favourites to the static list instead of replacing it).
	 */
	private void top() {
		top = AppStart.top(AppStart.RETURNING_USER);
		// An empty map replaces the saved play records.
		PlayInformation3.savePlayInfo(new HashMap<>());
		for (MyListItem favourite : GameOptions.getFavoriteItems()) {
			GameOptions.removeFavorite(favourite.lookup("game_id"));
		}
	}

	/** The top screen's Select button. */
	private void select() {
		top.onClickSelect(null);
		open(shadowOf(top).getNextStartedActivity());
	}

	/** The screen starts from the intent, its libGDX surface arrives and a few frames run. */
	private void open(Intent intent) {
		assertEquals(SelectGameActivity.class.getName(), intent.getComponent().getClassName());
		selectIntent = intent;
		controller = Robolectric.buildActivity(SelectGameActivity.class, intent);
		activity = controller.setup().get();
		// The surface is 720 by 1280; the three frames after it let the libGDX side start before
		// the list is read.
		gdx = new GdxDriver(activity).surface(720, 1280);
		frames(3);
		list = view(R.id.game_list);
	}

	/** The top screen's Select button again, later in the same process. */
	private void startAgain() {
		// A new activity is built from the same intent. Preferences and statics from the earlier
		// visit remain, which is how coach progress carries over.
		open(selectIntent);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/** The list settings' preview box is ticked and the panel closed. */
	private void turnPreviewOn() {
		activity.onClickHelp(null);
		this.<CheckBox>view(R.id.check_play_preview).setChecked(true);
		activity.onClickClosePopupSetting(null);
		frames(5);
	}

	/** Taps the coach overlay until it has gone. */
	private void closeCoach() {
		View mask = activity.findViewById(R.id.coach_mask);
		// Each tap moves the coach one step; the loop ends when a tap hides the mask.
		while (mask.getVisibility() == View.VISIBLE) {
			mask.performClick();
		}
		// Runs whatever the last tap posted to the main looper.
		idle();
	}

	private void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Each frame first advances the main looper by 100 ms and then renders one libGDX
			// frame, so ten frames cover one second.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			gdx.frame();
		}
	}

	private void idle() {
		// Runs only tasks already due, without moving the looper clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The generic return lets callers pick the view type, as in this.<TextView>view(id).
	 */
	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private View tab(int textId) {
		String text = activity.getString(textId);
		// Tabs are the Buttons under category_tabs and are matched by label text; the loop throws
		// if no label matches.
		for (View button : MyHelpers.findViewsByClassName(activity.findViewById(R.id.category_tabs), android.widget.Button.class.getName())) {
			if (text.equals(((TextView) button).getText().toString())) return button;
		}
		throw new AssertionError("no tab " + text);
	}

	private void clickTab(int textId) {
		tab(textId).performClick();
		idle();
	}

	/** A horizontal swipe over the list; a negative dx is a flick to the left. */
	private void flick(int dx) {
		// Events are sent at 0, 30, 60 and 90 ms. With a dx of -120, the finger moves from x 160
		// to 100 and then to 40 at a fixed y.
		long t = SystemClock.uptimeMillis();
		float x = 160, y = 200;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x + dx / 2f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x + dx, y, 0));
		idle();
	}

	/** Game ids of the list's rows, without the blank first row. */
	private List<String> listedIds() {
		List<String> ids = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// Starts at 1 to skip the blank first row, so list position equals the id's index plus
		// one.
		for (int i = 1; i < adapter.getCount(); i++) {
			ids.add(((MyListItem) adapter.getItem(i)).lookup("game_id"));
		}
		return ids;
	}

	private static List<String> ids(List<MyListItem> items) {
		List<String> ids = new ArrayList<>();
		for (MyListItem item : items) ids.add(item.lookup("game_id"));
		return ids;
	}

	private int position(String gameId) {
		// For example, the first listed game has index 0 and position 1. A missing game gives
		// indexOf -1, which becomes 0 and is rejected.
		int position = listedIds().indexOf(gameId) + 1;
		if (position == 0) throw new AssertionError("game " + gameId + " is not listed");
		return position;
	}

	/** The row view of the game, scrolled into sight. */
	private View row(String gameId) {
		int position = position(gameId);
		// setSelection scrolls the row into sight. The measure and layout build the row views now,
		// so the child index, position minus the first visible position, finds the row.
		list.setSelection(position);
		idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private void tapRow(String gameId) {
		int position = position(gameId);
		// The row view is passed as the clicked view, as a real tap would pass it.
		list.performItemClick(row(gameId), position, position);
		idle();
	}

	/** Opens the row's menu with its menu button and picks the item with the given title. */
	private void chooseFromMenu(String gameId, int titleId) {
		row(gameId).findViewById(R.id.row_menu_button).performClick();
		idle();
		// The menu is the latest dialog, and its items are matched by MenuItem title; fail is
		// reached only if no title matches.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = menu.getListView();
		String title = activity.getString(titleId);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
				items.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		fail("no menu item " + title);
	}

	/** Types the number into the deal dialog and presses Play. */
	private void enterDeal(String number) {
		AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
		// The title check confirms that the latest dialog is the deal input before typing.
		assertEquals(activity.getString(R.string.deal_input_title), shadowOf(input).getTitle().toString());
		// The first EditText in the dialog's decor view takes the number.
		EditText field = (EditText) MyHelpers.findViewsByClassName(input.getWindow().getDecorView(), EditText.class.getName()).get(0);
		field.setText(number);
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private int recentRow(String deal, String cards) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 1; i < adapter.getCount(); i++) {
			MyListItem item = (MyListItem) adapter.getItem(i);
			// The deal is always compared; the cards are compared with the "random" field only
			// when they are given.
			if (deal.equals(item.lookup("deal")) && (cards == null || cards.equals(item.lookup("random")))) return i;
		}
		throw new AssertionError("no recent deal " + deal);
	}

	private void assertTrophy(String gameId, int iconId, float alpha) {
		ImageView trophy = row(gameId).findViewWithTag("victory");
		// The trophy is checked by the resource its drawable was made from and by its alpha,
		// within 0.001.
		assertEquals(iconId, shadowOf(trophy.getDrawable()).getCreatedFromResId());
		assertEquals(alpha, trophy.getAlpha(), 0.001f);
	}

	private AlertDialog latestDialogSaying(String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null unless the latest dialog is a showing AlertDialog with this message, so
		// await keeps polling.
		if (dialog instanceof AlertDialog && dialog.isShowing()
				&& message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
			return (AlertDialog) dialog;
		}
		return null;
	}

	private Intent awaitStartedActivity() {
		Intent[] started = new Intent[1];
		// A one-element array holds the intent because the lambda cannot assign a local variable.
		await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Lets the main looper run while the deal request is answered on its own thread. */
	private <T> T await(java.util.function.Supplier<T> result) {
		// The limit is ten seconds of real time, since the other thread runs on the real clock.
		long end = System.currentTimeMillis() + 10_000;
		while (true) {
			idle();
			T value = result.get();
			// Any non-null result except Boolean.FALSE ends the wait, so a Boolean supplier waits
			// for true and any other supplier waits for non-null.
			if (value != null && !Boolean.FALSE.equals(value)) return value;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				// The 20 ms sleep gives the request thread time to answer between looper runs.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The cards of a deal as the winning-deals server's stand-in holds it. */
	private static String serverCards(String gameId, int dealId) throws Exception {
		// Each line of the file for the game id is the deal number, a tab, then the cards. For
		// deal 4 the line starting with "4" and a tab matches, and "14" followed by a tab does
		// not.
		for (String line : Files.readAllLines(new File("stubs/host/host/server/deals/" + gameId + ".txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith(dealId + "\t")) return line.substring(line.indexOf('\t') + 1);
		}
		throw new AssertionError("no deal " + dealId);
	}
}
