/*
 * A single shared click listener that toggles the achievement marker in the currently open popup
 * between visible and invisible. It then saves the resulting state as the achievements option. It
 * does nothing when no popup is current or the popup has no window.
 */
package jp.co.ixvomex.solitaire.popup;

import android.view.View;
import android.widget.PopupWindow;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

public final class AchievementToggleListener implements View.OnClickListener {
    public static final AchievementToggleListener INSTANCE = new AchievementToggleListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PopupHelpers.MyPopup myPopup = PopupHelpers.current;
        if (myPopup != null) {
            PopupWindow popupWindow = myPopup.window;
            if (popupWindow != null) {
                View findViewById = popupWindow.getContentView().findViewById(R.id.top_menu_right_ach);
                // The next line reads back the new visibility, so the option is stored as true
                // exactly when the marker has just become INVISIBLE. It is then persisted under
                // "options_ach".
                findViewById.setVisibility(findViewById.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                GameOptions.getInstance().achievementsEnabled = findViewById.getVisibility() == View.INVISIBLE;
                MyHelpers.putBooleanPref("options_ach", GameOptions.getInstance().achievementsEnabled);
            }
        }
    }

    /**
     * Private so that INSTANCE is the only listener.
     */
    private AchievementToggleListener() {
    }
}
