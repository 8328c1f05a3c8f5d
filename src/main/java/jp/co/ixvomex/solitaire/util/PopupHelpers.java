/*
 * Keeps one modal popup at a time in two static fields: current, the MyPopup on screen, and
 * overlay, a colour view behind it that swallows touches. createPopup and show open a PopupWindow
 * on a FrameLayout, add an overlay, and install a dismiss listener. That listener clears both
 * fields and then runs the popup's dismissCallback. show also applies dark-theme colours and
 * orientation, and wires its close buttons to bring back the popup that was current before it.
 */
package jp.co.ixvomex.solitaire.util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;

public abstract class PopupHelpers {

	public static View overlay = null;

	public static MyPopup current = null;

	/**
	 * Detaches the overlay if it is still attached and forgets both fields; it does not close the
	 * popup window.
	 */
	public static void clearState() {
		if (overlay != null) {
			ViewGroup parent = (ViewGroup) overlay.getParent();
			if (parent != null) {
				parent.removeView(overlay);
			}
		}
		overlay = null;
		current = null;
	}

	/**
	 * This does not set current, so the caller must store the returned MyPopup there for the
	 * dismiss listener to find its dismissCallback.
	 */
	public static MyPopup createPopup(FrameLayout parent, int layoutId) {

		PopupWindow popupWindow = MyHelpers.showPopupWindow(parent, layoutId, false, null, false, false);
		overlay = MyHelpers.addColorView(parent, GameOptions.getInstance().darkThemeActive ? 0xb2505050 : 0xb2000000);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The callback is read before clearState nulls current and run after it, so a
				// callback that opens another popup starts from cleared state.
				Runnable runnable = null;
				if (current != null) {
					runnable = current.dismissCallback;
				}
				PopupHelpers.clearState();
				if (runnable != null) {
					runnable.run();
				}
			}
		});

		// Returning true consumes every touch, so taps never reach the views under the popup.
		overlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});

		return new MyPopup(popupWindow);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////

	public static void show(int layoutId, final Runnable cancelHandler) {

		Activity activity = MyHelpers.currentActivity;

		// Needs a current activity; the popup is attached to that activity's content FrameLayout.
		FrameLayout parent = (FrameLayout)activity.findViewById(android.R.id.content);

		// Saved so a close button can make them current again.
		final MyPopup preset = current;
		final View presetOverlay = overlay;

		PopupWindow popupWindow = MyHelpers.showPopupWindow(parent, layoutId, false, null, true, true);
		// Colour 0 is fully transparent, so a popup already on screen stays visible while touches
		// are still blocked.
		overlay = MyHelpers.addColorView(parent, 0);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Runnable runnable = null;
				if (current != null) {
					runnable = current.dismissCallback;
				}
				PopupHelpers.clearState();
				if (runnable != null) {
					runnable.run();
				}
			}
		});

		overlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});

		// The new popup becomes current; the previous one is held only in preset until a close
		// button restores it.
		current = new MyPopup(popupWindow);

		ViewGroup popupRoot = (ViewGroup)popupWindow.getContentView();
		// Orientation is applied once, from the configuration at open time; a later rotation needs
		// another applyOrientation call.
		applyOrientation(popupRoot, activity.getResources().getConfiguration());

		popupRoot = (ViewGroup)current.window.getContentView();
		Activity currentActivity = MyHelpers.currentActivity;
		final ViewGroup root = popupRoot;
		final boolean darkTheme = GameOptions.getInstance().darkThemeActive;
		final View topBar = root.findViewById(R.id.top_bar);
		final View container = root.findViewById(R.id.container);
		final Button btnWide = root.findViewById(R.id.button_wide);
		final ImageButton btnSmall = root.findViewById(R.id.button_small);
		// Dark theme recolours views found by tag strings taken from resources. In the first two
		// groups, TextViews get a text colour and other views get a background colour. The third
		// group gets a background colour, and the last two get a background tint.
		if (darkTheme) {

			ArrayList<View> list1 = MyHelpers.findViewsByTag(root, currentActivity.getString(2131820644));
			ArrayList<View> list2 = MyHelpers.findViewsByTag(root, currentActivity.getString(2131820649));
			ArrayList<View> list3 = MyHelpers.findViewsByTag(root, currentActivity.getString(2131820648));
			ArrayList<View> list4 = MyHelpers.findViewsByTag(root, currentActivity.getString(2131820643));
			ArrayList<View> list5 = MyHelpers.findViewsByTag(root, currentActivity.getString(2131820646));

			for (View view : list1) {
				if (view instanceof TextView) {
					((TextView)view).setTextColor(0xff262626);
				}
				else {
					view.setBackgroundColor(0xff262626);
				}
			}
			for (View view : list2) {
				if (view instanceof TextView) {
					((TextView)view).setTextColor(0xffd1d1d1);
				}
				else {
					view.setBackgroundColor(0xffd1d1d1);
				}
			}
			for (View view : list3) {
				view.setBackgroundColor(0xff5c5c5c);
			}
			for (View view : list4) {
				view.setBackgroundTintList(ColorStateList.valueOf(0xff1f1f1f));
			}
			for (View view : list5) {
				view.setBackgroundTintList(ColorStateList.valueOf(0xff262626));
			}
			// Unlike the buttons and container, top_bar is not null-checked, so any layout shown
			// in dark theme needs one.
			topBar.setBackgroundTintList(ColorStateList.valueOf(0xff1f1f1f));
			if (btnWide != null) {
				btnWide.setBackgroundTintList(currentActivity.getResources().getColorStateList(2131099744));
				btnWide.setTextColor(currentActivity.getResources().getColorStateList(2131099960));
			}
			if (btnSmall != null) {
				btnSmall.setImageTintList(currentActivity.getResources().getColorStateList(2131099748));
			}
			if (container != null) {
				container.setBackgroundColor(0xb2505050);
			}
		}
		else {
			if (btnSmall != null) {
				btnSmall.setImageTintList(currentActivity.getResources().getColorStateList(2131099744));
			}
		}

		final MyPopup previous = preset;
		final Runnable callback = cancelHandler;
		// Closing this popup restores the one that was showing before it
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppBean.playSoundEffect("se_ok_s");
				// dismiss fires the dismiss listener, which clears state and runs the popup's
				// dismissCallback. Only after that are the saved popup and overlay put back, and
				// then the cancel handler runs.
				dismiss();
				current = previous;
				overlay = presetOverlay;
				if (callback != null) {
					callback.run();
				}
			}
		};

		// All three close buttons get the same listener and so behave the same way.
		current.clickListener = listener;
		MyHelpers.setClickListenerById(current.window.getContentView(), R.id.button_wide, listener);
		current.clickListener = listener;
		MyHelpers.setClickListenerById(current.window.getContentView(), R.id.button_small, listener);
		current.clickListener = listener;
		MyHelpers.setClickListenerById(current.window.getContentView(), R.id.button_phone, listener);
	}

	/**
	 * Landscape shows the small and phone buttons and the horizontal container, and hides the wide
	 * button and the vertical container. Every other orientation does the reverse. Views absent
	 * from the layout are skipped.
	 */
	public static void applyOrientation(ViewGroup root, Configuration config) {
		View buttonWide = root.findViewById(R.id.button_wide);
		View orientV = root.findViewById(R.id.container_orient_v);
		View buttonSmall = root.findViewById(R.id.button_small);
		View orientH = root.findViewById(R.id.container_orient_h);
		View buttonPhone = root.findViewById(R.id.button_phone);

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (buttonWide != null) buttonWide.setVisibility(View.GONE);
			if (orientV != null) orientV.setVisibility(View.GONE);
			if (buttonSmall != null) buttonSmall.setVisibility(View.VISIBLE);
			if (orientH != null) orientH.setVisibility(View.VISIBLE);
			if (buttonPhone != null) buttonPhone.setVisibility(View.VISIBLE);
		}
		else {
			if (buttonWide != null) buttonWide.setVisibility(View.VISIBLE);
			if (orientV != null) orientV.setVisibility(View.VISIBLE);
			if (buttonSmall != null) buttonSmall.setVisibility(View.GONE);
			if (orientH != null) orientH.setVisibility(View.GONE);
			if (buttonPhone != null) buttonPhone.setVisibility(View.GONE);
		}
	}

	/**
	 * Closing a showing window also fires its dismiss listener. clearState runs either way, so
	 * with nothing open only the fields are reset.
	 */
	public static void dismiss() {
		if (current != null) {
			if (current.window != null && current.window.isShowing()) {
				current.window.dismiss();
			}
		}
		clearState();
	}

	/**
	 * Pairs a PopupWindow with its callbacks and the class name of the activity that was current
	 * when it was created.
	 */
	public static class MyPopup {
		public PopupWindow window;
		public String activityName;
		public Runnable dismissCallback;
		public View.OnClickListener clickListener;
		public Runnable cancelCallback;

		public MyPopup(PopupWindow window) {
			this.window = window;

			Activity ca = MyHelpers.currentActivity;
			if (ca != null) {
				this.activityName = ca.getClass().getName();
			}
		}
	}

	/**
	 * The same dismiss steps as in createPopup and show, as a named class.
	 */
	static class ClearOnDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			Runnable runnable = null;
			if (PopupHelpers.current != null) {
				runnable = PopupHelpers.current.dismissCallback;
			}
			PopupHelpers.clearState();
			if (runnable != null) {
				runnable.run();
			}
		}
	}

	/**
	 * Unlike show's listener, this restores nothing: both fields end up null after dismissing.
	 */
	static class CloseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			AppBean.playSoundEffect("se_ok_s");
			PopupHelpers.dismiss();
			PopupHelpers.current = null;
			PopupHelpers.overlay = null;
		}
	}

}
