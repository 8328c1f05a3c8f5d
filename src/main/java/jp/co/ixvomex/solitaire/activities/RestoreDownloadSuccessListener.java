/*
 * Handles a finished backup download by gunzipping the bytes into the activity's restoreJsonStr
 * and parsing them into restoredJson. jsonLoaded is set only when that object has at least one
 * key. onComplete then lets the caller act on these three shared fields.
 */
package jp.co.ixvomex.solitaire.activities;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.json.JSONException;
import org.json.JSONObject;

class RestoreDownloadSuccessListener implements OnSuccessListener<byte[]> {
    final GoogleBackupActivity activity;
    final Runnable onComplete;

    RestoreDownloadSuccessListener(GoogleBackupActivity activity, Runnable onComplete) {
        this.activity = activity;
        this.onComplete = onComplete;
    }

    @Override
    public void onSuccess(final byte[] data) {
        try {
            // gzipを展開して文字列に
            activity.restoreJsonStr = MyHelpers.gunzipToString(data);
            Log.i(GoogleBackupActivity.logTag, String.format("Google+ restore OK [%s]", activity.restoreJsonStr));
            // A null or empty string skips parsing. restoredJson and jsonLoaded then keep whatever
            // values they already had.
            if (activity.restoreJsonStr != null && activity.restoreJsonStr.length() > 0) {
                activity.restoredJson = new JSONObject(activity.restoreJsonStr);
                if (activity.restoredJson != null && activity.restoredJson.length() > 0) {
                    activity.jsonLoaded = true;
                }
            }
            // onComplete runs after a success and after a parse error, so the caller gets one
            // result either way.
            onComplete.run();
        } catch (final JSONException e) {
            // The JSONObject constructor threw before its assignment, so restoreJsonStr holds the
            // unparsed text while restoredJson and jsonLoaded are left unchanged.
            Log.i(GoogleBackupActivity.logTag, "Google+ restore json parse error2");
            e.printStackTrace();
            onComplete.run();
        }
    }
}
