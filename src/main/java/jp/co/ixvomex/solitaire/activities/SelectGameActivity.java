/*
 * Runs the game-selection screen. A libGDX view set up in onCreate draws a preview of the chosen
 * game, and an Android layout inflated on top of it holds the category tabs, the game list, the
 * sub-group popup and the coach overlays. Tab taps, list flicks and popup picks all go through
 * selectCategory or loadGameList. These rebuild the list adapter and, when preview is on, call
 * layoutPreview, which resizes the preview panel and passes its bounds to the render thread. A tap
 * on a row either opens the preview or calls startSelectedGame, which may first fetch a deal by id
 * and then continue in the DealId* tasks on the UI thread. The static inner classes reach the
 * activity through MyHelpers.currentActivity and the static fields, not through a stored
 * reference.
 */
package jp.co.ixvomex.solitaire.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.math.Rectangle;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.ixvomex.awapi.AWapiOnRequestResultListener;
import jp.co.ixvomex.solitaire.ad.MyAdprofit;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;
import jp.co.ixvomex.solitaire.gameparts.WinningDealsManager;
import jp.co.ixvomex.solitaire.games.Games;
import jp.co.ixvomex.solitaire.mygdx.NativeHelpers;
import jp.co.ixvomex.solitaire.mygdx.PlayScreen;
import jp.co.ixvomex.solitaire.mygdx.SolitaireV;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;
import jp.co.ixvomex.solitaire.util.PopupHelpers;

/**
 * Implements ActiveCheckIF through isActive, MyAdprofitView through attachTo and getContainer, and
 * ImageRecycleIF through recycle, which defers bitmap release until onDestroy.
 */
public class SelectGameActivity extends AndroidApplication implements MyHelpers.ActiveCheckIF,
        MyAdprofit.MyAdprofitView, MyHelpers.ImageRecycleIF {
    // Category
    int selectedCategory = 14;
    /**
     * Static copy of the chosen category id. The static GameListArrayAdapter reads it to pick row
     * layouts for 30 and to add a label prefix for 3.
     */
    static int currentCategoryType;
    /**
     * Popup row to highlight. It is copied from gameIndex each time the popup opens and read by
     * PGameListArrayAdapter.
     */
    static int selectedGameIndex;
    /**
     * Tab order of the categories: categoryIndex and each tab button's tag index into this array.
     * Ids 27, 28 and 30 are groups that loadGameList resolves to one entry of a sub-group array.
     */
    private final static int[] categoryIds = {14, 3, 2, 27, 28, 30};
    /**
     * Sub-group ids listed when category 27 is chosen. gameIndex picks one of them.
     */
    final static private int[] subGroupIdsA = Constant.specialRankIndices;
    /**
     * Sub-group ids listed when category 28 is chosen.
     */
    final static private int[] subGroupIdsB = Constant.rankBadgeIds;
    /**
     * Sub-group ids for category 30. Id 26 is the play-history list, which switches the adapter
     * into recent mode.
     */
    final static private int[] recentGroupIds = {7, 8, 11, 10, 26};
    /**
     * Play statistics keyed by game id. They are reloaded in each onResume before the list is
     * rebuilt, and the adapter reads them for trophy icons.
     */
    private static HashMap<String, PlayInformation3.PlayInfoItem> playInfoMap;
    /**
     * Guard against a second tap starting a game twice. The item click listener sets it. It is
     * cleared on create and resume, and on every tap path that leaves the screen open.
     */
    private static boolean clickLocked = false;
    /**
     * Sub-group array of the last grouped category chosen. It is kept as is while a plain category
     * is shown.
     */
    private int[] currentGameIds;
    // Object
    ViewGroup contentGroup;
    /**
     * Tab buttons in onCreate discovery order, so a position here matches an index into
     * categoryIds.
     */
    ArrayList<Button> categoryButtons = new ArrayList<>();
    // Data
    int gameIndex;
    /**
     * Index of the selected tab in categoryIds. Values above 2 are the grouped tabs, which show
     * the sub-header row.
     */
    int categoryIndex;
    /**
     * True while a deal fetch is in flight. GameListItemClickListener ignores taps until the
     * result or error task clears it.
     */
    boolean loading;
    /**
     * Favorites sort order, either 1 or 0. It is toggled by onClickSort and saved as
     * "favorites.sort".
     */
    int sortMode;
    /**
     * Game id that filters the history list (26) to one game. Null shows every recent entry. It is
     * saved as "sg.recent".
     */
    String recentGameId;
    // Coach
    private int coachStep;
    /**
     * coachView is the one-page hint shown on a later launch. coachTarget is the preview hint that
     * layoutCoachPanel positions.
     */
    View coachView, coachTarget;
    /**
     * Time of the last tab flick. A row click within 200 ms of it is treated as the end of the
     * flick and ignored.
     */
    private long lastFlickTime;
    /**
     * True between onResume and onPause. isActive reads it.
     */
    protected boolean resumed;
    /**
     * Deal id and card string taken from a history row. startSelectedGame uses them to replay that
     * exact deal, and they are cleared once used.
     */
    int pendingDealId;
    String pendingCards;
    /**
     * Current preview panel size in pixels, 0 when hidden. layoutPreview returns early when the
     * size is unchanged, so callers reset previewWidth to 0 to force a relayout.
     */
    int previewWidth, previewHeight;
    /**
     * layoutPending hides the preview while the portrait list scrolls. skipPreviewAnimation makes
     * the first opening after onCreate instant.
     */
    boolean layoutPending, skipPreviewAnimation;
    // Flick
    MyHelpers.FlickEventListner flickListener;
    /**
     * Sizes in dp, converted to pixels once in onCreate by multiplying by the scaled density.
     */
    private int baseWidth = 280;
    private int baseHeight = 320;
    private int baseMargin = 37;

    // Image Recycling
    protected ArrayList<Bitmap> recycledBitmaps = new ArrayList<>();

    /**
     * List position last asked to preview, or -1. When the open animation ends,
     * PreviewAnimeCallback scrolls this row into view.
     */
    int pendingPreviewIndex = -1;

    /**
     * Selects the tab at index category of categoryIds, which must be in range. The chosen id goes
     * into both the instance and static fields, then the list reloads from the top and the choice
     * is saved.
     */
    private void selectCategory(int category) {
        categoryIndex = category;
        currentCategoryType = selectedCategory = categoryIds[categoryIndex];
        {
            int index=-1;
            for (Button button : categoryButtons) {
                // A single pass marks only the button whose position equals categoryIndex as
                // selected and clears the rest.
                index += 1;	// starting from zero
                button.setSelected(categoryIndex == index);
            }
        }
        loadGameList(selectedCategory, false, false);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("selectedCategory", selectedCategory);
        // commit writes synchronously, so the saved category is in place before any later read in
        // the same call chain.
        editor.commit();
    }

    /**
     * Starts a fetch of one numbered deal. fromInput records whether the id came from the input
     * dialog, so a failed fetch can reopen that dialog.
     */
    private void startDealGame(final String gameId, final int dealId, final boolean fromInput) {
        // Only positive ids are fetched. The progress bar and the loading flag block further list
        // taps until DealIdResultTask or DealIdErrorTask clears them.
        if (dealId > 0) {
            ProgressBar pb = findViewById(2131296998);
            pb.setVisibility(View.VISIBLE);
            loading = true;

            WinningDealsManager.fetchDealById(gameId, dealId, new DealIdResponseListener(pb, gameId, fromInput));
        }
        else {
            // A zero or negative id gets the same toast the error task uses for a 404, and no
            // request is made.
            MyHelpers.showShortToast(getString(2131820735));
        }
    }

    /**
     * Preference key holding gameIndex for one grouped category; for example, 27 gives
     * "sg.sub.27".
     */
    private String subCategoryKey(int fromCategory) {
        return String.format("sg.sub.%d", fromCategory);
    }

    /**
     * Reapplies everything that depends on orientation and theme: the fullscreen mode, the
     * checkbox and tab colors, the top background, tab centering, the landscape/portrait child
     * swap, the preview panel and the coach panel.
     */
    private void applyOrientation(Configuration newConfig) {
        // Landscape leaves fullscreen mode and portrait enters it.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MyHelpers.setFullscreen(false);
        } else {
            MyHelpers.setFullscreen(true);
        }
        SolitaireBaseActivity.applyThemeColors(this);

        View rootView = findViewById(2131296747);

        ArrayList<View> checkBoxes = MyHelpers.findViewsByClassName(rootView, CheckBox.class.getName());
        // The dark theme uses one set of tints and a lighter translucent grey behind the view that
        // onClickOpenCloseGameList toggles as the popup. The light theme uses the other tints and
        // a translucent black.
        if (GameOptions.getInstance().darkThemeActive) {
            for (View checkBoxView : checkBoxes) {
                CheckBox cb = (CheckBox) checkBoxView;
                cb.setButtonTintList(getResources().getColorStateList(2131099761));
            }
            for (Button button : categoryButtons) {
                button.setTextColor(getResources().getColorStateList(2131099854));
            }
            rootView.findViewById(2131296978).setBackgroundColor(0xB2505050);
            setTheme(2131886088);
        }
        else {
            for (View checkBoxView : checkBoxes) {
                CheckBox cb = (CheckBox) checkBoxView;
                cb.setButtonTintList(getResources().getColorStateList(2131099762));
            }
            for (Button button : categoryButtons) {
                button.setTextColor(getResources().getColorStateList(2131099855));
            }
            rootView.findViewById(2131296978).setBackgroundColor(0xB2000000);
            setTheme(2131886089);
        }

        SolitaireBaseActivity.setTopBackground(this, newConfig.orientation, 2131296382);

        // Screen width in pixels. For example, 360 dp at a scaled density of 3 gives 1080.
        // CategoryTabToCenterCallback compares this with the tab strip width.
        int w = (int)(newConfig.screenWidthDp * MyHelpers.getScaledDensity());
        View tabs = findViewById(2131296434);
        // Posted 10 ms later so the tab strip has been measured before its width is read.
        MyHelpers.handler.postDelayed(new CategoryTabToCenterCallback(tabs, w), 10);

        // portrait and landscape variants; only the one for the current orientation is shown
        ViewGroup lhvg = findViewById(2131296588);
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        lhvg.getChildAt(isLandscape ? 1 : 0).setVisibility(View.GONE);
        lhvg.getChildAt(isLandscape ? 0 : 1).setVisibility(View.VISIBLE);

        // Preview
        layoutPreview(newConfig);

        // Coach
        layoutCoachPanel(newConfig);
    }

    /**
     * Continues a fetched deal: resultMap must hold "dealId" as a decimal string, plus "cards". It
     * opens the play screen as a new game, records the first-flow event and finishes this
     * activity, so Back does not return here.
     */
    static void launchGame(SelectGameActivity that, String currentGameId, HashMap<String, String> resultMap) {
        that.showProgress();
        boolean useSavedGame = GameOptions.getInstance().savePlaying;
        // When saving in-progress games is on, both save files are removed so the new deal is not
        // replaced by a resumed game.
        if (useSavedGame) {
            Bundle src = PlaySolitaireActivity.savedGameState;

            // delete saved file in any case
            that.deleteFile("playingInfo");
            that.deleteFile("playingInfoS");
        }

        // Sets the current game before the play activity starts, so that activity reads the new
        // id.
        GameOptions.setCurrentGame(currentGameId, true);

        AppBean.playSoundEffect("se_ok_l");

        Intent intent = new Intent(that, PlaySolitaireActivity.class);
        intent.putExtra("gameId", currentGameId);
        intent.putExtra("winningDealId", Integer.valueOf(resultMap.get("dealId")));
        intent.putExtra("cards", resultMap.get("cards"));
        intent.putExtra("newGame", true);
        that.startActivity(intent);

        GameUser.getInstance().countFirstFlow("K1st5_play", "gameid", currentGameId, 10);

        that.finish();
        System.gc();
    }

    /**
     * Static entry point for the static inner listeners. It reloads the list for selectedGroup and
     * leaves the saved category unchanged.
     */
    static void refreshList(SelectGameActivity that, int selectedGroup, boolean bScroll) {
        that.loadGameList(selectedGroup, bScroll, false);
    }

    /**
     * Static entry point that recomputes the preview panel from the current configuration.
     */
    static void relayoutList(SelectGameActivity that) {
        that.layoutPreview(null);
    }

    /**
     * Opens or refreshes the preview for list position index. Callers reset previewWidth first, so
     * layoutPreview does not return early.
     */
    static void setPreviewIndex(SelectGameActivity that, int index) {
        CardGameView.needsRedraw = false;
        boolean bWasOpen = that.previewHeight > 0;
        that.pendingPreviewIndex = index;
        that.layoutPreview(null);
        // Only when the panel was closed before is the row scrolled into view after 100 ms,
        // because the panel opening shrinks the visible part of the list.
        if (GameOptions.getInstance().playPreview && !bWasOpen) {
            MyHelpers.handler.postDelayed(new ToVisibleItem(index), 100);
        }
    }

    /**
     * Sizes, shows and animates the preview panel. In portrait it is a strip along the bottom; in
     * landscape it is a column at the right. Passing null uses the current resource configuration.
     */
    private void layoutPreview(Configuration configuration) {
        Configuration config = configuration == null ? getResources().getConfiguration() : configuration;
        boolean bLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The preview is hidden while layoutPending is set, even when the option is on.
        boolean bPreview = (GameOptions.getInstance().playPreview && !layoutPending);
        float density = MyHelpers.getScaledDensity();
        FrameLayout fl = findViewById(2131296646);
        LinearLayout.LayoutParams flLp = (LinearLayout.LayoutParams) fl.getLayoutParams();

        Point screen = MyHelpers.getDisplaySize();
        // candH is the smaller of 208 dp and a quarter of the screen height, and candW the smaller
        // of 200 dp and a quarter of the width. For example, at density 3 on a 1080×2340 portrait
        // screen, candH = min(624, 585) = 585 and candW = min(600, 270) = 270.
        int candH = (int) Math.min(208 * density, screen.y / 4);
        int candW = (int) Math.min(200 * density, screen.x / 4);
        // The portrait panel is full width × candH, the landscape panel is candW × full height,
        // and both are 0×0 when the preview is off.
        int newWidth = bPreview ? (bLandscape ? candW : screen.x) : 0;
        int newHeight = bPreview ? (bLandscape ? screen.y : candH) : 0;

        // Nothing changes when the size is the same as last time. This is why callers zero
        // previewWidth to force a pass.
        if (newWidth == previewWidth && newHeight == previewHeight) {
            return;
        }
        if (MyHelpers.screen != null) {
            // Lets an already-initialized render screen refresh its bounds before the fields below
            // change.
            if (CardGameView.initialized) {
                PlayScreen playScreen = (PlayScreen) MyHelpers.screen;
                playScreen.updatePreviewBounds();
            }
        }
        int oldHeight = previewHeight;

        previewWidth = newWidth;
        previewHeight = newHeight;
        // Margins reserve space for the panel beside the list. In portrait the new bottom margin
        // is not applied here; PreviewAnimeCallback applies it step by step.
        flLp.bottomMargin = bPreview && !bLandscape ? candH : 0;
        flLp.rightMargin = bPreview && bLandscape ? candW : 0;
        if (bLandscape) {
            fl.setLayoutParams(flLp);
        }

        // Scale of the preview relative to a 208 dp panel. In the example above, 585 / 624 ≈ 0.94.
        PlayScreen.previewScale = candH / (208 * density);

        View np = findViewById(2131296386);
        FrameLayout.LayoutParams npLp = (FrameLayout.LayoutParams) np.getLayoutParams();
        if (bLandscape) {
            npLp.bottomMargin = 0;
        } else {
            // In portrait the view above the list is pushed up by 54 dp plus the panel height. For
            // example, 162 + 585 = 747 px.
            npLp.bottomMargin = (int) (density * 54 + candH);
        }
        npLp.rightMargin = flLp.rightMargin;
        np.setLayoutParams(npLp);

        View previewLayout = findViewById(2131296990); // 縦
        View previewLayoutW = findViewById(2131296989); // 横
        boolean bOldVisible = previewLayout.getVisibility() == View.VISIBLE;
        previewLayout.setVisibility(bPreview && !bLandscape ? View.VISIBLE : View.GONE);
        previewLayoutW.setVisibility(bPreview && bLandscape ? View.VISIBLE : View.GONE);
        boolean bNewVisible = previewLayout.getVisibility() == View.VISIBLE;
        View previewLayoutV = previewLayout.getVisibility() == View.VISIBLE ? previewLayout : (previewLayoutW.getVisibility() == View.VISIBLE ? previewLayoutW : null);

        FrameLayout.LayoutParams plNP;

        // The bounds are cleared until PreviewLayoutListner has measured the new layout, so the
        // render side does not use the old rectangle.
        CardGameView.previewBounds = null;
        // A collapse animation runs only in portrait, when the portrait panel goes from shown to
        // hidden.
        boolean bCollapse = !bLandscape && bOldVisible && !bNewVisible;

        if (previewLayoutV != null && !bCollapse) {
            if (previewLayoutV == previewLayoutW) {
                plNP = (FrameLayout.LayoutParams) previewLayoutW.getLayoutParams();
                plNP.width = candW;
                previewLayoutW.setLayoutParams(plNP);
            } else {
                // In portrait the scale is capped at 380 dp per screen width. At 1080 px and
                // density 3 that cap is about 1.06, so 0.94 remains.
                PlayScreen.previewScale = Math.min(PlayScreen.previewScale, 380f * density / screen.x);
            }
            FrameLayout basePlNP = findViewById(2131296747);
            // Bounds are computed after the next layout pass, when the panel has its real
            // position.
            previewLayoutV.getViewTreeObserver().addOnGlobalLayoutListener(
                    new PreviewLayoutListner(previewLayoutV, categoryIndex, candW, candH, bLandscape));
        }
        // Opening animates the list's bottom margin from 0 to previewHeight over 150 ms, or
        // instantly once after onCreate.
        if (!bOldVisible && bNewVisible) {
            int time = 150;
            if (skipPreviewAnimation) {
                time = 0;
                skipPreviewAnimation = false;
            }
            Scroller scroller = new Scroller(fl.getContext());
            scroller.startScroll(0, 0, 0, previewHeight, time);
            fl.post(new PreviewAnimeCallback(scroller, fl, flLp, previewHeight, pendingPreviewIndex, true));
        } else if (bCollapse) {
            Scroller scroller = new Scroller(fl.getContext());
            // Collapsing animates from the old height back to 0 over 150 ms.
            scroller.startScroll(0, oldHeight, 0, -oldHeight, 150);
            fl.post(new PreviewAnimeCallback(scroller, fl, flLp, oldHeight, pendingPreviewIndex, false));
        }
    }

    /**
     * Returns the position of a category id in categoryIds. An unknown id falls back to position 1
     * and also rewrites selectedCategory to 3, the id at that position, so both fields stay in
     * step.
     */
    private int indexOfCategory(int category) {
        int index = -1;
        for (int type : categoryIds) {
            index += 1;
            if (type == category) {
                return index;
            }
        }
        selectedCategory = 3;
        return 1;
    }

    /**
     * Rebuilds the game list for a category id. Grouped ids (27, 28, 30) are first resolved to one
     * sub-id through the saved gameIndex. The current game is then scrolled near the top, the
     * empty-favorites notice is shown or hidden, and the preview is laid out again when it is
     * enabled.
     */
    private void loadGameList(int category, boolean keepPosition, boolean initial) {
        View subHeight = findViewById(2131297156);
        View subHeightMargin = findViewById(2131297157);
        View catTabsMargin = findViewById(2131296650);
        // The sub-header row and its margins appear only for tabs past index 2, which are the
        // three grouped categories.
        int v = categoryIndex > 2 ? View.VISIBLE : View.GONE;
        subHeight.setVisibility(v);
        catTabsMargin.setVisibility(v);
        subHeightMargin.setVisibility(v);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());

        switch (category) {
            case 27:
            case 28:
            case 30:
                // The saved position for this group is clamped to 0 when it is past the array end.
                // For example, category 30 with a saved 4 gives recentGroupIds[4] = 26, the
                // history list.
                gameIndex = sharedPref.getInt(subCategoryKey(category), 0);
                switch (category) {
                    case 27:
                        currentGameIds = subGroupIdsA;
                        break;
                    case 28:
                        currentGameIds = subGroupIdsB;
                        break;
                    case 30:
                        currentGameIds = recentGroupIds;
                        break;
                }
                if (gameIndex >= currentGameIds.length) {
                    gameIndex = 0;
                }
                category = currentGameIds[gameIndex];
                break;
        }

        // The sub-header label is the name at gameIndex from buildCategoryItems, so both must
        // follow the same currentGameIds order.
        if (v == View.VISIBLE) {
            ArrayList<MyListItem> items = buildCategoryItems();
            MyListItem item = items.get(gameIndex);
            TextView tv = findViewById(2131296649);
            tv.setText(item.lookup("game_name"));
        }

        ArrayList<MyListItem> gameItems = null;

        // Each branch below fills gameItems for one id, and any other id gives an empty list.
        if (category == 0) {
            String[] gameIds = GameOptions.hiddenGameIds;
            Context appContext = MyHelpers.getAppContext();
            String[] gameNames = appContext.getResources().getStringArray(2130903044);
            String[] gameDetails = appContext.getResources().getStringArray(2130903041);
            String[] webLinks = appContext.getResources().getStringArray(2130903043);
            gameItems = new ArrayList<>();
            for (int i = 0; i < GameOptions.hiddenGameIds.length; i++) {
                if (GameOptions.isGameAvailable(GameOptions.hiddenGameIds[i])) {
                    MyListItem item = new MyListItem();
                    item.put("game_id", GameOptions.hiddenGameIds[i]);
                    // The game id is parsed as a decimal index into the three string arrays. It
                    // must parse and be within their bounds.
                    int idx = Integer.valueOf(GameOptions.hiddenGameIds[i]);
                    item.put("game_name", gameNames[idx]);
                    item.put("game_detail", gameDetails[idx]);
                    item.put("game_link", webLinks[idx]);
                    gameItems.add(item);
                }
            }
        } else if (category == 3) {
            gameItems = GameOptions.getListedGames();
        } else if (category == 2) {
            gameItems = GameOptions.getFavoriteItems();
        } else if (category == 14) {
            gameItems = GameOptions.getAllGames();
        } else if (category == 5) {
            gameItems = Games.listGamesByMode(1);
        } else if (category == 6) {
            gameItems = Games.listGamesByMode(2);
        } else if (category == 7) {
            gameItems = PlayInformation3.getUnplayedList();
        } else if (category == 8) {
            gameItems = PlayInformation3.getUnclearedList();
        } else if (category == 9) {
            gameItems = PlayInformation3.getRankedList(1);
        } else if (category == 10) {
            gameItems = PlayInformation3.getRankedList(2);
        } else if (category == 11) {
            gameItems = PlayInformation3.getRankedList(3);
        } else if (category == 12) {
            gameItems = Games.listBeginnerGames();
        } else if (category == 17) {
            gameItems = Games.listFeaturedGames();
        } else if (category == 18) {
            gameItems = Games.listScorpionGames();
        } else if (category == 19) {
            gameItems = Games.listSpiderGames();
        } else if (category == 20) {
            gameItems = Games.listPyramidGames();
        } else if (category == 21) {
            gameItems = Games.listEashGames();
        } else if (category == 22) {
            gameItems = Games.listKlondikeGames();
        } else if (category == 23) {
            gameItems = Games.listCardGames();
        } else if (category == 24) {
            gameItems = GameOptions.getSpecialGames();
        } else if (category == 25) {
            gameItems = GameOptions.getPinnedGames();
        } else if (category == 26) {
            gameItems = new ArrayList<>();

            // History rows: when recentGameId is set, only that game's entries are kept. Each row
            // is inserted at the front, so the order of getRecentItems is reversed.
            for (PlayInformation3.RecentItem item : PlayInformation3.getRecentItems()) {
                if (recentGameId==null || recentGameId.equals(item.gameId)) {
                    if (item.gameId != null) {
                        MyListItem li = new MyListItem();
                        li.put("game_id", item.gameId);
                        li.put("game_name", Games.getGameName(item.gameId));
                        li.put("date", item.playDate);
                        li.put("cleared", "" + item.cleared);
                        li.put("deal", ""+item.serverDealNo);
                        li.put("random", item.deal);
                        StringBuilder detailBuilder = new StringBuilder();
                        // The detail line shows a labelled deal number when the server deal number
                        // is positive, and another label otherwise, followed by the localized play
                        // date.
                        detailBuilder.append(item.serverDealNo > 0 ? getString(2131820720) + String.format(Locale.US, "%d", item.serverDealNo) : getString(2131821171));
                        detailBuilder.append("   ");
                        detailBuilder.append(MyHelpers.formatLocalizedDate(item.playDate));
                        li.put("game_detail", detailBuilder.toString());

                        gameItems.add(0, li);
                    }
                }
            }
        } else {
            gameItems = new ArrayList<>();
        }

        // empty item at the top serves as the list header
        MyListItem emptyItem = new MyListItem();
        // Position 0 is always this empty item, drawn as the header. Real games start at position
        // 1, and an empty item is skipped by every click and scroll path.
        gameItems.add(0, emptyItem);

        int headerId = GameOptions.getInstance().gameCellDetail ? 2131492985 : 2131492986;
        GameListArrayAdapter gameListArrayAdapter = new GameListArrayAdapter(
                getApplicationContext(), headerId, gameItems, selectedCategory == 30 && gameIndex == MyHelpers.indexOfInt(currentGameIds, 26)
        );
        ListView lv = findViewById(2131296652);
        lv.setAdapter(gameListArrayAdapter);

        String curId = GameOptions.getInstance().currentGameId;
        boolean findP = false;
        int index = -1;
        for (MyListItem item : gameItems) {
            index += 1;
            if (item.isEmpty()) continue;
            String id = item.lookup("game_id");
            if (id.equals(curId)) {
                findP = true;
                // The row above the current game is placed at the top, so the current game appears
                // second. For example, adapter position 5 gives selection 4, and position 1 gives
                // 0.
                int pos = Math.max(index - 1, 0);
                lv.setSelectionFromTop(pos, 0);
                break;
            }
        }
        if (!findP) {
            lv.setSelectionFromTop(0, 0);
        }

        // A favorites list holding only the header row shows the empty-favorites view.
        boolean showEmptyFavorites = category == 2 && gameItems.size() <= 1;
        ViewGroup view = findViewById(2131296588);
        view.setVisibility(showEmptyFavorites ? View.VISIBLE : View.GONE);

        scrollToSelectedTab();

        if (GameOptions.getInstance().playPreview) {
            layoutPreview(null);
        }
    }

    /**
     * Asks for a deal number for currentGameId. The positive button parses the number and starts a
     * fetch through InptDealListener, and the focus listener forces the soft keyboard open.
     */
    private void showDealInputDialog(final String currentGameId) {
        EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);	// 数字のみ限定
        editText.setTextColor(GameOptions.getInstance().darkThemeActive ? Color.WHITE : Color.BLACK);
        AlertDialog.Builder builder = new AlertDialog.Builder(MyHelpers.getDialogContext(this))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(getString(2131821229))
                .setView(editText)
                .setPositiveButton("Play", new InptDealListener(currentGameId, editText))	// Viewの値を読み取るためviewが必要
                .setNegativeButton("Cancel", new InptDeaCancellListener());
        AlertDialog alert = builder.create();
        editText.setOnFocusChangeListener(new DealInputFocusListener(alert));
        alert.show();
    }

    /**
     * Scrolls the tab strip so the selected tab is visible. This relies on the strip's buttons
     * being in categoryIds order.
     */
    private void scrollToSelectedTab() {
        HorizontalScrollView hsv = findViewById(2131296435);
        ArrayList<View> views = MyHelpers.findViewsByClassName(hsv, Button.class.getName());
        Button button = (Button) views.get(categoryIndex);
        int x = hsv.getScrollX();
        ScrollToSelectedCategoryCallback callback = new ScrollToSelectedCategoryCallback(hsv, button, x);

        // A width of 0 means the strip has not been laid out, so the check is retried after 100
        // ms. The scroll offset was captured before the delay.
        if (hsv.getWidth() == 0) {
            MyHelpers.handler.postDelayed(callback, 100);
        } else {
            callback.run();
        }
    }

    /**
     * Starts the current game in one of three ways: a pending history deal id is fetched from the
     * server, pending history cards start play directly with deal id 0, and otherwise a normal new
     * game starts. Nothing happens when no game is current.
     */
    public void startSelectedGame() {
        String ssid = GameOptions.getInstance().currentGameId;
        if (ssid != null) {
            showProgress();
            if (pendingDealId > 0) {
                // インターネットからdeal内容を取得してゲーム開始
                startDealGame(ssid, pendingDealId, false);
                // The deal id is cleared right after the asynchronous fetch starts, so another
                // call does not fetch it again.
                pendingDealId = 0;
            } else if (pendingCards != null) {
                // dealidなし、cards有りの場合はcardsからゲーム開始
                if (GameOptions.getInstance().savePlaying) {
                    Bundle src = PlaySolitaireActivity.savedGameState;
                    // delete saved file in any case
                    deleteFile("playingInfo");
                    deleteFile("playingInfoS");
                }
                GameOptions.setCurrentGame(ssid, false);

                AppBean.playSoundEffect("se_ok_l");

                Intent intent = new Intent(this, PlaySolitaireActivity.class);
                intent.putExtra("gameId", ssid);
                intent.putExtra("winningDealId", 0);
                intent.putExtra("cards", pendingCards);
                intent.putExtra("newGame", true);
                this.startActivity(intent);

                GameUser.getInstance().countFirstFlow("K1st5_play", "gameid", ssid, 10);

                this.finish();
                System.gc();

                // Cleared after finish(); this activity is already closing.
                pendingCards = null;
            } else {
                SolitaireBaseActivity.startNewGame(this, false, false);
            }
        }
    }

    /**
     * One item per id of currentGameIds, in the same order, with the id under "type" and a display
     * name. The popup and the sub-header index into this list with gameIndex. Ids without a case
     * get no name.
     */
    ArrayList<MyListItem> buildCategoryItems() {
        ArrayList<MyListItem> tabItems = new ArrayList<>();
        for (int id : this.currentGameIds) {
            MyListItem item1 = new MyListItem();
            item1.put("type", String.valueOf(id));
            switch (id) {
                case 0:
                    item1.put("game_name", getString(2131821048));
                    break;
                case 2:
                    item1.put("game_name", getString(2131820780));
                    break;
                case 3:
                    item1.put("game_name", getString(2131820891));
                    break;
                case 5:
                    item1.put("game_name", getString(2131821070));
                    break;
                case 6:
                    item1.put("game_name", getString(2131821242));
                    break;
                case 7:
                    item1.put("game_name", getString(2131821056));
                    break;
                case 8:
                    item1.put("game_name", getString(2131821058));
                    break;
                case 9:
                    item1.put("game_name", getString(2131820977));
                    break;
                // Ids 9 and 10 share one label.
                case 10:
                    item1.put("game_name", getString(2131820977));
                    break;
                case 11:
                    item1.put("game_name", getString(2131820976));
                    break;
                case 12:
                    item1.put("game_name", getString(2131820732));
                    break;
                case 14:
                    item1.put("game_name", getString(2131820596));
                    break;
                case 17:
                    item1.put("game_name", getString(2131820924));
                    break;
                case 18:
                    item1.put("game_name", getString(2131820789));
                    break;
                case 19:
                    item1.put("game_name", getString(2131820632));
                    break;
                case 20:
                    item1.put("game_name", getString(2131821224));
                    break;
                case 21:
                    item1.put("game_name", getString(2131821281));
                    break;
                case 22:
                    item1.put("game_name", getString(2131820788));
                    break;
                case 23:
                    item1.put("game_name", getString(2131821119));
                    break;
                case 24:
                    item1.put("game_name", getString(2131820908));
                    break;
                case 25:
                    item1.put("game_name", getString(2131821117));
                    break;
                case 26:
                    item1.put("game_name", getString(2131821178));
                    break;
            }
            tabItems.add(item1);
        }
        return tabItems;
    }

    void updateSortLabel() {
        TextView tv = findViewById(2131297122);
        // The label reflects sortMode: 1 shows one text and any other value the alternate.
        tv.setText(getString(this.sortMode == 1 ? 2131820783 : 2131820782));
    }

    @Override
    public void attachTo(ViewGroup vg) {
        this.contentGroup = vg;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public boolean isActive() {
        // Active only while resumed and neither finishing nor destroyed.
        return this.resumed && !isDestroyed() && !isFinishing();
    }

    @Override
    public ViewGroup getContainer() {
        return this.contentGroup;
    }

    @Override
    public void recycle(Bitmap bitmap) {
        recycledBitmaps.add(bitmap);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Request code 3 is the help screen opened from the context menu. A result of 2 from it
        // starts a demo of the current game 500 ms later, with the spinner shown meanwhile.
        switch (requestCode) {
            case 3: // help
                if (resultCode == 2) {
                    showProgress();
                    MyHelpers.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SolitaireBaseActivity.startDemoGame(SelectGameActivity.this, GameOptions.getInstance().currentGameId);
                        }
                    }, 500);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public void onClickBack(View v) {
        AppBean.playSoundEffect("se_ok_s");
        // Returns to the top screen and closes this one instead of relying on the back stack.
        SplashActivity.launchTopActivity(this);
        finish();
        System.gc();
    }

    /**
     * Tab tap. The tag set in onCreate is the tab's index in categoryIds. The history filter is
     * cleared in memory and in preferences before the switch.
     */
    public void onClickCategory(View v) {
        AppBean.playSoundEffect("se_ok_s");
        recentGameId = null;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("sg.recent", recentGameId);
        editor.commit();
        selectCategory((Integer) v.getTag());
    }

    public void onClickClosePopupGame(View v) {
        onClickOpenCloseGameList(null);
    }

    /**
     * Closes the settings panel and applies its two checkboxes to the options, saving only values
     * that changed, then reloads the list.
     */
    public void onClickClosePopupSetting(View v) {
        AppBean.playSoundEffect("se_ok_s");
        View sub = findViewById(2131296975);

        CheckBox cb = findViewById(2131296766);
        if (cb.isChecked() != GameOptions.getInstance().gameCellDetail) {
            GameOptions.getInstance().gameCellDetail = cb.isChecked();
            MyHelpers.putBooleanPref("options_gameCellDetail", GameOptions.getInstance().gameCellDetail);
        }

        cb = findViewById(2131296971);
        boolean bRelayout = cb.isChecked() != GameOptions.getInstance().playPreview;
        if (bRelayout) {
            GameOptions.getInstance().playPreview = cb.isChecked();
            MyHelpers.putBooleanPref("options_playPreview", GameOptions.getInstance().playPreview);
        }
        sub.setVisibility(View.GONE);

        // A changed preview option forces layoutPreview past its early return. When preview was
        // turned off, the panel collapses now; when it was turned on, loadGameList below lays it
        // out.
        if (bRelayout) {
            skipPreviewAnimation = false;
            previewWidth = 0;
            layoutPending = false;
            if (!GameOptions.getInstance().playPreview) {
                layoutPreview(null);
            }
        }
        loadGameList(selectedCategory, true, false);
        if (bRelayout && GameOptions.getInstance().playPreview) {
            SharedPreferences prefs = GameOptions.getInstance().getPreferences();
            // Shown only the first time preview is enabled ("sg.fp"). Setting "sg.s" as well keeps
            // the other hint from appearing in a later onCreate.
            if (!prefs.getBoolean("sg.fp", false)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("sg.fp", true);
                editor.putBoolean("sg.s", true);
                editor.commit();

                coachStep = 0;
                View coachA = findViewById(2131296479);
                coachTarget = coachA;
                View coach = findViewById(2131296486);
                coachA.setVisibility(View.VISIBLE);
                coach.setVisibility(View.VISIBLE);
                ArrayList<View> views = MyHelpers.findViewsByClassName(coachA, TextView.class.getName());
                ((TextView) views.get(0)).setText(Games.getGameName("1"));

                // Positions the preview hint against the panel size just computed.
                layoutCoachPanel(getResources().getConfiguration());
            }
        }
    }

    /**
     * Advances whichever coach overlay is showing. The one-page hint closes on any tap. The
     * preview hint changes its text and fills the height on the first tap and closes on the
     * second. The first-run tutorial switches to the 27 tab at step 1, then closes and switches to
     * 3 at step 2.
     */
    public void onClickCoach(View v) {
        int[] ids = categoryIds;
        AppBean.playSoundEffect("se_ok_s");
        coachStep++;
        View coach = findViewById(2131296486);
        // A visible coachView takes priority and is dismissed, whatever the step.
        if (coachView != null && coachView.getVisibility() == View.VISIBLE) {
            coachView.setVisibility(View.GONE);
            coach.setVisibility(View.GONE);
            coachView = null;
        } else {
            View previewCoach = findViewById(2131296479);
            if (previewCoach != null && previewCoach.getVisibility() == View.VISIBLE) {
                // coachStep is already incremented, so the first tap arrives here as 1 and the
                // second as 2.
                if (coachStep == 2) {
                    previewCoach.setVisibility(View.GONE);
                    coach.setVisibility(View.GONE);
                    findViewById(2131296482).setVisibility(View.GONE);
                    coachTarget = null;
                } else {
                    TextView text1 = previewCoach.findViewById(2131296481);
                    TextView text2 = previewCoach.findViewById(2131296480);
                    text1.setText(2131821150);
                    text2.setText(2131821150);
                    FrameLayout.LayoutParams flLp = (FrameLayout.LayoutParams) coachTarget.getLayoutParams();
                    flLp.bottomMargin = 0;
                    coachTarget.setLayoutParams(flLp);
                    View coachB = findViewById(2131296482);
                    FrameLayout.LayoutParams lLp = (FrameLayout.LayoutParams) coachB.getLayoutParams();
                    lLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    coachB.setLayoutParams(lLp);
                }
            } else {
                View coachA1 = findViewById(2131296485);
                View coachB1 = findViewById(2131296483);
                View coachA2 = findViewById(2131296484);
                View coachA3 = findViewById(2131296476);
                View coachA4 = findViewById(2131296477);
                if (coachStep == 1) {
                    coachA3.setVisibility(View.GONE);
                    coachA4.setVisibility(View.VISIBLE);
                    coachA2.setVisibility(View.VISIBLE);

                    selectCategory(MyHelpers.indexOfInt(ids, 27));
                } else if (coachStep == 2) {
                    coachA1.setVisibility(View.GONE);
                    coachB1.setVisibility(View.GONE);
                    coachA4.setVisibility(View.GONE);
                    coach.setVisibility(View.GONE);
                    coachA2.setVisibility(View.GONE);

                    selectCategory(MyHelpers.indexOfInt(ids, 3));

                    GameUser.getInstance().markFirstFlow("K1st5_tutorial_sl");
                }
            }
        }
    }

    /**
     * Opens the settings panel. The sort row appears only while favorites (category 2) is
     * selected.
     */
    public void onClickHelp(View v) {
        AppBean.playSoundEffect("se_ok_s");
        View sub = findViewById(2131296975);
        boolean sortAvailable = selectedCategory == 2;
        View sort = sub.findViewById(2131297121);
        sort.setVisibility(sortAvailable ? View.VISIBLE : View.GONE);
        if (sortAvailable) updateSortLabel();
        sub.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles the sub-group popup. On opening, the highlighted row is fixed from gameIndex, a new
     * adapter is built from buildCategoryItems, the row above the current one is placed at the
     * top, and the arrow rotates to 180°.
     */
    public void onClickOpenCloseGameList(View v) {
        AppBean.playSoundEffect("se_ok_s");
        View gameListPopup = findViewById(2131296978);
        View catTabsMenu = findViewById(2131296648);
        View catTabsMenuButton = findViewById(2131296980);
        if (gameListPopup.getVisibility() != View.VISIBLE) {
            selectedGameIndex = gameIndex;
            ListView listView = findViewById(2131296953);
            gameListPopup.setVisibility(View.VISIBLE);
            catTabsMenu.setVisibility(View.VISIBLE);
            catTabsMenuButton.animate().rotation(180).setDuration(200);
            listView.setOnItemClickListener(new GamePopupItemClickListener());
            listView.setAdapter(new PGameListArrayAdapter(this, 2131493132, buildCategoryItems()));
            listView.setSelectionFromTop(Math.max(gameIndex - 1, 0), 0);
        } else {
            gameListPopup.setVisibility(View.GONE);
            catTabsMenu.setVisibility(View.GONE);
            catTabsMenuButton.animate().rotation(0).setDuration(200);
        }
    }

    public void onClickPlay(View v) {
        startSelectedGame();
    }

    public void onClickSort(View v) {
        AppBean.playSoundEffect("se_back");
        // Flips between 1 and 0 and saves the new value synchronously.
        this.sortMode = this.sortMode == 1 ? 0 : 1;
        MyHelpers.getPrefs().edit().putInt("favorites.sort", this.sortMode).commit();
        updateSortLabel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The dark state is read before super and updateDarkMode, so a change made by automatic
        // dark mode can be detected below.
        boolean bGameDark = GameOptions.getInstance().darkThemeActive;
        super.onConfigurationChanged(newConfig);
        if (GameOptions.getInstance().updateDarkMode()) {
            GameOptions.getInstance().autoPlayEnabled = true;
        }
        // Clears the scroll-time hiding, so the preview may show again in the new orientation.
        layoutPending = false;
        applyOrientation(newConfig);
        // Only when automatic dark mode changed the theme are the rows redrawn and the preview
        // forced to re-lay out with previewWidth 0.
        if (GameOptions.getInstance().darkModeAuto && bGameDark != GameOptions.getInstance().darkThemeActive) {
            ListView listView = findViewById(2131296652);
            GameListArrayAdapter glaa = (GameListArrayAdapter) listView.getAdapter();
            glaa.notifyDataSetChanged();
            if (GameOptions.getInstance().playPreview) {
                GameOptions.getInstance().touchSwipeEnabled = true;
                previewWidth = 0;
                layoutPreview(null);
            }
        }
    }

    /**
     * Handles the menu built in onCreateContextMenu. The item ids there and here must match: 0
     * adds a favorite, 1 removes one, 2 opens help, 3 opens high scores, 4 starts a demo, 5 asks
     * for a deal number, 6 shows this game's history and 7 opens the daily challenge. Every path
     * returns true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        String gameId = null;
        int id = item.getItemId();

        ListView lv = findViewById(2131296652);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // A position past the adapter's end, which can happen after a reload, is ignored.
        if (((GameListArrayAdapter) lv.getAdapter()).getCount() <= info.position) {
            return true;
        }
        MyListItem listItem = ((GameListArrayAdapter) lv.getAdapter()).getItem(info.position);

        if (id == 0) {
            GameOptions.addFavorite(listItem.lookup("game_id"));
        } else if (id == 1) {
            GameOptions.removeFavorite(listItem.lookup("game_id"));
            // Removing a favorite while viewing favorites reloads the list so the row disappears.
            if (selectedCategory == 2) {
                loadGameList(selectedCategory, false, false);
                ((GameListArrayAdapter) lv.getAdapter()).notifyDataSetChanged();
            }
        } else if (id == 2) {
            gameId = listItem.lookup("game_id");
            MyListItem item1 = GameOptions.getGameItem(gameId);
            String linkStr = item1.lookup("game_link");

            if (linkStr != null) {
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("linkStr", linkStr);
                intent.putExtra("gameId", gameId);
                intent.putExtra("fromGameSelect", true);
                // Request code 3 lets onActivityResult start a demo when help returns 2.
                this.startActivityForResult(intent, 3);
            }
        } else if (id == 3) {
            Intent intent = new Intent(this, HiScoreActivity.class);
            intent.putExtra("noPlay", true);
            intent.putExtra("gameId", listItem.lookup("game_id"));
            startActivity(intent);
        } else if (id == 4) {
            gameId = listItem.lookup("game_id");
            if (GameOptions.getInstance().savePlaying) {
                Bundle src = PlaySolitaireActivity.savedGameState;
                // delete saved file in any case
                deleteFile("playingInfo");
                deleteFile("playingInfoS");
            }
            GameOptions.setCurrentGame(gameId, false);
            showProgress();
            SolitaireBaseActivity.startDemoGame(this, gameId);
        } else if (id == 5) {
            gameId = listItem.lookup("game_id");
            showDealInputDialog(gameId);
        } else if (id == 6) {
            this.recentGameId = listItem.lookup("game_id");
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            // Points the 30 group at its history entry and filters it to this game, then selects
            // the 30 tab. loadGameList reads both saved values.
            editor.putInt(subCategoryKey(30), MyHelpers.indexOfInt(recentGroupIds, 26));
            editor.putString("sg.recent", this.recentGameId);
            editor.commit();
            this.selectCategory(MyHelpers.indexOfInt(categoryIds, 30));
        } else if (id == 7) {
            gameId = listItem.lookup("game_id");
            GameOptions.setCurrentGame(gameId, false);
            Intent intent = new Intent(this, DailyChallengeActivity.class);
            intent.putExtra("gameId", listItem.lookup("game_id"));
            startActivity(intent);
        }
        return true;
    }

    /**
     * Sets up the screen. It disposes any earlier libGDX app and creates a new one with audio off
     * as the content view, inflates the selection layout on top of it, restores the saved
     * category, labels and tags the tabs, builds the list, wires its listeners, shows a coach
     * overlay on first runs and finally applies any "toArgs" request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int[] ids = categoryIds;
        MyHelpers.resetScaledDensity();
        // Makes the first preview opening instant.
        skipPreviewAnimation = true;
        MyBaseActivity.checkForegroundNotification(this);
        // Set before super, because static listeners and tasks find the activity through this
        // field.
        MyHelpers.currentActivity = this;
        super.onCreate(savedInstanceState);

        SolitaireV instance = SolitaireV.instance;
        // Only one SolitaireV is kept; the previous instance is released before a new one is
        // built.
        if (instance != null) {
            instance.dispose();
        }
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.disableAudio = true;
        View gameView = initializeForView(new SolitaireV(new NativeHelpers()), cfg);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(gameView);
        FrameLayout vg = findViewById(android.R.id.content);
        // Inflated into the content frame, so the overlay sits above the libGDX view.
        FrameLayout root = (FrameLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131493137, vg);

        clickLocked = false;

        baseWidth = (int) (MyHelpers.getScaledDensity() * baseWidth);
        baseHeight = (int) (MyHelpers.getScaledDensity() * baseHeight);
        baseMargin = (int) (MyHelpers.getScaledDensity() * baseMargin);

        {
            TextView titleText = (TextView) findViewById(2131296881);
            titleText.setText(getString(2131820589));

            ImageView iv = findViewById(2131296880);
            {
                iv.setImageResource(2131230905);
            }
            iv.setVisibility(View.VISIBLE);
        }

        sortMode = MyHelpers.getPrefs().getInt("favorites.sort", 1);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
        selectedCategory = sharedPref.getInt("selectedCategory", 3);
        recentGameId = sharedPref.getString("sg.recent", null);
        // indexOfCategory may replace an unknown saved category with 3.
        categoryIndex = indexOfCategory(selectedCategory);
        currentCategoryType = selectedCategory;
        int scrollTabToX = Math.max(0, categoryIndex - 2);

        ViewGroup tabs = findViewById(2131297177);
        ArrayList<View> views = MyHelpers.findViewsByClassName(tabs, Button.class.getName());
        int index = -1;
        // Each button gets a label and its position as tag. The strip must not hold more buttons
        // than categoryIds has entries.
        for (View view : views) {
            index += 1;
            Button button = (Button) view;
            int category = ids[index];

            String text = "";
            switch (category) {
                case 2:
                    text = getString(2131820780);
                    break;
                case 3:
                    text = getString(2131820891);
                    break;
                case 14:
                    text = getString(2131820596);
                    break;
                case 30:
                    text = getString(2131820630);
                    break;
                case 27:
                    text = getString(2131820628);
                    break;
                case 28:
                    text = getString(2131820629);
                    break;
            }
            button.setText(text);
            button.setTag(index);
            if (index == categoryIndex) {
                button.setSelected(true);
            }
            categoryButtons.add(button);
        }

        loadGameList(selectedCategory, true, true);

        applyOrientation(getResources().getConfiguration());

        ListView lv = findViewById(2131296652);
        lv.setOnItemClickListener(new GameListItemClickListener());
        lv.setOnTouchListener(flickListener = new MyHelpers.FlickEventListner(true, new FlickCallback()));
        lv.setOnScrollListener(new OnScrollGameListListener());
        registerForContextMenu(lv);

        CheckBox cb = findViewById(2131296766);
        cb.setChecked(GameOptions.getInstance().gameCellDetail);
        cb.setOnCheckedChangeListener(new OptionCheckListener());

        cb = findViewById(2131296971);
        cb.setChecked(GameOptions.getInstance().playPreview);
        cb.setOnCheckedChangeListener(new OptionCheckListener());

        SharedPreferences prefs = GameOptions.getInstance().getPreferences();
        // A later launch: the one-page hint shows once, when "sg.s" is still unset.
        if (prefs.getBoolean("sg.f", false)) {
            SharedPreferences prefs1 = GameOptions.getInstance().getPreferences();
            if (!prefs1.getBoolean("sg.s", false)) {
                prefs1.edit().putBoolean("sg.s", true).commit();

                coachStep = 0;
                View coachA = findViewById(2131296478);
                coachView = coachA;
                View coach = findViewById(2131296486);
                coachA.setVisibility(View.VISIBLE);
                coach.setVisibility(View.VISIBLE);
            }
        } else {
            // First launch: the three-step tutorial overlay shows and the 3 tab is selected.
            prefs.edit().putBoolean("sg.f", true).commit();

            coachStep = 0;
            View coachA = findViewById(2131296485);
            View coachA2 = findViewById(2131296483);
            View coachA3 = findViewById(2131296476);
            View coach = findViewById(2131296486);
            coachA.setVisibility(View.VISIBLE);
            coachA2.setVisibility(View.VISIBLE);
            coachA3.setVisibility(View.VISIBLE);
            coach.setVisibility(View.VISIBLE);
            selectCategory(MyHelpers.indexOfInt(ids, 3));
        }

        String toArgs = getIntent().getStringExtra("toArgs");
        if (toArgs != null) {
            SharedPreferences sharedPref1 = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
            // Each argument selects a tab. For grouped tabs, the sub-group position is saved
            // first, because selectCategory then calls loadGameList, which reads it from
            // preferences; for example, "unplayed" stores the position of 7 in recentGroupIds.
            switch (toArgs) {
                case "popular":
                    selectCategory(this.indexOfCategory(3));
                    break;
                case "unplayed": {
                    String key = this.subCategoryKey(30);
                    int index1 = MyHelpers.indexOfInt(recentGroupIds, 7);
                    sharedPref1.edit().putInt(key, index1).commit();
                    this.selectCategory(this.indexOfCategory(30));
                }
                break;
                case "": {
                    int args = 14;
                    this.selectCategory(this.indexOfCategory(args));
                }
                break;
                case "new": {
                    String key = this.subCategoryKey(27);
                    int index1 = MyHelpers.indexOfInt(Constant.specialRankIndices, 0);
                    sharedPref1.edit().putInt(key, index1).commit();
                    this.selectCategory(this.indexOfCategory(27));
                }
                break;
                case "short": {
                    String key = this.subCategoryKey(27);
                    int index1 = MyHelpers.indexOfInt(Constant.specialRankIndices, 12);
                    sharedPref1.edit().putInt(key, index1).commit();
                    this.selectCategory(this.indexOfCategory(27));
                }
                break;
                case "favorite":
                    this.selectCategory(this.indexOfCategory(2));
                    break;
                case "difficult": {
                    String key = this.subCategoryKey(27);
                    int index1 = MyHelpers.indexOfInt(Constant.specialRankIndices, 24);
                    sharedPref1.edit().putInt(key, index1).commit();
                    this.selectCategory(this.indexOfCategory(27));
                }
                break;
            }
        }
    }

    /**
     * Builds the long-press menu for a game row. It is skipped while a start is locked, and the
     * flick tracker is reset so the press is not read as a flick. Favorite add or remove depends
     * on the current state, premium games also get deal input and history, and known games get the
     * daily challenge.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        if (clickLocked) return;

        if (flickListener!=null) flickListener.reset();

        String gameId = null;

        if (view.getId() == 2131296652) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            ListView lv = (ListView) view;
            GameListArrayAdapter glaa = (GameListArrayAdapter) lv.getAdapter();
            MyListItem listItem1 = glaa.getItem(info.position);
            gameId = listItem1.lookup("game_id");
            String title = listItem1.lookup("game_name");
            menu.setHeaderTitle(title);

            int groupId = Menu.NONE;
            menu.add(groupId, 2, Menu.NONE, 2131820968);
            menu.add(groupId, 4, Menu.NONE, 2131820964);
            if (GameOptions.isFavorite(gameId)) {
                menu.add(groupId, 1, Menu.NONE, 2131821183);
            } else {
                menu.add(groupId, 0, Menu.NONE, 2131820590);
            }
            menu.add(groupId, 3, Menu.NONE, 2131820965);
            if (GameOptions.isPremiumGame(gameId)) {
                menu.add(groupId, 5, Menu.NONE, 2131821276);
                menu.add(groupId, 6, Menu.NONE, 2131821178);
            }
            if (Games.isKnownGame(gameId)) {
                menu.add(groupId, 7, Menu.NONE, 2131821137);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the adapters and listeners and drops the cached header view before super, so
        // the views no longer hold references into this activity.
        ListView view = findViewById(2131296652);
        if (view != null) {
            {
                ((GameListArrayAdapter) view.getAdapter()).headerView = null;
            }
            view.setAdapter(null);
            view.setOnTouchListener(null);
            view.setOnItemClickListener(null);
            view.setOnScrollListener(null);
            unregisterForContextMenu(view);
        }
        ListView popupView = findViewById(2131296953);
        if (popupView != null) {
            popupView.setAdapter(null);
            popupView.setOnItemClickListener(null);
        }
        CheckBox displayBox = findViewById(2131296766);
        if (displayBox != null) {
            displayBox.setOnCheckedChangeListener(null);
        }
        CheckBox previewBox = findViewById(2131296971);
        if (previewBox != null) {
            previewBox.setOnCheckedChangeListener(null);
        }

        categoryButtons = null;
        contentGroup = null;
        flickListener = null;
        coachTarget = null;

        // The decor views and deferred bitmaps are released after super.onDestroy; bitmaps that
        // were already recycled are skipped.
        super.onDestroy();

        MyHelpers.recycleView(getWindow().getDecorView());

        for (Bitmap bitmap : recycledBitmaps) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        recycledBitmaps.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the top screen only when no popup or overlay is open; otherwise default
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && PopupHelpers.current == null
                && PopupHelpers.overlay == null
                ) {
            onClickBack(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        MyBaseActivity.lastPauseTime = System.currentTimeMillis();
        MyAdprofit adProfit = MyBaseActivity.adProfit;
        if (adProfit != null) {
            adProfit.onPause();
        }
        // Zeroing previewWidth makes the layoutPreview call after resume recompute the panel.
        this.resumed = false;
        previewWidth = 0;
        super.onPause();

        MyBaseActivity.scheduleBackgroundTimer();
    }

    @Override
    public void onRestart() {
        MyHelpers.currentActivity = this;
        MyBaseActivity.checkForegroundNotification(this);
        super.onRestart();
    }

    /**
     * Refreshes state each time the screen returns: it unlocks taps, reapplies orientation and
     * theme, reloads play statistics before rebuilding the list, restarts ads and sends a screen
     * view.
     */
    @Override
    protected void onResume() {
        MyHelpers.currentActivity = this;
        MyHelpers.resetScaledDensity();
        super.onResume();

        resumed = true;
        clickLocked = false;

        MyBaseActivity.enterForeground();

        applyOrientation(getResources().getConfiguration());

        // Must come before loadGameList, because the adapter reads playInfoMap for trophy icons.
        playInfoMap = PlayInformation3.getPlayInfoMap();

        loadGameList(selectedCategory, true, false);    // クリアゲーム数をあらわす

        MyBaseActivity.onStartAd(this);

        Tracker tracker = ((AppBean) getApplication()).getTracker();
        tracker.setScreenName("V2_Select");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        GameUser.getInstance().markFirstFlow("K1st5_select");

        // When the top screen has flagged itself as paused, that flag is cleared and this screen
        // closes as well.
        if (TopActivity.isPaused) {
            TopActivity.isPaused = false;
            finish();
            System.gc();
        }
    }

    /**
     * Places the coach overlays for the orientation and the current preview size. The step changes
     * the preview hint's margins and text box height.
     */
    void layoutCoachPanel(Configuration newConfig) {
        float density = MyHelpers.getScaledDensity();
        boolean bLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (coachView != null) {
            // The first view tagged "space" is 10 dp tall in landscape and 130 dp in portrait. The
            // last one is hidden in landscape, where its parent's weight sum drops to 0.4.
            ArrayList<View> views = MyHelpers.findViewsByTag(coachView, "space");
            View view = views.get(0);
            LinearLayout.LayoutParams lLp = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (bLandscape) {
                lLp.height = (int) (10 * density);
            } else {
                lLp.height = (int) (130 * density);
            }
            view.setLayoutParams(lLp);

            view = views.get(views.size() - 1);
            view.setVisibility(bLandscape ? View.GONE : View.VISIBLE);
            LinearLayout ll = (LinearLayout) view.getParent();
            ll.setWeightSum(bLandscape ? .4f : 1f);

            coachView.findViewById(2131296366).setRotation(bLandscape ? 60 : 45);
        }

        if (this.coachTarget == null) {
            return;
        }
        FrameLayout.LayoutParams flLp = (FrameLayout.LayoutParams) this.coachTarget.getLayoutParams();
        if (coachStep == 0) {
            // At step 0 in portrait, the hint sits above the list footer and the preview. For
            // example, at density 3 with previewHeight 585 that is 162 + 585 = 747 px.
            flLp.bottomMargin = bLandscape ? 0 : (int) (MyHelpers.getScaledDensity() * 54 + previewHeight);
            // In landscape the right margin is 0.665 of the preview width. For example, 270 gives
            // 179, and the gear below is then indented by half of that, 89.
            flLp.rightMargin = bLandscape ? (int) (previewWidth * 0.665f) : 0;
        } else {
            flLp.bottomMargin = 0;
            flLp.rightMargin = bLandscape ? (int) (previewWidth * 0.665f) : 0;
        }
        this.coachTarget.setLayoutParams(flLp);
        View previewGear = this.coachTarget.findViewById(2131296437);
        FrameLayout.LayoutParams gearLp = (FrameLayout.LayoutParams) previewGear.getLayoutParams();
        gearLp.leftMargin = (int) (flLp.rightMargin * 0.5f);
        previewGear.setLayoutParams(gearLp);

        TextView tv1 = this.coachTarget.findViewById(2131296481);
        TextView tv2 = this.coachTarget.findViewById(2131296480);
        View container = (View) tv2.getParent();
        FrameLayout.LayoutParams flLp1 = (FrameLayout.LayoutParams) container.getLayoutParams();
        View view = findViewById(2131296482);
        if (bLandscape) {
            view.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams textLp = (FrameLayout.LayoutParams) view.getLayoutParams();
            textLp.width = previewWidth;
            if (coachStep == 0) {
                // The landscape text box is 84 dp tall at step 0, plus 46 dp when a grouped tab
                // adds the sub-header row, so 130 dp. After step 0 it fills the height.
                int desiredHeight = (this.categoryIndex > 2 ? 46 : 0) + 84;
                textLp.height = (int) (MyHelpers.getScaledDensity() * desiredHeight);
            } else {
                textLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            view.setLayoutParams(textLp);
            flLp1.rightMargin = 0;
            tv1.setVisibility(View.GONE);
            tv2.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
            // Portrait shows the other text view and keeps 70 dp clear on the right.
            flLp1.rightMargin = (int) (density * 70);
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.GONE);
        }
        container.setLayoutParams(flLp1);
    }

    void showProgress() {
        ProgressBar pb = findViewById(2131296998);
        pb.setVisibility(View.VISIBLE);
    }

    /**
     * Reruns a PreviewLayoutListner 100 ms later, when the render screen did not yet exist. The
     * reference is dropped after one run; if the screen is still missing, the listener posts a new
     * task itself, so retries continue until it exists.
     */
    private static class RetryLayoutTask implements Runnable {
        PreviewLayoutListner v;

        RetryLayoutTask(PreviewLayoutListner view) {
            this.v = view;
        }

        @Override
        public void run() {
            if (v != null) {
                v.onGlobalLayout();
                v = null;
            }
        }
    }

    /**
     * One-shot global-layout listener on the visible preview layout. It turns the panel geometry
     * into a rectangle in screen pixels for CardGameView and then asks the render thread to apply
     * the preview scale.
     */
    static class PreviewLayoutListner implements ViewTreeObserver.OnGlobalLayoutListener {
        public View view;
        int categoryIndex;
        int width, height;
        boolean landscape;

        PreviewLayoutListner(View view, int categoryIndex, int srcWidth, int srcHeight, boolean landscape) {
            this.view = view;
            this.categoryIndex = categoryIndex;
            this.width = srcWidth;
            this.height = srcHeight;
            this.landscape = landscape;
        }

        @Override
        public void onGlobalLayout() {
            if (!(MyHelpers.currentActivity instanceof SelectGameActivity)) {
                return;
            }
            if (this.view == null) {
                return;
            }
            SelectGameActivity that = (SelectGameActivity) MyHelpers.currentActivity;
            // No bounds are set while the list scroll is hiding the preview.
            if (that.layoutPending) {
                return;
            }
            float density = MyHelpers.getScaledDensity();
            Point screen = MyHelpers.getDisplaySize();
            if (this.landscape) {
                int desiredHeight = 84;
                // Landscape: a right column of the given width below an 84 dp header, plus 45 dp
                // on grouped tabs, and 50 dp short of the bottom. For example, at density 3 on
                // 2340×1080 with width 585: x = 1755, y = 252, height = 1080 − 252 − 150 = 678.
                if (categoryIndex > 2) desiredHeight += 45;
                int top = (int) (desiredHeight * density);
                CardGameView.previewBounds = new Rectangle(screen.x - this.width, top, this.width, screen.y - top - 50 * density);
            } else {
                // Portrait: a full-width strip of the given height at the bottom. For example,
                // 2340 − 585 gives a top edge at 1755.
                int top = (int) (screen.y - this.height);
                CardGameView.previewBounds = new Rectangle(0, top, screen.x, this.height);
            }
            // The listener is removed before the screen check, so a missing screen is handled only
            // by the retry task.
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener((PreviewLayoutListner) this);
            if (MyHelpers.screen == null) {
                MyHelpers.handler.postDelayed(new RetryLayoutTask(this), 100);
                return;
            }
            // Cleared only once the screen exists, so later calls return early.
            this.view = null;
            final PlayScreen screen1 = (PlayScreen) MyHelpers.screen;
            Runnable callback = new Runnable() {
                @Override
                public void run() {
                    // The screen's methods run on the libGDX render thread through postRunnable.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (CardGameView.needsRedraw && GameOptions.getInstance().playPreview) {
                                GameOptions.getInstance().autoPlayEnabled = true;
                                screen1.updateBackground();
                                screen1.updatePreviewBounds();
                            }
                            screen1.applyPreview(PlayScreen.previewScale);
                        }
                    });
                }
            };
            // Below Android O, a pending redraw is delayed 100 ms; otherwise it runs at once.
            if (CardGameView.needsRedraw && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                MyHelpers.handler.postDelayed(callback, 100);
            } else {
                callback.run();
            }
        }
    }

    /**
     * Animates the list frame's bottom margin with a Scroller, one step per posted frame. When
     * finished, an opening scrolls the previewed row into view, and a closing clears the preview
     * actors on the render thread and drops the footer view's bottom margin to 0.
     */
    private static class PreviewAnimeCallback implements Runnable {
        Scroller scroller;
        FrameLayout fl;
        LinearLayout.LayoutParams flLp;
        int index;
        boolean open;

        public PreviewAnimeCallback(Scroller scroller, FrameLayout fl, LinearLayout.LayoutParams flLp, int height, int index, boolean open) {
            this.scroller = scroller;
            this.fl = fl;
            this.flLp = flLp;
            this.index = index;
            this.open = open;
        }

        @Override
        public void run() {
            if (scroller.isFinished()) {
                if (index >= 0 && open) {
                    MyHelpers.handler.post(new ToVisibleItem(index));
                } else if (!open) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            if (MyHelpers.screen != null) {
                                ((PlayScreen) MyHelpers.screen).clearActors();
                            }
                        }
                    });
                    View progress = MyHelpers.currentActivity.findViewById(2131296386);
                    FrameLayout.LayoutParams flWidget = (FrameLayout.LayoutParams) progress.getLayoutParams();
                    flWidget.bottomMargin = 0;
                    progress.setLayoutParams(flWidget);
                }
                return;
            }
            // computeScrollOffset also returns true on the frame that reaches the end, so one more
            // post runs the finished branch above.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            flLp.bottomMargin = y;
            fl.setLayoutParams(flLp);

            if (more) {
                fl.post(this);
            }
        }
    }

    /**
     * Scrolls the main list so a previewed row is not hidden behind the panel. The stored position
     * is increased by 1 to skip the header row.
     */
    private static class ToVisibleItem implements Runnable {
        int position;

        ToVisibleItem(int pos) {
            this.position = pos + 1;
        }

        @Override
        public void run() {
            if (!(MyHelpers.currentActivity instanceof SelectGameActivity)) {
                return;
            }
            ListView lv = (ListView) ((SelectGameActivity) MyHelpers.currentActivity).findViewById(2131296652);
            if (lv != null) {
                int firstPosition = lv.getFirstVisiblePosition();
                int lastPos = lv.getLastVisiblePosition();
                // Rows above the last visible one are left alone. Otherwise the target becomes
                // roughly the last visible row. For example, first 10, last 17 and target 20 give
                // a height of 7 and a new top of 14. Targets within 4 of the end jump to the last
                // row.
                if (this.position >= lastPos) {
                    int listHeight = lastPos - firstPosition;
                    if (this.position + 4 >= lv.getCount()) {
                        lv.setSelectionFromTop(lv.getCount() - 1, 0);
                    } else {
                        lv.setSelectionFromTop(this.position - listHeight + 1, 0);
                    }
                }
            }
        }
    }

    /**
     * Adapter for the sub-group popup. It reuses rows, tints the row background for the theme, and
     * shows the check mark and bold text only on the row equal to selectedGameIndex.
     */
    private static class PGameListArrayAdapter extends ArrayAdapter<MyListItem> {
        private int layoutId;
        private LayoutInflater inflater;

        public PGameListArrayAdapter(Context context, int layoutId, List<MyListItem> items) {
            super(context, layoutId, items);
            this.layoutId = layoutId;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) convertView = this.inflater.inflate(this.layoutId, null);
            MyListItem item = PGameListArrayAdapter.this.getItem(position);

            TextView tv = convertView.findViewWithTag("title");
            View view = convertView.findViewWithTag("check");
            View backView = convertView.findViewWithTag("back");
            boolean bDark = GameOptions.getInstance().darkThemeActive;

            backView.setBackgroundTintList(MyHelpers.currentActivity.getResources().getColorStateList(bDark ? 2131099973 : 2131099974));

            boolean selected = position == SelectGameActivity.selectedGameIndex;
            if (selected) {
                tv.setTextColor(MyHelpers.currentActivity.getResources().getColorStateList(2131099977));
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                view.setVisibility(View.VISIBLE);
            } else {
                tv.setTextColor(MyHelpers.currentActivity.getResources().getColorStateList(bDark ? 2131099975 : 2131099976));
                tv.setTypeface(Typeface.DEFAULT);
                view.setVisibility(View.INVISIBLE);
            }

            String value = (String) item.lookup("game_name");
            if (value != null) tv.setText(value);
            return convertView;
        }
    }

    /**
     * A popup pick closes the popup, stores the picked position as gameIndex, clears the history
     * filter, saves both, and reloads with the sub-id directly, so loadGameList's group switch is
     * not involved.
     */
    private static class GamePopupItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String.format(Locale.US, "onClick list item %d", position);
            if (!(MyHelpers.currentActivity instanceof SelectGameActivity)) {
                return;
            }
            SelectGameActivity that = (SelectGameActivity) MyHelpers.currentActivity;
            that.onClickClosePopupGame(null);
            that.gameIndex = position;
            that.recentGameId = null;
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getAppContext());
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(that.subCategoryKey(that.selectedCategory), that.gameIndex);
            editor.putString("sg.recent", that.recentGameId);
            editor.commit();
            refreshList(that, that.currentGameIds[that.gameIndex], false);
        }
    }

    /**
     * Runs on the UI thread after a deal fetch succeeds. If the deal belongs to the requested
     * game, play starts through launchGame. If it belongs to another premium game found in the
     * catalogue, a confirm dialog offers to switch. Otherwise a toast is shown and taps are
     * unlocked.
     */
    static class DealIdResultTask implements Runnable {
        ProgressBar pb;
        String gameId2;
        HashMap<String, String> resultMap;

        public DealIdResultTask(ProgressBar pb, String gameId2, HashMap<String, String> resultMap) {
            this.pb = pb;
            this.gameId2 = gameId2;
            this.resultMap = resultMap;
        }

        @Override
        public void run() {
            if (!(MyHelpers.currentActivity instanceof SelectGameActivity)) {
                return;
            }
            SelectGameActivity that = (SelectGameActivity) MyHelpers.currentActivity;
            that.loading = false;
            pb.setVisibility(View.INVISIBLE);
            String newId = resultMap.get("gameId");
            if (!gameId2.equals(newId)) {
                // the deal belongs to another game: offer to switch when that game is a premium one
                if (GameOptions.isPremiumGame(newId)) {
                    int gi = GameOptions.indexOfGameId(newId);
                    if (gi >= 0) {
                        MyListItem item = GameOptions.getGameItemAt(gi);
                        String gameName = item.lookup("game_name");
                        MyHelpers.showConfirmDialog(null
                                , that.getString(2131820733, gameName, gameName)
                                , new DealIdConfirmListener(this, that)
                        );
                        return;
                    }
                }
                MyHelpers.showShortToast(that.getString(2131820735));
                clickLocked = false;
            } else {
                // ゲーム開始
                launchGame(that, gameId2, resultMap);
            }
        }
    }

    /**
     * A fetched deal ("gameId", "dealId", "cards") for StartPlayGameTask, which starts it.
     */
    static class StartPlayGameWithDealIdCallback {
        /**
         * The fetched deal, stored as passed in.
         */
        final HashMap<String, String> params;

        StartPlayGameWithDealIdCallback(HashMap<String, String> params) {
            this.params = params;
        }
    }

    /**
     * Runs on the UI thread after a deal fetch fails. It stops the spinner, shows a not-found
     * toast for 404 and a general one for other codes, then reopens the input dialog when the id
     * was typed, or otherwise unlocks taps.
     */
    private static class DealIdErrorTask implements Runnable {
        ProgressBar pb;
        int errorCode;
        String gameId2;
        boolean inputted;

        public DealIdErrorTask(ProgressBar pb, int errorCode, String gameId2, boolean inputted) {
            this.pb = pb;
            this.errorCode = errorCode;
            this.gameId2 = gameId2;
            this.inputted = inputted;
        }

        @Override
        public void run() {
            if (!(MyHelpers.currentActivity instanceof SelectGameActivity)) {
                return;
            }
            SelectGameActivity that = (SelectGameActivity) MyHelpers.currentActivity;
            that.loading = false;
            pb.setVisibility(View.INVISIBLE);
            if (errorCode == 404) {
                MyHelpers.showShortToast(that.getString(2131820735));
            } else {
                MyHelpers.showShortToast(that.getString(2131820736));
            }
            if (inputted) {
                that.showDealInputDialog(gameId2);
            } else {
                clickLocked = false;
            }
        }
    }

    /**
     * Callback for WinningDealsManager.fetchDealById. Both results are handed to the UI thread
     * through the current activity before any view is touched.
     */
    private static class DealIdResponseListener implements AWapiOnRequestResultListener<HashMap<String, String>> {
        ProgressBar pb;
        String gameId2;
        boolean inputted;

        public DealIdResponseListener(ProgressBar pb, String gameId2, boolean inputted) {
            this.pb = pb;
            this.gameId2 = gameId2;
            this.inputted = inputted;
        }

        @Override
        public void onError(int code, int errorType) {
            MyHelpers.currentActivity.runOnUiThread(new DealIdErrorTask(pb, code, gameId2, inputted));
        }

        @Override
        public void onResponse(int code, HashMap<String, String> resultMap) {
            MyHelpers.currentActivity.runOnUiThread(new DealIdResultTask(pb, gameId2, resultMap));
        }
    }

    /**
     * Makes the soft keyboard appear as soon as the deal field gains focus.
     */
    private static class DealInputFocusListener implements View.OnFocusChangeListener {
        AlertDialog dialog;

        public DealInputFocusListener(AlertDialog alert) {
            this.dialog = alert;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    static class InptDeaCancellListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Reads the typed number and starts a fetch. Empty text, non-digits or a value too large for
     * an int throw NumberFormatException and show the not-found toast. Zero passes through and
     * startDealGame rejects it.
     */
    static class InptDealListener implements DialogInterface.OnClickListener {
        String gameId2;
        EditText input;

        public InptDealListener(String gameId2, EditText editText) {
            this.gameId2 = gameId2;
            this.input = editText;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            int deal = 0;
            try {
                deal = Integer.valueOf(this.input.getText().toString());
                SelectGameActivity that = (SelectGameActivity) MyHelpers.currentActivity;
                that.startDealGame(this.gameId2, deal, true);
            } catch (NumberFormatException ex) {
                MyHelpers.showShortToast(MyHelpers.currentActivity.getString(2131820735));
            }
        }
    }

    /**
     * The row's menu button opens the same context menu as a long press on that row.
     */
    static class MenuButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            new StringBuilder("onClickMenu ").append(v.getTag()).toString();
            MyHelpers.currentActivity.openContextMenu(v);
        }
    }

    /**
     * Adapter for the main game list. Position 0 is a header view inflated once and cached. Other
     * rows pick the detailed layout when that option is on or category 30 is shown, mark the
     * selected game, and set a trophy icon from play statistics or from the history entry.
     */
    private static class GameListArrayAdapter extends ArrayAdapter<MyListItem> {
        public View headerView;
        private boolean recentMode;
        private LayoutInflater inflater;

        public GameListArrayAdapter(Context context, int layoutId, List<MyListItem> frames, boolean recentMode) {
            super(context, layoutId, frames);
            this.recentMode = recentMode;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                if (headerView == null) {
                    int layoutId = 2131492984;
                    headerView = this.inflater.inflate(layoutId, null);
                }
                return headerView;
            }

            boolean recent = SelectGameActivity.currentCategoryType == 30;
            // A recycled header is never reused as a game row; a fresh row is inflated instead.
            if (convertView == null || convertView == headerView) {
                int layoutId;
                if (GameOptions.getInstance().gameCellDetail || recent) {
                    layoutId = 2131492985;
                } else {
                    layoutId = 2131492986;
                }
                convertView = this.inflater.inflate(layoutId, null);
            }

            if (!(MyHelpers.currentActivity instanceof SelectGameActivity)) {
                return convertView;
            }
            SelectGameActivity that = (SelectGameActivity) MyHelpers.currentActivity;
            MyListItem item = this.getItem(position);
            if (item.isEmpty()) {
                return convertView;
            }

            View contentView = convertView;
            String gameId = (String) item.lookup("game_id");
            boolean selected = false;
            // Outside recent mode, the selected row is the current game. In recent mode with
            // preview on, it is the history row whose deal number or card string matches the
            // pending one. The "deal" value must parse as an int.
            if (!recentMode) {
                selected = GameOptions.getInstance().currentGameId.equals(gameId);
            }
            if (GameOptions.getInstance().playPreview && recentMode) {
                if ((that.pendingDealId > 0) && that.pendingDealId == Integer.valueOf((String) item.lookup("deal"))) {
                    selected = true;
                } else if (that.pendingCards != null && that.pendingCards.equals((String) item.lookup("random"))) {
                    selected = true;
                }
            }
            final boolean bDarkTheme = GameOptions.getInstance().darkThemeActive;
            if (selected) {
                contentView.setBackgroundResource(2131231086);
            } else {
                if (bDarkTheme) {
                    // Unselected rows alternate two backgrounds by position parity, with a
                    // separate pair for each theme.
                    contentView.setBackgroundResource(position%2==0 ? 2131231082 : 2131231084);
                } else {
                    contentView.setBackgroundResource(position%2==0 ? 2131231083 : 2131231085);
                }
            }

            TextView tv = contentView.findViewWithTag("list_no");
            if (tv != null) {
                // Because the header occupies position 0, the printed position is the 1-based row
                // number.
                tv.setText(String.format(Locale.US, "%d", position));
            }
            tv = contentView.findViewWithTag("list_title");
            String value = (String) item.lookup("game_name");
            if (value != null) {
                // In category 3, games "0" and "1" get an extra prefix before their names.
                if (SelectGameActivity.currentCategoryType == 3
                        && ("0".equals(gameId) || "1".equals(gameId))) {
                    value = MyHelpers.currentActivity.getString(2131821223) + value;
                }
                tv.setText(value);
            }
            if (selected) {
                tv.setTextColor(MyHelpers.currentActivity.getResources().getColorStateList(bDarkTheme ? 2131099856 : 2131099858));
            } else {
                if (bDarkTheme) {
                    tv.setTextColor(MyHelpers.currentActivity.getResources().getColorStateList(2131099856));
                } else {
                    tv.setTextColor(MyHelpers.currentActivity.getResources().getColorStateList(2131099857));
                }
            }
            tv = contentView.findViewWithTag("list_detail");
            if (tv != null) {
                String text = item.lookup("game_detail");
                if (text != null) {
                    tv.setText(text);
                } else {
                    tv.setText(null);
                }
            }

            ImageButton ib = contentView.findViewById(2131296785);
            if (ib != null) {
                // The tag carries the row position for the shared MenuButtonListener.
                ib.setTag(position);
                ib.setOnClickListener(new MenuButtonListener());
            }

            ImageView iv = contentView.findViewWithTag("victory");
            final boolean hasTrophy;
            String cleared;
            if (recentMode) {
                cleared = (String) item.lookup("cleared");
                // History rows show a full trophy only when "cleared" is the string "true";
                // otherwise the icon is faded to 0.2 alpha.
                hasTrophy = cleared.equals("true");
                cleared = item.lookup("cleared");
                String gameId3 = item.lookup("game_id");
                iv.setAlpha(hasTrophy ? 1f : .2f);
            } else {
                PlayInformation3.PlayInfoItem item1 = playInfoMap.get(item.lookup("game_id"));
                hasTrophy = item1 != null && item1.countClear > 0;
                iv.setAlpha(hasTrophy ? 1f : .2f);
                boolean set = false;
                if (item1 != null) {
                    int rank = -1;
                    // Finds the first threshold above the clear count and uses the icon before it,
                    // or icon 0 below the first threshold. With thresholds {1, 10, 50}, for
                    // example, 12 clears stop at rank 2 and show icon 1.
                    for (int rankLimit : Constant.milestones) {
                        rank += 1;
                        if (item1.countClear < rankLimit) {
                            int resId = Constant.milestoneIcons[rank == 0 ? 0 : rank - 1];
                            iv.setImageResource(resId);
                            set = true;
                            break;
                        }
                    }
                    // At or above the last threshold the loop never breaks, so the last icon is
                    // set here.
                    if (item1.countClear >= Constant.milestones[Constant.milestones.length-1]) {
                        iv.setImageResource(Constant.milestoneIcons[Constant.milestones.length-1]);
                        set = true;
                    }
                }
                // An unplayed game that is one of the first two hidden games gets its own icon at
                // full alpha.
                if (item1 == null || item1.countPlay == 0) {
                    for (int i = 0; i < 2; i++) {
                        if (GameOptions.hiddenGameIds[i].equals(gameId)) {
                            iv.setImageResource(2131231343);
                            iv.setAlpha(1f);
                            set = true;
                            break;
                        }
                    }
                }
                if (!set) {
                    iv.setImageResource(Constant.milestoneIcons[0]);
                }
            }

            return convertView;
        }
    }

    /**
     * Scrolls the tab strip only when the button sticks out of the window [x, x + width], bringing
     * the button's left edge to the strip's left.
     */
    private static class ScrollToSelectedCategoryCallback implements Runnable {
        HorizontalScrollView hsv;
        Button button;
        int x;

        public ScrollToSelectedCategoryCallback(HorizontalScrollView hsv, Button button, int x) {
            this.hsv = hsv;
            this.button = button;
            this.x = x;
        }

        @Override
        public void run() {
            if (button.getX() < this.x || button.getX()+button.getWidth() > this.x+hsv.getWidth()) {
                hsv.smoothScrollTo((int) button.getX(), 0);
            }
        }
    }

    /**
     * Centers the tab strip when it is narrower than the screen. Otherwise it is left-aligned and
     * scrolled to the selected tab.
     */
    private static class CategoryTabToCenterCallback implements Runnable {
        View tabsView;
        int w;

        public CategoryTabToCenterCallback(View tabsView, int w) {
            this.tabsView = tabsView;
            this.w = w;
        }

        @Override
        public void run() {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tabsView.getLayoutParams();
            if (w > tabsView.getWidth()) {
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            } else {
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                if (MyHelpers.currentActivity instanceof SelectGameActivity) {
                    SelectGameActivity that = (SelectGameActivity) MyHelpers.currentActivity;
                    that.scrollToSelectedTab();
                }
            }
            tabsView.setLayoutParams(lp);
        }
    }

    /**
     * Handles a horizontal flick on the list: direction 2 moves to the next tab, any other moves
     * to the previous one, and nothing happens at the ends. The time is saved so the tap that ends
     * the flick is dropped.
     */
    private static class FlickCallback implements Runnable {
        @Override
        public void run() {
            if (!(MyHelpers.currentActivity instanceof SelectGameActivity)) {
                return;
            }
            SelectGameActivity that = (SelectGameActivity) MyHelpers.currentActivity;
            AppBean.playSoundEffect("se_ok_s");
            that.lastFlickTime = System.currentTimeMillis();
            if (MyHelpers.FlickEventListner.direction == 2) {
                if (that.categoryIndex<categoryIds.length-1) that.selectCategory(that.categoryIndex + 1);
            } else {
                if (that.categoryIndex>0) that.selectCategory(that.categoryIndex - 1);
            }
        }
    }

    /**
     * Handles a tap on a game row. After the lock and flick checks it makes the tapped game
     * current. History rows set a pending deal, and with preview on a first tap previews while a
     * repeat tap plays. In other lists with preview on, a different game previews and the current
     * one plays.
     */
    private static class GameListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!(MyHelpers.currentActivity instanceof SelectGameActivity)) {
                return;
            }
            SelectGameActivity that = (SelectGameActivity) MyHelpers.currentActivity;
            if (that.loading) {
                return;
            }
            {
                // The lock is checked and then checked again under the listener's monitor, so only
                // one tap gets through to start a game. Each return that keeps the screen open
                // clears it.
                boolean bLock = SelectGameActivity.clickLocked;
                if (!bLock) {
                    synchronized (this) {
                        bLock = SelectGameActivity.clickLocked;
                        if (!bLock) {
                            SelectGameActivity.clickLocked = true;
                        }
                    }
                }
                if (bLock) {
                    return;
                }
            }

            that.layoutPending = false;
            long diff = System.currentTimeMillis() - that.lastFlickTime;
            // A tap within 200 ms of a flick is dropped and resets the flick time.
            if (diff < 200) {
                that.lastFlickTime = 0;
                SelectGameActivity.clickLocked = false;
                return;
            }
            boolean demoMode = GameOptions.getInstance().currentGameWinningDeals;

            ListView lv = (ListView) parent;
            GameListArrayAdapter glaa = (GameListArrayAdapter) lv.getAdapter();
            MyListItem item = glaa.getItem(position);
            if (item.isEmpty()) {
                SelectGameActivity.clickLocked = false;
                return;
            }
            String gameId1 = (String) item.lookup("game_id");

            Bundle src = PlaySolitaireActivity.savedGameState;
            // delete saved file in any case
            that.deleteFile("playingInfo");
            that.deleteFile("playingInfoS");
            String currentGameId = GameOptions.getInstance().currentGameId;
            GameOptions.setCurrentGame(gameId1, demoMode);
            glaa.notifyDataSetChanged();

            // スタート設定をクリア
            int dealId = that.pendingDealId;
            String cards = that.pendingCards;
            that.pendingDealId = 0;
            that.pendingCards = null;
            if (that.selectedCategory == 30 && MyHelpers.indexOfInt(that.currentGameIds, 26) == that.gameIndex) {
                that.pendingDealId = Integer.valueOf((String) item.lookup("deal"));
                that.pendingCards = (String) item.lookup("random");
                if (GameOptions.getInstance().playPreview) {
                    // 初回または同じでないならプレビュー
                    if (that.pendingDealId <= 0 || that.pendingDealId != dealId) {
                        if (that.pendingCards == null || that.pendingCards.length() <= 0 || !that.pendingCards.equals(cards)) {
                            AppBean.playSoundEffect("se_ok_s");
                            that.previewWidth = 0;	// force relayout start
                            setPreviewIndex(that, position);
                            SelectGameActivity.clickLocked = false;
                            return;
                        }
                    }
                    that.startSelectedGame();
                    that.pendingDealId = 0;
                    that.pendingCards = null;
                } else {
                    // deal id でプレイ
                    that.startSelectedGame();
                }
            } else if (GameOptions.getInstance().playPreview && !gameId1.equals(currentGameId)) {
                // 違うIDの場合クリックでプレビュー
                AppBean.playSoundEffect("se_ok_s");
                that.previewWidth = 0;	// force relayout start
                setPreviewIndex(that, position);
                SelectGameActivity.clickLocked = false;
            } else {
                that.startSelectedGame();
            }
        }
    }

    private static class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    }

    /**
     * The first scroll in portrait sets layoutPending and relays out the list, which collapses the
     * preview. A tap, a configuration change or closing the settings panel clears the flag.
     */
    private static class OnScrollGameListListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            CardGameView.needsRedraw = false;
            if (!(MyHelpers.currentActivity instanceof SelectGameActivity)) {
                return;
            }
            SelectGameActivity that = (SelectGameActivity) MyHelpers.currentActivity;
            if (!that.layoutPending) {
                if (that.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    that.layoutPending = true;
                    relayoutList(that);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }
}
