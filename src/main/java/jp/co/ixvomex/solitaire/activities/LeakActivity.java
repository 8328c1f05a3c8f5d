/*
 * Screen that shows the leak layout. When it is started or re-delivered with the "mode" extra set
 * to "reward", it loads a reward video into rewardVideoContainer and shows it with callbacks taken
 * from RewardVideoManager. The mode is read in onCreate or onNewIntent and consumed once in
 * onResume. Later resumes follow TopActivity.exitedToBackground: a set flag sends the task to the
 * background and arms returnToTop, and the resume after that starts TopActivity. The Back key is
 * swallowed.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.ad.RewardVideoManager;

public class LeakActivity extends MyBaseActivity {
	/**
	 * True after this activity pushed its task to the background; the next resume that finds
	 * exitedToBackground false clears it and opens TopActivity.
	 */
	private boolean returnToTop; 
	Runnable rewardCallbacks[];
	String launchMode;
	public void finish(){
		super.finish();
	}
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leak);
		Intent intent = getIntent();
		launchMode = intent.getStringExtra("mode");
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// returning true here to disable Back keypress
			return true;
		} else {
			// for other keys return the default behavior
			return super.onKeyDown(keyCode, event);
		}
	}

	public void onNewIntent(Intent intent) {
		// Drops the stored callbacks first, so callbacks from an earlier request are not reused
		// for the new intent.
		rewardCallbacks = null;
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent; without it, getIntent would keep
		// returning the intent that created the activity.
		setIntent(intent);
		Intent intent2 = getIntent();
		launchMode = intent2.getStringExtra("mode");

	}

	protected void onResume() 
	{
		super.onResume();
		if( launchMode != null )
		{
			// A fresh launch clears both background flags, so the checks below neither hide the
			// task nor jump to TopActivity on this resume.
			TopActivity.exitedToBackground = false;
			returnToTop = false;
			if( "reward".equals(launchMode) ){
				// Captured before load so that both runnables read the same array. Each runnable
				// takes the array, clears the field, and passes elements 0 and 1 to show, with
				// true from the first runnable and false from the second. The array must therefore
				// hold at least two entries.
				rewardCallbacks = RewardVideoManager.getInstance().getCallbacks();
				RewardVideoManager.getInstance().load(
						new Runnable() {
							@Override
							public void run() {
								Runnable rewardCallbacks[] = LeakActivity.this.rewardCallbacks;
								LeakActivity.this.rewardCallbacks = null;
								RewardVideoManager.getInstance().show(true, rewardCallbacks[0], rewardCallbacks[1]);
							}}
						, (ViewGroup)findViewById(R.id.rewardVideoContainer)
						, new Runnable() {
							@Override
							public void run() {
								Runnable rewardCallbacks[] = LeakActivity.this.rewardCallbacks;
								LeakActivity.this.rewardCallbacks = null;
								RewardVideoManager.getInstance().show(false, rewardCallbacks[0], rewardCallbacks[1]);
							}}
						, 
						true);
			}
			// Cleared so that later resumes do not load the video again.
			launchMode = null;
		}
		if( TopActivity.exitedToBackground )
		{
			TopActivity.exitedToBackground = false;
			moveTaskToBack(false);
			returnToTop = true;
		}
		else if( returnToTop)
		{
			returnToTop = false;
			Intent intent = new Intent(this, TopActivity.class);
			startActivity(intent);
		}
	}


}
