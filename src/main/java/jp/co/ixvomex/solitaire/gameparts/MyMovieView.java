/*
 * An ImageView that plays a numbered sequence of bitmap frames. Each playNext call builds a file
 * name from frameIndex and loads it from the app's assets, or from the files directory when the
 * asset is missing. It decodes the file as RGB_565, shows it and posts the next step on
 * MyHelpers.handler. Playback continues while frameIndex stays negative. A load or decode failure,
 * or reaching index 0, hides the view and recycles the last frame.
 */
package jp.co.ixvomex.solitaire.gameparts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.co.ixvomex.solitaire.util.MyHelpers;

public class MyMovieView extends ImageView {
	/**
	 * Only the frame now on screen is kept here; it is recycled when replaced or when playback
	 * ends.
	 */
	private Bitmap currentBitmap;
	private int frameIndex;
	public MyMovieView(Context context, AttributeSet aSet) {
		super(context, aSet);
	}
	private int skippedFrames;
	
	void playNext() {
		Bitmap newBitmap = null;
		boolean dismiss = false;
		long startTime = System.currentTimeMillis();
		long videoTime = 0;

		final long intervalTime = 0;

		// Advances frameIndex past frames whose time has already gone by and counts them in
		// skippedFrames; the index never passes -1 here.
		while (startTime - videoTime > intervalTime * (frameIndex + 3) &&
				frameIndex < -1) {
			// just skip a frame
			++frameIndex;
			this.skippedFrames++;
		}

		String fileName = String.format(
				(String) null,
				frameIndex
				);

		Context ctx = MyHelpers.currentActivity;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		InputStream tmpIn = null;
		try {
			// A missing asset falls back to the same name under the files directory; any other
			// IOException ends playback.
			try {
				tmpIn = ctx.getResources().getAssets().open(fileName);
			}
			catch (FileNotFoundException e) {
				// fall back to the files directory when the asset is missing
				String s = MyHelpers.getFilesDirPath() + "/" + fileName;
				tmpIn = new BufferedInputStream(new FileInputStream(new File(s)));
			}
		} catch (IOException e) {
			if (tmpIn != null) {
				try {
					tmpIn.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			dismiss = true;
		}
		if (!dismiss) {
			try {
				newBitmap = BitmapFactory.decodeStream(tmpIn, null, options);

				// decodeStream returns null for undecodable data, which also ends playback.
				if (newBitmap == null) {
					dismiss = true;
				}
			} finally {
				if (tmpIn != null) {
					try {
						tmpIn.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Shared by the failure path and the last scheduled step.
		final Runnable finishAction = new Runnable() {

			@Override
			public void run() {
				setVisibility(GONE);

				if (currentBitmap != null)
					currentBitmap.recycle();
				currentBitmap = null;
				
				String.format("total %d / %d",
						0 - MyMovieView.this.skippedFrames,
						0);
			}
		};

		if (dismiss) {
			finishAction.run();
			return;
		}

		this.setImageBitmap(newBitmap);
		// The old bitmap is recycled only after the view has the new one, so the view is never
		// left holding a recycled bitmap.
		if (currentBitmap != null)
			currentBitmap.recycle();
		currentBitmap = newBitmap;
		++this.frameIndex;

		long currentTime = System.currentTimeMillis();
		// With intervalTime and videoTime both 0, targetTime is 0, so delay is max(0, 0 - now) =
		// 0.
		long targetTime = videoTime + intervalTime * this.frameIndex;
		long delay = Math.max(0, targetTime - currentTime);

		MyHelpers.handler.postDelayed(
				new Runnable() {

					@Override
					public void run() {
						// frameIndex was already incremented, so playback stops once it reaches 0.
						if (MyMovieView.this.frameIndex < 0) {
							MyMovieView.this.playNext();
						}
						else {
							finishAction.run();
						}
					}

				},
				delay
		);

	}

}
