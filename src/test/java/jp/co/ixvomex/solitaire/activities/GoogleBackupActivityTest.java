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
import android.widget.TextView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.DailyChallengeManager;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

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
	@Rule
	public final TemporaryFolder storage = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void useOwnStorage() {
		System.setProperty("firebase.storage.dir", storage.getRoot().getPath());
	}

	@After
	public void signOut() {
		System.clearProperty("firebase.storage.dir");
		FirebaseAuth.getInstance().signOut();
	}

	@Test
	public void backupStoresTheProgressUnderTheAccount() throws Exception {
		String today = DatabaseManager.getTodayDate();
		OptionsActivity options = backUp(playerWithAClear(today));

		// Done, for the account signed in, which is signed out again.
		View done = PopupHelpers.current.window.getContentView();
		assertEquals("Player", ((TextView) done.findViewById(R.id.text_user)).getText().toString());
		assertNull(FirebaseAuth.getInstance().getCurrentUser());
		done.findViewById(R.id.popup_close).performClick();
		assertNull(PopupHelpers.current);
		assertFalse(options.isFinishing());

		JSONObject backup = storedBackup();
		assertEquals(120, backup.getJSONObject("p_0").getLong("app.ocoin"));
		assertEquals(1200, backup.getJSONObject("p_0").getLong("app.acoin"));
		assertEquals("2", backup.getJSONObject("p_1").getString("options_current_game_id"));
		JSONObject spider = backup.getJSONObject("playI").getJSONObject("g_2");
		assertEquals(1, spider.getInt("cntCl"));
		assertTrue(spider.getString("hiscores").startsWith("95_"));
		assertEquals(today.substring(6) + "=1", backup.getString("game.cleared.ym." + today.substring(0, 6)));
		assertTrue(backup.getJSONObject("DC").has("2"));
	}

	@Test
	public void aRestoreOnANewInstallBringsBackTheScoresAndCoins() throws Exception {
		String today = DatabaseManager.getTodayDate();
		backUp(playerWithAClear(today));
		PopupHelpers.current.window.getContentView().findViewById(R.id.popup_close).performClick();
		AppStart.uninstall();

		TopActivity top = chooseRestore();
		View account = PopupHelpers.current.window.getContentView();
		assertEquals("Player", ((TextView) account.findViewById(R.id.text_user)).getText().toString());
		account.findViewById(R.id.backup).performClick();
		AppStart.idle(500);
		View done = PopupHelpers.current.window.getContentView();
		done.findViewById(R.id.popup_close).performClick();
		AppStart.idle(200);

		// The top screen shows the coins and the game played; the first-launch choice is made.
		assertEquals("120", ((TextView) top.findViewById(R.id.text_num_of_coins)).getText().toString());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("restoreUnsel", true));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstUserV5", true));
		assertNull(FirebaseAuth.getInstance().getCurrentUser());

		// The hi-scores show the clear, its time and the daily challenge.
		top.findViewById(R.id.rankFrame).performClick();
		Intent next = shadowOf(top).getNextStartedActivity();
		HiScoreActivity scores = Robolectric.buildActivity(HiScoreActivity.class, next).setup().get();
		assertEquals("1 (100%)", text(scores, R.id.totalClearCountText));
		assertEquals("1200", text(scores, R.id.gold_count));
		assertEquals(1, DatabaseManager.getInstance().getClearedCount(today));
		assertTrue(DailyChallengeManager.getInstance().isDayCleared("2", today));
		assertEquals(95, PlayInformation3.getPlayInfoMap().get("2").getHiscores().get(0).time);
	}

	@Test
	public void noBackupForTheAccountSaysSoAndOffersTheChoiceAgain() {
		chooseRestore();

		View error = PopupHelpers.current.window.getContentView();
		assertNotNull(error.findViewById(R.id.text_message));
		assertNull(error.findViewById(R.id.backup));
		error.findViewById(R.id.popup_close).performClick();
		AppStart.idle(1500);
		assertNotNull(PopupHelpers.current.window.getContentView().findViewById(R.id.backup));
	}

	@Test
	public void aBackupOverOneMegabyteIsNotRestored() throws Exception {
		File object = new File(storage.getRoot(), "backups/local-user.json.gz");
		object.getParentFile().mkdirs();
		try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(object))) {
			byte[] noise = new byte[1100 * 1024];
			new java.util.Random(1).nextBytes(noise);
			out.write(noise);
		}
		chooseRestore();

		assertNotNull(PopupHelpers.current.window.getContentView().findViewById(R.id.text_message));
		assertEquals(0, GameUser.getInstance().ocoin);
	}

	/** A returning player who cleared Spider in 95 s today, in the daily challenge too. */
	private static Runnable playerWithAClear(String today) {
		return () -> {
			RETURNING_USER.run();
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("options_current_game_id", "2").commit();
		};
	}

	/** The backup from the options screen, signed in: ends on the done popup. */
	private static OptionsActivity backUp(Runnable storedState) {
		TopActivity top = AppStart.top(storedState);
		String today = DatabaseManager.getTodayDate();
		// The clear as the game records it.
		PlayInformation3.recordPlay("2", 95, 500, true, 120, 0);
		DatabaseManager.getInstance().ensureClearedDate(today);
		DatabaseManager.getInstance().incrementClearedCount(today, true);
		DailyChallengeManager.getInstance().markCleared("2", today);

		Intent intent = new Intent(top, OptionsActivity.class).putExtra("fromPlay", false);
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
		options.onClickBackup(null);
		AppStart.idle(100);
		View start = PopupHelpers.current.window.getContentView();
		MyHelpers.findViewsByClassName((ViewGroup) start, android.widget.Button.class.getName()).get(0).performClick();
		signIn(options);
		AppStart.idle(100);
		return options;
	}

	/** The first launch on this device: the choice popup's restore, signed in. */
	private static TopActivity chooseRestore() {
		TopActivity top = AppStart.top(NEW_INSTALL);
		AppStart.idle(1500);
		PopupHelpers.current.window.getContentView().findViewById(R.id.backup).performClick();
		signIn(top);
		AppStart.idle(100);
		return top;
	}

	/** The sign-in screen the activity opened for its result, run, its result handed back. */
	private static void signIn(Activity activity) {
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SignInActivity.class.getName(), request.intent.getComponent().getClassName());
		SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, request.intent).setup().get();
		shadowOf(activity).receiveResult(request.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
	}

	private JSONObject storedBackup() throws Exception {
		byte[] gz = Files.readAllBytes(new File(storage.getRoot(), "backups/local-user.json.gz").toPath());
		return new JSONObject(MyHelpers.gunzipToString(gz));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
