package jp.co.ixvomex.solitaire.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Field;
import java.time.Duration;

import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.ad.RewardVideoManager;

import org.robolectric.RuntimeEnvironment;

/**
 * The ad layer as a new process of the app has it (the ads not yet started, no banner, no
 * interstitial or rewarded video kept), for the ad tests; and the wait for the ad settings that
 * the app downloads on its own thread.
 */
final class AdsAtStart {
	private AdsAtStart() {
	}

	static void newProcess() {
		TopActivity.adsInitialized = false;
		MyBaseActivity.adProfit = null;
		MyBaseActivity.adLayout = null;
		PlaySolitaireActivity.interstitial = null;
		Ad.reset();
		set(LeaderBoardActivity.class, "interstitial", null);
		set(RewardVideoManager.class, "instance", null);
		set(RewardVideoManager.class, "pending", null);
		MobileAds.unfilledAdUnits.clear();
	}

	/**
	 * Waits until the settings of an ad slot (the preferences' tag: "" for the banner,
	 * "interstitial") have arrived from the ad server, while the main looper runs.
	 */
	static void awaitSettings(String tag) {
		Context app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 100; i++) {
			if (app.getSharedPreferences("adprofit" + tag, 0).getLong("prevDate", 0) > 0) return;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no ad settings for the slot \"" + tag + "\"");
	}

	private static void set(Class<?> cls, String name, Object value) {
		try {
			Field field = cls.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
