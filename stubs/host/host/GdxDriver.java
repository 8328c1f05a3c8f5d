// Host part under Robolectric: runs libGDX's renderer callbacks (AndroidGraphics as a
// GLSurfaceView.Renderer) as the GL thread would on a device, on a FakeGl. Robolectric's own
// GL thread waits for a surface that never comes.
package host;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import java.lang.reflect.Field;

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
