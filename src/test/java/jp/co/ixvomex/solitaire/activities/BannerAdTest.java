/*
 * Drives the top screen through Robolectric and checks the banner in its ad container. The tests
 * check four things: one AdView moves to the help screen, a short pause keeps it while a longer
 * one replaces it, an unfilled AdMob unit lets a NendAdView take the slot, and taps are counted in
 * shared preferences. Each test builds the screen with AppStart and advances the main looper with
 * AppStart.idle. It then walks the container's view tree with ads to see which ad views it holds.
 */
package jp.co.ixvomex.solitaire.activities;

import static jp.co.ixvomex.solitaire.activities.AppStart.RETURNING_USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixvomex.solitaire.R;

import net.nend.android.NendAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The banner at the foot of each screen (MyBaseActivity.onStartAd, Ad.createMarketAd, MyAdprofit). */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
	@Before
	public void newProcess() {
		AdsAtStart.newProcess();
	}

	@After
	public void everyAdUnitFilled() {
		// MobileAds.unfilledAdUnits is static and outlives the test, so it is emptied here;
		// otherwise a unit marked unfilled in one test would leave the next test's AdMob banner
		// without an ad.
		MobileAds.unfilledAdUnits.clear();
	}

	@Test
	public void theBannerGoesWithTheUserFromScreenToScreen() {
		ActivityController<TopActivity> top = AppStart.topScreen(RETURNING_USER);
		List<AdView> banners = ads(top.get(), AdView.class);
		assertEquals(1, banners.size());

		top.get().onClickHelp(null);
		Intent help = shadowOf(top.get()).getNextStartedActivity();
		// The top screen is paused before the help screen is set up, in the order Android moves
		// between screens.
		top.pause();
		HelpActivity helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		AppStart.idle(5000);

		// The same banner, loaded once, now at the foot of the help screen.
		assertEquals(banners, ads(helpScreen, AdView.class));
		// The top screen's container no longer holds an AdView, so the banner was moved rather
		// than a second one loaded.
		assertTrue(ads(top.get(), AdView.class).isEmpty());
	}

	@Test
	public void aScreenAwayForAMomentKeepsItsBannerAndALongerAbsenceBringsANewOne() {
		ActivityController<TopActivity> top = AppStart.topScreen(RETURNING_USER);
		AdView first = ads(top.get(), AdView.class).get(0);

		top.pause();
		// 2000 ms is under the 3 s limit noted below, so resuming must find the very same AdView
		// instance.
		AppStart.idle(2000);
		top.resume();
		AppStart.idle(100);
		assertSame(first, ads(top.get(), AdView.class).get(0));

		// Away for over 3 s: the banner is let go; back, a new one is loaded in its place.
		top.pause();
		AppStart.idle(3500);
		top.resume();
		AppStart.idle(100);
		List<AdView> now = ads(top.get(), AdView.class);
		assertEquals(1, now.size());
		assertNotSame(first, now.get(0));
	}

	@Test
	public void whenAdMobHasNoAdTheNextNetworkInTheChainFillsTheSlot() {
		ActivityController<TopActivity> top = AppStart.topScreen(RETURNING_USER);
		// The ad server's banner settings: AdMob first, then nend.
		AdsAtStart.awaitSettings("");
		// Marking the "banner-en" unit unfilled before the long pause makes the reload after
		// resume get no AdMob ad, so the slot must end with one NendAdView and no AdView.
		MobileAds.unfilledAdUnits.add("banner-en");

		top.pause();
		AppStart.idle(3500);
		top.resume();
		AppStart.idle(100);

		assertEquals(1, ads(top.get(), NendAdView.class).size());
		assertTrue(ads(top.get(), AdView.class).isEmpty());
	}

	@Test
	public void aTapOnTheBannerIsCounted() {
		TopActivity top = AppStart.top(RETURNING_USER);
		ads(top, AdView.class).get(0).performClick();
		ads(top, AdView.class).get(0).performClick();

		SharedPreferences counts = top.getSharedPreferences("adprofitAnalyzeAds", 0);
		// Two taps leave 2 in both counters of the "adprofitAnalyzeAds" preferences, and set the
		// AdsTapBon flag in the same file.
		assertEquals(2, counts.getLong("AdTapCnt", 0));
		assertEquals(2, counts.getLong("AdTapCntLevel", 0));
		assertTrue(counts.getBoolean("AdEventSent.AdsTapBon", false));
	}

	/** The ad views of that kind in the screen's banner container. */
	static <T extends View> List<T> ads(Activity screen, Class<T> kind) {
		List<T> found = new ArrayList<>();
		// The search starts at the adContainer view, so ad views elsewhere on the screen are not
		// counted.
		collect(screen.findViewById(R.id.adContainer), kind, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> kind, List<T> found) {
		// A matching view is added without searching its children; only non-matching groups are
		// walked, depth first in child order.
		if (kind.isInstance(view)) {
			found.add(kind.cast(view));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), kind, found);
		}
	}
}
