package jp.co.ixvomex.solitaire.activities;

import android.widget.PopupWindow;

import jp.co.ixvomex.solitaire.util.PopupHelpers;

class GoogleBackupActivityLiteDismissListener implements PopupWindow.OnDismissListener {
  @Override public void onDismiss() {
    // The popup's dismiss callback (a GoogleBackupRunner, which shows the choice popup again unless
    // an action was taken) is read before clearState sets current to null.
    Runnable runnable = null;
    if (PopupHelpers.current != null) {
      runnable = PopupHelpers.current.dismissCallback;
    }
    PopupHelpers.clearState();
    if (runnable != null) {
      runnable.run();
    }
  }
}; // GoogleBackupActivityLiteDismissListener
