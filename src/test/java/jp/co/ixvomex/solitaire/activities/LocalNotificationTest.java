package jp.co.ixvomex.solitaire.activities;

import static jp.co.ixvomex.solitaire.activities.AppStart.RETURNING_USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Local notifications: the reminders from the app data, scheduled as alarms when the app goes to
 * the background and set afresh when it comes back, and the notification an alarm posts.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	private static final long HOUR = 60 * 60 * 1000L;
	private final Application app = RuntimeEnvironment.getApplication();

	/** A returning user whose last app data (kept in the preferences) has these reminders. */
	private static Runnable withReminders(String messages) {
		return () -> {
			RETURNING_USER.run();
			RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit()
					.putString("nm.unuse", messages).commit();
		};
	}

	private static final String SERVER_REMINDERS =
			"[{\"afterDay\": 1, \"time\": \"19:00\", \"params\": \"dc\", \"en\": \"Today's daily challenge is waiting for you.\"},"
			+ "{\"afterHour\": 72, \"en\": \"A new deal is ready. Come back and play!\"}]";

	@Test
	public void theBackgroundSchedulesTheRemindersAndTheReturnSetsThemAfresh() throws Exception {
		ActivityController<TopActivity> top = AppStart.topScreen(withReminders(SERVER_REMINDERS));
		// The app goes away: no screen resumes within 2 s.
		long away = System.currentTimeMillis();
		top.pause();
		TreeMap<Integer, ScheduledAlarm> alarms = awaitAlarm(2, away + 2000 + 72 * HOUR);

		// The 72-hour reminder only: the daily challenge's waits for its switch.
		assertEquals(1, alarms.size());
		Intent reminder = shadowOf(alarms.get(2).operation).getSavedIntent();
		assertEquals("A new deal is ready. Come back and play!", reminder.getStringExtra("message"));

		// Back: the reminder counts from the return.
		Thread.sleep(20);
		long back = System.currentTimeMillis();
		top.resume();
		alarms = alarms();
		assertEquals(1, alarms.size());
		assertBetween(back + 72 * HOUR, System.currentTimeMillis() + 72 * HOUR, alarms.get(2).triggerAtTime);
	}

	@Test
	public void theDaysAppDataSchedulesAReminderWhoseAlarmPostsTheNotification() throws Exception {
		ActivityController<TopActivity> top = AppStart.topScreen(RETURNING_USER);
		long now = System.currentTimeMillis();
		// The top screen's focus fetches the day's app data from the servers.
		top.windowFocusChanged(true);
		ScheduledAlarm alarm = awaitAlarm(2, now - 1000 + 72 * HOUR).get(2);

		// The alarm goes off.
		alarm.operation.send();
		AppStart.idle(100);

		NotificationManager manager = app.getSystemService(NotificationManager.class);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		String channel = app.getString(R.string.default_notification_channel_id);
		assertEquals(channel, notification.getChannelId());
		assertNotNull(manager.getNotificationChannel(channel));
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("A new deal is ready. Come back and play!", notification.extras.getString(Notification.EXTRA_TEXT));

		// Its tap opens the app from the launch screen.
		notification.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("FROM_NOTIFICATION", false));
	}

	@Test
	public void theScheduleFollowsTheAppDataAndTheDailyChallengeSwitch() {
		AppStart.top(withReminders("["
				+ "{\"afterHour\": 2, \"afterDay\": 1, \"en\": \"hours first\", \"badge\": 3},"
				+ "{\"afterDay\": 0, \"time\": \"00:00\", \"en\": \"already past\"},"
				+ "{\"afterDay\": 1, \"time\": \"19:00\", \"params\": \"dc\", \"en\": \"challenge\", \"ja\": \"challenge ja\"},"
				+ "{\"afterDay\": 2, \"ja\": \"only in Japanese\"}]"));
		long now = System.currentTimeMillis();

		AppBean.onAppBackground();
		TreeMap<Integer, ScheduledAlarm> alarms = alarms();
		assertEquals(List.of(1), new ArrayList<>(alarms.keySet()));
		assertBetween(now + 2 * HOUR, System.currentTimeMillis() + 2 * HOUR, alarms.get(1).triggerAtTime);
		assertEquals(3, shadowOf(alarms.get(1).operation).getSavedIntent().getIntExtra("badge", 0));

		// The daily challenge's switch turned on (DailyChallengeActivity.onClickNotification): its
		// reminder joins, tomorrow at 19:00; in Japanese, the Japanese texts are used.
		GameOptions.getInstance().dcNotification = true;
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.JAPAN);
		try {
			AppBean.onAppBackground();
		} finally {
			Locale.setDefault(locale);
		}
		alarms = alarms();
		assertEquals(List.of(3, 4), new ArrayList<>(alarms.keySet()));
		assertEquals("challenge ja", shadowOf(alarms.get(3).operation).getSavedIntent().getStringExtra("message"));
		Calendar tomorrow = Calendar.getInstance();
		long realNow = tomorrow.getTimeInMillis();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 19);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		long wait = alarms.get(3).triggerAtTime - now;
		assertTrue(Math.abs(wait - (tomorrow.getTimeInMillis() - realNow)) < 5000);
		assertFalse(alarms.containsKey(1));
	}

	private static void assertBetween(long from, long to, long actual) {
		// Scheduling cuts the wait to whole seconds.
		assertTrue(actual + " not in " + from + ".." + to, from - 1000 <= actual && actual <= to);
	}

	/** The app's alarms by notification id. */
	private TreeMap<Integer, ScheduledAlarm> alarms() {
		TreeMap<Integer, ScheduledAlarm> byId = new TreeMap<>();
		for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			byId.put(shadowOf(alarm.operation).getSavedIntent().getIntExtra("notification_id", -1), alarm);
		}
		return byId;
	}

	/**
	 * The alarms once the one with the given id is set for the given time or later (a trigger time
	 * is the scheduling time plus the reminder's wait, cut to the second): the background timer
	 * and the app data's answer run on their own threads.
	 */
	private TreeMap<Integer, ScheduledAlarm> awaitAlarm(int id, long at) throws InterruptedException {
		for (int tries = 0; tries < 100; tries++) {
			TreeMap<Integer, ScheduledAlarm> alarms = alarms();
			if (alarms.containsKey(id) && alarms.get(id).triggerAtTime >= at) return alarms;
			Thread.sleep(50);
		}
		throw new AssertionError("no alarm " + id + " at " + at + ": " + alarms().keySet());
	}
}
