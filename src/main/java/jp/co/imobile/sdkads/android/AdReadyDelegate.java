/*
 * Defers a call to AdRenderer.showAd: the constructor captures every display argument in final
 * fields, and onAdReadyCompleted later passes them unchanged to the renderer, so the show uses the
 * values fixed at construction.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.graphics.Point;
import android.view.ViewGroup;

final class AdReadyDelegate extends AdTask {
	final AdRenderer renderer;
	final Activity activity;
	final AdTask task;
	final Point anchorPoint;
	final boolean animated;
	final ViewGroup rootView;
	final AdConfig config;
	final AdEventListener listener;
	/**
	 * Boxed, so it may hold null as well as true or false, and it is forwarded as is.
	 */
	final Boolean resumed;
	final boolean clickable;
	final boolean closeable;
	final boolean skippable;
	final float scale;

	AdReadyDelegate(AdSession session, AdRenderer renderer, Activity activity,
			AdTask task, Point anchorPoint, boolean animated,
			ViewGroup rootView, AdConfig config, AdEventListener listener,
			Boolean resumed, boolean clickable, boolean closeable,
			boolean skippable, float scale) {
		super();

		this.renderer = renderer;
		this.activity = activity;
		this.task = task;
		this.anchorPoint = anchorPoint;
		this.animated = animated;
		this.rootView = rootView;
		this.config = config;
		this.listener = listener;
		this.resumed = resumed;

		this.clickable = clickable;
		this.closeable = closeable;
		this.skippable = skippable;
		this.scale = scale;
	}

	/**
	 * Each call repeats showAd with the same captured values.
	 */
	@Override
	public final void onAdReadyCompleted() {
		renderer.showAd(activity, task, anchorPoint, animated, rootView, config,
				listener, resumed, clickable, closeable, skippable, scale);
	}

}
