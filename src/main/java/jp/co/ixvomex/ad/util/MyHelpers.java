/*
 * Static helpers for the ad code: app version and network state lookup, bitmap loading, freeing
 * views and bitmaps, a preference read, and sending analytics events. recycleView frees a view
 * tree: it destroys WebViews, recycles ImageView bitmaps through recycleDrawable and walks nested
 * view groups, but skips views from several ad SDKs. Conversion events go to Firebase through a
 * lazily created singleton, and to Facebook when its SDK class can be loaded. Ad events go instead
 * to the FirebaseAnalytics object passed to setAnalytics; the two analytics references are
 * separate static fields.
 */
package jp.co.ixvomex.ad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.ixvomex.ad.adprofit.Adprofit;

import net.nend.android.NendAdIconView;
import net.nend.android.NendAdView;
import net.zucks.view.AdBanner;

/**
 *
 * プロジェクトで利用する汎用メソッド
 *
 */

public abstract class MyHelpers {
  public static enum NetworkStatus {
    NO_CONNECTION, // ネットワーク未接続
    CARRIER,       // キャリア回線接続
    WIFI           // WiFi接続
  };

  public static String getVersionName(Context context) {
    try {
      return context.getPackageManager()
          .getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES)
          .versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // Fallback version when the package lookup fails.
      return "1.0.0";
    }
  }

  /** ネットワークの接続ステータスを返す */
  static public NetworkStatus getNetworkStatus( Context context ) {
    ConnectivityManager manager = (ConnectivityManager)context.getSystemService( Context.CONNECTIVITY_SERVICE );
    NetworkInfo info = manager.getActiveNetworkInfo();

    boolean connect = info != null && info.isConnected();
    if( connect ) {
      boolean wifi = info.getType() == ConnectivityManager.TYPE_WIFI;
      // Any connected network that is not Wi-Fi, such as mobile data or Ethernet, is reported as
      // CARRIER.
      return (wifi ? NetworkStatus.WIFI : NetworkStatus.CARRIER);
    }
    return NetworkStatus.NO_CONNECTION;
  }


  /**
   * 指定されたパスの画像を読み込む
   */
  public static Bitmap loadBitmap(Context context, String bitmapPath) {
    Bitmap bitmap = null;
    InputStream is = null;
    if (bitmapPath == null || bitmapPath.equals("")) {
      return null;
    }
    BitmapFactory.Options opt = new BitmapFactory.Options();
    // RGB_565 uses 2 bytes per pixel and drops alpha, half the memory of ARGB_8888.
    opt.inPreferredConfig = Bitmap.Config.RGB_565;
    opt.inPurgeable = true;
    try {
      // The path is tried as an asset first, then as a file path; if the file is missing too, its
      // FileNotFoundException reaches the outer catch and null is returned.
      try {
        is = context.getResources().getAssets().open(bitmapPath);
      } catch (FileNotFoundException fe) {
        is = new BufferedInputStream(new FileInputStream(new File(bitmapPath)));
      }
      bitmap = BitmapFactory.decodeStream(is, null, opt);
      // decodeStream returns null for data it cannot decode.
      if (bitmap == null) return null;
    } catch (IOException e_) {
      e_.printStackTrace();
    }
    finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException ex_) {
          ex_.printStackTrace();
        }
      }
    }

    return bitmap;
  }

  public static void recycleView(View view) {
    // Views from these ad SDKs are left untouched and keep their resources.
    if (view instanceof NendAdView) {
      return;
    }
    if (view instanceof AdBanner) {
      return;
    }
    if (view instanceof Adprofit.MyImobileView) {
      return;
    }
    if (view instanceof AdView) {
      return;
    }
    if (view instanceof AdManagerAdView) {
      return;
    }
    if (view instanceof NendAdIconView) {
      return;
    }

    // A WebView is torn down in this order: stop loading, drop its clients, remove its children,
    // detach it from its parent, then destroy it; runtime errors during teardown are ignored.
    if (view != null && view instanceof android.webkit.WebView) {
      android.webkit.WebView webView = (android.webkit.WebView) view;
      try {
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        ViewParent parent = webView.getParent();
        if (parent != null) {
          ViewGroup viewGroup = (ViewGroup) parent;
          viewGroup.removeView(webView);
        }
        webView.destroy();
      } catch (RuntimeException ignored) {
      }
    }
    if (view != null && view instanceof android.widget.ImageView) {
      ImageView imageView = (ImageView) view;
      Drawable drawable = imageView.getDrawable();
      if (drawable != null) {
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
        recycleDrawable(drawable);
      }
    } else if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup)view;
      int viewCount;
      viewCount = viewGroup.getChildCount();
      for (int i = 0; i < viewCount; ++i) {
        View childView = viewGroup.getChildAt(i);
        // Only children that are ViewGroups are visited, so an ImageView placed directly in this
        // group is not reached.
        if (childView instanceof ViewGroup) {
          recycleView((ViewGroup) childView);
        }
      }
    }
  }

  public static void recycleDrawable(Drawable drawable) {
    if (drawable instanceof BitmapDrawable) {
      Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
      // Bitmaps already recycled are skipped, so calling this twice on one drawable does no harm.
      if (bitmap != null && !bitmap.isRecycled()) {
        bitmap.recycle();
      }
    } else if (drawable instanceof AnimationDrawable) {
      AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
      int numOfFrames = animationDrawable.getNumberOfFrames();
      for (int j = 0; j < numOfFrames; ++j) {
        Drawable frame = animationDrawable.getFrame(j);
        if (frame instanceof BitmapDrawable) {
          Bitmap bitmap = ((BitmapDrawable)frame).getBitmap();
          if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
          }
        }
      }
    }
  }


  public static void setBitmapSafely(ImageView imageView, Bitmap bitmap) {
    if (bitmap == null) return;
    if (bitmap.isRecycled()) return;

    Drawable old = imageView.getDrawable();
    if (old != null && old instanceof BitmapDrawable) {
      Bitmap bitmap_ = ((BitmapDrawable)old).getBitmap();
      // If the same bitmap is already shown, returning here keeps the code below from recycling
      // the bitmap about to be displayed.
      if (bitmap_ != null && bitmap_ == bitmap) {
        return;
      }
    }
    imageView.setImageDrawable(null);
    imageView.setBackgroundDrawable(null);
    imageView.setImageBitmap(bitmap);
    // The old bitmap is recycled after the new one is set, so it must not be in use anywhere else.
    if (old != null) {
      recycleDrawable(old);
    }

  }

  public static long getLongPref(SharedPreferences pref, String key, long defaultValue) {
    try {
      return pref.getLong(key, defaultValue);
    } catch (ClassCastException ex) {
      // A value stored as an int makes getLong throw; the default is then narrowed to int, e.g.
      // 5000000000 becomes 705032704.
      return (long)pref.getInt(key, (int)defaultValue);
    }
  }

  public static void sendCvEvent(Context context, String event) {
    Log.i("sendCVEvent", String.format("event=%s", event));
    // Firebase always gets the event; Facebook gets it only if its class loads.
    FirebaseAnalyticsHelper.getInstance(context).logEvent2(event);
    try {
      // Checks that the Facebook SDK is on the class path before any AppEventsLogger call.
      Class.forName("com.facebook.appevents.AppEventsLogger");
    } catch (Exception e1) {
      e1.printStackTrace();
      Log.i("sendCVEvent", "Facebook Analytics SDK not found");
      return;
    }
    AppEventsLogger logger = AppEventsLogger.newLogger(context);
    logger.logEvent(event);
  }

  public static void sendCvEventWithParam(Context context, String event, String paramName, String paramValue) {
    Log.i("sendCVEvent", new StringBuilder().append("event=").append(event).append(" param=").append(paramName).append(",").append(paramValue).toString());
    Bundle params = new Bundle();
    // The bundle holds only the one string parameter and goes to both services.
    params.putString(paramName, paramValue);
    FirebaseAnalyticsHelper.getInstance(context).logEventWithBundle(event, params);
    try {
      Class.forName("com.facebook.appevents.AppEventsLogger");
    } catch (Exception e1) {
      e1.printStackTrace();
      Log.i("sendCVEvent", "Facebook Analytics SDK not found");
      return;
    }
    AppEventsLogger logger = AppEventsLogger.newLogger(context);
    logger.logEvent(event, params);
  }

  public static void sendAdprofitEvent(String category, String action, String label, String value, String data) {
    StringBuilder builder = new StringBuilder();
    builder.append("send event...").append(category).append(",").append(action).append(",");
    builder.append(label).append(",").append(value).append(",");
    builder.append(data).append("Adprofit");
    // Until setAnalytics has been called, the event is dropped.
    if (analytics == null) {
      return;
    }
    String event = null;
    if (value != null) {
      // With a value, "Alert", "Click", "12", "1" gives Alert_Click_12_1; with a null value the
      // name is Alert_Click_12.
      event = String.format("%s_%s_%s_%s", category, action, label, value);
    }
    else {
      event = String.format("%s_%s_%s", category, action, label);
    }
    analytics.logEvent(event, null);
  }

  /**
   * Lazy singleton around a FirebaseAnalytics got from the context of the first getInstance call;
   * its analytics field is its own, not the outer one.
   */
  private static class FirebaseAnalyticsHelper {
    private static FirebaseAnalyticsHelper instance;
    private static com.google.firebase.analytics.FirebaseAnalytics analytics;

    private FirebaseAnalyticsHelper(Context context) {
      analytics = FirebaseAnalytics.getInstance(context);
    }
    public static synchronized FirebaseAnalyticsHelper getInstance(Context context) {
      if (instance == null) {
        instance = new FirebaseAnalyticsHelper(context);
      }
      return instance;
    }

    public void logEvent2(final String event_) {
      analytics.logEvent(event_, null);
    }

    public void logEventWithBundle(final String event_, Bundle bundle_) {
      analytics.logEvent(event_, bundle_);
    }
  }

  /**
   * Read only by sendAdprofitEvent.
   */
  private static com.google.firebase.analytics.FirebaseAnalytics analytics;

  public static void setAnalytics(com.google.firebase.analytics.FirebaseAnalytics _analytics) {
    analytics = _analytics;
  }

  public static String formatDate(Date date, String format) {
    String result = null;
    // A new formatter is made on each call, since SimpleDateFormat instances must not be shared
    // across threads; Locale.JAPAN fixes the month and day names.
    SimpleDateFormat formatter =
        new SimpleDateFormat(format, Locale.JAPAN);
    result = formatter.format(date);
    String.format("stringWithDate %s->%s", date.toString(), result);
    return result;
  }

  static final class EmptyRunnable implements Runnable {

    EmptyRunnable() {}

    public void run() {}
  }
}
