package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import host.server.AppServers;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@RunWith(RobolectricTestRunner.class)
public class TopActivityAppDataTest {
	@Before
	public void startServers() {
		AppServers.start();
	}

	/** The top screen of a returning player, as the splash screen opens it. */
	static ActivityController<TopActivity> openTop() {
		// Not the first start: the app has run before and the player has coins.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("first", "false").commit();
		ActivityController<TopActivity> top = Robolectric.buildActivity(TopActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TopActivity.class)).create();
		GameUser.getInstance().addCoins(100, "test");
		top.start().postCreate(null).resume().visible().windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The screen's first start also fetches the season's campaign: its downloads finish here,
		// so that none runs on into the next test.
		SharedPreferences campaign = top.get().getSharedPreferences("campaign_settings", 0);
		HelpActivityTest.await(() -> campaign.contains("campaignKey2"));
		return top;
	}

	@Test
	public void theDaysAppDataSetsTimingsNoticesAndNotifications() {
		TopActivity top = openTop().get();
		// The fetch runs once a day per process; the debug menu's redo starts the day over.
		TopActivity.clearSavedState();
		SharedPreferences prefs = MyHelpers.getPrefs();
		HelpActivityTest.await(() -> prefs.contains("interstitialAdFirstSec"));

		assertEquals(180, prefs.getLong("interstitialAdFirstSec", 0));
		assertEquals(120, prefs.getLong("interstitialAdSec", 0));
		assertEquals(180, GameUser.getInstance().interstitialAdFirstSec);
		assertEquals("3,10,30", prefs.getString("nm.ccp", null));
		assertFalse(GameUser.getInstance().isFreeEventActive());
		// The notification schedule follows, on the request's thread.
		AlarmManager alarms = (AlarmManager) top.getSystemService(Context.ALARM_SERVICE);
		HelpActivityTest.await(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());

		// The notices arrive with the data, and the next day's fetch shows the new one.
		TopActivity.clearSavedState();
		HelpActivityTest.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Thank you for playing Solitaire. New card designs are in the gallery.",
				((TextView) notice.findViewById(android.R.id.message)).getText().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent design = shadowOf(top).getNextStartedActivity();
		assertEquals(OptionsDesignActivity.class.getName(), design.getComponent().getClassName());
	}
}
