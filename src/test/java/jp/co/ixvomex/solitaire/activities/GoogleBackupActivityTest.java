/*
 * Tests run backup and restore end to end through Firebase sign-in and a storage folder.
 * useOwnStorage points the storage at the test's TemporaryFolder through the firebase.storage.dir
 * property, so each test sees only its own backup. backUp seeds a returning player's Spider clear,
 * opens the options screen and goes through its start popup and sign-in. chooseRestore starts a
 * new install and picks the first-launch restore. signIn runs the sign-in screen that the activity
 * requested and hands its result back, which completes both flows. The stored object is gzipped
 * JSON, read by storedBackup and written by store. After each test the property is cleared and the
 * user signed out.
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

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.DailyChallengeManager;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Backup to the cloud from the options screen, and the restore offered at the first launch, on
 * the sign-in stand-in's local account and the storage stand-in's folder (one per test).
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleBackupActivityTest {
	/**
	 * A new folder for each test, removed after it.
	 */
	@Rule
	public final TemporaryFolder storage = new TemporaryFolder();

	/** Where the backup of the sign-in stand-in's local account is kept. */
	private static final String OBJECT = "backups/local-user.json.gz";
	/**
	 * The popup message when a restore brings nothing back, whether no backup exists or the one
	 * stored is too large.
	 */
	private static final String NOTHING_RESTORED = "No backup could be restored for this account.";

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void useOwnStorage() {
		// Set before any activity starts, so storage reads and writes go under this test's folder.
		System.setProperty("firebase.storage.dir", storage.getRoot().getPath());
	}

	@After
	public void signOut() {
		System.clearProperty("firebase.storage.dir");
		// Signs out so the next test's sign-in flow begins with no current user.
		FirebaseAuth.getInstance().signOut();
	}

	@Test
	public void backupStoresTheProgressUnderTheAccount() throws Exception {
		String today = DatabaseManager.getTodayDate();
		OptionsActivity options = backUp();

		// Done, for the account signed in, which is signed out again.
		View done = PopupHelpers.current.window.getContentView();
		assertEquals("Player", ((TextView) done.findViewById(R.id.text_user)).getText().toString());
		// The backup signs the account out once it is done.
		assertNull(FirebaseAuth.getInstance().getCurrentUser());
		done.findViewById(R.id.popup_close).performClick();
		assertNull(PopupHelpers.current);
		// Closing the done popup leaves the options screen open.
		assertFalse(options.isFinishing());

		// p_0 and p_1 hold the two preference stores, and playI holds the play records keyed g_
		// plus the game id. A today of yyyyMMdd gives the key game.cleared.ym.yyyyMM with the
		// value "dd=1". DC holds the daily challenge by game id.
		JSONObject backup = storedBackup();
		assertEquals(120, backup.getJSONObject("p_0").getLong("app.ocoin"));
		assertEquals(1200, backup.getJSONObject("p_0").getLong("app.acoin"));
		assertEquals("2", backup.getJSONObject("p_1").getString("options_current_game_id"));
		JSONObject spider = backup.getJSONObject("playI").getJSONObject("g_2");
		assertEquals(1, spider.getInt("cntCl"));
		// The stored hi-scores begin with the 95-second time.
		assertTrue(spider.getString("hiscores").startsWith("95_"));
		assertEquals(today.substring(6) + "=1", backup.getString("game.cleared.ym." + today.substring(0, 6)));
		assertTrue(backup.getJSONObject("DC").has("2"));
	}

	@Test
	public void aRestoreOnANewInstallBringsBackTheScoresAndCoins() throws Exception {
		String today = DatabaseManager.getTodayDate();
		backUp();
		PopupHelpers.current.window.getContentView().findViewById(R.id.popup_close).performClick();
		// Wipes the app's local state; the stored object stays in the test's folder for the
		// restore below.
		AppStart.uninstall();

		TopActivity top = chooseRestore();
		View account = PopupHelpers.current.window.getContentView();
		assertEquals("Player", ((TextView) account.findViewById(R.id.text_user)).getText().toString());
		// The account popup's backup button starts the restore.
		account.findViewById(R.id.backup).performClick();
		AppStart.idle(500);
		View done = PopupHelpers.current.window.getContentView();
		done.findViewById(R.id.popup_close).performClick();
		AppStart.idle(200);

		// The top screen shows the coins and the game played; the first-launch choice is made.
		assertEquals("120", ((TextView) top.findViewById(R.id.text_num_of_coins)).getText().toString());
		// Both first-launch flags read false against a default of true, showing that the
		// first-launch choice was recorded.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("restoreUnsel", true));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstUserV5", true));
		assertNull(FirebaseAuth.getInstance().getCurrentUser());

		// The hi-scores show the clear, its time and the daily challenge.
		top.findViewById(R.id.rankFrame).performClick();
		Intent next = shadowOf(top).getNextStartedActivity();
		HiScoreActivity scores = Robolectric.buildActivity(HiScoreActivity.class, next).setup().get();
		// One play and one clear give "1 (100%)".
		assertEquals("1 (100%)", text(scores, R.id.totalClearCountText));
		assertEquals("1200", text(scores, R.id.gold_count));
		assertEquals(1, DatabaseManager.getInstance().getClearedCount(today));
		assertTrue(DailyChallengeManager.getInstance().isDayCleared("2", today));
		// The restored record for game "2" keeps its 95-second best.
		assertEquals(95, PlayInformation3.getPlayInfoMap().get("2").getHiscores().get(0).time);
	}

	@Test
	public void anIosBackupIsRestoredUnderThisAppsNames() throws Exception {
		// iOS numbers the games by position: its game 34 is this app's game "32".
		store(new JSONObject()
				.put("fromOS", "iOS")
				.put("worldRanking.userId", "ios-user-7")
				.put("app.ocoin", 300)
				.put("hiscore_34_0", 150)
				.put("options.favoriteList", new JSONArray().put(34).put(2))
				.put("options.winningDeals", true)
				.put("PlayI", new JSONObject().put("g_34", new JSONObject()
						.put("cntPl", 3).put("cntCl", 2).put("alPT", 400).put("cntClrMnM", 80)
						.put("cntClrMxM", 90).put("cntStV", 1).put("mxStV", 2))));
		// The backup is stored before the app starts, so the restore finds it.
		TopActivity top = chooseRestore();
		// A favourite marked before the restore, which the backup's list replaces.
		GameOptions.addFavorite("5");
		PopupHelpers.current.window.getContentView().findViewById(R.id.backup).performClick();
		AppStart.idle(500);
		PopupHelpers.current.window.getContentView().findViewById(R.id.popup_close).performClick();
		AppStart.idle(200);

		ArrayList<String> favorites = new ArrayList<>();
		for (MyListItem item : GameOptions.getFavoriteItems()) favorites.add(item.lookup("game_id"));
		// Game 34 becomes "32" and game 2 stays "2", in the backup list's order; the "5" added
		// before the restore is gone.
		assertEquals(Arrays.asList("32", "2"), favorites);
		assertEquals("300", ((TextView) top.findViewById(R.id.text_num_of_coins)).getText().toString());
		// The backup's worldRanking.userId is kept as rankingUserId.
		assertEquals("ios-user-7", MyHelpers.getPrefs().getString("rankingUserId", null));
		// The favourites are also stored comma-joined in the default preferences.
		assertEquals("32,2", PreferenceManager.getDefaultSharedPreferences(app).getString("favorite_games", null));
		assertTrue(GameOptions.getInstance().currentGameWinningDeals);
		PlayInformation3.PlayInfoItem played = PlayInformation3.getPlayInfoMap().get("32");
		assertEquals(2, played.countClear);
		assertEquals(150, played.getHiscores().get(0).time);
	}

	@Test
	public void noBackupForTheAccountSaysSoAndOffersTheChoiceAgain() {
		chooseRestore();

		// No object is stored for the account, so the popup says nothing was restored.
		assertEquals(NOTHING_RESTORED, message());
		PopupHelpers.current.window.getContentView().findViewById(R.id.popup_close).performClick();
		// After the popup closes and 1.5 s pass, the choice popup with its backup button shows
		// again, and no user stays signed in.
		AppStart.idle(1500);
		assertNotNull(PopupHelpers.current.window.getContentView().findViewById(R.id.backup));
		assertNull(FirebaseAuth.getInstance().getCurrentUser());
	}

	@Test
	public void aBackupOverOneMegabyteIsNotRestored() throws Exception {
		// A whole backup, padded with text that gzip cannot shrink below the limit.
		byte[] noise = new byte[1200 * 1024];
		// Seed 1 makes the bytes the same on every run. Random bytes in Base64 barely compress, so
		// the gzipped file stays above 1 MiB (1048576 bytes); the next assertion checks that
		// before the restore.
		new Random(1).nextBytes(noise);
		store(new JSONObject()
				.put("p_0", new JSONObject().put("app.ocoin", 999))
				.put("p_1", new JSONObject())
				.put("playI", new JSONObject())
				.put("padding", Base64.getEncoder().encodeToString(noise)));
		assertTrue(new File(storage.getRoot(), OBJECT).length() > 1024 * 1024);
		TopActivity top = chooseRestore();

		assertEquals(NOTHING_RESTORED, message());
		// The 999 coins in p_0 are not applied: the counter and the app.ocoin preference both stay
		// 0.
		assertEquals("0", ((TextView) top.findViewById(R.id.text_num_of_coins)).getText().toString());
		assertEquals(0, MyHelpers.getPrefs().getLong("app.ocoin", 0));
	}

	/**
	 * A returning player of Spider who clears it in 95 s today, in the daily challenge too, then
	 * backs up from the options screen, signed in: ends on the done popup.
	 */
	private static OptionsActivity backUp() {
		TopActivity top = AppStart.top(() -> {
			RETURNING_USER.run();
			// The current game is set to "2", the game cleared below.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("options_current_game_id", "2").commit();
		});
		String today = DatabaseManager.getTodayDate();
		// The clear as the game records it.
		PlayInformation3.recordPlay("2", 95, 500, true, 120, 0);
		// The day's row comes first, then one clear, then the daily challenge for game "2" today.
		// The backup test reads these back as game.cleared.ym and DC.
		DatabaseManager.getInstance().ensureClearedDate(today);
		DatabaseManager.getInstance().incrementClearedCount(today, true);
		DailyChallengeManager.getInstance().markCleared("2", today);

		// fromPlay false opens the options screen as if reached from the top screen rather than
		// from play.
		Intent intent = new Intent(top, OptionsActivity.class).putExtra("fromPlay", false);
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
		options.onClickBackup(null);
		// Idling lets the start popup show before it is read.
		AppStart.idle(100);
		// The start popup's first button, bound to onClickBackupStart.
		View start = PopupHelpers.current.window.getContentView();
		MyHelpers.findViewsByClassName((ViewGroup) start, Button.class.getName()).get(0).performClick();
		// The start button asked for a sign-in result; signIn answers it, and idling lets the
		// backup finish and the done popup show.
		signIn(options);
		AppStart.idle(100);
		return options;
	}

	/** The first launch on this device: the choice popup's restore, signed in. */
	private static TopActivity chooseRestore() {
		// A new install shows the first-launch choice popup after idling; its backup button is the
		// restore choice.
		TopActivity top = AppStart.top(NEW_INSTALL);
		AppStart.idle(1500);
		PopupHelpers.current.window.getContentView().findViewById(R.id.backup).performClick();
		signIn(top);
		AppStart.idle(100);
		return top;
	}

	/** The sign-in screen the activity opened for its result, run, its result handed back. */
	private static void signIn(Activity activity) {
		// Takes the latest start-for-result request, which must be the Firebase UI sign-in screen.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SignInActivity.class.getName(), request.intent.getComponent().getClassName());
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
		// The sign-in activity is built from that request's intent, and its result code and data
		// are delivered back to the requesting activity.
		shadowOf(activity).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
	}

	private JSONObject storedBackup() throws Exception {
		byte[] gz = Files.readAllBytes(new File(storage.getRoot(), OBJECT).toPath());
		// The stored object is gzip; gunzipToString turns it back into JSON text.
		return new JSONObject(MyHelpers.gunzipToString(gz));
	}

	/** A backup already in the cloud for the account, as the app stores one. */
	private void store(JSONObject backup) throws Exception {
		File object = new File(storage.getRoot(), OBJECT);
		// Creates the backups folder, which a fresh temporary folder lacks.
		object.getParentFile().mkdirs();
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(object))) {
			out.write(backup.toString().getBytes("UTF-8"));
		}
	}

	/** The message of the popup shown. */
	private static String message() {
		return ((TextView) PopupHelpers.current.window.getContentView().findViewById(R.id.text_message)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
