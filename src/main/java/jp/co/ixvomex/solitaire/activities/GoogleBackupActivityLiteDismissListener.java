package jp.co.ixvomex.solitaire.activities;

import android.widget.PopupWindow;

class GoogleBackupActivityLiteDismissListener implements PopupWindow.OnDismissListener {
  @Override public void onDismiss() {
    throw null;
  }
}; // GoogleBackupActivityLiteDismissListener
