package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import host.server.AppServers;
import jp.co.ixvomex.ad.util.FileDownloader;
import jp.co.ixvomex.awapi.ServerReplies;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@RunWith(RobolectricTestRunner.class)
public class TopActivityAppDataTest {
	@Before
	public void startServers() {
		AppServers.start();
	}

	/**
	 * The top screen of a returning player, as the splash screen opens it, once it has the focus
	 * and its first-start downloads (the season's campaign) have finished, so that none runs on
	 * into the next test.
	 */
	static ActivityController<TopActivity> openTop() {
		// A top screen of an earlier test may still be downloading its campaign, whose files would
		// go where the current screen keeps them: those downloads end first.
		ServerReplies.await(() -> FileDownloader.runningCount <= 0);
		AppStart.idle(500);
		SystemClock.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		ActivityController<TopActivity> top = AppStart.topScreen(AppStart.RETURNING_USER).windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		SharedPreferences campaign = top.get().getSharedPreferences("campaign_settings", 0);
		// The settings' thread stores the day of the download last, the images' end the key.
		ServerReplies.await(() -> campaign.contains("campaignKey2") && campaign.contains("campaignPrevDate"));
		return top;
	}

	@Test
	public void theDaysAppDataSetsTimingsNoticesAndNotifications() {
		// The day's first focus of the top screen fetches the app data.
		TopActivity top = openTop().get();
		SharedPreferences prefs = MyHelpers.getPrefs();
		ServerReplies.await(() -> prefs.contains("interstitialAdFirstSec"));

		assertEquals(180, prefs.getLong("interstitialAdFirstSec", 0));
		assertEquals(120, prefs.getLong("interstitialAdSec", 0));
		assertEquals(180, GameUser.getInstance().interstitialAdFirstSec);
		assertEquals("3,10,30", prefs.getString("nm.ccp", null));
		assertFalse(GameUser.getInstance().isFreeEventActive());
		// The notification schedule follows, on the request's thread.
		AlarmManager alarms = (AlarmManager) top.getSystemService(Context.ALARM_SERVICE);
		ServerReplies.await(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());

		// The notices arrive with the data, and the next check shows the new one: here the debug
		// menu's redo of the day's notices.
		prefs.edit().remove("nm.ccp").commit();
		TopActivity.clearSavedState();
		ServerReplies.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		// That fetch's reply is in too, so that none runs on into the next test.
		ServerReplies.await(() -> prefs.contains("nm.ccp"));
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Thank you for playing Solitaire. New card designs are in the gallery.",
				((TextView) notice.findViewById(android.R.id.message)).getText().toString());
	}
}
