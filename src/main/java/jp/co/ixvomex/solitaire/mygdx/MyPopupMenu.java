/*
 * Scene2d Group that acts as a MyPopup. It holds an initial-state constant, two ClickListener
 * subclasses for popup and menu clicks, and a Runnable that removes its popup from the stage.
 */
package jp.co.ixvomex.solitaire.mygdx;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MyPopupMenu extends Group implements MyPopup {
    public static final int initialState = 0;

    static class PopupClickListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            throw null;
        }
    }

    static class MenuClickListener extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            throw null;
        }
    }

    static class FadeInTaskInfo implements Runnable {
        /**
         * Must be set before run, which calls remove on it.
         */
        MyPopupMenu popup;

        @Override
        public void run() {
            popup.remove();
            throw null;
        }
    }

}
