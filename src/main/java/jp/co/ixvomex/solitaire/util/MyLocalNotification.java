/*
 * Schedules and cancels local notifications through AlarmManager. Each alarm fires a broadcast to
 * LocalNotificationReceiver carrying the id, message and badge. The notification id is also the
 * PendingIntent request code, so alarms with different ids stay separate and a new alarm with the
 * same id replaces the old one. Both public methods do nothing when MyHelpers.currentActivity is
 * null.
 */
package jp.co.ixvomex.solitaire.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class MyLocalNotification {

	public static void cancelRange(int idStart, int idFinish) {

		if (MyHelpers.currentActivity == null) {
			return;
		}

		AlarmManager alarmManager = (AlarmManager)MyHelpers.currentActivity.getSystemService(Context.ALARM_SERVICE);
		// Both bounds are inclusive, so cancelRange(3, 5) cancels ids 3, 4 and 5. Cancelling
		// matches on request code and target, not on extras, which is why the null message and
		// zero badge here still match a scheduled alarm.
		for (int i = idStart; i <= idFinish; i++) {
			PendingIntent pendingIntent = createPendingIntent(null, i, 0);
			if (pendingIntent != null) {
				alarmManager.cancel(pendingIntent);
			}
		}
	}

	private static PendingIntent createPendingIntent(String message, int notificationId, int badge) {
		Context context = MyHelpers.currentActivity.getApplicationContext();
		Intent intent = new Intent(context, LocalNotificationReceiver.class);
		intent.putExtra("notification_id", notificationId);
		intent.putExtra("message", message);
		intent.putExtra("badge", badge);

		// FLAG_UPDATE_CURRENT swaps new extras into any existing PendingIntent that has the same
		// request code.
		return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void schedule(double delay, int notificationId, String message, int badge) {

		if (MyHelpers.currentActivity == null) {
			return;
		}

		if (MyHelpers.currentActivity != null && Build.VERSION.SDK_INT >= 26) {

			String channelId = MyHelpers.currentActivity.getString(2131820934);
			NotificationManager mNotificationManager = (NotificationManager)MyHelpers.currentActivity.getSystemService(NotificationManager.class);
			String channelName = MyHelpers.currentActivity.getString(2131820935);
			String channelDesc = MyHelpers.currentActivity.getString(2131821060);

			NotificationChannel previous = mNotificationManager.getNotificationChannel(channelId);
			// The channel is created again when it is missing or when its name or description
			// differ from the resource strings. Android updates the name and description of an
			// existing channel on such a call.
			if (previous == null || ! channelName.equals(previous.getName()) || ! channelDesc.equals(previous.getDescription())) {
				NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
				channel.setDescription(channelDesc);
				channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				channel.enableVibration(true);
				channel.enableLights(true);
				channel.setShowBadge(true);
				mNotificationManager.createNotificationChannel(channel);
			}
		}

		PendingIntent pendingIntent = createPendingIntent(message, notificationId, badge);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The delay is in seconds and is truncated: a delay of 90.7 sets the alarm 90 seconds from
		// now.
		calendar.add(Calendar.SECOND, (int)delay);

		AlarmManager alarmManager = (AlarmManager)MyHelpers.currentActivity.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

		String log = String.format("sendLocalNotification %f,%s", delay, message);
	}
}
