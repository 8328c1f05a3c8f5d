package jp.co.ixvomex.solitaire.activities;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.json.JSONException;
import org.json.JSONObject;

class GoogleBackupActivity$9 implements OnSuccessListener<byte[]> {
    final GoogleBackupActivity val$activity;
    final Runnable val$onComplete;

    GoogleBackupActivity$9(GoogleBackupActivity activity, Runnable runnable) {
        val$activity = activity;
        val$onComplete = runnable;
    }

    @Override
    public void onSuccess(final byte[] a) {
        try {
            // gzipを展開して文字列に
            val$activity.restoreJsonStr = MyHelpers.gunzipToString(a);
            Log.i(GoogleBackupActivity.logTag, String.format("Google+ restore OK [%s]", val$activity.restoreJsonStr));
            if (val$activity.restoreJsonStr != null && val$activity.restoreJsonStr.length() > 0) {
                val$activity.restoredJson = new JSONObject(val$activity.restoreJsonStr);
                if (val$activity.restoredJson != null && val$activity.restoredJson.length() > 0) {
                    val$activity.jsonLoaded = true;
                }
            }
            // onComplete runs after a success and after a parse error, so the caller gets one
            // result either way.
            val$onComplete.run();
        } catch (final JSONException e) {
            Log.i(GoogleBackupActivity.logTag, "Google+ restore json parse error2");
            e.printStackTrace();
            val$onComplete.run();
        }
    }
}
