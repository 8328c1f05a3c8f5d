package jp.co.ixvomex.solitaire.activities;

import static jp.co.ixvomex.solitaire.activities.AppStart.RETURNING_USER;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Downloaded designs whose files did not come back with a restore of the settings: set aside, and
 * the user told so on the top screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DesignReloadTest {
	private static final String PRESETS = "\"0\":{\"t\":\"set\",\"ps\":\"1\",\"k\":\"ps_set_1\"},"
			+ "\"1\":{\"t\":\"cf\",\"ps\":\"1\",\"k\":\"ps_cf_1\"},\"2\":{\"t\":\"cb\",\"ps\":\"1\",\"k\":\"ps_cb_1\"},"
			+ "\"3\":{\"t\":\"bg\",\"ps\":\"1\",\"k\":\"ps_bg_2\"},\"4\":{\"t\":\"cf\",\"ps\":\"1\",\"k\":\"ps_cf_3\"},"
			+ "\"5\":{\"t\":\"cb\",\"ps\":\"1\",\"k\":\"ps_cb_7\"},\"6\":{\"t\":\"bg\",\"ps\":\"1\",\"k\":\"ps_bg_8\"}";

	@Test
	public void aDesignWhoseFileIsMissingIsSetAsideWithANotice() {
		TopActivity top = AppStart.top(() -> {
			RETURNING_USER.run();
			// The settings came back from a backup with a bought card back, but not its image.
			RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit()
					.putString("di.all", "{" + PRESETS + ",\"7\":{\"t\":\"cb\",\"k\":\"cb_12\"}}").commit();
			// The options are loaded at the start with the user's items as stored.
			forgetUser();
		});
		AppStart.idle(100);

		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(top.getString(R.string.confirm_title), shadowOf(notice).getTitle().toString());
		assertEquals(top.getString(R.string.corrupted_itemsmessage_reload), shadowOf(notice).getMessage().toString());
		MyListItem cardBack = GameUser.getInstance().findItemByKey("cb_12");
		assertEquals("r", cardBack.lookup("r"));
		assertEquals(List.of("ps_cb_1", "ps_cb_7"), keys(GameUser.getInstance().getItemsByType("cb")));
	}

	private static List<String> keys(ArrayList<MyListItem> items) {
		List<String> keys = new ArrayList<>();
		for (MyListItem item : items) {
			keys.add(item.lookup("k"));
		}
		return keys;
	}

	/** No user loaded yet, as at a process start. */
	private static void forgetUser() {
		try {
			Field instance = GameUser.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
