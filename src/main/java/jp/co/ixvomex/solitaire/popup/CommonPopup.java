package jp.co.ixvomex.solitaire.popup;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.ad.RewardVideoManager;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

/**
 * Popups shared by the screens: the coin panel that counts coins up inside a view, and the
 * first-launch, rank-up, daily challenge trophy, notification and dark-mode popups shown through
 * PopupHelpers. Coin popups claim on their OK button; their double button (R.id.bVideo) plays a
 * reward video and grants twice the amount instead.
 */
public class CommonPopup {

	/**
	 * Tag of the coin panels added into a screen or popup, so that dismissAll can find them.
	 */
	static final String PANEL_TAG = "CommonPopup.panel";

	/**
	 * Told the result of a screen opened from a popup: true after a save, false on back.
	 */
	public static MyHelpers.RunnableArgs callback;

	/**
	 * Shows the coin panel inside parent: it slides in, counts from the current balance up by
	 * amount over duration ms, runs callback (may be null) and slides out again. The coins are not
	 * added here.
	 */
	public static void showCoinPopup(ViewGroup parent, int amount, long duration, final Runnable callback) {
		final ViewGroup panel = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.coin_panel, parent, false);
		panel.setTag(PANEL_TAG);
		panel.setVisibility(View.INVISIBLE);
		parent.addView(panel);
		MyHelpers.handler.postDelayed(GainSoundRunnableL.INSTANCE, 100L);
		// Posted so that the panel has its width when the slide starts.
		panel.post(new RewardAnimationRunnable(panel, amount, duration, new Runnable() {
			@Override
			public void run() {
				TranslateAnimation slideOut = new TranslateAnimation(panel.getWidth() * 0.1f, panel.getWidth() * 1.1f, 0.0f, 0.0f);
				slideOut.setDuration(300L);
				slideOut.setStartOffset(500L);
				slideOut.setFillAfter(true);
				slideOut.setAnimationListener(new RemovePopupListener(panel));
				panel.startAnimation(slideOut);
				if (callback != null) {
					callback.run();
				}
			}
		}));
	}

	/**
	 * The reward of a video: the coin panel counts the amount up inside the popup container, then
	 * callback grants it.
	 */
	public static void showRewardPopup(ViewGroup container, int amount, Runnable callback) {
		showCoinPopup(container, amount, 1000L, callback);
	}

	/**
	 * Fades the container out, removes it and then runs callback.
	 */
	public static void closePopup(final ViewGroup container, final Runnable callback) {
		AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
		fade.setDuration(200L);
		fade.setFillAfter(true);
		fade.setAnimationListener(new AnimationEndListener(new Runnable() {
			@Override
			public void run() {
				removePopup(container);
				callback.run();
			}
		}));
		container.startAnimation(fade);
	}

	/**
	 * Ends a popup flow: hides the loading overlay (R.id.view_group) when hideLoading, dismisses the
	 * current popup when dismiss, then runs callback.
	 */
	public static void closePopup(boolean hideLoading, boolean dismiss, Runnable callback) {
		Activity activity = MyHelpers.currentActivity;
		View loading = activity == null ? null : activity.findViewById(R.id.view_group);
		if (hideLoading && loading != null) {
			loading.setVisibility(View.GONE);
		}
		if (dismiss && PopupHelpers.current != null) {
			PopupHelpers.dismiss();
		}
		if (callback != null) {
			callback.run();
		}
	}

	public static void removePopup(ViewGroup container) {
		ViewGroup parent = (ViewGroup) container.getParent();
		if (parent != null) {
			parent.removeView(container);
		}
	}

	/**
	 * Removes every coin panel under root, with a short fade when animated.
	 */
	public static void dismissAll(ViewGroup root, boolean animated) {
		for (View panel : MyHelpers.findViewsByTag(root, PANEL_TAG)) {
			panel.clearAnimation();
			if (animated) {
				AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
				fade.setDuration(200L);
				fade.setFillAfter(true);
				fade.setAnimationListener(new RemovePopupListener((ViewGroup) panel));
				panel.startAnimation(fade);
			} else {
				removePopup((ViewGroup) panel);
			}
		}
	}

	/**
	 * The screen's dim overlay (R.id.overlayEffect) under root, when the layout has one.
	 */
	public static void setOverlayVisible(ViewGroup root, boolean visible) {
		View overlay = root.findViewById(R.id.overlayEffect);
		if (overlay != null) {
			overlay.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Shows the balance in the coin view under root and, with includePopup, in the current popup.
	 */
	public static void refreshCoinViews(ViewGroup root, boolean includePopup) {
		GameUser.getInstance().updateCoinText(root);
		if (includePopup && PopupHelpers.current != null) {
			GameUser.getInstance().updateCoinText((ViewGroup) PopupHelpers.current.window.getContentView());
		}
	}

	/**
	 * Turns the R.id.light rays in the group round and round.
	 */
	public static void startLightAnimation(ViewGroup group) {
		RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(6000L);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setRepeatCount(Animation.INFINITE);
		group.findViewById(R.id.light).startAnimation(rotate);
	}

	/**
	 * Makes the item view beat gently until it goes away.
	 */
	public static void startItemAnimation(View item) {
		ScaleAnimation beat = new ScaleAnimation(1.0f, 1.08f, 1.0f, 1.08f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		beat.setDuration(600L);
		beat.setRepeatMode(Animation.REVERSE);
		beat.setRepeatCount(Animation.INFINITE);
		item.startAnimation(beat);
	}

	/**
	 * The coin icon (R.id.icon_container, already moved over its start) flies back by offset to the
	 * coin counter (R.id.coin_parent), which then counts the coins up; onDone follows. The coins are
	 * not added here.
	 */
	public static void flyCoins(final ViewGroup root, PointF offset, final int coins, final Runnable onDone) {
		View icon = root.findViewById(R.id.icon_container);
		icon.setVisibility(View.VISIBLE);
		TranslateAnimation fly = new TranslateAnimation(0.0f, -offset.x, 0.0f, -offset.y);
		fly.setDuration(600L);
		fly.setFillAfter(true);
		fly.setAnimationListener(new AnimationEndListener(new Runnable() {
			@Override
			public void run() {
				AppBean.playSoundEffect("se_get_coin");
				TextView label = (TextView) root.findViewById(R.id.coin_parent).findViewById(R.id.text_num_of_coins);
				new UpdateLabel(label, coins, GameUser.getInstance().ocoin, 600L / (coins + 1)).run();
				MyHelpers.handler.postDelayed(onDone, 800L);
			}
		}));
		icon.startAnimation(fly);
	}

	/**
	 * Welcome popup of the first launch: 1000 coins, or twice that after a reward video.
	 */
	public static void showFirstLaunchPopup(Runnable callback) {
		MyHelpers.handler.postDelayed(GainSoundRunnableU.INSTANCE, 100L);
		final ViewGroup root = showPopup(MyHelpers.currentActivity.getString(R.string.popup_first_launch_title), MyHelpers.currentActivity.getString(R.string.popup_first_launch_message, 1000), null);
		final View.OnClickListener close = PopupHelpers.current.clickListener;
		final Runnable action = callback;
		bindCoinButtons(root, 1000, action, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ConfirmClickRunnable("first launch", close, view, action).run();
			}
		});
	}

	/**
	 * Rank-up popup with the rank's icon and picture. A bonus above 0 is granted on OK through
	 * addCoinsAndCheckRank (labelled reason), so a further rank-up shows the next popup; otherwise
	 * OK just closes. callback runs at the end.
	 */
	public static void showImagePopup(String title, String message, int iconResId, int imageResId, final String reason, final Runnable callback, final int bonus) {
		MyHelpers.handler.postDelayed(GainSoundRunnableN.INSTANCE, 100L);
		ViewGroup root = showPopup(title, message, bonus > 0 ? null : callback);
		setImage(root, R.id.popup_icon, iconResId);
		setImage(root, R.id.popup_image, imageResId);
		if (bonus > 0) {
			final View.OnClickListener close = PopupHelpers.current.clickListener;
			bindCoinButtons(root, bonus, callback, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					new ClickRecordRunnable(close, view, bonus, reason, callback).run();
				}
			});
		}
	}

	/**
	 * Coins for the trophies of past daily challenge months: counts holds the bronze, silver,
	 * gold and diamond months, total the coins. OK adds them and closes the popup; double adds twice
	 * as many after a reward video.
	 */
	public static void showDailyChallengeReward(final int total, int[] counts, Runnable callback) {
		MyHelpers.handler.postDelayed(GainSoundRunnableO.INSTANCE, 100L);
		final ViewGroup root = showPopup(MyHelpers.currentActivity.getString(R.string.popup_dc_reward_title),
				MyHelpers.currentActivity.getString(R.string.popup_dc_reward_message, counts[0], counts[1], counts[2], counts[3], total), callback);
		final View.OnClickListener close = PopupHelpers.current.clickListener;
		View.OnClickListener ok = new View.OnClickListener() {
			boolean handled;

			@Override
			public void onClick(View view) {
				if (this.handled) {
					return;
				}
				this.handled = true;
				AppBean.playSoundEffect("se_ok_s");
				new RewardClickRunnable(total, "dc trophy", root, close, view).run();
			}
		};
		setClickListeners(root, ok);
		View double_ = root.findViewById(R.id.bVideo);
		if (double_ != null) {
			double_.setVisibility(View.VISIBLE);
			double_.setOnClickListener(new DoubleRewardClickListener(root, total, "dc trophy", close));
		}
	}

	/**
	 * On the clear counts the app data names (GameUser.notificationClearCounts), or when forced,
	 * asks to turn notifications on while they are off for the app; its OK opens the app's
	 * notification settings. callback runs once no popup is left.
	 */
	public static void showNotificationPopup(boolean useSplash, boolean force, final Runnable callback) {
		Activity activity = MyHelpers.currentActivity;
		int clears = PlayInformation3.getTotalInfo(PlayInformation3.getPlayInfoMap()).countClear;
		NotificationManager manager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
		if (manager.areNotificationsEnabled() || !(force || GameUser.getInstance().notificationClearCounts.contains(clears))) {
			callback.run();
			return;
		}
		ViewGroup root = showPopup(activity.getString(R.string.popup_notification_title), activity.getString(R.string.popup_notification_message), callback);
		final View.OnClickListener close = PopupHelpers.current.clickListener;
		setClickListeners(root, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				close.onClick(view);
				Activity activity = MyHelpers.currentActivity;
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
				activity.startActivity(intent);
			}
		});
	}

	/**
	 * Asks whether the dark theme may keep following the system: OK answers true, cancel false.
	 */
	public static void showDarkModePopup(final MyHelpers.RunnableArgs answer) {
		ViewGroup root = showPopup(MyHelpers.currentActivity.getString(R.string.popup_dark_mode_title), MyHelpers.currentActivity.getString(R.string.popup_dark_mode_message), null);
		final View.OnClickListener close = PopupHelpers.current.clickListener;
		setClickListeners(root, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				close.onClick(view);
				answer.onResult(true, null);
			}
		});
		View cancel = root.findViewById(R.id.bCancel);
		cancel.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				close.onClick(view);
				answer.onResult(false, null);
			}
		});
	}

	/**
	 * Opens R.layout.popup_common with the title and message; its close buttons run onClose after
	 * closing.
	 */
	static ViewGroup showPopup(String title, String message, Runnable onClose) {
		PopupHelpers.show(R.layout.popup_common, onClose);
		ViewGroup root = (ViewGroup) PopupHelpers.current.window.getContentView();
		((TextView) root.findViewById(R.id.title)).setText(title);
		((TextView) root.findViewById(R.id.reward_message)).setText(message);
		GameUser.getInstance().updateCoinText(root);
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(200L);
		root.startAnimation(fadeIn);
		return root;
	}

	static void setImage(ViewGroup root, int viewId, int resId) {
		ImageView image = (ImageView) root.findViewById(viewId);
		if (resId != 0) {
			image.setImageResource(resId);
			image.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The popup's OK buttons (and the back key) claim; the double button plays a reward video and
	 * then grants twice the amount, closing the popup and running action.
	 */
	static void bindCoinButtons(ViewGroup root, int amount, Runnable action, final View.OnClickListener claim) {
		final View.OnClickListener close = PopupHelpers.current.clickListener;
		View.OnClickListener ok = new View.OnClickListener() {
			boolean handled;

			@Override
			public void onClick(View view) {
				if (this.handled) {
					return;
				}
				this.handled = true;
				AppBean.playSoundEffect("se_ok_s");
				claim.onClick(view);
			}
		};
		setClickListeners(root, ok);
		View double_ = root.findViewById(R.id.bVideo);
		if (double_ != null) {
			double_.setVisibility(View.VISIBLE);
			double_.setOnClickListener(new DoubleCoinClickListener(root, amount, close, action));
		}
	}

	/**
	 * The listener goes to the popup's OK buttons and to the back key.
	 */
	static void setClickListeners(ViewGroup root, View.OnClickListener listener) {
		PopupHelpers.current.clickListener = listener;
		MyHelpers.setClickListenerById(root, R.id.button_wide, listener);
		MyHelpers.setClickListenerById(root, R.id.button_small, listener);
		MyHelpers.setClickListenerById(root, R.id.button_phone, listener);
	}

	/**
	 * Counts the label from base up to base + amount, one step every interval ms.
	 */
	public static class UpdateLabel implements Runnable {
		final TextView label;
		final int amount;
		final long base;
		final long interval;
		int step;

		public UpdateLabel(TextView label, int amount, long base, long interval) {
			this.label = label;
			this.amount = amount;
			this.base = base;
			this.interval = interval;
		}

		@Override
		public void run() {
			this.label.setText(String.format("%d", this.base + this.step));
			if (this.step++ < this.amount) {
				MyHelpers.handler.postDelayed(this, this.interval);
			}
		}
	}

	/**
	 * Lays the current popup out for the orientation when it is rotated. A popup with two buttons
	 * puts them side by side in landscape; one with a single button keeps the wide button.
	 */
	public static class PopupOrientationCallbackDB implements Runnable {
		final boolean twoButtons;

		public PopupOrientationCallbackDB(boolean twoButtons) {
			this.twoButtons = twoButtons;
		}

		@Override
		public void run() {
			Configuration config = new Configuration(MyHelpers.currentActivity.getResources().getConfiguration());
			if (!this.twoButtons) {
				config.orientation = Configuration.ORIENTATION_PORTRAIT;
			}
			PopupHelpers.applyOrientation((ViewGroup) PopupHelpers.current.window.getContentView(), config);
		}
	}

	/**
	 * Double button of a reward popup: after a reward video, twice the amount is shown and added
	 * (labelled text + "*2"), the container closes and the listener gets the click.
	 */
	static class DoubleRewardClickListener implements View.OnClickListener {
		final ViewGroup container;
		final int amount;
		final String text;
		final View.OnClickListener listener;

		DoubleRewardClickListener(ViewGroup container, int amount, String text, View.OnClickListener listener) {
			this.container = container;
			this.amount = amount;
			this.text = text;
			this.listener = listener;
		}

		@Override
		public void onClick(View view) {
			AppBean.playSoundEffect("se_ok_s");
			RewardVideoManager.getInstance().load(new DelayedDoubleRewardRunnable(this, this.container, this.amount, this.text, this.listener, view), this.container, null, false);
		}

		static class ShowDoubleRewardRunnable implements Runnable {
			final ViewGroup container;
			final int amount;
			final String text;
			final View.OnClickListener listener;
			final View view;

			ShowDoubleRewardRunnable(DoubleRewardClickListener owner, ViewGroup container, int amount, String text, View.OnClickListener listener, View view) {
				this.container = container;
				this.amount = amount;
				this.text = text;
				this.listener = listener;
				this.view = view;
			}

			@Override // java.lang.Runnable
			public void run() {
				ViewGroup viewGroup = this.container;
				int i = this.amount;
				String str = this.text;
				View.OnClickListener onClickListener = this.listener;
				View view = this.view;
				CommonPopup.showCoinPopup(viewGroup, i * 2, 1000L, new DoubleRewardRunnable(i, str, viewGroup, onClickListener, view));
			}
		}
	}

	static class RemovePopupListener implements Animation.AnimationListener {
		final ViewGroup container;

		RemovePopupListener(ViewGroup container) {
			this.container = container;
		}

		public void onAnimationStart(Animation animation) {
		}

		/**
		 * The container stays attached until its animation finishes, then the popup is removed.
		 */
		public void onAnimationEnd(Animation animation) {
			CommonPopup.removePopup(this.container);
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	static class AnimationEndListener implements Animation.AnimationListener {
		final Runnable callback;

		@Override // android.view.animation.Animation.AnimationListener
		public void onAnimationRepeat(Animation animation) {
		}

		@Override // android.view.animation.Animation.AnimationListener
		public void onAnimationStart(Animation animation) {
		}

		AnimationEndListener(Runnable callback) {
			this.callback = callback;
		}

		@Override // android.view.animation.Animation.AnimationListener
		public void onAnimationEnd(Animation animation) {
			this.callback.run();
		}
	}

	/**
	 * Double button of a coin popup: after a reward video, twice the amount is shown and added, then
	 * the listener gets the click and the action runs.
	 */
	static class DoubleCoinClickListener implements View.OnClickListener {
		final ViewGroup container;
		final int amount;
		final View.OnClickListener listener;
		final Runnable action;

		DoubleCoinClickListener(ViewGroup container, int amount, View.OnClickListener listener, Runnable action) {
			this.container = container;
			this.amount = amount;
			this.listener = listener;
			this.action = action;
		}

		@Override
		public void onClick(View view) {
			AppBean.playSoundEffect("se_ok_s");
			RewardVideoManager.getInstance().load(new DelayedClickRunnable(this, this.container, this.amount, this.listener, view, this.action), this.container, null, false);
		}

		static class ShowDoubleCoinRunnable implements Runnable {
			final ViewGroup container;
			final int amount;
			final View.OnClickListener listener;
			final View view;
			final Runnable action;

			ShowDoubleCoinRunnable(DoubleCoinClickListener owner, ViewGroup container, int amount, View.OnClickListener listener, View view, Runnable action) {
				this.container = container;
				this.amount = amount;
				this.listener = listener;
				this.view = view;
				this.action = action;
			}

			@Override // java.lang.Runnable
			public void run() {
				ViewGroup viewGroup = this.container;
				int i = this.amount;
				View.OnClickListener onClickListener = this.listener;
				View view = this.view;
				Runnable runnable = this.action;
				// Shows twice the amount. DoubleClickRunnable gets the plain amount and doubles it when
				// adding coins, e.g. 30 shows 60 and adds 60.
				CommonPopup.showCoinPopup(viewGroup, i * 2, 1000L, new DoubleClickRunnable(i, onClickListener, view, runnable));
			}
		}
	}

	/**
	 * Runs the callback when the animation ends. A null callback is allowed and skipped.
	 */
	static class OptionalAnimationEndListener implements Animation.AnimationListener {
		final Runnable callback;

		OptionalAnimationEndListener(Runnable callback) {
			this.callback = callback;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			Runnable runnable = this.callback;
			if (runnable != null) {
				runnable.run();
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}
}
