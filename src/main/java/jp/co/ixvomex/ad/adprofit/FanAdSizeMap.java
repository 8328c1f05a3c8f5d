/*
 * Maps two Audience Network banner sizes to a {width, height} array; for example,
 * RECTANGLE_HEIGHT_250 gives {300, 250}.
 */
package jp.co.ixvomex.ad.adprofit;

import com.facebook.ads.AdSize;

import java.util.HashMap;

final class FanAdSizeMap extends HashMap<AdSize, Integer[]>
{
    FanAdSizeMap()
    {
        put(AdSize.RECTANGLE_HEIGHT_250, new Integer[] {
            Integer.valueOf(300), Integer.valueOf(250)
        });
        put(AdSize.BANNER_HEIGHT_50, new Integer[] {
            Integer.valueOf(320), Integer.valueOf(50)
        });
    }
}
