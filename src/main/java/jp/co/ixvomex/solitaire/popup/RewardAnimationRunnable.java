/*
 * Shows a coin panel inside the given container. It hides the stone image, writes the added amount
 * and the current total, and slides the panel in when an added-coins label exists. It then pulses
 * the emoji image four times over the given duration. The follow-up action is attached to the end
 * of that pulse, and an UpdateLabel run begins updating the total label at an interval derived
 * from the duration and amount. With a null container nothing happens, and the follow-up never
 * runs.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameUser;

public final class RewardAnimationRunnable implements Runnable {
	public final ViewGroup container;
	public final int amount;
	public final long duration;
	public final Runnable action;

	@Override // java.lang.Runnable
	public final void run() {
		ViewGroup viewGroup = this.container;
		int i = this.amount;
		long j = this.duration;
		Runnable runnable = this.action;
		if (viewGroup != null) {
			// The total is read once here, and both the label text and UpdateLabel start from this
			// value.
			long round = GameUser.getInstance().ocoin;
			TextView textView = (TextView) viewGroup.findViewById(R.id.tv_coins);
			TextView textView2 = (TextView) viewGroup.findViewById(R.id.tv_add_coins);
			String.format("own=%d,prev=%d", round, i);
			// 8 is View.GONE, so the stone image is also removed from the layout.
			viewGroup.findViewById(R.id.iv_stone).setVisibility(8);
			if (textView2 != null) {
				textView2.setText(String.format("+%d", i));
			}
			textView.setText(String.format("%d", round));
			viewGroup.setVisibility(View.VISIBLE);
			// The emoji pulse starts after the slide-in when the added-coins label is shown
			long startOffset;
			if (textView2 != null) {
				AnimationSet animationSet = new AnimationSet(true);
				animationSet.setFillAfter(true);
				// The slide starts 1.1 container widths to the right and reaches its place in 300
				// ms. A second 50 ms move of 0.1 width to the right then begins at 300 ms.
				TranslateAnimation translateAnimation = new TranslateAnimation(((float) viewGroup.getWidth()) * 1.1f, 0.0f, 0.0f, 0.0f);
				translateAnimation.setDuration((long) 300);
				translateAnimation.setStartOffset(0);
				animationSet.addAnimation(translateAnimation);
				TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, ((float) viewGroup.getWidth()) * 0.1f, 0.0f, 0.0f);
				translateAnimation2.setDuration((long) 50);
				startOffset = 300;
				translateAnimation2.setStartOffset(300);
				animationSet.addAnimation(translateAnimation2);
				viewGroup.startAnimation(animationSet);
			} else {
				startOffset = 0;
			}
			// Each of the four pulse phases takes a quarter of the duration. For example, a
			// duration of 1000 with the label shown starts the phases at 300, 550, 800 and 1050
			// ms, ending at 1300 ms.
			long j2 = j / 4;
			View findViewById = viewGroup.findViewById(R.id.iv_emjoi);
			AnimationSet animationSet2 = new AnimationSet(true);
			animationSet2.setFillAfter(true);
			// Pivot type 1 is Animation.RELATIVE_TO_SELF with 0.5 on both axes, so the image
			// scales about its own centre, between 0.85 and 1.27.
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.85f, 1.27f, 0.85f, 1.27f, 1, 0.5f, 1, 0.5f);
			scaleAnimation.setDuration(j2);
			scaleAnimation.setStartOffset(startOffset);
			animationSet2.addAnimation(scaleAnimation);
			long duration = scaleAnimation.getDuration() + startOffset;
			ScaleAnimation scaleAnimation2 = new ScaleAnimation(1.27f, 0.85f, 1.27f, 0.85f, 1, 0.5f, 1, 0.5f);
			scaleAnimation2.setDuration(j2);
			scaleAnimation2.setStartOffset(duration);
			animationSet2.addAnimation(scaleAnimation2);
			long duration2 = duration + scaleAnimation2.getDuration();
			ScaleAnimation scaleAnimation3 = new ScaleAnimation(0.85f, 1.27f, 0.85f, 1.27f, 1, 0.5f, 1, 0.5f);
			scaleAnimation3.setDuration(j2);
			scaleAnimation3.setStartOffset(duration2);
			animationSet2.addAnimation(scaleAnimation3);
			long duration3 = duration2 + scaleAnimation3.getDuration();
			ScaleAnimation scaleAnimation4 = new ScaleAnimation(1.27f, 0.85f, 1.27f, 0.85f, 1, 0.5f, 1, 0.5f);
			scaleAnimation4.setDuration(j2);
			scaleAnimation4.setStartOffset(duration3);
			animationSet2.addAnimation(scaleAnimation4);
			// The follow-up action is handed to the listener on the pulse set, so it is tied to
			// the end of the last phase, not to the slide.
			animationSet2.setAnimationListener(new CommonPopup.OptionalAnimationEndListener(runnable));
			findViewById.startAnimation(animationSet2);
			// Splits the duration into amount + 1 steps. For example, a duration of 1000 with
			// amount 9 gives 100 ms per step.
			long interval = j / ((long) (i + 1));
			// UpdateLabel is built and run directly on this thread, not posted to a handler.
			new CommonPopup.UpdateLabel(textView, i, round, interval).run();
		}
	}

	public RewardAnimationRunnable(ViewGroup viewGroup, int i, long j, Runnable runnable) {
		this.container = viewGroup;
		this.amount = i;
		this.duration = j;
		this.action = runnable;
	}
}
