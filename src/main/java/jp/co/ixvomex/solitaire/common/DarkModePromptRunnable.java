/*
 * Offers the dark-mode popup at most once. It acts only when dark mode is off, automatic dark mode
 * is on, the dark theme is active and "app.dap" is unset. It first saves "app.dap" and
 * "options.dmc" as true, then opens the popup with a DarkModePopupCallback for the user.
 */
package jp.co.ixvomex.solitaire.common;

import android.content.SharedPreferences;

import jp.co.ixvomex.solitaire.popup.CommonPopup;

public final class DarkModePromptRunnable implements Runnable {
    public final GameUser user;

    @Override
    public final void run() {
        GameUser u = this.user;
        SharedPreferences preferences = GameOptions.getInstance().getPreferences();
        GameOptions options = GameOptions.getInstance();
        // 未表示の場合のみ一度だけ案内する
        if (!options.darkMode && options.darkModeAuto && options.darkThemeActive
                && !preferences.getBoolean("app.dap", false)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("app.dap", true);
            editor.putBoolean("options.dmc", true);
            // commit writes synchronously before the popup opens, so a later run sees "app.dap"
            // already set.
            editor.commit();

            CommonPopup.showDarkModePopup(new DarkModePopupCallback(u));
        }
    }

    public DarkModePromptRunnable(GameUser me) {
        this.user = me;
    }
}
