package jp.co.ixvomex.solitaire.activities;

import static jp.co.ixvomex.solitaire.activities.AppStart.RETURNING_USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.List;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Sound effects through the app's SoundPool with the res/raw sounds, and the background music's
 * start held back while the screen is locked.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aTapPlaysItsEffectAtTheEffectVolumeUnlessSoundIsOff() throws Exception {
		TopActivity top = AppStart.top(() -> {
			RETURNING_USER.run();
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putInt("options_volumeSE", 40).commit();
		});
		AudioManager audio = app.getSystemService(AudioManager.class);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
		ShadowSoundPool pool = shadowOf(soundPool());
		pool.clearPlayed();

		top.findViewById(R.id.help).performClick();

		List<ShadowSoundPool.Playback> played = pool.getResourcePlaybacks(R.raw.se_ok_l);
		assertEquals(1, played.size());
		float volume = (max / 2) / (float) max * 0.4f;
		assertEquals(volume, played.get(0).leftVolume, 0.0001f);
		assertEquals(volume, played.get(0).rightVolume, 0.0001f);

		// Sound turned off in the options: the next tap is silent.
		GameOptions.getInstance().setSound(false);
		top.findViewById(R.id.info).performClick();
		assertEquals(1, pool.getResourcePlaybacks(R.raw.se_ok_l).size());
	}

	@Test
	public void theMusicWaitsForTheUnlockWhileTheScreenIsLocked() {
		TopActivity top = AppStart.top(RETURNING_USER);
		top.findViewById(R.id.settings).performClick();
		Intent settings = shadowOf(top).getNextStartedActivity();
		KeyguardManager keyguard = app.getSystemService(KeyguardManager.class);
		Intent unlocked = new Intent(Intent.ACTION_USER_PRESENT);

		// The settings screen comes up under the keyguard: its music waits for the unlock.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		ActivityController<OptionsDesignActivity> screen = Robolectric.buildActivity(OptionsDesignActivity.class, settings).setup();
		assertEquals(1, shadowOf(app).getReceiversForIntent(unlocked).size());

		// Unlocked: the wait ends, once.
		shadowOf(keyguard).setinRestrictedInputMode(false);
		app.sendBroadcast(unlocked);
		AppStart.idle(100);
		assertTrue(shadowOf(app).getReceiversForIntent(unlocked).isEmpty());
		// No screen asks for a track (bgmId stays 0): no music plays.
		assertFalse(AppBean.isBgmPlaying());

		// Locked again: the screen's pause drops the wait.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		screen.pause().resume();
		assertEquals(1, shadowOf(app).getReceiversForIntent(unlocked).size());
		screen.pause();
		assertTrue(shadowOf(app).getReceiversForIntent(unlocked).isEmpty());
	}

	/** The SoundPool that AppBean's sound effect controller plays through. */
	private static SoundPool soundPool() throws ReflectiveOperationException {
		Field controller = AppBean.class.getDeclaredField("soundEffectController");
		controller.setAccessible(true);
		Object effects = controller.get(null);
		Field pool = effects.getClass().getDeclaredField("soundPool");
		pool.setAccessible(true);
		return (SoundPool) pool.get(effects);
	}
}
