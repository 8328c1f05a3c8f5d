package jp.co.ixvomex.solitaire.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.ad.adprofit.AdprofitAnalyzeAds;
import jp.co.ixvomex.solitaire.ad.RewardVideoManager;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.popup.CommonPopup;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

import net.zucks.R;

/**
 * ギャラリー管理画面（ＷＥＢ表示）
 */
public class GalleryActivity extends WebActivity {
	WebView webView;
	ImageButton backButton;
	ImageButton historyBackButton;						// 詳細画面のバックボタン
	TextView titleView;
	
	/**
	 * URL of the page updateNavigation last handled; compared with the next URL so the page-change
	 * sound plays only when the page really changed.
	 */
	private String lastUrl;
	/**
	 * Starts true so the first finished load pushes downloaded keys into the page; onClickHisBack
	 * sets it again when it reloads the top page.
	 */
	private boolean reloadPending = true;				// ダウンロード済みデータの反映を行う必要があるか
	/**
	 * Set by onReceivedError before the error page is loaded, so the failed page's own finish
	 * keeps the view hidden; the bundled error page's finish then shows it.
	 */
	private boolean loadFailed;							// 前回の画面ロードが失敗したか
	private String pendingArgs;							// リソースへ直接跳ぶ場合のパラメータ（URLのtoArgs引数の値）
	private boolean pendingBackSkip;					// 購入後１回だけ余分に戻る
	/**
	 * Whether the previous page had a usable title; together with lastUrl it decides the
	 * page-change sound, and onClickHisBack clears it so going back is silent.
	 */
	private boolean titleShown = false;
	/**
	 * Raised once per afterItemPurchase; any value above zero makes onClickBack open the settings
	 * screen.
	 */
	private int purchaseCount;							// 購入した回数

	public static final int DEFAULT_MODE = 0;
	/**
	 * Static and reset on every handleExchangeUrl call, so a later exchange link replaces the cost
	 * a pending purchase will be charged.
	 */
	private static int coinCost;						// コインの消費数（0の場合コインは消費しない）
	private static boolean useCoin;						// コインを消費して購入するか

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
        // 次回使用のためにアクティビティインスタンスをコンテキストとして保存する
		MyHelpers.currentActivity = this;
		
		if( getIntent().getBooleanExtra( "mock", false ) ) {
			url = "https://contents.example/common_contents/gallery/top_set.html";
		}
		else {
			url = Constant.Gallery.getImageBaseUrl();
		}
		// av carries the app version and dummy the current millisecond time, so each launch asks
		// for a different URL and skips any cached copy; the result looks like
		// base?av=<version>&dummy=<millis>.
		url = url + String.format( Locale.US, "?av=%s&dummy=%s", MyHelpers.getVersionName(), System.currentTimeMillis() );
		String to = getIntent().getStringExtra( "to" );
		if( to != null ) {
			// The to and toitem values are appended as given, without encoding.
			url = url + "&to=" + to;
		}
		pendingArgs = getIntent().getStringExtra( "toArgs" );
		if( pendingArgs != null ) {
			url += "&toitem=" + pendingArgs;
		}
		// Both are inherited fields and are filled in before super.onCreate runs; the view lookups
		// below come after that call.
		layoutResId = 2131492981;
		webViewClient = new MyWebViewClient();
		((MyWebViewClient)webViewClient).hostActivity = new WeakReference<>(this);
		
		super.onCreate(savedInstanceState);
	
		webView = (WebView) findViewById(R.id.webView);
	     
	    if ( MyHelpers.isDebugMode() ){
	    	WebView.setWebContentsDebuggingEnabled(true);	// デバッグ機能アクティブ
	    }
		// Stays invisible until onPageFinished runs with loadFailed false.
		webView.setVisibility( View.INVISIBLE );		// 読み込み完了まで表示しない
		loadFailed = false;

		titleView = (TextView) findViewById( 2131296881 );
		titleView.setText( 2131820889 );

		applyOrientationSetting( getResources().getConfiguration().orientation );
		SolitaireBaseActivity.setTopBackground( this, getResources().getConfiguration().orientation, 2131296382 );
	}

	@Override
    public void onDestroy() {
		historyBackButton = null;
		backButton = null;
		webView = null;
		titleView = null;
		// Releases the reward video held by the shared manager so it does not outlive this screen.
		RewardVideoManager.getInstance().reset();	// リワード動画の保持を解放する
		super.onDestroy();
    }

    // 画面の向きの変更
 	@Override
 	public void onConfigurationChanged( Configuration newConfig ) {
 		super.onConfigurationChanged( newConfig );

		applyOrientationSetting( newConfig.orientation );
		SolitaireBaseActivity.setTopBackground( this, newConfig.orientation, 2131296382 );

 		// ポップアップ表示中ならポップアップ画面を向き変更後の画面に合わせる
		if( PopupHelpers.current != null ) {
			// The cancel callback re-applies the popup's layout state for the new orientation
			// before the popup view is re-laid out below.
			if( PopupHelpers.current.cancelCallback != null ) {
				PopupHelpers.current.cancelCallback.run();
			}
			ViewGroup vg = (ViewGroup) PopupHelpers.current.window.getContentView();
			PopupHelpers.applyOrientation( vg, getResources().getConfiguration() );	// ポップアップ画面を新しい画面の向きに合わせる
		}
 	}

	@Override
	public void onClickBack( View v ) {
		AppBean.playSoundEffect("se_back");

		// Only a screen opened without a "to" target sends the user to settings after a purchase;
		// tab 0 is committed synchronously before onSetting is called, and the screen is finished
		// in every case.
		if( purchaseCount > 0 && getIntent().getStringExtra("to") == null ) {	// 購入があった場合は設定画面を開く
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences( MyHelpers.getAppContext() );
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt( "selectedSettingTab", 0 );
			editor.commit();

			SolitaireBaseActivity.onSetting( GalleryActivity.this, false );
		}
        finish();
	}

	public void onClickCoin( View v ) {
		showWatchVideoPopup();
	}

	// ＷＥＢ画面の「前画面に戻るボタン」をタップした
    // pendingBackSkip が ON の場合、購入が完了した後のため、２画面戻る
	public void onClickHisBack( View v ) {
		AppBean.playSoundEffect("se_back");

		titleShown = false;

		// When the screen was entered straight at a list or detail page through toArgs, there is
		// no history to go back to, so the top page is reloaded instead; e.g. pendingArgs
		// "...&type=list" with a current URL containing "/list?" takes this branch, and
		// pendingArgs is cleared so later backs use history.
		if( pendingArgs != null && pendingArgs.endsWith( "&type=list" ) && webView.getUrl().indexOf( "/list?" ) > 0 ) {
			// 直接跳んできた画面からは初期画面を再ロードする
			pendingArgs = null;
			reloadPending = true;
			webView.loadUrl( Constant.Gallery.getImageBaseUrl() + String.format( Locale.US, "?av=%s&dummy=%s", MyHelpers.getVersionName(), System.currentTimeMillis() ) );
		}
		else if( pendingArgs != null && pendingArgs.endsWith( "&type=detail" ) && webView.getUrl().indexOf( "/de?" ) > 0 ) {
			// 直接跳んできた画面からは初期画面を再ロードする
			pendingArgs = null;
			reloadPending = true;
			webView.loadUrl( Constant.Gallery.getImageBaseUrl() + String.format( Locale.US, "?av=%s&dummy=%s", MyHelpers.getVersionName(), System.currentTimeMillis() ) );
		}
		else {
			// afterItemPurchase reloads with an extra history entry, so the first back after a
			// purchase steps back twice to skip it.
			webView.goBack();
			if( pendingBackSkip ) {
				pendingBackSkip = false;
				webView.goBack();
			}
		}
	}

	// バックキーの処理
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		if( keyCode != KeyEvent.KEYCODE_BACK ) {
			return super.onKeyDown( keyCode, event );
		}

		// 処理中なら処理を禁止する
		View splash = findViewById( com.mopub.mobileads.R.id.progress );
		if( splash != null && splash.getVisibility() == View.VISIBLE ) {
			return true;
		}

		// ポップアップ画面表示中なら
		if( PopupHelpers.current != null || PopupHelpers.overlay != null ) {
			// With a popup open, back acts as a tap on the popup's own click listener; an overlay
			// without a popup just swallows the key.
			if( PopupHelpers.current != null && PopupHelpers.current.clickListener != null ) {
				PopupHelpers.current.clickListener.onClick( null );
			}
		}
		else {
			if( historyBackButton != null && historyBackButton.getVisibility() == View.VISIBLE ) {
				onClickHisBack( null );
			}
			else {
				onClickBack(null);						// 画面を閉じる
			}
		}
		// The back key is always consumed here, so the base class never handles it.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coins may have changed while away, e.g. after a reward video, so the count is redrawn on
		// every resume.
		refreshCoinView();
		onStartAd();
	}

	static void refreshCoinView() {
		// Looks up coinView in whichever activity is current, not necessarily this one.
		ViewGroup contentView = (ViewGroup) MyHelpers.currentActivity.findViewById(R.id.coinView);
		GameUser.getInstance().updateCoinText( contentView );
	}

	static void updateNavigation( GalleryActivity activity, WebView view, String url ) {
		boolean isDetail = false;
		// The two buttons are looked up on the first call and kept for later calls.
		if( activity.backButton == null ) {
			activity.backButton = (ImageButton) activity.findViewById( R.id.backButton );
			activity.historyBackButton = (ImageButton) activity.findViewById( R.id.hisBackButton );
		}
		// A URL with no '#', or ending in one of the listed top-level hashes, counts as a top
		// page; anything else is a detail page. E.g. "...#/cb" shows the close button, while
		// "...#/item/3" shows the history-back button.
		if( url.endsWith( "#/" ) || url.endsWith( "#/set" ) || url.endsWith( "#/cf" ) || url.endsWith( "#/cb" ) || url.endsWith( "#/bg" ) || url.endsWith( "#/aer" ) || url.indexOf( "#" ) < 0 ) {
			isDetail = false;
		}
		else {
			isDetail = true;
		}
		activity.backButton.setVisibility( isDetail ? View.INVISIBLE : View.VISIBLE );	// 初期画面に戻るボタン
		activity.historyBackButton.setVisibility( isDetail ? View.VISIBLE : View.INVISIBLE );	// 前画面に戻るボタン

		// WEBのタイトルを表示する
		String title = view.getTitle();
		// A title that is itself an https URL is treated as no title, leaving the previous text in
		// place.
		boolean hasTitle = (title != null && title.length() > 0 && !title.startsWith("https://") );
		boolean oldTitleShown = activity.titleShown;
		if( hasTitle ) {
			activity.titleView.setText( title );
			activity.titleShown = true;
		}
		else {
			activity.titleShown = false;
		}
		// The sound plays only when both the previous and the new page had titles and the URL
		// differs, so the first page and reloads of the same URL are silent.
		if( oldTitleShown && hasTitle  && !url.equals( activity.lastUrl ) ) {
			AppBean.playSoundEffect("se_ok_s");
		}
		activity.lastUrl = url;
		// Reaching the "#/aer" page opens a two-button dialog whose confirm action is
		// AerConfirmRunnable; cancel has no action.
		if (url.endsWith("#/aer")) {
			MyHelpers.showTwoButtonDialog(activity.getString(2131820886),
					activity.getString(2131820885),
					activity.getString(2131821245),
					activity.getString(2131820914),
					new AerConfirmRunnable(activity), null);
		}
	}

	/**
	 * Parses arg as k=v pairs split on '&'; a pair without a value is skipped, and a value is cut
	 * at any second '='. E.g. "k=abc&t=cb&p=30&n=Red%20Deck" gives key abc, type cb, coinCost 30
	 * and extra {n: "Red Deck"}.
	 */
	public static void handleExchangeUrl( String arg, boolean coinEnabled, boolean coinDefaultUse ) {
		coinCost = 0;
		useCoin = true;
		String key = null;
		String format = null;
		String type = null;
		HashMap<String,String> extra = new HashMap<>();
		String name = "";
		String[] args = arg.split( "&" );
		for( String pair : args ) {
			String[] tokens = pair.split( "=" );
			if( tokens.length < 2 ) {
				continue;
			}
			if( tokens[0].equals( "k" ) ) {
				key =  tokens[1];
			}
			else if( tokens[0].equals( "f" ) ) {
				format =  tokens[1];
			}
			else if( tokens[0].equals( "t" ) ) {
				type =  tokens[1];
			}
			else if( tokens[0].equals( "p" ) ) {			// コイン使用数指定
				// A non-numeric p value throws NumberFormatException out of this method.
				coinCost =  Integer.parseInt( tokens[1] );
			}
			else if( tokens[0].equals( "re" ) && "1".equals( tokens[1] ) ) {			// 1 の場合コインを消費しない
				useCoin = false;
			}
			else if( tokens[0].equals( "n" ) ) {
				name = tokens[1];
				try {
					name = URLDecoder.decode( name, "UTF-8" );
				} catch( UnsupportedEncodingException e ) {
					e.printStackTrace();
				}
				extra.put( tokens[0], name );
			}
			else {
				// Any other key is passed through in extra to the purchase or download.
				extra.put( tokens[0], tokens[1] );
			}
		}
		// Without a k pair the link does nothing.
		if( key != null ) {			// ダウンロードすべきキーを受け取った

			final Activity activity = MyHelpers.currentActivity;
			// E.g. coinCost 30 with 20 coins opens the coin popup and stops; a free item (re=1)
			// skips this check.
			if( useCoin && coinCost > GameUser.getInstance().ocoin ) {	// コイン不足
				AppBean.playSoundEffect("se_ok_s");
				GalleryActivity galleryActivity = (GalleryActivity) activity;
				showCoinPopup( false );
				return;
			}
			MyListItem item = GameUser.getInstance().findItemByKey( key );
			// Confirmation is asked when coins are enabled and the item is unknown or its "r"
			// value is not "r"; otherwise the download starts at once. The message and OK text
			// differ for a zero cost.
			if( coinEnabled && (item == null || !"r".equals( item.lookup("r") )) ) {
				String itemType =  GameUser.getTypeName( type );
				String msg = String.format( activity.getString( coinCost == 0 ? 2131820728 : 2131820727 ), name, itemType );
				AppBean.playSoundEffect("se_ok_s");
				MyHelpers.showTwoButtonDialog( null, msg,
					activity.getString( coinCost == 0 ? 2131820726 : 2131820737 ),
					activity.getString(2131820914),
					new GalleryPurchaseRunnable(activity, type, key, format, extra, coinDefaultUse),
					GallerySoundRunnable.INSTANCE);
			}
			else {
				GameUser.getInstance().prepareDownload( type, key, format, extra, coinDefaultUse );			// ダウンロードを開始する
			}
		}
	}

	/**
	 * Builds the coin popup over the current activity: hides the overlay, picks the layout by
	 * whether the current screen is the gallery, fills in the coin count and the 20-coin reward
	 * text, and wires the video, gallery and cancel buttons. openGallery swaps in a different
	 * title text.
	 */
	static void showCoinPopup( boolean openGallery ) {
		final Activity activity = MyHelpers.currentActivity;

		ViewGroup overlayView = (ViewGroup) activity.getWindow().getDecorView();
		CommonPopup.setOverlayVisible( overlayView, false );	// オーバーレイを消す
		int kind = activity instanceof GalleryActivity ? 2131493105 : 2131493098;
		PopupHelpers.show( kind, null );

		ViewGroup contentView = (ViewGroup) PopupHelpers.current.window.getContentView();

		ViewGroup coinView = (ViewGroup) contentView.findViewById(R.id.coinView);
		GameUser.getInstance().updateCoinText( coinView );

		View titleView = contentView.findViewById(2131296494);
		titleView.setVisibility( View.GONE );
		String title = String.format( activity.getString( 2131821055 ), 20 );
		TextView textView = (TextView) contentView.findViewById(R.id.reward_message);
		textView.setText( Html.fromHtml( title ) );

		// True when the popup uses the non-gallery layout; the orientation callback is run at once
		// so the popup starts laid out for the current orientation.
		boolean appliedToGallery = 2131493105 != kind;
		PopupHelpers.current.cancelCallback = new CommonPopup.PopupOrientationCallbackDB( appliedToGallery );
		PopupHelpers.current.cancelCallback.run();

		Button video = (Button) contentView.findViewById(R.id.bVideo);
		video.setOnClickListener(new OnClickWatchVideoListener());
		Button gallery = (Button) contentView.findViewById(R.id.bGallery);
		if( gallery != null ) {
			gallery.setOnClickListener(new OnClickGalleryListener());
		}
        View.OnClickListener cancelListener = PopupHelpers.current.clickListener;
        final View cancelButton = contentView.findViewById( R.id.bCancel );
        if( cancelButton != null ) {
            cancelButton.setOnClickListener( cancelListener );
        }

		if( openGallery ) {
			TextView tv = contentView.findViewById(R.id.title);
			tv.setText( Html.fromHtml( activity.getString(2131820638) ) );
		}

		cancelListener = PopupHelpers.current.clickListener;
		View v = contentView.findViewById( 2131296470 );
		if( v != null ) {
			v.setOnClickListener( cancelListener );
		}
		cancelListener = PopupHelpers.current.clickListener;
		v = contentView.findViewById( R.id.bCancel );
		if( v != null ) {
			v.setOnClickListener( cancelListener );
		}
		// The previous callback is captured first so the wrapper calls it rather than itself;
		// cancelling hides the overlay, while dismissing shows it again.
		final Runnable previousCancel = PopupHelpers.current.cancelCallback;
		PopupHelpers.current.cancelCallback = new Runnable() {
			@Override
			public void run()
			{
				ViewGroup overlayView = (ViewGroup) MyHelpers.currentActivity.getWindow().getDecorView();	// オーバーレイ
				CommonPopup.setOverlayVisible( overlayView, false );	// オーバーレイを消す
				previousCancel.run();
			}
		};
		PopupHelpers.current.dismissCallback = new Runnable() {		// ポップアップ画面が消える場合は、オーバーレイを表示する
			@Override
			public void run()
			{
				ViewGroup overlayView = (ViewGroup) MyHelpers.currentActivity.getWindow().getDecorView();	// オーバーレイ
				CommonPopup.setOverlayVisible( overlayView, true );	// オーバーレイを表示する
			}
		};
	}

	private static class OnClickWatchVideoListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AppBean.playSoundEffect("se_ok_s");
			// Tapping the video button goes straight to loading the reward video.
			new ConfirmCallback().run();
		}
	}

	/**
	 * Records the reward-video tap for the "coin" place before opening the coin popup with its
	 * gallery title.
	 */
	public static void showWatchVideoPopup() {
		AppBean.playSoundEffect("se_ok_s");
		AdprofitAnalyzeAds.trackRewardVideoTap( MyHelpers.currentActivity.getApplicationContext(), "place", "coin");
		final Activity activity = MyHelpers.currentActivity;
		GalleryActivity.showCoinPopup( true );
	}

	/**
	 * Runs when the reward video reports back and shows the reward popup over the current popup
	 * with the amount 20.
	 */
	static class RewardCallback implements Runnable {
		@Override
		public void run() {
			ViewGroup vg = (ViewGroup) PopupHelpers.current.window.getContentView();
			CommonPopup.showRewardPopup( vg, 20, new RewardRunnable(this) );
		}
	}
	private static class ConfirmCallback implements Runnable {
		@Override
		public void run() {
			// The popup may have been dismissed between the tap and this run, in which case
			// nothing loads.
			if( PopupHelpers.current != null && PopupHelpers.current.window != null ) {
				AppBean.playSoundEffect("se_ok_s");
				ViewGroup vg = (ViewGroup) PopupHelpers.current.window.getContentView();
				RewardVideoManager.getInstance().load( new RewardCallback(), vg, null, false );		// リワード動画を表示する
			}
		}
	}

	/**
	 * Closes the popup and opens a new gallery screen from whichever activity is current.
	 */
	private static class OnClickGalleryListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AppBean.playSoundEffect("se_ok_s");
			PopupHelpers.dismiss();
			Intent intent = new Intent( MyHelpers.currentActivity, GalleryActivity.class );
			MyHelpers.currentActivity.startActivity( intent );
		}
	}

	// アイテム購入後の処理
	public void afterItemPurchase() {
		// Coins are taken and saved only for paid items; e.g. 100 coins and coinCost 30 leave 70
		// stored under "app.ocoin".
		if( useCoin ) {
			GameUser user = GameUser.getInstance();
			user.ocoin -= coinCost;					// コイン使用数を反映
			SharedPreferences.Editor editor = MyHelpers.getPrefs().edit();
			editor.putLong( "app.ocoin", user.ocoin );
			editor.commit();
			Log.i( "coin", String.format( "use coin %d %s", coinCost, "アイテム購入" ) );
		}
		// Reloads the current page with "&1=" added, which adds the history entry that
		// pendingBackSkip later skips.
		webView.loadUrl(webView.getUrl() + "&1=");
		pendingBackSkip = true;
		purchaseCount++;
		refreshCoinView();
	}

	// アイテムのダウンロード完了時
    public void onDownloadedItem() {
		// runOnUiThread lets this be called from any thread; the downloaded-key task is posted
		// before afterItemPurchase, so it runs first.
		WebView view = (WebView) findViewById(R.id.webView);
		if( view != null ) {
			runOnUiThread(new SetDownloadedKeysTask(view));
		}
		runOnUiThread(this::afterItemPurchase);
    }

    public static class MyWebViewClient extends DefaultWebViewClient {
		@Override
		@SuppressLint("NewApi")
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Makes the page background transparent at the start of each load so the activity
			// background shows through.
			view.setBackgroundColor( 0 );	// 透明色
			super.onPageStarted(view, url, favicon);
		}

		@Override
		// ロード完了
		public void onPageFinished( final WebView view, final String url )
		{
			super.onPageFinished( view, url );
			// Reads the current activity rather than the weak reference, and does nothing unless a
			// GalleryActivity is current.
			final Activity activity = MyHelpers.currentActivity;
			if( activity instanceof GalleryActivity ) {
				GalleryActivity ga = (GalleryActivity) activity;
				if( !ga.loadFailed ) {
					if( view.getVisibility() == View.INVISIBLE ) {
						view.setVisibility(View.VISIBLE);	// ローディングメッセージを消す
					}
				}
				ga.loadFailed = false;
				if( ga.reloadPending ) {		// 一度だけダウンロード済みデータを反映する
					ga.reloadPending = false;
					if( view != null ) {
						ga.runOnUiThread(new SetDownloadedKeysTask(view));
					}
				}

				GalleryActivity.updateNavigation((GalleryActivity) MyHelpers.currentActivity, view, url);
			}
		}

		@Override
		// ページロードエラー
		public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError errorResponse) {
			if (view == null) {
				return;
			}

			// Only a failure of the page itself swaps in the error page; failed images or scripts
			// are ignored.
			if (!request.isForMainFrame()) {
				return;
			}

			GalleryActivity ga = (GalleryActivity) hostActivity.get();
			if( ga == null ) {
				return;
			}

			ga.loadFailed = true;

			ga.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The activity is checked again because it may be gone by the time the posted
					// task runs.
					GalleryActivity ga = (GalleryActivity) hostActivity.get();
					if( ga == null ) {
						return;
					}
					// Picks error_ja.html only when the default locale equals Japanese-Japan; any
					// other locale, including plain Japanese without a country, gets
					// error_en.html.
					view.loadUrl( String.format( Locale.US, "file:///android_asset/leader_board/html/error_%s.html", Locale.JAPAN.equals(Locale.getDefault()) ? "ja" : "en" ) );
				}
			});
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			handler.proceed( "BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD" );
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// With no activity left, returning false lets the WebView load the URL itself.
			GalleryActivity activity = (GalleryActivity) hostActivity.get();
			if( activity == null ) {
				return false;
			}
			if( !url.startsWith( "app://") && !url.startsWith( "unsafe:app://" ) ) {
				if( !url.startsWith( "http://") && !url.startsWith( "https://" ) ) {
					String param = String.format( Locale.US, "?dummy=%s", System.currentTimeMillis() );
					url = url + param;
					view.loadUrl(url);
				}
				else {
					try {
						// http:// or https:// が指定されていたら、ブラウザで開く
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						MyHelpers.currentActivity.startActivity(intent);//外部ブラウザ
					} catch( Exception e ) {

					}
				}
				return true;
			}
			if( url.indexOf( "//exchange?" ) >= 0 ) {
				String[] args = url.split( "\\?" );
				if( args.length > 1 ) {
					handleExchangeUrl( args[1], true, true );
				}
			}
			else if( url.indexOf( "//max_downloaded" ) >= 0 ) {
				AppBean.playSoundEffect( "se_ok_s" );
				MyHelpers.showAlert( activity.getString( 2131821243 ), activity.getString( 2131821244 ) );

			}
			return true;
		}
	}
}
