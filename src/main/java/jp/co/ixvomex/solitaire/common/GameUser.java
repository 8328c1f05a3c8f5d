/*
 * Singleton that holds the player's state: owned gallery items, coins, notification data,
 * free-event dates and ad timings, loaded from shared preferences on creation and written back
 * after each change. A gallery download goes through prepareDownload, which lists the files, then
 * downloadItem, which fetches them one at a time through chained callbacks, then onFinishDownload,
 * which records the item under "di.all" and either shows UI feedback or reports to
 * pendingCallback. fetchAppData runs once a day to request app data and show the notification
 * popup, and showStartupPopups chains the first-launch popups and may restore preset items through
 * RestoreItemsListener. It also logs Firebase events for daily stamp levels, retention and
 * first-flow steps, and talks to the ranking profile API.
 */
package jp.co.ixvomex.solitaire.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.awapi.AWapiConfig;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.awapi.AWapiRequestDownloader;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.DailyChallengeActivity;
import jp.co.ixvomex.solitaire.activities.GalleryActivity;
import jp.co.ixvomex.solitaire.activities.GalleryProgressRunnable;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.activities.SplashActivity;
import jp.co.ixvomex.solitaire.activities.TopActivity;
import jp.co.ixvomex.solitaire.gameparts.DailyChallengeManager;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;
import jp.co.ixvomex.solitaire.popup.CommonPopup;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;
import jp.co.ixvomex.solitaire.util.MyLocalNotification;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameUser {
	/**
	 * While non-null, onFinishDownload reports the result here instead of showing the error alert
	 * or the finished toast. startDownloads and the restore flow in RestoreItemsListener set it.
	 */
	static MyHelpers.RunnableArgs pendingCallback;
	/**
	 * Assigned in getInstance and also inside the constructor itself.
	 */
	private static GameUser instance;
	public long lastUpdateTime = 0L;


    public static interface OnResponseJson {
	    void onResponce(boolean succ, JSONObject result);
	}

	/**
	 * Set by the constructor when acoin is 0 after loading; showStartupPopups and reloadItems
	 * clear it once coins exist.
	 */
	public boolean firstLaunch;//最初の起動か？
	/**
	 * Each entry is a key/value map: "t" is the type (set, cf, cb, bg), "k" the key, "ps" marks a
	 * preset, "l" a limit date, and "r" a removal mark ("r" hides the item; null or "a" keeps it
	 * visible). The list is persisted as JSON under "di.all".
	 */
	public ArrayList<MyListItem> items;//所有しているアイテム
	/**
	 * Loaded from the comma-separated "nm.ccp" preference and replaced by AppDataListener.
	 */
	public ArrayList<Integer> notificationClearCounts;//ポップアップ（クリア回数）を表示するクリア回数
	/**
	 * Message objects that scheduleNotifications turns into local notifications; stored as
	 * "nm.unuse".
	 */
	public JSONArray unusedMessages;
	/**
	 * addCoins changes ocoin and acoin together, flooring each at 0; ocoin is the number shown on
	 * screen.
	 */
	public long ocoin;
    /**
     * Drives getCurrentRank, the rank gauge and the firstLaunch decision.
     */
    public long acoin;
	public long interstitialAdFirstSec;
	public long interstitialAdSec;

	/**
	 * When true, fetchAppData skips its same-day and cleared-date checks once and then resets the
	 * flag.
	 */
	public boolean forceRefresh;
	public String lastCheckedDate;//最後にチェックした日付
	/**
	 * True while the showStartupPopups chain runs; fetchAppData returns early while it is set.
	 */
	public boolean refreshing;
	public boolean popupShown;
	/** the top screen's coin guide was shown once ("app.gac") */
	public boolean coinGuideShown;
	/**
	 * Holds the free-event start and end dates in a and b and the message texts in c to f, filled
	 * by AppDataListener; a null a means there is no event.
	 */
	public DCFree dcFree;
	public boolean autoAlignmentMoved;
	/**
	 * Queue of exchange URLs filled by startDownloads or RestoreItemsListener; each step removes
	 * the head and passes it to GalleryActivity.handleExchangeUrl.
	 */
	ArrayList<String> pendingDownloads;

	public static class DCFree {
		public String a;
		public String b;
		public String c;
		public String d;
		public String e;
		public String f;
	}


	/**
	 * Maps an item type code to its localized name, and falls back to the background name for
	 * unknown codes. MyHelpers.currentActivity must be non-null.
	 */
	public static String getTypeName( String type ) {
		if ( "cf".equals(type) ) return MyHelpers.currentActivity.getString( R.string.card_front_name );
		else if ( "cb".equals(type) ) return MyHelpers.currentActivity.getString( R.string.card_back_name );
		else if ( "bg".equals(type) ) return MyHelpers.currentActivity.getString( R.string.background_name );
		else if ( "set".equals(type) ) return MyHelpers.currentActivity.getString( R.string.item_set_name );
		else return MyHelpers.currentActivity.getString( R.string.background_name );
	}


	/**
	 * Checks the promo ids first, so an id listed in both arrays gets 2; default ids get 20, and
	 * anything else, including null, gets 10.
	 */
	public static int getCardLimit( String opt_value ) {
		for ( String id:GameOptions.promoGameIds ) {
			if ( id.equals(opt_value) ) {
				return 2;
			}
		}
		for ( String id:GameOptions.defaultGameIds ) {
			if ( id.equals(opt_value) ) {
				return 20;
			}
		}
		return 10;
	}

	/**
	 * Lazily creates the singleton under a class lock, checking again inside the lock so two
	 * threads cannot both construct it.
	 */
	public static GameUser getInstance() {
	    if (instance == null) {
	        synchronized (GameUser.class) {
	            if (instance == null) {
	               instance = new GameUser();
	           }
	        }
	    }
		return instance;
	}


	private GameUser() {
		lastUpdateTime = 0;
		items = new ArrayList<>();
		popupShown = false;
		dcFree = new DCFree();
		autoAlignmentMoved = false;
		// Assigned before loadFromPreferences, so any getInstance call made while loading returns
		// this object instead of building another.
		instance = this;

		loadFromPreferences();
		// No acoin after loading marks this as a first launch; showStartupPopups relies on it.
		if ( acoin == 0 ) firstLaunch = true;
	}

	//プリセットアイテムを登録し直す
	private void resetDefaultItems() {
		items.clear();
		MyListItem item = new MyListItem();
		item.put( "t", "set" );
		item.put( "ps", "1" );
		item.put( "k", "ps_set_1" );
		items.add( item );

		item = new MyListItem();
		item.put( "t", "cf" );
		item.put( "ps", "1" );
		item.put( "k", "ps_cf_1" );
		items.add( item );

		item = new MyListItem();
		item.put( "t", "cb" );
		item.put( "ps", "1" );
		item.put( "k", "ps_cb_1" );
		items.add( item );

		item = new MyListItem();
		item.put( "t", "bg" );
		item.put( "ps", "1" );
		item.put( "k", "ps_bg_2" );
		items.add( item );

		item = new MyListItem();
		item.put( "t", "cf" );
		item.put( "ps", "1" );
		item.put( "k", "ps_cf_3" );
		items.add( item );

		item = new MyListItem();
		item.put( "t", "cb" );
		item.put( "ps", "1" );
		item.put( "k", "ps_cb_7" );
		items.add( item );

		item = new MyListItem();
		item.put( "t", "bg" );
		item.put( "ps", "1" );
		item.put( "k", "ps_bg_8" );
		items.add( item );

		//画像1枚の設定を複数枚の設定へ移す
		GameOptions options = GameOptions.getInstance();
		// The migration runs only while mpBgImages is empty, and the old single paths are nulled,
		// so it cannot run twice.
		if( options.backImagePath != null && options.backImagePathLandscape != null
				&& options.mpBgImages.size() == 0 ) {
			options.mpBgImages.add( options.backImagePath );
			options.mpBgLandscapes.add( options.backImagePathLandscape );
			options.backImagePath = null;
			options.backImagePathLandscape = null;
			options.saveMpBgImages();
			options.saveMpBgLandscapes();
			// If the mix preset was selected, the background is reapplied with a null image and
			// the current colour.
			if ( options.presetBackImage == Constant.MixPresetBackImageNo ) {
				options.setBackground( null, options.getBgColor(), 0, 0 );
			}
		}

		//カード裏も複数枚の設定へ移す
		if ( options.cardBackImagePath != null && options.mpCardBacks.size() == 0 ) {
			options.mpCardBacks.add( options.cardBackImagePath );
			options.cardBackImagePath = null;
			options.saveMpCardBacks();
			if ( options.cardBack == 6 ) {
				options.setCardBackFor( null, 0, options.darkThemeActive );
			}
		}
	}

	/**
	 * Downloads infoSet[index], where [0] is the URL and [1] the name relative to the files dir,
	 * into a temp file ending in "$". It then renames the file over the destination and recurses
	 * with index + 1, reporting success after the last entry. Any failure stops the chain and
	 * reports failure, leaving the files already fetched in place. With no current activity it
	 * returns without reporting anything.
	 */
	private void downloadItem(final String type, final String path, final String url
    , final ArrayList<String[]> infoSet, final HashMap<String, String> userInfo
    , final int index, final boolean manual ) {
		final String info[] = infoSet.get(index);
        if( MyHelpers.currentActivity == null )return;
		final String destPath = MyHelpers.currentActivity.getFilesDir().getAbsolutePath() + "/" + info[1];
		String tempDestPath = MyHelpers.getAppContext().getFilesDir().getAbsolutePath() + "/" + info[1] + "$";
		// Both the destination and the temp path must resolve inside the files dir; a name such as
		// "../x" fails here and is reported as a failed download.
		if ( isInsideDir( MyHelpers.currentActivity.getFilesDir(), new File( destPath ) ) == false
				|| isInsideDir( MyHelpers.getAppContext().getFilesDir(), new File( tempDestPath ) ) == false ) {
			onFinishDownload( false, type, path, null, userInfo, manual );
			return;
		}

		// Removes a temp file left by an earlier, interrupted attempt before writing a new one.
		File file = new File(tempDestPath);
		if ( file.exists() ) {
			file.delete();
		}

        AWapiRequestDownloader requester = new AWapiRequestDownloader();
		requester.authUser = "YOUR_AUTH_USER";
		requester.authPassword = "YOUR_AUTH_PASSWORD";
        HashMap<String, String> params = new HashMap<>();
		// The current-time query value makes each request URL unique, so an earlier cached reply
		// is not reused.
		final String requestUrl = info[0] + "?ddd=" + System.currentTimeMillis();
		requester.requestToFile(requestUrl, params, tempDestPath, new AWapiOnRequestResultListener<String>() {
            @Override
            public void onResponse( int status_code, String result ) {
				String.format( Locale.US, "download finish statusCode=%d,url=%s,saveFile=%s", status_code, requestUrl, result );
                File srcFile = new File(result);
				File destFile = new File(destPath);
				// Deletes the old file first so renameTo can put the new one in its place; a
				// failed rename is reported as a failed download.
				if ( destFile.exists() ) {
					destFile.delete();
				}
				boolean succ = srcFile.renameTo( destFile );
				if ( succ == false ) {
					onFinishDownload(false, type, path, null, userInfo, manual);
					return;
				}
                System.gc();

				// Example: with four entries (indexes 0 to 3), success is reported only after
				// index 3 is renamed.
				if ( index == infoSet.size() - 1 ) {
					onFinishDownload( true, type, path, url, userInfo, manual );
				}
				else downloadItem(type, path, url, infoSet, userInfo, index + 1, manual );
			}
            @Override
            public void onError( int error_code, int status_code ) {
				String.format( Locale.US, "download error code=%d,statusCode=%d", error_code, status_code );
				onFinishDownload( false, type, path, null, userInfo, manual );
			}
		} );
	}

	/**
	 * Canonical paths resolve ".." and links before the prefix check. Adding the separator stops a
	 * sibling such as "files2" from matching "files", and the base dir itself does not count as
	 * inside. An IOException counts as outside.
	 */
	private static boolean isInsideDir( File baseDir, File target ) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.startsWith( basePath + File.separator );
		}
		catch ( IOException e ) {
			return false;
		}
	}

	/**
	 * Preset items return their key. Otherwise card faces use "f" plus ".txt", card backs and
	 * backgrounds use the key plus ".png", and other types use the key alone.
	 */
	public static String getItemFileName( MyListItem myitem ) {
		if ( myitem.lookup( "ps" ) != null ) return myitem.lookup( "k" );

		String itemType = myitem.lookup( "t" );
		if ( "cf".equals(itemType) ) return myitem.lookup( "f" ) + ".txt";
		else if ( "cb".equals(itemType) ) return myitem.lookup( "k" ) + ".png";
		else if ( "bg".equals(itemType) ) return myitem.lookup( "k" ) + ".png";
		else return myitem.lookup( "k" );
	}

	/**
	 * Builds the local file names each type uses, following the layout prepareDownload creates,
	 * and deletes them. For a set, the card-face files are kept when isCfUsedBySet finds another
	 * visible set with the same cfk, so callers must mark or remove this item first or it will
	 * count itself.
	 */
	private void deleteItemFiles( MyListItem item ) {
		ArrayList<String> fileList = new ArrayList<>();
		String type = item.lookup( "t" );
		switch( type ) {
		case "set":
			fileList.add( item.lookup( "k" ) + "_th.png" );//サムネ
			fileList.add( item.lookup( "bgk" ) + ".png" );
			fileList.add( item.lookup( "bgk" ) + "_l.png" );
			fileList.add( item.lookup( "cbk" ) + ".png" );

			boolean shared = isCfUsedBySet( item );
			if ( shared == false ) {
				String fileName = MyHelpers.splitPathAndName( item.lookup( "cff" ) )[1];
				fileList.add( fileName + ".txt" );
				fileList.add( fileName + ".png" );
			}

			String cfFileNameTh = MyHelpers.splitPathAndName( item.lookup( "cfk" ) )[1];
			if ( shared == false ) {
				fileList.add( cfFileNameTh + "_th.png" );
				fileList.add( cfFileNameTh + "_th/" );
			}
			fileList.add( MyHelpers.splitPathAndName( item.lookup( "cbk" ) )[1] + "_th.png" );
			String bgFileName = MyHelpers.splitPathAndName( item.lookup( "bgk" ) )[1];
			fileList.add( bgFileName + "_th.png" );
			fileList.add( bgFileName + "_th_l.png" );
			break;

		case "cf":
			String cardSetFolder = item.lookup( "k" ) + "_th/";
			fileList.add( cardSetFolder );
			String cardImageName = item.lookup( "f" );
			fileList.add( cardImageName + ".txt" );
			fileList.add( cardImageName + ".png" );
			break;

		case "cb":
			fileList.add( item.lookup( "k" ) + "_th.png" );
			fileList.add( item.lookup( "k" ) + ".png" );
			break;

		case "bg":
			fileList.add( item.lookup( "k" ) + "_th.png" );
			fileList.add( item.lookup( "k" ) + "_th_l.png" );
			fileList.add( item.lookup( "k" ) + ".png" );
			fileList.add( item.lookup( "k" ) + "_l.png" );
			break;

		default:
			break;
		}

		for ( String fileName:fileList ) {
			// Names are relative to the app files dir; a name ending in "/" is a folder and is
			// removed recursively. Each failure is ignored, so one missing file does not stop the
			// rest.
			String path = "" + fileName;
			try {
				if ( path.endsWith( "/" ) ) MyHelpers.deleteRecursively( path );
				else MyHelpers.currentActivity.deleteFile( path );
			}
			catch ( Exception e )	{
			}
			try	{
                // Also removes a leftover "$" temp file from an interrupted download.
                String deleteTmpPath = path + "$";
				MyHelpers.currentActivity.deleteFile( deleteTmpPath );
			}
			catch ( Exception e )	{}
		}
	}

    /**
     * Keeps medal counts in preferences and derives a level from them. The first call, when
     * "daily.level.d" is absent, counts every cleared date from the database: count 0 is bronze, 1
     * to 4 silver, 5 to 9 gold, and 10 or more diamond. Later calls apply the action: 0 adds a
     * bronze, 1 moves one bronze to silver (bronze floored at 0), 5 moves silver to gold, and 10
     * moves gold to diamond. In the migrating call the action is not applied.
     */
    public void updateDailyLevel( int action ) {
        long bronzeCount = 0;
        long silverCount = 0;
        long goldCount = 0;
        long diamondCount = 0;

        SharedPreferences prefs = MyHelpers.getPrefs();

        //メダル集計をスタートしたときの処理。今まで取得した全データを読み取る。
		boolean migrated = false;
        long num = MyHelpers.getLongPref(prefs, "daily.level.d", -1L);
        if ( num == -1L ) {
			MyHelpers.logFirebaseEvent( "Kstmp_0" );

            for ( DatabaseManager.ClearedItem item:DatabaseManager.getInstance().getClearedBetween( "00000000", "99999999") ) {
		        if ( item.count == 0 ) bronzeCount++;
		        else if ( item.count >= 10 ) diamondCount++;
		        else if ( item.count >= 5 ) goldCount++;
		        else if ( item.count >= 1 ) silverCount++;
	        }
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong( "daily.level.d", diamondCount );
            edit.putLong( "daily.level.g", goldCount );
            edit.putLong( "daily.level.s", silverCount );
		    edit.putLong( "daily.level.b", bronzeCount );
            edit.commit();
			migrated = true;
        }

		long level = MyHelpers.getLongPref( prefs, "daily.level", 0L );
		diamondCount = MyHelpers.getLongPref( prefs, "daily.level.d", 0L );
		goldCount = MyHelpers.getLongPref( prefs, "daily.level.g", 0L );
		silverCount = MyHelpers.getLongPref( prefs, "daily.level.s", 0L );
		bronzeCount = MyHelpers.getLongPref( prefs, "daily.level.b", 0L );

		if ( action == 0 ) {
			if ( migrated == false ) bronzeCount++;
		}
		else if ( action == 1 ) {
			if ( migrated == false ) {
				silverCount++;
				bronzeCount = Math.max( 0, bronzeCount - 1 );
			}
		}
		else if ( action == 5 ) {
			if ( migrated == false ) {
				goldCount++;
				silverCount--;
			}
		}
		else if ( action == 10 ) {
			if ( migrated == false ) {
				diamondCount++;
				goldCount--;
			}
		}

		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong( "daily.level.d", diamondCount );
		edit.putLong( "daily.level.g", goldCount );
		edit.putLong( "daily.level.s", silverCount );
		edit.putLong( "daily.level.b", bronzeCount );

		// The bronze product is a float and the sum is truncated; for example 3 bronze, 2 silver
		// and 1 gold give 1.5 + 7 = 8.5, stored as 8.
		long rawScore = (long)( bronzeCount * 0.5f + ( goldCount * 5L + diamondCount * 10L + silverCount ) );
		long newLevel;
		// Level bands: each 10 points up to 150, each 50 up to 1000, each 100 up to 3000, then
		// each 500. For example 150 gives 15, 400 gives 20, 2000 gives 42 and 4000 gives 54.
		if ( rawScore <= 150 ) newLevel = rawScore / 10;
		else if ( rawScore <= 1000 ) newLevel = ( rawScore - 150 ) / 50 + 15;
		else if ( rawScore <= 3000 ) newLevel = ( rawScore - 1000 ) / 100 + 32;
		else newLevel = ( rawScore - 3000 ) / 500 + 52;

		// Events are logged only when the level changes. In the migrating call every earlier level
		// from 1 to newLevel - 1 is logged as well, so a migrated user gets the full history.
		if ( newLevel != level ) {
			edit.putLong( "daily.level", newLevel );
			if ( migrated ) {
				for ( int j = 1; j < newLevel; j++ ) {
					long score = levelToScore( j );
					MyHelpers.logFirebaseEvent( String.format(Locale.US, "Kstmp_%d", score ) );
				}
			}

			// The event name carries the level's minimum score from levelToScore; for example
			// level 20 logs "Kstmp_400".
			long score = levelToScore( newLevel );
			MyHelpers.logFirebaseEvent( String.format(Locale.US, "Kstmp_%d", score ) );
		}

		edit.commit();
    }

	/**
	 * Inverse of the bands above, giving the lowest score of a level: 15 gives 150, 32 gives 1000,
	 * 52 gives 3000, and 54 gives 4000.
	 */
	private long levelToScore( long level ) {
		long score;
		if ( level <= 15 ) score = level * 10;
		else if ( level <= 32 ) score = ( level - 15 ) * 50 + 150;
		else if ( level <= 52 ) score = ( level - 32 ) * 100 + 1000;
		else score = ( level - 52 ) * 500 + 3000;

		return score;
	}

	/**
	 * Logs retention events for users flagged "firstUserRet" while "firstRetention.enabled" holds.
	 * The first call stores the start day and logs FRetDay0. A visit exactly one day later logs
	 * FRetDay1 once, and each new day within 7 days of the start logs FRetDayW1, FRetDayW2 and so
	 * on. Once more than 7 days have passed, tracking is disabled.
	 */
	public void updateFirstRetention( ) {
		GameOptions o = GameOptions.getInstance();
		SharedPreferences prefs = o.getPreferences();
		if ( prefs.getBoolean( "firstUserRet", false ) == false ) {
			return;
		}
		if ( prefs.getBoolean( "firstRetention.enabled", true ) == false ) {
			return;
		}

		String nowDate = DatabaseManager.getTodayDate();
		String dateStart = prefs.getString( "firstRetention.StartDay", "" );
		// If today is before the stored start day, for example after the clock was set back, the
		// method returns without writing.
		if( dateStart != "" ) {
			int diff = MyHelpers.daysBetween( dateStart, nowDate );
			if ( diff < 0 ) {
				String.format(Locale.US, " diff=%d nowDate=%s firstDate=%s ", diff, nowDate, dateStart );
				return;
			}
		}


		String valDate;
		int valInt;
		SharedPreferences.Editor edit = prefs.edit();
		if ( dateStart == "" ) {
			MyHelpers.logFirebaseEvent( "FRetDay0" );
			String.format(Locale.US, "FIR_EVENT_FIRST_RDAY0 nowDate=%s", nowDate );

			edit.putString( "firstRetention.StartDay", nowDate );
		}
		else if( nowDate.equals( dateStart ) == false ) {
			int diff = MyHelpers.daysBetween( dateStart, nowDate );
			String nextDate = prefs.getString( "firstRetention.SecondDay", "" );
			// FRetDay1 is logged only when the second visit falls exactly one day after the start;
			// a user who first returns on day 3 never gets it.
			if ( nextDate == "" ) {
				if ( diff == 1 ) {
					MyHelpers.logFirebaseEvent( "FRetDay1" );
					String.format(Locale.US, "FIR_EVENT_FIRST_RDAY1 nowDate=%s firstDate=%s secondDate=%s ", nowDate, dateStart, nextDate );

					edit.putString( "firstRetention.SecondDay", nowDate );
				}
			}

			//7日以内
			boolean done = false; //完了
			valDate = prefs.getString( "firstRetention.LastDay", "" );
			valInt = Integer.parseInt( prefs.getString( "firstRetention.CountW", "1" ) );
			// Within days 1 to 7 the weekly event is suppressed when it was already logged today
			// or when the last logged day is later than today.
			if ( 1 <= diff && diff <= 7 ) {
				if ( valDate != "" ) {
					int diff2 = MyHelpers.daysBetween( valDate, nowDate );
					if ( nowDate.equals( valDate ) || diff2 < 0 ) done = true;
				}
			}
			else {
				if ( diff > 7 ) {
					String.format(Locale.US, "over 7days diff=%d nowDate=%s firstDate=%s lastDate=%s ", diff, nowDate, dateStart, valDate );

					edit.putBoolean( "firstRetention.enabled", false );
				}
				done = true;
			}

			if ( done == false ) {
				edit.putString( "firstRetention.LastDay", nowDate );
				// Example: a stored count of "1" logs "FRetDayW1" and stores "2" for the next day.
				String key = String.format( Locale.US, "%s%d", "FRetDayW", valInt );
				String.format(Locale.US, "FIR_EVENT_FIRST_RDAYW =%s nowDate=%s firstDate=%s lastDate=%s", key, nowDate, dateStart, valDate );
				MyHelpers.logFirebaseEvent( key );
				edit.putString( "firstRetention.CountW", String.valueOf( valInt + 1 ) );
			}
		}

		edit.commit();
	}

	//最初に行うフローの記録、1回のみ可能
	public void markFirstFlow( String key ) {
		GameOptions opt = GameOptions.getInstance();
		SharedPreferences prefs = opt.getPreferences();
		if ( prefs == null ) return;
		if ( prefs.getBoolean( "firstUserV5", false ) == false ) {
			return;
		}
		if ( prefs.getBoolean( "firstFlow.enabled", false ) == false ) {
			return;
		}
		String optionKey = String.format( Locale.US, "firstFlow.%s", key );
		boolean flag = prefs.getBoolean( optionKey, false );
		if ( flag == false ) {
			MyHelpers.logFirebaseEvent( key );

			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean( optionKey, true );
			edit.commit();
		}
	}

	//最初に行うフローの記録、limitAt回まで送信可能
	public void countFirstFlow( String eventName, String paramKey, String paramValue, long limitAt ) {
		GameOptions opt = GameOptions.getInstance();
		SharedPreferences prefs = opt.getPreferences();
		if ( prefs.getBoolean( "firstUserV5", false ) == false ) {
			return;
		}
		String optionKey = String.format( Locale.US, "firstFlow.%s", eventName );
		boolean finished = prefs.getBoolean( optionKey, false );
		if ( finished ) return;

		String limitKey = optionKey + ".count";
		long counter = prefs.getLong( limitKey, 0L ) + 1;
		if ( counter <= limitAt ) {
			if ( paramValue != null ) MyHelpers.logFirebaseEventWithParams( String.format(Locale.US, "%s%02d", eventName, counter), paramKey, paramValue );
			else MyHelpers.logFirebaseEvent( String.format(Locale.US, "%s%02d", eventName, counter) );

			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong( limitKey, counter );

			if ( counter == limitAt ) {
				edit.putBoolean( optionKey, true );
			}
			edit.commit();
		}
	}


	//着せ替えアイテムをDLする前の処理
	public void prepareDownload( final String type, final String path, final String path_, final HashMap<String,String> userInfo, final boolean manual ) {
		String[] deckFiles = Constant.Gallery.allDeckFiles;
        if ( manual ) MyHelpers.showToast( MyHelpers.currentActivity.getString( R.string.downloading ), null );

		String url = path_ != null && !path_.startsWith("https://") ? Constant.Gallery.getImageBaseUrl() + path_ : path_;

		ArrayList<String[]> list = new ArrayList<>();
		String ext = "";
		String[] suffixes;
		switch( type ) {
		case "bg": {
			String pathSet = path + "_th.png";
			String pathSetTh = userInfo.get("th");
			list.add( new String[]{ Constant.Gallery.getImageBaseUrl()+pathSetTh, pathSet } );

			// The landscape thumbnail name adds "_l" before the extension; for example "t/a.jpg"
			// becomes "t/a_l.jpg", saved as path + "_th_l.png".
			String pathBgLThName = pathSetTh.replaceFirst( ".jpg", "_l.jpg" ).replaceFirst( ".png", "_l.png" );
			String pathBgLThPath = path + "_th_l.png";
			list.add( new String[]{ Constant.Gallery.getImageBaseUrl()+pathBgLThName, pathBgLThPath} );

			pathSet = path + ".png";
			list.add( new String[]{url, pathSet} );//元画像

			// The extension is the text after the last dot; for example ".../x.jpg" gives "jpg",
			// so the landscape image is fetched as ".../x_l.jpg" and saved as path + "_l.png".
			suffixes = url.split("\\.");//末尾項目が拡張子
			if ( suffixes.length > 0 ) {
				ext = suffixes[suffixes.length - 1];
			}
			list.add( new String[]{ url.replace( String.format(".%s", ext ), String.format("_l.%s", ext ) ), pathSet.replace( ".png", "_l.png" ) } );
			break;
		}

		case "cb": {
			String pathSet = path + "_th.png";
			list.add( new String[]{ Constant.Gallery.getImageBaseUrl() + userInfo.get("th"), pathSet } );
			list.add( new String[]{url, path + ".png"} );
			break;
		}

		case "cf": {
			String pathSetDir = path + "_th/";
			String urlDirBase = Constant.Gallery.getImageBaseUrl()+userInfo.get("th");
			// Card-face thumbnails are one file per deck image, put in a path + "_th/" folder that
			// is created only when it resolves inside the files dir.
			for ( String imgName:deckFiles ) {
				list.add( new String[]{urlDirBase + imgName, pathSetDir + imgName} );
			}
			String path2 = MyHelpers.currentActivity.getFilesDir().getAbsolutePath()+"/"+pathSetDir;
			File file = new File( path2 );
			if ( file.exists() == false && isInsideDir( MyHelpers.currentActivity.getFilesDir(), file ) ) {
				file.mkdir();
			}

			// The card text and deck image are saved under the last segment of path_, which is the
			// name deleteItemFiles and onFinishDownload ("f") use later.
			String txtName = MyHelpers.splitPathAndName( path_ )[1];
			list.add( new String[]{url + ".txt", txtName + ".txt"} );
			list.add( new String[]{url + ".png", txtName + ".png"} );
			break;
		}

		case "set": {
			//サムネ
			String pathSet = path + "_th.png";
			list.add( new String[]{ Constant.Gallery.getImageBaseUrl()+userInfo.get("th"), pathSet } );

			//txt、デッキ画像
            String cffPath = userInfo.get("cff" );
			String cffUrl = Constant.Gallery.getImageBaseUrl() + cffPath;
			String cffPathLocal = MyHelpers.splitPathAndName( cffPath )[1];
			list.add( new String[]{cffUrl + ".txt", cffPathLocal + ".txt"} );
			list.add( new String[]{cffUrl + ".png", cffPathLocal + ".png"} );

			//カード裏元画像
			String cbfPath = userInfo.get("cbf" );
			// Card-back and background originals are saved locally with ".png" even when the
			// remote file is ".jpg".
			list.add( new String[]{Constant.Gallery.getImageBaseUrl() + cbfPath, MyHelpers.splitPathAndName( cbfPath )[1].replace( ".jpg", ".png" )} );

			//背景元画像
			String bgfPath = userInfo.get("bgf" );
			String bgfUrl = Constant.Gallery.getImageBaseUrl() + bgfPath;
			String bgfPathLocal = MyHelpers.splitPathAndName( bgfPath )[1].replace( ".jpg", ".png" );
			list.add( new String[]{bgfUrl, bgfPathLocal} );

			//背景元画像,ラージ用
			suffixes = bgfUrl.split("\\.");//末尾項目が拡張子
			if ( suffixes.length > 0 ) {
				ext = suffixes[suffixes.length - 1];
			}
			list.add( new String[]{ bgfUrl.replace( String.format(".%s", ext ), String.format("_l.%s", ext ) ), bgfPathLocal.replace( ".png", "_l.png" )} );

			//カード表、サムネイル画像
			String pathSetDir = userInfo.get("cfk") + "_th/";
			String urlDirBase = Constant.Gallery.getImageBaseUrl()+userInfo.get("cfth");
			for ( String imgName:deckFiles ) {
				list.add( new String[]{urlDirBase + imgName, pathSetDir + imgName} );
			}
			String path2 = MyHelpers.currentActivity.getFilesDir().getAbsolutePath()+"/"+pathSetDir;
			File file = new File( path2 );
			if ( file.exists() == false && isInsideDir( MyHelpers.currentActivity.getFilesDir(), file ) ) {
				file.mkdir();
			}

			//カード裏、サムネイル画像
			String cbthPath = userInfo.get("cbth");
			list.add( new String[]{Constant.Gallery.getImageBaseUrl()+cbthPath, userInfo.get("cbk") + "_th.png"} );

			//背景、サムネイル画像
			String bgthPath = userInfo.get("bgth");
			String bgthUrl = Constant.Gallery.getImageBaseUrl() + bgthPath;
			String bgKey = userInfo.get("bgk");
			list.add( new String[]{bgthUrl, bgKey + "_th.png"} );
			list.add( new String[]{ bgthUrl.replaceFirst( ".png", "_l.png" ).replaceFirst( ".jpg", "_l.jpg" ), bgKey + "_th_l.png"} );
			break;
		}

		default:
			break;
		}

		// The list order is the download order, and an unknown type gives an empty list.
		downloadItem(type, path, path_, list, userInfo, 0, manual );
	}

	//日付が変わったらアプリデータを取得し、お知らせポップアップを表示する
	public void fetchAppData( final boolean useSplash ) {
		if ( PopupHelpers.current != null ){
            return;
        }
		// The prompt is built first so each return after the early guards can still run it; the
		// guards at the top skip it.
		final DarkModePromptRunnable deassignCardBack = new DarkModePromptRunnable( this );

		if ( firstLaunch || refreshing ) return;
        String today = DatabaseManager.getTodayDate();
        if ( today.equals( lastCheckedDate ) && forceRefresh == false ) {
			deassignCardBack.run();
			return;
		}
		// Recorded before the cleared-date check, so a second call on the same day stops at the
		// first check.
		lastCheckedDate = today;

		if ( forceRefresh == false && DatabaseManager.getInstance().ensureClearedDate( today ) ) {
			deassignCardBack.run();
			return;
		}
		forceRefresh = false;

		MyHelpers.logFirebaseEvent( "daily_stamp_get_bronze" );
		updateDailyLevel( 0 );

		HashMap<String,String> params = new HashMap<>();
		// The reply arrives asynchronously and is handled by AppDataListener; the popup below does
		// not wait for it.
		new AWapiRequestDownloader(params)
				.requestJson( "https://contents.example/common_contents/solitairev/app_data/solitairevAnd.json", new HashMap<>(), new AppDataListener( this ) );

		// The request has already been sent, so a finishing activity only skips the popup and
		// prompt.
		if ( MyHelpers.currentActivity.isFinishing() ) return;
        final Activity topActivity = MyHelpers.currentActivity;
        boolean inGame = topActivity instanceof PlaySolitaireActivity;
        // While the game screen is paused the popup is not shown; the date is already recorded, so
        // it will not be retried today unless forced.
        if ( inGame && (( PlaySolitaireActivity)topActivity ).resumed == false ) {
            return;
        }
        if ( inGame ) {
            ((PlaySolitaireActivity)topActivity).refreshGame();
        }

        try {
            // A RuntimeException from showing the popup is printed and ignored, which also skips
            // the web alert and prompt.
            CommonPopup.showNotificationPopup( useSplash, false, new ShowWebAlertRunnable( this, topActivity, deassignCardBack ) );
        }
        catch ( RuntimeException e ) {
            e.printStackTrace();
        }
	}

    /**
     * Passes a non-null first value, as a string, to TopActivity.handleDeepLink; the second value
     * is ignored.
     */
    public static class WebAlertCallback implements MyHelpers.RunnableArgs2 {
        @Override
        public void onCallback( Object level, Object date ) {
            String msg = "on " + level;

            if( level != null )
            TopActivity.handleDeepLink((String) level);
        }
    }


	/**
	 * Negative amounts subtract, and each total is floored at 0; for example ocoin 3 with -5
	 * becomes 0. Both values are committed before the log line.
	 */
	public void addCoins( int numOfCoins, String reason ) {
		ocoin = Math.max( 0, ocoin + numOfCoins );
        acoin = Math.max( 0, acoin + numOfCoins );
		MyHelpers.getPrefs().edit()
				.putLong( "app.ocoin", ocoin )
				.putLong( "app.acoin", acoin )
				.commit();
		Log.i( "coin", String.format( "add coin %d %s,total=%d", numOfCoins, reason, ocoin ) );
	}

    /**
     * When positive coins are added, the oldRank argument is replaced by the rank measured just
     * before adding; otherwise the caller's oldRank is used. A null oldRank, or no rise in rank
     * index, runs callback at once. A higher rank logs its resource key and shows the rank-up
     * popup, which is given the callback.
     */
    public void addCoinsAndCheckRank( int numOfCoins, String reason, Constant.RankItem oldRank, Runnable callback ) {
		if ( numOfCoins > 0 ) {
			oldRank = GameUser.getInstance().getCurrentRank();
			GameUser.getInstance().addCoins( numOfCoins, reason );
			if ( MyHelpers.currentActivity instanceof TopActivity ) {
				((TopActivity)MyHelpers.currentActivity).refreshUserWidgets();
			}
			else if ( MyHelpers.currentActivity instanceof PlaySolitaireActivity ) {
				((PlaySolitaireActivity)MyHelpers.currentActivity).refreshUserStats();
			}
		}
		Constant.RankItem newRank = GameUser.getInstance().getCurrentRank();
		if ( oldRank == null || newRank.index <= oldRank.index ) {
			callback.run();
		}
		else {
			MyHelpers.logFirebaseEvent( newRank.resourceKey );
			Activity top = MyHelpers.currentActivity;
			CommonPopup.showImagePopup( "", top.getString( newRank.titleRes ) + top.getString( newRank.subtitleRes ), newRank.iconRes, newRank.badgeRes,
					"userRank up", callback, newRank.threshold );
		}
    }

	//初回起動時のポップアップ表示
	public void showStartupPopups() {
		if ( firstLaunch && acoin > 0 ) firstLaunch = false;
		if ( firstLaunch == false ) return;
        firstLaunch = false;

		refreshing = true;
        if ( !(MyHelpers.currentActivity instanceof TopActivity) ) {
			return;
		}
        final TopActivity top = (TopActivity)MyHelpers.currentActivity;
        top.showCoach( new Runnable() {
            @Override
            public void run        () {
                CommonPopup.showFirstLaunchPopup( new Runnable() {
                    @Override
                    public void run        () {
                        top.refreshUserWidgets();
                        DailyChallengeManager.getInstance().showTrophyReward( new Runnable() {
                            @Override
                            public void run        () {
                                top.refreshUserWidgets();
                                GameUser user = GameUser.this;

                                // A cardBack of 0 or more is still the old preset index. This
                                // block works out the chosen front, back and background presets,
                                // stores cardBack as -1 so it runs only once, maps some presets to
                                // the new preset keys, and fetches upgrade.json to restore
                                // downloadable equivalents.
                                int undoCount = GameOptions.getInstance().cardBack;
                                if ( GameOptions.getInstance().cardBack >= 0 ) {
                                    GameOptions opt = GameOptions.getInstance();
                                    SharedPreferences preferences = MyHelpers.getPrefs();
                                    //自動ダークモードで設定画面を未確認ならダークテーマ扱いしない
                                    boolean darkTheme;
                                    // Auto dark mode users who have not yet seen the settings page
                                    // ("app.dap") are treated as using the light theme.
                                    if ( opt.darkMode == false && opt.darkModeAuto && opt.darkThemeActive && preferences.getBoolean( "app.dap", false ) == false ) darkTheme = false;
                                    else darkTheme = opt.darkThemeActive;

                                    int darkTheme99;
                                    // The dark-theme values are read one lower, and 0 becomes -1;
                                    // for example cardDark 3 gives 2.
                                    if ( darkTheme ) {
                                        darkTheme99 = opt.cardDark;
                                        if ( darkTheme99 > 0 ) darkTheme99--;
                                        else darkTheme99 = -1;
                                    } else darkTheme99 = opt.card;

                                    int backcardCount;
                                    if ( darkTheme ) {
                                        backcardCount = opt.cardBackDark;
                                        if ( backcardCount > 0 ) backcardCount--;
                                        else backcardCount = -1;
                                    } else backcardCount = opt.cardBack;

                                    int backgroundCount;
                                    if ( darkTheme ) {
                                        backgroundCount = opt.presetBackImageDark;
                                        if ( backgroundCount > 0 ) backgroundCount--;
                                        else backgroundCount = -1;
                                    } else backgroundCount = opt.presetBackImage;

                                    String.format( "no=%d,%d,%d", darkTheme99, backcardCount, backgroundCount );

                                    GameOptions.getInstance().cardBack = -1;
                                    PreferenceManager.getDefaultSharedPreferences( MyHelpers.getAppContext() ).edit()
                                            .putInt( "options_card_back", -1 )
                                            .commit();
                                    // Front 2 becomes ps_cf_3, back 7 becomes ps_cb_7 and
                                    // background 7 becomes ps_bg_8; a value of 99 points to the
                                    // built-in card99, card_back_99 and pre_bg_99 files.
                                    if ( darkTheme99 == 2 ) opt.setCardFrontFor( "ps_cf_3", opt.darkThemeActive );
                                    if ( backcardCount == 7 ) opt.setCardBackFor( "ps_cb_7", -1, opt.darkThemeActive );
                                    if ( backgroundCount == 7 ) opt.setBackground( "ps_bg_8", opt.getBgColor(), -1, -1 );
                                    if ( darkTheme99 == 99 ) opt.setCardFrontFor( "card99.txt", false );
                                    if ( backcardCount == 99 ) opt.setCardBackFor( new StringBuilder("")
                                            .append( String.format( Locale.US, "card_back_%d.png", 99 ) ).toString(), -1, false );
                                    if ( backgroundCount == 99 ) opt.setBackgroundFor( new StringBuilder("")
                                            .append( String.format( Locale.US, "pre_bg_%d.jpg", 99 ) ).toString(), opt.getBgColor(), -1, -1, false );

									// The spinner is shown only if this screen has one, and
									// spinnerShown tells the listener whether it must hide it.
									View spinner = MyHelpers.currentActivity.findViewById( R.id.spinner );
									boolean spinnerShown = spinner != null ? true : false;
									if ( spinnerShown ) spinner.setVisibility( View.VISIBLE );
									// The credentials are set on the shared AWapiConfig.
									// RestoreItemsListener clears them when a response arrives.
									AWapiRequestDownloader requestJson = new AWapiRequestDownloader();
									AWapiConfig.basicAuthUser = "YOUR_AUTH_USER";
									AWapiConfig.basicAuthPasswd = "YOUR_AUTH_PASSWORD";
                                    Runnable callback = new PostResetRunnable( user );
									HashMap<String,String> params = new HashMap<>();
									String url = Constant.Gallery.getImageBaseUrl() + "contents/upgrade.json?ddd=" + System.currentTimeMillis();
									requestJson.requestJson( url, params, new RestoreItemsListener( user, callback, darkTheme99, backcardCount, backgroundCount, darkTheme, spinnerShown ) );
								}

								// Cleared right away, while the restore request may still be
								// pending, so fetchAppData below is not blocked.
								GameUser.this.refreshing = false;
								HashMap<String,PlayInformation3.PlayInfoItem> saved = PlayInformation3.getPlayInfoMap();
								for ( String key1:saved.keySet() ) {
									PlayInformation3.PlayInfoItem playInfoItem = saved.get(key1);
									String msg = String.format(Locale.US, "pItem key %s gameid %s count %d", key1, playInfoItem.gameId, playInfoItem.countClear );

									// Milestones are scanned from the highest down and the loop
									// breaks at the first reached, so each game logs only its
									// highest milestone.
									for (int i = Constant.milestones.length - 1; i >= 0; i-- ) {
										if ( playInfoItem.countClear >= Constant.milestones[i] ) {
											msg = String.format(Locale.US, "sendFIREventName %s gameid %s count %d",
                                                    Constant.imageNamePatterns[i], playInfoItem.gameId, playInfoItem.countClear );
											//共通のイベント名を送信し、チャートでイベント比較をしやすくする
											MyHelpers.logFirebaseEventWithParams( "Rank_GameWin", "param", String.format( Constant.imageNamePatterns[i], playInfoItem.gameId ) );
											break;
										}
									}
								}
								MyHelpers.logFirebaseEvent( "Rank_V1_B" );
                                GameUser.this.fetchAppData(true);
							}
						});
					}
				});
			}
		});
	}


	/**
	 * Rebuilds items from the presets and re-adds every old non-preset item marked "r", which
	 * hides it from getItemsByType, then saves. If any item was marked, the corrupted-items alert
	 * is shown and fetchAppData runs after it is closed; on the splash screen the alert is only
	 * queued in TopActivity.pendingAlertIds and no fetch starts here.
	 */
	public void reloadItems() {
		String json;
		ArrayList<MyListItem> oldItems = items;
		boolean deletedMessageRequired = false;

		items = new ArrayList<>();
		resetDefaultItems();

		for ( MyListItem item:oldItems ) {
			// Each old item must have a "k"; preset keys start with "ps_" and are already restored
			// by resetDefaultItems.
			if ( item.lookup("k" ).startsWith( "ps_" ) ) continue;
			item.put( "r", "r");
			items.add( item );
			deletedMessageRequired = true;
		}

		json = MyHelpers.toJsonObject( items ).toString();
		MyHelpers.getPrefs().edit().putString( "di.all", json ).commit();

		if ( acoin > 0 ) firstLaunch = false;

		if ( MyHelpers.currentActivity instanceof TopActivity) {
			TopActivity activity = (TopActivity)MyHelpers.currentActivity;
			activity.refreshLayout( activity.getResources().getConfiguration().orientation );
		}

		if( deletedMessageRequired ){
            Activity currentActivity = MyHelpers.currentActivity;
            if ( currentActivity instanceof SplashActivity) {
				TopActivity.pendingAlertIds = new int[]{R.string.confirm_title, R.string.corrupted_itemsmessage_reload};
            }
            else MyHelpers.showAlertWithCallback(
                    currentActivity.getString( R.string.confirm_title)
                    , MyHelpers.currentActivity.getString( R.string.corrupted_itemsmessage_reload )
                    , new Runnable() {
                        @Override
                        public void run        () {
                            GameUser.this.fetchAppData(true);
                        }
                    } );
        }
		else fetchAppData(true);
	}

	public void updateCoinText( ViewGroup window ) {
		if ( window == null ) return;
		TextView text = (TextView)window.findViewById( R.id.text_num_of_coins );
		if ( text == null ) return;
		// Shows ocoin, not acoin.
		text.setText( String.format( "%d", ocoin ) );
	}

	/**
	 * Full gauge width, read from the first layout seen; later calls scale from it because
	 * params.width is overwritten each time.
	 */
	static int barFullWidth;
	public void updateRankView( ViewGroup rootView, boolean applyTint ) {
		if ( rootView == null ) return;
		long numOfCoins = acoin;
		Constant.RankItem rankItem = getCurrentRank();

		ImageView icon = (ImageView)rootView.findViewById( R.id.rank_image );
		ImageView frame = (ImageView)rootView.findViewById( R.id.rank_frame );
		icon.setImageResource( rankItem.iconRes );
		if ( rankItem.frameRes == 0 ) frame.setVisibility(View.GONE);
		else {
			frame.setImageResource( rankItem.frameRes );
			frame.setVisibility(View.VISIBLE);
		}
		ViewGroup bar = (ViewGroup)rootView.findViewById( R.id.rank_gauge );
		TextView percent = (TextView)rootView.findViewById( R.id.rank_progress_world2 );

		// The last rank has no next step, so the gauge, percentage and bottom frame are hidden.
		if ( rankItem.index < Constant.rankItems.length - 1 ) {
			Constant.RankItem nextItem = Constant.rankItems[rankItem.index + 1];
			// Progress within the next rank; for example pointsBefore 100, next points 50 and
			// acoin 120 give 40%.
			float progress = (float)( numOfCoins - Constant.pointsBefore(nextItem) ) / nextItem.points * 100;
			percent.setText( String.format( "%d%%", (int)progress ) );
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)bar.getLayoutParams();
			if ( barFullWidth == 0 ) barFullWidth = params.width;
			params.width = (int)( barFullWidth * progress / 100 );
			bar.setLayoutParams(params);
			// When asked, the gauge's first child is tinted with the campaign's
			// "color_top_btn_play_bg" colour if one is set.
			if (applyTint) {
				HashMap<String, String> map = TopActivity.activeCampaignColors;
				if (map != null) {
					String strK = map.get("color_top_btn_play_bg");
					if (strK != null) {
						int color = MyHelpers.parseColorWithAlpha(strK, 1.0f);
						ImageView playImage = (ImageView)bar.getChildAt(0);
						playImage.setImageTintList(ColorStateList.valueOf(color));
					}
				}
			}
		}
		else {
			rootView.findViewById( R.id.rank_frame_bottom ).setVisibility(View.INVISIBLE);
			bar.setVisibility( View.INVISIBLE);
			percent.setVisibility( View.INVISIBLE);
		}
	}

    /**
     * Returns the first item whose "k" equals key, or null; key must be non-null.
     */
    public MyListItem findItemByKey( String key ) {
        for ( MyListItem item:items ) {
            if ( key.equals( item.lookup( "k") ) ) {
                return item;
            }
        }
        return null;
    }

	//nullの場合全候補
	public ArrayList<MyListItem> getItemsByType( String type ){
		ArrayList<MyListItem> result = new ArrayList<>();
		for ( MyListItem item:items ) {
			if ( ( type == null || item.lookup("t").equals( type ) ) && ( item.lookup( "r") == null || "a".equals( item.lookup( "r") ) ) ) {
				result.add( item );
			}
			if ( "set".equals( item.lookup("t" ) ) ) {
				String msg = "set=" + item;
			}

			//setに含まれるアイテムも単体として返す
			if ( "set".equals( item.lookup("t" ) ) && "1".equals( item.lookup("o" ) )
					&& "set".equals(type) == false
					&& ( item.lookup( "r") == null || "a".equals( item.lookup( "r") ) ) ) {
				MyListItem item0 = new MyListItem();
				item0.put( "setk", item.lookup( "k" ) );
				item0.put( "l", item.lookup( "l" ) );
				if ( "cf".equals( type ) ) {
					item0.put( "t", "cf" );
					item0.put( "k", item.lookup( "cfk" ) );
					item0.put( "f", MyHelpers.splitPathAndName( item.lookup( "cff" ) )[1] );
					item0.put( "th", MyHelpers.splitPathAndName( item.lookup( "cfth" ) )[1] );
				}
				else if ( "cb".equals( type ) ) {
					item0.put( "t", "cb" );
					item0.put( "k", item.lookup( "cbk" ) );
					item0.put( "th", MyHelpers.splitPathAndName( item.lookup( "cbth" ) )[1] );
				}
				else if ( "bg".equals( type ) ) {
					item0.put( "t", "bg" );
					item0.put( "k", item.lookup( "bgk" ) );
					item0.put( "th", MyHelpers.splitPathAndName( item.lookup( "bgth" ) )[1] );
					item0.put( "co", item.lookup( "co" ) );
				}
				result.add( item0 );
			}
		}
		return result;
	}

	/**
	 * Sums the points of the ranks in order and keeps the last one whose running total is at most
	 * acoin; for example points 0, 100 and 200 give totals 0, 100 and 300, so acoin 150 gives
	 * index 1. Rank 0 is returned when none is reached. It writes each reached index into the
	 * shared RankItem objects.
	 */
	public Constant.RankItem getCurrentRank(){
		Constant.RankItem result = Constant.rankItems[0];
		result.index = 0;//ランク番号
		int index = -1;
		long sum_ = 0;
		for ( Constant.RankItem item:Constant.rankItems ) {
			index++;
			sum_ += item.points;
			if ( sum_ <= acoin) {
				item.index = index;
				result = item;
			}
		}
		return result;
	}

	/**
	 * Drops the top screen's downloaded campaign (its images, key and colours), so the top screen
	 * loads the campaign again.
	 */
	public void clearCampaign() {
		Context context = MyHelpers.getAppContext();
		for ( String name:new String[]{ "top_bg_l.png", "top_bg.png" } ) {
			new File( context.getFilesDir(), name ).delete();
		}
		context.getSharedPreferences( "campaign_settings", 0 ).edit()
				.remove( "campaignKey2" )
				.remove( "campaign_colors" )
				.commit();
	}

	/**
	 * Asks the ranking server for the user's profile. The listener gets the reply's JSON, which
	 * holds nickname, country_name, gender and image_url.
	 */
	public void requestProfile( String userId, AWapiOnRequestResultListener<JSONObject> listener ) {
		HashMap<String,String> params = new HashMap<>();
		params.put( "app_id", "4" );
		params.put( "user_id", userId );
		rankingRequester().requestJson( "ranking/@profile/", params, listener );
	}

	/**
	 * Saves the profile on the ranking server. gender is 1-based text; the listener gets true when
	 * the reply's "ret" is 0.
	 */
	public void updateProfile( String userId, String nickname, String countryName, String gender, boolean resetImage, AWapiOnRequestResultListener<Boolean> listener ) {
		HashMap<String,String> params = new HashMap<>();
		params.put( "app_id", "4" );
		params.put( "user_id", userId );
		params.put( "nickname", nickname );
		params.put( "country_name", countryName );
		params.put( "gender", gender );
		params.put( "reset_image", resetImage ? "1" : "0" );
		rankingRequester().requestBoolean( "ranking/@update_profile/", params, "ret", listener );
	}

	/**
	 * Builds a fresh requester for each call, carrying the ranking base URL and auth values.
	 */
	private static AWapiRequestDownloader rankingRequester() {
		HashMap<String,String> baseVals = new HashMap<>();
		baseVals.put( "BASE_URL", Constant.Ranking.getBaseUrl() + "rest/wapi/" );
		baseVals.put( "BASIC_AUTH_USER", "YOUR_BASIC_AUTH_USER" );
		baseVals.put( "BASIC_AUTH_PASSWD", "YOUR_BASIC_AUTH_PASSWORD" );
		return new AWapiRequestDownloader( baseVals );
	}

	/**
	 * Persists only the seven presets, because resetDefaultItems clears items first; any
	 * downloaded items in memory are not saved.
	 */
	public void saveItems() {
		resetDefaultItems();
		String json = MyHelpers.toJsonObject(items).toString();
		MyHelpers.getPrefs().edit().putString( "di.all", json ).commit();
	}

	/**
	 * Compares yyyy/MM/dd strings, which order like dates because every field has a fixed width;
	 * both ends are inclusive. b must be set whenever a is.
	 */
	public boolean isFreeEventActive() {
		if ( dcFree.a == null ) return false;

		Date now = new Date();
		String date = MyHelpers.formatDate(new Date(), "yyyy/MM/dd" );

		if ( dcFree.a.compareTo(date) <= 0 && date.compareTo( dcFree.b ) <= 0 ) {
			return true;
		}
		else return false;
	}

	/**
	 * True when some set with the same "cfk" is not marked "r"; the target itself counts unless it
	 * is already marked or removed.
	 */
	public boolean isCfUsedBySet( MyListItem targetItem ) {
        String cfk = targetItem.lookup( "cfk" );
        for ( MyListItem item:items ) {
            if ( "set".equals( item.lookup( "t" ) )
                    && cfk.equals( item.lookup( "cfk" ) ) && "r".equals( item.lookup("r")) == false ) {

                return true;
            }
        }
        return false;
    }

    /**
     * Copies the URLs into pendingDownloads, wraps callback in ChainedRestoreCallback as
     * pendingCallback, and starts the first URL. An empty list throws IndexOutOfBoundsException
     * from remove(0).
     */
    public void startDownloads( ArrayList<String> imageUrlList, final MyHelpers.RunnableArgs callback ) {
        pendingDownloads = new ArrayList<>();
        pendingDownloads.addAll( imageUrlList );
        pendingCallback = new ChainedRestoreCallback( this, callback );

        String url = pendingDownloads.remove(0);
	    GalleryActivity.handleExchangeUrl( url, false, false );
    }

    /**
     * Hides the gallery progress, then on failure reports to pendingCallback or shows the
     * download-error alert. On success it stores the item, replacing any with the same key, and
     * for a set drops the standalone items whose keys match its parts. It then saves "di.all",
     * logs Gallery_DL only for new keys, shows a toast for manual downloads without a pending
     * callback, notifies the gallery, and reports success to pendingCallback.
     */
    void onFinishDownload(boolean succ, String type, String path, String url, HashMap<String, String> userInfo, boolean manual) {
        String.format( Locale.US, "onFinishDownload success? %b", succ );
        Activity currentActivity = MyHelpers.currentActivity;
        if ( currentActivity == null ) return;
        if( currentActivity instanceof GalleryActivity) {
	        final GalleryActivity host = ((GalleryActivity) currentActivity);
	        host.runOnUiThread( new GalleryProgressRunnable( host, false ) );
        }

        // "n" is the display name shown in the finish toast.
        String saveName = userInfo.get("n");
        if( succ == false ) {
            if ( pendingCallback != null ) {
                pendingCallback.onResult( false, null );
                return;
            }
            else {
                AppBean.playSoundEffect( "se_ok_s" );
                MyHelpers.showAlert( currentActivity.getString( R.string.download_error_title ), currentActivity.getString( R.string.download_error_message ) );
                return;
            }
        }

        MyListItem savedItem = new MyListItem();
        savedItem.put( "t", type );
        savedItem.put( "k", path );
        if ( url != null ) {
            // "f" keeps only the last segment of the remote path, which is the local name of the
            // card files.
            savedItem.put("f", MyHelpers.splitPathAndName(url)[1]);
        }

        if ( "set".equals(type) ) {
            savedItem.putAll( userInfo );
            // Loops over a copy so removing from items does not disturb the loop.
            ArrayList<MyListItem> copy = new ArrayList<>();
            copy.addAll(items);
            for ( MyListItem item:copy ) {
                String key = item.lookup( "k");
                if ( savedItem.lookup( "cfk").equals(key) || savedItem.lookup( "cbk").equals(key) || savedItem.lookup( "bgk").equals(key) ) {
                    items.remove(item);
                }
            }
        }
        else if ( userInfo.containsKey( "co" ) ) {
            savedItem.put("co", userInfo.get("co"));
        }
        int i = -1;
        boolean changed = false;
        for ( MyListItem item:items ) {
            i++;
            if ( path.equals(item.lookup( "k" ) ) ) {
                changed = true;
                // Removing by position and breaking at once means the loop never continues over
                // the changed list.
                items.remove(i);
                break;
            }
        }
        items.add( savedItem );
        String json = MyHelpers.toJsonObject(items).toString();
        MyHelpers.getPrefs().edit().putString( "di.all", json ).commit();

        if( changed == false ) {
            MyHelpers.logFirebaseEventWithParams( "Gallery_DL", "product_key", path );
        }
        if ( pendingCallback == null && manual ) MyHelpers.showToast( currentActivity.getString( R.string.download_finished_message ), String.format( "\n%s\n%s", saveName, getTypeName(type) ) );

        if( MyHelpers.currentActivity instanceof GalleryActivity) {
            ((GalleryActivity) MyHelpers.currentActivity).onDownloadedItem();
        }
        if ( pendingCallback != null ) {
            pendingCallback.onResult(true, null );
        }
    }

	/**
	 * Cancels the earlier notifications in the range 0 to 50, then schedules one per message with
	 * id i + 1. The text comes from "ja" when the default locale is exactly ja_JP and from "en"
	 * otherwise, and empty texts are skipped. "dc" messages are skipped when dc notifications are
	 * off. afterHour takes priority; otherwise afterDay with "time" sets the fire date, and a
	 * message with neither fires with delay 0.
	 */
	public void scheduleNotifications(){
		if ( MyHelpers.currentActivity == null ) return;
		MyLocalNotification.cancelRange( 0, 50 );

		if ( unusedMessages == null ) return;
		boolean dcIsNotifiable = GameOptions.getInstance().dcNotification;
		// Compares whole locale strings, so a plain "ja" locale without a country uses the English
		// text.
		boolean useJaMessage = Locale.JAPAN.toString().equals( Locale.getDefault().toString() );
		JSONObject msgJsonObj;
		int i;
		double afterHour;
		double afterDay;
		final Date now = new Date();
		int length = unusedMessages.length();
		for ( i = 0; i < length; i++ ) {
			try {
				msgJsonObj = unusedMessages.getJSONObject( i );

				afterHour = 0;
				if ( msgJsonObj.has("afterHour")) {
					afterHour = ( msgJsonObj.getDouble("afterHour" ) );
				}

				afterDay = -1;
				if ( msgJsonObj.has("afterDay")) {
					afterDay = msgJsonObj.getDouble("afterDay" );
				}

                String time = null;
                if ( msgJsonObj.has("time")) {
                    time = msgJsonObj.getString("time");
                }


				String params = null;
				if ( msgJsonObj.has("params")) {
					params = msgJsonObj.getString("params");
				}
				int badge = 0;
				if ( msgJsonObj.has("badge") ) badge = (int)msgJsonObj.getDouble("badge");
				if ( dcIsNotifiable == false && "dc".equals( params ) ) continue;

				String msg = "";
				String key = useJaMessage ? "ja" : "en";
				if ( msgJsonObj.has( key )) {
					msg = msgJsonObj.getString( key );

				}
				if ( msg.length() == 0 ) continue;

				double delay = 0;
				if ( afterHour > 0 ) {
					String.format( "afterHour=%f,msg=%s", afterHour, msg );
					// Hours become seconds; for example 1.5 gives 5400.
					delay = afterHour * 60 * 60;//秒
				}
				else if ( afterDay >= 0 ) {
					Date fireDate = MyHelpers.computeDateAtTime( now, (int)afterDay, time );
					// Fire dates already past are skipped rather than scheduled.
					if ( fireDate.getTime() <= now.getTime() ) {
                        String.format("ignore afterDay %f,%s,%f時間後,msg=%s", afterDay, time, 0.0, msg );
                        continue;
					}
					else if ( afterDay == 0 && DailyChallengeActivity.wasPlayedToday() ) {
						String.format("ignore afterDay dc %f,%s,%f時間後,msg=%s", afterDay, time, 0.0, msg );
						continue;
                    }

					// Integer millisecond division gives whole seconds.
					delay = ( fireDate.getTime() - now.getTime() ) / 1000;

                    String.format("afterDay %f,%s,%f時間後,msg=%s", afterDay, time, delay/60.0/60.0, msg);
				}
				MyLocalNotification.schedule( delay, i+1, msg, badge );
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


    /**
     * Restores every persisted field: auto-alignment (skipped on the first run), notification
     * counts and messages, ad timings, free-event strings, items (presets written when none are
     * stored), coins and the coin-guide flag.
     */
    public void loadFromPreferences(){
		SharedPreferences pref = MyHelpers.getPrefs();
		if ( GameOptions.getInstance().firstRun == false ) autoAlignmentMoved = pref.getBoolean( "first.autoAlignmentMoved", false );

		String plist = pref.getString( "nm.ccp", null );
		ArrayList<Integer> result = new ArrayList<>();
		// A non-numeric entry ends parsing and keeps the values before it; for example "3,x,5"
		// gives [3].
		if ( plist != null && plist.length() != 0 ) {
			String[] arr = plist.split(",");
			try {
				for ( String s:arr ) {
					result.add( Integer.valueOf( s ) );
				}
			}
			catch ( NumberFormatException e ) {
			}
		}
		notificationClearCounts = result;

		new StringBuilder("load clearCountForNotificationPopupList=").append( notificationClearCounts ).toString();



		String unuse = pref.getString( "nm.unuse", null );
		if( unuse != null ) {
			try {
				unusedMessages = new JSONArray(unuse);
			} catch ( JSONException e ) {
				e.printStackTrace();
			}
		}
		new StringBuilder("load ununseMessages=").append(unusedMessages).toString();

		interstitialAdFirstSec = pref.getLong( "interstitialAdFirstSec", 0 );
		interstitialAdSec = pref.getLong( "interstitialAdSec", 0 );

		// dcFree is filled only when at least 6 strings were stored. A null stored by AppDataListener
		// reads back as JSONObject.NULL, whose cast throws, so all six stay null.
		String[] values;
		String value0 = pref.getString( "xapp.dcf", null );
		if ( value0 == null ) values = new String[0];
		else {
			try {
				JSONArray jsonArray = new JSONArray( value0 );
				int length0 = jsonArray.length();
				values = new String[length0];
				for ( int i = 0; i < length0; i++ ) {
					values[i] = (String)jsonArray.get( i );
				}
			}
			catch ( JSONException e ) {
				values = new String[0];
			} catch ( ClassCastException e ) {
				values = new String[0];
			}
		}
		if ( values.length >= 6 ) {
			dcFree.a = values[0];
			dcFree.b = values[1];
			dcFree.c = values[2];
			dcFree.d = values[3];
			dcFree.e = values[4];
			dcFree.f = values[5];
		}



		String jsonStr = pref.getString( "di.all", null );
		if ( jsonStr != null ) {
			items.clear();
			MyHelpers.parseItemList( jsonStr, items );
		}
		// No stored or parsable items writes the presets through saveItems.
		if ( items.size() == 0 ) {
			saveItems();
		}

		// Coins stored as int make getLong throw ClassCastException, so they are read again as
		// int.
		try {
			ocoin = pref.getLong( "app.ocoin", 0 );
			acoin = pref.getLong( "app.acoin", 0 );
		}
		catch( ClassCastException e ) {//int で保存されていた場合
			ocoin = pref.getInt( "app.ocoin", 0 );
			acoin = pref.getInt( "app.acoin", 0 );
		}
		coinGuideShown = pref.getBoolean( "app.gac", false );
  }

  /**
   * Marks the first item with this key as "r", saves, and deletes its files. Marking comes first,
   * so isCfUsedBySet does not count this set when deciding which card files to keep.
   */
  public void markItemDismissed( String imageId ) {
	  for ( MyListItem item:items ) {
	  	if ( imageId.equals(item.lookup("k") ) == false ) continue;

		  item.put( "r", "r" );
		  String json =MyHelpers.toJsonObject(items).toString();
		  MyHelpers.getPrefs().edit().putString( "di.all", json ).commit();
		  deleteItemFiles(item);
		  break;
	  }
  }

	public MyListItem removeExpiredItems() {
		MyListItem result = null;

		Calendar now = Calendar.getInstance();

		// yyyy/MM/dd with zero padding, so it compares as a string against the "l" limit dates.
		String todar = String.format(Locale.US,
				"%04d/%02d/%02d"
				, now.get( Calendar.YEAR ), now.get( Calendar.MONTH ) + 1, now.get( Calendar.DATE ) );

		ArrayList<MyListItem> expiredItems = new ArrayList<>();
		for ( MyListItem item:items ) {
			String limitDate = item.lookup( "l" );
			if ( limitDate == null ) continue;

			// A limit before today expires the item, while a limit equal to today keeps it for the
			// day.
			if ( limitDate.compareTo( todar ) < 0 ) expiredItems.add( item );
		}

		// Expired items are collected first and removed afterwards, so items is not changed during
		// the scan; the last one removed is returned, or null when none expired.
		for ( MyListItem item:expiredItems ) {
			result = item;
			items.remove( item );
			deleteItemFiles(item);
		}

		if( expiredItems.size() > 0 ) {
			String json = MyHelpers.toJsonObject(items).toString();
			MyHelpers.getPrefs().edit().putString( "di.all", json ).commit();
		}
		return result;
	}

}
