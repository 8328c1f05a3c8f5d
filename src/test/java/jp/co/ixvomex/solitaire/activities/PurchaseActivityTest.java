/*
 * Drives the purchase screen under Robolectric: a top screen started through SettingsTestSupport
 * provides the context for the purchase intent, and the screen's title, buy button and back button
 * are then checked through the views that hold them.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.co.ixvomex.solitaire.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The purchase screen: it opens with its layout; its buy button does nothing (there is no
 * billing), and its back button returns to the options tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {
	@Test
	public void opensWithItsLayoutAndBuysNothing() {
		TopActivity top = SettingsTestSupport.startTop();
		PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, new Intent(top, PurchaseActivity.class)).setup().get();
		assertEquals("Purchase", ((TextView) purchase.findViewById(R.id.tabname)).getText().toString());

		// The buy button is found by position, as the second child of the layout's root under the
		// content frame, so reordering the layout moves what is clicked here.
		ViewGroup root = (ViewGroup) ((ViewGroup) purchase.findViewById(android.R.id.content)).getChildAt(0);
		Button buy = (Button) root.getChildAt(1);
		buy.performClick();
		// No started intent after the click is how "buys nothing" is checked.
		assertNull(shadowOf(purchase).getNextStartedActivity());

		// The back control is taken as the first child of the parent that holds the title view.
		View back = ((ViewGroup) purchase.findViewById(R.id.tabname).getParent()).getChildAt(0);
		back.performClick();
		Intent next = shadowOf(purchase).getNextStartedActivity();
		assertEquals(OptionsActivity.class.getName(), next.getComponent().getClassName());
		// The screen starts the options screen and also finishes itself.
		assertTrue(purchase.isFinishing());
	}
}
