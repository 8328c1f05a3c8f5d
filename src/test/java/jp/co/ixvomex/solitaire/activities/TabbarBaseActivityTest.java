/*
 * Checks the settings tab bar, driven from a real top screen. The settings button's next started
 * Intent shows which tab is stored as last chosen. Each tab switch is checked to finish the
 * current screen, start the other tab and update that stored choice. Screens opened with fromPlay
 * pass it on, and do not change the stored tab.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import jp.co.ixvomex.solitaire.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings tab bar: the Design and Options tabs switch screens and the settings button then
 * reopens the tab chosen last; the screen opened from the play screen keeps fromPlay.
 */
@RunWith(RobolectricTestRunner.class)
public class TabbarBaseActivityTest {
	/**
	 * Robolectric's getNextStartedActivity removes the Intent it returns from the queue, so each
	 * call sees only the start this click made.
	 */
	private static Intent settingsFrom(TopActivity top) {
		top.findViewById(R.id.settings).performClick();
		return shadowOf(top).getNextStartedActivity();
	}

	@Test
	public void settingsReopensTheTabChosenLast() {
		// startTop clears tabbarShown first, so state from an earlier test does not carry over.
		TopActivity top = SettingsTestSupport.startTop();
		Intent intent = settingsFrom(top);
		assertEquals(OptionsDesignActivity.class.getName(), intent.getComponent().getClassName());
		OptionsDesignActivity design = Robolectric.buildActivity(OptionsDesignActivity.class, intent).setup().get();

		// Switching to the options tab must finish the design screen instead of stacking it.
		design.findViewById(R.id.toolbarTheme1).performClick();
		assertTrue(design.isFinishing());
		intent = shadowOf(design).getNextStartedActivity();
		assertEquals(OptionsActivity.class.getName(), intent.getComponent().getClassName());
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
		// By now the options tab is stored, so the same settings button opens options.
		assertEquals(OptionsActivity.class.getName(), settingsFrom(top).getComponent().getClassName());

		options.findViewById(R.id.tab_design).performClick();
		assertTrue(options.isFinishing());
		assertEquals(OptionsDesignActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
		// Going back to the design tab stores that choice again.
		assertEquals(OptionsDesignActivity.class.getName(), settingsFrom(top).getComponent().getClassName());
	}

	@Test
	public void tabsOpenedFromPlayKeepFromPlay() {
		TopActivity top = SettingsTestSupport.startTop();
		Intent intent = new Intent(top, OptionsActivity.class).putExtra("fromPlay", true);
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();

		options.onClickToOptions(null);
		Intent next = shadowOf(options).getNextStartedActivity();
		assertEquals(OptionsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("fromPlay", false));
		// Options was opened from play, yet settings still opens design: a screen opened from play
		// leaves the stored tab alone.
		assertEquals(OptionsDesignActivity.class.getName(), settingsFrom(top).getComponent().getClassName());

		options.findViewById(R.id.tab_design).performClick();
		next = shadowOf(options).getNextStartedActivity();
		assertTrue(next.getBooleanExtra("fromPlay", false));
	}

	@Test
	public void gamesButtonOpensTheGameList() {
		TopActivity top = SettingsTestSupport.startTop();
		// Stores the options tab, so settingsFrom opens OptionsActivity directly.
		SettingsTestSupport.useOptionsTab();
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, settingsFrom(top)).setup().get();

		options.onClickToSelectGame(null);

		assertEquals(SelectGameActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
		assertTrue(options.isFinishing());
	}
}
