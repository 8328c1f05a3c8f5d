package jp.co.ixvomex.solitaire.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.robolectric.Robolectric;

/**
 * Starts the app's top screen for the settings tests, with the state a new process has.
 */
final class SettingsTestSupport {
	private SettingsTestSupport() {
	}

	/**
	 * The top screen, as the splash screen starts it. Robolectric gives each test empty
	 * preferences and files, but the app's singletons outlive a test within one JVM: the options
	 * and the owned items are loaded again through the app's own load paths, and the "changed
	 * since start" flag is cleared as a new process has it.
	 */
	static TopActivity startTop() {
		host.server.AppServers.start();
		TabbarBaseActivity.tabbarShown = false;
		TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
		GameOptions.getInstance().reset();
		GameUser.getInstance().loadFromPreferences();
		idle();
		return top;
	}

	/** The settings button then opens the options tab, as after a visit to that tab. */
	static void useOptionsTab() {
		MyHelpers.putIntPref("selectedSettingTab", 1);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
