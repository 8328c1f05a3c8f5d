/*
 * Checks where the splash screen sends the user, and what it leaves behind. Each test seeds stored
 * state through a setup Runnable passed to AppStart.splash, then reads the Intent returned by
 * AppStart.route. A new install goes to the top screen, and the asset database has been copied. A
 * returning user with a saved game goes to the play screen, and the saved Bundle is handed over. A
 * first launch drops a leftover save. A free design past its limit date is deleted and reported
 * through an "alert" extra, which the top screen then shows as a dialog.
 */
package jp.co.ixvomex.solitaire.activities;

import static jp.co.ixvomex.solitaire.activities.AppStart.NEW_INSTALL;
import static jp.co.ixvomex.solitaire.activities.AppStart.RETURNING_USER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A game left in the play screen, as it saves it when the app goes away. */
	private static final Runnable SAVED_GAME = () -> {
		Bundle state = new Bundle();
		state.putString("GDX", "klondike in progress");
		// Both saved-game tests check that a file named playingInfoS in the files directory is
		// gone after routing, so they depend on this name and the "GDX" key.
		MyHelpers.saveBundle("playingInfoS", state);
	};

	@Test
	public void theLauncherOpensTheTopScreenOverTheCopiedDatabase() {
		SplashActivity splash = AppStart.splash(NEW_INSTALL);
		Intent next = AppStart.route(splash);

		assertEquals(TopActivity.class.getName(), next.getComponent().getClassName());
		// A fresh install has no expired designs to report, so no alert array is passed on.
		assertNull(next.getStringArrayExtra("alert"));
		assertTrue(splash.isFinishing());
		// The asset database is copied where the app's databases live, and opens with its tables.
		File db = app.getDatabasePath("solitaire_75.db");
		// The database is opened read-only, so the check cannot change the copied file.
		SQLiteDatabase opened = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Counts the sqlite_master rows matching the two table names: 2 means both tables exist.
		// The cursor closes before the finally block closes the database.
		try (Cursor tables = opened.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('winning_cache','winning_data')", null)) {
			assertEquals(2, tables.getCount());
		} finally {
			opened.close();
		}
	}

	@Test
	public void aSavedGameResumesInThePlayScreen() {
		// The saved game is resumed only for a returning user. The same save without
		// RETURNING_USER is discarded, as the next test shows.
		SplashActivity splash = AppStart.splash(() -> {
			RETURNING_USER.run();
			SAVED_GAME.run();
		});
		Intent next = AppStart.route(splash);

		assertEquals(PlaySolitaireActivity.class.getName(), next.getComponent().getClassName());
		// The play screen must get the game id that GameOptions holds as current.
		assertEquals(GameOptions.getInstance().currentGameId, next.getStringExtra("gameId"));
		// The saved state is handed over through the static savedGameState, not through the
		// Intent.
		assertEquals("klondike in progress", PlaySolitaireActivity.savedGameState.getString("GDX"));
		// Resumed once: the saved game is gone from the files, and play counts as stopped.
		assertFalse(new File(app.getFilesDir(), "playingInfoS").exists());
		assertTrue(MyHelpers.getPrefs().getBoolean("stopPlay", false));
	}

	@Test
	public void theFirstLaunchDropsALeftOverSavedGame() {
		// Only the save is seeded here, with no returning-user state, so the launch counts as a
		// first launch.
		SplashActivity splash = AppStart.splash(SAVED_GAME);
		Intent next = AppStart.route(splash);

		assertEquals(TopActivity.class.getName(), next.getComponent().getClassName());
		assertNull(PlaySolitaireActivity.savedGameState);
		assertFalse(new File(app.getFilesDir(), "playingInfoS").exists());
	}

	@Test
	public void anExpiredDesignIsRemovedAndTheTopScreenSaysSo() throws Exception {
		SplashActivity splash = AppStart.splash(() -> {
			RETURNING_USER.run();
			// Two free card backs: one whose limit date was yesterday, one whose limit is today.
			String items = "{\"0\":{\"t\":\"cb\",\"k\":\"cb_autumn\",\"n\":\"Autumn Leaves\",\"l\":\"" + day(-1) + "\"},"
					+ "\"1\":{\"t\":\"cb\",\"k\":\"cb_winter\",\"n\":\"Winter Night\",\"l\":\"" + day(0) + "\"}}";
			// Items are a JSON object keyed "0", "1", … where "l" is the limit date. Only
			// yesterday's limit should count as expired, so a design is still valid on its limit
			// day.
			app.getSharedPreferences("pref", 0).edit().putString("di.all", items).commit();
			// Real files are written so the test can check that only the expired design's file is
			// deleted.
			write("cb_autumn.png");
			write("cb_winter.png");
		});
		Intent next = AppStart.route(splash);

		String title = app.getString(R.string.title_dialog_checkFree);
		// The message is the second string, then one line per expired design name. With one
		// expired item it ends in "\nAutumn Leaves".
		String message = app.getString(R.string.title_dialog_checkFree2) + "\nAutumn Leaves";
		assertEquals(TopActivity.class.getName(), next.getComponent().getClassName());
		assertArrayEquals(new String[]{title, message}, next.getStringArrayExtra("alert"));
		// Only yesterday's design is gone, with its file and from the stored list.
		assertEquals(1, GameUser.getInstance().items.size());
		assertEquals("cb_winter", GameUser.getInstance().items.get(0).lookup("k"));
		assertFalse(new File(app.getFilesDir(), "cb_autumn.png").exists());
		assertTrue(new File(app.getFilesDir(), "cb_winter.png").exists());
		assertFalse(MyHelpers.getPrefs().getString("di.all", "").contains("cb_autumn"));

		// The top screen is built from the routed Intent to prove that it turns the alert extra
		// into a showing dialog.
		Robolectric.buildActivity(TopActivity.class, next).setup();
		// Lets the main looper run, so that a dialog posted during setup is showing.
		AppStart.idle(100);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		assertTrue(alert.isShowing());
		assertEquals(title, shadowOf(alert).getTitle().toString());
		assertEquals(message, ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
	}

	/**
	 * Formats today plus offset days as yyyy/MM/dd. Calendar.add rolls over month and year ends.
	 * The month gets +1 because Calendar months start at 0, so January prints as 01. Locale.US
	 * keeps the digits ASCII.
	 */
	private static String day(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, offset);
		return String.format(Locale.US, "%04d/%02d/%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
	}

	/**
	 * Writes a one-byte private file (mode 0 is MODE_PRIVATE), since only its existence is
	 * checked. Any I/O failure becomes an AssertionError so the test fails.
	 */
	private void write(String name) {
		try (FileOutputStream out = app.openFileOutput(name, 0)) {
			out.write(1);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
