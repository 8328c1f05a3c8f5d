/*
 * Receives the reply to a JSON request: a status other than 200 ends handling at once, otherwise
 * the reply is walked down to its nested user object; errors arrive through onError with an error
 * code and a status code.
 */
package jp.co.ixvomex.solitaire.common;

import android.os.Handler;

import java.util.Locale;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoListener implements AWapiOnRequestResultListener<JSONObject> {
	@Override
	public void onResponse( int status_code, JSONObject result ) {
		String.format( Locale.US, "OK st=%d,res=%s", status_code, result.toString() );
		if ( status_code != 200 ) {
			throw null;
		}
		Handler handler = MyHelpers.handler;

		//"user/User" の階層をたどる
		JSONObject userInfo = result;
		// Walks result down "user" and then "User". A missing level leaves userInfo null.
		String[] pathParts = "user/User".split("/");
		for ( String part:pathParts ) {
			try {
				userInfo = userInfo.getJSONObject( part );
				if ( userInfo != null ) continue;
			}
			catch ( JSONException e ) {
				// getJSONObject throws when the key is absent or not an object, so control falls
				// through to the null-and-break below.
				e.printStackTrace();
			}
			userInfo = null;
			break;
		}
		// An object with no keys counts the same as a missing one.
		if ( userInfo != null && userInfo.length() > 0 ) {
			throw null;
		}
		throw null;
	}

	@Override
	public void onError( int error_code, int status_code ) {
		String.format( Locale.US, "error st=%d,res=%d", error_code, status_code );
		throw null;
	}
}
