package jp.co.ixvomex.solitaire.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;

import jp.co.ixvomex.solitaire.activities.LeakActivity;

/**
 * For tests: follows a rewarded video that the app asked for from a screen. LeakActivity, started
 * by RewardVideoManager, plays it on the rewarded-ad stand-in (shown, the reward, closed), and the
 * reward's popups and animations then run out.
 */
public final class VideoViewer {
	private VideoViewer() {
	}

	public static LeakActivity watch(Activity from) {
		Intent leak = shadowOf(from).getNextStartedActivity();
		assertEquals(LeakActivity.class.getName(), leak.getComponent().getClassName());
		assertEquals("reward", leak.getStringExtra("mode"));
		LeakActivity player = Robolectric.buildActivity(LeakActivity.class, leak).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return player;
	}
}
