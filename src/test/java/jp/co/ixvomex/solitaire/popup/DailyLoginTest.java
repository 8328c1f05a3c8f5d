package jp.co.ixvomex.solitaire.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.server.AppServers;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.TopActivity;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

@RunWith(RobolectricTestRunner.class)
public class DailyLoginTest {
	@Before
	public void servers() {
		AppServers.start();
		PopupHelpers.clearState();
	}

	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
	}

	@Test
	public void theFirstDayStampsAndGivesItsCoins() {
		TopActivity top = Robolectric.buildActivity(TopActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		System.out.println("POPUP at start " + PopupHelpers.current);
		PopupHelpers.dismiss();
		GameUser user = GameUser.getInstance();
		user.loadFromPreferences();
		long before = user.ocoin;
		DailyLogin login = new DailyLogin();
		login.campaign = new MyListItem();
		boolean[] ready = {false};
		boolean[] done = {false};
		login.fetchCampaign(() -> ready[0] = true, () -> System.out.println("CLEARED"));
		waitFor(() -> ready[0]);
		System.out.println("items " + login.items.size() + " cnt " + MyHelpers.getPrefs().getInt("app.dl.cnt", -1));
		new DailyLogin$1(login, () -> done[0] = true).run();
		ViewGroup popup = (ViewGroup) PopupHelpers.current.window.getContentView();
		System.out.println("INFO " + ((TextView) popup.findViewById(R.id.ui_text_general_scroll_area_10)).getText());
		popup.findViewById(R.id.ui_button_b_screen_under).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		System.out.println("POPUP now " + PopupHelpers.current + " cnt " + MyHelpers.getPrefs().getInt("app.dl.cnt", -1));
		ViewGroup reward = (ViewGroup) PopupHelpers.current.window.getContentView();
		System.out.println("REWARD " + ((TextView) reward.findViewById(R.id.reward_text)).getText() + " next " + ((TextView) reward.findViewById(R.id.daily_item_text_left)).getText());
		reward.findViewById(R.id.ui_button_h).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		System.out.println("COINS " + user.ocoin + " before " + before + " done " + done[0] + " popup " + PopupHelpers.current);
		assertEquals(before + 10, user.ocoin);
		assertTrue(done[0]);

		// day 2: a card back
		done[0] = false;
		new DailyLogin$1(login, () -> done[0] = true).run();
		popup = (ViewGroup) PopupHelpers.current.window.getContentView();
		popup.findViewById(R.id.ui_button_b_screen_under).performClick();
		waitFor(() -> PopupHelpers.current != null && PopupHelpers.current.window.getContentView().findViewById(R.id.ui_button_h) != null);
		reward = (ViewGroup) PopupHelpers.current.window.getContentView();
		System.out.println("REWARD2 " + ((TextView) reward.findViewById(R.id.reward_text)).getText());
		System.out.println("ITEM " + user.findItemByKey("cb_red"));
		reward.findViewById(R.id.ui_button_h).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		System.out.println("done " + done[0] + " cnt " + MyHelpers.getPrefs().getInt("app.dl.cnt", -1));
	}
}
