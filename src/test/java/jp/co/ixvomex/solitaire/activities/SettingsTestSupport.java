package jp.co.ixvomex.solitaire.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

/**
 * The settings tests' start: the top screen, the stored choice of tab, owned items and pictures.
 */
public final class SettingsTestSupport {
	private SettingsTestSupport() {
	}

	/**
	 * The top screen of a returning user, as the app starts it (AppStart), with the settings'
	 * "changed since start" flag cleared, as a new process has it.
	 */
	public static TopActivity startTop() {
		TabbarBaseActivity.tabbarShown = false;
		return AppStart.top(AppStart.RETURNING_USER);
	}

	/** The settings button then opens the options tab, as after a visit to that tab. */
	public static void useOptionsTab() {
		MyHelpers.putIntPref("selectedSettingTab", 1);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A plain PNG picture of the given size and colour. */
	public static byte[] png(int width, int height, int rgb) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/**
	 * An item the user owns, as a download from the gallery leaves it: its files in the app's
	 * files directory and the item in the stored item list, e.g. the card back "cb", "cb_blue"
	 * with its picture "cb_blue.png" and thumbnail "cb_blue_th.png".
	 */
	public static MyListItem own(String type, String key, String... files) throws IOException {
		for (String name : files) {
			File file = new File(MyHelpers.getAppContext().getFilesDir(), name);
			java.nio.file.Files.write(file.toPath(), png(64, 96, name.hashCode() & 0xffffff));
		}
		MyListItem item = new MyListItem();
		item.put("t", type);
		item.put("k", key);
		item.put("f", key + ".png");
		GameUser user = GameUser.getInstance();
		user.items.add(item);
		MyHelpers.getPrefs().edit().putString("di.all", MyHelpers.toJsonObject(user.items).toString()).commit();
		return item;
	}
}
