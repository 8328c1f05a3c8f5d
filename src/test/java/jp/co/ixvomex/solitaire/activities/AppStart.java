package jp.co.ixvomex.solitaire.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.DailyChallengeManager;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, from the manifest's launcher, for the launch and top screen
 * tests. Robolectric gives each test an empty app (preferences, files, databases), but the app's
 * singletons outlive a test within one JVM: splash() gives them the state a new process has.
 */
public final class AppStart {
	private AppStart() {
	}

	/** No stored state: the app as installed. */
	public static final Runnable NEW_INSTALL = () -> { };

	/** The stored state of a user who has played before: the first run is over, with coins. */
	public static final Runnable RETURNING_USER = () -> {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("first", "false")
				.putString("options_touch_mode", "2")
				.commit();
		app.getSharedPreferences("pref", 0).edit()
				.putLong("app.acoin", 1200)
				.putLong("app.ocoin", 120)
				.commit();
	};

	/**
	 * The splash screen, created from the launcher intent, before its 1 s delay has run, over
	 * the stored state that storedState writes (it may use the app's own writers: the splash
	 * screen is already MyHelpers.currentActivity, as the first line of its onCreate makes it).
	 */
	static SplashActivity splash(Runnable storedState) {
		host.server.AppServers.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher);
		MyHelpers.currentActivity = controller.get();
		// The options are loaded once per JVM: what that first load stored is dropped again.
		GameOptions.getInstance();
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		app.getSharedPreferences("pref", 0).edit().clear().commit();
		storedState.run();
		newProcess();
		return controller.setup().get();
	}

	/** The splash screen's delay run out: the intent of the screen it opens. */
	static Intent route(SplashActivity splash) {
		idle(1000);
		return shadowOf(splash).getNextStartedActivity();
	}

	/** The top screen as the splash screen opens it. */
	public static TopActivity top(Runnable storedState) {
		return topScreen(storedState).get();
	}

	static ActivityController<TopActivity> topScreen(Runnable storedState) {
		Intent intent = route(splash(storedState));
		ActivityController<TopActivity> top = Robolectric.buildActivity(TopActivity.class, intent).setup();
		idle(100);
		return top;
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The app removed from the device: its files, databases and preferences. */
	public static void uninstall() {
		Application app = RuntimeEnvironment.getApplication();
		deleteTree(app.getFilesDir());
		deleteTree(app.getDatabasePath("solitaire_75.db").getParentFile());
		File[] prefs = new File(app.getDataDir(), "shared_prefs").listFiles();
		if (prefs != null) {
			for (File f : prefs) {
				app.getSharedPreferences(f.getName().replace(".xml", ""), 0).edit().clear().commit();
			}
		}
	}

	private static void deleteTree(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteTree(f);
			}
		}
		dir.delete();
	}

	/**
	 * What a new process starts with: no user, play records or daily challenge clears loaded yet
	 * (each loads on first use, as at a process start), then the options loaded again (the app's
	 * own reset, which uses the user: an earlier test's user would count its items as lost), no
	 * popup.
	 */
	private static void newProcess() {
		forget(GameUser.class, "instance");
		// The play records and daily challenge clears read from disk on first use, too.
		forget(PlayInformation3.class, "playInfoCache");
		forget(PlayInformation3.class, "totalInfoCache");
		forget(PlayInformation3.class, "recentItems");
		forget(DailyChallengeManager.class, "instance");
		GameOptions.getInstance().reset();
		PopupHelpers.clearState();
	}

	private static void forget(Class<?> owner, String staticField) {
		try {
			Field field = owner.getDeclaredField(staticField);
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
