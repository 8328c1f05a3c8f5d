/*
 * Returns true for every touch, consuming each event so nothing else on that view handles it.
 */
package jp.co.ixvomex.solitaire.activities;

import android.view.MotionEvent;
import android.view.View;

class GoogleBackupActivityLiteTouchListener implements View.OnTouchListener {
  @Override
  public boolean onTouch( View view, MotionEvent event ) {
    return true;
  }
}; // GoogleBackupActivityLiteTouchListener
