/*
 * Decides on each call whether to show a four-item choice dialog. Progress is stored in the
 * review_alert preference as a comma-joined record of version name, counter and three flags. A
 * stored record counts only when its major version matches the running app's major version;
 * otherwise counting starts again from zero.
 */
package jp.co.ixvomex.solitaire.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Locale;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;

public class ReviewAlert {

	private static void saveState(int counter, boolean nevershow, boolean deferred, boolean reviewed) {
		SharedPreferences.Editor editor = MyHelpers.getPrefs().edit();

		String versionName = MyHelpers.getVersionName();
		editor.putString("review_alert", String.format(Locale.US, "%s,%d,%b,%b,%b", versionName, counter, nevershow, deferred, reviewed));
		editor.commit();
	}

	public static boolean showReviewAlert(final Activity activity) {
		SharedPreferences prefs = MyHelpers.getPrefs();
		String record = prefs.getString("review_alert", null);

		int counter = 0;
		boolean nevershow = false;
		boolean deferred = false;
		boolean reviewed = false;

		// The do-while(false) block lets break stop parsing at the first problem and keep the
		// defaults.
		do {
			if (record == null) {
				break;
			}
			String[] tokens = record.split(",");
			if (tokens.length < 5) {
				break;
			}
			String version = tokens[0];

			String versionName = MyHelpers.getVersionName();
			// Only the part before the first dot is compared, so a record saved under 2.3.1 still
			// applies in 2.7 but not in 3.0.
			String[] split = versionName.split("\\.");
			versionName = split[0];
			split = version.split("\\.");
			version = split[0];

			if ( ! version.equals(versionName)) {
				break;
			}
			counter = Integer.valueOf(tokens[1]);
			nevershow = Boolean.valueOf(tokens[2]);
			deferred = Boolean.valueOf(tokens[3]);
			reviewed = Boolean.valueOf(tokens[4]);
		}
		while (false);

		if (reviewed || nevershow) {
			return false;
		}
		// Each call adds one. With deferred false and a stored counter of 7, this call makes it 8
		// and the dialog shows. After the deferred choice, the dialog shows on the 20th call
		// instead.
		counter++;

		if (deferred) {
			if (counter < 20) {
				saveState(counter, nevershow, deferred, reviewed);
				return false;
			}
		}
		else {
			if (counter < 8) {
				saveState(counter, nevershow, deferred, reviewed);
				return false;
			}
		}

		// State is reset before the dialog opens, so closing it without choosing starts a fresh
		// count toward 8.
		saveState(0, false, false, false);

		Context dialogContext = MyHelpers.getDialogContext(activity);
		final AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
		builder.setTitle(2131821199);
		String[] items = {
			activity.getString(2131821195),
			activity.getString(2131821198),
			activity.getString(2131821196),
			activity.getString(2131821197),
		};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int index){
				// Indices follow the items array. 0 and 1 open the app's market listing and set
				// reviewed, even if starting that activity fails. 2 sets nevershow and reviewed. 3
				// sets deferred.
				switch (index) {
				case 0:
				case 1:
					{
						AppBean.playSoundEffect("se_ok_l");
						int sessionCounter = Constant.sessionCounter;
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.co.ixvomex.solitaire"));
							activity.startActivity(intent);
						}
						catch (Exception e) {}
						saveState(0, false, false, true);
					}
					break;
				case 2:
					saveState(0, true, false, true);
					break;
				case 3:
					saveState(0, false, true, false);
					break;
				}
			}
		});

		AlertDialog alertDialog = builder.show();
		return true;
	}
}
