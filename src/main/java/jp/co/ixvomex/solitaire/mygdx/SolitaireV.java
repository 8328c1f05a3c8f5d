/*
 * Sets up a libGDX game whose camera and fit viewport cover a world measured in pixels, keeps a
 * static reference to the running instance, and hands each frame to the current screen. create
 * builds the camera and viewport, and resize uses both, so it depends on create having run first.
 * The first resize also installs a PlayScreen when no screen is set. setScreen disposes the
 * outgoing screen after switching, and dispose clears both the screen and the static instance.
 */
package jp.co.ixvomex.solitaire.mygdx;

import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Stack;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

// Main class
public class SolitaireV extends Game {
    public Viewport viewport;
    /**
     * Assigned in create and reset in dispose, so it is null before create and after dispose.
     */
    public static SolitaireV instance = null;

    private FPSLogger fpsLogger; // For debugging

    /**
     * These are only starting values; every resize overwrites both with the window's pixel size.
     */
    public static int worldWidth = 640;
    public static int worldHeight = 1036;

    OrthographicCamera camera;

    /**
     * Stores the native bridge in a static field of MyHelpers so other code can reach it without
     * this object.
     */
    public SolitaireV(NativeHelpers nativeHelpers) {
        super();
        new Stack<Runnable>();
        MyHelpers.nativeHelpers = nativeHelpers;
    }

    @Override
    public void create () {
        instance = this;
        camera = new OrthographicCamera(worldWidth, worldHeight);
        camera.setToOrtho(false, worldWidth, worldHeight);
        viewport = new FitViewport(worldWidth, worldHeight, camera);
        if (MyHelpers.isDebugMode()) fpsLogger = new FPSLogger(); // For debugging
    }

    @Override
    public void dispose() {
        if (screen != null) {
            screen.dispose();
        }
        screen = null;
		instance = null;
        super.dispose();
    }

    @Override
    public void render () {
        try {
            // If the current screen's render throws an IllegalStateException, it is logged and
            // dropped, so the frame cap and FPS logging below still run that frame.
            super.render();
        }catch(IllegalStateException e){
            Log.i("SolitaireV","IllegalStateException in render");
        }

        // Caps the frame rate at about 27 fps in graphics mode 1
        if (GameOptions.getInstance().graphicsMode == 1) {
            float dt = Gdx.graphics.getDeltaTime();
            final float MAX_ALLOWED_DT=1.0f/27.0f;
            if (dt < MAX_ALLOWED_DT) {
                try {
                    // Example: a 20 ms frame against the cap of about 37.04 ms sleeps (0.03704 -
                    // 0.020) * 1000, truncated to 17 ms. Frames already longer than the cap are
                    // not slowed.
                    Thread.sleep((long) ((MAX_ALLOWED_DT - dt) * 1000));
                } catch (InterruptedException e) {
                }
            }
        }
        if (fpsLogger != null) fpsLogger.log(); // For debugging
    }

    @Override
    public void resize(int width, int height) {
        Gdx.app.log("SolitaireV", "pre world area "+worldWidth+","+worldHeight);

        // One world unit equals one pixel, so a 1080x1920 window gives a 1080x1920 world. The
        // viewport and the camera are then both reset to that size.
        worldWidth=(int)(width * 1.0f);
        worldHeight=(int)(height * 1.0f);
        Gdx.app.log("SolitaireV", "world area "+worldWidth+","+worldHeight);
        viewport.setWorldSize(worldWidth, worldHeight);
        viewport.update(width, height);
        camera.setToOrtho(false, worldWidth, worldHeight);
        super.resize(width, height);

        // Only the first resize with no screen creates the initial PlayScreen; later resizes keep
        // whatever screen is current.
        if (screen == null) {
            setScreen(new PlayScreen(null));
        }
    }

    @Override
    public void setScreen(Screen _screen) {

        // Captured before the switch so that super.setScreen can hide the outgoing screen first;
        // it is disposed only after the new one is in place.
        Screen old = screen;
        super.setScreen(_screen);
        if (old != null) {
            old.dispose();
        }
    }

}
