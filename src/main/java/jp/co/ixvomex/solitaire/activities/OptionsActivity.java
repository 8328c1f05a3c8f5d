/*
 * Builds the settings screen from the shared GameOptions singleton. onCreate loads the layout,
 * primes the sound-volume slider, shows a coach label once, and can scroll to a section named by
 * the "toArgs" extra. onResume reloads every checkbox and label from GameOptions and attaches one
 * listener per control, so the screen reflects the current options each time it reappears. Each
 * checkbox listener attached there, and each dialog choice, writes the new value to both
 * GameOptions and a preference, plays a sound, and sets the static tabbarShown flag, which
 * onDestroy checks before requesting a backup. Theme colors are reapplied on resume, on
 * configuration change and after either dark-mode toggle.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.manager.MyBackupAgent;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import net.zucks.R;

/**
 * Options (settings) screen.
 */
public class OptionsActivity extends TabbarBaseActivity {
  /**
   * Saved under "curBackImgIndex" in onSaveInstanceState and read back in onRestoreInstanceState,
   * so it survives activity recreation.
   */
  private int backImgIndex;
  /**
   * Carried across recreation under the "selectedSpinnerId" key, the same way as backImgIndex.
   */
  private int selectedSpinnerId;

  public OptionsActivity() {
    new HashMap<>();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(2131493144);
    Intent intent = getIntent();
    // fromPlay is an inherited field; it defaults to false when the starting intent has no
    // "fromPlay" extra.
    fromPlay = intent.getBooleanExtra("fromPlay", false);

    TextView tvNaviTitle = (TextView) findViewById(R.id.tvNaviTitle);
    tvNaviTitle.setText(getString(2131821106));

    GameOptions go = GameOptions.getInstance();
    final SeekBar seekbartest = (SeekBar) findViewById(R.id.volumeSeBar);
    // The 0..100 range matches the stored volumeSe value, so progress and volume use the same
    // scale without conversion.
    seekbartest.setMax(100);
    seekbartest.setProgress(go.volumeSe);
    // With sound off the slider shows 0 whatever volume is stored, which is consistent with
    // SoundVolumeSeekBarListener treating a 0 volume as sound off.
    if (!go.soundOn) seekbartest.setProgress(0);
    seekbartest.setOnSeekBarChangeListener(new SoundVolumeSeekBarListener(this, go));

    findViewById(R.id.toolbarTheme1).setSelected(true);

    SharedPreferences pref = GameOptions.getInstance().getPreferences();
    // "options.dmc" is false only until the first visit, so the block below runs once per install
    // and its data.
    boolean darkModeChecked = pref.getBoolean("options.dmc", false);
    if (!darkModeChecked) {
      // commit writes synchronously, so the flag is stored before the coach label appears and a
      // quick exit cannot show it again.
      pref.edit().putBoolean("options.dmc", true).commit();
      // The new-features text is swapped in only when the stored "options.av" value equals the
      // running version name; a missing value reads as "" and leaves the default text.
      if (pref.getString("options.av", "").equals(MyHelpers.getVersionName())) {
        ((TextView) findViewById(R.id.txvNewFeatures)).setText(2131820697);
      }
      findViewById(R.id.coachLabelWrapper).setVisibility(View.VISIBLE);
    }

    String toArgs = getIntent().getStringExtra("toArgs");
    // Zero means no scroll target; a missing or unrecognised "toArgs" value leaves it at zero, and
    // the screen opens at the top.
    int scrollToViewId = 0;
    if ("basic".equals(toArgs)) {
      scrollToViewId = R.id.title_options_basic;
    } else if ("controls".equals(toArgs)) {
      scrollToViewId = R.id.title_options_controls;
    } else if ("display".equals(toArgs)) {
      scrollToViewId = R.id.title_options_display;
    } else if ("other".equals(toArgs)) {
      scrollToViewId = R.id.title_options_so_other;
    }
    if (scrollToViewId != 0) {
      final int scrollTargetId = scrollToViewId;
      // The scroll is posted 300 ms later because v.getY() reads 0 until layout has positioned the
      // heading.
      MyHelpers.handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          View v = findViewById(scrollTargetId);
          // getY is relative to the heading's parent, so the point is mapped out of that parent
          // with toGlobalPoint before it is used as a scroll offset.
          ViewGroup vp = (ViewGroup) v.getParent();
          PointF pt = new PointF(0.0f, v.getY());
          pt = MyHelpers.toGlobalPoint(vp, pt);
          ScrollView sv = (ScrollView) OptionsActivity.this.findViewById(R.id.scrollView);
          // The 100 px margin leaves the heading below the top edge; for example, a heading at y
          // 850 gives scrollTo(0, 750).
          sv.scrollTo(0, (int) pt.y - 100);
        }
      }, 300L
      );
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The option listeners in this class set the static tabbarShown flag on each change, and a
    // backup is requested only while it is true.
    if (TabbarBaseActivity.tabbarShown) {
      MyBackupAgent.requestBackup();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Re-run on every resume so the panel width, orientation handling and theme colors follow the
    // current display and dark-mode state.
    applyConfiguration(getResources().getConfiguration());

    TextView tvStockLocateSetting = (TextView) findViewById(R.id.tvStockLocateSetting);
    // stockLocation is used directly as an array index, so it must stay within the bounds of that
    // string array.
    tvStockLocateSetting.setText(getResources().getStringArray(2130903049)[GameOptions.getInstance().stockLocation]);

    TextView tvWinningDeals = (TextView) findViewById(R.id.tvWinningDeals);
    // Locale.US keeps the digits ASCII whatever the device language; for example, 75 becomes
    // "75%".
    tvWinningDeals.setText(String.format(Locale.US, "%d%%", GameOptions.getInstance().percentageWinningDeals));

    CheckBox btnGestureZoom = (CheckBox) findViewById(R.id.zoomGestureButton);
    btnGestureZoom.setChecked(GameOptions.getInstance().dragZoom);
    btnGestureZoom.setOnClickListener(new DragZoomClickListener(this));

    CheckBox btnGestureHighlight = (CheckBox) findViewById(R.id.highLightGestureButton);
    btnGestureHighlight.setChecked(GameOptions.getInstance().dragHighlight);
    btnGestureHighlight.setOnClickListener(new DragHighlightClickListener(this));

    TextView tvTouchMode = (TextView) findViewById(R.id.tapModeSetting);
    tvTouchMode.setText(getResources().getStringArray(2130903050)[GameOptions.getInstance().touchMode]);

    Handler handler = MyHelpers.handler;

    View f = findViewById(R.id.toolabrImagesSelector);
    // The selector is hidden again on every resume, so no saved state can leave it showing.
    f.setVisibility(View.GONE);

    TextView tvToolbar = (TextView) findViewById(R.id.tvToolbarSetting);
    // topToolbar maps to index 0 when false and 1 when true, the same mapping onToolbarButton uses
    // to preselect and store the choice.
    tvToolbar.setText(getResources().getStringArray(2130903051)[GameOptions.getInstance().topToolbar ? 1 : 0]);

    CheckBox checkBoxMiniToolbar = (CheckBox) findViewById(R.id.sltMiniToolbar);
    checkBoxMiniToolbar.setChecked(GameOptions.getInstance().miniToolbar);
    checkBoxMiniToolbar.setOnClickListener(new MiniToolbarClickListener(this));

    CheckBox checkBoxSmallGapTableauClosed = (CheckBox) findViewById(2131297114);
    checkBoxSmallGapTableauClosed.setChecked(GameOptions.getInstance().smallGapTableauClosed);
    checkBoxSmallGapTableauClosed.setOnClickListener(new SmallGapTableauClosedClickListener(this));

    CheckBox checkboxCompatiblePortraitMode = (CheckBox) findViewById(R.id.checkboxCompatiblePortraitMode);
    // The checkbox shows the inverse of landscapeClassicLayout, and
    // CompatiblePortraitModeClickListener inverts it back when it stores the value.
    checkboxCompatiblePortraitMode.setChecked(!GameOptions.getInstance().landscapeClassicLayout);
    checkboxCompatiblePortraitMode.setOnClickListener(new CompatiblePortraitModeClickListener(this));

    CheckBox checkBoxCvtAnm = (CheckBox) findViewById(R.id.sltCvtAnm);
    checkBoxCvtAnm.setChecked(GameOptions.getInstance().easyStockOpen);
    checkBoxCvtAnm.setOnClickListener(new EasyStockOpenClickListener(this));

    CheckBox checkboxRemoveExcessActivities = (CheckBox) findViewById(R.id.checkboxCompleteRow);
    checkboxRemoveExcessActivities.setChecked(GameOptions.getInstance().completeRow);
    checkboxRemoveExcessActivities.setOnClickListener(new CompleteRowClickListener(this));

    CheckBox checkboxNgAnimation = (CheckBox) findViewById(R.id.checkboxNgAnimation);
    checkboxNgAnimation.setChecked(GameOptions.getInstance().ngAnime);
    checkboxNgAnimation.setOnClickListener(new NgAnimationClickListener(this));

    CheckBox checkboxClearAnimation = (CheckBox) findViewById(R.id.checkboxClearAnimation);
    checkboxClearAnimation.setChecked(GameOptions.getInstance().clearAnime);
    checkboxClearAnimation.setOnClickListener(new ClearAnimationClickListener(this));

    TextView etcScoreSetting = (TextView) findViewById(R.id.scoreSetting);
    etcScoreSetting.setText(getResources().getStringArray(2130903047)[GameOptions.getInstance().scoreType]);

    CheckBox checkViewMode = (CheckBox) findViewById(R.id.checkboxViewMode);
    // infoMode is an int, and the box is checked only when it is exactly 1; InfoModeClickListener
    // writes back 1 or 0.
    checkViewMode.setChecked(GameOptions.getInstance().infoMode == 1);
    checkViewMode.setOnClickListener(new InfoModeClickListener(this));

    CheckBox btnActiveHint = (CheckBox) findViewById(R.id.activeHintButton);
    btnActiveHint.setChecked(GameOptions.getInstance().activeHint);
    btnActiveHint.setOnClickListener(new ActiveHintClickListener(this));
    CheckBox btnAutoAlignmentCard = (CheckBox) findViewById(R.id.autoAlignmentCard);
    btnAutoAlignmentCard.setChecked(GameOptions.getInstance().autoAlignmentCard);
    btnAutoAlignmentCard.setOnClickListener(new AutoAlignmentCardClickListener(this));
    CheckBox autoOpenStockButton = (CheckBox) findViewById(R.id.autoOpenStockButton);
    autoOpenStockButton.setChecked(GameOptions.getInstance().autoOpenStock);
    autoOpenStockButton.setOnClickListener(new AutoOpenStockClickListener(this));

    CheckBox autoClearButton = (CheckBox) findViewById(R.id.autoClearButton);
    autoClearButton.setChecked(GameOptions.getInstance().autoClear);
    autoClearButton.setOnClickListener(new AutoClearClickListener(this));

    CheckBox deviceOrientationBtn = (CheckBox) findViewById(R.id.deviceOrientationBtn);
    // deviceOrientation 0 shows as checked; DeviceOrientationClickListener maps checked to 0 and
    // unchecked to 1.
    deviceOrientationBtn.setChecked(GameOptions.getInstance().deviceOrientation == 0);
    deviceOrientationBtn.setOnClickListener(new DeviceOrientationClickListener(this));

    CheckBox checkboxSavePlayingButton = (CheckBox) findViewById(R.id.checkboxSavePlaying);
    checkboxSavePlayingButton.setChecked(GameOptions.getInstance().savePlaying);
    checkboxSavePlayingButton.setOnClickListener(new SavePlayingClickListener(this));


    CheckBox backKeyUndoButton = (CheckBox) findViewById(R.id.backKeyUndoButton);
    backKeyUndoButton.setChecked(GameOptions.getInstance().backKeyUndo);
    backKeyUndoButton.setOnClickListener(new BackKeyUndoClickListener(this));

    CheckBox leftFlickUndoButton = (CheckBox) findViewById(R.id.leftFlickUndoButton);
    leftFlickUndoButton.setChecked(GameOptions.getInstance().leftFlickUndo);
    leftFlickUndoButton.setOnClickListener(new LeftFlickUndoClickListener(this));

    CheckBox buttonUIDarkMode = (CheckBox) findViewById(R.id.buttonUIDarkMode);
    buttonUIDarkMode.setChecked(GameOptions.getInstance().darkMode);
    buttonUIDarkMode.setOnClickListener(new DarkModeClickListener(this));
    CheckBox buttonUIDarkModeAuto = (CheckBox) findViewById(R.id.buttonUIDarkModeAuto);
    // Below API 29 the whole auto-dark-mode row, the checkbox's grandparent, is hidden and gets no
    // listener, so darkModeAuto cannot change from this screen there.
    if (Build.VERSION.SDK_INT < 29) {
      ((ViewGroup) buttonUIDarkModeAuto.getParent().getParent()).setVisibility(View.GONE);
    } else {
      buttonUIDarkModeAuto.setChecked(GameOptions.getInstance().darkModeAuto);
      buttonUIDarkModeAuto.setOnClickListener(new DarkModeAutoClickListener(this));
    }

    CheckBox buttonAchievements = (CheckBox) findViewById(R.id.buttonAchievements);
    buttonAchievements.setChecked(GameOptions.getInstance().achievementsEnabled);
    buttonAchievements.setOnClickListener(new AchievementsClickListener(this));

    TextView etcGraphicsMode = (TextView) findViewById(R.id.tvGraphicsSetting);
    // graphicsMode is 1-based and the string array is 0-based, so mode 1 shows entry 0; a mode of
    // 0 would index -1.
    etcGraphicsMode.setText(getResources().getStringArray(2130903046)[GameOptions.getInstance().graphicsMode - 1]);
    onStartAd();

    trackScreen("V2_SettingOptions");
  }

  @Override
  public void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);
    applyConfiguration(config);
  }

  private void applyConfiguration(Configuration config) {
    // The panel width is 95% of the shorter display side, so it matches in both orientations; for
    // example, a 1080 x 2340 display gives 1026 px.
    Display disp = getWindow().getWindowManager().getDefaultDisplay();
    View options = findViewById(R.id.layOptionsSettingPanel);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) options.getLayoutParams();
    int r = Math.min(disp.getWidth(), disp.getHeight());
    params.width = (int) (0.95f * (float) r);
    options.setLayoutParams(params);

    // The orientation and colors are applied before the top background, which takes the same
    // orientation value.
    applyOrientationSetting(config.orientation);
    applyThemeColors();
    SolitaireBaseActivity.setTopBackground(this, config.orientation, 2131296382);
  }

  /**
   * Applies the shared activity theme first, then colors the two toolbar-theme buttons and tints
   * every CheckBox found under the container view, using one pair of color state lists for the
   * dark theme and another for the light theme. It is called from applyConfiguration and from both
   * dark-mode listeners after updateDarkMode has set darkThemeActive.
   */
  public void applyThemeColors() {
    SolitaireBaseActivity.applyThemeColors(this);

    Button btnAgree1 = (Button) findViewById(R.id.toolbarTheme1);
    Button btnAgree2 = (Button) findViewById(2131297170);
    // The checkboxes are collected by class name on every call, so boxes nested at any depth in
    // that container are tinted together.
    ArrayList<View> checkBoxes = MyHelpers.findViewsByClassName(findViewById(2131296747), CheckBox.class.getName());
    if (GameOptions.getInstance().darkThemeActive) {
      btnAgree1.setTextColor(getResources().getColorStateList(2131099993));
      btnAgree2.setTextColor(getResources().getColorStateList(2131099993));
      for (View checkBox : checkBoxes) {
        ((CheckBox) checkBox).setButtonTintList(getResources().getColorStateList(2131099761));
      }
    } else {
      btnAgree1.setTextColor(getResources().getColorStateList(2131099994));
      btnAgree2.setTextColor(getResources().getColorStateList(2131099994));
      for (View checkBox : checkBoxes) {
        ((CheckBox) checkBox).setButtonTintList(getResources().getColorStateList(2131099762));
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("curBackImgIndex", backImgIndex);
    outState.putInt("selectedSpinnerId", selectedSpinnerId);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Bundle.getInt returns 0 when a key is absent.
    backImgIndex = savedInstanceState.getInt("curBackImgIndex");
    selectedSpinnerId = savedInstanceState.getInt("selectedSpinnerId");
  }

  @Override
  public void onClickBack(View v) {
    super.onClickBack(v);
  }

  @Override
  public void finalize() throws Throwable {
    super.finalize();
  }

  public void onStockLocateButton(View v) {
    // Shows a single-choice dialog preselected at the current stockLocation. A pick updates the
    // label, GameOptions and the "options_stock_locate" preference, then closes the dialog.
    AlertDialog.Builder builder = new AlertDialog.Builder(MyHelpers.getDialogContext(this));
    builder.setTitle(2131821104);
    builder.setSingleChoiceItems(getResources().getStringArray(2130903049), GameOptions.getInstance().stockLocation, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        tabbarShown = true;
        AppBean.playSoundEffect("se_back");
        TextView tv = (TextView) findViewById(R.id.tvStockLocateSetting);
        // The label text is read from MyHelpers.currentActivity's resources, not from this
        // activity's resources.
        tv.setText(MyHelpers.currentActivity.getResources().getStringArray(2130903049)[which]);
        GameOptions go = GameOptions.getInstance();
        go.stockLocation = which;
        // The index is stored as a string, for example 2 becomes "2", not as an int preference.
        MyHelpers.putStringPref("options_stock_locate", new Integer(which).toString());
        dialog.cancel();
      }
    });
    builder.show();
  }

  public void onScoreButton(View v) {
    // Follows the same pattern as onStockLocateButton: scoreType is both the preselected index and
    // the stored index, written as a string to "options_score_type".
    AlertDialog.Builder builder = new AlertDialog.Builder(MyHelpers.getDialogContext(this));
    builder.setTitle(2131821101);
    builder.setSingleChoiceItems(getResources().getStringArray(2130903047), GameOptions.getInstance().scoreType, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        tabbarShown = true;
        AppBean.playSoundEffect("se_back");
        TextView tv = (TextView) findViewById(R.id.scoreSetting);
        tv.setText(MyHelpers.currentActivity.getResources().getStringArray(2130903047)[which]);
        GameOptions go = GameOptions.getInstance();
        go.scoreType = which;
        MyHelpers.putStringPref("options_score_type", new Integer(go.scoreType).toString());
        dialog.cancel();
      }
    });
    builder.show();
  }

  public void onTapModeButton(View v) {
    // touchMode is used directly as the dialog index and stored as a decimal string under
    // "options_touch_mode".
    AlertDialog.Builder builder = new AlertDialog.Builder(MyHelpers.getDialogContext(this));
    builder.setTitle(2131821105);
    builder.setSingleChoiceItems(getResources().getStringArray(2130903050), GameOptions.getInstance().touchMode, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        tabbarShown = true;
        AppBean.playSoundEffect("se_back");
        TextView tv = (TextView) findViewById(R.id.tapModeSetting);
        tv.setText(MyHelpers.currentActivity.getResources().getStringArray(2130903050)[which]);
        GameOptions go = GameOptions.getInstance();
        go.touchMode = which;
        MyHelpers.putStringPref("options_touch_mode", new Integer(go.touchMode).toString());
        dialog.cancel();
      }
    });
    builder.show();
  }

  public void onToolbarButton(View v) {
    AlertDialog.Builder builder = new AlertDialog.Builder(MyHelpers.getDialogContext(this));
    builder.setTitle(2131821110);
    // Index 1 means top toolbar, so the boolean is converted to 0 or 1 to preselect the entry, and
    // the pick is converted back with which == 1.
    builder.setSingleChoiceItems(getResources().getStringArray(2130903051), GameOptions.getInstance().topToolbar ? 1 : 0, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        tabbarShown = true;
        AppBean.playSoundEffect("se_back");
        TextView tv = (TextView) findViewById(R.id.tvToolbarSetting);
        tv.setText(MyHelpers.currentActivity.getResources().getStringArray(2130903051)[which]);
        GameOptions go = GameOptions.getInstance();
        go.topToolbar = (which == 1);
        // Stored as the string "true" or "false", not as a number.
        MyHelpers.putStringPref("options_top_toolbar", new Boolean(go.topToolbar).toString());
        dialog.cancel();
      }
    });
    builder.show();
  }

  public void onGraphicsButton(View v) {
    AlertDialog.Builder builder = new AlertDialog.Builder(MyHelpers.getDialogContext(this));
    builder.setTitle(2131821090);
    final int curMode = GameOptions.getInstance().graphicsMode;
    // The dialog index is graphicsMode - 1; a pick at index which stores mode which + 1, so index
    // 0 becomes mode 1.
    builder.setSingleChoiceItems(getResources().getStringArray(2130903046), curMode - 1, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        tabbarShown = true;
        GameOptions go = GameOptions.getInstance();
        // Any pick, even the current one, turns touchSwipeEnabled and autoPlayEnabled on in
        // GameOptions.
        go.touchSwipeEnabled = true;
        go.autoPlayEnabled = true;
        AppBean.playSoundEffect("se_back");
        TextView tv = (TextView) findViewById(R.id.tvGraphicsSetting);
        tv.setText(MyHelpers.currentActivity.getResources().getStringArray(2130903046)[which]);
        go.graphicsMode = 1 + which;
        // Unlike the other dialogs, this one stores the mode as an int preference.
        MyHelpers.putIntPref("options_graphicsMode", go.graphicsMode);
        dialog.cancel();
      }
    });
    builder.show();
  }

  public void onClickWinningDeals(View v) {
    AppBean.playSoundEffect("se_ok_s");
    // Opens OptionSubActivity and passes a layout resource id and a navigation title as extras.
    Intent intent = new Intent(getApplication(), OptionSubActivity.class);
    intent.putExtra("layout", 2131493145);
    intent.putExtra("naviTitle", getResources().getString(2131821071));
    startActivity(intent);
  }

  public void onClickCoach(View btn) {
    AppBean.playSoundEffect("se_ok_s");
    // Hides the coach label, then smoothly scrolls so the dark-mode checkbox sits 100 px below the
    // top, using the same coordinate mapping as the delayed scroll in onCreate.
    findViewById(R.id.coachLabelWrapper).setVisibility(View.GONE);
    ScrollView sv = (ScrollView) findViewById(R.id.scrollView);
    View v = findViewById(R.id.buttonUIDarkMode);
    PointF pt = new PointF(0.0f, v.getY());
    pt = MyHelpers.toGlobalPoint((ViewGroup) v.getParent(), pt);
    sv.smoothScrollTo(0, (int) pt.y - 100);
  }

  public void onClickBackup(View v) {
    // Closes the popup before starting the backup, so the backup does not run with the popup still
    // open.
    onClickClosePopup(null);
    startBackup();
  }

  /**
   * Copies the checkbox state into GameOptions.dragZoom and stores it as a "true"/"false" string.
   * A CheckBox has already toggled when onClick runs, so isChecked is the new value.
   */
  static class DragZoomClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    DragZoomClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.dragZoom = ((CheckBox)v).isChecked();
      MyHelpers.putStringPref("options_drag_zoom", Boolean.valueOf(go.dragZoom).toString());
    }
  }

  /**
   * Same pattern as DragZoomClickListener, applied to dragHighlight and "options_drag_highlight".
   */
  static class DragHighlightClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    DragHighlightClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.dragHighlight = ((CheckBox)v).isChecked();
      MyHelpers.putStringPref("options_drag_highlight", Boolean.valueOf(go.dragHighlight).toString());
    }
  }

  /**
   * Plays the back sound and sets tabbarShown without changing or storing any option.
   */
  static class SoundOnlyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      ((CheckBox) v).isChecked();
      Handler handler = MyHelpers.handler;
    }
  }

  /**
   * Mirrors the checkbox into miniToolbar and stores it as a string preference.
   */
  static class MiniToolbarClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    MiniToolbarClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.miniToolbar = ((CheckBox)v).isChecked();
      MyHelpers.putStringPref("options_mini_toolbar", Boolean.valueOf(go.miniToolbar).toString());
    }
  }

  /**
   * Mirrors the checkbox into smallGapTableauClosed and stores it as a string preference.
   */
  static class SmallGapTableauClosedClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    SmallGapTableauClosedClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.smallGapTableauClosed = ((CheckBox)v).isChecked();
      MyHelpers.putStringPref("options_smallGapTableauClosed", Boolean.valueOf(go.smallGapTableauClosed).toString());
    }
  }

  /**
   * Stores the inverse of the checkbox, so checked means landscapeClassicLayout is false; this
   * matches the inverted display in onResume.
   */
  static class CompatiblePortraitModeClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    CompatiblePortraitModeClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.landscapeClassicLayout = !((CheckBox)v).isChecked();
      MyHelpers.putStringPref("options_landscape_classic_layout", String.valueOf(go.landscapeClassicLayout));
    }
  }

  /**
   * Mirrors the checkbox into easyStockOpen and stores it as a string preference.
   */
  static class EasyStockOpenClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    EasyStockOpenClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.easyStockOpen = ((CheckBox) v).isChecked();
      MyHelpers.putStringPref("options_easy_stock_open", Boolean.valueOf(go.easyStockOpen).toString());
    }
  }

  /**
   * Unlike most listeners here, completeRow is stored with putBooleanPref instead of as a string.
   */
  static class CompleteRowClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    CompleteRowClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.completeRow = ((CheckBox) v).isChecked();
      MyHelpers.putBooleanPref("options_completeRow", go.completeRow);
    }
  }

  /**
   * Mirrors the checkbox into ngAnime; String.valueOf stores the same "true"/"false" text as
   * Boolean.toString.
   */
  static class NgAnimationClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    NgAnimationClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.ngAnime = ((CheckBox)v).isChecked();
      MyHelpers.putStringPref("options_ng_anime", String.valueOf(go.ngAnime));
    }
  }

  /**
   * Mirrors the checkbox into clearAnime and stores it as "true" or "false".
   */
  static class ClearAnimationClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    ClearAnimationClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.clearAnime = ((CheckBox)v).isChecked();
      MyHelpers.putStringPref("options_clear_anime", String.valueOf(go.clearAnime));
    }
  }

  /**
   * Converts the checkbox to infoMode 1 or 0 and stores the number as a string, for example "1".
   */
  static class InfoModeClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    InfoModeClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.infoMode = ((CheckBox)v).isChecked() ? 1 : 0;
      MyHelpers.putStringPref("options_info_mode", new Integer(go.infoMode).toString());
    }
  }

  /**
   * Mirrors the checkbox into activeHint and stores it as a string preference.
   */
  static class ActiveHintClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    ActiveHintClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.activeHint = ((CheckBox)v).isChecked();
      MyHelpers.putStringPref("options_active_hint", Boolean.valueOf(go.activeHint).toString());
    }
  }

  /**
   * Mirrors the checkbox into autoAlignmentCard and stores it as a string preference.
   */
  static class AutoAlignmentCardClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    AutoAlignmentCardClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.autoAlignmentCard = ((CheckBox)v).isChecked();
      MyHelpers.putStringPref("options_auto_alignment_card", Boolean.valueOf(go.autoAlignmentCard).toString());
    }
  }

  /**
   * Mirrors the checkbox into autoOpenStock and stores it as a string preference.
   */
  static class AutoOpenStockClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    AutoOpenStockClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.autoOpenStock = ((CheckBox)v).isChecked();
      MyHelpers.putStringPref("options_auto_open_stock", Boolean.valueOf(go.autoOpenStock).toString());
    }
  }

  /**
   * Mirrors the checkbox into autoClear and stores it as "true" or "false".
   */
  static class AutoClearClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    AutoClearClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.autoClear = ((CheckBox)v).isChecked();
      MyHelpers.putStringPref("options_auto_clear", String.valueOf(go.autoClear));
    }
  }

  /**
   * Checked stores orientation 0 and unchecked stores 1, saved as a string under
   * "deviceOrientation", a key without the "options_" prefix.
   */
  static class DeviceOrientationClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    DeviceOrientationClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.deviceOrientation = ((CheckBox)v).isChecked() ? 0 : 1;
      MyHelpers.putStringPref("deviceOrientation", new Integer(go.deviceOrientation).toString());
    }
  }

  /**
   * Mirrors the checkbox into savePlaying and stores it as a string preference.
   */
  static class SavePlayingClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    SavePlayingClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.savePlaying = ((CheckBox)v).isChecked();
      MyHelpers.putStringPref("options_save_playing", Boolean.valueOf(go.savePlaying).toString());

    }
  }

  /**
   * Mirrors the checkbox into backKeyUndo and stores it as a string preference.
   */
  static class BackKeyUndoClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    BackKeyUndoClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.backKeyUndo = ((CheckBox)v).isChecked();
      MyHelpers.putStringPref("options_back_key_undo", Boolean.valueOf(go.backKeyUndo).toString());
    }
  }

  /**
   * Mirrors the checkbox into leftFlickUndo and stores it as a string preference.
   */
  static class LeftFlickUndoClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    LeftFlickUndoClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.leftFlickUndo = ((CheckBox)v).isChecked();
      MyHelpers.putStringPref("options_leftFlickUndo", Boolean.valueOf(go.leftFlickUndo).toString());
    }
  }

  /**
   * Manual and automatic dark mode exclude each other: turning manual on clears darkModeAuto in
   * memory, in the preference and on its checkbox. Turning it off leaves auto unchanged.
   * updateDarkMode then recomputes the active theme before applyThemeColors recolors the screen.
   */
  static class DarkModeClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    DarkModeClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.autoPlayEnabled = true;
      go.darkMode = ((CheckBox) v).isChecked();
      MyHelpers.putBooleanPref("options_darkMode", go.darkMode);
      if (go.darkMode) {
        go.darkModeAuto = false;
        MyHelpers.putBooleanPref("options_darkModeAuto", go.darkModeAuto);
        // This lookup also runs below API 29, where the auto row is hidden but still present in
        // the layout.
        CheckBox buttonUIDarkModeAuto = (CheckBox) activity.findViewById(R.id.buttonUIDarkModeAuto);
        buttonUIDarkModeAuto.setChecked(go.darkModeAuto);
      }
      go.updateDarkMode();
      activity.applyThemeColors();
    }
  }

  /**
   * The mirror of DarkModeClickListener: turning auto on clears manual darkMode and unchecks its
   * box, and the theme is then recomputed and reapplied in the same order.
   */
  static class DarkModeAutoClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    DarkModeAutoClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.autoPlayEnabled = true;
      go.darkModeAuto = ((CheckBox) v).isChecked();
      MyHelpers.putBooleanPref("options_darkModeAuto", go.darkModeAuto);
      if (go.darkModeAuto) {
        go.darkMode = false;
        MyHelpers.putBooleanPref("options_darkMode", go.darkMode);
        CheckBox buttonUIDarkMode = (CheckBox) activity.findViewById(R.id.buttonUIDarkMode);
        buttonUIDarkMode.setChecked(go.darkMode);
      }
      go.updateDarkMode();
      activity.applyThemeColors();
    }
  }

  /**
   * Mirrors the checkbox into achievementsEnabled, stored as a boolean preference under
   * "options_ach".
   */
  static class AchievementsClickListener implements View.OnClickListener {
    final OptionsActivity activity;

    AchievementsClickListener(OptionsActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      AppBean.playSoundEffect("se_back");
      TabbarBaseActivity.tabbarShown = true;
      GameOptions go = GameOptions.getInstance();
      go.achievementsEnabled = ((CheckBox) v).isChecked();
      MyHelpers.putBooleanPref("options_ach", go.achievementsEnabled);
    }
  }
}
