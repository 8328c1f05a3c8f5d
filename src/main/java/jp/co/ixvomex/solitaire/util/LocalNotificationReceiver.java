/*
 * Turns an alarm broadcast into a status-bar notification. It reads the id, badge and message
 * extras that MyLocalNotification.createPendingIntent puts on the intent. It builds the
 * notification on the channel whose id comes from the same string resource MyLocalNotification
 * uses for the channel it creates. Tapping the posted notification opens SplashActivity.
 */
package jp.co.ixvomex.solitaire.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.socdm.d.adgeneration.R;

import jp.co.ixvomex.solitaire.activities.SplashActivity;

public class LocalNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Missing extras fall back to id 1 and badge 0. Posting under an id that is already shown
		// replaces that notification.
		int notificationId = intent.getIntExtra("notification_id", 1);
		int badge = intent.getIntExtra("badge", 0);
		String message = intent.getStringExtra("message");

		Log.i("mynotification", String.format("onReceive[%s]", message));

		Intent myIntent = new Intent(context, SplashActivity.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		myIntent.putExtra("FROM_NOTIFICATION", true);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, whose extras are refreshed on each call.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		String channelId = context.getString(2131820934);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);

		mBuilder.setSmallIcon(2131231118);
		// Colour, title, text and auto-cancel are only set for a non-empty message.
		if (message != null && message.length() > 0) {
			mBuilder.setColor(0xffdd0d0d);
			mBuilder.setContentTitle(context.getString(R.string.app_name));
			mBuilder.setContentText(message);
			mBuilder.setTicker(message);
			mBuilder.setAutoCancel(true);
		}

		// A badge of 0 or less leaves the number unset.
		if (badge > 0) {
			mBuilder.setNumber(badge);
		}

		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setContentIntent(pendingIntent);

		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationId, mBuilder.build());
	}

}
