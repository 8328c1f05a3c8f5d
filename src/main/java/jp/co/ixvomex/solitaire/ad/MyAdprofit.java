/*
 * Wraps an ad object and keeps its ads alive across short pauses. onPause schedules a release
 * three seconds later on the shared handler. resumeAds either cancels that pending release and
 * re-shows the existing ad views, or, if the release has already happened, asks the ad object to
 * show its ads again.
 */
package jp.co.ixvomex.solitaire.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class MyAdprofit {
	public interface MyAdprofitView {
		void attachTo(ViewGroup viewGroup);

		ViewGroup getContainer();
	}

	/**
	 * True once resumeAds has run and false from onPause on; the delayed release reads it to learn
	 * whether a resume came in between.
	 */
	private boolean paused;
	private boolean resumePending;
	public Adprofit adprofit;
	private Runnable pendingPause;

	public MyAdprofit(Adprofit adprofit2) {
		this.adprofit = adprofit2;
	}

	public void resumeAds(Activity activity, ViewGroup container) {
		// The ads were already released, so the wrapped object is asked to show them again instead
		// of re-showing child views.
		if (this.resumePending) {
			this.resumePending = false;
			this.paused = true;
			this.adprofit.tapAndShow(activity, container);
			return;
		}
		this.paused = true;
		// Cancelling the pending task stops the ads from being released after this resume.
		MyHelpers.handler.removeCallbacks(this.pendingPause);
		this.pendingPause = null;
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child instanceof Adprofit.MyImobileView) {
				((Adprofit.MyImobileView) child).show(activity);
			}
		}
	}

	public void onPause() {
		Log.i("MyAdprofit", "MyAdprofit onPause");
		this.paused = false;
		// Release the ads only if no resume arrives within 3 seconds
		this.pendingPause = new Runnable() {
			@Override // java.lang.Runnable
			public void run() {
				MyAdprofit.this.pendingPause = null;
				if (!MyAdprofit.this.paused) {
					Log.i("MyAdprofit", "MyAdprofit pause");
					MyAdprofit.this.resumePending = true;
					MyAdprofit.this.adprofit.release();
				}
			}
		};
		MyHelpers.handler.postDelayed(this.pendingPause, 3000);
	}
}
