/*
 * Checks the notice that the downloaded app data can carry. fetchAppData downloads that data and
 * hands it to WebAlert.setAppData, which must come before showAlertIfNeeded. The first check shows
 * the notice, and its positive button opens the screen its link names. A second check shows
 * nothing and reports through the callback that no notice was shown.
 */
package jp.co.ixvomex.webalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.solitaire.activities.HelpActivityTest;
import jp.co.ixvomex.solitaire.activities.OptionsDesignActivity;
import jp.co.ixvomex.solitaire.activities.TopActivity;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebAlertTest {
	/** The day's app data from the servers, handed to WebAlert as GameUser's fetch listener hands it. */
	public static void fetchAppData() {
		AWapiRequestDownloader downloader = new AWapiRequestDownloader(new HashMap<String, String>());
		// With a synchronous request the listener runs before requestJson returns, so the app data
		// is set when fetchAppData returns.
		downloader.synchronous = true;
		downloader.requestJson("https://contents.example/common_contents/solitairev/app_data/solitairevAnd.json",
				new HashMap<String, String>(), new AWapiOnRequestResultListener<JSONObject>() {
					@Override
					public void onResponse(int statusCode, JSONObject result) {
						WebAlert.setAppData(result);
					}

					@Override
					public void onError(int errorCode, int statusCode) {
						// A failed download fails the calling test, since every later check needs
						// the data.
						throw new AssertionError("no app data: " + statusCode);
					}
				});
	}

	@Test
	public void theServersNoticeShowsOnceAndItsButtonFollowsItsLink() {
		TopActivity top = HelpActivityTest.startTop();
		fetchAppData();

		// The notice check after the fetch, with the top screen's callback (ShowWebAlertRunnable).
		WebAlert.showAlertIfNeeded(new GameUser.WebAlertCallback());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Welcome", shadowOf(alert).getTitle().toString());
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("Thank you for playing"));
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted on the main looper before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = HelpActivityTest.nextStarted(top);
		assertEquals(OptionsDesignActivity.class.getName(), next.getComponent().getClassName());

		// Shown once: the next check passes straight on.
		final boolean[] shown = {true};
		// The flag starts true, so the false read below only holds if the callback ran and gave
		// false as its second argument.
		WebAlert.showAlertIfNeeded(new MyHelpers.RunnableArgs2() {
			@Override
			public void onCallback(Object link, Object anyShown) {
				shown[0] = (Boolean) anyShown;
			}
		});
		assertFalse(shown[0]);
	}
}
