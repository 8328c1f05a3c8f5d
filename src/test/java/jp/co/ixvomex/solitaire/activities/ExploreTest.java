package jp.co.ixvomex.solitaire.activities;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import java.io.File;
import jp.co.ixvomex.solitaire.gameparts.TCard;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
	@Test
	public void photo() throws Exception {
		TopActivity top = SettingsTestSupport.startTop();
		File f = new File(top.getFilesDir(), "x.png");
		java.nio.file.Files.write(f.toPath(), SettingsTestSupport.png(300, 450, 0x3366cc));
		Bitmap b = MyHelpers.decodeAndCropBitmap(100, 150, f.getAbsolutePath(), MyHelpers.ImageTrimPosition.CENTER);
		System.out.println("DECODED " + b + (b == null ? "" : " " + b.getWidth() + "x" + b.getHeight()));
		Bitmap c = TCard.createCardBackImage(top, b);
		System.out.println("BACK " + c);
		System.out.println("SAVED " + MyHelpers.saveBitmapAsPng(c, "y.png") + " " + new File(top.getFilesDir(), "y.png").length());
	}
}
