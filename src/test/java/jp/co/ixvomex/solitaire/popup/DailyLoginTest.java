/*
 * Checks the daily login popups on the gallery screen: the stamp card, the reward popup that
 * follows a claim, and what a claim stores. Each test starts with the local servers, no popup, a
 * fresh user and a DailyLogin whose campaign was fetched into an initially empty item. The tests
 * then set dayIndex by hand to choose the day being claimed. A claim goes through
 * DailyLoginOpenRunnable, the card's ui_button_b_screen_under and the reward popup's ui_button_h.
 * Results are read from the user, the shared preferences ("app.dl.cnt", "app.dl.finish",
 * "app.dl.items") and the app's files directory.
 */
package jp.co.ixvomex.solitaire.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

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
import jp.co.ixvomex.solitaire.activities.GalleryActivityTest;
import jp.co.ixvomex.solitaire.activities.OptionsDesignActivity;
import jp.co.ixvomex.solitaire.common.FreshUser;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

/**
 * The daily login campaign from the gallery server's stand-in (contents/daily_login_campaign.json:
 * 10 coins, the red card back, 30 coins). Nothing in the app creates a DailyLogin, so the tests do
 * what its members imply a caller does: set the campaign it has (an empty one at first), fetch, then
 * open the popup through DailyLoginOpenRunnable.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyLoginTest {
	GalleryActivity screen;
	GameUser user;
	DailyLogin login;
	/**
	 * Set by the close callback that each DailyLoginOpenRunnable is given, so a test can tell that
	 * leaving the reward popup ran it.
	 */
	boolean closed;

	@Before
	public void fetchTheCampaign() {
		AppServers.start();
		PopupHelpers.clearState();
		screen = Robolectric.buildActivity(GalleryActivity.class, new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)).setup().get();
		user = FreshUser.load();
		login = new DailyLogin();
		// An empty item that fetchCampaign fills; theSameCampaignIsNotStartedAgain later reads the
		// "id" this first fetch stored in it.
		login.campaign = new MyListItem();
		boolean[] ready = {false};
		// The fetch ends asynchronously, so the setup blocks on the flag its first callback sets;
		// no second callback is given for this first fetch.
		login.fetchCampaign(() -> ready[0] = true, null);
		GalleryActivityTest.waitFor(() -> ready[0]);
	}

	@After
	public void aNewUser() {
		// Dismissing leaves PopupHelpers.current clear for the next test, and reloading gives it a
		// fresh user again.
		PopupHelpers.dismiss();
		FreshUser.load();
	}

	static ViewGroup popup() {
		// Fails the test at once when no popup is open, instead of a null dereference on the next
		// line.
		assertNotNull(PopupHelpers.current);
		return (ViewGroup) PopupHelpers.current.window.getContentView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	SharedPreferences prefs() {
		return MyHelpers.getPrefs();
	}

	/** Opens the stamp card and takes today's reward; returns the reward popup. */
	ViewGroup claimToday() {
		// Claiming today's stamp from the card replaces the card with the reward popup, recognised
		// below by its ui_button_h.
		new DailyLoginOpenRunnable(login, () -> closed = true).run();
		popup().findViewById(R.id.ui_button_b_screen_under).performClick();
		GalleryActivityTest.waitFor(() -> PopupHelpers.current != null && popup().findViewById(R.id.ui_button_h) != null);
		return popup();
	}

	@Test
	public void todaysStampGivesItsCoins() {
		// Three days in the fetched campaign, and no claim counted yet for a fresh user.
		assertEquals(3, login.items.size());
		assertEquals(0, prefs().getInt("app.dl.cnt", -1));
		new DailyLoginOpenRunnable(login, () -> closed = true).run();
		ViewGroup card = popup();
		ArrayList<View> cells = MyHelpers.findViewsByTag(card, "cell");
		// Cells 0 to 2 stand for the three days and are shown; cell 3 has no day and stays hidden.
		assertEquals(View.VISIBLE, cells.get(2).getVisibility());
		assertEquals(View.INVISIBLE, cells.get(3).getVisibility());
		assertTrue(text(card, R.id.ui_text_general_scroll_area_10).startsWith("Log in every day until "));
		View stamp = cells.get(0).findViewById(R.id.stamp);
		// Today's stamp stays hidden until the claim button is pressed, and is shown once the
		// reward popup is up.
		assertEquals(View.INVISIBLE, stamp.getVisibility());

		card.findViewById(R.id.ui_button_b_screen_under).performClick();
		GalleryActivityTest.waitFor(() -> popup().findViewById(R.id.ui_button_h) != null);
		assertEquals(View.VISIBLE, stamp.getVisibility());
		ViewGroup reward = popup();
		assertEquals("Coins x 10", text(reward, R.id.reward_text));
		assertEquals("Card back: \"Red\"", text(reward, R.id.daily_item_text_left));
		// The claim raises the count from 0 to 1 as soon as the reward popup appears, before it is
		// closed.
		assertEquals(1, prefs().getInt("app.dl.cnt", -1));

		reward.findViewById(R.id.ui_button_h).performClick();
		// The ten coins are credited, and leaving through ui_button_h runs the close callback and
		// clears the popup.
		assertEquals(10, user.ocoin);
		assertTrue(closed);
		assertNull(PopupHelpers.current);
	}

	@Test
	public void anItemDayDownloadsTheItemAndItsLinkOpensTheDesigns() {
		// The second day, as a caller that kept the count ("app.dl.cnt") would set it.
		login.dayIndex = 1;
		// With dayIndex 1 the claim is the card back, which is added to the user's items under
		// "cb_red" with type "cb" and its image saved to cb_red.png.
		ViewGroup reward = claimToday();
		assertEquals("Card back: Red", text(reward, R.id.reward_text));
		MyListItem item = user.findItemByKey("cb_red");
		assertNotNull(item);
		assertEquals("cb", item.lookup("t"));
		assertTrue(screen.getFileStreamPath("cb_red.png").length() > 0);
		// The count after a claim is dayIndex + 1: here 1 + 1 = 2.
		assertEquals(2, prefs().getInt("app.dl.cnt", -1));

		// The item's link leaves for the design options screen and closes the popup the same way
		// the close button does, with no coins given on an item day.
		reward.findViewById(R.id.ui_icon_label_08).performClick();
		assertEquals(OptionsDesignActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(closed);
		assertNull(PopupHelpers.current);
		assertEquals(0, user.ocoin);
	}

	@Test
	public void theLastDayEndsTheCampaign() {
		// Index 2 is the last of the three days.
		login.dayIndex = 2;
		File images = new File(screen.getFilesDir(), "dailyLogin");
		// The fetch saves the campaign's stamp image under files/dailyLogin, and finishing the
		// campaign deletes that folder.
		assertTrue(new File(images, "stamp.png").exists());
		ViewGroup reward = claimToday();
		assertEquals(View.GONE, reward.findViewById(R.id.daily_item_now).getVisibility());
		reward.findViewById(R.id.ui_button_h).performClick();
		assertEquals(30, user.ocoin);
		// After the last claim the campaign is marked finished, its stored item list is removed
		// and 30 coins are credited.
		assertTrue(prefs().getBoolean("app.dl.finish", false));
		assertNull(prefs().getString("app.dl.items", null));
		assertFalse(images.exists());
	}

	@Test
	public void theSameCampaignIsNotStartedAgain() {
		assertEquals("dl1", login.campaign.lookup("id"));
		login.dayIndex = 1;
		// Stores a count of 1 that agrees with dayIndex, so a second fetch has progress on record
		// to keep or reset.
		prefs().edit().putInt("app.dl.cnt", 1).commit();
		boolean[] ready = {false};
		boolean[] cleared = {false};
		// Fetching the same campaign "dl1" again calls only the second callback, and dayIndex and
		// the stored count stay at 1.
		login.fetchCampaign(() -> ready[0] = true, () -> cleared[0] = true);
		GalleryActivityTest.waitFor(() -> cleared[0]);
		assertFalse(ready[0]);
		assertEquals(1, login.dayIndex);
		assertEquals(1, prefs().getInt("app.dl.cnt", -1));
	}
}
