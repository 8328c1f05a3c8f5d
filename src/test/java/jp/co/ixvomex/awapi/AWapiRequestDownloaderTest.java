package jp.co.ixvomex.awapi;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.server.AppServers;

@RunWith(RobolectricTestRunner.class)
public class AWapiRequestDownloaderTest {
	@Test
	public void theDailyAppDataArrivesOverHttps() {
		AppServers.start();
		final JSONObject[] appData = new JSONObject[1];
		final int[] status = {0};
		// As GameUser.fetchAppData asks for it, but waiting for the answer.
		AWapiRequestDownloader downloader = new AWapiRequestDownloader(new HashMap<String, String>());
		downloader.synchronous = true;
		downloader.requestJson("https://contents.example/common_contents/solitairev/app_data/solitairevAnd.json",
				new HashMap<String, String>(), new AWapiOnRequestResultListener<JSONObject>() {
					@Override
					public void onResponse(int statusCode, JSONObject result) {
						status[0] = statusCode;
						appData[0] = result;
					}

					@Override
					public void onError(int errorCode, int statusCode) {
						status[0] = statusCode;
					}
				});
		assertEquals(200, status[0]);
		assertEquals(180, appData[0].optJSONObject("ad").optLong("interstitialAdFirstSec"));
	}
}
