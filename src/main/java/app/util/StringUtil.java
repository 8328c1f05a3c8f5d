/*
 * Static helpers that each fold a short fixed run of calls into one: building strings with
 * StringBuilder or +, int and float arithmetic on layout values (several using TCard's standard
 * card size), filling HashMaps, SparseArrays and Bundles, logging through several loggers, and
 * reading binder interfaces from Parcels. The methods keep no state and call none of each other,
 * so they can be used in any order. Several change the builders, maps, lists or parcels passed in
 * rather than copying them.
 */
package app.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.media2.session.IMediaController;

import com.badlogic.gdx.graphics.g3d.particles.values.ScaledNumericValue;
import com.elvovia.ad.core.e0;
import com.elvovia.ad.v0;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzccn;
import com.google.android.gms.internal.measurement.zzbl;
import com.google.android.gms.internal.measurement.zzh;
import com.google.android.gms.measurement.internal.zzfs;
import com.ironsource.mediationsdk.logger.IronLog;
import com.ironsource.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.co.ixvomex.ad.util.MyListItem;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

import org.json.JSONException;

public class StringUtil {
	/**
	 * The capacity only presizes the buffer: longer results still grow, and a negative capacity
	 * throws NegativeArraySizeException. A null string appends as "null", so (16, "a", 2, "b")
	 * gives "a2b" and (16, null, 2, "b") gives "null2b".
	 */
	public static String concatTwoPairs(int capacity, String first, int second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

	/**
	 * Adds offset before multiplying, so (2, 1, 10, 5) gives (2+1)*10+5 = 35. Int overflow wraps
	 * silently.
	 */
	public static int scaleOffset(int value, int offset, int factor, int base) {
        return (value + offset) * factor + base;
    }

	public static String concatFiveParts(int capacity, String first, int second, String third, int fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
    }

	/**
	 * Appends onto the caller's builder in place and returns nothing, so the caller keeps the
	 * joined text.
	 */
	public static void appendWithChar(StringBuilder builder, String first, char separator, String second) {
        builder.append(first);
        builder.append(separator);
        builder.append(second);
    }

	public static String concatLong(int capacity, String prefix, long value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

	/**
	 * The text stays appended to the caller's builder after logging, so reusing the builder
	 * repeats the earlier text in later log lines.
	 */
	public static void logAppend(StringBuilder builder, String text, String tag) {
        builder.append(text);
        Log.i(tag, builder.toString());
    }

	public static String concatLongSuffix(int capacity, String prefix, long value, String suffix) {
        return new StringBuilder(capacity).append(prefix).append(value).append(suffix).toString();
    }

	/**
	 * Works like logAppend, but appends two strings and logs at the verbose level of the given
	 * IronLog.
	 */
	public static void logVerbose(StringBuilder builder, String first, String second, IronLog log) {
        builder.append(first);
        builder.append(second);
        log.verbose(builder.toString());
    }

	public static String concatTwo(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

	public static void appendThree(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
    }

	public static String concatThree(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

	public static void appendFour(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

	public static String concatFour(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
    }

	/**
	 * Right-aligns the score by putting its left edge at right minus its current width, so the
	 * width must already be final. For example, right 300 and width 40 give x 260.
	 */
	public static void setScorePosition(Score score, float right, float y) {
        score.setPosition(right - score.getWidth(), y);
    }

	/**
	 * Stores the boxed value under key, replacing any earlier value. It then returns text
	 * lower-cased with the default locale, and the two steps do not affect each other.
	 */
	public static String putAndLower(int value, HashMap map, String key, String text) {
        map.put(key, value);
        return text.toLowerCase();
    }

	/**
	 * Mirrors scaleOffset, measured back from total: (2, 1, 10, 100) gives 100-(2+1)*10 = 70.
	 */
	public static int subtractProduct(int value, int offset, int factor, int total) {
        return total - (value + offset) * factor;
    }

	public static int subtractStandardWidth(int value, int offset) {
        return value - TCard.getStandardWidth() - offset;
    }

	/**
	 * Fills metrics with the default display's values as a side effect. It then returns the item's
	 * value for key, which does not depend on those metrics.
	 */
	public static String getMetricsItemText(Activity activity, DisplayMetrics metrics, MyListItem item, String key) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return item.getValue(key);
    }

	/**
	 * Class.getName gives binary names, so a nested class shows as Outer$Inner and an int array as
	 * [I.
	 */
	public static String appendClassName(Class type, StringBuilder builder) {
        builder.append(type.getName());
        return builder.toString();
    }

	/**
	 * String + turns a null text into "null" rather than throwing.
	 */
	public static String concatStringInt(String text, int value) {
        return text + value;
    }

	public static String concatStringIntString(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

	public static String concatMixedFour(String first, int second, String third, int fourth) {
        return first + second + third + fourth;
    }

	public static String concatStringLong(String text, long value) {
        return text + value;
    }

	/**
	 * The fragment enters the result through its toString, and a null fragment becomes "null".
	 */
	public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

	public static String concatTwoStrings(String first, String second) {
        return first + second;
    }

	public static String concatThreeStrings(String first, String second, String third) {
        return first + second + third;
    }

	/**
	 * The caller's builder keeps the appended text, and the returned string is a snapshot of
	 * everything in it.
	 */
	public static String appendIntString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

	/**
	 * Steps by card height plus gap: if the standard height were 100, then (10, 3, 20) gives
	 * (100+10)*3+20 = 350.
	 */
	public static int scaledHeightOffset(int gap, int count, int base) {
        return (TCard.getStandardHeight() + gap) * count + base;
    }

	public static String appendLongString(StringBuilder builder, long value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

	public static String appendTwoToString(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

	public static String appendThreeToString(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

	public static String appendFourToString(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        return builder.toString();
    }

	/**
	 * A throwable with no message appends "null".
	 */
	public static String appendThrowableMessage(Throwable throwable, StringBuilder builder) {
        builder.append(throwable.getLocalizedMessage());
        return builder.toString();
    }

	/**
	 * Puts value into the item under key, then returns prefix followed by number. The result does
	 * not depend on the put.
	 */
	public static String putItemAndConcat(MyListItem item, String key, String value, String prefix, int number) {
        item.put(key, value);
        return prefix + number;
    }

	/**
	 * Shifts by offset before scaling, so (5, 2, 1.5, 1) gives (5-2)*1.5+1 = 5.5.
	 */
	public static float scaleLerp(float value, float offset, float factor, float base) {
        return (value - offset) * factor + base;
    }

	public static StringBuilder newBuilderWith(int capacity, String text) {
        StringBuilder builder = new StringBuilder(capacity);
        return builder.append(text);
    }

	public static float multiplyAddFloat(float value, float factor, float first, float second) {
        return value * factor + first + second;
    }

	/**
	 * Returns the unfinished builder rather than a string, so callers can keep appending.
	 */
	public static StringBuilder newBuilderFive(int capacity, String first, int second, String third, int fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

	/**
	 * Integer division truncates toward zero: (3, 4, 50, 5) gives (50-12)/5 = 38/5 = 7. A divisor
	 * of 0 throws ArithmeticException.
	 */
	public static int divideSubtract(int value, int factor, int total, int divisor) {
        return (total - value * factor) / divisor;
    }

	public static StringBuilder newBuilderFour(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

	/**
	 * Multiplies before dividing, so (7, 3, 2, 1) gives 21/2+1 = 11.
	 */
	public static int multiplyDivideAdd(int value, int factor, int divisor, int offset) {
        return value * factor / divisor + offset;
    }

	public static StringBuilder newBuilderFrom(String text) {
        return new StringBuilder().append(text);
    }

	/**
	 * Divides before multiplying and so loses the remainder first: (7, 2, 3, 1) gives 7/2*3+1 =
	 * 3*3+1 = 10.
	 */
	public static int divideMultiplyAdd(int value, int divisor, int factor, int offset) {
        return value / divisor * factor + offset;
    }

	public static int scaledWidthOffset(int gap, int count, int base) {
        return (TCard.getStandardWidth() + gap) * count + base;
    }

	public static int divideMultiplySubtract(int value, int divisor, int factor, int offset) {
        return value / divisor * factor - offset;
    }

	public static StringBuilder newBuilderStringIntString(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }

	/**
	 * Java's % keeps the sign of value, so (-7, 3, 2, 0) gives -1*2 = -2.
	 */
	public static int moduloMultiplyAdd(int value, int modulus, int factor, int offset) {
        return value % modulus * factor + offset;
    }

	public static StringBuilder newBuilderMixed(String first, int second, String third, int fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

	/**
	 * Counts card widths plus gaps back from total, then removes offset.
	 */
	public static int subtractScaledWidth(int gap, int count, int total, int offset) {
        return total - (TCard.getStandardWidth() + gap) * count - offset;
    }

	public static StringBuilder newBuilderTwo(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

	/**
	 * String.valueOf(Object) maps null to "null", so a null text counts as length 4, and (null, 2)
	 * gives 6 instead of throwing.
	 */
	public static int stringLengthAdd(String text, int offset) {
        return String.valueOf(text).length() + offset;
    }

	public static StringBuilder newBuilderThree(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

	/**
	 * Overflow wraps, so the result can be negative.
	 */
	public static int hashCodeScale(String text, int offset, int factor) {
        return (text.hashCode() + offset) * factor;
    }

	public static StringBuilder newBuilderFiveStrings(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

	/**
	 * The end index is exclusive, so ("ab123", 2, 5) parses "123". A leading sign is accepted, any
	 * other non-digit throws NumberFormatException, and bad bounds throw
	 * StringIndexOutOfBoundsException.
	 */
	public static int parseSubstringInt(String text, int start, int end) {
        return Integer.valueOf(text.substring(start, end));
    }

	/**
	 * Returns a new mutable HashMap, not an immutable singleton map.
	 */
	public static HashMap singletonMap(String key, String value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

	/**
	 * Appends a fresh empty ArrayList to list, then returns first plus second, which does not
	 * depend on the list.
	 */
	public static int addListAndSum(ArrayList list, int first, int second) {
        list.add(new ArrayList());
        return first + second;
    }

	/**
	 * If both keys are equal, the second value replaces the first and the map holds one entry.
	 */
	public static HashMap mapOfTwoPairs(String firstKey, String firstValue, String secondKey, String secondValue) {
        HashMap map = new HashMap();
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
        return map;
    }

	public static float scaledValueLerp(ScaledNumericValue value, float percent, float factor, float offset) {
        return value.getScale(percent) * factor + offset;
    }

	/**
	 * String.format uses the default locale and throws IllegalFormatException when args don't fit
	 * the format. The returned MyListItem is new and unrelated to the log.
	 */
	public static MyListItem logFormat(String format, Object[] args, String tag) {
        Log.i(tag, String.format(format, args));
        return new MyListItem();
    }

	/**
	 * A null or non-numeric value throws NumberFormatException.
	 */
	public static int parseItemInt(MyListItem item, String key) {
        return Integer.valueOf(item.getValue(key));
    }

	/**
	 * Logs the warning through the media2 ExoPlayer Log class, not android.util.Log.
	 */
	public static void logWarn(int capacity, String text, int value, String tag) {
        androidx.media2.exoplayer.external.util.Log.w(tag, new StringBuilder(capacity).append(text).append(value).toString());
    }

	/**
	 * Returns milliseconds since the Unix epoch, the same value System.currentTimeMillis gives.
	 */
	public static long currentTimeMillis() {
        return new Date().getTime();
    }

	/**
	 * Keys are written in order, so a repeated key keeps the later value.
	 */
	public static void putFourIntKeys(int firstValue, HashMap map, String firstKey, int secondValue, String secondKey, int thirdValue, String thirdKey, int fourthValue, String fourthKey) {
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
        map.put(thirdKey, thirdValue);
        map.put(fourthKey, fourthValue);
    }

	public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

	public static int sumFour(int first, int second, int third, int fourth) {
        return first + second + third + fourth;
    }

	/**
	 * Passes message and throwable to zzccn.zzg, then returns, rather than throws, a
	 * RemoteException with no message or cause. The caller has to throw it.
	 */
	public static RemoteException remoteException(String message, Throwable throwable) {
        zzccn.zzg(message, throwable);
        return new RemoteException();
    }

	/**
	 * Works like putFourIntKeys, but with boxed int keys and String values.
	 */
	public static void gamePutFour(int firstKey, HashMap map, String firstValue, int secondKey, String secondValue, int thirdKey, String thirdValue, int fourthKey, String fourthValue) {
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
        map.put(thirdKey, thirdValue);
        map.put(fourthKey, fourthValue);
    }

	/**
	 * enforceInterface throws SecurityException unless the parcel's interface token matches
	 * descriptor, so it has to run before the binder is read.
	 */
	public static IMediaController readMediaController(Parcel parcel, String descriptor) {
        parcel.enforceInterface(descriptor);
        return IMediaController.Stub.asInterface(parcel.readStrongBinder());
    }

	/**
	 * Stores list as given under firstKey but wraps the other two values in immutable one-element
	 * lists. A repeated key keeps the last put.
	 */
	public static void sparseListPut(SparseArray array, int firstKey, List list, String secondValue, int secondKey, String thirdValue, int thirdKey) {
        array.put(firstKey, list);
        array.put(secondKey, Collections.singletonList(secondValue));
        array.put(thirdKey, Collections.singletonList(thirdValue));
    }

	/**
	 * Builds a libGDX StringBuilder, not a java.lang one, holding the single char.
	 */
	public static com.badlogic.gdx.utils.StringBuilder newGdxBuilderChar(int capacity, char value) {
        com.badlogic.gdx.utils.StringBuilder builder = new com.badlogic.gdx.utils.StringBuilder(capacity);
        builder.append(value);
        return builder;
    }

	/**
	 * Passes the result of source.b() straight to receiver.a.
	 */
	public static void invokeAdCallback(v0 receiver, e0 source) {
        receiver.a(source.b());
    }

	/**
	 * The parcel is recycled once the binder is read, so the caller must not use it afterward.
	 */
	public static IObjectWrapper readObjectWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

	/**
	 * Sends message through service.zzay().zzd(); logInfo and logError differ only in using zzj()
	 * and zzk().
	 */
	public static void logDebug(zzfs service, String message) {
        service.zzay().zzd().zza(message);
    }

	/**
	 * zzh.zzh runs first with kind's enum name, count and list, and only then is the element at
	 * index read. An out-of-range index throws.
	 */
	public static Object getListItemChecked(zzbl kind, int count, List list, int index) {
        zzh.zzh(kind.name(), count, list);
        return list.get(index);
    }

	public static void logInfo(zzfs service, String message) {
        service.zzay().zzj().zza(message);
    }

	/**
	 * Looks up the key formed by appending index to prefix, so ("slot", 3) reads "slot3". A
	 * missing key yields null.
	 */
	public static Object mapGetKeyInt(String prefix, int index, HashMap map) {
        return map.get(prefix + index);
    }

	public static void logError(zzfs service, String message) {
        service.zzay().zzk().zza(message);
    }

	/**
	 * The offset must be negative to stay in range: -1 reads the last element, and 0 throws
	 * IndexOutOfBoundsException.
	 */
	public static Object listFromEnd(ArrayList list, int offset) {
        return list.get(list.size() + offset);
    }

	public static void sparseSingletons(String firstValue, SparseArray array, int firstKey, String secondValue, int secondKey, String thirdValue, int thirdKey, String fourthValue, int fourthKey) {
        array.put(firstKey, Collections.singletonList(firstValue));
        array.put(secondKey, Collections.singletonList(secondValue));
        array.put(thirdKey, Collections.singletonList(thirdValue));
        array.put(fourthKey, Collections.singletonList(fourthValue));
    }

	/**
	 * Uses float division, so a zero divisor yields infinity or NaN instead of throwing.
	 */
	public static float widthRatio(TCard card, float width, float divisor) {
        return (width - card.getWidth()) / divisor;
    }

	/**
	 * new StringBuilder(first) throws NullPointerException when first is null, unlike append.
	 */
	public static void logConcatStrings(String first, String second, String third, String tag) {
        Logger.i(tag, new StringBuilder(first).append(second).append(third).toString());
    }

	/**
	 * The offset counts back from the end: 1 reads the last element, and 0 throws
	 * IndexOutOfBoundsException.
	 */
	public static Object listFromEndOffset(ArrayList list, int offset) {
        return list.get(list.size() - offset);
    }

	/**
	 * getBytes uses the platform default charset. Each Class is a key, so passing the same class
	 * twice keeps only secondText's bytes.
	 */
	public static void mapClassBytes(String firstText, HashMap map, Class firstKey, String secondText, Class secondKey) {
        map.put(firstKey, firstText.getBytes());
        map.put(secondKey, secondText.getBytes());
    }

	public static String newBuilderIntStringInt(int capacity, String text, int value) {
        return new StringBuilder(capacity).append(text).append(value).toString();
    }

	/**
	 * message + exception uses the exception's toString, which is its class name plus message.
	 * printStackTrace then writes the full trace to standard error.
	 */
	public static void logJsonError(String message, JSONException exception, String tag) {
        Log.i(tag, message + exception);
        exception.printStackTrace();
    }
}
