/*
 * Runs the daily challenge screen for one solitaire game. It shows a month calendar that marks
 * cleared days and the selected day, a year view with a trophy level per month, a game picker list
 * and a progress bar with star thresholds. onCreate resolves a yyyyMMdd date key and a game, then
 * applyConfiguration calls selectGame, which calls fillCalendar and then updateProgressStars.
 * fillCalendar fills shared fields (daysInMonth, clearedCount, calendarGroup, selectedDayText,
 * todayMark, canGoPrev) that markSelectedDay, updateProgressStars and the navigation handlers read
 * later, so it must run first. Play turns the date key into a seeded deal offset and fetches the
 * deal, with results returned through the static instance. showDailyPreview reuses a bare instance
 * of the class to draw and animate the same calendar inside a popup.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.tapjoy.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.ixvomex.ad.adprofit.AdprofitAnalyzeAds;
import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.ad.RewardVideoManager;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.DailyChallengeManager;
import jp.co.ixvomex.solitaire.gameparts.DatabaseManager;
import jp.co.ixvomex.solitaire.gameparts.WinningDealsManager;
import jp.co.ixvomex.solitaire.games.Games;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

/**
 * Several statics (instance, selectedGameId, rewardReady, canGoPrev) are shared with the nested
 * static classes. Those classes reach the live screen through instance or
 * MyHelpers.currentActivity rather than holding a reference to it.
 */
public class DailyChallengeActivity extends SolitaireBaseActivity {

    /**
     * Id of the game whose calendar is shown. It is compared as a string with each list item's
     * "game_id" and chooses the offset range in onClickPlay.
     */
    public String gameId;
    /**
     * Set to true only on the instance built by showDailyPreview. In that case fillCalendar
     * attaches no tap listeners to day cells.
     */
    boolean isPreview;
    /**
     * The year and month shown in the month view, with the month running 1 to 12. Both stay -1
     * until onCreate or showDailyPreview parses a date key.
     */
    int year = -1;
    int month = -1;
    /**
     * Tells which view is visible. onClickHelp uses it to choose the help layout, and selectGame
     * uses it to return to the month view.
     */
    boolean yearMode = false;
    /**
     * Year shown in the year view. switchView(true) copies it from year, and the year arrows then
     * change it on its own.
     */
    int selectedYear;
    /**
     * Month highlighted in the year view, from 1 to 12. Zero means nothing is highlighted yet, and
     * selectDay then skips the step that clears the old highlight.
     */
    int selectedMonth;
    /**
     * Root passed to the last fillCalendar call. markSelectedDay searches it for the today label
     * and the daily count views.
     */
    ViewGroup calendarGroup;
    /**
     * Selected day as yyyyMMdd, for example "20240315". Every parse takes substrings 0–4, 4–6 and
     * 6–8, so the value needs at least eight digits.
     */
    String dateKey;
    /**
     * One marker view shared by the whole grid. markSelectedDay detaches it from its current
     * parent and inserts it into the selected cell.
     */
    ViewGroup markerLayer;
    /**
     * Day number view currently shown in white. It is set back to dayTextColor when another day is
     * selected or the grid is redrawn.
     */
    TextView selectedDayText;
    /**
     * Day mark image of the cell that matches dateKey in the last fill. That day is not
     * necessarily today. The preview animation scales this image and anchors the trophy and runner
     * on its parent.
     */
    ImageView todayMark;
    /**
     * Number of days in the month last filled, 28 to 31. updateProgressStars divides by it, so
     * fillCalendar must have run first.
     */
    int daysInMonth;
    /**
     * Count of days in the shown month with at least one clear, tallied by fillCalendar. It is
     * reset to zero only in the branch where markerLayer is set.
     */
    int clearedCount;

    /**
     * Normal day number color for the current theme. fillCalendar sets it, and markSelectedDay and
     * the redraw use it to clear the white highlight.
     */
    int dayTextColor;

    /**
     * fillCalendar sets this to true on each fill. It becomes false only when the month shown in
     * the fields is January 2018 and the month-next button exists. onClickPrev and the flick
     * handler both check it.
     */
    static boolean canGoPrev = true;

    /**
     * Set to gameId each time the game list opens. The adapter compares every row's game id with
     * it to pick the bold, checked row.
     */
    public static String selectedGameId;

    /**
     * When true, and MyHelpers.canPlayWithoutVideo agrees, onClickPlayMovie starts play directly
     * instead of loading a reward video.
     */
    public static boolean rewardReady;

    /**
     * Position in games of the chosen game. It matches the list adapter's position, because the
     * adapter is built on the same list.
     */
    private int selectedGameIndex;
    ArrayList<MyListItem> games;

    /**
     * Right end of the progress bar at its top edge, in the bar's layout coordinates.
     * updateProgressStars sets it, and the preview runner animation aims at it.
     */
    private PointF anchorPoint;

    /**
     * Trophy icons indexed by the level from getMonthTrophyLevel. The five entries cover levels 0
     * to 4, and any other level would throw ArrayIndexOutOfBoundsException.
     */
    static final int[] statusIcons = {
            2131231020,
            2131231018,
            2131231022,
            2131231021,
            2131231019
    };

    /**
     * Maps trophy levels 0 to 3 to their own strings, and any other value to a fifth string. The
     * strings are resolved through MyHelpers.currentActivity, so a current activity must be set.
     */
    static String getDifficultyName(int difficulty) {
        if (difficulty == 0)
            return MyHelpers.currentActivity.getString(2131821235);
        if (difficulty == 1)
            return MyHelpers.currentActivity.getString(2131821233);
        if (difficulty == 2)
            return MyHelpers.currentActivity.getString(2131821237);
        if (difficulty == 3)
            return MyHelpers.currentActivity.getString(2131821236);
        return MyHelpers.currentActivity.getString(2131821234);
    }

    private void updateNotificationIcon() {
        // INVISIBLE, not GONE, keeps the button's space so the header layout does not shift when
        // the option is toggled.
        findViewById(R.id.btnNotify).setVisibility(GameOptions.getInstance().dcNotification ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Called from onCreate and from each configuration change. It applies orientation first, then
     * redraws the calendar, re-attaches the flick handler, re-themes, hides the coach mark, sets
     * the background, and re-orients any popup that is open.
     */
    private void applyConfiguration(Configuration newConfig) {
        applyOrientationSetting(newConfig.orientation);
        ViewGroup viewGroupBase = getWindow().getDecorView().findViewById(R.id.layoutMainChild);

        // A negative index redraws with the current year, month and dateKey unchanged. A rotation
        // therefore keeps the month and day the user was viewing.
        selectGame(-1);

        ViewGroup viewGroup = viewGroupBase.findViewById(R.id.dailyChallengeCalendarMonth);
        ImageButton imgButtonPrev = viewGroupBase.findViewById(R.id.btnMonthPrev);
        // The flick listener is attached only when the layout has both the month grid and the
        // previous-month button.
        if (viewGroup != null && imgButtonPrev != null) {
            viewGroup.setOnTouchListener(new MyHelpers.FlickEventListner(new PrevNextRunnable()));
        }

        applyTheme();

        View coachMark = findViewById(R.id.layoutTip1);
        if (coachMark != null) {
            coachMark.setVisibility(View.GONE);
        }

        SolitaireBaseActivity.setTopBackground(this, newConfig.orientation, R.id.layoutRoot);

        // An open popup keeps its old layout unless it is told about the new configuration here.
        if (PopupHelpers.current != null) {
            View viewRoot = PopupHelpers.current.window.getContentView();
            PopupHelpers.applyOrientation((ViewGroup) viewRoot, getResources().getConfiguration());
        }
    }

    /**
     * Posted with a delay, so it checks at run time that the current activity is still this screen
     * before opening help.
     */
    private static class ToYearHelpRunnable implements Runnable {
        ToYearHelpRunnable() {
        }

        @Override
        public void run() {
            if (!(MyHelpers.currentActivity instanceof DailyChallengeActivity))
                return;

            DailyChallengeActivity activity = (DailyChallengeActivity) MyHelpers.currentActivity;
            activity.onClickHelp(null);
        }
    }

    /**
     * An index of zero or more means a game was picked from the list. That case jumps to the
     * current month, resets dateKey to today and leaves the year view. A negative index keeps the
     * current state and only redraws.
     */
    private void selectGame(int index) {
        if (index >= 0) {
            selectedGameIndex = index;
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            dateKey = DatabaseManager.getTodayDate();

            if (yearMode)
                switchView(false);
        }

        // With a negative index this reads the existing selectedGameIndex. onCreate ensures it is
        // zero or more before applyConfiguration runs.
        MyListItem gameInfo = games.get(selectedGameIndex);
        gameId = gameInfo.lookup("game_id");
        ViewGroup viewGroupBase = getWindow().getDecorView().findViewById(R.id.layoutMainChild);

        TextView textSelectedGame = viewGroupBase.findViewById(R.id.textSelectedGame);
        textSelectedGame.setText(gameInfo.lookup("game_name"));

        // The order matters: updateProgressStars reads clearedCount and daysInMonth, and
        // fillCalendar computes both.
        fillCalendar(this, viewGroupBase, year, month);
        updateProgressStars(viewGroupBase, 0);

        ScrollView scrollView = findViewById(net.zucks.R.id.scrollView);
        if (scrollView != null)
            scrollView.scrollTo(0, 0);
    }

    /**
     * The dark theme flag is read before super so a change made while super handles the new
     * configuration can be detected.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean baseActive = GameOptions.getInstance().darkThemeActive;
        super.onConfigurationChanged(newConfig);

        applyConfiguration(newConfig);

        // With automatic dark mode on, a theme flip closes the screen instead of re-theming it in
        // place.
        if (GameOptions.getInstance().darkModeAuto && baseActive != GameOptions.getInstance().darkThemeActive) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the static callbacks (ResultListener, RewardCallback) can
        // reach this screen from the start.
        instance = this;
        super.onCreate(savedInstanceState);

        setContentView(2131492925);

        TextView title = findViewById(R.id.textTitle);
        title.setText(getString(2131821137));
        ImageButton imageButton = findViewById(R.id.btnBack);
        imageButton.setImageResource(2131230897);
        imageButton.setVisibility(View.VISIBLE);

        // The "selected" extra picks the day to open on. Without it, today's key is used.
        dateKey = getIntent().getStringExtra("selected");
        if (dateKey == null)
            dateKey = DatabaseManager.getTodayDate();

        // For example, "20240315" gives year 2024, month 3 and day 15.
        year = Integer.valueOf(dateKey.substring(0, 4));
        month = Integer.valueOf(dateKey.substring(4, 6));
        int day = Integer.valueOf(dateKey.substring(6, 8));

        markerLayer = findViewById(R.id.markerLayer);

        // A newly created activity has no gameId, so the game currently chosen in the options is
        // used.
        if (gameId == null)
            gameId = GameOptions.getInstance().currentGameId;

        games = Games.listKnownGames();
        selectedGameIndex = -1;

        // Linear search. index ends at the matching game's position, and selectedGameIndex stays
        // -1 when no game matches.
        int index = -1;
        for (MyListItem gameInfo : games) {
            index++;
            if (gameInfo.lookup("game_id").equals(gameId)) {
                selectedGameIndex = index;
                break;
            }
        }

        // When the game is unknown, the first game is used so the calendar can draw, and the
        // picker is opened below so the user chooses one.
        boolean openGameWindow = (selectedGameIndex < 0);

        if (openGameWindow)
            selectedGameIndex = 0;

        // Must come after games and selectedGameIndex are set, because the selectGame call inside
        // it reads both.
        applyConfiguration(getResources().getConfiguration());

        ListView listView = (ListView) findViewById(R.id.listGameList);
        listView.setOnItemClickListener(new GameListOnItemClickListener());

        // ListView Adapter セットアップ
        GameListArrayAdapter arrayAdapter = new GameListArrayAdapter(
                this, 2131493133, games);
        listView.setAdapter(arrayAdapter);
        // Scrolls so the chosen game appears second from the top. For example, index 5 puts row 4
        // at the top, and index 0 stays at row 0.
        listView.setSelectionFromTop(Math.max(selectedGameIndex - 1, 0), 0);

        // Starts in the month view and clears yearMode.
        switchView(false);

        // Fills the first two TextViews of the free event banner with the Japanese texts or the
        // other-language texts, so the banner layout must contain at least two.
        if (GameUser.getInstance().isFreeEventActive()) {
            View viewFree = findViewById(R.id.layoutDcFree);
            viewFree.setVisibility(View.VISIBLE);

            ArrayList<View> texts = MyHelpers.findViewsByClassName(viewFree, TextView.class.getName());
            boolean isJn = MyHelpers.isJapaneseLocale();
            GameUser.DCFree dcFree = GameUser.getInstance().dcFree;
            ((TextView) texts.get(0)).setText(isJn ? dcFree.c : dcFree.e);
            ((TextView) texts.get(1)).setText(isJn ? dcFree.d : dcFree.f);
        }

        updateNotificationIcon();

        // Opening the list also sets selectedGameId before the adapter's rows are refreshed.
        if (openGameWindow)
            onClickOpenCloseGameList(null);

        SharedPreferences pref = GameOptions.getInstance().getPreferences();

        // This is a first-visit flag. It is stored with commit before help is posted, so the
        // automatic help appears only once.
        if (!pref.getBoolean("DC.c.f", false)) {
            pref.edit().putBoolean("DC.c.f", true).commit();
            MyHelpers.handler.postDelayed(new OnCreateHelpRunnable(), 100);
        }
    }

    /**
     * Opens help a moment after the first visit. It does nothing if the current activity has
     * changed by the time it runs.
     */
    private static class OnCreateHelpRunnable implements Runnable {
        OnCreateHelpRunnable() {
        }

        @Override
        public void run() {
            if (!(MyHelpers.currentActivity instanceof DailyChallengeActivity))
                return;

            DailyChallengeActivity activity = (DailyChallengeActivity) MyHelpers.currentActivity;
            activity.onClickHelp(null);
        }
    }

    /**
     * Builds game picker rows from the same list as games. Each row's children are found by the
     * tags "title", "check", "back" and "star", so the row layout must carry those tags.
     */
    private static class GameListArrayAdapter extends ArrayAdapter<MyListItem> {
        private int layoutResourceId;
        private LayoutInflater inflater;

        public GameListArrayAdapter(Context context, int resource, List<MyListItem> objects) {
            super(context, resource, objects);

            layoutResourceId = resource;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as it is. Every field set below is set again on each
                // call, so reused rows show no stale state.
                convertView = inflater.inflate(layoutResourceId, null);
            }

            MyListItem gameInfo = getItem(position);
            TextView title = (TextView) convertView.findViewWithTag("title");
            View check = (View) convertView.findViewWithTag("check");

            View back = (View) convertView.findViewWithTag("back");
            View star = (View) convertView.findViewWithTag("star");

            // The theme is read per row, so notifyDataSetChanged repaints the rows in the current
            // theme.
            boolean baseActive = GameOptions.getInstance().darkThemeActive;

            back.setBackgroundTintList(MyHelpers.currentActivity.getResources().getColorStateList(baseActive ? 2131099973 : 2131099974));

            // Relies on selectedGameId being set. onClickOpenCloseGameList sets it just before the
            // list becomes visible.
            if (selectedGameId.equals(gameInfo.lookup("game_id"))) {
                title.setTextColor(MyHelpers.currentActivity.getResources().getColorStateList(2131099977));
                title.setTypeface(Typeface.DEFAULT_BOLD);
                check.setVisibility(View.VISIBLE);
            } else {
                title.setTextColor(MyHelpers.currentActivity.getResources().getColorStateList(baseActive ? 2131099975 : 2131099976));
                title.setTypeface(Typeface.DEFAULT);
                check.setVisibility(View.INVISIBLE);
            }

            String gameName = gameInfo.lookup("game_name");
            if (gameName != null) {
                title.setText(gameName);
            }

            // The star shows whether each game's challenge for today is cleared, whatever month
            // the calendar is showing.
            String dateKey = DatabaseManager.getTodayDate();
            star.setVisibility(DailyChallengeManager.getInstance().isDayCleared(gameInfo.lookup("game_id"), dateKey) ? View.VISIBLE : View.INVISIBLE);

            return convertView;
        }
    }

    /**
     * List position equals the index into games. The handler first toggles the list closed, then
     * selects that game.
     */
    private static class GameListOnItemClickListener implements AdapterView.OnItemClickListener {
        GameListOnItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String.format(Locale.US, "onClick list item %d", position);

            if (!(MyHelpers.currentActivity instanceof DailyChallengeActivity))
                return;

            DailyChallengeActivity activity = (DailyChallengeActivity) MyHelpers.currentActivity;
            activity.onClickClosePopup(null);
            activity.selectGame(position);
        }
    }

    /**
     * Callbacks can arrive after the screen is gone. When instance is null the result is dropped.
     * Otherwise the work is handed to the UI thread.
     */
    private static class ResultListener implements AWapiOnRequestResultListener<HashMap<String, String>>
    {
        @Override
        public void onResponse(int status, HashMap<String, String> map) {
            if (instance == null)
                return;

            // The response map is passed unchanged to DailyChallengeStartRunnable.
            instance.runOnUiThread(new DailyChallengeStartRunnable(map));
        }

        @Override
        public void onError(int status, int errorCode) {
            if (instance == null)
                return;

            instance.runOnUiThread(DailyChallengeErrorRunnable.INSTANCE);
        }
    }

    /**
     * Passed to RewardVideoManager.load. When run, it starts play on the live screen, or does
     * nothing if the screen has been destroyed.
     */
    private static class RewardCallback implements Runnable {
        private RewardCallback() {
        }

        @Override
        public void run() {
            if (instance != null)
                instance.onClickPlay(null);
        }
    }

    /**
     * The live screen. It is set in onCreate and cleared in onDestroy, and the static callbacks
     * use it.
     */
    static DailyChallengeActivity instance;

    /**
     * For example, "5" and "20240315" give "5_20240315". onClickRanking uses this as the
     * leaderboard key for one game on one day.
     */
    public static String joinKey(String key1, String key2) {
        return key1 + "_" + key2;
    }

    /**
     * Compares today's date key with the string stored under "DC.last" in the default preferences.
     * Returns false when no app context is available.
     */
    public static boolean wasPlayedToday() {
        Context context = MyHelpers.getAppContext();
        if (context == null)
            return false;

        return DatabaseManager.getTodayDate()
                .equals(PreferenceManager.getDefaultSharedPreferences(context).getString("DC.last", ""));
    }

    /**
     * Toggles the game list instead of dismissing a popup, so this handler closes the list only
     * while the list is open.
     */
    @Override
    public void onClickClosePopup(View view) {
        onClickOpenCloseGameList(view);
    }

    /**
     * The help layout depends on which view is visible.
     */
    public void onClickHelp(View view) {
        AppBean.playSoundEffect("se_ok_s");
        PopupHelpers.show(yearMode ? 2131493103 : 2131493102, null);
    }

    /**
     * Has no upper bound of its own. The next button is disabled at the current month, and the
     * flick handler checks that button before calling here.
     */
    public void onClickNext(View view) {
        AppBean.playSoundEffect("se_ok_l");

        month++;

        // Rolls December over into January of the next year, for example 2024/12 to 2025/1.
        if (month > 12) {
            year++;
            month = 1;
        }

        ViewGroup viewGroupRoot = getWindow().getDecorView().findViewById(R.id.layoutMainChild);
        fillCalendar(this, viewGroupRoot, year, month);
        updateProgressStars(viewGroupRoot, 0);

        // A null view means the call came from a flick. Only flicks slide the grid in, starting
        // 30% of its width to the right, over 200 ms.
        if (view == null) {
            ViewGroup layout = findViewById(R.id.dailyChallengeCalendarMonth);
            TranslateAnimation calendar = new TranslateAnimation(layout.getWidth() * 0.3f, 0, 0f, 0);
            calendar.setDuration(200);
            layout.startAnimation(calendar);
        }
    }

    /**
     * Has no bound of its own. refreshYearView disables the button once selectedYear reaches the
     * current year.
     */
    public void onClickNextY(View view) {
        AppBean.playSoundEffect("se_ok_l");

        selectedYear++;
        refreshYearView();
    }

    /**
     * Toggles the option, saves it and updates the icon.
     */
    public void onClickNotification(View view) {
        AppBean.playSoundEffect("se_ok_l");

        boolean newFlag = !GameOptions.getInstance().dcNotification;
        GameOptions.getInstance().dcNotification = newFlag;
        MyHelpers.putBooleanPref("options_dcNotification", newFlag);

        updateNotificationIcon();

        boolean isEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();

        // When the user turns the option on but the system has notifications off for the app, a
        // popup is shown.
        if (newFlag && !isEnabled)
        {
            PopupHelpers.show(2131493109, null);
        }
    }

    /**
     * Redraws the year view for selectedYear. Month cells are found by the tag "cell" in layout
     * order. Each cell's first child is tagged with its 1-based month number, and onClickYearMonth
     * reads that tag.
     */
    void refreshYearView() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        ImageButton nextY = findViewById(2131296899);
        ImageButton prevY = findViewById(2131296986);
        TextView textYear = findViewById(R.id.textYear);

        // The next-year button is enabled only while the shown year is before the current year.
        nextY.setEnabled(selectedYear < currentYear);

        textYear.setText(String.format(getString(2131821277), selectedYear));

        ViewGroup layoutMonths = findViewById(R.id.dailyChallengeCalendarYear);

        ArrayList<View> children = MyHelpers.findViewsByTag(layoutMonths, "cell");
        int lastItem = children.size();
        int index = 0;

        for (View viewChild : children) {
            index++;
            ViewGroup layoutItem = (ViewGroup) viewChild;
            View cell = layoutItem.getChildAt(0);
            cell.setTag(index);

            TextView textDay = (TextView) MyHelpers.findViewsByClassName(viewChild, TextView.class.getName()).get(0);
            // Month names come from one "|"-separated string resource. It needs an entry for every
            // cell, and index - 1 picks the name for the cell.
            textDay.setText(getString(2131820974).split("\\|")[index - 1]);

            int status = DailyChallengeManager.getInstance().getMonthTrophyLevel(gameId, selectedYear, index);

            ImageView imageTrophy = (ImageView) MyHelpers.findViewsByClassName(viewChild, ImageView.class.getName()).get(0);
            imageTrophy.setImageResource(statusIcons[status]);
        }

        // Highlights the month shown in the month view, taken from the field month, not from an
        // earlier selection.
        selectDay(month);
    }

    /**
     * Starts play directly only when a reward is ready and play without a video is allowed.
     * Otherwise it records the tap and loads a reward video, whose RewardCallback later calls
     * onClickPlay.
     */
    public void onClickPlayMovie(View view) {
        if (rewardReady && MyHelpers.canPlayWithoutVideo()) {
            onClickPlay(view);
        } else {
            AppBean.playSoundEffect("se_ok_l");
            AdprofitAnalyzeAds.trackRewardVideoTap(getApplicationContext(), "place", "dc");
            RewardVideoManager.getInstance().load(new RewardCallback(), (ViewGroup) MyHelpers.currentActivity.getWindow().getDecorView(), null, false);
        }
    }

    public void onClickPlay(View view) {
        AppBean.playSoundEffect("se_ok_l");
        String gameId = this.gameId;
        String dateKey = this.dateKey;

        // Range of deal offsets for games not listed below. Each listed game id sets its own
        // range, and the offset is drawn from 0 to count - 1. For example, game "6" draws from 0
        // to 3999.
        int count = 2000;

        // gameId must not be null here, because a switch on a null String throws
        // NullPointerException.
        switch (gameId) {
            case "0":
            case "1":
            case "4":
            case "5":
            case "90":
                count = 50000;
                break;

            case "2":
            case "3":
            case "16":
            case "21":
            case "22":
            case "37":
            case "41":
            case "61":
            case "66":
                count = 10000;
                break;

            case "6":
                count = 4000;
                break;

            case "18":
            case "27":
                count = 1500;
                break;

            case "35":
            case "54":
                count = 7000;
                break;

            case "39":
                count = 1100;
                break;

            case "43":
            case "44":
                count = 40000;
                break;

            case "52":
                count = 30000;
                break;

            case "102":
                count = 5000;
                break;

            case "104":
                count = 80000;
                break;

            case "131":
                count = 1000;
                break;

            case "133":
                count = 1600;
                break;
        }

        Calendar calendar = Calendar.getInstance();
        int y = Integer.valueOf(dateKey.substring(0, 4));
        int m = Integer.valueOf(dateKey.substring(4, 6));
        int d = Integer.valueOf(dateKey.substring(6, 8));

        String.format("%d/%d/%d,%d", y, m, d, calendar.getTimeZone().getRawOffset() / 1000);

        // Calendar months start at zero, hence m - 1.
        calendar.set(y, m - 1, d);
        Date date = calendar.getTime();
        // calendar.set changes only the date fields and keeps the current time of day. Adding the
        // zone's offset at that instant, daylight saving included, turns it into local wall-clock
        // milliseconds, so the division below gives the local day number whatever the hour.
        long timeMs = date.getTime() + calendar.getTimeZone().getOffset(date.getTime());

        // This is the number of days since 1970-01-01 for the date key; for example, "20240101"
        // gives 19723. It is the only seed input, so every device with the same date key asks for
        // the same offset.
        int days = (int) (timeMs / (24 * 3600 * 1000));

        // The first nextInt(count) draw from a generator seeded with the day number is the deal
        // offset.
        MyHelpers.MyRandom random = new MyHelpers.MyRandom(days);
        int offset = random.nextInt(count);

        String debugText = "time=" + date + "," + date.getTime();
        String debugText2 = String.format("days=%d,idx=%d", days, offset);

        // While this progress view is visible, onKeyDown swallows the back key.
        findViewById(com.mopub.mobileads.R.id.progress).setVisibility(View.VISIBLE);

        // The deal arrives through ResultListener, which passes it to the UI thread through the
        // static instance.
        WinningDealsManager.fetchDealByOffset(gameId, offset, new ResultListener());
    }

    /**
     * The year changes only when moving back from January, so the lower bounds are checked only
     * there.
     */
    public void onClickPrev(View view) {
        AppBean.playSoundEffect("se_ok_l");

        if (month == 1) {
            Calendar cal = Calendar.getInstance();
            int y = cal.get(Calendar.YEAR) - 4;

            // The year before the shown one may not be earlier than four years before the current
            // year. For example, in 2025 the limit is 2021: January 2022 may go back, but January
            // 2021 may not. canGoPrev can also block the move.
            if (y > this.year - 1 || !canGoPrev) {
                MyHelpers.showShortToastRes(2131820994);
                return;
            }

            // Moving into 2018 also requires hasClearedUpToYear for this game and 2018.
            if (this.year - 1 == 2018) {
                if (!DailyChallengeManager.getInstance().hasClearedUpToYear(gameId, this.year - 1)) {
                    MyHelpers.showShortToastRes(2131820994);
                    return;
                }
            }
        }

        month--;

        // January rolls back to December of the year before.
        if (month < 1) {
            year--;
            month = 12;
        }

        ViewGroup viewGroupRoot = getWindow().getDecorView().findViewById(R.id.layoutMainChild);
        fillCalendar(this, viewGroupRoot, year, month);
        updateProgressStars(viewGroupRoot, 0);

        // As in onClickNext, only a flick (null view) animates. Here the grid slides in from the
        // left.
        if (view == null) {
            ViewGroup layout = findViewById(R.id.dailyChallengeCalendarMonth);
            TranslateAnimation calendar = new TranslateAnimation(layout.getWidth() * -0.3f, 0, 0f, 0);
            calendar.setDuration(200);
            layout.startAnimation(calendar);
        }
    }

    /**
     * Year 2018 never goes further back. Stepping into 2018 requires hasClearedYear for that year.
     * Any other year moves back by one. For example, 2019 needs 2018 to be cleared, while 2021
     * moves to 2020 freely.
     */
    public void onClickPrevY(View view) {
        AppBean.playSoundEffect("se_ok_l");

        int targetYear = selectedYear;

        if (targetYear != 2018) {
            targetYear--;
            if (targetYear != 2018 || DailyChallengeManager.getInstance().hasClearedYear(gameId, selectedYear - 1)) {
                selectedYear--;
                refreshYearView();
                return;
            }
        }

        MyHelpers.showShortToastRes(2131820995);
    }

    /**
     * Opens leaderboard "433" for the selected game and day, keyed by joinKey. For example,
     * "5_20240315".
     */
    public void onClickRanking(View view) {
        AppBean.playSoundEffect("se_ok_l");
        Intent intent = new Intent(this, LeaderBoardActivity.class);
        intent.putExtra("leaderBoardId", "433");
        intent.putExtra("key", joinKey(gameId, dateKey));
        intent.putExtra("showInterstitial", true);
        startActivity(intent);
    }

    /**
     * Chooses open or close by the list panel's visibility. On open it sets selectedGameId and
     * refreshes the adapter so the check mark follows the current game. The close button turns to
     * 180° on open and back to 0° on close, over 200 ms.
     */
    public void onClickOpenCloseGameList(View view) {
        AppBean.playSoundEffect("se_ok_s");

        View panelList = findViewById(R.id.layoutGameList);
        View backMask = findViewById(R.id.backMask);
        View gameClose = findViewById(R.id.btnGameClose);

        if (panelList.getVisibility() != View.VISIBLE) {
            selectedGameId = gameId;
            ListView listView = (ListView) findViewById(R.id.listGameList);
            GameListArrayAdapter adapter = (GameListArrayAdapter) listView.getAdapter();
            adapter.notifyDataSetChanged();

            panelList.setVisibility(View.VISIBLE);
            backMask.setVisibility(View.VISIBLE);
            gameClose.animate().rotation(180.0f).setDuration(200);
        } else {
            panelList.setVisibility(View.GONE);
            backMask.setVisibility(View.GONE);
            gameClose.animate().rotation(0.0f).setDuration(200);
        }
    }

    public void onClickToMonth(View view) {
        AppBean.playSoundEffect("se_ok_l");
        switchView(false);
    }

    /**
     * Dismisses the current popup first, then opens the system app-details screen for this package
     * through a "package:" URI.
     */
    public void onClickToSetting(View view) {
        PopupHelpers.dismiss();
        Uri uri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        startActivity(intent);
    }

    public void onClickToYear(View view) {
        AppBean.playSoundEffect("se_ok_l");
        switchView(true);
    }

    /**
     * The tapped cell's first child holds the 1-based month set by refreshYearView.
     */
    public void onClickYearMonth(View view) {
        AppBean.playSoundEffect("se_ok_l");
        ViewGroup layout = (ViewGroup) view;

        selectDay((Integer) layout.getChildAt(0).getTag());
    }

    /**
     * Clearing instance makes late callbacks (ResultListener, RewardCallback) do nothing.
     * Detaching the adapter releases the list's rows.
     */
    @Override
    public void onDestroy() {
        calendarGroup = null;
        markerLayer = null;
        selectedDayText = null;
        todayMark = null;
        instance = null;

        ListView listView = (ListView) findViewById(R.id.listGameList);
        if (listView != null)
            listView.setAdapter(null);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while the progress view is visible, so the screen stays until that
        // view is hidden.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            View progress = findViewById(com.mopub.mobileads.R.id.progress);

            if (progress != null && progress.getVisibility() == View.VISIBLE) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onStartAd();
    }

    /**
     * Both pairs of arrow buttons get the same tint. The two button text colors and the year cell
     * backgrounds change only in dark theme, and light theme keeps the layout's own colors.
     */
    public void applyTheme() {
        SolitaireBaseActivity.applyThemeColors(this);
        boolean baseActive = GameOptions.getInstance().darkThemeActive;

        ImageButton btnMonthPrev = findViewById(R.id.btnMonthPrev);
        ImageButton btnMonthNext = findViewById(2131296898);
        btnMonthPrev.setImageTintList(getResources().getColorStateList(2131099741));
        btnMonthNext.setImageTintList(getResources().getColorStateList(2131099741));

        ImageButton btnYearPrev = findViewById(2131296986);
        ImageButton btnYearNext = findViewById(2131296899);
        btnYearPrev.setImageTintList(getResources().getColorStateList(2131099741));
        btnYearNext.setImageTintList(getResources().getColorStateList(2131099741));

        if (baseActive) {
            ((Button) findViewById(2131297263)).setTextColor(getResources().getColorStateList(2131099752));
            ((Button) findViewById(2131296383)).setTextColor(getResources().getColorStateList(2131099752));
        }

        if (baseActive) {
            for (View viewCell : MyHelpers.findViewsByTag((ViewGroup) findViewById(R.id.dailyChallengeCalendarYear), "cell")) {
                ((ViewGroup) viewCell).getChildAt(0).setBackgroundResource(2131231325);
            }
        }
    }

    /**
     * Draws the month grid for y and m. The header and grid use the parameters. The selected-day
     * match, the next-button text and canGoPrev use the fields year and month instead, so callers
     * keep the two equal. The method rebuilds the grid, cleared marks, selection, tap listeners
     * and navigation limits.
     */
    public void fillCalendar(Activity activity, ViewGroup viewGroupRoot, int y, int m) {

        // Remembered so markSelectedDay, which runs later in this method and on taps, can find the
        // label and count views.
        calendarGroup = viewGroupRoot;

        Calendar calendar = Calendar.getInstance();
        int nowY = calendar.get(Calendar.YEAR);
        int nowM = calendar.get(Calendar.MONTH) + 1;
        int nowD = calendar.get(Calendar.DAY_OF_MONTH);

        TextView textYearMonth = viewGroupRoot.findViewById(R.id.textMonth);

        if (textYearMonth != null) {
            String month = activity.getString(2131820974).split("\\|")[m - 1];

            String textMonth;

            // The current year shows the month name alone. Any other year uses a year-and-month
            // format, for example 2024 and the March name when viewing 2024/3 in 2025.
            if (y == nowY) {
                textMonth = month;
            } else {
                textMonth = String.format(Locale.US, activity.getString(2131821278), y, month);
            }

            textYearMonth.setText(textMonth);

            Button btnNextMonth = (Button) viewGroupRoot.findViewById(2131297263);

            if (btnNextMonth != null) {
                String textNextMonth = activity.getString(2131820718);

                boolean done = false;

                // One label is used when the shown month is the current month. Any other month
                // gets a format that includes the month name.
                if (nowY == year && nowM == this.month)
                    done = true;

                if (!done)
                    textNextMonth = String.format(activity.getString(2131820715), month);

                btnNextMonth.setText(textNextMonth);
            }
        }

        // DAY_OF_WEEK for the 1st runs from 1 (Sunday) to 7 (Saturday). It is the column where day
        // 1 falls.
        calendar.set(y, m - 1, 1);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        // The actual length of this month, from 28 to 31, leap years included.
        daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        ViewGroup root = (ViewGroup) viewGroupRoot.findViewById(R.id.dailyChallengeCalendarMonth);
        int count = -1;

        boolean latest = false;

        calendar.set(y, m - 1, daysInMonth);

        // Counted on the Sunday-first grid, whatever week start the device's locale uses.
        int r = (dayOfWeek - 1 + daysInMonth + 6) / 7;
        String.format(Locale.US, "%d/%d=%d", y, m, r);

        // The sixth row is hidden unless the month needs it. For example, a 31-day month starting
        // on Saturday gives (6 + 31 + 6) / 7 = 6 rows, while a 28-day month starting on Sunday
        // gives (0 + 28 + 6) / 7 = 4.
        root.getChildAt(5).setVisibility(r <= 5 ? View.GONE : View.VISIBLE);

        // Clear records for the month, keyed "yyyyMM", for example "202403".
        ArrayList<DatabaseManager.ClearedItem> clearedItems = DailyChallengeManager.getInstance().getClearedItemsForMonth(gameId, String.format(Locale.US, "%04d%02d", y, m));
        String.format(Locale.US, "cleared Data count=%d", clearedItems.size());

        for (DatabaseManager.ClearedItem item : clearedItems) {
            String.format(Locale.US, "cleared %s=%d", item.date, item.count);
        }

        // The selected day comes from dateKey, so the highlight appears only when the shown month
        // contains it.
        int selectedYear = Integer.valueOf(dateKey.substring(0, 4));
        int selectedMonth = Integer.valueOf(dateKey.substring(4, 6));
        int selectedDay = Integer.valueOf(dateKey.substring(6, 8));

        // Detaches the marker and restores the old highlight color before the redraw, so no
        // highlight is left in a cell that now shows another day. clearedCount is reset for the
        // recount below.
        if (markerLayer != null) {
            if (markerLayer.getParent() != null)
                ((ViewGroup) markerLayer.getParent()).removeView(markerLayer);

            if (selectedDayText != null)
                selectedDayText.setTextColor(dayTextColor);
            selectedDayText = null;
            clearedCount = 0;
        }

        boolean baseActive = GameOptions.getInstance().darkThemeActive;

        // true for months after the current one; their days cannot be selected
        boolean dateTest = false;

        // Months after the current one get dimmed days with no tag and no listener. Later in the
        // loop, the flag is also turned on after today's cell.
        if (y > nowY || (y == nowY && m > nowM))
            dateTest = true;

        // Light gray in dark theme, dark gray otherwise.
        dayTextColor = baseActive ? 0xffd1d1d1 : 0xff575757;

        // The drawing loop below can stop after the row that holds the last day. This pass first
        // hides the marks in all six rows, so no row keeps an old mark.
        for (int index = 0; index < 6; index++) {
            ViewGroup layoutWeek = (ViewGroup) root.getChildAt(index);

            for (int iDay = 1; iDay <= 7; iDay++) {
                ViewGroup viewCell = (ViewGroup) layoutWeek.getChildAt(iDay - 1);
                ImageView viewDayMark = (ImageView) viewCell.getChildAt(2);

                viewDayMark.setVisibility(View.INVISIBLE);
            }
        }

        for (int index = 0; index < 6; index++) {
            ViewGroup layoutWeek = (ViewGroup) root.getChildAt(index);

            for (int iDay = 1; iDay <= 7; iDay++) {
                ViewGroup viewCell = (ViewGroup) layoutWeek.getChildAt(iDay - 1);
                TextView viewDay = (TextView) viewCell.getChildAt(0);
                ImageView viewCellBack = (ImageView) viewCell.getChildAt(1);
                ImageView viewDayMark = (ImageView) viewCell.getChildAt(2);

                // Every cell starts with no listener and no tag. Only selectable days get a tag
                // holding the day number, which markSelectedDay and the tap listener read as an
                // Integer.
                viewCell.setOnClickListener(null);

                viewCell.setTag(null);

                // count stays -1 until the first row reaches column dayOfWeek, becomes 1 there,
                // and then rises by one per cell, going past daysInMonth on trailing cells. For
                // example, with the 1st on Wednesday (4), the first three cells show "-".
                if (count < 0 && dayOfWeek == iDay)
                    count = 1;
                else if (count > 0)
                    count++;

                // Marks today's cell in the current month. After this cell is drawn, later days
                // are treated as future days.
                if (y == nowY && m == nowM && count == nowD) {
                    latest = true;
                }

                viewDayMark.setVisibility(View.GONE);

                // Padding cells before the 1st or after the last day show a dim "-".
                if (count <= 0 || count > daysInMonth) {
                    viewDay.setText("-");
                    viewDay.setVisibility(View.VISIBLE);
                    viewDay.setTextColor(baseActive ? 0xff5c5c5c : 0xffe0e0e0);
                } else {
                    if (!dateTest)
                        viewCell.setTag(count);

                    viewDay.setText(String.format(Locale.US, "%d", count));
                    if (dateTest)
                        viewDay.setTextColor(baseActive ? 0xff5c5c5c : 0xffe0e0e0);
                    else
                        viewDay.setTextColor(dayTextColor);
                    viewDay.setVisibility(View.VISIBLE);
                    viewCell.setAlpha(1f);

                    // Key of this cell, for example 2024, 3, 5 giving "20240305", matched against
                    // each record's date.
                    String dateParsed = String.format(Locale.US, "%04d%02d%02d", y, m, count);

                    // This local shadows the field. It stays -1 when the day has no record, and a
                    // linear search over the month's records fills it.
                    int clearedCount = -1;

                    for (DatabaseManager.ClearedItem item : clearedItems) {
                        if (item.date.equals(dateParsed)) {
                            clearedCount = item.count;
                            break;
                        }
                    }

                    // A cleared day shows its mark image instead of the number and adds one to the
                    // month's cleared tally.
                    if (clearedCount >= 1) {
                        viewDayMark.setImageResource(2131231017);
                        viewDayMark.setVisibility(View.VISIBLE);

                        this.clearedCount++;

                        viewDay.setVisibility(View.INVISIBLE);
                    }

                    // The day from dateKey is compared with the fields year and month. The cell's
                    // mark image becomes todayMark, which the preview animates.
                    if ((count == selectedDay) && (month == selectedMonth) && (year == selectedYear)) {
                        markSelectedDay(viewCell);
                        todayMark = viewDayMark;
                    }

                    // Only non-future cells outside preview get a tap listener. A tap moves the
                    // highlight and rebuilds dateKey from the shown year and month plus the cell's
                    // day. For example, 2024, 3 and tag 5 give "20240305".
                    if (!dateTest) {
                        if (!isPreview) {
                            viewCell.setOnClickListener(new View.OnClickListener() {
                                final DailyChallengeActivity activity = DailyChallengeActivity.this;

                                @Override
                                public void onClick(View v) {
                                    String.format("tap %s", v.getTag());

                                    AppBean.playSoundEffect("se_ok_s");
                                    activity.markSelectedDay((ViewGroup) v);
                                    int day = (Integer) v.getTag();

                                    activity.dateKey = String.format("%04d%02d%02d", activity.year, activity.month, day);
                                }
                            });
                        }
                    }

                    // Switches to future mode only after today's cell is drawn, so today itself
                    // stays tagged and tappable while later days are dimmed.
                    if (latest) {
                        latest = false;
                        dateTest = true;
                    }
                }
            }

            // Stops after the row that contains the last day, leaving any remaining rows as they
            // were.
            if (count >= daysInMonth)
                break;
        }

        ImageButton btnNext = (ImageButton) viewGroupRoot.findViewById(2131296898);
        canGoPrev = true;

        if (btnNext != null) {
            boolean enable = true;

            // The next-month button is disabled on the current month, which also stops flicks
            // forward.
            if (y == nowY && m == nowM)
                enable = false;

            btnNext.setEnabled(enable);

            ImageButton btnPrev = (ImageButton) viewGroupRoot.findViewById(R.id.btnMonthPrev);

            // Going back from January 2018 is blocked through canGoPrev. This check sits inside
            // the block that runs only when the next button was found.
            if (2018 == year && month == 1)
                canGoPrev = false;
        }
    }

    /**
     * Moves the shared marker into the cell and highlights it. The cell must carry an Integer day
     * tag, so only selectable cells can be passed. It also updates the today label, the ranking
     * tip and the daily count badge for that day.
     */
    void markSelectedDay(ViewGroup layoutCell) {
        int children;

        ViewGroup layoutParent = (ViewGroup) markerLayer.getParent();
        if (layoutParent != null)
            layoutParent.removeView(markerLayer);

        // Inserted at index 0 so the marker is drawn beneath the cell's number and images.
        layoutCell.addView(markerLayer, 0);

        int day = (Integer) layoutCell.getTag();
        boolean cleared = false;

        // The second ImageView found in the cell is taken as the day mark. When it is visible, the
        // day counts as cleared.
        View viewDayMark = MyHelpers.findViewsByClassName(layoutCell, ImageView.class.getName()).get(1);
        if (viewDayMark.getVisibility() == View.VISIBLE)
            cleared = true;

        children = 0;

        // MarkerLayer
        {
            // The marker's first child is shown only for cleared days. In dark theme it also gets
            // a dark tint.
            View viewMarker = markerLayer.getChildAt(children++);

            boolean baseActive = GameOptions.getInstance().darkThemeActive;

            if (baseActive)
                viewMarker.setBackgroundTintList(ColorStateList.valueOf(0xff1f1f1f));

            if (cleared)
                viewMarker.setVisibility(View.VISIBLE);
            else
                viewMarker.setVisibility(View.INVISIBLE);
        }

        TextView textDayNumber = (TextView) MyHelpers.findViewsByClassName(layoutCell, TextView.class.getName()).get(0);
        // Matches fillCalendar: a cleared day hides its number behind the mark.
        textDayNumber.setVisibility(cleared ? View.INVISIBLE : View.VISIBLE);

        if (selectedDayText != null) {
            selectedDayText.setTextColor(dayTextColor);
        }
        selectedDayText = textDayNumber;
        textDayNumber.setTextColor(0xffffffff);

        {
            // The label appears only when the selected day is today in the shown month. The
            // ranking tip appears for any other day unless a free event is active.
            ViewGroup layoutTodayLabel = calendarGroup.findViewById(R.id.layoutTodayLabel);

            if (layoutTodayLabel != null) {
                Calendar calendar = Calendar.getInstance();
                int nowY = calendar.get(Calendar.YEAR);
                int nowM = calendar.get(Calendar.MONTH) + 1;
                int nowD = calendar.get(Calendar.DAY_OF_MONTH);
                boolean isToday = year == nowY && month == nowM && day == nowD;

                layoutTodayLabel.setVisibility(isToday ? View.VISIBLE : View.GONE);

                findViewById(R.id.layoutTipRanking).setVisibility((!isToday && !GameUser.getInstance().isFreeEventActive()) ? View.VISIBLE : View.INVISIBLE);
            }
        }

        {
            // Child 0 of the count layout is an image tinted orange for a cleared day and gray
            // otherwise. Child 1 is a badge showing one of two texts in the matching color. The
            // daily label is formatted with the month name and the day.
            ViewGroup layoutCount = calendarGroup.findViewById(R.id.layoutDailyCount);
            if (layoutCount != null) {
                ImageView imageMark = (ImageView) layoutCount.getChildAt(0);
                TextView textBadge = (TextView) layoutCount.getChildAt(1);
                boolean baseActive = GameOptions.getInstance().darkThemeActive;
                int colorNone = baseActive ? 0xffd1d1d1 : 0xff575757;
                imageMark.setImageTintList(ColorStateList.valueOf(cleared ? 0xffff6e00 : (baseActive ? 0xff5c5c5c : 0xffe0e0e0)));
                textBadge.setTextColor(cleared ? 0xffff6e00 : colorNone);
                textBadge.setText(getString(cleared ? 2131820709 : 2131820716));

                String monthText = getString(2131820974).split("\\|")[month - 1];
                String textFormat = String.format(Locale.US, getString(2131820973), monthText, day);
                TextView dailyLabel = (TextView) calendarGroup.findViewById(R.id.textDaily);
                dailyLabel.setText(textFormat);
            }
        }
    }

    /**
     * Shows one layout and hides the other. Entering the year view starts at the month view's year
     * and redraws it. On first entry it commits the "DC.y.f" flag and then posts help after 100
     * ms.
     */
    void switchView(boolean toYearView) {
        View layoutMonth = findViewById(2131296797);
        View layoutYear = findViewById(2131297312);

        layoutMonth.setVisibility(toYearView ? View.GONE : View.VISIBLE);
        layoutYear.setVisibility(toYearView ? View.VISIBLE : View.GONE);

        yearMode = toYearView;

        if (toYearView) {
            selectedYear = year;

            refreshYearView();

            SharedPreferences pref = GameOptions.getInstance().getPreferences();

            if (!pref.getBoolean("DC.y.f", false)) {
                pref.edit().putBoolean("DC.y.f", true).commit();
                MyHelpers.handler.postDelayed(new ToYearHelpRunnable(), 100);
            }
        }
    }

    /**
     * The parameter shadows the field month. The method clears the old year-view highlight,
     * highlights the given month, and fills the title with year and month, the trophy icon, the
     * difficulty name for the trophy level and a "cleared/days" count such as "12/31".
     */
    void selectDay(int month) {
        int children;
        ViewGroup layout;
        ViewGroup yearTitle;
        TextView textTitle;
        TextView textMonth;
        TextView textCount;
        ImageView imageTrophy;

        boolean baseActive = GameOptions.getInstance().darkThemeActive;

        // Skipped while nothing is highlighted (zero). Cells are found by the tag "cell" in layout
        // order, so month n is at position n - 1.
        if (selectedMonth > 0) {
            int lastItem = selectedMonth - 1;
            ArrayList<View> children1 = MyHelpers.findViewsByTag(findViewById(R.id.dailyChallengeCalendarYear), "cell");
            layout = (ViewGroup) ((ViewGroup) children1.get(lastItem)).getChildAt(0);
            TextView textDay = (TextView) layout.getChildAt(0);
            layout.setSelected(false);

            textDay.setTextColor(baseActive ? 0xffd1d1d1 : 0xff575757);
        }

        selectedMonth = month;

        ArrayList<View> children1 = MyHelpers.findViewsByTag(findViewById(R.id.dailyChallengeCalendarYear), "cell");
        layout = (ViewGroup) ((ViewGroup) children1.get(month - 1)).getChildAt(0);
        TextView textDay = (TextView) layout.getChildAt(0);
        layout.setSelected(true);
        textDay.setTextColor(0xffffffff);

        yearTitle = (ViewGroup) findViewById(R.id.dailyChallengeYearTitle);
        children = 0;
        textTitle = (TextView) yearTitle.getChildAt(children++);
        textMonth = (TextView) yearTitle.getChildAt(children++);
        textCount = (TextView) yearTitle.getChildAt(children++);
        imageTrophy = (ImageView) yearTitle.getChildAt(children++);

        String yearMonth = String.format("%d%02d", selectedYear, month);
        int status = DailyChallengeManager.getInstance().getMonthTrophyLevel(gameId, selectedYear, month);

        int clearedCount = DailyChallengeManager.getInstance().getMonthClearCount(gameId, selectedYear, month);

        String monthStr = getString(2131820974).split("\\|")[month - 1];
        textTitle.setText(String.format(Locale.US, getString(2131821278), selectedYear, monthStr));
        imageTrophy.setImageResource(statusIcons[status]);

        int daysInMonth = MyHelpers.getDaysInMonth(selectedYear, month);
        textCount.setText(String.format("%d/%d", clearedCount, daysInMonth));
        // This text view holds the difficulty name for the month's trophy level, not the month
        // name.
        textMonth.setText(getDifficultyName(status));
    }

    /**
     * A flick with direction 1 goes back a month, but only while canGoPrev allows it. Any other
     * direction goes forward, and only when the next-month button exists and is enabled. The null
     * view passed on makes the grid slide.
     */
    private static class PrevNextRunnable implements Runnable {
        PrevNextRunnable() {
        }

        @Override
        public void run() {
            if (!(MyHelpers.currentActivity instanceof DailyChallengeActivity))
                return;

            DailyChallengeActivity activity = (DailyChallengeActivity) MyHelpers.currentActivity;
            ViewGroup viewGroupRoot = activity.getWindow().getDecorView().findViewById(R.id.layoutMainChild);

            if (MyHelpers.FlickEventListner.direction == 1) {
                if (canGoPrev)
                    activity.onClickPrev(null);
            } else {
                ImageButton btn = (ImageButton) viewGroupRoot.findViewById(2131296898);
                if (btn == null || !btn.isEnabled())
                    return;

                activity.onClickNext(null);
            }
        }
    }

    /**
     * Sizes the bar and sets the three star thresholds from clearedCount and daysInMonth, so
     * fillCalendar must have run first. animateDelay does not change the result.
     */
    private void updateProgressStars(ViewGroup layoutDetail, int animateDelay) {
        float scale = MyHelpers.getScaledDensity();

        ViewGroup viewProgress = layoutDetail.findViewById(R.id.progressStars);
        ViewGroup viewProgressLabels = layoutDetail.findViewById(2131296506);

        {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewProgress.getLayoutParams();

            // The width is 259 times the cleared share, scaled by density, with a minimum of 1 px.
            // For example, 10 of 31 cleared at scale 2 gives 2590 / 31 × 2 ≈ 167. Zero or negative
            // counts give 1.
            float width = 259f * Math.min(clearedCount, daysInMonth);
            int size = (int) (width * (1f / daysInMonth) * scale);

            size = Math.max(size, 1);

            if (animateDelay > 0) {
                params.width = size;
            } else {
                params.width = size;
            }

            // Uses the new width but the bar's current laid-out position. This is the point the
            // preview runner flies toward.
            anchorPoint = new PointF(viewProgress.getX() + params.width, viewProgress.getY());

            String.format("zzzzaaa %d,%f,%f", size, anchorPoint.x, anchorPoint.y);

            View lights = layoutDetail.findViewById(R.id.light);
            FrameLayout.LayoutParams paramsLights = (FrameLayout.LayoutParams) lights.getLayoutParams();
            lights.setVisibility(View.INVISIBLE);

            TextView labelSum = layoutDetail.findViewById(R.id.textStarSum);
            if (labelSum != null)
                labelSum.setText("");

            // The final threshold label shows the month's length, for example 30 or 31.
            TextView labelGold = layoutDetail.findViewById(R.id.textStar3);
            labelGold.setText(String.valueOf(daysInMonth));

            // Summary text rises with progress: at least 1, at least 10, at least 20, then every
            // day. Each later check overwrites the earlier one, so the highest threshold reached
            // wins.
            if (clearedCount >= 1) {
                if (labelSum != null)
                    labelSum.setText(2131820627);
            }

            // Every star starts dim (alpha 0.3) with its outline and count shown, so a redraw with
            // fewer clears dims stars again.
            View imageBronze2 = layoutDetail.findViewById(R.id.imageStarWrapper1);
            imageBronze2.setAlpha(0.3f);
            View imageBronze1 = layoutDetail.findViewById(R.id.star3a);
            imageBronze1.setVisibility(View.VISIBLE);

            View imageSilver2 = layoutDetail.findViewById(R.id.imageStarWrapper2);
            imageSilver2.setAlpha(0.3f);
            View imageSilver1 = layoutDetail.findViewById(R.id.star3b);
            imageSilver1.setVisibility(View.VISIBLE);

            View imageGold2 = layoutDetail.findViewById(R.id.imageStarWrapper3);
            imageGold2.setAlpha(0.3f);
            View imageGold1 = layoutDetail.findViewById(R.id.star3c);
            imageGold1.setVisibility(View.VISIBLE);

            View textCount2 = layoutDetail.findViewById(R.id.textStar1);
            textCount2.setVisibility(View.VISIBLE);

            View textCount3 = layoutDetail.findViewById(R.id.textStar2);
            textCount3.setVisibility(View.VISIBLE);

            View textCount1 = layoutDetail.findViewById(R.id.textStar3);
            textCount1.setVisibility(View.VISIBLE);

            // Each threshold reached lights its star fully, hides the outline and hides one count
            // label. For example, 25 of 30 lights the 10 and 20 stars, while the last stays dim.
            if (clearedCount >= 10) {
                imageBronze2.setAlpha(1f);
                imageBronze1.setVisibility(View.GONE);
                textCount3.setVisibility(View.INVISIBLE);
                if (labelSum != null)
                    labelSum.setText(2131821220);
            }

            if (clearedCount >= 20) {
                imageSilver2.setAlpha(1f);
                imageSilver1.setVisibility(View.GONE);
                textCount2.setVisibility(View.INVISIBLE);
                if (labelSum != null)
                    labelSum.setText(2131820898);
            }

            if (clearedCount >= daysInMonth) {
                imageGold2.setAlpha(1f);
                imageGold1.setVisibility(View.GONE);
                textCount1.setVisibility(View.INVISIBLE);
                if (labelSum != null)
                    labelSum.setText(2131820724);
            }
        }
    }

    public static void showDailyPreview(String game_name, String mondaiKey, Runnable runnable) {
        // With the preview option off, the continuation runs at once and nothing is shown.
        if (!GameOptions.getInstance().playPreview) {
            runnable.run();
            return;
        }

        MyHelpers.handler.postDelayed(DcPopupRunnable.INSTANCE, 100);
        PopupHelpers.show(2131493101, runnable);

        // PopupHelpers.current is read right after show to reach the popup's views.
        View rootView = PopupHelpers.current.window.getContentView();
        ViewGroup parentView = (ViewGroup) rootView;

        TextView textTitle = (TextView) parentView.findViewById(2131296647);
        TextView textSubtitle = (TextView) parentView.findViewById(R.id.textSubTitle);

        textTitle.setText(game_name);

        String mondaiKeyPassed = mondaiKey;

        // A bare instance created with new, never started, is used to hold calendar state for the
        // popup's views. isPreview keeps fillCalendar from attaching tap listeners.
        DailyChallengeActivity dailyChallengeActivity = new DailyChallengeActivity();
        dailyChallengeActivity.isPreview = true;
        dailyChallengeActivity.gameId = GameOptions.getInstance().currentGameId;
        dailyChallengeActivity.dateKey = mondaiKeyPassed;

        // mondaiKey is yyyyMMdd, like dateKey. The fields year and month are set to the same
        // values passed to fillCalendar, so the selected-day match works.
        int y = Integer.valueOf(mondaiKeyPassed.substring(0, 4));
        int m = Integer.valueOf(dailyChallengeActivity.dateKey.substring(4, 6));
        int d = Integer.valueOf(dailyChallengeActivity.dateKey.substring(6, 8));
        dailyChallengeActivity.year = y;
        dailyChallengeActivity.month = m;

        dailyChallengeActivity.markerLayer = parentView.findViewById(R.id.markerLayer);

        dailyChallengeActivity.fillCalendar(MyHelpers.currentActivity, parentView, Integer.valueOf(mondaiKeyPassed.substring(0, 4)), Integer.valueOf(mondaiKeyPassed.substring(4, 6)));
        // The bar is first drawn with one cleared day fewer. onPreviewDone adds it back and
        // redraws, so the bar grows as the animation ends.
        --dailyChallengeActivity.clearedCount;
        dailyChallengeActivity.updateProgressStars(parentView, 0);

        final ViewGroup viewX = parentView;
        final DailyChallengeActivity activityX = dailyChallengeActivity;

        // The animation reads view sizes and positions, so it is started from the handler rather
        // than inline while the popup is still being set up.
        MyHelpers.handler.postDelayed(() -> playPreviewAnimation(viewX, activityX), 10);
    }

    /**
     * Restores the cleared day taken away in showDailyPreview, redraws the bar, and then drops the
     * holder's view references so it keeps none of the popup's views.
     */
    static void onPreviewDone(final DailyChallengeActivity activity, ViewGroup parentView) {
        ++activity.clearedCount;

        activity.updateProgressStars(parentView, 300);

        activity.calendarGroup = null;
        activity.markerLayer = null;
        activity.selectedDayText = null;
        activity.todayMark = null;
    }

    /**
     * Runs three animations on one timeline in ms. The day mark scales up from 0 to 300 and back
     * down from 500 to 800. The trophy grows and fades from 750 to 1230. The runner flies toward
     * the bar from 950 to 1350. onPreviewDone follows at 1450.
     */
    static void playPreviewAnimation(ViewGroup parentView, final DailyChallengeActivity activity) {
        // Multiplier applied to every timing, set to 1 here.
        int durationMagic = 1;

        ViewGroup layoutDetail = parentView.findViewById(2131296506);

        // Daily Mark Animation
        {
            AnimationSet animationSet = new AnimationSet(true);

            int base = 300 * durationMagic;
            float scaleMin = 0.7f;
            // The base is 0.7 of the mark's current scale. For a scale of 1, the first animation
            // goes from 0.7 to 1.4 and the second from 1.4 back to 0.7, both around the center.
            float scaleBase = activity.todayMark.getScaleX() * scaleMin;

            ScaleAnimation scale = new ScaleAnimation(scaleBase * (1 - 0), scaleBase * (1 + 1), scaleBase * (1 - 0), scaleBase * (1 + 1), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(base);
            scale.setStartOffset(0);

            animationSet.addAnimation(scale);

            // 0 + 300 + 200 = 500, so the shrink starts 200 ms after the grow ends.
            int nextStart = (int) (scale.getStartOffset() + scale.getDuration()) + 200 * durationMagic;

            ScaleAnimation scale2 = new ScaleAnimation(scaleBase * (1 + 1), scaleBase * (1 - 0), scaleBase * (1 + 1), scaleBase * (1 - 0), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale2.setDuration(base);
            scale2.setStartOffset(nextStart);

            animationSet.addAnimation(scale2);

            nextStart += scale2.getDuration();

            activity.todayMark.startAnimation(animationSet);
        }

        // Trophy Animation
        {
            // Moved into the day mark's parent so it animates over the day cell. addView appends
            // it, so it is drawn on top.
            final View trophyMark = parentView.findViewById(R.id.trophyMark);
            ViewGroup originalParent = (ViewGroup) trophyMark.getParent();
            originalParent.removeView(trophyMark);
            ViewGroup dailyMarkParent = (ViewGroup) activity.todayMark.getParent();
            dailyMarkParent.addView(trophyMark);

            AnimationSet animationSet = new AnimationSet(true);
            int baseTime = 400;

            int offset = 750;
            float maxScale = 1f;
            float min = 0.05f;
            int growTime = baseTime * durationMagic;

            ScaleAnimation scale2 = new ScaleAnimation(min, maxScale, min, maxScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale2.setDuration(growTime);
            scale2.setStartOffset(offset);

            animationSet.addAnimation(scale2);

            float overScale = 1.2f;
            // (int)(400 × 1.2) = 480 ms, so the fade outlasts the 400 ms grow.
            int fadeTime = (int) (baseTime * overScale) * durationMagic;

            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            alpha.setDuration(fadeTime);
            alpha.setStartOffset(offset);

            animationSet.addAnimation(alpha);

            final View marker = trophyMark;

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Set to GONE at the end because the view would otherwise reappear once the
                    // fade is over.
                    marker.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            trophyMark.startAnimation(animationSet);
        }

        // Runner Animation
        {
            final View runnerMark = parentView.findViewById(R.id.runnerMark);
            ViewGroup originalParent = (ViewGroup) runnerMark.getParent();
            originalParent.removeView(runnerMark);
            ViewGroup dailyMarkParent = (ViewGroup) activity.todayMark.getParent();
            dailyMarkParent.addView(runnerMark);

            View srcMark = parentView.findViewById(R.id.progressStars);
            // The bar's anchor is converted to global coordinates and then into the runner's new
            // parent's local coordinates.
            PointF source = MyHelpers.toGlobalPoint((ViewGroup) srcMark, activity.anchorPoint);
            ViewGroup targetParent = (ViewGroup) runnerMark.getParent();
            PointF target = MyHelpers.toLocalPoint(targetParent, source);

            int extra = 950 * durationMagic;

            float y1 = runnerMark.getY();
            float x1 = runnerMark.getX();

            // toX and toY are the target less half the runner's size, so the runner ends centered
            // on the target. They are used as the end offsets of the translation.
            float toX = target.x - runnerMark.getWidth() / 2;
            float toY = target.y - runnerMark.getHeight() / 2;

            TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, toX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, toY);
            translate.setDuration(400 * durationMagic);
            translate.setStartOffset(extra);
            runnerMark.startAnimation(translate);
        }

        // 1450 ms comes after the runner's end at 950 + 400 = 1350 ms.
        MyHelpers.handler.postDelayed(() -> onPreviewDone(activity, parentView), 1450 * durationMagic);
    }
}
