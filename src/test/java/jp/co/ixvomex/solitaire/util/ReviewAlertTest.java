/*
 * Checks the store prompt that the play screen shows after clears: none for the first seven
 * clears, the prompt on the eighth, and its first item opening the app's store page. After that
 * choice, twenty more clears bring no further prompt.
 */
package jp.co.ixvomex.solitaire.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import host.GdxDriver;
import host.server.AppServers;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;

/**
 * The review prompt that the play screen shows after clears.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewAlertTest {
	@Before
	public void servers() {
		AppServers.start();
		ShadowAlertDialog.reset();
	}

	@Test
	public void theEighthClearAsksForAReviewThatOpensTheStore() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaySolitaireActivity.class);
		intent.putExtra("gameId", "1");
		intent.putExtra("newGame", true);
		PlaySolitaireActivity play = Robolectric.buildActivity(PlaySolitaireActivity.class, intent).setup().get();
		// One second of frames on a 720 x 1280 surface lets the game start; alerts from startup
		// are then cleared so only those caused by clears are counted.
		new GdxDriver(play).surface(720, 1280).run(1);
		ShadowAlertDialog.reset();
		for (int clear = 1; clear < 8; clear++) {
			play.onGameClear();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		play.onGameClear();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enjoying the game?", shadowOf(ask).getTitle().toString());
		// Item 0 is the choice that starts the store intent with the app's market URI.
		shadowOf(ask).clickOnItem(0);
		Intent store = shadowOf(play).getNextStartedActivity();
		assertEquals("market://details?id=jp.co.ixvomex.solitaire", store.getDataString());
		ShadowAlertDialog.reset();
		// Once the store choice was made, no number of further clears asks again.
		for (int clear = 1; clear <= 20; clear++) {
			play.onGameClear();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
