package jp.co.ixvomex.ad.util;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.server.AppServers;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	private final CountDownLatch done = new CountDownLatch(1);
	private String settings;

	/** The success callback, found by reflection as TopActivity's is. */
	public void onFinishDownload(String response, Object tag) {
		settings = response;
		done.countDown();
	}

	@Test
	public void theCampaignSettingsArriveFromTheCampaignHost() throws Exception {
		AppServers.start();
		FileDownloader downloader = new FileDownloader();
		downloader.callbackTarget = this;
		downloader.successCallback = getClass().getMethod("onFinishDownload", String.class, Object.class);
		downloader.startDownload("http://campaign.example:8084/campaign/solitairev/campaign_settings_v3.txt", this);
		assertTrue(done.await(30, TimeUnit.SECONDS));
		assertTrue(settings.contains("\ncampaign_key=spring\n"));
	}
}
