// Stand-in for the Zalteren SDK's display queries.
package jp.Zalteren.Android;

import android.content.Context;
import android.util.DisplayMetrics;

final class DeviceUtils {
	private DeviceUtils() {
	}

	static float getDisplayScale(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	static boolean isHighDensity(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_HIGH;
	}
}
