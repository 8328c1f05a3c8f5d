/*
 * Loads a two-state image button ("normal" and pressed "tap") from locally cached files and
 * refreshes those files in the background. File names come from fileNameFormat filled with a
 * language code ("ja" for the Japan locale, else "en") and the state. Expired or missing files
 * cause both states to be downloaded to "$"-suffixed temporary files. Those files replace the
 * cached ones only after both downloads respond, so new images appear on a later call. The cached
 * images found now are scaled into a StateListDrawable only when both load.
 */
package jp.co.ixvomex.solitaire.adprofit;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.widget.ImageButton;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class AdprofitWallButton {
	/**
	 * Counts download responses across all instances. Guarded by the PlaySolitaireActivity class
	 * lock and reset to 0 before each new pair of downloads.
	 */
	static int downloadCount;

	/**
	 * Holds normal and tap bitmaps once both have been applied to the button. It stays null after
	 * a failed load.
	 */
	Bitmap bitmaps[];

	public AdprofitWallButton(ImageButton button, String urlFormat,
			String fileNameFormat, long cacheSeconds, int width, int height) {
		this.button = button;
		this.urlFormat = urlFormat;
		this.fileNameFormat = fileNameFormat;
		this.cacheSeconds = cacheSeconds;
		this.width = width;
		this.height = height;
	}

	private ImageButton button;
	private String urlFormat;
	private String fileNameFormat;
	private long cacheSeconds;
	private int width;
	private int height;

	public void loadButtonImages() {
		// Skips the work if images were already applied.
		if (bitmaps != null && bitmaps[0] != null) {
			return;
		}
		if (button == null) {
			return;
		}
		final String states[] = { "normal", "tap" };
		Bitmap bitmaps[] = new Bitmap[2];
		int cntNeedDl = 0;
		int cntDownloadedImages = 0;
		// First pass: load each cached state and decide whether it is stale or missing.
		for (int idx = 0; idx < 2; idx++) {
			boolean needDownload = true;
			String state = states[idx];
			String strLang = Locale.JAPAN.toString().equals(
					Locale.getDefault().toString()) ? "ja" : "en";
			String fileName = MyHelpers.currentActivity.getFilesDir()
					.getAbsolutePath()
					+ "/"
					+ String.format(Locale.US, fileNameFormat, strLang, state);
			if (MyHelpers.fileExists(fileName)) {
				Bitmap bitmap = MyHelpers.loadAssetBitmap(fileName);
				if (bitmap != null) {
					// Slots fill in load order, so a missing normal image would put tap into slot
					// 0. That case ends in the error branch, because the count stays below 2.
					bitmaps[cntDownloadedImages] = bitmap;
					cntDownloadedImages++;
					long age = System.currentTimeMillis()
							- new File(fileName).lastModified();
					// Age is in milliseconds and cacheSeconds in seconds. For example,
					// cacheSeconds 3600 means a file older than 3,600,000 ms is re-downloaded. A
					// missing or unreadable file keeps needDownload true.
					needDownload = age > cacheSeconds * 1000;
					String.format(Locale.US, "cache file exist ダウンロードからの経過秒 %d,NeedDownload=%b",
							age, needDownload);
				}
			}
			if (needDownload) {
				cntNeedDl++;
			}
		}
		// Any single stale or missing state triggers downloading both states.
		if (cntNeedDl > 0) {
			downloadCount = 0;
			for (int idx = 0; idx < 2; idx++) {
				String state = states[idx];
				String strLang = Locale.JAPAN.toString().equals(
						Locale.getDefault().toString()) ? "ja" : "en";
				AWapiRequestDownloader downloader = new AWapiRequestDownloader();
				String downloadUrl = String
						.format(Locale.US, "http://wallbutton.example/wall_button/common/%s/%s",
								strLang,
								String.format(Locale.US, urlFormat, state));
				// Downloads go to a "$"-suffixed name, so the file in use is never half-written.
				String fileName = MyHelpers.currentActivity.getFilesDir()
						.getAbsolutePath()
						+ "/"
						+ String.format(Locale.US,
								fileNameFormat + "$", strLang, state);
				downloader.requestToFile(downloadUrl,
						new HashMap<String, String>(), fileName,
						new AWapiOnRequestResultListener<String>() {

							@Override
							public void onError(int status, int errorCode) {
							}

							@Override
							public void onResponse(int status, String result) {
								String.format(Locale.US,
										"title file onResponse %d,%s", status,
										result);
								synchronized (PlaySolitaireActivity.class) {
									// Only responses increment the counter. The onError handler
									// leaves it unchanged, so a failure prevents the swap for this
									// round.
									int dlCount = ++downloadCount;
									// once every state has been downloaded, replace the cached files
									if (dlCount == states.length) {
										for (String state : states) {
											String strLang = Locale.JAPAN
													.toString().equals(
															Locale.getDefault()
																	.toString()) ? "ja"
													: "en";
											if (MyHelpers.currentActivity == null) {
												return;
											}
											String fileName = MyHelpers.currentActivity
													.getFilesDir()
													.getAbsolutePath()
													+ "/"
													+ String.format(Locale.US,
															fileNameFormat,
															strLang, state);
											// Swaps each temporary file into place by deleting the
											// old cached file and renaming the "$" file over it.
											new File(fileName).delete();
											new File(fileName + "$")
													.renameTo(new File(fileName));
										}
									}
								}
							}
						});
			}
		}
		// The button changes only when both cached states loaded.
		if (cntDownloadedImages == 2) {
			// OK
			float density = MyHelpers.currentActivity.getResources()
					.getDisplayMetrics().density;
			// Size is multiplied by density twice. For example, density 2.0 and width 50 gives 200
			// pixels.
			int width = (int) (density * density * this.width);
			int height = (int) (density * density * this.height);
			bitmaps[0] = MyHelpers.scaleBitmap(width, height, bitmaps[0]);
			bitmaps[1] = MyHelpers.scaleBitmap(width, height, bitmaps[1]);
			StateListDrawable sld = new StateListDrawable();
			BitmapDrawable bdNormal = new BitmapDrawable(bitmaps[0]);
			BitmapDrawable bdTap = new BitmapDrawable(bitmaps[1]);
			// StateListDrawable uses the first matching state. Pressed must therefore come before
			// the wildcard, or the tap image would never show.
			sld.addState(new int[] { android.R.attr.state_pressed }, bdTap);
			sld.addState(StateSet.WILD_CARD, bdNormal);
			button.setImageDrawable(sld);
			this.bitmaps = bitmaps;
		} else {
			// エラー
			for (int idx = 0; idx < 2; idx++) {
				// Frees any partially loaded bitmap, because none of them is kept.
				if (bitmaps[idx] != null) {
					bitmaps[idx].recycle();
				}
			}
		}
	}

	/**
	 * Frees both bitmaps and clears the array. The next loadButtonImages then reloads from the
	 * cached files.
	 */
	public void recycleImages() {
		if (bitmaps != null) {
			for (Bitmap bitmap : bitmaps) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		bitmaps = null;
	}

}
