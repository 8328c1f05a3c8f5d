// Host part under Robolectric: starts the app as Android would (the Application, then the
// manifest's MAIN/LAUNCHER activity), follows each activity the app starts while the loopers
// and libGDX frames run, prints each screen reached with its visible texts, and saves a picture
// of the last one as target/start-screen.png. Run by the README's start command.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
			for (String text : texts(current.getWindow().getDecorView())) {
				System.out.println("  " + text);
			}
			next = shadowOf(current).getNextStartedActivity();
			if (next == null) next = shadowOf(app).getNextStartedActivity();
		}
		if (current != null) save(current.getWindow().getDecorView(), "target/start-screen.png");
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

	private static void save(View view, String path) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the last screen: " + path);
	}
}
