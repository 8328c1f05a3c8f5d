/*
 * Checks that the season's campaign, fetched when the top screen opens, is stored and applied.
 * openTop waits until the campaign keys are saved. The stored key, date, colours and both
 * background files are then checked. A pause and resume follows, after which the screen must show
 * the downloaded background and the campaign button tint.
 */
package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.server.AppServers;
import jp.co.ixvomex.awapi.ServerReplies;
import jp.co.ixvomex.solitaire.R;

@RunWith(RobolectricTestRunner.class)
public class TopActivityCampaignTest {
	@Before
	public void startServers() {
		AppServers.start();
	}

	@Test
	public void theSeasonsCampaignIsDownloadedAndDressesTheTopScreen() {
		ActivityController<TopActivity> screen = TopActivityAppDataTest.openTop();
		TopActivity top = screen.get();
		SharedPreferences campaign = top.getSharedPreferences("campaign_settings", 0);
		assertEquals("spring", campaign.getString("campaignKey2", null));
		assertTrue(campaign.getLong("campaignPrevDate", 0) > 0);
		// Colours are stored as key=#RRGGBB entries in one string; this is the help button's
		// background tint.
		assertTrue(campaign.getString("campaign_colors", "").contains("color_top_btn_bg=#E0608A"));
		assertTrue(new File(top.getFilesDir(), "top_bg.png").isFile());
		assertTrue(new File(top.getFilesDir(), "top_bg_l.png").isFile());

		// The next time the top screen shows, it wears the campaign.
		screen.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ImageView background = top.findViewById(R.id.home_background);
		assertTrue(background.getDrawable() instanceof BitmapDrawable);
		Button help = top.findViewById(R.id.help);
		assertNotNull(help.getBackgroundTintList());
		// Masking with 0xFFFFFF drops the alpha byte, so only the red, green and blue values are
		// compared with the stored colour.
		assertEquals(0xE0608A, help.getBackgroundTintList().getDefaultColor() & 0xFFFFFF);
	}
}
