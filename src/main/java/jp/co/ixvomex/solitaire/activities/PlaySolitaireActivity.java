package jp.co.ixvomex.solitaire.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;

import java.util.ArrayList;

import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.ranking.LeaderBoardActivity;
import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.ad.MyAdprofit;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.DailyChallengeManager;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.mygdx.NativeHelpers;
import jp.co.ixvomex.solitaire.mygdx.PlayScreen;
import jp.co.ixvomex.solitaire.mygdx.SolitaireV;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.PopupHelpers;
import jp.co.ixvomex.solitaire.util.ReviewAlert;

/**
 * Play screen: a libGDX surface running SolitaireV, whose PlayScreen deals and plays the current
 * game, with the Android toolbar, game menu and result popups inflated on top of it. The game and
 * the screen reach this activity through MyHelpers.currentActivity.
 */
public class PlaySolitaireActivity extends AndroidApplication implements MyHelpers.ActiveCheckIF,
        MyAdprofit.MyAdprofitView, MyHelpers.ImageRecycleIF {
    /**
     * A game state for the next PlayScreen start to restore, handed over by the splash screen
     * (read from "playingInfoS") or kept across a recreation of this activity.
     */
    public static Bundle savedGameState;
    /**
     * The state this activity was created with.
     */
    public static Bundle savedBundle;
    /**
     * Makes the next new game use a winning deal whatever the winning-deal percentage rolls.
     */
    public static boolean forceWinningDeal;
    /**
     * True when a new game is to be dealt instead of a saved one being restored.
     */
    public static boolean newGameRequested;

    static final int REQUEST_HELP = 3;
    static final int REQUEST_DEAL_INFO = 4;
    static final int REQUEST_SIGN_IN = 5002;

    public CardGame game;
    CardGameView gameView;
    public boolean resumed;
    /**
     * The game menu layer and the debug menu while they are shown, null otherwise. The game's
     * clock does not run while either is set.
     */
    public View gameMenuLayer;
    public View menuView;
    /**
     * The user's rank before the clear coins were added.
     */
    public Constant.RankItem rankItem;
    /**
     * Games cleared today, counted when the last game was cleared.
     */
    public int stampDays;
    /**
     * True when the last clear was a daily challenge day not cleared before.
     */
    public boolean isDailyChallengeFlow;
    /**
     * The best time of the current game, in seconds.
     */
    public int elapsedSeconds;
    public GoogleSignInClient googleApiClient;
    Handler.Callback signInCallback;
    ViewGroup contentGroup;
    static Adprofit interstitial;
    protected ArrayList<Bitmap> recycledBitmaps = new ArrayList<>();

    public static void setStopPlay(boolean stop) {
        MyHelpers.getPrefs().edit().putBoolean("stopPlay", stop).commit();
    }

    /**
     * Deletes the saved games, so that neither the splash screen nor the next start resumes them.
     */
    public static void clearSavedState(Activity activity) {
        savedGameState = null;
        activity.deleteFile("playingInfo");
        activity.deleteFile("playingInfoS");
    }

    /**
     * Rolls whether a new game plays a winning deal, with the chance set in the options.
     */
    public static boolean isWinningDealsEnabled() {
        return GameOptions.rollWinningDeal();
    }

    /**
     * Shows today's clear count on the star gauge in vg: a bar that fills at 10 clears and the star
     * for the count (1, 5 and 10 clears raise it).
     */
    public static void updateStarGauge(ViewGroup vg, int count, boolean animate) {
        ProgressBar bar = vg.findViewById(R.id.star_gauge);
        if (bar != null) {
            bar.setMax(10);
            int progress = Math.min(count, 10);
            if (animate) {
                ObjectAnimator.ofInt(bar, "progress", Math.max(progress - 1, 0), progress).setDuration(600).start();
            } else {
                bar.setProgress(progress);
            }
        }
        ImageView star = vg.findViewById(R.id.star_gauge_icon);
        if (star != null) {
            int resId;
            if (count >= 10) resId = R.drawable.stamp_star_04;
            else if (count >= 5) resId = R.drawable.stamp_star_03;
            else if (count >= 1) resId = R.drawable.stamp_star_02;
            else resId = R.drawable.stamp_star_01;
            star.setImageResource(resId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyHelpers.resetScaledDensity();
        MyBaseActivity.checkForegroundNotification(this);
        MyHelpers.currentActivity = this;
        super.onCreate(savedInstanceState);
        savedBundle = savedInstanceState;

        // The extras are handed to the game through CardGame's statics, which PlayScreen.startGame
        // reads once.
        Intent intent = getIntent();
        newGameRequested = intent.getBooleanExtra("newGame", false);
        CardGame.lastDealId = intent.getIntExtra("winningDealId", 0);
        CardGame.lastPlayCards = intent.getStringExtra("cards");
        CardGame.lastDailyDate = intent.getStringExtra("dcDate");
        CardGame.sessionFlag = intent.getBooleanExtra("autoPlay", false);
        CardGame.dealFlag = intent.getBooleanExtra("demoPlay", false);

        googleApiClient = GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        // Only one SolitaireV is kept alive.
        SolitaireV instance = SolitaireV.instance;
        if (instance != null) {
            instance.dispose();
        }
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.disableAudio = true;
        View gdxView = initializeForView(new SolitaireV(new NativeHelpers()), cfg);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(gdxView);
        FrameLayout vg = findViewById(android.R.id.content);
        ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_play_solitaire, vg);
        findViewById(R.id.button_debug).setVisibility(MyHelpers.isDebugMode() ? View.VISIBLE : View.GONE);
    }

    /**
     * Called by PlayScreen when it has created the game for this screen.
     */
    public void bindGame(CardGame game, CardGameView view) {
        this.game = game;
        this.gameView = view;
    }

    PlayScreen getPlayScreen() {
        return MyHelpers.screen instanceof PlayScreen ? (PlayScreen) MyHelpers.screen : null;
    }

    /**
     * New game. The game being played counts as played, and the next deal is dealt on the render
     * thread.
     */
    public void onClickPlay(View v) {
        if (v != null) AppBean.playSoundEffect("se_ok_s");
        hideGameMenu();
        if (game != null && !game.cleared) game.recordProgress(false);
        boolean winningDeals = forceWinningDeal || isWinningDealsEnabled();
        forceWinningDeal = false;
        GameOptions.setCurrentGame(GameOptions.getInstance().currentGameId, winningDeals);
        restartGame();
    }

    /**
     * Plays the current deal again from the start.
     */
    public void onClickRetry(View v) {
        AppBean.playSoundEffect("se_ok_s");
        hideGameMenu();
        if (game == null) return;
        if (!game.cleared) game.recordProgress(false);
        game.saveLastPlayInfo();
        restartGame();
    }

    void restartGame() {
        // A cleared deal goes to the winning-deals server before the next deal resets the game.
        if (game != null) game.sendPlayData();
        newGameRequested = true;
        clearSavedState(this);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                PlayScreen screen = getPlayScreen();
                if (screen != null) screen.restartGame();
            }
        });
    }

    public void onClickUndo(View v) {
        final CardGame g = game;
        if (g == null || !g.hasUndoManager()) return;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (g) {
                    if (g.getView() != null) g.undoLastMove();
                }
            }
        });
    }

    public void onClickHint(View v) {
        final CardGame g = game;
        if (g == null) return;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (g.getView() != null) g.showHint();
            }
        });
    }

    public void onClickMenu(View v) {
        AppBean.playSoundEffect("se_ok_s");
        if (gameMenuLayer != null) hideGameMenu();
        else showGameMenu();
    }

    public void onClickCloseMenu(View v) {
        AppBean.playSoundEffect("se_back");
        hideGameMenu();
    }

    void showGameMenu() {
        if (game != null) game.pauseGame();
        gameMenuLayer = findViewById(R.id.game_menu_layer);
        gameMenuLayer.setVisibility(View.VISIBLE);
        refreshUserStats();
    }

    void hideGameMenu() {
        View layer = findViewById(R.id.game_menu_layer);
        if (layer != null) layer.setVisibility(View.GONE);
        gameMenuLayer = null;
        menuView = null;
        if (game != null) game.onActivityResumed(false);
    }

    public void onClickDealInfo(View v) {
        if (game == null) return;
        AppBean.playSoundEffect("se_ok_s");
        Intent intent = new Intent(this, DealInfoActivity.class);
        intent.putExtra("dealId", game.dealId);
        intent.putExtra("dcDate", game.dailyDate);
        startActivityForResult(intent, REQUEST_DEAL_INFO);
    }

    public void onClickHelp(View v) {
        AppBean.playSoundEffect("se_ok_s");
        String gameId = GameOptions.getInstance().currentGameId;
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("linkStr", GameOptions.getGameItem(gameId).lookup("game_link"));
        intent.putExtra("gameId", gameId);
        intent.putExtra("fromPlay", true);
        startActivityForResult(intent, REQUEST_HELP);
    }

    public void onClickHiScore(View v) {
        AppBean.playSoundEffect("se_ok_s");
        Intent intent = new Intent(this, HiScoreActivity.class);
        intent.putExtra("gameId", GameOptions.getInstance().currentGameId);
        startActivity(intent);
    }

    /**
     * The calendar of the days' clears, with today's star gauge.
     */
    public void onClickDailyStamp(View v) {
        AppBean.playSoundEffect("se_ok_s");
        startActivity(new Intent(this, DailyStampActivity.class));
    }

    public void onClickSetting(View v) {
        AppBean.playSoundEffect("se_ok_s");
        SolitaireBaseActivity.onSetting(this, true);
    }

    public void onClickAchievements(View v) {
        AppBean.playSoundEffect("se_ok_s");
        signInWithCallback(new AchievementsHandlerCallback(this));
    }

    /**
     * Back to the top screen. A game still running is saved for "continue" when the options keep
     * saved games, and counts as played.
     */
    public void onClickTop(View v) {
        AppBean.playSoundEffect("se_back");
        if (game != null) game.sendPlayData();
        if (game != null && game.isRunning()) {
            if (GameOptions.getInstance().savePlaying) MyHelpers.saveBundle("playingInfo", saveGameState());
            game.recordProgress(false);
        }
        savedGameState = null;
        deleteFile("playingInfoS");
        if (game != null) game.stopAndReset();
        SplashActivity.launchTopActivity(this);
        finish();
    }

    /**
     * Replay speed buttons in status_layout: child 1 steps every 800 ms, child 2 every 300 ms. A
     * paused replay resumes.
     */
    public void onClickSpeed(View v) {
        final CardGame g = game;
        if (g == null) return;
        AppBean.playSoundEffect("se_ok_s");
        int index = ((ViewGroup) v.getParent()).indexOfChild(v);
        g.animDelayMs = index == 1 ? 800 : 300;
        final boolean wasPaused = g.autoPaused;
        g.autoPaused = false;
        g.updateSpeedButtons();
        if (wasPaused) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (g.getView() != null) g.onStateChanged();
                }
            });
        }
    }

    /**
     * Debug menu: coins, the clear count, cleared daily challenge days and the clear animation.
     */
    public void onClickDebug(View v) {
        String[] items = {getString(R.string.debug_add_coins), getString(R.string.debug_play_info),
                getString(R.string.debug_daily_challenge), getString(R.string.debug_clear_anime)};
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                menuView = null;
                showDebugDialog(which);
            }
        }).create();
        dialog.show();
        menuView = dialog.getListView();
    }

    void showDebugDialog(int which) {
        EditText text = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(text);
        AlertDialog dialog;
        switch (which) {
            case 0:
                text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
                dialog = builder.setTitle(R.string.debug_add_coins)
                        .setPositiveButton(android.R.string.ok, new DebugAddCoinsClickListener(this, text))
                        .setNegativeButton(android.R.string.cancel, new CancelDialogClickListener(this)).create();
                text.setOnFocusChangeListener(new FirstDialogFocusListener(this, dialog));
                break;
            case 1:
                text.setInputType(InputType.TYPE_CLASS_NUMBER);
                dialog = builder.setTitle(R.string.debug_play_info)
                        .setPositiveButton(android.R.string.ok, new PlayInfoClickListener(this, text))
                        .setNegativeButton(android.R.string.cancel, new CloseDialogClickListener(this)).create();
                text.setOnFocusChangeListener(new SecondDialogFocusListener(this, dialog));
                break;
            case 2:
                dialog = builder.setTitle(R.string.debug_daily_challenge)
                        .setPositiveButton(android.R.string.ok, new DailyChallengeClickListener(this, text))
                        .setNegativeButton(android.R.string.cancel, new DismissDialogClickListener(this)).create();
                text.setOnFocusChangeListener(new ThirdDialogFocusListener(this, dialog));
                break;
            default:
                text.setInputType(InputType.TYPE_CLASS_NUMBER);
                dialog = builder.setTitle(R.string.debug_clear_anime)
                        .setPositiveButton(android.R.string.ok, new ClearAnimeClickListener(this, text))
                        .setNegativeButton(android.R.string.cancel, new IgnoreDialogClickListener(this)).create();
                text.setOnFocusChangeListener(new FourthDialogFocusListener(this, dialog));
                break;
        }
        dialog.show();
    }

    /**
     * Called when the cards have been dealt or restored: the cards take touches from now on.
     */
    public void handleBackgroundTap() {
        PlayScreen screen = getPlayScreen();
        if (screen != null) screen.handleBack();
    }

    /**
     * A tap on the background that the game did not use closes the game menu.
     */
    public void onSingleTapBack() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gameMenuLayer != null) hideGameMenu();
            }
        });
    }

    /**
     * Shows the alert this screen was started with, once the game has started.
     */
    public void showStartupPopup() {
        final String[] alert = getIntent().getStringArrayExtra("alert");
        if (alert == null) return;
        getIntent().removeExtra("alert");
        MyHelpers.showAlert(alert[0], alert[1]);
    }

    /**
     * The deal could not be laid out: back to the top screen.
     */
    public void onStartupError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearSavedState(PlaySolitaireActivity.this);
                MyHelpers.showShortToastRes(R.string.deal_error);
                SplashActivity.launchTopActivity(PlaySolitaireActivity.this);
                finish();
            }
        });
    }

    /**
     * Explains the first automatic move to a foundation. Returns false when another popup is
     * showing, so that the next automatic move tries again.
     */
    public boolean showAutoAlignPopup() {
        if (PopupHelpers.current != null || isFinishing()) return false;
        MyHelpers.showAlert(getString(R.string.auto_align_title), getString(R.string.auto_align_message));
        return true;
    }

    /**
     * Result popup after a clear: the time, its place among the best times, the best time and
     * today's clears. Closing it shows a rank-up and the daily challenge trophies when there are
     * any, then runs onClose and opens the game menu.
     */
    public void showClearPopups(final String score, final int rank, final Runnable onClose) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                View popup = getLayoutInflater().inflate(R.layout.popup_play_clear, null);
                ((TextView) popup.findViewById(R.id.clear_score)).setText(score.trim());
                TextView rankText = popup.findViewById(R.id.clear_rank);
                if (rank > 0) {
                    rankText.setText(getString(R.string.clear_rank_format, rank));
                } else {
                    rankText.setVisibility(View.GONE);
                }
                ((TextView) popup.findViewById(R.id.clear_best)).setText(getString(R.string.clear_best_format,
                        elapsedSeconds / 60, elapsedSeconds % 60));
                ((TextView) popup.findViewById(R.id.clear_stamps)).setText(getString(R.string.clear_stamps_format, stampDays));
                updateStarGauge((ViewGroup) popup, stampDays, true);
                AlertDialog dialog = new AlertDialog.Builder(PlaySolitaireActivity.this)
                        .setView(popup)
                        .setPositiveButton(android.R.string.ok, null)
                        .create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        GameUser.getInstance().addCoinsAndCheckRank(0, "clear", rankItem, new Runnable() {
                            @Override
                            public void run() {
                                Runnable finish = new Runnable() {
                                    @Override
                                    public void run() {
                                        onClose.run();
                                        showGameMenu();
                                    }
                                };
                                if (isDailyChallengeFlow) {
                                    isDailyChallengeFlow = false;
                                    DailyChallengeManager.getInstance().showTrophyReward(finish);
                                } else {
                                    finish.run();
                                }
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Registers a clear time on the world ranking of the current game, and on the deal's or the
     * daily challenge's board. Without the ranking agreement the time is not sent.
     */
    public void autoRegisterRanking(int score, int seconds, int rank, boolean auto) {
        if (!LeaderBoardActivity.isAgreed()) return;
        String gameId = GameOptions.getInstance().currentGameId;
        Handler.Callback done = msg -> true;
        LeaderBoardActivity.registerRanking(GameOptions.getGameTitle(gameId), String.valueOf(score),
                String.valueOf(seconds), String.valueOf(rank), gameId, done);
        if (game == null) return;
        if (game.dailyDate != null) {
            LeaderBoardActivity.registerScore("433", DailyChallengeActivity.joinKey(gameId, game.dailyDate), String.valueOf(seconds), done);
        } else if (game.dealId > 0) {
            String boardId = GameOptions.getInstance().isFlagEnabled(gameId) ? "379" : "377";
            LeaderBoardActivity.registerScore(boardId, String.valueOf(game.dealId), String.valueOf(seconds), done);
        }
    }

    /**
     * Last step after a clear with a ranked time: may ask for a store review.
     */
    public void onGameClear() {
        ReviewAlert.showReviewAlert(this);
    }

    /**
     * Shows an interstitial after a clear, no earlier than interstitialAdFirstSec after the first
     * start and then at most once every interstitialAdSec (both from the app data).
     */
    public void maybeShowInterstitial() {
        GameUser user = GameUser.getInstance();
        if (user.interstitialAdSec <= 0) return;
        SharedPreferences prefs = MyHelpers.getPrefs();
        long now = System.currentTimeMillis();
        long first = GameOptions.getInstance().getPreferences().getLong("firstRegistTime", now);
        long last = prefs.getLong("interstitialAdLast", 0);
        if (now - first < user.interstitialAdFirstSec * 1000 || now - last < user.interstitialAdSec * 1000) return;
        prefs.edit().putLong("interstitialAdLast", now).commit();
        if (interstitial == null) {
            interstitial = Ad.createInterstitialAd(false);
        } else {
            Ad.applyInterstitialIds(interstitial);
        }
        interstitial.setCallbacks(() -> { }, () -> {
            if (interstitial != null) {
                interstitial.reset();
                interstitial = null;
            }
        });
        interstitial.showInterstitial(this, true);
    }

    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    /**
     * Signs in to Play Games when needed, then hands the callback a message whose arg1 is 1 when
     * signed in and 0 otherwise. Nothing happens while achievements are turned off.
     */
    public void signInWithCallback(Handler.Callback callback) {
        if (!GameOptions.getInstance().achievementsEnabled) return;
        if (isSignedIn()) {
            sendSignInResult(callback, true);
            return;
        }
        signInCallback = callback;
        startActivityForResult(googleApiClient.getSignInIntent(), REQUEST_SIGN_IN);
    }

    static void sendSignInResult(Handler.Callback callback, boolean signedIn) {
        Message msg = Message.obtain();
        msg.arg1 = signedIn ? 1 : 0;
        callback.handleMessage(msg);
    }

    /**
     * Reports achievement progress: steps of 1000 when incremental, else the achievement unlocks.
     */
    public void updateAchievement(String id, int steps, boolean incremental) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null || !GameOptions.getInstance().achievementsEnabled) return;
        AchievementsClient client = Games.getAchievementsClient(this, account);
        if (incremental) client.setSteps(id, steps);
        else client.unlock(id);
    }

    /**
     * App data were updated: the cards are drawn again with the current designs.
     */
    public void refreshGame() {
        if (game != null) game.reloadCardTextures();
        refreshUserStats();
    }

    /**
     * Shows the coins in the game menu.
     */
    public void refreshUserStats() {
        ViewGroup coinView = findViewById(R.id.coin_view);
        if (coinView != null) GameUser.getInstance().updateCoinText(coinView);
    }

    /**
     * A popup over the game was closed: the clock runs again.
     */
    public void resumeBoard() {
        if (game != null && gameMenuLayer == null) game.onActivityResumed(false);
    }

    /**
     * Options changed while playing: the game lays itself out again (the background reloads on the
     * next frame).
     */
    public void applySettingsChange() {
        final CardGame g = game;
        if (g == null) return;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (g.getView() != null) g.applyOptions();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_DEAL_INFO:
                // Auto play replays this game's demo.
                if (resultCode == 1) startDemo();
                break;
            case REQUEST_HELP:
                if (resultCode == 2) startDemo();
                break;
            case REQUEST_SIGN_IN: {
                final Handler.Callback callback = signInCallback;
                signInCallback = null;
                if (callback == null) break;
                GoogleSignIn.getSignedInAccountFromIntent(data)
                        .addOnSuccessListener(account -> sendSignInResult(callback, true))
                        .addOnFailureListener(e -> sendSignInResult(callback, false));
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    void startDemo() {
        hideGameMenu();
        CardGame.sessionFlag = true;
        CardGame.dealFlag = true;
        restartGame();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && PopupHelpers.current == null) {
            if (gameMenuLayer != null) {
                onClickCloseMenu(null);
            } else if (GameOptions.getInstance().backKeyUndo && game != null && !game.autoPlay && !game.isUndoEmpty()) {
                onClickUndo(null);
            } else {
                onClickMenu(null);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (game != null && !isFinishing()) {
            Bundle state = saveGameState();
            if (state.containsKey("GDX")) savedGameState = state;
        }
    }

    Bundle saveGameState() {
        Bundle state = new Bundle();
        synchronized (game) {
            game.saveState(state);
        }
        return state;
    }

    @Override
    public void onPause() {
        MyBaseActivity.lastPauseTime = System.currentTimeMillis();
        if (MyBaseActivity.adProfit != null) {
            MyBaseActivity.adProfit.onPause();
        }
        resumed = false;
        // The game being played is kept for the splash screen to resume if the app is closed.
        if (game != null && !isFinishing()) {
            Bundle state = saveGameState();
            if (state.containsKey("GDX")) MyHelpers.saveBundle("playingInfoS", state);
        }
        super.onPause();
        MyBaseActivity.scheduleBackgroundTimer();
    }

    @Override
    protected void onResume() {
        MyHelpers.currentActivity = this;
        MyHelpers.resetScaledDensity();
        super.onResume();
        resumed = true;
        MyBaseActivity.enterForeground();
        MyBaseActivity.onStartAd(this);
        if (!AppBean.isBgmPlaying()) {
            SolitaireBaseActivity.startOrDeferGame(AppBean.bgmId);
        }
    }

    @Override
    public void onRestart() {
        MyHelpers.currentActivity = this;
        MyBaseActivity.checkForegroundNotification(this);
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        // A state kept for recreating this screen is not needed once it is closed.
        if (isFinishing()) savedGameState = null;
        if (game != null) game.sendPlayData();
        contentGroup = null;
        gameView = null;
        game = null;
        super.onDestroy();
        MyHelpers.recycleView(getWindow().getDecorView());
        for (Bitmap bitmap : recycledBitmaps) {
            if (!bitmap.isRecycled()) bitmap.recycle();
        }
        recycledBitmaps.clear();
    }

    @Override
    public boolean isActive() {
        return resumed && !isDestroyed() && !isFinishing();
    }

    @Override
    public void attachTo(ViewGroup vg) {
        contentGroup = vg;
    }

    @Override
    public ViewGroup getContainer() {
        return contentGroup;
    }

    @Override
    public void recycle(Bitmap bitmap) {
        recycledBitmaps.add(bitmap);
    }
}
