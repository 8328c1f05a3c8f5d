/*
 * Checks the winning-deals slider end to end. Opened from the options row, it starts at 100.
 * Moving it to 0 updates its label at once and stores the value when tracking stops. After the sub
 * screen closes, the options row shows the new percentage and a reloaded GameOptions holds 0. At 0
 * percent, PlaySolitaireActivity.isWinningDealsEnabled must return false on every call.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The winning-deals share, opened from the options tab's row: the percentage the slider leaves is
 * the chance that a new deal is a winning deal.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionSubActivityTest {
	@Test
	public void sliderSetsTheShareOfWinningDeals() {
		TopActivity top = SettingsTestSupport.startTop();
		SettingsTestSupport.useOptionsTab();
		top.findViewById(R.id.settings).performClick();
		ActivityController<OptionsActivity> options = Robolectric.buildActivity(OptionsActivity.class, shadowOf(top).getNextStartedActivity()).setup();
		assertEquals("100%", ((TextView) options.get().findViewById(R.id.tvWinningDeals)).getText().toString());

		((android.view.View) options.get().findViewById(R.id.tvWinningDeals).getParent()).performClick();
		Intent intent = shadowOf(options.get()).getNextStartedActivity();
		assertEquals(OptionSubActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<OptionSubActivity> sub = Robolectric.buildActivity(OptionSubActivity.class, intent).setup();
		SeekBar bar = sub.get().findViewById(R.id.seekBar);
		TextView label = sub.get().findViewById(R.id.percentageTextView);
		assertEquals(100, bar.getProgress());
		assertEquals("Winning Deals", ((TextView) sub.get().findViewById(R.id.titleLevel)).getText().toString());

		bar.setProgress(0);
		assertEquals("0%", label.getText().toString());
		// setProgress only changes the label; the test calls onStopTrackingTouch itself because
		// that is where the value is saved, as the release of a real drag would.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		sub.pause().stop().destroy();
		// Restarting and resuming the options screen lets it reread the option, so its row can
		// show the new share.
		options.restart().resume();

		assertEquals("0%", ((TextView) options.get().findViewById(R.id.tvWinningDeals)).getText().toString());
		GameOptions.getInstance().reset();
		assertEquals(0, GameOptions.getInstance().percentageWinningDeals);
		// A chance of 0 must give false on every draw, so the check is repeated rather than
		// relying on a single call.
		for (int i = 0; i < 100; i++) {
			assertFalse(PlaySolitaireActivity.isWinningDealsEnabled());
		}
	}
}
