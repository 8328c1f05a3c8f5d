package jp.co.ixvomex.webalert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's notices, sent in the app data under "web_alert" as an array of
 * {"id", "rev", "title", "message", "link", "button"}. id is one of "A" to "E"; the pref
 * "xap.rev" + id keeps the last revision shown, so a notice is shown again only when its rev grows.
 * link, when given, is a deep link for TopActivity.handleDeepLink, and button labels the button
 * that follows it. The last array received is kept in the pref "xap.prev", where
 * showAlertIfNeeded reads it: the app data arrives after the notice check of the same fetch has
 * run, so a new notice is shown at the next check (the next launch or the next day).
 */
public class WebAlert {
    private static volatile ArrayList<JSONObject> alerts = new ArrayList<>();

    public static void setAppData(JSONObject appData) {
        JSONArray array = appData.optJSONArray("web_alert");
        if (array != null) {
            MyHelpers.getPrefs().edit().putString("xap.prev", array.toString()).commit();
        }
    }

    public static void loadAlerts(JSONObject data) {
        alerts = list(data.optJSONArray("web_alert"));
    }

    private static ArrayList<JSONObject> list(JSONArray array) {
        ArrayList<JSONObject> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) list.add(item);
            }
        }
        return list;
    }

    /**
     * Shows, one after the other, the kept notices whose revision was not shown yet. The callback
     * then gets the deep link the user followed, or null, and whether any notice was shown.
     */
    public static void showAlertIfNeeded(MyHelpers.RunnableArgs2 callback) {
        SharedPreferences prefs = MyHelpers.getPrefs();
        ArrayList<JSONObject> pending = new ArrayList<>();
        try {
            for (JSONObject item : list(new JSONArray(prefs.getString("xap.prev", "[]")))) {
                if (item.optInt("rev", 0) > prefs.getInt("xap.rev" + item.optString("id"), 0)) {
                    pending.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showNext(pending, 0, false, callback);
    }

    /**
     * Shows every loaded notice, whatever was shown before; the callback as for showAlertIfNeeded.
     */
    public static void showAlerts(MyHelpers.RunnableArgs2 callback) {
        showNext(new ArrayList<>(alerts), 0, false, callback);
    }

    private static void showNext(final ArrayList<JSONObject> list, final int index, final boolean shown,
                                 final MyHelpers.RunnableArgs2 callback) {
        Activity activity = MyHelpers.currentActivity;
        if (index >= list.size() || activity == null || activity.isFinishing()) {
            callback.onCallback(null, shown);
            return;
        }
        JSONObject item = list.get(index);
        MyHelpers.getPrefs().edit().putInt("xap.rev" + item.optString("id"), item.optInt("rev", 0)).commit();
        final String link = item.isNull("link") ? null : item.optString("link");

        AlertDialog.Builder builder = new AlertDialog.Builder(MyHelpers.getDialogContext(activity));
        builder.setTitle(item.optString("title"));
        builder.setMessage(item.optString("message"));
        // Not cancelable, so one of the buttons always passes the chain on.
        builder.setCancelable(false);
        DialogInterface.OnClickListener next = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showNext(list, index + 1, true, callback);
            }
        };
        if (link != null) {
            builder.setPositiveButton(item.optString("button", activity.getString(android.R.string.ok)),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onCallback(link, Boolean.TRUE);
                        }
                    });
            builder.setNegativeButton(android.R.string.cancel, next);
        } else {
            builder.setPositiveButton(android.R.string.ok, next);
        }
        builder.show();
    }
}
