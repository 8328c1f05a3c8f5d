/*
 * Handles the upgrade.json reply requested by showStartupPopups. It clears the shared basic-auth
 * values, then looks up the entries keyed by 1-based index in cf_items, cb_items and bg_items and
 * queues each found entry's "params" URL in user.pendingDownloads. When any are queued,
 * RestoreFinishCallback becomes GameUser.pendingCallback and the first URL starts through
 * GalleryActivity.handleExchangeUrl. On a request error or bad JSON the callback runs at once.
 */
package jp.co.ixvomex.solitaire.common;

import java.util.ArrayList;

import jp.co.ixvomex.awapi.AWapiConfig;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.solitaire.activities.GalleryActivity;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.json.JSONException;
import org.json.JSONObject;

class RestoreItemsListener implements AWapiOnRequestResultListener<JSONObject> {
	final GameUser user;
	final Runnable callback;
	final int cfIndex;
	final int cbIndex;
	final int bgIndex;
	final boolean darkTheme;
	final boolean spinnerShown;
	/**
	 * darkTheme is the caller's dark-theme flag, and spinnerShown tells whether it showed the spinner.
	 */
	RestoreItemsListener( GameUser user, Runnable callback, int cfIndex, int cbIndex, int bgIndex, boolean darkTheme, boolean spinnerShown ) {
		this.user = user;
		this.callback = callback;
		this.cfIndex = cfIndex;
		this.cbIndex = cbIndex;
		this.bgIndex = bgIndex;
		this.darkTheme = darkTheme;
		this.spinnerShown = spinnerShown;
	}

  @Override
  public void onError( int error_code, int status_code ) {
  	callback.run();
  }

	@Override
	public void onResponse( int status_code, JSONObject response ) {
		response.toString();
		// Cleared before parsing, so requests made after this one do not carry these credentials.
		AWapiConfig.basicAuthUser = null;
		AWapiConfig.basicAuthPasswd = null;
		try {
			JSONObject items = response.getJSONObject("cf_items");
			user.pendingDownloads = new ArrayList<>();
			items.toString();

			// The server keys are 1-based; for example cfIndex 2 looks up "3", and the -1 meaning
			// none looks up "0".
			String key = String.format( "%d", 1 + cfIndex );
			boolean hasCard = items.has(key);
			if ( hasCard ) {
				String url = items.getJSONObject(key).getString("params");
				user.pendingDownloads.add(url);
			}

			items = response.getJSONObject("cb_items");
			key = String.format( "%d", 1 + cbIndex );
			boolean hasBack = items.has(key);
			if ( hasBack ) {
				String url = items.getJSONObject(key).getString("params");
				user.pendingDownloads.add(url);
			}

			items = response.getJSONObject("bg_items");
			key = String.format( "%d", 1 + bgIndex );
			boolean hasBg = items.has(key);
			if ( hasBg ) {
				String url = items.getJSONObject(key).getString("params");
				user.pendingDownloads.add(url);
			}

			// Order of queueing is card face, back, background. With nothing found, only the
			// spinner is hidden and callback is not run here.
			if ( user.pendingDownloads.size() > 0 ) {
				GameUser.pendingCallback = new RestoreFinishCallback( this, callback, hasCard, darkTheme, hasBack, hasBg, spinnerShown );
				GalleryActivity.handleExchangeUrl( user.pendingDownloads.remove(0), false, false );
			}
			else if ( spinnerShown ) {
				MyHelpers.currentActivity.runOnUiThread(HideSpinnerTask.instance);
			}
		}
		catch ( JSONException e ) {
			String msg = "JSONException= " + e;
			e.printStackTrace();
			if ( spinnerShown ) {
				MyHelpers.currentActivity.runOnUiThread(HideSpinnerTask.instance);
			}
			callback.run();
		}

	}

}
