/*
 * Checks that designs picked in the options opened from a running game reach that game: the table
 * background once the game resumes, and the card backs once a new deal is made. fileOf and backOf
 * reduce what the screen draws to a texture file name, and tapItem picks a grid entry by its key.
 * The game activity is paused through its libGDX lifecycle while the options activity goes through
 * its whole cycle, and only then is it resumed.
 */
package jp.co.ixvomex.solitaire.mygdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.activities.OptionsDesignActivity;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.activities.SettingsTestSupport;
import jp.co.ixvomex.solitaire.activities.TopActivity;
import jp.co.ixvomex.solitaire.gameparts.TCard;
import jp.co.ixvomex.solitaire.games.GameRig;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The design chosen in the settings opened from the play screen is what the game then draws: the
 * table's background as soon as the game shows again, the card backs from the next deal.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayScreenDesignTest {
	private static String fileOf(Texture texture) {
		// Works only for textures loaded from a file; the cast to FileTextureData fails for any
		// other texture data.
		return ((FileTextureData) texture.getTextureData()).getFileHandle().name();
	}

	private static String backOf(PlaySolitaireActivity play) {
		// The first face-down card found stands for every back; a deal with none fails the test.
		for (TCard card : play.game.allCards) {
			if (card.isClose()) return fileOf(((TextureRegionDrawable) card.getDrawable()).getRegion().getTexture());
		}
		throw new AssertionError("no face-down card");
	}

	private static void tapItem(OptionsDesignActivity design, String key) throws InterruptedException {
		GridView grid = design.findViewById(R.id.listView);
		for (int i = 0; i < grid.getCount(); i++) {
			// Items are matched by their k value, not by position, so the grid's order can change
			// without breaking the test.
			if (key.equals(((MyListItem) grid.getItemAtPosition(i)).lookup("k"))) {
				// Taps closer than 350 ms (the real clock) are dropped as double taps.
				Thread.sleep(400);
				grid.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no item " + key);
	}

	@Test
	public void designChosenFromThePlayScreenShowsInTheGame() throws Exception {
		TopActivity top = SettingsTestSupport.startTop();
		SettingsTestSupport.own("bg", "bg_green", "bg_green.png", "bg_green_l.png", "bg_green_th.png", "bg_green_th_l.png");
		SettingsTestSupport.own("cb", "cb_blue", "cb_blue.png", "cb_blue_th.png");
		top.onClickStart(null);
		GameRig rig = GameRig.launch(null, shadowOf(top).getNextStartedActivity());
		PlayScreen screen = (PlayScreen) MyHelpers.screen;
		// Before any choice the screen draws pre_bg_2.jpg, so the later check shows a real change.
		assertEquals("pre_bg_2.jpg", fileOf(screen.background));

		rig.activity.findViewById(R.id.button_settings).performClick();
		Intent intent = shadowOf(rig.activity).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("fromPlay", false));
		// The game is paused before the options activity is set up, as when the play screen is
		// covered by another activity.
		rig.gdx.lifecycle(() -> rig.controller.pause());
		ActivityController<OptionsDesignActivity> designController = Robolectric.buildActivity(OptionsDesignActivity.class, intent).setup();
		OptionsDesignActivity design = designController.get();
		design.findViewById(R.id.type_bg).performClick();
		tapItem(design, "bg_green");
		design.findViewById(R.id.type_cb).performClick();
		tapItem(design, "cb_blue");
		design.onClickBack(null);
		// The options activity is torn down completely before the game resumes, so whatever it
		// does on leaving has already run.
		designController.pause().stop().destroy();

		rig.controller.resume();
		// Half a second of frames gives the resumed screen time to pick up the new background.
		rig.run(0.5f);
		assertEquals("bg_green.png", fileOf(screen.background));

		rig.activity.onClickPlay(null);
		// untilDealt waits for the new deal to finish, so face-down cards drawn with the chosen
		// back exist for backOf.
		rig.run(0.5f).untilDealt();
		assertEquals("cb_blue.png", backOf(rig.activity));
	}
}
