/*
 * Abstract base for the game's libGDX screens; it adds nothing to Screen.
 */
package jp.co.ixvomex.solitaire.mygdx;

import com.badlogic.gdx.Screen;

public abstract class MyScreen implements Screen {
}
