/*
 * Static helpers shared by the game's Android activities: dialogs and toasts, preferences, bitmap
 * loading and cropping, view-tree searches and cleanup, touch listeners for flicks and presses,
 * private-file and Parcel storage, chained file downloads, JSON and string conversions, and
 * analytics events. Most methods read the static currentActivity, so callers must set it to the
 * foreground activity first. A few methods return a fallback while it is null (getAppContext,
 * getScaledDensity, getDisplaySize, isTablet, getFilesDirPath), and many others use it directly.
 * Dialogs and toasts are posted through the static handler, so they can be requested from other
 * threads, and each dialog checks isFinishing when it runs. DownloadFIles fetches its URLs one at
 * a time, starting the next request from the previous one's response callback.
 */
package jp.co.ixvomex.solitaire.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.transition.Transition;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.awapi.AWapiConfig;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.MyBaseActivity;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.exception.MyRuntimeException;
import jp.co.ixvomex.solitaire.mygdx.NativeHelpers;

import net.nend.android.NendAdIconView;
import net.nend.android.NendAdView;
import net.zucks.view.AdBanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract, so it cannot be instantiated. Every member is static or a nested type, and
 * the static fields are process-wide state shared by all callers.
 */
public abstract class MyHelpers {
	/**
	 * Created when the class is first loaded, with the no-argument constructor, so it posts to the
	 * Looper of that thread. The dialog and toast methods rely on that being the main thread's
	 * Looper.
	 */
	public static Handler handler = new Handler();
	/**
	 * When true, isDebugMode reports false whatever the version name holds.
	 */
	public static boolean forceRelease = false;
	/**
	 * Time and text of the last toast shown. showToast and showShortToast share them to drop a
	 * repeat within 2000 ms.
	 */
	private static long lastToastTime;
	private static String lastToastMessage;
	/**
	 * Foreground activity that most helpers use for context, windows, inflaters and file storage.
	 * Methods that do not check it for null throw when it is unset.
	 */
	public static Activity currentActivity = null;
	public static Screen screen = null;
	public static NativeHelpers nativeHelpers = null;
	public static ProgressDialog progressDialog = null;

	/**
	 * Compares only language codes, so a Japanese locale counts whatever its country.
	 */
	public static boolean isJapaneseLocale() {
		Locale defaultLocale = Locale.getDefault();
		String defaultLocaleLanguage = defaultLocale.getLanguage();
		String japaneseLanguage = Locale.JAPANESE.getLanguage();
		return defaultLocaleLanguage.equals(japaneseLanguage);
	}

	/**
	 * Any language other than Japanese maps to "en".
	 */
	public static String getLanguageCode() {
		return MyHelpers.isJapaneseLocale() ? "ja" : "en";
	}

	/**
	 * When the main text is null, the sub text is shown as the main line and the sub line is left
	 * empty. When both end up empty, nothing is queued. Example: showToast(null, "Saved") shows
	 * "Saved" alone.
	 */
	public static void showToast(String toastMainText, String toastSubText) {
		if (toastMainText == null) {
			toastMainText = toastSubText;
			toastSubText = "";
		}

		if (toastSubText == null) {
			toastSubText = "";
		}

		if (toastSubText.length() == 0 && toastMainText.length() == 0) {
			return;
		}

		final String finalToastMainText = toastMainText;
		final String finalToastSubText = toastSubText;
		// Runs later on the handler's thread, so the duplicate check and all view work happen
		// there, not on the caller's thread.
		MyHelpers.handler.post((Runnable) () -> {
            // Only the sub text is compared, so two toasts with the same sub text but different
            // main text within 2000 ms show only the first.
            if (MyHelpers.lastToastMessage != null && MyHelpers.lastToastMessage.equals(finalToastSubText) && System.currentTimeMillis() - MyHelpers.lastToastTime < 2000L) {
                return;
            }

            try {
                Toast toast = new Toast(MyHelpers.currentActivity.getApplicationContext());
                // 0 is Toast.LENGTH_SHORT.
                toast.setDuration(0);
                View toastLayout = MyHelpers.currentActivity.getLayoutInflater().inflate(R.layout.layout_toast, null);
                // The layout's first TextView in depth-first order takes the main text and the
                // second takes the sub text, so the layout must keep that order.
                ArrayList<View> vvs = MyHelpers.findViewsByClassName(toastLayout, TextView.class.getName());
                TextView toastText2 = (TextView) vvs.get(0);
                toastText2.setText(finalToastMainText);
                TextView toastText3 = (TextView) vvs.get(1);
                toastText3.setText(finalToastSubText);
                // With no sub text, its container is hidden and the toast shows one line.
                // Otherwise the bottom margin of the main line's container is set to zero.
                if (finalToastSubText == null || finalToastSubText.length() == 0) {
                    ((ViewGroup)toastText3.getParent()).setVisibility(View.GONE);
                } else {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)((ViewGroup)vvs.get(0).getParent()).getLayoutParams();
                    p.bottomMargin = 0;
                }
                // 17 is Gravity.CENTER.
                toast.setGravity(17, 0, 0);
                toast.setView(toastLayout);
                toast.show();
                // Time and text are recorded only after show succeeds, so a skipped toast never
                // suppresses the next one. This state is shared with showShortToast.
                MyHelpers.lastToastTime = System.currentTimeMillis();
                MyHelpers.lastToastMessage = finalToastSubText;
            } catch (InflateException ie) {
                // the toast is skipped when its layout cannot be inflated
            }
        });
	}

	/**
	 * With automatic dark mode, the caller's context is returned unchanged, so dialogs follow its
	 * theme. Otherwise the context is wrapped in the dark or light dialog style, chosen by
	 * darkThemeActive.
	 */
	public static Context getDialogContext(Context context) {
		final GameOptions gameOptions = GameOptions.getInstance();
		if (gameOptions.darkModeAuto) {
			return context;
		}

		int resId;
		if (gameOptions.darkThemeActive) {
			resId = R.style.AppBaseTheme_Dialog;
		} else {
			resId = R.style.AppBaseTheme_Dialog_Light;
		}

		return new ContextThemeWrapper(context, resId);
	}

	/**
	 * The positive button runs menuClicked without a null check, so it must be non-null.
	 * cancelClicked may be null, in which case the negative button only dismisses.
	 */
	public static void showTwoButtonDialog(final String title, final String message, final String positiveLabel, final String negativeLabel, final Runnable menuClicked, final Runnable cancelClicked) {
        MyHelpers.handler.post((Runnable) () -> {
            // Checked when the post runs, not when the method is called, so a dialog requested
            // just before the activity finishes is dropped.
            if (MyHelpers.currentActivity.isFinishing()) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(MyHelpers.getDialogContext(MyHelpers.currentActivity));
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    menuClicked.run();
                }
            });
            builder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (cancelClicked != null) {
                        cancelClicked.run();
                    }
                }
            });
            builder.create().show();
        });
	}

	/**
	 * Same post-and-check pattern as the other dialogs. The OK button has no listener and only
	 * dismisses.
	 */
	public static void showAlert(final String title, final String message) {
		MyHelpers.handler.post((Runnable) () -> {
            if (MyHelpers.currentActivity.isFinishing()) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(MyHelpers.getDialogContext(MyHelpers.currentActivity));
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("OK", null);
            builder.create().show();
        });
	}

	/**
	 * Writes to the default shared preferences, not the "pref" file read by getPrefs. commit
	 * writes synchronously on the calling thread.
	 */
	public static void putIntPref(String preferenceName, int value) {
		Context ctx = MyHelpers.getAppContext();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(preferenceName, value);
		editor.commit();
	}

	/**
	 * Linear scan that returns the first position holding targetItem, or -1. Example: {4, 7, 7}
	 * with 7 gives 1.
	 */
	public static int indexOfInt(final int[] items, final int targetItem) {
		int index = -1;
		for (int value : items) {
			++index;
			if (value != targetItem) {
				continue;
			}

			return index;
		}
		return -1;
	}

	/**
	 * Yes runs runner at most once: the flag in the listener ignores a second click that arrives
	 * before the dialog closes. No only dismisses.
	 */
	public static void showConfirmDialog(final String title, final String message, final Runnable runner) {
        MyHelpers.handler.post((Runnable) () -> {
            if (MyHelpers.currentActivity.isFinishing()) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(MyHelpers.getDialogContext(MyHelpers.currentActivity));
            builder.setTitle(title);
            builder.setMessage(message);
            // Button labels come from the platform's yes and no strings, so they follow the device
            // language.
            builder.setPositiveButton(MyHelpers.currentActivity.getString(android.R.string.yes), new
                    DialogInterface.OnClickListener() {
                        boolean clicked;

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (clicked) {
                                return;
                            }
                            clicked = true;
                            runner.run();
                        }
                    });
            builder.setNegativeButton(MyHelpers.currentActivity.getString(android.R.string.no), null);
            builder.create().show();
        });
	}

	/**
	 * runner is attached to dismissal rather than to the button, so it runs after OK, back, or any
	 * other way the dialog closes.
	 */
	public static void showAlertWithCallback(final String title, final String message, final Runnable runner) {
        MyHelpers.handler.post((Runnable) () -> {
            if (MyHelpers.currentActivity.isFinishing()) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(MyHelpers.getDialogContext(MyHelpers.currentActivity));
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = builder.create();
            if (runner != null) {
                dialog.setOnDismissListener(new
                        DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (runner != null) {
                                    runner.run();
                                }
                            }
                        });
            }
            dialog.show();
        });
	}

	/**
	 * Builds picks of size n one element per level. startIndex is the 1-based list position tried
	 * first at this level, just after the previous pick. Elements equal to one already picked are skipped,
	 * so a value repeated in the input never appears twice in one pick.
	 */
	private static void collectCombinations(int n, ArrayList ayces, int startIndex, ArrayList currentSet, ArrayList results) {
		// i starts at startIndex - 1 to turn the 1-based start into a list index. The recursive
		// call passes i + 2, so the next level begins at index i + 1 and picks keep the input
		// order.
		for (int i = startIndex - 1; i < ayces.size(); i++) {
			Object elem = ayces.get(i);
			// たぶん遅い
			if (currentSet.indexOf(elem) >= 0) {
				continue;
			}
			// Each pick is a fresh copy, so the branches of the loop never share a list.
			ArrayList ls = new ArrayList();
			ls.addAll(currentSet);
			ls.add(elem);
			if (ls.size() < n) {
				collectCombinations(n, ayces, i + 2, ls, results);
			} else if (ls.size() == n) {
				results.add(ls);
			}
		}
	}

	/**
	 * Runs the search once for each size from 1 to the list size, so results come grouped by size.
	 * Example: [a, b, c] gives [a], [b], [c], [a, b], [a, c], [b, c], [a, b, c], which is 2^3 - 1
	 * = 7 lists. The count doubles with each added element.
	 */
	public static ArrayList<ArrayList> allCombinations(ArrayList ayces) {
		ArrayList results = new ArrayList();
		for (int i = 1; i <= ayces.size(); i++) {
			MyHelpers.collectCombinations(i, ayces, 1, new ArrayList(), results);
		}
		return results;
	}

	/**
	 * Inflates resId without a parent and shows it centered (gravity 17) in parentLayout's window.
	 * A modal popup takes focus and, like a fullSize one, fills the window; other popups wrap
	 * their content. Outside touches do not dismiss it, so the caller must keep the returned popup
	 * to close it.
	 */
	public static PopupWindow showPopupWindow(FrameLayout parentLayout, int resId, boolean modal, Transition transition, boolean opaque, boolean fullSize) {
		PopupWindow popup = new PopupWindow(MyHelpers.currentActivity);
		// ColorDrawable(0) is fully transparent.
		if (opaque) {
			popup.setBackgroundDrawable(new ColorDrawable(0));
		}
		popup.setContentView(MyHelpers.currentActivity.getLayoutInflater().inflate(resId, null));
		popup.setFocusable(modal);
		popup.setOutsideTouchable(false);
		if (modal || fullSize) {
			popup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (transition != null) {
			popup.setEnterTransition(transition);
		}
		popup.showAtLocation(parentLayout, 17, 0, 0);
		return popup;
	}

	/**
	 * Adds the top-left of parentLayout's visible rectangle in screen coordinates; toLocalPoint
	 * subtracts the same offset, so each undoes the other. Example: with the rectangle at (100,
	 * 50), the point (10, 20) becomes (110, 70).
	 */
	public static PointF toGlobalPoint(ViewGroup parentLayout, PointF point) {
		PointF result = new PointF(point.x, point.y);
		Rect rect = new Rect();
		parentLayout.getGlobalVisibleRect(rect);
		int xPos = rect.left;
		int yPos = rect.top;
		result.x += xPos;
		result.y += yPos;
		return result;
	}

	public static PointF toLocalPoint(ViewGroup parentLayout, PointF globalPoint) {
		Rect rect = new Rect();
		parentLayout.getGlobalVisibleRect(rect);
		int xPos = rect.left;
		int yPos = rect.top;
		PointF result = new PointF(globalPoint.x - xPos, globalPoint.y - yPos);
		return result;
	}

	/**
	 * -1 is MATCH_PARENT and 17 is Gravity.CENTER. Added last, the view covers the layout's
	 * earlier children. The caller can remove it through the returned reference.
	 */
	public static View addColorView(FrameLayout mainLayout, int shaderColor) {
		View shader = new View(mainLayout.getContext());
		shader.setBackgroundColor(shaderColor);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1, 17);
		mainLayout.addView(shader, params);
		return shader;
	}

	/**
	 * Example: "cards/back/red.png" gives "back". A path with no slash gives null, and so does
	 * null.
	 */
	public static String getSecondLastSegment(String path) {
		String result = null;
		if (path != null) {
			String[] pp = path.split("/");
			if (pp.length >= 2) {
				result = pp[pp.length - 2];
			}
		}
		return result;
	}

	/**
	 * "window" is Context.WINDOW_SERVICE. Width and height follow the current orientation.
	 */
	public static int[] getScreenSize() {
		Display display = ((WindowManager) MyHelpers.currentActivity.getSystemService("window")).getDefaultDisplay();
		int[] result = new int[2];
		result[0] = display.getWidth();
		result[1] = display.getHeight();
		return result;
	}

	/**
	 * Cached after the first read from the display metrics. While there is no activity it returns
	 * 2 without caching, so a later call still reads the real value. resetScaledDensity clears the
	 * cache.
	 */
	public static float getScaledDensity() {
		if (scaledDensity == 0f) {
			if (currentActivity == null) {
				return 2f;
			}
			DisplayMetrics dm = new DisplayMetrics();
			currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			scaledDensity = dm.scaledDensity;
			Log.i("getScaledDensity", String.format(Locale.US, "scaledDensity=%f,%f,%d,%d", scaledDensity, dm.density, dm.densityDpi, dm.widthPixels));
		}
		return scaledDensity;
	}

	/**
	 * 0 means the value has not been read yet.
	 */
	private static float scaledDensity;

	public static void resetScaledDensity() {
		scaledDensity = 0f;
	}

	/**
	 * Example: a version name of "2.1.0b3" gives true and "2.1.0" gives false.
	 */
	public static boolean isDebugMode() {
		if (forceRelease) {
			return false;
		}
		String version = getVersionName();
		return version != null && version.indexOf("b") >= 0;
	}

	/**
	 * Requires the longer side, divided by getScaledDensity, to be at least 800, and the
	 * long-to-short ratio to be below 1.85. Example: 2560x1600 at density 2 gives 1280 and a ratio
	 * of 1.6, so it is a tablet. 2400x1080 at 2.625 gives about 914 but a ratio of 2.22, so it is
	 * not.
	 */
	public static boolean isTablet() {
		if (MyHelpers.currentActivity == null) {
			return false;
		}

		Display display = ((WindowManager) MyHelpers.currentActivity.getSystemService("window")).getDefaultDisplay();
		float density = MyHelpers.getScaledDensity();
		float sz = (float) ((float) Math.max((int) display.getWidth(), (int) display.getHeight()) / density);
		float aspectRatio = (float) Math.max((int) display.getWidth(), (int) display.getHeight()) / Math.min((int) display.getWidth(), (int) display.getHeight());
		return (int) sz >= 800 && aspectRatio < 1.85f;
	}

	/**
	 * Depth-first, parent before children, matching the exact runtime class name, so subclasses of
	 * className are not found. showToast depends on this order.
	 */
	public static ArrayList<View> findViewsByClassName(View view, String className) {
		ArrayList<View> ret = new ArrayList<View>();
		if (className.equals(view.getClass().getName())) {
			ret.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int count = viewGroup.getChildCount();

			for (int i = 0; i < count; ++i) {
				View child = viewGroup.getChildAt(i);
				ArrayList<View> v2 = findViewsByClassName(child, className);

				if (v2.size() > 0) {
					ret.addAll(v2);
				}
			}
		}

		return ret;
	}

	/**
	 * Same walk as findViewsByClassName, but it tests tag.equals(getTag()), so only String tags
	 * can match and a null tag never does.
	 */
	public static ArrayList<View> findViewsByTag(View view, String tag) {
		ArrayList<View> ret = new ArrayList<View>();
		if (tag.equals(view.getTag())) {
			ret.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int count = viewGroup.getChildCount();

			for (int i = 0; i < count; ++i) {
				View child = viewGroup.getChildAt(i);
				ArrayList<View> v2 = findViewsByTag(child, tag);

				if (v2.size() > 0) {
					ret.addAll(v2);
				}
			}
		}

		return ret;
	}

	/**
	 * Takes alpha from bits 24-31 and red, green and blue from the lower bytes, each divided by
	 * 255 to fit libGDX's 0..1 range. Example: 0xFF336699 gives r 0.2, g 0.4, b 0.6, a 1.0.
	 */
	public static Color toColor(final long argb) {
		float r = (float) (argb >> 16 & 0xFF) / 255.0f;
		float g = (float) (argb >> 8 & 0xFF) / 255.0f;
		float b = (float) (argb & 0xFF) / 255.0f;
		float a = (float) (argb >> 24 & 0xFF) / 255.0f;
		return new Color(r, g, b, a);
	}

	/**
	 * Diagonal in inches, from pixels divided by dpi on each axis. Example: 1080x1920 at 400 dpi
	 * on both axes gives 2.7 and 4.8, so sqrt(7.29 + 23.04), about 5.5.
	 */
	public static float getScreenInches() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) MyHelpers.currentActivity.getSystemService("window");
		wm.getDefaultDisplay().getMetrics(dm);
		float dx = (float) dm.widthPixels / dm.xdpi;
		float dy = (float) dm.heightPixels / dm.ydpi;
		return (float) Math.sqrt(dy * dy + dx * dx);
	}

	/**
	 * Falls back to "1.0.0" when the package lookup fails. isDebugMode and the feedback mail both
	 * use this value.
	 */
	public static String getVersionName() {
		String ret = "1.0.0";
		try {
			ret = getAppContext().getPackageManager().getPackageInfo((String) getAppContext().getPackageName(), (int) 1).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return ret;
	}

	/**
	 * Both strings are yyyyMMdd, parsed at midnight in the default zone. The day difference is
	 * rounded to the nearest whole day and is negative when the second is earlier. An unparseable string
	 * leaves its date null and the subtraction then throws NullPointerException.
	 */
	public static int daysBetween(String yyyymmdd1, String yyyymmdd2) {
		Date date1 = null;
		Date date2 = null;
		// The formatter parses in the default zone, so a span that crosses a daylight-saving
		// change is an hour off a whole number of days. Rounding the result absorbs that hour.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			date1 = sdf.parse(yyyymmdd1);
			date2 = sdf.parse(yyyymmdd2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 日付の差を、日単位で求める
		return (int) Math.round((date2.getTime() - date1.getTime()) / (1000.0 * 60 * 60 * 24));
	}

	/**
	 * month is 1-based and is turned into Calendar's 0-based month. Day 1 is set so the month
	 * cannot roll over, and getActualMaximum accounts for leap years, so month 2 of a leap year
	 * gives 29.
	 */
	public static int getDaysInMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Shifts date by days in the default calendar, then fixes the time at 08:00:00.000 unless
	 * baseTime has at least two colon-separated parts. Example: days 1 with "21:30" gives the next
	 * day at 21:30:00, while "21" alone keeps 08:00. A non-numeric part throws
	 * NumberFormatException.
	 */
	public static Date computeDateAtTime(final Date date, final int days, final String baseTime) {
		Calendar dt = Calendar.getInstance();
		dt.setTime(date);
		dt.add(Calendar.DAY_OF_YEAR, days);

		dt.set(Calendar.HOUR_OF_DAY, 8);
		dt.set(Calendar.MINUTE, 0);
		dt.set(Calendar.SECOND, 0);
		dt.set(Calendar.MILLISECOND, 0);

		if (baseTime != null) {
			String[] bt = baseTime.split(":");
			if (bt.length >= 2) {
				dt.set(Calendar.HOUR_OF_DAY, Integer.valueOf(bt[0]).intValue());
				dt.set(Calendar.MINUTE, Integer.valueOf(bt[1]).intValue());
				dt.set(Calendar.SECOND, 0);
				dt.set(Calendar.MILLISECOND, 0);
			}

		}
		return dt.getTime();

	}

	/**
	 * Fires callback once for a rightward horizontal swipe. The callback is cleared when it fires,
	 * so one listener instance triggers at most once.
	 */
	public static class FlickRightEventListner implements View.OnTouchListener {

		private Runnable callback;
		/**
		 * Distances are fixed at construction from getScaledDensity. Example: at density 2, a
		 * swipe needs more than 20 px, vertical drift over 14 px cancels it, and 6 px of
		 * horizontal movement starts consuming events.
		 */
		private final float swipeDistance = 10f * MyHelpers.getScaledDensity();
		private final float maxVerticalDrift = 7f * MyHelpers.getScaledDensity();
		private final float minMoveDistance = 3f * MyHelpers.getScaledDensity();
		/**
		 * -1 marks no tracked gesture; the move handling treats any coordinate at or below 0 the
		 * same way.
		 */
		private float startX = -1f, startY = -1f;
		private boolean flicking;

		public FlickRightEventListner(Runnable callback) {
			this.callback = callback;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					startX = event.getX();
					startY = event.getY();
					break;
				}

				case MotionEvent.ACTION_UP: {
					startX = startY = -1f;
					flicking = false;
					break;
				}

				default: {

					// Covers moves and every other action; nothing is done while no gesture is
					// tracked.
					if (startX <= 0f || startY <= 0f) {
						break;
					}

					float x = event.getX();
					float y = event.getY();

					// Too much vertical drift abandons the gesture and returns false, so the event
					// is not consumed.
					if (Math.abs(y - startY) > this.maxVerticalDrift) {
						startX = startY = -1f;
						flicking = false;
						return false;
					}

					if (Math.abs(x - startX) >= minMoveDistance) {
						flicking = true;
					}

					// A leftward swipe past the distance also ends the gesture and consumes the
					// event, but runs nothing.
					if (Math.abs(x - startX) > this.swipeDistance) {
						flicking = true;
						if (x > startX) {
							if (this.callback != null) {
								// The field is cleared before the callback runs, so nothing the
								// callback triggers can fire it a second time from this listener.
								Runnable cb = this.callback;
								this.callback = null;
								cb.run();
							}
						} else {

							flicking = false;
						}
						startX = startY = -1f;
						return true;
					}
					break;
				}
			}

			// Once horizontal movement has reached minMoveDistance, events are consumed until the
			// finger lifts.
			return flicking;
		}

	}

	/**
	 * Detects a horizontal flick in either direction, records it in the static direction field and
	 * runs callback on every flick, unlike FlickRightEventListner.
	 */
	public static class FlickEventListner implements View.OnTouchListener {

		private Runnable callback;
		private final float threshold = 10f * MyHelpers.getScaledDensity();
		private float startX = -1f, startY = -1f;
		private boolean flicking;
		protected boolean ignoreVertical;
		/**
		 * Static, so it is shared by every instance, and each constructor resets it to 0.
		 * Callbacks read it to learn which way the last flick went.
		 */
		public static int direction;//1:rightflick;2:leftflick

		/**
		 * Drops any tracked gesture so the next DOWN starts fresh.
		 */
		public void reset() {
			startX = -1f;
			startY = -1f;
			flicking = false;
		}

		public FlickEventListner(boolean ignoreVertical, Runnable callback) {
			direction = 0;
			this.ignoreVertical = ignoreVertical;
			this.callback = callback;
		}

		public FlickEventListner(Runnable callback) {
			direction = 0;
			this.callback = callback;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			String.format("touch %d", event.getAction() & MotionEvent.ACTION_MASK);

			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					startX = event.getX();
					startY = event.getY();
					// Marked as flicking at DOWN, so without ignoreVertical the listener consumes
					// the whole gesture from its start.
					flicking = true;
					break;
				}

				case MotionEvent.ACTION_UP: {
					startX = startY = -1f;
					flicking = false;
					break;
				}

				default: {
					if (startX <= 0f || startY <= 0f) {
						break;
					}

					float x = event.getX();
					float y = event.getY();

					//縦方向の移動が一定値以上だったらフリックしない
					//滑らせて横スクロールをするときなど
					if (ignoreVertical && Math.abs(y - startY) > threshold) {
						// With ignoreVertical, vertical movement past the threshold stops tracking
						// and clears flicking.
						startX = startY = -1f;
						flicking = false;
					} else if (Math.abs(y - startY) > threshold * 0.38f && this.callback != null) {
						// Otherwise, vertical movement past 0.38 of the threshold stops tracking
						// while flicking stays true, so later events of the gesture are still
						// consumed. Example: at density 2 the threshold is 20 px and this cut-off
						// is 7.6 px.
						startX = startY = -1f;
					} else if (Math.abs(x - startX) > this.threshold && this.callback != null) {
						// Horizontal movement past the threshold, with vertical drift under the
						// cut-off, counts as a flick: direction becomes 1 for rightward and 2 for
						// leftward.
						flicking = true;
						direction = (x > startX) ? 1 : 2;
						this.callback.run();
						startX = startY = -1f;
						return true;
					}

					break;
				}
			}

			// With ignoreVertical, only the flick event itself returns true and every other event
			// returns false.
			return !ignoreVertical && flicking;
		}

	}

	/**
	 * Runs action on DOWN with pressed true, and on MOVE or UP with pressed false, so any finger
	 * movement already counts as a release. pressed is static and shared by all instances, and
	 * this listener never consumes events.
	 */
	public static class PressListner implements View.OnTouchListener {
		public static boolean pressed;
		private Runnable action;

		public PressListner(Runnable action) {
			this.action = action;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {
					pressed = true;
					action.run();
					break;
				}

				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP: {
					pressed = false;
					action.run();
					break;
				}
			}

			return false;
		}

	}

	/**
	 * Deterministic xorshift sequence: a given seed always yields the same numbers.
	 */
	public static class MyRandom {
		long seed = 0L;

		public MyRandom(long seed) {
			this.seed = seed;
			// Zero is replaced because an xorshift state of zero stays zero forever.
			if (this.seed == 0L) {
				this.seed = 76755L;
			}
		}

		/**
		 * Left shifts are masked to 32 bits, so a seed in 0..2^32-1 stays in that range and the
		 * result lies in 0..maxInt-1. A maxInt of 0 throws ArithmeticException. Example: seed 1
		 * becomes 268476417 after one call, so nextInt(10) returns 7.
		 */
		public int nextInt(int maxInt) {
			this.seed ^= ((this.seed << 13) & 0xFFFFFFFFL);
			this.seed ^= (this.seed >> 17);
			this.seed ^= ((this.seed << 15) & 0xFFFFFFFFL);
			return (int) (this.seed % maxInt);
		}
	}

	public static interface ActiveCheckIF {
		boolean isActive();
	}

	public static interface ImageRecycleIF {
		public void recycle(Bitmap bitmap);
	}

	/**
	 * Result callback; DownloadFIles passes success with null values.
	 */
	public static interface RunnableArgs {
		void onResult(boolean success, HashMap values);
	}

	public static interface RunnableArgs2 {
		void onCallback(Object first, Object second);
	}

	/**
	 * Decodes filePath at a reduced size, turns it upright using its EXIF orientation, scales it
	 * to cover width x height, and crops to exactly that size at the spot chosen by position.
	 * Returns null when decoding fails.
	 */
	public static Bitmap decodeAndCropBitmap(int width, int height, String filePath, ImageTrimPosition position) {
		System.gc();
		int orientation = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(filePath);
			orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			// EXIF codes 6, 8 and 3 are rotations by 90, 270 and 180 degrees. Every other code,
			// and a failure to read the tag, leaves the image unrotated.
			if (orientation == 6) {
				orientation = 90;
			} else if (orientation == 8) {
				orientation = 270;
			} else if (orientation == 3) {
				orientation = 180;
			} else {
				orientation = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, before any pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		float wid = options.outWidth;
		float hig = options.outHeight;
		float vw = width;
		float vh = height;
		// RGB_565 uses half the memory of ARGB_8888 and has no alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		System.gc();
		// Example: a 4000x3000 file for a 1080x1920 target gives max(3.70, 1.56), rounded up to 4,
		// so the decode is about 1000x750. rate is below 1 only when the first pass reported no
		// positive size.
		int rate = (int) Math.ceil(Math.max((float) (wid / vw), (float) (hig / vh)));
		Bitmap resultBitmap = null;
		if (rate < 1) {
			options.inJustDecodeBounds = false;
			resultBitmap = BitmapFactory.decodeFile(filePath);
		} else {
			options.inJustDecodeBounds = false;
			options.inSampleSize = rate;
			options.inPurgeable = true;
			options.inScaled = true;
			resultBitmap = BitmapFactory.decodeFile(filePath, options);
		}
		if (resultBitmap == null) {
			return null;
		}
		// Rotation happens before the aspect check, so an image stored sideways is measured
		// upright.
		if (orientation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(orientation);
			Bitmap tmpBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
			if (tmpBitmap != null && resultBitmap != tmpBitmap) {
				resultBitmap.recycle();
				resultBitmap = tmpBitmap;
			}
		}
		// An image relatively taller than the target is scaled to the target width and cropped
		// vertically: CENTER keeps the middle and BOTTOM_LEFT the bottom. Otherwise it is scaled
		// to the target height and cropped horizontally: CENTER keeps the middle and BOTTOM_LEFT
		// the left edge.
		float imageSizeAspect = (float) resultBitmap.getHeight() / resultBitmap.getWidth();
		float displaySizeAspect = vh / vw;
		int x = 0;
		int y = 0;

		float scale = vw / resultBitmap.getWidth();
		if (imageSizeAspect > displaySizeAspect) {
			if (ImageTrimPosition.CENTER == position) {
				y = (int) (scale * (float) resultBitmap.getHeight() / 2f - height / 2);
			} else if (ImageTrimPosition.BOTTOM_LEFT == position) {
				y = (int) (scale * (float) resultBitmap.getHeight() - (float) height);
			}
		} else {
			// Example: 1000x750 into 1080x1920 has an aspect of 0.75, below 1.78, so scale is 1920
			// / 750 = 2.56, the scaled width is 2560, and CENTER crops from x = 1280 - 540 = 740.
			scale = vh / resultBitmap.getHeight();
			if (ImageTrimPosition.CENTER == position) {
				x = (int) (scale * (float) resultBitmap.getWidth() / 2f - width / 2);
			}
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap rotateBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix, true);
		// The source is recycled only when createBitmap returned a new object, since it can return
		// the same one.
		if (resultBitmap != rotateBitmap) {
			resultBitmap.recycle();
		}
		if (rotateBitmap == null) {
			return null;
		}
		// crop to the requested size
		resultBitmap = Bitmap.createBitmap(rotateBitmap, x, y, width, height);
		if (resultBitmap != rotateBitmap) {
			rotateBitmap.recycle();
		}
		return resultBitmap;

	}

	public static enum ImageTrimPosition {
		CENTER,
		BOTTOM_LEFT,
		;
	}

	/**
	 * With fullScreen, the target is the display in landscape order, with the longer side as
	 * width. Otherwise it is in portrait order, and 40 times getScaledDensity pixels are added to
	 * both sides. Example: a 1080x1920 display at density 2 gives 1920x1080 for full screen and
	 * 1160x2000 otherwise.
	 */
	public static Bitmap loadScreenSizedBitmap(String filePath, boolean fullScreen, ImageTrimPosition pos) {
		Activity activity = MyHelpers.currentActivity;
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);

		int mg = fullScreen ? 0 : (int) (40 * getScaledDensity());

		int vw = 0;
		int vh = 0;
		if (fullScreen) {
			vw = point.x > point.y ? point.x : point.y;
			vh = point.x > point.y ? point.y : point.x;
			vw += mg;
			vh += mg;
		} else {
			vw = point.x > point.y ? point.y : point.x;
			vh = point.x > point.y ? point.x : point.y;
			vw += mg;
			vh += mg;
		}
		return MyHelpers.decodeAndCropBitmap(vw, vh, filePath, pos);
	}

	/**
	 * Stretches each axis independently to exactly width x height, so the aspect ratio may change.
	 * Recycles the input unless it was returned unchanged.
	 */
	public static Bitmap scaleBitmap(int width, int height, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		Bitmap result = Bitmap.createBitmap(scaledBitmap, 0, 0, width, height);
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	/**
	 * Accepts hex with or without a leading "#". alpha is applied only when the alpha byte is 0:
	 * "#FFFFFF" with 0.5 becomes 0x7FFFFFFF, while a colour with a non-zero alpha byte keeps it
	 * and ignores alpha. Invalid hex throws NumberFormatException.
	 */
	public static int parseColorWithAlpha(String colorString, float alpha) {
		if (colorString.startsWith("#")) {
			colorString = colorString.substring(1);
		}
		long colorValue = Long.valueOf(colorString, 16) & 0xFFFFFFFFl;
		// FFFFFFを指定したときにa==0になるために対応しておく.
		if ((colorValue & 0xFF000000) == 0x0) {
			// For alpha 1.0 the shifted int is negative and sign-extends inside the long. The
			// final int cast drops the extra bits, leaving 0xFF in the top byte.
			colorValue |= ((int)(255f * alpha) << 24);
		}
		return (int) colorValue;
	}

	/**
	 * Adds 2 to the translationZ of every child of view's parent except the one at index 0,
	 * whichever view was passed. Repeated calls keep adding. The parent must be a ViewGroup.
	 */
	public static void raiseSiblings(final View view) {
		ViewGroup parentView = (ViewGroup) view.getParent();
		int count = parentView.getChildCount();
		for (int i = 1; i < count; ++i) {
			View child = parentView.getChildAt(i);
			float tz = child.getTranslationZ();
			tz += 2f;
			child.setTranslationZ(tz);
		}
	}

	/**
	 * Same store and synchronous commit as putIntPref.
	 */
	public static void putStringPref(final String key, final String value) {
		final Context ctx = MyHelpers.getAppContext();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void putBooleanPref(final String key, boolean value) {
		final Context ctx = MyHelpers.getAppContext();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Reads a file written by saveBundle from the app's private files directory, where filePath is
	 * a file name. Returns null for a missing or empty file and for data that fails to unmarshal.
	 */
	public static Bundle readBundle(final String filePath) {
		FileInputStream stream = null;
		try {
			stream = MyHelpers.currentActivity.openFileInput(filePath);
			// available() is taken as the file length, and the whole file is read in one call.
			final int available = stream.available();
			if (available <= 0) {
				return null;
			}
			byte[] barr = new byte[available];
			stream.read(barr);
			final Parcel parcel = Parcel.obtain();
			parcel.unmarshall(barr, 0, available);
			// The position must be rewound after unmarshall before the Bundle is read back.
			parcel.setDataPosition(0);
			final Bundle bundle = parcel.readBundle();
			parcel.recycle();

			return bundle;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Marshals the Bundle to raw Parcel bytes and replaces the private file of that name. Returns
	 * false when the Bundle cannot be written to the Parcel or the file cannot be written.
	 */
	public static boolean saveBundle(final String filePath, final Bundle bundle) {
		Parcel parcel = Parcel.obtain();
		try {
			bundle.writeToParcel(parcel, 0);
		} catch (RuntimeException e) {
			parcel.recycle();
			return false;
		}

		final byte[] bytes = parcel.marshall();

		boolean result = false;
		FileOutputStream stream = null;
		try {
			stream = MyHelpers.currentActivity.openFileOutput(filePath, Context.MODE_PRIVATE);
			stream.write(bytes);
			result = true;
		} catch (final FileNotFoundException e) {
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			// The Parcel is recycled on every path after marshalling.
			parcel.recycle();
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Only the file-name part of filePath is used, and the PNG goes into the app's private files
	 * directory. The quality value of 80 has no effect for PNG, which is lossless.
	 */
	public static boolean saveBitmapAsPng(Bitmap bitmap, String filePath) {
		File file = new File(filePath);
		BufferedOutputStream stream = null;
		try {
			stream = new BufferedOutputStream(MyHelpers.getAppContext().openFileOutput(file.getName(), 0));
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Tries the assets folder first, then treats filePath as a file system path. Returns null for
	 * an empty path, a missing file or undecodable data.
	 */
	public static Bitmap loadAssetBitmap(String filePath) {
		if (filePath == null || filePath.equals("")) {
			return null;
		}
		Context context = MyHelpers.getAppContext();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;

		Bitmap result = null;
		InputStream in = null;
		try {
			// A missing asset throws FileNotFoundException, which switches to the file system. A
			// miss there too is an IOException, caught below.
			try {
				in = context.getResources().getAssets().open(filePath);
			} catch (FileNotFoundException fnfe) {
				InputStream inTmp = new BufferedInputStream(new FileInputStream(new File(filePath)));
				in = inTmp;
			}

			result = BitmapFactory.decodeStream(in, null, opts);

			if (result == null) {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Tests existence by opening the file for reading, so an existing file that cannot be opened
	 * also reports false.
	 */
	public static boolean fileExists(String filePath) {
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(filePath);
		} catch (final FileNotFoundException e) {
			return false;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * A relative path is resolved under the activity's files directory. Files and subdirectories
	 * are removed depth-first and the directory last, because File.delete removes only empty
	 * directories.
	 */
	public static void deleteRecursively(final String directoryPath1) {
		String directoryPath = directoryPath1;
		if (!directoryPath.startsWith("/")) {
			directoryPath = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/" + directoryPath;
		}
		//末尾にスラッシュ
		if (!directoryPath.endsWith("/")) {
			directoryPath = directoryPath + "/";
		}
		File directory = new File(directoryPath);
		String files[] = directory.list();
		for (String f : files) {
			File fd = new File(directoryPath + f);
			// Anything that is not a plain file is treated as a directory and emptied before its
			// own delete.
			if (!fd.isFile()) {
				deleteRecursively(fd.getAbsolutePath());
			}
			fd.delete();
		}
		directory.delete();
	}

	/**
	 * Frees resources held by a view tree: views of the imported ad types are left alone, a
	 * WebView is detached and destroyed, and an ImageView's bitmaps are recycled. A view that is
	 * not an ImageView is cast to ViewGroup, and the walk descends only into children that are
	 * themselves ViewGroups.
	 */
	public static void recycleView(View view) {
		if (view instanceof AdView) {
			return;
		}
		if (view instanceof AdManagerAdView) {
			return;
		}
		if (view instanceof Adprofit.MyImobileView) {
			return;
		}
		if (view instanceof AdBanner) {
			return;
		}
		if (view instanceof NendAdView || view instanceof NendAdIconView) {
			return;
		}
		// Runtime errors during WebView teardown are caught and ignored.
		if (view instanceof WebView) {
			WebView webView = (WebView) view;
			try {
				webView.stopLoading();
				webView.setWebChromeClient(null);
				webView.setWebViewClient(null);
				webView.removeAllViews();
				ViewParent parent = webView.getParent();
				if (parent != null) {
					((ViewGroup) parent).removeView(webView);
				}
				webView.destroy();
			} catch (RuntimeException e) {
			}
		}
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				// The drawable is detached before its bitmaps are recycled, so the view is not
				// left showing a recycled bitmap.
				imageView.setImageDrawable(null);
				imageView.setBackgroundDrawable(null);
				if (drawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				} else if (drawable instanceof AnimationDrawable) {
					// Each BitmapDrawable frame of the animation is recycled; other frame types
					// are left as they are.
					AnimationDrawable animation = (AnimationDrawable) drawable;
					int frameCount = animation.getNumberOfFrames();
					for (int i = 0; i < frameCount; i++) {
						Drawable frame = animation.getFrame(i);
						if (frame instanceof BitmapDrawable) {
							Bitmap bitmap = ((BitmapDrawable) frame).getBitmap();
							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}
						}
					}
				}
			}
		} else {
			ViewGroup group = (ViewGroup) view;
			int childCount = group.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = group.getChildAt(i);
				if (child instanceof ViewGroup) {
					recycleView(child);
				}
			}
		}
	}

	/**
	 * Downloads urls one after another from baseUrl into destDir and reports once through
	 * callback: true after the last file, or false at the first failure, which stops the chain.
	 * apiKey and apiSecret must be set before startDownload.
	 */
	public static class DownloadFIles {
		String baseUrl;
		String destDir;
		ArrayList<String> urls;
		ArrayList<String> folders;
		RunnableArgs callback;
		int index;
		public String apiKey, apiSecret;

		public DownloadFIles(final String url, final ArrayList<String> urls, final ArrayList<String> folders, final String destDir, final RunnableArgs callback) {
			this.baseUrl = url;
			this.urls = urls;
			this.folders = folders;
			// destDir lies under the files directory, and file names are later appended to it with
			// no separator added. mkdir creates only the last level.
			this.destDir = getFilesDirPath() + "/" + destDir;
			this.callback = callback;
			//用意しておく
			(new File(this.destDir)).mkdir();
		}

		public void startDownload() {
			index = 0;
			this.downloadCurrent();
		}

		/**
		 * The credentials are copied into the global AWapiConfig for this request and cleared
		 * again in both result callbacks.
		 */
		void downloadCurrent() {
			AWapiRequestDownloader downloader = new AWapiRequestDownloader();
			AWapiConfig.apiKey = apiKey;
			AWapiConfig.apiSecret = apiSecret;
			HashMap featureParam = new HashMap();
			String targetUrl = urls.get(index);
			// Example: targetUrl "img/cards/a.png" with "cards" in folders saves to destDir +
			// "cards/a.png"; otherwise the file goes to destDir + "a.png".
			String[] split = MyHelpers.splitPathAndName(targetUrl);
			String localFile = destDir + split[1];
			//folderに合わせて作成する
			String folder = MyHelpers.getSecondLastSegment(targetUrl);
			for (String s:folders) {
				if (s.equals(folder)) {
					String folderPath = destDir + folder;
					(new File(folderPath)).mkdir();
					localFile = folderPath + "/" + split[1];
					break;
				}
			}
			// Data is written to a name ending in "$" and renamed only after a response, so an
			// interrupted download does not leave a partial file under the final name.
			final String localTmpFile = localFile + "$";
			File fd = new File(localTmpFile);
			if (fd.exists()) fd.delete();
			final String localDestFile = localFile;
			// The current time in the query string makes every request URL distinct.
			downloader.requestToFile(baseUrl + targetUrl + "?ddd=" + System.currentTimeMillis(), featureParam, localTmpFile, new AWapiOnRequestResultListener<String>() {
				@Override
				public void onResponse(int status, String response) {
					AWapiConfig.apiKey = null;
					AWapiConfig.apiSecret = null;
					File fd1 = new File(localTmpFile);
					File fd2 = new File(localDestFile);
					if (fd2.exists()) fd2.delete();
					if (!fd1.renameTo(fd2)) {
						callback.onResult(false, null);
						return;
					}
					System.gc();
					// The next download starts from this callback, so files load strictly in list
					// order and never overlap.
					if (index == urls.size() - 1) {//最後はtrue
						callback.onResult(true, null);
					} else {
						index++;
						downloadCurrent();
					}
				}

				@Override
				public void onError(int errorCode, int arg1) {
					AWapiConfig.apiKey = null;
					AWapiConfig.apiSecret = null;
					callback.onResult(false, null);
				}
			});
		}
	}

	/**
	 * A missing view is skipped without error, and the listener is returned either way so the
	 * caller can reuse it.
	 */
	public static View.OnClickListener setClickListenerById(View gridView, int resourceId, final View.OnClickListener onClickListener) {
		View categoryButton = gridView.findViewById(resourceId);
		if (categoryButton == null) {
			return onClickListener;
		}
		categoryButton.setOnClickListener(onClickListener);
		return onClickListener;
	}

	private static class ConfirmListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				MyHelpers.invokeDelay(null, null, null);
			}
		}

	}

	public static boolean invokeDelay(final Object object, final Method method, final Object args) {
		throw null;
	}

	private static class InvokeDelayRun implements Runnable {
		@Override
		public void run() {
			throw null;
		}
	}

	/**
	 * Lazy singleton: the first context passed creates the FirebaseAnalytics instance kept in a
	 * static field, and later contexts are ignored.
	 */
	private static class FirebaseAnalyticsHelper {
		private static FirebaseAnalyticsHelper instance;
		private static FirebaseAnalytics analytics;


		private FirebaseAnalyticsHelper(Context context) {
			analytics = FirebaseAnalytics.getInstance((Context) context);
		}

		public static synchronized FirebaseAnalyticsHelper getInstance(Context context) {
			if (instance == null) {
				instance = new FirebaseAnalyticsHelper((Context) context);
			}
			return instance;
		}

		public void logEvent(String eventName) {
			analytics.logEvent(eventName, null);
		}

		public void logEventWithBundle(String eventName, Bundle params) {
			analytics.logEvent(eventName, params);
		}
	}

	/**
	 * Logs the label and sends it as an event with no parameters, using the application context.
	 */
	public static void logFirebaseEvent(String label) {
		Log.i("sendFIREventzz", "event=" + label);
		MyHelpers.FirebaseAnalyticsHelper.getInstance((Context) MyHelpers.currentActivity.getApplicationContext()).logEvent(label);
	}

	/**
	 * Sends the event type with a single string parameter, param = value.
	 */
	public static void logFirebaseEventWithParams(String type, String param, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(param, value);
		MyHelpers.FirebaseAnalyticsHelper.getInstance((Context) MyHelpers.currentActivity.getApplicationContext()).logEventWithBundle(type, bundle);
	}

	/**
	 * Keeps the status bar when showStatusBar is true, or when the real display exceeds the usable
	 * size by a ratio over 1.3 on either axis; otherwise the window goes full screen. Example: a
	 * real 1080x2400 against a usable 1080x1800 gives 1.33, so the bar stays.
	 */
	public static void setFullscreen(boolean showStatusBar) {
		final boolean keepStatusBar;
		{
			boolean tmp = false;
			// keep the status bar when the real display is much larger than the usable area
			if (!showStatusBar) {
				Activity activity = MyHelpers.currentActivity;
				if (activity == null) {
					tmp = false;
				} else {
					Display display = activity.getWindowManager().getDefaultDisplay();
					Point realSize = new Point();
					Point size = new Point();
					display.getRealSize(realSize);
					display.getSize(size);
					if (((float)realSize.x / size.x) > 1.3 || ((float) realSize.y / size.y) > 1.3) {
						tmp = true;
					}
				}
			} else {
				tmp = true;
			}

			keepStatusBar = tmp;
		}

		if (keepStatusBar) {
			MyHelpers.currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			MyHelpers.currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Returns "" without an activity. DownloadFIles builds its directory from this value.
	 */
	public static String getFilesDirPath() {
		if (currentActivity == null) {
			return "";
		}
		return currentActivity.getFilesDir().getAbsolutePath();
	}

	/**
	 * Walks slash-separated keys: "a/b/c" returns getString("c") of object b inside object a. A
	 * missing or mistyped key logs and returns null, and org.json's getString returns a number as
	 * its text.
	 */
	public static String getJsonStringByPath(JSONObject jsonObject, String path) {
		JSONObject jo = jsonObject;
		String ret = null;
		String[] pp = path.split("/");
		int len = pp.length;
		int i = -1;
		for (String p : pp) {
			++i;
			try {
				if (i == len - 1) {
					ret = jo.getString(p);
				} else {
					jo = jo.getJSONObject(p);
					if (jo == null) {
						return null;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return ret;
	}

	/**
	 * Null until currentActivity is set; several helpers use the result without a null check.
	 */
	public static Context getAppContext() {
		if (currentActivity == null) {
			return null;
		}
		return currentActivity.getApplicationContext();
	}

	/**
	 * Mode 0 is MODE_PRIVATE. Returns null without an activity.
	 */
	public static SharedPreferences getPrefs() {
		Context ctx = MyHelpers.getAppContext();
		if (ctx == null) {
			return null;
		}
		return ctx.getSharedPreferences("pref", 0);
	}

	/**
	 * A random id made on first use and kept in the "pref" file, so it stays the same until the
	 * app's data is cleared.
	 */
	public static String getUuid() {
		SharedPreferences prefs = MyHelpers.getPrefs();
		String uuid = prefs.getString("app.uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("app.uuid", uuid).commit();
		}
		return uuid;
	}

	/**
	 * The daily challenge is played without a reward video only while the server's DC free window
	 * is open.
	 */
	public static boolean canPlayWithoutVideo() {
		return GameUser.getInstance().isFreeEventActive();
	}

	/**
	 * Returns an empty Point (0, 0) without an activity, otherwise the usable size in the current
	 * orientation.
	 */
	public static Point getDisplaySize() {
		Activity activity = MyHelpers.currentActivity;
		if (activity == null) {
			return new Point();
		}
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		return point;
	}

	/**
	 * getMethod finds only public methods, inherited ones included, and arg must give the exact
	 * parameter types. Failures are rethrown as MyRuntimeException.
	 */
	public static Method findMethod(Object pbject, String methodName, Class[] arg) {
		Method method;
		try {
			method = pbject.getClass().getMethod(methodName, arg);
		} catch (SecurityException ge) {
			Log.e("ERROR", "getMethod " + pbject.toString() + " " + methodName, (Throwable) ge);
			ge.printStackTrace();
			throw new MyRuntimeException("getDeclaredMethod error", (Throwable) ge);
		} catch (NoSuchMethodException ge) {
			ge.printStackTrace();
			throw new MyRuntimeException("getDeclaredMethod error", (Throwable) ge);
		}
		return method;
	}

	/**
	 * Decompresses gzip bytes as UTF-8 text, joining the lines without their line breaks. Null or
	 * empty input gives "", and a read or format error gives null.
	 */
	public static String gunzipToString(byte[] contents) {
		if (contents == null || contents.length == 0) {
			return "";
		}

		String strContents = null;
		ByteArrayInputStream bin = new ByteArrayInputStream(contents);
		GZIPInputStream gin = null;
		try {
			gin = new GZIPInputStream(bin);
			BufferedReader breader = new BufferedReader(new InputStreamReader(gin, "UTF-8"));
			StringBuilder strbuilder = new StringBuilder();
			String line;

			while ((line = breader.readLine()) != null) {
				strbuilder.append(line);
			}
			strContents = strbuilder.toString();
		} catch (IOException e) {
			e.printStackTrace();
			strContents = null;
		} finally {
			if (gin != null) {
				try {
					gin.close();
				} catch (IOException ee) {
					ee.printStackTrace();
				}
			}
		}

		return strContents;
	}

	/**
	 * Copies until read returns 0 or -1, into a new or truncated file at path. The input stream is
	 * left open for the caller. Returns false on any IO error.
	 */
	public static boolean copyStreamToFile(InputStream input, String path) {
		OutputStream output = null;
		try {
			output = new FileOutputStream(path);
			{
				byte[] buffer = new byte[4096];
				int n = 0;

				while ((n = input.read(buffer)) > 0) {
					output.write(buffer, 0, n);
				}
			}
			output.flush();
			output.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return false;
	}

	/**
	 * Turns "Y/M/D" into zero-padded yyyyMMdd. A string without exactly three slash-separated
	 * parts is returned unchanged, and a non-numeric part throws NumberFormatException.
	 */
	public static String formatCompactDate(final String dateString) {
		String ret = dateString;
		String[] dd = dateString.split("/");
		if (dd.length == 3) {
			ret = String.format("%04d%02d%02d", Integer.valueOf(dd[0]), Integer.valueOf(dd[1]), Integer.valueOf(dd[2]));
		}
		return ret;
	}

	/**
	 * Maps the first character to 0-9 for digits, 10-35 for A-Z and 36-61 for a-z, and to 48
	 * otherwise. Example: "C" gives 12 and "c" gives 38. An empty string throws.
	 */
	public static int charToDigitValue(String text) {
		char c = text.charAt(0);

		// '0'-'9'の点数
		if ('0' <= c && c <= '9')
			return Integer.parseInt(text.substring(0, 1));
			// 'A'-'Z'の点数
		else if ('A' <= c && c <= 'Z')
			return c - 'A' + 10;
			// 'a'-'z'の点数
		else if ('a' <= c && c <= 'z')
			return c - 'a' + 36;
		else
			return 48;

	}

	/**
	 * A slashed date has its parts joined without padding, so they must already be zero-padded;
	 * the result expects eight characters of yyyyMMdd. Japanese gives yyyy/MM/dd and any other
	 * language dd/MM/yyyy. A null or shorter string throws.
	 */
	public static String formatLocalizedDate(String dateString) {
		if (dateString != null && dateString.indexOf("/") >= 0) {
			String[] dd = dateString.split("/");
			if (dd.length == 3) {
				dateString = dd[0] + dd[1] + dd[2];
			}
		}

		if (Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage())) {
			return dateString.substring(0, 4) + "/" + dateString.substring(4, 6) + "/" + dateString.substring(6, 8);
		} else {
			return dateString.substring(6, 8) + "/" + dateString.substring(4, 6) + "/" + dateString.substring(0, 4);
		}
	}

	/**
	 * Subtracts the key value at position i modulo the key length from each character, wrapping
	 * within 16-bit char. shiftCharsA does the same with the other key.
	 */
	public static String shiftCharsB(String line) {
		StringBuffer sb = new StringBuffer();
		int k[] = MyHelpers.shiftKeyB;
		int keyLen = k.length;
		int len = line.length();

		for (int i = 0; i < len; i++) {
			sb.append((char) (line.charAt(i) - k[i % keyLen]));
		}
		return sb.toString();
	}

	public static String shiftCharsA(String line) {
		StringBuffer sb = new StringBuffer();
		int k[] = MyHelpers.shiftKeyA;
		int keyLen = k.length;
		int len = line.length();

		for (int i = 0; i < len; i++) {
			sb.append((char) (line.charAt(i) - k[i % keyLen]));
		}
		return sb.toString();
	}

	// placeholder key values
	static final int shiftKeyA[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	static final int shiftKeyB[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	/**
	 * Copies every key of jo into a MyListItem as a string. A null input gives null, and a
	 * JSONException gives null.
	 */
	public static MyListItem parseListItem(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		try {
			final MyListItem item = new MyListItem();
			final Iterator<String> keys = jo.keys();
			while (keys.hasNext()) {
				final String name = keys.next();
				item.put(name, jo.getString(name));
			}
			return item;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Expects an object keyed "0", "1", and so on, as toJsonObject writes it, and appends the
	 * items in key order. A missing index appends null. Malformed JSON is rethrown as
	 * MyRuntimeException.
	 */
	public static void parseItemList(final String jo, ArrayList<MyListItem> list) {
		try {
			JSONObject j = new JSONObject(jo);
			final int len = j.length();
			for (int i = 0; i < len; ++i) {
				list.add(MyHelpers.parseListItem(j.optJSONObject(String.format(Locale.US, "%d", i))));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			throw new MyRuntimeException("JSONException", e);
		}
	}

	/**
	 * Locale.US keeps the index keys in ASCII digits so parseItemList can find them.
	 */
	public static JSONObject toJsonObject(final ArrayList<MyListItem> list) {
		JSONObject jo = new JSONObject();
		int index = -1;
		for (final MyListItem item : list) {
			++index;
			try {
				JSONObject joItem = new JSONObject();
				for (final Map.Entry<String, String> e : item.entries()) {
					joItem.put(e.getKey(), e.getValue());
				}
				jo.put(String.format(Locale.US, "%d", index), joItem);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return jo;
	}

	/**
	 * Splits on commas; String.split drops trailing empty parts, so "a,b," gives [a, b].
	 * joinStrings reverses this, except that an element containing a comma comes back as two
	 * elements.
	 */
	public static ArrayList<String> splitStrings(String s) {
		ArrayList al = new ArrayList();

		if (s == null || s.length() == 0) {
			return al;
		}
		String[] vv = s.split(",");
		for (String s1 : vv) {
			al.add(s1);
		}
		return al;
	}

	/**
	 * Joins with commas, with none after the last element. Null or empty input gives "".
	 */
	public static String joinStrings(ArrayList<String> al) {
		if (al == null || al.size() == 0) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		int index = -1;
		for (final String s : al) {
			++index;
			buf.append(s);
			if (index < al.size() - 1) {
				buf.append(",");
			}
		}

		return buf.toString();
	}

	public static String joinIntegers(ArrayList<Integer> al) {
		if (al == null || al.size() == 0) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		int index = -1;
		for (final Integer s : al) {
			++index;
			buf.append(String.format("%d", Integer.valueOf(s.intValue())));
			if (index < al.size() - 1) {
				buf.append(",");
			}
		}

		return buf.toString();
	}

	/**
	 * Locale.JAPAN fixes month and weekday names whatever the device locale is.
	 */
	public static String formatDate(final Date date, final String format) {
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.JAPAN);
		return simpleDateFormat.format(date);
	}

	public static enum NetworkStatus {
		NO_CONNECTION,
		CARRIER,
		WIFI,
		;
	}

	/**
	 * Empty text is skipped; null text throws at the length check.
	 */
	public static void showShortToast(final String text) {
		if (text.length() == 0) {
			return;
		}
		MyHelpers.handler.post((Runnable) () -> {
            // Uses the same lastToastMessage and lastToastTime as showToast, so a plain
            // toast equal to the last detail toast's sub text within 2000 ms is dropped too.
            if (MyHelpers.lastToastMessage != null && MyHelpers.lastToastMessage.equals(text) && System.currentTimeMillis() - MyHelpers.lastToastTime < 2000L) {
                return;
            }

            try {
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(MyHelpers.currentActivity.getApplicationContext(), text, 0).show();
                MyHelpers.lastToastTime = System.currentTimeMillis();
                MyHelpers.lastToastMessage = text;
            } catch (InflateException ie) {
                // the toast is skipped when it cannot be created
            }
        });
	}

	public static void showShortToastRes(int resId) {
		showShortToast(MyHelpers.currentActivity.getString(resId));
	}

	/**
	 * Example: "a/b/c.png" gives ["a/b/", "c.png"] and "c.png" gives ["", "c.png"]; null gives two
	 * nulls. split drops trailing empty parts, so "dir/" gives ["", "dir"].
	 */
	public static String[] splitPathAndName(String path) {

		String[] ret = new String[2];
		if (path == null) {
			return ret;
		}
		String[] pp = path.split("/");
		if (pp.length == 1) {
			ret[0] = "";
			ret[1] = pp[pp.length - 1];
		} else if (pp.length >= 2) {
			ret[1] = pp[pp.length - 1];
			ret[0] = path.substring(0, path.length() - ret[1].length());
		}
		return ret;
	}

	/**
	 * A value saved as an int makes getLong throw ClassCastException, so it is read back with
	 * getInt instead, with the default narrowed to int.
	 */
	public static long getLongPref(SharedPreferences sharedPref, String name, long defaultValue) {
		long ret = 0;
		try {
			ret = sharedPref.getLong(name, defaultValue);
		} catch (ClassCastException e) {
			ret = sharedPref.getInt(name, (int) defaultValue);
		}

		return ret;
	}

	/**
	 * Shows four string-resource items. Index 1 opens the store listing, index 2 starts the
	 * feedback mail, and 0 and 3 only close. runnable runs after any item and also on cancel, so
	 * it runs once however the dialog ends. activity must be a MyBaseActivity because of the
	 * screen tracking call at the end.
	 */
	public static void showRateDialog(Activity activity, final Runnable runnable) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(MyHelpers.getDialogContext(activity));
        String options[] = {
                activity.getString(R.string.card_favorite_sendreview),
                activity.getString(R.string.card_favorite_writereview),
                activity.getString(R.string.card_favorite_contactdeveloper),
                activity.getString(R.string.card_favorite_nothanks),
        };
        dialog.setTitle(R.string.card_favorite_dialogtitle);
        dialog.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        break;
                    case 1: {
                        int count = Constant.sessionCounter;

                        try {
                            // A market: URI is handed to the store app. A failure from
                            // startActivity, such as no app to handle it, is caught.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=jp.co.ixvomex.solitaire"));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                    case 2:
                        try {
                            MyHelpers.sendFeedbackMail(activity);
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }

                }

                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        dialog.show();

        ((MyBaseActivity) activity)
                .trackScreen("V2_Review");
    }

	/**
	 * 開発者にお問い合わせのイベントを実装
	 */
	public static void sendFeedbackMail(Activity ctx) {
        // ACTION_SENDTO with a bare mailto: URI is handled only by mail apps. The body is filled
        // with the app name, version name, device and OS release.
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SENDTO);

            i.setData(Uri.parse("mailto:"));
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            String appName = ctx.getString(R.string.app_name_en);
            i.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.card_favorite_mailsubject, appName));
            i.putExtra(Intent.EXTRA_TEXT, ctx.getString(R.string.card_favorite_mailbody, appName, MyHelpers.getVersionName(), Build.DEVICE, Build.VERSION.RELEASE));
            ctx.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
