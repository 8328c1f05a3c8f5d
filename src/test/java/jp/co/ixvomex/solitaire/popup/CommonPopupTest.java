/*
 * Drives each popup through a real screen and real button clicks, then checks the coins the user
 * ends with. Each test opens the gallery as a host screen, sets a balance with userWith, and shows
 * or triggers a popup. It reads the current popup through PopupHelpers and clicks its buttons.
 * VideoViewer.watch completes a video, so the reward after a watched video can be checked. Setup
 * starts the servers and clears popup state; teardown dismisses any popup and reloads a fresh
 * user, so each test starts without a leftover popup.
 */
package jp.co.ixvomex.solitaire.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.server.AppServers;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.GalleryActivity;
import jp.co.ixvomex.solitaire.activities.LeakActivity;
import jp.co.ixvomex.solitaire.ad.VideoViewer;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.DarkModePromptRunnable;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.FreshUser;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

/**
 * The coin and reward popups as the app shows them: the first-launch welcome, the rank-up with its
 * bonus, the daily challenge trophies, each with its double-by-video button, and the notification
 * and dark-mode prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPopupTest {
	@Before
	public void servers() {
		AppServers.start();
		PopupHelpers.clearState();
	}

	@After
	public void aNewUser() {
		PopupHelpers.dismiss();
		FreshUser.load();
	}

	static ViewGroup popup() {
		// Fails at once when no popup is showing, so a missing popup is reported here rather than
		// as a null view later.
		assertNotNull(PopupHelpers.current);
		return (ViewGroup) PopupHelpers.current.window.getContentView();
	}

	static String text(ViewGroup root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void idleFor(int millis) {
		// Runs the main-looper tasks due within the given time; the tests idle for a second so
		// delayed work after a click has run before coins are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The user's coins as a new process reads them from the saved data, set to coins. */
	static GameUser userWith(long coins) {
		GameUser user = FreshUser.load();
		// Adds only the difference to reach the target: a balance of 40 and a target of 1190 adds
		// 1150, and a balance above the target gives a negative amount.
		user.addCoins((int) (coins - user.acoin), "test");
		return user;
	}

	/** A screen for the popups: the gallery, which starts no popups of its own. */
	static GalleryActivity openScreen() {
		return Robolectric.buildActivity(GalleryActivity.class, new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)).setup().get();
	}

	/** The gallery's coin button, then the video it offers, to a balance just below a rank. */
	static LeakActivity videoRewardFrom1190() {
		GalleryActivity gallery = openScreen();
		userWith(1190);
		gallery.findViewById(R.id.coinView).performClick();
		popup().findViewById(R.id.bVideo).performClick();
		// Returns the video player activity, so a caller can also watch the second video offered
		// by the popup that follows.
		return VideoViewer.watch(gallery);
	}

	@Test
	public void theFirstLaunchWelcomeGivesAThousandCoins() {
		openScreen();
		GameUser user = userWith(0);
		boolean[] done = {false};
		CommonPopup.showFirstLaunchPopup(() -> done[0] = true);
		ViewGroup welcome = popup();
		assertEquals("Welcome!", text(welcome, R.id.title));
		assertEquals("Here are 1000 coins to start with.", text(welcome, R.id.reward_message));
		welcome.findViewById(R.id.button_wide).performClick();
		// The balance started at 0, so the welcome must have added exactly 1000.
		assertEquals(1000, user.ocoin);
		assertTrue(done[0]);
		assertNull(PopupHelpers.current);
	}

	@Test
	public void aVideoRewardThatRanksUpShowsTheRankAndItsBonus() {
		videoRewardFrom1190();
		GameUser user = GameUser.getInstance();
		// 1190 plus the video's 20 coins gives 1210, which crosses a rank, so the rank popup is
		// shown next.
		assertEquals(1210, user.ocoin);
		ViewGroup rank = popup();
		assertEquals(View.VISIBLE, rank.findViewById(R.id.popup_image).getVisibility());
		assertEquals(View.VISIBLE, rank.findViewById(R.id.bVideo).getVisibility());
		rank.findViewById(R.id.button_wide).performClick();
		idleFor(1000);
		// The rank bonus is 100: 1210 + 100 = 1310, and ocoin and acoin must agree.
		assertEquals(1310, user.ocoin);
		assertEquals(1310, user.acoin);
		assertNull(PopupHelpers.current);
	}

	@Test
	public void theRankBonusDoublesAfterAVideo() {
		LeakActivity player = videoRewardFrom1190();
		popup().findViewById(R.id.bVideo).performClick();
		VideoViewer.watch(player);
		// With the video the 100 bonus doubles: 1210 + 200 = 1410.
		assertEquals(1410, GameUser.getInstance().ocoin);
		assertNull(PopupHelpers.current);
	}

	@Test
	public void aWinsCoinsThatRankUpShowTheRankAfterTheResult() {
		openScreen();
		GameUser user = userWith(1190);
		// As the play screen keeps the rank when the clear starts, and the game then adds the
		// deal's coins.
		Constant.RankItem before = user.getCurrentRank();
		user.addCoins(20, "clear");
		boolean[] done = {false};
		// The rank taken before the 20 coins lets this call see the rise even though it adds 0;
		// done stays false until the rank popup is closed.
		user.addCoinsAndCheckRank(0, "clear", before, () -> done[0] = true);
		assertFalse(done[0]);
		popup().findViewById(R.id.button_wide).performClick();
		idleFor(1000);
		assertEquals(1310, user.ocoin);
		assertTrue(done[0]);
	}

	@Test
	public void theTrophyRewardAddsItsCoins() {
		openScreen();
		GameUser user = userWith(100);
		boolean[] done = {false};
		CommonPopup.showDailyChallengeReward(250, new int[]{3, 1, 2, 0}, () -> done[0] = true);
		ViewGroup reward = popup();
		// The counts {3, 1, 2, 0} appear in bronze, silver, gold, diamond order, followed by the
		// 250-coin total.
		assertEquals("Bronze 3, silver 1, gold 2, diamond 0: 250 coins.", text(reward, R.id.reward_message));
		reward.findViewById(R.id.button_wide).performClick();
		idleFor(1000);
		// 100 + 250 = 350.
		assertEquals(350, user.ocoin);
		assertTrue(done[0]);
		assertNull(PopupHelpers.current);
	}

	@Test
	public void theTrophyRewardDoublesAfterAVideo() {
		GalleryActivity screen = openScreen();
		GameUser user = userWith(100);
		boolean[] done = {false};
		CommonPopup.showDailyChallengeReward(250, new int[]{3, 1, 2, 0}, () -> done[0] = true);
		popup().findViewById(R.id.bVideo).performClick();
		VideoViewer.watch(screen);
		// Doubled by the video: 100 + 2 × 250 = 600.
		assertEquals(600, user.ocoin);
		assertTrue(done[0]);
		assertNull(PopupHelpers.current);
	}

	@Test
	public void theNotificationPromptOpensTheAppsNotificationSettings() {
		GalleryActivity screen = openScreen();
		MyHelpers.getPrefs().edit().putString("nm.ccp", "0,10").commit();
		GameUser.getInstance().loadFromPreferences();
		// With notifications turned off, the popup's main button must open the app's details page
		// in the system settings.
		shadowOf(screen.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
		boolean[] done = {false};
		CommonPopup.showNotificationPopup(false, false, () -> done[0] = true);
		popup().findViewById(R.id.button_wide).performClick();
		Intent settings = shadowOf(screen).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:jp.co.ixvomex.solitaire", settings.getDataString());
		assertTrue(done[0]);
	}

	@Test
	public void declinedDarkModeStopsFollowingTheSystem() {
		// The night qualifier makes the system dark, so options that follow the system start with
		// the dark theme active.
		RuntimeEnvironment.setQualifiers("+night");
		openScreen();
		GameOptions options = GameOptions.getInstance();
		assertTrue(options.darkThemeActive);
		new DarkModePromptRunnable(GameUser.getInstance()).run();
		popup().findViewById(R.id.bCancel).performClick();
		assertFalse(options.darkModeAuto);
		assertFalse(options.darkThemeActive);
		// Reading with a default of true shows that false was actually written to the preferences,
		// not just left absent.
		assertFalse(options.getPreferences().getBoolean("options_darkModeAuto", true));
		// The options as a new process loads them.
		options.getPreferences().edit().clear().commit();
		options.reset();
	}
}
