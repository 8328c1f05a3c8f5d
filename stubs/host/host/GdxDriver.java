// Host part under Robolectric: runs libGDX's renderer callbacks (AndroidGraphics as a
// GLSurfaceView.Renderer) as the GL thread would on a device, on a FakeGl. Robolectric's own
// GL thread waits for a surface that never comes.
package host;

import android.os.Looper;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

public class GdxDriver {
	public final FakeGl gl = new FakeGl();
	public final AndroidGraphics graphics;

	public GdxDriver(AndroidApplication app) {
		graphics = (AndroidGraphics) app.getGraphics();
		graphics.setGL20(gl.gl20);
	}

	/** The surface arrives: the app's create() and resize(w, h) run. */
	public GdxDriver surface(int width, int height) {
		graphics.onSurfaceCreated(gl.gl10, null);
		graphics.onSurfaceChanged(gl.gl10, width, height);
		return this;
	}

	/** One frame: posted runnables, input events, then render(); then the main looper's due work. */
	public GdxDriver frame() {
		graphics.onDrawFrame(gl.gl10);
		ShadowLooper.idleMainLooper();
		return this;
	}

	/** Frames covering the given game time (libGDX takes the real clock's delta; sleeps in steps). */
	public GdxDriver run(float seconds) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		do {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			frame();
		} while (System.nanoTime() < end);
		return this;
	}

	/**
	 * One frame that moves the game's clock (libGDX's delta time) and the main looper's clock on by
	 * the given time, however long it really takes.
	 */
	public GdxDriver step(float seconds) {
		long nanos = (long) (seconds * 1e9);
		try {
			Field f = AndroidGraphics.class.getDeclaredField("lastFrameTime");
			f.setAccessible(true);
			f.setLong(graphics, System.nanoTime() - nanos);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		graphics.onDrawFrame(gl.gl10);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(nanos));
		return this;
	}

	/** Frames of 1/30 s covering the given game time, at full speed. */
	public GdxDriver advance(float seconds) {
		for (float t = 0; t < seconds; t += 1 / 30f) {
			step(1 / 30f);
		}
		return this;
	}

	/** Runs a lifecycle step (pause, stop, destroy) while frames answer libGDX's waits for the GL thread. */
	public void lifecycle(Runnable step) {
		Thread gl = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				if (flag("pause") || flag("destroy")) {
					graphics.onDrawFrame(this.gl.gl10);
				}
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		gl.start();
		try {
			step.run();
		} finally {
			gl.interrupt();
		}
	}

	private boolean flag(String name) {
		try {
			Field f = AndroidGraphics.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.getBoolean(graphics);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
