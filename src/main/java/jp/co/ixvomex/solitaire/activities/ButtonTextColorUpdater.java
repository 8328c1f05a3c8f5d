/*
 * Recolors the action button's text label to match its press state, finding the label in the
 * current activity rather than inside the button; it is built to run as a posted task.
 */
package jp.co.ixvomex.solitaire.activities;

import android.widget.Button;
import android.widget.TextView;

import com.mopub.mobileads.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public final class ButtonTextColorUpdater implements Runnable {
    public final Button button;

    public ButtonTextColorUpdater(Button button) {
        this.button = button;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Button button = this.button;
        TextView findButtonTextView = (TextView) MyHelpers.currentActivity.findViewById(R.id.actionButtonText);
        if (findButtonTextView != null) {
            // Either the shared press flag or the button's own state counts as pressed; pressed
            // gives white text, otherwise dark grey.
            boolean pressed = MyHelpers.PressListner.pressed || button.isPressed();
            findButtonTextView.setTextColor(pressed ? 0xFFFFFFFF : 0xFF575757);
        }
    }
}
