package jp.co.ixvomex.ad.adprofit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.time.Duration;
import java.util.Locale;

import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import net.nend.android.NendAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * How the banner slot chooses its network from the ad server's settings, and falls back along the
 * chain when a network has no ad. The settings are handed to the slot as the ad server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class AdprofitTest {
	private static final String IDS = "#--app-params ad-id-banner\n"
			+ "# admob_id_en = banner-en\n"
			+ "# admob_id_ja = banner-ja\n"
			+ "# nend_key = nend-banner-key\n"
			+ "# nend_spot = 3172\n"
			+ "#-end-app-params\n";

	private final Locale locale = Locale.getDefault();
	private Activity screen;
	private FrameLayout container;

	@Before
	public void screen() {
		screen = Robolectric.buildActivity(Activity.class).setup().get();
		MyHelpers.currentActivity = screen;
		container = new FrameLayout(screen);
		screen.setContentView(container);
	}

	@After
	public void restore() {
		Locale.setDefault(locale);
		MobileAds.unfilledAdUnits.clear();
	}

	@Test
	public void theSharesForTheDevicesLocaleChooseTheNetwork() {
		String settings = "adprofitRotation\t0\n"
				+ "adprofitTimeoutSec\t5\n"
				+ "banner\tADMOB\t0,100\tja_JP,*\n"
				+ "banner\tNEND\t100,0\tja_JP,*\n"
				+ IDS;
		banner(settings);
		assertEquals(1, count(AdView.class));
		assertEquals(0, count(NendAdView.class));

		Locale.setDefault(Locale.JAPAN);
		container.removeAllViews();
		banner(settings);
		assertEquals(0, count(AdView.class));
		assertEquals(1, count(NendAdView.class));
	}

	@Test
	public void aNetworkWithNoAdGivesWayToTheNextInThePriorityList() {
		MobileAds.unfilledAdUnits.add("banner-en");
		// Zucks comes first but has no id in the settings, so it is passed over.
		banner("adprofitRotation\t0\n"
				+ "adprofitTimeoutSec\t5\n"
				+ "banner\tADMOB\t50\t*\n"
				+ "banner\tNEND\t50\t*\n"
				+ "banner\tZUCKS\t50\t*\n"
				+ IDS
				+ "#--ad-priority\n"
				+ "#* ZUCKS,ADMOB,NEND\n"
				+ "#-end-ad-priority\n");

		assertEquals(0, count(AdView.class));
		assertEquals(1, count(NendAdView.class));
		assertEquals(1, container.getChildCount());
	}

	@Test
	public void whenNoNetworkHasAnAdTheSlotStaysEmpty() {
		MobileAds.unfilledAdUnits.add("banner-en");
		banner("adprofitRotation\t0\n"
				+ "adprofitTimeoutSec\t5\n"
				+ "banner\tADMOB\t100\t*\n"
				+ "banner\tNEND\t-1\t*\n"
				+ IDS);

		assertEquals(0, container.getChildCount());
	}

	/** The app's banner slot with these settings from the ad server, shown in the container. */
	private void banner(String settings) {
		Adprofit slot = Ad.createMarketAd();
		slot.onFinishDownload(settings, screen);
		slot.tapAndShow(screen, container);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private int count(Class<? extends View> kind) {
		int n = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			if (kind.isInstance(container.getChildAt(i))) n++;
		}
		return n;
	}
}
