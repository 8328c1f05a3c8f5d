/*
 * Shows a timer or a wall clock in an Android TextView looked up by id in the current activity,
 * chosen by GameOptions.scoreType. Type 0 shows the mm:ss text built by setSeconds, type 1 the
 * current hour and minute, and any other type leaves the view unchanged. setup finds the view and
 * writes its initial text once, and refresh redraws it later. getValue reports the override when
 * one is set, otherwise the seconds.
 */
package jp.co.ixvomex.solitaire.gameparts;

import android.app.Activity;
import android.widget.TextView;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Calendar;
import java.util.Locale;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class Score extends Image
{
  public static float scale = MyHelpers.getScaledDensity() * 9.0F;
  
  protected String text = "";
  private int seconds;
  /**
   * -1 means no override; any value of 0 or more replaces the seconds in getValue.
   */
  private int overrideValue = -1;
  public int bonus = 0;
  TextView textView;
  public static int layoutVariant = 0;
  
  public void refresh()
  {
    if (textView == null) {
      return;
    }
    String tmp = "";
    switch (GameOptions.getInstance().scoreType) {
    case 0: 
      tmp = text;
      break;
    case 1: 
      Calendar cal = Calendar.getInstance();
      // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE.
      tmp = String.format(Locale.US, "%02d:%02d", new Object[] { Integer.valueOf(cal.get(11)), 
      

        Integer.valueOf(cal.get(12)) });
      break;
    default: 
      return;
    }
    textView.setText(tmp);
  }
  
  public int getOverrideValue()
  {
    return overrideValue;
  }
  
  public int getValue() {
    return overrideValue < 0 ? seconds : overrideValue;
  }
  
  public String getText() {
    return text;
  }
  
  public int getSeconds() {
    return seconds;
  }
  
  public void setOverrideValue(int v) {
    overrideValue = v;
  }
  
  @Override
  public void finalize()
    throws Throwable
  {
    super.finalize();
  }
  
  public void findTextView() {
    Activity activity = MyHelpers.currentActivity;
    if (activity == null) {
      return;
    }
    // Layout variant 3 uses a different view id; without an activity or a found view, textView
    // stays as it was.
    int textId = layoutVariant == 3 ? 2131297070 : 2131297072;
    

    TextView t = (TextView)activity.findViewById(textId);
    if (t == null) {
      return;
    }
    textView = t;
  }
  
  public void setValues(int seconds, int overrideValue) {
    this.overrideValue = overrideValue;
    setSeconds(seconds);
  }
  
  public void setSeconds(int seconds) {
    this.seconds = seconds;
    int s = seconds;
    // Only the display is capped, at 999:59; the seconds field keeps the full value. For example,
    // 125 gives "02:05".
    if (s > 59999) {
      s = 59999;
    }
    text = String.format(Locale.US, "%02d:%02d", new Object[] { Integer.valueOf(s / 60), Integer.valueOf(s % 60) });
  }
  
  /**
   * Returns early once a view is known, so the initial text is written only once; until a view is
   * found, each call retries the lookup.
   */
  public void setup()
  {
    if (textView != null) {
      return;
    }
    findTextView();
    
    switch (GameOptions.getInstance().scoreType) {
    case 0: 
      if (textView != null) {
        textView.setText("00:00");
      }
      break;
    case 1: 
      if (textView == null) break;
      Calendar cal = Calendar.getInstance();
      String tmp = String.format(Locale.US, "%02d:%02d", new Object[] { Integer.valueOf(cal.get(11)), 
      

        Integer.valueOf(cal.get(12)) });
      textView.setText(tmp);
    }
  }
}
