/*
 * Handles the app-data JSON reply that GameUser.fetchAppData requests. On status 200 it copies the
 * notification clear counts, the unused-message list, the interstitial timings and the optional
 * "dc"/"free" block into the shared GameUser, and hands the whole reply to WebAlert. It then
 * writes the same values to preferences and reschedules local notifications. A missing required
 * key throws JSONException, which is printed and ends the handler, so nothing after that point is
 * saved or scheduled. Errors and non-200 statuses leave the user unchanged.
 */
package jp.co.ixvomex.solitaire.common;

import android.content.SharedPreferences;

import java.util.Locale;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.webalert.WebAlert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppDataListener implements AWapiOnRequestResultListener<JSONObject> {
	final GameUser user;
	AppDataListener(GameUser user) {
		this.user = user;
	}

  @Override
  public void onResponse( int status_code, JSONObject result ) {
  	String.format( Locale.US, "OK st=%d,res=%s", status_code, result.toString() );
		// Only a 200 reply is applied; any other status returns without touching the user or
		// preferences.
		if ( status_code == 200 ) {
			try {
				JSONObject notif = result.getJSONObject("notification");
				String msg = "notif=" + notif;
				JSONArray unuses = notif.getJSONArray("unuseMessages");//表示しないメッセージ
				JSONArray ccp = notif.getJSONArray("clearCountForNotificationPopup");//表示パターン。クリア回数

				JSONObject adResult = result.getJSONObject("ad");
				user.interstitialAdFirstSec = adResult.getLong("interstitialAdFirstSec");
				user.interstitialAdSec = adResult.getLong("interstitialAdSec");

				int length;
				String unusesMsg = "unuse=" + unuses;
				String ccpMsg = "clearCountForNotificationPopupList=" + ccp;

				long th1 = user.interstitialAdFirstSec;
				long th2 = user.interstitialAdSec;
				length = ccp.length();
				// The list is cleared and refilled, so the server's array replaces the old counts;
				// for example [3,10] leaves exactly those two entries.
				user.notificationClearCounts.clear();
				for (int i = 0; i < length; i++ ) {
					int amount = ccp.getInt(i);
					user.notificationClearCounts.add(Integer.valueOf(amount));
				}

				//リスト置換
				user.unusedMessages = unuses;

				//dc記事
				if ( result.has( "dc" ) ) {
					JSONObject dc = result.getJSONObject( "dc" );
					if ( dc.has("free") ) {
						JSONObject free = dc.getJSONObject( "free" );
						user.dcFree.a = free.getString( "start" );
						user.dcFree.b = free.getString( "end" );
						user.dcFree.c = free.getString( "msg1_ja" );
						user.dcFree.d = free.getString( "msg2_ja" );
						user.dcFree.e = free.getString( "msg1_en" );
						user.dcFree.f = free.getString( "msg2_en" );

						// An empty start date sets a to null, which isFreeEventActive reads as no
						// event. Otherwise dashes become slashes so both dates compare as strings
						// against the yyyy/MM/dd text that isFreeEventActive builds.
						if ( user.dcFree.a != null && user.dcFree.a.length() > 0 ) {
							user.dcFree.a = user.dcFree.a.replace( "-", "/" );
							user.dcFree.b = user.dcFree.b.replace( "-", "/" );
						}
						else user.dcFree.a = null;
					}
				}

				WebAlert.setAppData( result );

				SharedPreferences.Editor edit = MyHelpers.getPrefs().edit();
				edit.putString( "nm.ccp", MyHelpers.joinIntegers( user.notificationClearCounts ) );
				edit.putString( "nm.unuse", unuses.toString() );
				edit.putLong( "interstitialAdFirstSec", user.interstitialAdFirstSec );
				edit.putLong( "interstitialAdSec", user.interstitialAdSec );
				// The order a..f matters, because loadFromPreferences reads the stored array back
				// by position and fills dcFree only when at least six entries are present.
				String[] dcfArray = new String[]{user.dcFree.a, user.dcFree.b, user.dcFree.c, user.dcFree.d, user.dcFree.e, user.dcFree.f};
				JSONArray dcArray = new JSONArray();
				for ( String s:dcfArray ) {
				    dcArray.put( s );
				}
				edit.putString( "xapp.dcf", dcArray.toString() );
				// commit writes synchronously, so the preferences are up to date before
				// scheduleNotifications reads the unusedMessages set above.
				edit.commit();

				user.scheduleNotifications();
			}
			catch ( JSONException e ) {
				e.printStackTrace();
			}
		}
	}

  @Override
  public void onError( int error_code, int status_code ) {
  	String.format( Locale.US, "error st=%d,res=%d", error_code, status_code );
  }
}
