/*
 * Drives the home screen: it inflates a portrait or landscape layout into main_container, fills in
 * the game name, rank, coins and a house ad, and sends each button to another screen or to
 * starting a game. A campaign check runs alongside: loadCampaign reads the stored key and colours
 * from the campaign_settings preferences and, when no check has finished within a day, posts
 * DownloadCampaign, whose reply reaches onFinishDownload by reflection. That handler downloads
 * each listed image to a tmp_ file, CampaignDownloadHandler counts the saved ones down, and
 * finalizeCampaignImages renames them and stores the key and colours, which the next loadCampaign
 * puts on screen. While a save is being restored, clicks are ignored until the delayed choice
 * popup appears, and static flags let other screens and the debug menu steer this activity.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mopub.mobileads.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.ad.adprofit.AdprofitMyCorpAd;
import jp.co.ixvomex.ad.util.FileDownloader;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.ad.RewardVideoManager;
import jp.co.ixvomex.solitaire.adprofit.AdprofitWallButton;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.games.Games;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

public class TopActivity extends SolitaireBaseActivity {
	/**
	 * Layout resource now inflated into main_container; 0 means none, so the next refreshLayout
	 * inflates again. onStop resets it for that reason.
	 */
	private int currentLayoutId;
	/**
	 * True until the house-ad WebView has had its cache capped and cleared once for this activity
	 * instance.
	 */
	private boolean firstWebCache;
	AdprofitMyCorpAd myCorpAd;
	AdprofitWallButton wallButton;
	ViewGroup coachOverlay;
	Runnable coachCallback;
	/**
	 * Set in onCreate while a saved state is restored; most click handlers return at once while it
	 * is set, and the delayed runnable in onCreate clears it.
	 */
	private boolean inputLocked;
	/**
	 * downloadCount is the number of campaign image downloads still awaited;
	 * CampaignDownloadHandler counts it down and finalizes at zero.
	 */
	int downloadCount, imageIndex;
	/**
	 * campaignKey is the key being downloaded and is stored only when finalizeCampaignImages
	 * succeeds; lastCampaignKey is the key whose images are on screen, cleared whenever the views
	 * are rebuilt so the images load again.
	 */
	private String campaignKey, lastCampaignKey;
	/**
	 * campaignImages maps an image key to its file name on the server; campaignColors maps color_
	 * keys to colour strings, filled from preferences or from the downloaded settings.
	 */
	private HashMap<String, String> campaignImages, campaignColors;
	/**
	 * Becomes true once applyCampaignColors has tinted the buttons from a non-empty colour map.
	 */
	private boolean hasColorOverrides;
	/**
	 * Static, so it outlives this instance; loadCampaign sets it from campaignColors before
	 * tinting.
	 */
	public static HashMap<String, String> activeCampaignColors;
	/**
	 * Prevents a second DownloadCampaign from being posted before the first reports success or
	 * failure.
	 */
	private boolean campaignDownloading;
	/**
	 * Two string resource ids that the next onCreate shows as an alert and then clears, so the
	 * alert appears once.
	 */
	public static int[] pendingAlertIds;

	/**
	 * Mirrors the restoreUnsel preference read in onCreate; while true, campaign loading is
	 * skipped and first-launch popups are not shown.
	 */
	public static boolean restoringFromSave = true;
	/**
	 * Set from the debug menu; onFinishDownload then treats every campaign as switched off.
	 */
	public static boolean campaignDisabled;
	/**
	 * When set, the next onResume opens the game selection screen and clears it.
	 */
	public static boolean selectPending;
	public static boolean isPaused;
	public static boolean exitedToBackground;

	public static boolean adsInitialized;

	public TopActivity() {
		this.currentLayoutId = 0;
		this.firstWebCache = true;
	}

	/**
	 * Runs once per process: the static flag is set before the calls, so any later call, even from
	 * another activity, returns at once. The ad setup calls receive the application context,
	 * except the interstitial, which is given the activity.
	 */
	public static void initAds(Activity activity) {
		if (adsInitialized) {
			return;
		}
		adsInitialized = true;
		Adprofit.initializeAdMob(activity.getApplicationContext());
		Ad.createInterstitialAd(false).initFromContext(activity);
		Adprofit.loadFiveCorpAd(activity.getApplicationContext(), "YOUR_FIVE_APP_ID", false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Root layout only; refreshLayout inflates the orientation-specific content into its
		// main_container.
		int layoutId = MyHelpers.isTablet() ? R.layout.top_root_tablet : R.layout.top_root;
		this.setContentView(layoutId);

		SharedPreferences prefs = GameOptions.getInstance().getPreferences();
		// Read before refreshLayout, because loadCampaign checks this flag.
		restoringFromSave = prefs.getBoolean("restoreUnsel", false);

		this.refreshTabletMode();

		int orientation = this.getResources().getConfiguration().orientation;
		this.refreshLayout(orientation);

		GameOptions.getInstance();

		// Notification channels exist from API 26, so older systems skip this block.
		if (android.os.Build.VERSION.SDK_INT >= 26) {
			String channelId = getString(R.string.default_notification_channel_id);
			String channelName = getString(R.string.default_notification_channel_name);
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
		}

		// Clicks stay ignored until the choice popup is shown 500 ms later.
		if (TopActivity.restoringFromSave) {
			this.inputLocked = true;
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					TopActivity.this.showChoicePopup();
					TopActivity.this.inputLocked = false;
				}
			};
			MyHelpers.handler.postDelayed(runnable, 500);
		}

		// First-launch popups run only when no restore is under way.
		if (!TopActivity.restoringFromSave && GameUser.getInstance().firstLaunch) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					GameUser.getInstance().showStartupPopups();
				}
			};
			MyHelpers.handler.postDelayed(runnable, 100);
		}

		Intent intent = this.getIntent();
		// An alert handed over by the starting intent; entries 0 and 1 go to showAlert.
		String[] alert = intent.getStringArrayExtra("alert");
		if (alert != null) {
			MyHelpers.showAlert(alert[0], alert[1]);
		}

		// Cleared after use so a later recreation of this screen does not show it again.
		if (TopActivity.pendingAlertIds != null) {
			MyHelpers.showAlert(this.getString(TopActivity.pendingAlertIds[0]), this.getString(TopActivity.pendingAlertIds[1]));
			TopActivity.pendingAlertIds = null;
		}

		Bundle playingGameBundle = PlaySolitaireActivity.savedGameState;
		SharedPreferences prefs2 = MyHelpers.getPrefs();
		// stopPlay defaults to true; when it is false a game starts with the same arguments the
		// Yes answer to the start alert uses.
		boolean stopPlay = prefs2.getBoolean("stopPlay", true);
		if (!stopPlay) {
			SolitaireBaseActivity.startNewGame(this, true, false);
		}
	}

	/**
	 * Tints the home buttons from activeCampaignColors. color_top_btn_bg and color_top_btn_fore
	 * act on the side buttons present in the layout, color_top_btn_play_bg and
	 * color_top_btn_play_fore on the play button and daily badge; other keys are ignored. Together
	 * the two early returns end any call with a null or empty map, so tints already applied stay
	 * and the loop never sees null.
	 */
	private void applyCampaignColors() {
		if ((this.activeCampaignColors == null || this.activeCampaignColors.size() == 0) && !this.hasColorOverrides) {
			return;
		}

		HashMap<String, String> colors = this.activeCampaignColors;

		// Colors were already applied and there are no new ones.
		if (this.hasColorOverrides && (colors == null || colors.size() == 0)) {
			return;
		}

		// Views missing from the current layout are skipped, so each layout may hold a different
		// subset of these buttons.
		int[] viewIds = new int[]{R.id.game_name, R.id.daily_challenge, R.id.settings, R.id.btn_campaign, R.id.help};
		Handler handler = MyHelpers.handler;

		ArrayList<View> buttons = new ArrayList<View>();
		for (int i = 0; i < 5; ++i) {
			View view = this.findViewById(viewIds[i]);
			if (view != null) {
				buttons.add(view);
			}
		}

		Button playButton = (Button)this.findViewById(R.id.play_solitaire);
		for (Map.Entry pair : colors.entrySet()) {
			String key = (String)pair.getKey();
			String value = (String)pair.getValue();
			if (key.equals("color_top_btn_bg")) {
				int stateEnabled = MyHelpers.parseColorWithAlpha(value, 0.6f);
				int statePressed = MyHelpers.parseColorWithAlpha(value, 1.0f);
				// ColorStateList uses the first state set that matches, so the full-alpha colour
				// listed first wins whenever both states hold; otherwise the 0.6-alpha colour
				// shows.
				int[][] states = new int[][]{new int[]{16842919}, new int[]{16842910}};
				int[] colors2 = new int[]{statePressed, stateEnabled};
				ColorStateList stateList = new ColorStateList(states, colors2);
				for (View view : buttons) {
					Button button = (Button)view;
					button.setBackgroundTintList(stateList);
				}
			} else if (key.equals("color_top_btn_fore")) {
				int color = MyHelpers.parseColorWithAlpha(value, 1.0f);
				int[][] states = new int[][]{new int[]{16842919}, new int[]{16842910}};
				int[] colors2 = new int[]{color, color};
				ColorStateList stateList = new ColorStateList(states, colors2);
				for (View view : buttons) {
					Button button = (Button)view;
					button.setTextColor(stateList);
					button.setCompoundDrawableTintList(stateList);
				}
			} else if (key.equals("color_top_btn_play_bg")) {
				int stateEnabled = MyHelpers.parseColorWithAlpha(value, 0.8f);
				int statePressed = MyHelpers.parseColorWithAlpha(value, 1.0f);
				int[][] states = new int[][]{new int[]{16842919}, new int[]{16842910}};
				int[] colors2 = new int[]{statePressed, stateEnabled};
				ColorStateList stateList = new ColorStateList(states, colors2);
				playButton.setBackgroundTintList(stateList);
				// The daily badge gets a single-state list holding the full-alpha play colour.
				View badge = this.findViewById(R.id.daily_badge);
				if (badge != null) {
					int[][] states2 = new int[][]{new int[]{16842910}};
					int[] colors3 = new int[]{statePressed};
					ColorStateList finalList = new ColorStateList(states2, colors3);
					badge.setBackgroundTintList(finalList);
				}
			} else if (key.equals("color_top_btn_play_fore")) {
				int stateEnabled = MyHelpers.parseColorWithAlpha(value, 1.0f);
				int[][] states = new int[][]{new int[]{16842910}};
				int[] colors2 = new int[]{stateEnabled};
				ColorStateList stateList = new ColorStateList(states, colors2);
				playButton.setCompoundDrawableTintList(stateList);
			}
		}

		if (this.activeCampaignColors != null && this.activeCampaignColors.size() == 0) {
			this.activeCampaignColors = null;
		}
		// Any non-empty map leaves this true, which the early returns read on the next call.
		this.hasColorOverrides = this.activeCampaignColors != null;
	}

	/**
	 * Only queries isTablet; that result is discarded and true is returned every time.
	 */
	private boolean refreshTabletMode() {
		MyHelpers.isTablet();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.isPaused = false;

		this.refreshTabletMode();

		Configuration config = this.getResources().getConfiguration();
		int orientation = config.orientation;
		this.refreshLayout(orientation);

		// Runs after refreshLayout, which may have replaced the views and the wall button these
		// use.
		this.onStartAd();

		if (this.wallButton != null) {
			this.wallButton.loadButtonImages();
		}

		this.trackScreen("V2_Home");

		// Consumed once; onClickSelectImpl starts the selection screen and finishes this activity.
		if (this.selectPending) {
			this.selectPending = false;
			this.onClickSelectImpl(null);
		}

		View dailyBadge = this.findViewById(R.id.daily_badge);
		if (dailyBadge != null) {
			// The badge shows only until today's daily challenge has been played.
			boolean wasPlayedToday = DailyChallengeActivity.wasPlayedToday();
			dailyBadge.setVisibility(wasPlayedToday ? View.INVISIBLE : View.VISIBLE);
		}

		this.refreshUserWidgets();

		System.gc();

		startGameAndListenBgm(0);
	}
	@Override
	public void onStop() {
		// Views and bitmaps are released while stopped; resetting currentLayoutId and
		// lastCampaignKey below makes the next refreshLayout, from onResume, inflate the layout
		// and load the campaign images anew.
		ViewGroup mainContainer = (ViewGroup)this.findViewById(R.id.main_container);
		int childCount = mainContainer.getChildCount();
		ArrayList<View> children = new ArrayList<View>();
		for (int i = 0; i < childCount; ++i) {
			children.add(mainContainer.getChildAt(i));
		}
		mainContainer.removeAllViews();
		for (View child : children) {
			MyHelpers.recycleView(child);
		}

		this.currentLayoutId = 0;
		this.lastCampaignKey = null;

		for (Bitmap bitmap : this.bitmaps) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		this.bitmaps.clear();

		super.onStop();
	}
	@Override
	public void onDestroy() {
		// Releases the ad state, wall button images and reward video state held for this screen.
		Ad.reset();
		if (this.wallButton != null) {
			this.wallButton.recycleImages();
			this.wallButton = null;
		}
		this.coachOverlay = null;
		RewardVideoManager.getInstance().reset();
		super.onDestroy();
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Each time the window gains focus, app data is fetched again.
		if (hasFocus) {
			GameUser.getInstance().fetchAppData(false);
		}
	}

	// Back sends the app to the background unless a popup is open.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK || PopupHelpers.current != null || PopupHelpers.overlay != null) {
			return super.onKeyDown(keyCode, event);
		}
		// Static flag set just before the task moves to the background; this file only writes it.
		exitedToBackground = true;
		this.moveTaskToBack(true);
		return true;
	}

	/**
	 * Runs after the last image download. For each image it decodes tmp_<key>.png as a check: a
	 * file that does not decode is skipped, one that does replaces <key>.png by rename. A failed
	 * rename returns before anything is saved, so the old key stays stored. Otherwise campaignKey2
	 * and the colours are committed, and the next loadCampaign, seeing a new key, reloads the
	 * images.
	 */
	static void finalizeCampaignImages(TopActivity activity) {
		HashMap<String, String> images = activity.campaignImages;
		if (images != null) {
			for (Map.Entry pair : images.entrySet()) {
				String key = (String)pair.getKey();
				String filename = String.format("tmp_%s.png", new Object[]{key});
				String finalFilename = String.format("%s.png", new Object[]{key});
				String filePath = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/" + filename;
				String finalPath = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/" + finalFilename;
				Bitmap bitmap = MyHelpers.loadAssetBitmap(filePath);
				if (bitmap != null) {
					File file = new File(filePath);
					File finalFile = new File(finalPath);
					// The old image is removed so the rename can put the new one under its name.
					finalFile.delete();
					if (file.renameTo(finalFile)) {
						bitmap.recycle();
						new File(filePath).delete();
					} else {
						bitmap.recycle();
						return;
					}
				}
			}

			SharedPreferences prefs = activity.getSharedPreferences("campaign_settings", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("campaignKey2", activity.campaignKey);

			HashMap<String, String> colors = activity.campaignColors;
			// Colours are stored as key=value pairs joined by commas, the form loadCampaign
			// splits; e.g. {a=1, b=2} becomes "a=1,b=2" in HashMap order. A null or empty map
			// stores an empty string, which loadCampaign reads as no colours.
			String colorString = "";
			if (colors != null && colors.size() != 0) {
				StringBuffer result = new StringBuffer();
				int i = -1;
				for (Map.Entry pair : colors.entrySet()) {
					++i;
					result.append(String.format("%s=%s", new Object[]{pair.getKey(), pair.getValue()}));
					// i counts from 0 and is compared with size - 1, so commas go between entries
					// and none after the last.
					if (i < colors.size() - 1) {
						result.append(",");
					}
				}
				colorString = result.toString();
			}
			editor.putString("campaign_colors", colorString);
			editor.commit();
		}
	}

	/**
	 * Posted by loadCampaign; fetches the campaign settings text with a user name and password and
	 * reports to the activity's onFinishDownload or onFailedDownload, which are looked up by name
	 * and by their (String, Object) signature, so renaming either method breaks the callbacks.
	 */
	static class DownloadCampaign implements Runnable {
		TopActivity activity;

		public DownloadCampaign(TopActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			FileDownloader downloader = new FileDownloader();
			downloader.username = MyHelpers.shiftCharsA("\\qWkqKpB");
			downloader.password = MyHelpers.shiftCharsB("q\u0082d=`Qq[");
			TopActivity savedActivity = this.activity;
			// The field is cleared so this Runnable keeps no reference to the activity once it has
			// run; the downloader holds it as callback target, and it is also passed to
			// startDownload.
			this.activity = null;
			downloader.callbackTarget = savedActivity;
			downloader.successCallback = MyHelpers.findMethod(savedActivity, "onFinishDownload", new Class[]{String.class, Object.class});
			downloader.errorCallback = MyHelpers.findMethod(savedActivity, "onFailedDownload", new Class[]{String.class, Object.class});
			// debugGalleryStaging selects the test settings file.
			String urlStr = GameOptions.debugGalleryStaging ?
					"https://campaign.example:8084/campaign/solitairev/test_campaign_settings_v3.txt" :
					"https://campaign.example:8084/campaign/solitairev/campaign_settings_v3.txt";
			downloader.startDownload(urlStr, savedActivity);
		}
	}

	/**
	 * During a restore the load is retried once after 200 ms and false is returned; loadCampaign
	 * checks the flag again then, so the retry does nothing while it is still set.
	 */
	private boolean refreshCampaignDelayed(final boolean isLandscape) {
		if (TopActivity.restoringFromSave) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					TopActivity.this.loadCampaign(isLandscape);
				}
			};
			MyHelpers.handler.postDelayed(runnable, 200);
			return false;
		}

		return this.loadCampaign(isLandscape);
	}

	/**
	 * Returns true when a campaign key is stored, which tells refreshLayout to skip the theme
	 * colours. Colours come from the stored string: "color_top_btn_bg=X,color_top_btn_fore=Y"
	 * gives two entries, and a pair without '=' is dropped.
	 */
	private boolean loadCampaign(boolean isLandscape) {
		if (TopActivity.restoringFromSave) {
			return false;
		}

		SharedPreferences prefs = this.getSharedPreferences("campaign_settings", 0);

		String campaignKey = prefs.getString("campaignKey2", null);
		String colorsString = prefs.getString("campaign_colors", null);

		Handler handler = MyHelpers.handler;
		HashMap<String, String> colors;
		if (colorsString == null || colorsString.length() == 0) {
			colors = null;
		} else {
			colors = new HashMap<String, String>();
			String[] pairs = colorsString.split(",");
			for (String pair : pairs) {
				String[] parts = pair.split("=");
				if (parts.length >= 2) {
					colors.put(parts[0], parts[1]);
				}
			}
		}
		this.campaignColors = colors;

		// A zero date means no check has finished yet; otherwise a new download is posted once
		// more than 86,400,000 ms (24 hours) have passed since the last finished check.
		long datePrefs = prefs.getLong("campaignPrevDate", 0);
		long currentTime = System.currentTimeMillis();
		if (datePrefs == 0 || (datePrefs > 0 && currentTime - datePrefs > 86400000)) {
			// With a download in flight this returns early, before colours and images are applied.
			if (this.campaignDownloading) {
				return campaignKey != null;
			}

			this.campaignDownloading = true;
			Runnable downloader = new DownloadCampaign(this);
			MyHelpers.handler.postDelayed(downloader, 1000);
		}

		this.activeCampaignColors = this.campaignColors;

		if (campaignKey == null) {
			return campaignKey != null;
		}

		// Same key as on screen: its images are already loaded, and refreshLayout applies the
		// colours after this returns.
		if (campaignKey.equals(this.lastCampaignKey)) {
			return true;
		}

		// Old bitmaps are set aside and recycled only after the views have been given the new
		// images.
		ArrayList lastBitmaps2 = new ArrayList();
		lastBitmaps2.addAll(this.bitmaps);
		this.bitmaps.clear();

		ImageView logoImage = (ImageView)this.findViewById(R.id.top_logo);
		if (logoImage != null) {
			SolitaireBaseActivity.loadBackgroundImage(this, logoImage, "top_logo.png");
		}

		ImageView bgImageLandscape = (ImageView)this.findViewById(R.id.home_background);
		if (bgImageLandscape != null) {
			// Landscape uses top_bg_l.png, the name onFinishDownload derives from top_bg.
			String bgFilename = isLandscape ? "top_bg_l.png" : "top_bg.png";
			SolitaireBaseActivity.loadBackgroundImage(this, bgImageLandscape, bgFilename);
		}

		ImageView galleryButtonView = (ImageView)this.findViewById(R.id.btn_campaign_image);
		if (galleryButtonView != null) {
			SolitaireBaseActivity.loadBackgroundImage(this, galleryButtonView, "top_btn_cp.png");
			Button galleryButton = (Button)this.findViewById(R.id.btn_campaign);
			if (galleryButton != null) {
				// The button's own drawables are removed so the downloaded image view is what
				// shows for it.
				galleryButton.setCompoundDrawables(null, null, null, null);
			}
		}

		this.lastCampaignKey = campaignKey;

		Iterator iter = lastBitmaps2.iterator();
		while (iter.hasNext()) {
			Bitmap bitmap = (Bitmap)iter.next();
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		this.applyCampaignColors();

		return true;
	}

	/**
	 * Opens the score screen with total set; reached from the rank gauge and from debug menu item
	 * 0.
	 */
	final void openHiScore() {
		AppBean.playSoundEffect("se_ok_s");
		GameUser user = GameUser.getInstance();
		user.markFirstFlow("K1st5_Tmyscore");
		Intent intent = new Intent((Context)this, HiScoreActivity.class);
		intent.putExtra("total", true);
		this.startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		int orientation = config.orientation;
		this.refreshLayout(orientation);
		if (this.wallButton != null) {
			this.wallButton.loadButtonImages();
		}
	}

	/**
	 * Landscape uses activity_top_l and every other orientation activity_top; the listed views are
	 * scaled by 1.5 only on tablets in portrait or landscape. E.g. a phone in landscape gets
	 * activity_top_l at 1.0, a tablet in portrait activity_top at 1.5.
	 */
	public void refreshLayout(int orientation) {
		ViewGroup mainContainer = (ViewGroup)this.findViewById(R.id.main_container);
		if (mainContainer == null) {
			return;
		}

		boolean isTablet = MyHelpers.isTablet();

		// Loading indicators' visibility is captured before any reinflate and restored at the end,
		// so a running load stays visible across rotation.
		View oldLoading = mainContainer.findViewById(R.id.progress);
		int oldVisibilityA = oldLoading != null ? oldLoading.getVisibility() : View.GONE;
		View oldAnother = mainContainer.findViewById(R.id.fast_loading);
		int oldVisibilityB = oldAnother != null ? oldAnother.getVisibility() : View.GONE;

		float layoutScale = 1.5f;
		int newLayoutId = R.layout.activity_top;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet) {
			layoutScale = 1.0f;
			newLayoutId = R.layout.activity_top_l;
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE && isTablet) {
			newLayoutId = R.layout.activity_top_l;
		} else if (orientation != Configuration.ORIENTATION_PORTRAIT || !isTablet) {
			layoutScale = 1.0f;
		}

		// Inflates only when the layout id changes; bitmaps from the old views are recycled and
		// lastCampaignKey cleared so loadCampaign reloads images into the new views.
		if (newLayoutId != this.currentLayoutId) {
			this.currentLayoutId = newLayoutId;

			MyHelpers.recycleView(mainContainer);
			mainContainer.removeAllViews();

			LayoutInflater inflater = (LayoutInflater)this.getSystemService("layout_inflater");
			inflater.inflate(newLayoutId, (ViewGroup)mainContainer);

			for (Bitmap bitmap : this.bitmaps) {
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			this.bitmaps.clear();
			this.lastCampaignKey = null;
		}

		boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
		this.applyOrientationSetting(orientation);

		// Must follow the inflate, since loadCampaign looks up the new image views.
		boolean campaignLoaded = this.refreshCampaignDelayed(isLandscape);

		this.findViewById(android.R.id.content);

		ViewGroup wallLayer = (ViewGroup)this.findViewById(R.id.wall_layer);
		if (wallLayer != null) {
			wallLayer.setVisibility(View.VISIBLE);
			FrameLayout houseAdContainer = (FrameLayout)this.findViewById(R.id.house_ad);
			if (houseAdContainer != null) {
				// Any RuntimeException here is swallowed, so the rest of the screen still builds
				// without the house ad.
				try {
					WebView webView;
					// An existing WebView in house_ad is reused; otherwise one is created with the
					// application context and added to the container.
					if (houseAdContainer.getChildCount() > 0) {
						webView = (WebView)houseAdContainer.getChildAt(0);
					} else {
						webView = new WebView(this.getApplicationContext());
						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1, 17);
						houseAdContainer.addView((View)webView, (ViewGroup.LayoutParams)layoutParams);
					}

					this.myCorpAd = new AdprofitMyCorpAd(Ad.getHouseAdUrl());
					Handler handler = MyHelpers.handler;
					webView.setBackgroundColor(0);
					webView.setLayerType(1, null);
					this.myCorpAd.loadAd(this, webView);

					// Only on the first pass for this instance: the cache is capped at 2,097,152
					// bytes (2 MiB) and cleared.
					if (this.firstWebCache) {
						this.firstWebCache = false;
						webView.getSettings().setAppCacheMaxSize(2097152L);
						webView.clearCache(true);
					}
				} catch (RuntimeException error) {
				}

				ImageButton wallBtn = (ImageButton)this.findViewById(R.id.ad_wall_btn);
				// Recreated on each refresh so it binds to the ad_wall_btn view of the current
				// layout.
				this.wallButton = new AdprofitWallButton(wallBtn, "mb_btn_top_%s.png", "mb_btn_%s_%s.png", 86400L, 72, 32);
				this.wallButton.loadButtonImages();
			}
		}

		this.onSignedOut();

		// Scaling applies only at 1.5, and all eight views must exist in the inflated layout.
		if (layoutScale != 1.0f) {
			int[] imageIds = new int[]{
					R.id.top_logo, R.id.play_frame, R.id.play_solitaire,
					R.id.info, R.id.btn_switch, R.id.settings, R.id.rankbadge, R.id.help
			};
			for (int i = 0; i < 8; ++i) {
				View target = this.findViewById(imageIds[i]);
				target.setScaleX(layoutScale);
				target.setScaleY(layoutScale);
			}
		}

		ViewGroup rankContainer = (ViewGroup)this.findViewById(R.id.rankFrame);
		GameUser.getInstance().updateRankView(rankContainer, true);
		ViewGroup coinContainer = (ViewGroup)this.findViewById(R.id.coin_view);
		GameUser.getInstance().updateCoinText(coinContainer);

		// Theme colours only when no campaign is loaded; campaign colours are applied next and can
		// override them.
		if (!campaignLoaded) {
			SolitaireBaseActivity.applyThemeColors(this);
		}

		this.applyCampaignColors();

		if (oldVisibilityA == View.VISIBLE) {
			View loading = mainContainer.findViewById(R.id.progress);
			if (loading != null) {
				loading.setVisibility(View.VISIBLE);
			}
		}
		if (oldVisibilityB == View.VISIBLE) {
			View fastLoading = mainContainer.findViewById(R.id.fast_loading);
			if (fastLoading != null) {
				fastLoading.setVisibility(View.VISIBLE);
			}
		}

		// An open popup has its cancel callback run, if it has one, and its content laid out for
		// the current orientation.
		if (PopupHelpers.current != null) {
			if (PopupHelpers.current.cancelCallback != null) {
				PopupHelpers.current.cancelCallback.run();
			}
			Configuration config = this.getResources().getConfiguration();
			PopupHelpers.applyOrientation((ViewGroup)PopupHelpers.current.window.getContentView(), config);
		}
	}

	@Override
	public void onSignedOut() {
		String gameName = Games.getGameName(GameOptions.getInstance().currentGameId);
		TextView gameNameText = (TextView)this.findViewById(R.id.game_name);
		gameNameText.setText((CharSequence)gameName);
		this.refreshUserWidgets();
	}

	public void refreshUserWidgets() {
		ViewGroup rankContainer = (ViewGroup)this.findViewById(R.id.rankFrame);
		GameUser.getInstance().updateRankView(rankContainer, true);
		ViewGroup coinContainer = (ViewGroup)this.findViewById(R.id.coin_view);
		GameUser.getInstance().updateCoinText(coinContainer);
	}

	/**
	 * Deletes the two background image files and removes the stored key and colours;
	 * campaignPrevDate is not touched here.
	 */
	void clearCampaign() {
		String[] imageNames = {"top_bg_l.png", "top_bg.png"};
		for (int i = 0; i < 2; ++i) {
			String name = imageNames[i];
			String path = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/" + name;
			try {
				new File(path).delete();
			} catch (Exception e) {}
		}
		SharedPreferences campaignPrefs = this.getSharedPreferences("campaign_settings", 0);
		SharedPreferences.Editor editor = campaignPrefs.edit();
		editor.remove("campaignKey2");
		editor.remove("campaign_colors");
		editor.commit();
	}

	/**
	 * Clears the in-flight flag so the next loadCampaign can post another download;
	 * campaignPrevDate is not updated, so the check is retried.
	 */
	public void onFailedDownload(String error, Object userInfo) {
		String message = String.format("onFailedDownload error=%s", new Object[]{error});
		this.campaignDownloading = false;
	}

	/**
	 * Parses key=value lines, skipping ones starting with # or lacking '='. campaign gives the
	 * on/off value, campaign_key the key, color_ keys go to campaignColors, and any other key
	 * names an image whose value is its server file name; e.g. top_bg=bg1.png stores top_bg and
	 * adds top_bg_l=bg1_l.png.
	 */
	public void onFinishDownload(String response, Object userInfo) {
		String message = String.format("onFinishDownload response=%s", new Object[]{response});
		this.campaignDownloading = false;

		this.campaignImages = new HashMap<String, String>();
		HashMap<String, String> colors = this.campaignColors;
		if (colors != null) {
			// Cleared in place; activeCampaignColors may point at this same map, so it is emptied
			// too.
			colors.clear();
		}

		String[] lines = response.split("\n");
		String key = null;
		String enabledStr = null;

		String[] parts;
		for (String line : lines) {
			parts = line.split("=");
			if (parts.length >= 2 && !parts[0].startsWith("#")) {
				String partKey = parts[0];
				String partValue = parts[1];
				if (partKey.equals("campaign")) {
					partValue = campaignDisabled ? "false" : partValue;
					enabledStr = partValue;
				} else if (partKey.equals("campaign_key")) {
					key = partValue;
				} else if (partKey.startsWith("color_")) {
					if (this.campaignColors == null) {
						this.campaignColors = new HashMap<String, String>();
					}
					this.campaignColors.put(partKey, partValue);
				} else {
					File filesDir = this.getFilesDir();
					// Both the tmp_ and final names must resolve inside the files directory; e.g.
					// key ../x passes as tmp_../x.png but fails as ../x.png, so that line is
					// skipped.
					if (!isInsideDir(filesDir, String.format("tmp_%s.png", new Object[]{partKey}))
							|| !isInsideDir(filesDir, String.format("%s.png", new Object[]{partKey}))) {
						continue;
					}
					this.campaignImages.put(partKey, partValue);
					if (partKey.equals("top_bg")) {
						this.refreshTabletMode();
						String[] bgParts = partValue.split("\\.");
						// Inserts _l before the first dot: bg1.png gives bg1_l.png.
						String landscapeFilename = bgParts[0] + "_l." + bgParts[1];
						this.campaignImages.put(partKey + "_l", landscapeFilename);
					}
				}
			}
		}

		// Without an on/off value, a key and at least one image, the campaign is cleared and
		// campaignPrevDate is left as it was, so the next loadCampaign fetches again.
		if (enabledStr == null || key == null || this.campaignImages.size() == 0) {
			this.clearCampaign();
			return;
		}

		boolean isEnabled = Boolean.valueOf(enabledStr);
		if (!isEnabled) {
			this.campaignColors = null;
		}

		Context context = (Context)userInfo;
		SharedPreferences prefs = context.getSharedPreferences("campaign_settings", 0);
		String currentKey = prefs.getString("campaignKey2", "");

		// Images are downloaded only for a new key; a key equal to the stored one changes only the
		// in-memory colours.
		if (isEnabled && !key.equals(currentKey)) {
			this.campaignKey = key;
			this.downloadCount = 0;
			this.imageIndex = 0;
			HashMap imageMap = this.campaignImages;
			if (imageMap != null) {
				Iterator iter = imageMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry mapEntry = (Map.Entry)iter.next();
					String imgKey = (String)mapEntry.getKey();
					String imgUrl = (String)mapEntry.getValue();
					String imgFilename = String.format("tmp_%s.png", new Object[]{imgKey});
					String imgPath = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/" + imgFilename;
					String fileUrl = "https://campaign.example:8084/campaign/solitairev/design/" + imgUrl;
					AWapiRequestDownloader fileDownloader = new AWapiRequestDownloader();
					fileDownloader.authUser = "YOUR_AUTH_USER";
					fileDownloader.authPassword = "YOUR_AUTH_PASSWORD";
					HashMap<String, String> postFields = new HashMap<String, String>();
					// Each image lands in tmp_<key>.png first, so the shown images are replaced
					// only once finalizeCampaignImages runs.
					fileDownloader.requestToFile(fileUrl, postFields, imgPath, new TopActivity.CampaignDownloadHandler(this, imgKey));
					++this.downloadCount;
				}
			}
		}

		// A switched-off campaign removes any stored one.
		if (!isEnabled && currentKey != null && currentKey.length() > 0) {
			this.clearCampaign();
		}

		SharedPreferences.Editor editor = prefs.edit();
		// Written for each reply that gets this far, starting the 24-hour wait.
		editor.putLong("campaignPrevDate", System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * Compares canonical paths, so .. segments are resolved before the prefix check, and an
	 * IOException counts as outside. The trailing separator keeps a sibling such as files2 from
	 * matching files.
	 */
	private static boolean isInsideDir(File dir, String name) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return new File(dir, name).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	// Counts finished image downloads and moves the images into place after the last one.
	final class CampaignDownloadHandler extends Handler implements AWapiOnRequestResultListener<String> {
		private String imgKey;
		TopActivity activity;
		public CampaignDownloadHandler(TopActivity activity, String imgKey) {
			super(Looper.getMainLooper());
			this.activity = activity;
			this.imgKey = imgKey;
		}
		// A saved image is counted on the main thread; a failed one is never counted, so the
		// campaign is not applied with an image missing.
		@Override
		public void onResponse(int statusCode, String path) {
			sendEmptyMessage(0);
		}
		@Override
		public void onError(int errorCode, int statusCode) {
		}
		@Override
		public void handleMessage(Message message) {
			// Ignores messages once the count is zero; e.g. with three images the third saved one
			// takes it from 1 to 0 and finalizes once.
			if (this.activity.downloadCount <= 0) {
				return;
			}
			this.activity.downloadCount -= 1;
			if (this.activity.downloadCount == 0) {
				TopActivity.finalizeCampaignImages(this.activity);
			}
		}
	}

	/**
	 * Yes answer to the start alert: calls startNewGame with true, but only if the current
	 * activity is still this screen when pressed.
	 */
	private static class StartAlertCallbackYes implements Runnable {
		public void run() {
			Activity activity = MyHelpers.currentActivity;
			if (activity instanceof TopActivity) {
				SolitaireBaseActivity top = (TopActivity) activity;
				SolitaireBaseActivity.startNewGame(top, true, false);
			}
		}

		private StartAlertCallbackYes() {
		}
	}

	/**
	 * No answer: the same check, then startNewGame with false.
	 */
	private static class StartAlertCallbackNo implements Runnable {
		public void run() {
			Activity activity = MyHelpers.currentActivity;
			if (activity instanceof TopActivity) {
				TopActivity top = (TopActivity) activity;
				SolitaireBaseActivity.startNewGame(top, false, false);
			}
		}

		private StartAlertCallbackNo() {
		}
	}

	/**
	 * Reached from debug menu item 5: forgets today's cleared date and the last checked date,
	 * removes five stored xap.rev values and fetches app data again.
	 */
	public static void clearSavedState() {
		DatabaseManager manager = DatabaseManager.getInstance();
		manager.deleteClearedDate(DatabaseManager.getTodayDate());

		GameUser user = GameUser.getInstance();
		user.lastCheckedDate = null;

		SharedPreferences prefs = MyHelpers.getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("xap.revA");
		editor.remove("xap.revB");
		editor.remove("xap.revC");
		editor.remove("xap.revD");
		editor.remove("xap.revE");
		editor.commit();

		user.fetchAppData(false);
	}

	/**
	 * Parses names like selectGame_a_b?x=1: the part before ? is split on _, giving selectGame, a,
	 * b, and with more than two pieces params[1] becomes everything after the first _, here a_b,
	 * passed on as toArgs.
	 */
	public static void handleDeepLink(String uri) {
		final Activity current = MyHelpers.currentActivity;
		boolean isPlayingNow = current instanceof PlaySolitaireActivity;

		String[] uriParts = uri.split("\\?");
		String urlPart = uriParts[0];
		String[] params = urlPart.split("_");
		if (params.length > 2) {
			params[1] = urlPart.substring(params[0].length() + 1);
		}

		// An unknown first segment does nothing.
		switch (params[0]) {
			case "selectGame":
				if (isPlayingNow) {
					PlaySolitaireActivity playingActivity = (PlaySolitaireActivity) current;
					if (playingActivity.game != null) {
						playingActivity.game.stopAndReset();
						playingActivity.game.paused = false;
					}
				}
				Intent selectGameIntent = new Intent(current, SelectGameActivity.class);
				if (params.length >= 2) {
					selectGameIntent.putExtra("toArgs", params[1]);
				} else {
					selectGameIntent.putExtra("toArgs", "");
				}
				current.startActivity(selectGameIntent);
				break;
			case "design": {
				Intent designIntent = new Intent(current, OptionsDesignActivity.class);
				designIntent.putExtra("fromPlay", isPlayingNow);

				GameOptions options = GameOptions.getInstance();
				SharedPreferences prefs = options.getPreferences();
				// options.dst is removed before the design screen opens.
				boolean removed = prefs.edit().remove("options.dst").commit();
				current.startActivityForResult(designIntent, 1);
				break;
			}
			case "options": {
				Intent optionsIntent = new Intent(current, OptionsActivity.class);
				optionsIntent.putExtra("fromPlay", isPlayingNow);
				if (params.length >= 2) {
					optionsIntent.putExtra("toArgs", params[1]);
				}
				current.startActivityForResult(optionsIntent, 1);
				break;
			}
			case "info":
				Intent infoIntent = new Intent(current, InfoActivity.class);
				current.startActivity(infoIntent);
				break;
			case "dc":
				Intent dailyIntent = new Intent(current, DailyChallengeActivity.class);
				current.startActivity(dailyIntent);
				break;
			case "gallery": {
				Intent galleryIntent = new Intent(current, GalleryActivity.class);
				if (params.length >= 2) {
					String galleryArgs = params[1];
					// The query is appended after &: gallery_a?x=1 gives toArgs a&x=1.
					if (uriParts.length >= 2) {
						galleryArgs = params[1] + "&" + uriParts[1];
					}
					galleryIntent.putExtra("toArgs", galleryArgs);
				}
				current.startActivity(galleryIntent);
				break;
			}
		}
	}

	/**
	 * Most handlers begin with the inputLocked check; onClickCoin, onClickRankGauge and
	 * onClickCoach do not.
	 */
	public void onClickSelect(View view) {
		if (inputLocked) {
			return;
		}

		GameUser user = GameUser.getInstance();
		user.markFirstFlow("K1st5_Tselect");
		this.onClickSelectImpl(view);
	}

	public void onClickSetting(View view) {
		if (inputLocked) {
			return;
		}
		GameUser user = GameUser.getInstance();
		user.markFirstFlow("K1st5_Tsetting");
		AppBean.playSoundEffect("se_ok_l");
		SolitaireBaseActivity.onSetting(this, false);
	}

	public void onClickProapp(View view) {
		if (inputLocked) {
			return;
		}
		// Without an app to open the link startActivity throws, and the exception is ignored.
		try {
			String uri = "market://search?q=pub:\"Example Games\"";
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
			this.startActivity(intent);
		} catch (Exception error) {
		}
	}

	public void onClickHelp(View view) {
		if (inputLocked) {
			return;
		}
		GameUser user = GameUser.getInstance();
		user.markFirstFlow("K1st5_Thelp");
		AppBean.playSoundEffect("se_ok_l");
		Intent intent = new Intent((Context)this, HelpActivity.class);
		this.startActivity(intent);
	}

	public void onClickInfo(View view) {
		if (inputLocked) {
			return;
		}
		AppBean.playSoundEffect("se_ok_l");
		Intent intent = new Intent((Context)this, InfoActivity.class);
		this.startActivity(intent);
	}

	public void onClickCoin(View view) {
		GameUser user = GameUser.getInstance();
		user.markFirstFlow("K1st5_Tcoin");
		GalleryActivity.showWatchVideoPopup();
	}

	public void onClickDailyChallenge(View view) {
		if (inputLocked) {
			return;
		}

		AppBean.playSoundEffect("se_ok_l");
		GameUser user = GameUser.getInstance();
		user.markFirstFlow("K1st5_Tdchallenge");
		Intent intent = new Intent((Context)this, DailyChallengeActivity.class);
		this.startActivity(intent);
	}

	public void onClickCampaign(View view) {
		if (inputLocked) {
			return;
		}
		AppBean.playSoundEffect("se_ok_l");
		Intent intent = new Intent((Context)this, GalleryActivity.class);
		this.startActivity(intent);
		GameUser user = GameUser.getInstance();
		user.markFirstFlow("K1st5_Tgallery");
	}

	public void onClickRankGauge(View view) {
		// In debug mode a menu opens instead of the score screen; only items 0, 2 and 5 act.
		if (MyHelpers.isDebugMode()) {
			Context dialogContext = MyHelpers.getDialogContext(this);
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(dialogContext);
			dialogBuilder.setTitle("DEBUG\u30e1\u30cb\u30e5\u30fc");
			String[] menuItems = new String[]{"\u30de\u30a4\u30b9\u30b3\u30a2\u7dcf\u5408", "PUSH\u30c7\u30d0\u30a4\u30b9\u30c8\u30fc\u30af\u30f3\u3092\u8868\u793a", "\u8d77\u52d5\u4e2d\u306f\u6b21\u56de\u30ad\u30e3\u30f3\u30da\u30fc\u30f3OFF", "\u30c7\u30d0\u30c3\u30b0OFF", "POPUP\u30c6\u30b9\u30c8", "\u30c7\u30a4\u30ea\u30fc\u30ed\u30b0\u30a4\u30f3/\u8d77\u52d5\u6642\u901a\u77e5\u3092\u3082\u3046\u4e00\u5ea6"};
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						TopActivity.this.openHiScore();
					} else if (which == 2) {
						TopActivity.campaignDisabled = true;
					} else if (which == 5) {
						TopActivity.clearSavedState();
					}
				}
			};
			dialogBuilder.setItems((CharSequence[])menuItems, (DialogInterface.OnClickListener)clickListener);
			dialogBuilder.show();
			return;
		}

		this.openHiScore();
	}

	/**
	 * Reads and clears firstRun, passes the old value as firstFlag, then finishes this activity so
	 * the selection screen replaces it.
	 */
	public void onClickSelectImpl(View view) {
		GameOptions options = GameOptions.getInstance();
		boolean isFirstRun = options.firstRun;
		options.firstRun = false;
		AppBean.playSoundEffect("se_ok_l");
		Intent intent = new Intent((Context)this, SelectGameActivity.class);
		intent.putExtra("firstFlag", isFirstRun);
		this.startActivity(intent);
		this.finish();
		System.gc();
	}

	public void onClickStart(View view) {
		if (inputLocked) {
			return;
		}

		GameUser user = GameUser.getInstance();
		user.markFirstFlow("K1st5_Tplay");
		// Set here because the file probe below opens through currentActivity.
		MyHelpers.currentActivity = this;
		GameOptions options = GameOptions.getInstance();
		// First run goes to game selection instead; with no current game nothing happens.
		if (options.firstRun) {
			this.onClickSelectImpl(null);
			return;
		}
		if (options.currentGameId != null) {
			boolean shouldCheckSavedFile = options.savePlaying;
			if (shouldCheckSavedFile) {
				boolean fileExists = false;
				FileInputStream fis = null;
				// The saved-game file is opened only to test that it exists and is closed at once.
				try {
					fis = MyHelpers.currentActivity.openFileInput("playingInfo");
					fileExists = true;
				} catch (FileNotFoundException error) {
					fileExists = false;
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException error) {
							error.printStackTrace();
						}
					}
				}

				// A saved game leads to the Yes/No alert, whose callbacks act on whichever
				// activity is current when pressed.
				if (fileExists) {
					String message = this.getString(R.string.start_alert);
					Runnable yesCallback = new StartAlertCallbackYes();
					Runnable noCallback = new StartAlertCallbackNo();
					MyHelpers.showTwoButtonDialog(null, message, "Yes", "No", yesCallback, noCallback);
					return;
				}
			}

			SolitaireBaseActivity.startNewGame(this, false, false);
		}
	}

	/**
	 * Removes the overlay and runs the callback stored by showCoach once; a later tap finds no
	 * overlay and does nothing.
	 */
	public void onClickCoach(View view) {
		AppBean.playSoundEffect("se_ok_s");
		if (this.coachOverlay != null) {
			ViewGroup parent = (ViewGroup)this.coachOverlay.getParent();
			parent.removeView(this.coachOverlay);
			this.coachOverlay = null;
			this.coachCallback.run();
			this.coachCallback = null;
		}
	}

	/**
	 * Runs callback at once if the coin guide was shown or the overlay cannot be attached;
	 * otherwise adds the overlay, leaves the callback for onClickCoach and stores app.gac as true.
	 */
	public void showCoach(Runnable callback) {
		GameUser user = GameUser.getInstance();
		if (user.coinGuideShown) {
			callback.run();
			return;
		}

		LayoutInflater inflater = (LayoutInflater)this.getSystemService("layout_inflater");
		ViewGroup rootContainer = (ViewGroup)this.findViewById(R.id.root_container);

		int layoutId = R.layout.guide_add_coin;
		this.coachOverlay = (ViewGroup)inflater.inflate(layoutId, null);
		ViewGroup container = this.coachOverlay;
		if (rootContainer == null || container == null) {
			callback.run();
			return;
		}

		rootContainer.addView(container);
		this.coachCallback = callback;
		SharedPreferences prefs = MyHelpers.getPrefs();
		prefs.edit().putBoolean("app.gac", true).commit();
	}
}
