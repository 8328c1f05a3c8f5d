/*
 * Base activity for the app's screens. It tracks app-wide foreground and background transitions,
 * shares one ad view across activities, and runs preference checks on each resume. Each pause
 * records lastPauseTime and schedules a 2-second timer that calls AppBean.onAppBackground, unless
 * a resume cancels it first through enterForeground. A create or restart more than 5 seconds after
 * the last pause posts applicationWillEnterForeground; otherwise it posts cancelStopBgm. The
 * static adProfit and adLayout are created once by onStartAd and then moved into each activity's
 * adContainer.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.ad.MyAdprofit;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.manager.SendGame;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyNotificationCenter;

public class MyBaseActivity extends FragmentActivity implements MyHelpers.ActiveCheckIF, MyAdprofit.MyAdprofitView{
	/**
	 * Wall-clock time of the latest pause in ms; it is reset to 0 once a foreground notice has
	 * been posted.
	 */
	public static long lastPauseTime;
	/**
	 * Shared by all activities and created lazily in onStartAd after ads are initialized.
	 */
	public static MyAdprofit adProfit;
	/**
	 * The single ad view, detached from the previous activity's container and reattached to the
	 * next one.
	 */
	public static FrameLayout adLayout;
	/**
	 * Pending background timer, replaced on each pause and cancelled on each resume; it is read
	 * and written under the class lock.
	 */
	static Timer backgroundTimer;
	/**
	 * True at start and after the background timer fires. enterForeground calls onAppForeground
	 * only while it is true and then clears it, so each background period gives one foreground
	 * report.
	 */
	static boolean inForeground = true;
	public ViewGroup adContainer;
	/**
	 * True between onResume and onPause; isActive depends on it.
	 */
	protected boolean resumed;

	/**
	 * Cancels the timer from the last pause, so a pause followed by a resume within 2 seconds
	 * reports neither background nor foreground.
	 */
	public static synchronized void enterForeground()
	{
		if( backgroundTimer != null )
		{
			backgroundTimer.cancel();
		}
		backgroundTimer = null;
		if( inForeground )
		{
			inForeground = false;
			AppBean.onAppForeground();
		}
	}
	public static synchronized void scheduleBackgroundTimer()
	{
		if( backgroundTimer != null )
		{
			backgroundTimer.cancel();
		}
		backgroundTimer = new Timer();
		final Timer timer = backgroundTimer;
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				synchronized( MyBaseActivity.class )
				{
					// A task that began just before its timer was cancelled or replaced sees a
					// different backgroundTimer here and returns without reporting.
					if( backgroundTimer != timer )
					{
						return;
					}
					inForeground = true;
					AppBean.onAppBackground();
				}
			}
		};
		// 2000 ms grace period; e.g. a pause at t=0 and the next activity's resume at t=300 cancel
		// this task, so switching screens is not reported as going to the background.
		backgroundTimer.schedule(timerTask, 2000);
	}
	public static void checkForegroundNotification(Activity activity)
	{
		{
			long now = System.currentTimeMillis();
			// e.g. paused at t=0 and restarted at t=6000: the gap of 6000 exceeds 5000, so the
			// foreground notice is posted and lastPauseTime reset. A restart at t=3000, or a
			// lastPauseTime of 0, posts cancelStopBgm instead.
			if( lastPauseTime > 0 && (now - lastPauseTime) > 5000)
			{
				lastPauseTime = 0;
				MyNotificationCenter.getInstance().postNotification("applicationWillEnterForeground", null);
			}
			else
			{
				MyNotificationCenter.getInstance().postNotification("cancelStopBgm", null);
			}
		}
	}
	public static void sendAnalyticsEvent
	(AppBean appBean, String category, String action, String label)
	{
		Tracker t = appBean.getTracker();
		t.send(new HitBuilders.EventBuilder()
		.setCategory(category) 
		.setAction(action)
		.setLabel(label)
		.build());
	}

	@Override
	public void attachTo(ViewGroup adContainer) {
		this.adContainer = adContainer;
	}
	@Override
	public boolean isActive() {
		// Active only while resumed and neither finishing nor destroyed.
		return resumed && !isDestroyed() && !isFinishing();
	}
	@Override
	public ViewGroup getContainer() {
		return adContainer;
	}
	public void onClickBack(View view)
	{
		AppBean.playSoundEffect("se_back");
		finish();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		if( GameOptions.getInstance().updateDarkMode() )
		{
			GameOptions.getInstance().autoPlayEnabled=true;
		}
		
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		MyHelpers.resetScaledDensity();
		// bindHelperActivity always returns true, so this early return is never taken and
		// super.onCreate always runs.
		if( !bindHelperActivity() )
		{
			return;
		}
		checkForegroundNotification(this);
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before any setContentView, which subclasses such as
		// LeakActivity call after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		GameOptions.getInstance().updateDarkMode();
		SendGame.loadClearedList();
		if( GameOptions.getInstance().soundOn )
		{
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		AppBean.initSoundEffects();


	}
	public void onDestroy()
	{
		MyNotificationCenter.getInstance().removeObserver(this);
		adContainer = null;
		super.onDestroy();
		MyHelpers.recycleView(getWindow().getDecorView());
	}
	public void onPause()
	{
		lastPauseTime = System.currentTimeMillis();
		// With no braces, the if covers only adProfit.onPause(); the lines below always run.
		if( adProfit != null )
			adProfit.onPause();
			
			resumed = false;
			super.onPause();
			// Scheduled last; if no activity resumes within 2 seconds, the app is reported as
			// being in the background.
			scheduleBackgroundTimer();
		}
	public void onRestart()
	{
		MyHelpers.currentActivity = this;
		checkForegroundNotification(this);
		super.onRestart();
	}
	protected void onResume () 
	{
		MyHelpers.currentActivity = this;
		MyHelpers.resetScaledDensity();
		super.onResume();
		resumed = true;
		// Runs on every resume; enterForeground cancels the timer that the previous activity's
		// onPause scheduled.
		TopActivity.initAds(this);
		enterForeground();
		
		{
			GameUser.getInstance();
			SharedPreferences prefs = GameOptions.getInstance().getPreferences();
			// 新方式
			if( prefs.getBoolean("firstUserV5", false) ){
				if( prefs.getBoolean("firstFlow.enabled", false) ){
					long now = System.currentTimeMillis();
					long time = 0;
					// If the value was saved as a float, getLong throws ClassCastException and the
					// float is read and truncated instead.
					try{
						time = prefs.getLong("firstRegistTime", 0);
					}catch(ClassCastException e){
						// float型で保存されている場合
						float time2 = prefs.getFloat("firstRegistTime", 0);
						time = (long)time2;
					}
					// A missing time reads as 0 and skips the 24-hour check.
					if( time > 0 ){
						if( (now - time) > 1000 * 60 * 60 * 24/* 24時間 */ ){
							// 次のステップへ移行
							MyHelpers.logFirebaseEvent("K1st5_next");
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean("firstFlow.enabled", false);
							editor.putBoolean(String.format(Locale.US,"firstFlow.%s","K1st5_next"), true);
							// commit writes synchronously, so the flags are stored before onResume
							// continues.
							editor.commit();
						}
					}
				}
			}
		}
		GameUser.getInstance().updateFirstRetention();
	
	}
	protected void onSaveInstanceState(Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
	}
	protected void onStart() 
	{
		super.onStart();
	}
	public void onStartAd(){
		onStartAd(this);
	}
	protected void onStop() 
	{
		super.onStop();
	}
	/**
	 * Points MyHelpers.currentActivity at this activity and returns true, whatever the previous
	 * value was.
	 */
	public boolean bindHelperActivity()
	{
		boolean ret = MyHelpers.currentActivity == null;
		MyHelpers.currentActivity = this;
		return true;
	}
	public void trackScreen(String screenName) {
		AppBean appBean = (AppBean)getApplication();
		Tracker t = appBean.getTracker();
		t.setScreenName(screenName);
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	/**
	 * Landscape turns fullscreen off; every other orientation value, including undefined, turns it
	 * on.
	 */
	protected void applyOrientationSetting(int orientation)
	{
		if( orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			MyHelpers.setFullscreen(false);
		}
		else
		{
			GameOptions.getInstance();
			MyHelpers.setFullscreen(true);
		}
	}
	/**
	 * Skips activities that do not implement MyAdprofitView. Until TopActivity.adsInitialized is
	 * set, it reposts itself every 1000 ms through MyHelpers.handler, with no retry limit.
	 */
	public static void onStartAd(final Activity activity){
		if( !(activity instanceof MyAdprofit.MyAdprofitView) )
			return;
		final MyAdprofit.MyAdprofitView mabv = (MyAdprofit.MyAdprofitView) activity ;
		if( !TopActivity.adsInitialized ){
			// 広告の初期化が済むまで待ってから再試行する
			MyHelpers.handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					onStartAd( activity );
				}
			}, 1000);
			return;
		}
		if( adProfit == null  ){
			// アドプロ
			adProfit = new MyAdprofit(Ad.createMarketAd());
		}
		// findViewById returns null when the current layout has no adContainer; the first-creation
		// branch below then leaves the new layout unattached.
		mabv.attachTo((ViewGroup) activity.findViewById( R.id.adContainer ));

		if( adLayout != null ){
			// 既存の広告レイアウトを一旦外して付け直す
			if( adLayout.getParent() != null ){
				((ViewGroup)adLayout.getParent()).removeView(adLayout);
			}
			// A view can have only one parent, so adLayout is detached above before addView;
			// adding it while it still has a parent would throw IllegalStateException.
			mabv.getContainer().addView(adLayout)	;
			adProfit.resumeAds(activity, adLayout);
		}else{
			ViewGroup contaier = mabv.getContainer();
			int adType = Ad.NONE;
			// Built on the application context, so the shared view does not hold any single
			// activity as its context.
			FrameLayout layout = new FrameLayout(MyHelpers.currentActivity.getApplicationContext());
			if( contaier != null ){
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				layout.setBackgroundColor(Color.TRANSPARENT);
				contaier.addView(layout, params);
			}
			// Stored even when there is no container, so later calls take the reattach branch and
			// tapAndShow runs only for the first creation.
			adLayout = layout;
			adProfit.adprofit.tapAndShow(activity, adLayout);
		}

	}
}
