// Host part under Robolectric: starts the app as Android would (the Application, then the
// manifest's MAIN/LAUNCHER activity), follows each activity the app starts while the loopers
// and libGDX frames run, prints each screen reached with its visible texts (the activity's window
// and the popup windows and dialogs shown over it), and saves a picture of the last one, its
// windows drawn where they stand, as target/start-screen.png. Run by the README's start command.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplication;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private static final int MAX_SCREENS = 10;

	@Test
	public void start() throws Exception {
		host.server.AppServers.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity current = null;
		for (int screens = 0; next != null && screens < MAX_SCREENS; screens++) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(cls, next).setup().get();
			GdxDriver gdx = current instanceof AndroidApplication ? new GdxDriver((AndroidApplication) current).surface(720, 1280) : null;
			// Two seconds of the app's time: timers, posted work and frames.
			for (int i = 0; i < 20; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				if (gdx != null) gdx.frame();
			}
			System.out.println("Screen: " + cls.getName());
			for (View window : windows(current)) {
				for (String text : texts(window)) {
					System.out.println("  " + text);
				}
			}
			next = shadowOf(current).getNextStartedActivity();
			if (next == null) next = shadowOf(app).getNextStartedActivity();
		}
		if (current != null) save(current, "target/start-screen.png");
	}

	/** The activity's window and the windows opened after it (its popups and dialogs), bottom first. */
	private static List<View> windows(Activity activity) {
		List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
		int first = all.indexOf(activity.getWindow().getDecorView());
		List<View> out = new ArrayList<>();
		for (int i = Math.max(0, first); i < all.size(); i++) {
			if (all.get(i).getVisibility() == View.VISIBLE) out.add(all.get(i));
		}
		return out;
	}

	private static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) return out;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
		}
		return out;
	}

	private static void save(Activity activity, String path) throws Exception {
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect whole = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		for (View window : windows(activity)) {
			// Each window where its layout params place it: by gravity and offset on the screen.
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
			Rect at = new Rect();
			Gravity.apply(params.gravity == 0 ? Gravity.TOP | Gravity.START : params.gravity,
					window.getWidth(), window.getHeight(), whole, params.x, params.y, at, screen.getLayoutDirection());
			canvas.save();
			canvas.translate(at.left, at.top);
			window.draw(canvas);
			canvas.restore();
		}
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the last screen: " + path);
	}
}
