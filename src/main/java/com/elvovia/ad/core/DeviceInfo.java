/*
 * Gathers device and user facts: a random user id persisted in default shared preferences, the
 * advertising id, the Google Play services version, orientation, display density, real screen size
 * and media volume. The constructor sets up the id and the ClientContext. fetchAdvertisingInfo
 * reads that context and must run off the main thread. The other methods query system services
 * through the stored context on each call.
 */
package com.elvovia.ad.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.elvovia.ad.core.client.ClientContext;
import com.elvovia.ad.core.util.HttpResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

public class DeviceInfo {
    private static final String TAG = DeviceInfo.class.toString();

    public final Context context;
    public final ClientContext userInfo;

    public DeviceInfo(Context context) {
        this.context = context;

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String uuid = null;
        try {
            uuid = preferences.getString("com.elvovia.ad.user.id", null);
        } catch (ClassCastException e) {
            // a value already exists, but not as a string.
            // we overwrite it with a new uuid string.
        }
        // uuid is null when the key is absent or held a non-string value. A fresh random UUID is
        // then stored, so later instances reading the same preferences reuse it. apply() writes to
        // disk asynchronously, but the in-memory value is visible at once.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("com.elvovia.ad.user.id", uuid);
            edit.apply();
        }

        this.userInfo = new ClientContext(context, uuid);
    }

    public AdvertisingInfo fetchAdvertisingInfo() {
        final ClientContext userInfo = this.userInfo;
        // Comparing threads rejects calls from the main thread with a RuntimeException, since the
        // advertising id lookup blocks.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new RuntimeException("UI Thread cannot run this method");
        }
        // up to three attempts while no info is returned; an exception ends the attempts
        for (int attempt = 1; attempt <= 3; attempt++) {
            try {
                // A non-null Info is returned at once with the stored user id, the advertising id
                // and the limit-tracking flag.
                AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(userInfo.context);
                if (advertisingIdInfo != null) {
                    String id = advertisingIdInfo.getId();
                    boolean limitAdTrackingEnabled = advertisingIdInfo.isLimitAdTrackingEnabled();
                    return new AdvertisingInfo(userInfo.userId, id, limitAdTrackingEnabled);
                }
            } catch (Exception e) {
                break;
            }
        }
        // This fallback is reached after three null results or on any exception. It keeps the user
        // id, leaves the advertising id null and sets limit-tracking to true.
        return new AdvertisingInfo(userInfo.userId, null, true);
    }

    /**
     * @return google play services version (versionCode) in HttpResult. If the version can not
     * be fetched, the result holds an error with ErrorCode.INITIALIZATION_ERROR_FAIL_TO_FETCH_PLAY_SERVICE_VERSION.
     */
    public HttpResult<Integer> getPlayServicesVersion() {
        try {
            PackageInfo gmsPackageInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            // from API 28 on, longVersionCode is available.
            if (Build.VERSION.SDK_INT < 28) {
                return HttpResult.success(gmsPackageInfo.versionCode);
            } else {
                // The mask keeps the low 32 bits before the cast; e.g. a long version code of
                // 0x100000005 yields 5.
                return HttpResult.success((int) (gmsPackageInfo.getLongVersionCode() & 0x00000000ffffffffL));
            }
        } catch (Exception e) {
            // Any exception, including the package not being installed, becomes a failure carrying
            // the exception and no nested DetailedError.
            return HttpResult.failure(new DetailedError(
                    ErrorCode.INITIALIZATION_ERROR_FAIL_TO_FETCH_PLAY_SERVICE_VERSION,
                    "Unknown error occurred when fetching Google Play Services version.",
                    e, null
            ));
        }
    }

    @Nullable /* null: orientation is neither portrait nor landscape. */
    public Orientation getScreenOrientation() {
        // Values other than portrait and landscape, such as undefined, fall through to null.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Orientation.PORTRAIT;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return Orientation.LANDSCAPE;
        } else {
            return null;
        }
    }

    // the ratio of the display's pixel density to Android's 160 dpi baseline.
    public float getDisplayDensity() {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // A 480 dpi screen, for example, yields 3.0.
        return outMetrics.density;
    }

    // physical screen's real height in pixels (including system decorations such as the status bar and navigation bar)
    public int getRealHeight() {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        android.graphics.Point outSize = new android.graphics.Point();
        display.getRealSize(outSize);
        return outSize.y;
    }

    /**
     * Width counterpart of getRealHeight, also in raw pixels including system decorations.
     */
    public int getRealWidth() {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getRealSize(outSize);
        return outSize.x;
    }

    /**
     * Returns current over maximum volume for the music stream. When the context is an Activity,
     * it uses that Activity's volume-control stream instead; e.g. 5 of 15 gives about 0.333.
     */
    public double getVolumeRatio() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int streamType = AudioManager.STREAM_MUSIC;
        int volume = audioManager.getStreamVolume(streamType);
        int maxVolume = audioManager.getStreamMaxVolume(streamType);
        if (context instanceof Activity) {
            try {
                streamType = ((Activity) context).getWindow().getVolumeControlStream();
                volume = audioManager.getStreamVolume(streamType);
                maxVolume = audioManager.getStreamMaxVolume(streamType);
            } catch (IllegalArgumentException e) {
                // keep the music stream values
            }
        }
        // The cast to double makes the division fractional instead of integer-truncated.
        return volume/((double) maxVolume);
    }
}
