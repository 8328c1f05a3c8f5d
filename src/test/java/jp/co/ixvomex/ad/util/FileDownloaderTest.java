/*
 * Checks that FileDownloader reports a failed download through its error callback. The test hands
 * the downloader its own two methods as success and error callbacks, starts a download the server
 * answers with 404, and runs ServerReplies.await until the error field is set. The volatile fields
 * let the await loop see a callback's write, whichever thread makes it.
 */
package jp.co.ixvomex.ad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.server.AppServers;
import jp.co.ixvomex.awapi.ServerReplies;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	private volatile String settings;
	private volatile String error;

	/** The callbacks, found by reflection as TopActivity's are. */
	public void onFinishDownload(String response, Object tag) {
		settings = response;
	}

	public void onFailedDownload(String message, Object tag) {
		error = message;
	}

	@Test
	public void aMissingFileReachesTheErrorCallbackWithItsStatus() throws Exception {
		AppServers.start();
		FileDownloader downloader = new FileDownloader();
		downloader.callbackTarget = this;
		// Class.getMethod finds only public methods, so both callbacks must stay public for these
		// lookups to succeed.
		downloader.successCallback = getClass().getMethod("onFinishDownload", String.class, Object.class);
		downloader.errorCallback = getClass().getMethod("onFailedDownload", String.class, Object.class);
		// The staging settings, which the campaign server does not have.
		downloader.startDownload("https://campaign.example:8084/campaign/solitairev/test_campaign_settings_v3.txt", this);
		ServerReplies.await(() -> error != null);
		// A null here shows the success callback never ran for the failed download.
		assertNull(settings);
		assertEquals("\u30ec\u30b9\u30dd\u30f3\u30b9\u30b3\u30fc\u30c9\u30a8\u30e9\u30fc 404", error);
	}
}
