/*
 * Drives the design settings screen under Robolectric and checks the results. Each test starts the
 * top screen, opens the design screen from the intent its Settings button starts, then presses
 * type tabs, grid cells, the edit button and dialog buttons. It checks the activity's designItems
 * and selectedIndex, what GameOptions and GameUser read back afterwards, and which image files
 * remain in the files directory. The helpers idle the main looper after each action so posted work
 * has run before the asserts. Own photos come in by registering a generated PNG under a content
 * URI and returning that URI as the picker's result.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The design tab, opened from the top screen's Settings button: the type tabs list the owned
 * items, a tapped item becomes the design of the current mode, edit mode deletes items and own
 * photos, and own photos come in through the document picker.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsDesignActivityTest {
	/**
	 * The top screen is rebuilt before each test, and openDesign clicks its Settings button. Some
	 * tests also use it for its files directory and application before the design screen exists.
	 */
	private TopActivity top;

	@Before
	public void startApp() {
		top = SettingsTestSupport.startTop();
	}

	/**
	 * Builds the design activity from the intent the top screen actually started, so it receives
	 * whatever extras top puts there. setup().visible() runs it up to resume and attaches its
	 * window so clicks reach views. Calling this again creates a fresh instance, which tests use
	 * to check what a second visit restores.
	 */
	private OptionsDesignActivity openDesign() {
		top.findViewById(R.id.settings).performClick();
		Intent intent = shadowOf(top).getNextStartedActivity();
		assertEquals(OptionsDesignActivity.class.getName(), intent.getComponent().getClassName());
		OptionsDesignActivity activity = Robolectric.buildActivity(OptionsDesignActivity.class, intent).setup().visible().get();
		SettingsTestSupport.idle();
		return activity;
	}

	/**
	 * Resets the shared instance and hands it back. aFourthCardBackPhotoIsRefused writes a
	 * preference, calls this, and the design screen then sees three photos. So a read after this
	 * reflects the stored preferences, and asserts on it prove that an action was saved.
	 */
	private static GameOptions reloaded() {
		GameOptions.getInstance().reset();
		return GameOptions.getInstance();
	}

	/** A tap on a grid cell; taps closer than 350 ms (the real clock) are dropped as double taps. */
	private static void tap(OptionsDesignActivity activity, int gridId, int position) {
		try {
			// Sleeping 400 ms on the real clock keeps a margin over the 350 ms window. Without it,
			// a second tap in the same test would be dropped and its assert would fail.
			Thread.sleep(400);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		GridView grid = activity.findViewById(gridId);
		// A null view goes straight to the grid's item click listener with the position and that
		// cell's id, with no touch events.
		grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
		SettingsTestSupport.idle();
	}

	/**
	 * Linear scan that returns -1 when no item has the key. Calling equals on the key side also
	 * copes with the trailing cell, whose "k" is null.
	 */
	private static int indexOfKey(OptionsDesignActivity activity, String key) {
		for (int i = 0; i < activity.designItems.size(); i++) {
			if (key.equals(activity.designItems.get(i).lookup("k"))) return i;
		}
		return -1;
	}

	/**
	 * Keeps nulls and the order of the items, so toString gives for example "[ps_cb_1, ps_cb_7,
	 * cb_blue, null]". The final null is the cell that opens the gallery (see
	 * galleryOpensOnTheCurrentType).
	 */
	private static ArrayList<String> keys(ArrayList<MyListItem> items) {
		ArrayList<String> keys = new ArrayList<>();
		for (MyListItem item : items) keys.add(item.lookup("k"));
		return keys;
	}

	private static void confirm() {
		// Fails if the latest alert dialog is not showing, so an action that should have asked for
		// confirmation and did not is caught here instead of a stale dialog being pressed.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		SettingsTestSupport.idle();
	}

	/** The picker returns a picture that a content provider serves, as the document picker does. */
	private static void pickPhoto(OptionsDesignActivity activity, int width, int height) {
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());
		// Appending the current uptime gives picks made at different moments their own URIs.
		Uri uri = Uri.parse("content://com.example.photos/photo/" + SystemClock.uptimeMillis());
		// The shadow content resolver serves the PNG bytes for that URI. Width and height set the
		// picture's shape, for example 640x360 for a landscape background.
		shadowOf(activity.getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(SettingsTestSupport.png(width, height, 0x3366cc)));
		// Delivering RESULT_OK with the URI as the data runs the activity's result handling as if
		// the picker had returned.
		shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
		SettingsTestSupport.idle();
	}

	@Test
	public void typeTabsListTheOwnedItemsAndReopenOnTheLastOne() throws Exception {
		SettingsTestSupport.own("cb", "cb_blue", "cb_blue.png", "cb_blue_th.png");
		OptionsDesignActivity activity = openDesign();
		assertTrue(activity.findViewById(R.id.type_set).isSelected());
		// On a first visit the set tab is selected and lists one preset plus the gallery cell.
		assertEquals("[ps_set_1, null]", keys(activity.designItems).toString());

		activity.findViewById(R.id.type_cb).performClick();

		assertTrue(activity.findViewById(R.id.type_cb).isSelected());
		assertFalse(activity.findViewById(R.id.type_set).isSelected());
		// Card backs list their two presets, then owned items such as cb_blue, then the gallery
		// cell, which is why the adapter count below is 4.
		assertEquals("[ps_cb_1, ps_cb_7, cb_blue, null]", keys(activity.designItems).toString());
		// Index 0 is ps_cb_1, the light-mode card back in use before any choice. The later tests
		// show the defaults are ps_cb_1 for light and ps_cb_7 for dark.
		assertEquals(0, activity.selectedIndex);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cb_photo_section).getVisibility());
		assertEquals(4, ((GridView) activity.findViewById(R.id.listView)).getAdapter().getCount());

		activity.findViewById(R.id.type_bg).performClick();
		assertEquals("[ps_bg_2, ps_bg_8, null]", keys(activity.designItems).toString());
		assertEquals(View.GONE, activity.findViewById(R.id.cb_photo_section).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_photo_section).getVisibility());

		// A second visit opens on bg, the type last viewed, not on set.
		OptionsDesignActivity again = openDesign();
		assertTrue(again.findViewById(R.id.type_bg).isSelected());
	}

	@Test
	public void aTappedItemBecomesTheDesignOfTheCurrentModeOnly() throws Exception {
		SettingsTestSupport.own("cb", "cb_blue", "cb_blue.png", "cb_blue_th.png");
		OptionsDesignActivity activity = openDesign();
		activity.findViewById(R.id.type_cb).performClick();

		tap(activity, R.id.listView, indexOfKey(activity, "cb_blue"));

		assertEquals(indexOfKey(activity, "cb_blue"), activity.selectedIndex);
		GameOptions options = reloaded();
		// An owned item is stored by its image file name, cb_blue.png, while a preset is stored by
		// its key. The dark value stays at its default, ps_cb_7.
		assertEquals("cb_blue.png", options.getCardBackFor(false));
		assertEquals("ps_cb_7", options.getCardBackFor(true));

		// In dark mode the same tab sets the dark value and leaves the light one.
		MyHelpers.putBooleanPref("options_darkMode", true);
		// Reloading makes GameOptions see dark mode before the screen is opened again. The
		// highlighted cell is then the dark value, ps_cb_7.
		reloaded();
		activity = openDesign();
		assertEquals(indexOfKey(activity, "ps_cb_7"), activity.selectedIndex);
		tap(activity, R.id.listView, indexOfKey(activity, "ps_cb_1"));

		options = reloaded();
		assertEquals("ps_cb_1", options.getCardBackFor(true));
		assertEquals("cb_blue.png", options.getCardBackFor(false));
	}

	@Test
	public void editModeDeletesAnOwnedItemButNotTheSelectedOrAPreset() throws Exception {
		SettingsTestSupport.own("cb", "cb_blue", "cb_blue.png", "cb_blue_th.png");
		SettingsTestSupport.own("cb", "cb_red", "cb_red.png", "cb_red_th.png");
		OptionsDesignActivity activity = openDesign();
		activity.findViewById(R.id.type_cb).performClick();
		// Selecting cb_blue first puts it in use, so the edit-mode taps below can show that an
		// item in use is kept.
		tap(activity, R.id.listView, indexOfKey(activity, "cb_blue"));
		activity.findViewById(R.id.edit_button).performClick();
		assertTrue(activity.editMode);
		// Edit mode disables toolbarTheme1 until edit mode is left again.
		assertFalse(activity.findViewById(R.id.toolbarTheme1).isEnabled());

		// Tapping the selected item and a preset must open no dialog, so the latest dialog stays
		// the same object.
		Dialog before = ShadowDialog.getLatestDialog();
		tap(activity, R.id.listView, indexOfKey(activity, "cb_blue"));
		tap(activity, R.id.listView, indexOfKey(activity, "ps_cb_7"));
		assertSame(before, ShadowDialog.getLatestDialog());

		tap(activity, R.id.listView, indexOfKey(activity, "cb_red"));
		confirm();

		// cb_red came after cb_blue, so removing it leaves cb_blue at index 2 and selectedIndex
		// needs no shift.
		assertEquals("[ps_cb_1, ps_cb_7, cb_blue, null]", keys(activity.designItems).toString());
		assertEquals(indexOfKey(activity, "cb_blue"), activity.selectedIndex);
		// Deletion removes both the image and its thumbnail, and the owned list that GameUser
		// reloads from preferences no longer has cb_red.
		assertFalse(new File(activity.getFilesDir(), "cb_red.png").exists());
		assertFalse(new File(activity.getFilesDir(), "cb_red_th.png").exists());
		GameUser.getInstance().loadFromPreferences();
		assertEquals("[ps_cb_1, ps_cb_7, cb_blue]", keys(GameUser.getInstance().getItemsByType("cb")).toString());

		activity.findViewById(R.id.edit_button).performClick();
		assertFalse(activity.editMode);
		assertTrue(activity.findViewById(R.id.toolbarTheme1).isEnabled());
	}

	@Test
	public void deletingTheItemTheOtherModeUsesAsksAgainAndResetsThatMode() throws Exception {
		SettingsTestSupport.own("cb", "cb_blue", "cb_blue.png", "cb_blue_th.png");
		SettingsTestSupport.own("cb", "cb_red", "cb_red.png", "cb_red_th.png");
		// Dark mode is given cb_red while the screen opens in light mode, so deleting cb_red hits
		// the value of the mode not shown.
		GameOptions.getInstance().setCardBackFor("cb_red.png", -1, true);
		OptionsDesignActivity activity = openDesign();
		activity.findViewById(R.id.type_cb).performClick();
		activity.findViewById(R.id.edit_button).performClick();

		tap(activity, R.id.listView, indexOfKey(activity, "cb_red"));
		confirm();
		// The first confirm only leads to a second alert that names the dark-mode use. The file is
		// still there until that alert is confirmed as well.
		AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.delete_in_use_dark), shadowOf(second).getMessage().toString());
		assertTrue(new File(activity.getFilesDir(), "cb_red.png").exists());
		confirm();

		assertFalse(new File(activity.getFilesDir(), "cb_red.png").exists());
		GameOptions options = reloaded();
		// After the second confirm, dark falls back to its default ps_cb_7 and light keeps
		// ps_cb_1.
		assertEquals("ps_cb_7", options.getCardBackFor(true));
		assertEquals("ps_cb_1", options.getCardBackFor(false));
	}

	@Test
	public void ownCardBackPhotosComeFromThePickerAndEditModeDeletesThem() throws Exception {
		OptionsDesignActivity activity = openDesign();
		activity.findViewById(R.id.type_cb).performClick();

		tap(activity, R.id.cardbacks, 0);
		// The first photo cell asks for READ_EXTERNAL_STORAGE before any picker opens.
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// The grant is recorded on the shadow application, and the callback is then called
		// directly with request code 901 and result 0, which is PackageManager.PERMISSION_GRANTED.
		// After that the picker has been started.
		activity.onRequestPermissionsResult(901, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {0});
		pickPhoto(activity, 300, 450);
		// While a photo is in use, no preset or owned grid cell is selected, so selectedIndex is
		// -1.
		assertEquals(-1, activity.selectedIndex);
		tap(activity, R.id.cardbacks, 1);
		pickPhoto(activity, 200, 300);

		GameOptions options = reloaded();
		// Photos are saved as my_cardback_N.png in the order picked. Index 1 means the last one
		// picked is in use, and getCardBack is null because a photo replaces the item.
		assertEquals("[my_cardback_0.png, my_cardback_1.png]", options.mpCardBacks.toString());
		assertEquals(1, options.getCardBackIdx());
		assertNull(options.getCardBack());
		assertTrue(new File(activity.getFilesDir(), "my_cardback_0.png").exists());

		activity = openDesign();
		activity.findViewById(R.id.edit_button).performClick();
		Dialog before = ShadowDialog.getLatestDialog();
		tap(activity, R.id.cardbacks, 1);
		// In edit mode, tapping the photo in use (index 1) asks nothing.
		assertSame(before, ShadowDialog.getLatestDialog());
		tap(activity, R.id.cardbacks, 0);
		confirm();

		assertFalse(new File(activity.getFilesDir(), "my_cardback_0.png").exists());
		// One photo is left, plus the cell after it that adds a photo, which gives a count of 2.
		assertEquals(2, ((GridView) activity.findViewById(R.id.cardbacks)).getAdapter().getCount());
		options = reloaded();
		assertEquals("[my_cardback_1.png]", options.mpCardBacks.toString());
		// Removing entry 0 moves the in-use index from 1 to 0, so it still points at
		// my_cardback_1.png.
		assertEquals(0, options.getCardBackIdx());
	}

	@Test
	public void aFourthCardBackPhotoIsRefused() throws Exception {
		// Three photo files and the options_mpcb list naming them fill the card back slots.
		// Reloading makes GameOptions read that list.
		for (int i = 0; i < 3; i++) {
			Files.write(new File(top.getFilesDir(), "my_cardback_" + i + ".png").toPath(), SettingsTestSupport.png(100, 150, 0));
		}
		MyHelpers.putStringPref("options_mpcb", "my_cardback_0.png,my_cardback_1.png,my_cardback_2.png");
		reloaded();
		OptionsDesignActivity activity = openDesign();
		activity.findViewById(R.id.type_cb).performClick();

		// Position 3 is the add cell after the three photos. It shows the limit message, and the
		// test checks that it neither asks for the permission nor opens the picker.
		tap(activity, R.id.cardbacks, 3);

		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.limit_message), shadowOf(alert).getMessage().toString());
		assertNull(shadowOf(activity).getLastRequestedPermission());
		ShadowActivity.IntentForResult last = shadowOf(activity).getNextStartedActivityForResult();
		assertFalse(last != null && Intent.ACTION_OPEN_DOCUMENT.equals(last.intent.getAction()));
	}

	@Test
	public void ownBackgroundPhotosPerOrientationAndDeletingShiftsTheChoice() throws Exception {
		// Granting the permission up front lets each photo tap go straight to the picker.
		shadowOf(top.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		OptionsDesignActivity activity = openDesign();
		activity.findViewById(R.id.type_bg).performClick();

		tap(activity, R.id.bg_photos_land, 0);
		pickPhoto(activity, 640, 360);
		tap(activity, R.id.bg_photos, 0);
		pickPhoto(activity, 360, 640);
		tap(activity, R.id.bg_photos, 1);
		pickPhoto(activity, 360, 640);
		assertTrue(GameOptions.getInstance().autoPlayEnabled);

		GameOptions options = reloaded();
		assertEquals("[my_back_p_0.png, my_back_p_1.png]", options.mpBgImages.toString());
		assertEquals("[my_back_l_0.png]", options.mpBgLandscapes.toString());
		// The last portrait pick (index 1) and the only landscape pick (index 0) are the ones in
		// use.
		assertEquals(1, options.portraitPhotoIndex());
		assertEquals(0, options.landscapePhotoIndex());

		activity = openDesign();
		// The second visit opens on bg, and a photo is in use there, so no grid cell is selected.
		assertEquals(-1, activity.selectedIndex);
		activity.findViewById(R.id.edit_button).performClick();
		tap(activity, R.id.bg_photos, 0);
		confirm();

		assertFalse(new File(activity.getFilesDir(), "my_back_p_0.png").exists());
		options = reloaded();
		assertEquals("[my_back_p_1.png]", options.mpBgImages.toString());
		// Deleting portrait 0 shifts the portrait index from 1 to 0, so it stays on
		// my_back_p_1.png. The landscape index is untouched.
		assertEquals(0, options.portraitPhotoIndex());
		assertEquals(0, options.landscapePhotoIndex());
	}

	@Test
	public void galleryOpensOnTheCurrentType() {
		OptionsDesignActivity activity = openDesign();
		activity.findViewById(R.id.type_bg).performClick();

		// The last cell is the gallery cell, and the gallery is told which type to show through
		// the "to" extra.
		tap(activity, R.id.listView, activity.designItems.size() - 1);

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("bg", intent.getStringExtra("to"));
	}

	@Test
	public void coachShowsOnTheFirstVisitAndClosesOnTapAndBackCloses() {
		OptionsDesignActivity activity = openDesign();
		View coach = activity.findViewById(R.id.design_coach_text);
		assertTrue(coach.isShown());

		((View) coach.getParent()).performClick();

		assertNull(activity.findViewById(R.id.design_coach_text));
		activity.onClickBack(null);
		assertTrue(activity.isFinishing());
		// The coach is shown on the first visit only, so the next visit has none.
		assertNull(openDesign().findViewById(R.id.design_coach_text));
	}

	@Test
	public void aFlickMovesToTheNeighbouringType() {
		OptionsDesignActivity activity = openDesign();
		activity.findViewById(R.id.type_cf).performClick();
		View scroll = activity.findViewById(R.id.scrollView);

		// A rightward flick from cf selects the tab before it, set. Two leftward flicks from set
		// pass cf and reach cb.
		flick(scroll, 100, 300);
		assertTrue(activity.findViewById(R.id.type_set).isSelected());
		flick(scroll, 300, 100);
		flick(scroll, 300, 100);
		assertTrue(activity.findViewById(R.id.type_cb).isSelected());
		// No card backs are owned in this test, so cb lists its two presets and the gallery cell.
		assertEquals("[ps_cb_1, ps_cb_7, null]", keys(activity.designItems).toString());
	}

	private static void flick(View view, float fromX, float toX) {
		// Down, two moves 20 ms apart, then up at 60 ms: 200 px sideways against 2 px down, so the
		// scroll view sees a fast horizontal swipe.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 201, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, 202, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 202, 0));
	}
}
