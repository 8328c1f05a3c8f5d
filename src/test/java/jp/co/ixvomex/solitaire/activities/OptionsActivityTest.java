/*
 * Exercises the options tab, opened from the top screen's Settings button after
 * SettingsTestSupport.useOptionsTab selects that tab. Each test changes one control, then checks
 * the result through reloaded(), which resets the GameOptions singleton so values come from
 * storage rather than from the fields the control just changed in memory. Dialog handlers are
 * called by name through reflection with a null view, checkboxes by click, and sliders by calling
 * their stop-tracking callback, which is where the value is saved.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The options tab, opened from the top screen's Settings button with the options tab chosen: each
 * control stores the option that a fresh load of GameOptions (what the game reads) then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsActivityTest {
	/**
	 * A fresh top screen for each test; openOptions and the coach test start activities from it.
	 */
	private TopActivity top;

	@Before
	public void startApp() {
		top = SettingsTestSupport.startTop();
	}

	private ActivityController<OptionsActivity> openOptions() {
		top.findViewById(R.id.settings).performClick();
		Intent intent = shadowOf(top).getNextStartedActivity();
		// Confirms the Settings button targets OptionsActivity before the screen is built from
		// that same intent; the idle after setup lets posted work finish.
		assertEquals(OptionsActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<OptionsActivity> controller = Robolectric.buildActivity(OptionsActivity.class, intent).setup();
		SettingsTestSupport.idle();
		return controller;
	}

	private static GameOptions reloaded() {
		// reset() makes the singleton read the stored options again, so a value that was only
		// changed in memory would show up as a failure.
		GameOptions.getInstance().reset();
		return GameOptions.getInstance();
	}

	private static void pick(OptionsActivity activity, String handler, int item) throws Exception {
		// Calls the named click handler with a null view, takes the dialog it opened, clicks an
		// item by position, then checks the dialog has closed, so each pick leaves no dialog
		// behind for the next one.
		OptionsActivity.class.getMethod(handler, View.class).invoke(activity, (View) null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		SettingsTestSupport.idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dialogsStoreTheChosenItem() throws Exception {
		SettingsTestSupport.useOptionsTab();
		OptionsActivity activity = openOptions().get();

		// Positions map to stored values: stock item 2 gives 2, score item 1 gives 1, tap mode
		// item 0 gives 0, toolbar item 1 turns topToolbar on, and graphics item 0 stores 1, so a
		// position is not always the stored number.
		pick(activity, "onStockLocateButton", 2);
		pick(activity, "onScoreButton", 1);
		pick(activity, "onTapModeButton", 0);
		pick(activity, "onToolbarButton", 1);
		pick(activity, "onGraphicsButton", 0);

		assertEquals("Left (alternate)", ((TextView) activity.findViewById(R.id.tvStockLocateSetting)).getText().toString());
		assertEquals("Battery saver", ((TextView) activity.findViewById(R.id.tvGraphicsSetting)).getText().toString());
		GameOptions options = reloaded();
		assertEquals(2, options.stockLocation);
		assertEquals(1, options.scoreType);
		assertEquals(0, options.touchMode);
		assertTrue(options.topToolbar);
		assertEquals(1, options.graphicsMode);
	}

	@Test
	public void checkboxesStoreTheirOption() {
		SettingsTestSupport.useOptionsTab();
		OptionsActivity activity = openOptions().get();

		// Each checkbox and the option it stores, read as the checkbox shows it.
		Map<Integer, Function<GameOptions, Boolean>> boxes = new LinkedHashMap<>();
		// Each function reads its option in the sense the box shows it; some are inverted or
		// derived, e.g. the portrait box is checked when landscapeClassicLayout is false, view
		// mode when infoMode is 1, and orientation when deviceOrientation is 0.
		boxes.put(R.id.zoomGestureButton, o -> o.dragZoom);
		boxes.put(R.id.highLightGestureButton, o -> o.dragHighlight);
		boxes.put(R.id.sltMiniToolbar, o -> o.miniToolbar);
		boxes.put(R.id.checkboxSmallGapClosed, o -> o.smallGapTableauClosed);
		boxes.put(R.id.checkboxCompatiblePortraitMode, o -> !o.landscapeClassicLayout);
		boxes.put(R.id.sltCvtAnm, o -> o.easyStockOpen);
		boxes.put(R.id.checkboxCompleteRow, o -> o.completeRow);
		boxes.put(R.id.checkboxNgAnimation, o -> o.ngAnime);
		boxes.put(R.id.checkboxClearAnimation, o -> o.clearAnime);
		boxes.put(R.id.checkboxViewMode, o -> o.infoMode == 1);
		boxes.put(R.id.activeHintButton, o -> o.activeHint);
		boxes.put(R.id.autoAlignmentCard, o -> o.autoAlignmentCard);
		boxes.put(R.id.autoOpenStockButton, o -> o.autoOpenStock);
		boxes.put(R.id.autoClearButton, o -> o.autoClear);
		boxes.put(R.id.deviceOrientationBtn, o -> o.deviceOrientation == 0);
		boxes.put(R.id.checkboxSavePlaying, o -> o.savePlaying);
		boxes.put(R.id.backKeyUndoButton, o -> o.backKeyUndo);
		boxes.put(R.id.leftFlickUndoButton, o -> o.leftFlickUndo);
		boxes.put(R.id.buttonAchievements, o -> o.achievementsEnabled);

		Map<Integer, Boolean> shown = new LinkedHashMap<>();
		// First pass: each box must start matching the option in memory, and one click must flip
		// it; the state after the click is kept for the second pass.
		for (int id : boxes.keySet()) {
			CheckBox box = activity.findViewById(id);
			boolean before = box.isChecked();
			assertEquals("box " + box.getText(), before, boxes.get(id).apply(GameOptions.getInstance()));
			box.performClick();
			shown.put(id, box.isChecked());
			assertEquals(!before, box.isChecked());
		}

		// The second pass, after reloading, compares the stored values with what each box showed,
		// which catches a box that changes its view without storing the change.
		GameOptions options = reloaded();
		for (int id : boxes.keySet()) {
			CheckBox box = activity.findViewById(id);
			assertEquals("box " + box.getText(), shown.get(id), boxes.get(id).apply(options));
		}
	}

	@Test
	public void darkModeAndAutoDarkModeExcludeEachOther() {
		SettingsTestSupport.useOptionsTab();
		OptionsActivity activity = openOptions().get();
		CheckBox dark = activity.findViewById(R.id.buttonUIDarkMode);
		CheckBox auto = activity.findViewById(R.id.buttonUIDarkModeAuto);
		// Auto dark mode is on at the start.
		assertTrue(auto.isChecked());

		// Checking dark mode unchecks auto, sets darkThemeActive at once while the top bar stays
		// visible, and stores darkMode on and darkModeAuto off; checking auto afterwards reverses
		// both, and the reloaded darkThemeActive is false.
		dark.performClick();

		assertFalse(auto.isChecked());
		assertTrue(GameOptions.getInstance().darkThemeActive);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.topBar).getVisibility());
		GameOptions options = reloaded();
		assertTrue(options.darkMode);
		assertFalse(options.darkModeAuto);

		auto.performClick();

		assertFalse(dark.isChecked());
		options = reloaded();
		assertFalse(options.darkMode);
		assertTrue(options.darkModeAuto);
		assertFalse(options.darkThemeActive);
	}

	@Test
	public void volumeSliderSetsTheEffectVolumeAndZeroMutes() {
		SettingsTestSupport.useOptionsTab();
		OptionsActivity activity = openOptions().get();
		SeekBar bar = activity.findViewById(R.id.volumeSeBar);
		// The slider starts at 50. Setting 30 stores volumeSe 30 with sound on; setting 0 stores
		// volumeSe 0 and also turns soundOn off.
		assertEquals(50, bar.getProgress());

		bar.setProgress(30);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		GameOptions options = reloaded();
		assertEquals(30, options.volumeSe);
		assertTrue(options.soundOn);

		bar.setProgress(0);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		options = reloaded();
		assertEquals(0, options.volumeSe);
		assertFalse(options.soundOn);
	}

	@Test
	public void coachLabelShowsOnceAndClosesOnTap() {
		SettingsTestSupport.useOptionsTab();
		OptionsActivity activity = openOptions().get();
		View coach = activity.findViewById(R.id.coachLabelWrapper);
		// The coach label shows on first open; a tap hides it, and a fresh OptionsActivity keeps
		// it hidden, so the dismissal is stored and not just view state.
		assertEquals(View.VISIBLE, coach.getVisibility());

		coach.performClick();

		assertEquals(View.GONE, coach.getVisibility());
		OptionsActivity again = Robolectric.buildActivity(OptionsActivity.class, new Intent(top, OptionsActivity.class)).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.coachLabelWrapper).getVisibility());
	}

	@Test
	public void leavingAfterAChangeRequestsABackup() {
		SettingsTestSupport.useOptionsTab();
		ActivityController<OptionsActivity> controller = openOptions();
		OptionsActivity activity = controller.get();
		BackupManager backup = new BackupManager(RuntimeEnvironment.getApplication());
		// The shadow reports whether a backup was requested; nothing has been requested yet.
		assertFalse(shadowOf(backup).isDataChanged());

		activity.findViewById(R.id.checkboxNgAnimation).performClick();
		activity.onClickBack(null);
		assertTrue(activity.isFinishing());
		// The check follows the full pause, stop and destroy so it holds whichever of those steps
		// sends the request.
		controller.pause().stop().destroy();

		assertTrue(shadowOf(backup).isDataChanged());
	}

	@Test
	public void toArgsScrollsToTheSection() {
		SettingsTestSupport.useOptionsTab();
		// The toArgs extra names the section to open at; visible() attaches the window so layout
		// and scrolling can happen, and idling 400 ms of main-looper time lets delayed scroll work
		// run before scrollY is read.
		Intent intent = new Intent(top, OptionsActivity.class).putExtra("fromPlay", false).putExtra("toArgs", "other");
		OptionsActivity activity = Robolectric.buildActivity(OptionsActivity.class, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

		assertTrue(activity.findViewById(R.id.scrollView).getScrollY() > 0);
	}
}
