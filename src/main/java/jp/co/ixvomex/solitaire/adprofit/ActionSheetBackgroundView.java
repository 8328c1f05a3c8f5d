/*
 * Shows exactly one of two tagged child layouts, chosen from the view's own width and height each
 * time it is laid out. Children are found by the tags "portraitView" and "landscapeView".
 */
package jp.co.ixvomex.solitaire.adprofit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

//NOTE: ActionSheet widget
public class ActionSheetBackgroundView extends FrameLayout {

	public ActionSheetBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}

	// Shows the child tagged for the current orientation and hides the other one.
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A view wider than it is tall, or square, counts as landscape. For example, 1080 wide by
		// 1920 tall gives portrait.
		boolean portrait = (r - l) < (b - t);
		ViewGroup portraitView = (ViewGroup) findViewWithTag("portraitView");
		ViewGroup landscapeView = (ViewGroup) findViewWithTag("landscapeView");
		ViewGroup visibleViewGroup = portrait ? portraitView : landscapeView;
		ViewGroup goneViewGroup = portrait ? landscapeView : portraitView;
		// Visibility changes only when both tagged children exist.
		if (goneViewGroup != null && visibleViewGroup != null) {
			visibleViewGroup.setVisibility(View.VISIBLE);
			goneViewGroup.setVisibility(View.GONE);
		}
	}

}
