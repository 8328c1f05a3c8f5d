/*
 * Groups four pixel measurements for laying out an ad: the ad unit's size, the area where the
 * movie sits inside the unit, the movie's own size, and the area taken from the movie. SizePx
 * holds only a width and a height. AreaPx adds an x, y origin to those. All fields are final and
 * are set once in the constructors. The toString methods nest the inner objects' strings so a
 * whole instance logs on one line.
 */
package com.elvovia.ad.core;

import androidx.annotation.NonNull;

// 広告ユニットのサイズ、動画の表示領域、動画サイズ、動画の切り抜き領域をまとめるオブジェクト。
public class AdSizeInfo {
    @NonNull public final SizePx adUnitSize;
    @NonNull public final AreaPx movieUnitArea;
    @NonNull public final SizePx movieSize;
    @NonNull public final AreaPx cropArea;

    public AdSizeInfo(@NonNull SizePx adUnitSize,
                      @NonNull AreaPx movieUnitArea,
                      @NonNull SizePx movieSize,
                      @NonNull AreaPx cropArea) {
        this.adUnitSize = adUnitSize;
        this.movieUnitArea = movieUnitArea;
        this.movieSize = movieSize;
        this.cropArea = cropArea;
    }

    /**
     * Width and height in pixels. The constructor does no checks, so zero or negative values are
     * stored unchanged.
     */
    static public class SizePx {
        public final int width;
        public final int height;

        public SizePx(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "SizePx{" +
                    "width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    /**
     * A rectangle in pixels, given by an origin x, y and a width and height. Any int values are
     * accepted.
     */
    static public class AreaPx {
        public final int x;
        public final int y;
        public final int width;
        public final int height;

        public AreaPx(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "AreaPx{" +
                    "x=" + x +
                    ", y=" + y +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    /**
     * The printed label is AdSizeInformation and each field name gets a Px suffix, so log searches
     * must use these printed names, not the field names.
     */
    @Override
    public String toString() {
        return "AdSizeInformation{" +
                "adUnitSizePx=" + adUnitSize +
                ", movieUnitAreaPx=" + movieUnitArea +
                ", movieSizePx=" + movieSize +
                ", cropAreaOfMoviePx=" + cropArea +
                '}';
    }
}
