/*
 * A libGDX screen that draws a solitaire table on a Stage made of three layers: a background
 * group, a highlight group and a CardGameView. When the current activity is SelectGameActivity it
 * builds a scaled preview of the chosen game. Otherwise it starts a full game half a second after
 * show. startGame creates the game, takes over one-shot deal values left in CardGame statics and
 * restores play from an in-memory or a persisted bundle. If nothing is restored, it hands control
 * back to the activity. render acts and draws the stage, and resize recomputes margins and insets
 * from orientation and toolbar options. updateBackground chooses the backdrop texture from a local
 * file, a photo list or a bundled image.
 */
package jp.co.ixvomex.solitaire.mygdx;

import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.activities.SelectGameActivity;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.TCard;
import jp.co.ixvomex.solitaire.gameparts.TextObject;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.games.Games;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

public class PlayScreen extends MyScreen {
    /**
     * The screen owns the stage. show and dispose dispose it and set it to null, and render and
     * other callers check for null before using it.
     */
    public Stage stage;
    public TextureAtlas atlas;
    /**
     * Kept loaded across frames. It is disposed and reloaded only when GameOptions.autoPlayEnabled
     * is set at the time updateBackground runs.
     */
    protected Texture background;

    /**
     * resize sets these three offsets. bottomOffset shrinks the game view's height, and leftInset
     * and rightInset become the view's bottom and right margins in play mode.
     */
    protected int bottomOffset;
    protected int leftInset;
    protected int rightInset;

    public String gameKey;
    /**
     * Base sizes are scaled by the UI scale and truncated to int; for example, a scale of 1.5
     * gives topMargin 75, sideMargin 60, gap 34 and basePadding 30.
     */
    public int topMargin = (int) (50 * GameOptions.getInstance().getUiScale());
    public int sideMargin = (int) (40 * GameOptions.getInstance().getUiScale());
    public int gap = (int)(23 * GameOptions.getInstance().getUiScale());
    public int basePadding = (int) (20 * GameOptions.getInstance().getUiScale());
    /**
     * resize sets this to basePadding in portrait and to 0 in landscape or when screenMode is 2.
     */
    protected int padding;

    /**
     * resize sets this flag; startGame lays out the view only when it is set, so a game started
     * before the first resize does not get the onResize call from there.
     */
    protected boolean needsLayout;

    protected CardGameView gameView;
    /**
     * A non-touchable layer with the same size as gameView. Its children are all removed by
     * clearActors.
     */
    public Group highlightGroup;

    protected CardGame game;

    protected Group backgroundGroup;
    protected Image backgroundImage;

    /**
     * show passes this scale to applyPreview when it builds a preview.
     */
    public static float previewScale;

    static {
        new Color(21845);
        previewScale = 1.0F;
    }

    {
        // padding starts in portrait form; gameKey is read once here, and only applyPreview
        // refreshes it later.
        padding = basePadding;
        gameKey = GameOptions.getInstance().currentGameId;
    }

    public PlayScreen() {
    }

    public PlayScreen(String s) {
    }

    /**
     * Calling this again after the game is released does nothing, because of the null check.
     */
    public void disposeGame(){
        if (game != null) {
            game.releaseView();
            game = null;
        }
    }

    /**
     * Teardown order: reset the view, remove the card and text actors, release the shared card
     * images and text texture, then drop the game. Needs stage, gameView and highlightGroup to be
     * non-null.
     */
    public void resetScreen() {
        gameView.reset();
        clearActors();
        TCard.releaseImages();
        TextObject.releaseTexture();
        disposeGame();
    }

    @Override
    public void pause() {
        if (game != null){
            game.pauseGame();
        }
    }

    @Override
    public void resume() {
        // Resuming forwards true to the game; with no game, nothing happens.
        if (game != null){
            game.onActivityResumed(true);
        }
    }

    @Override
    public void show() {
        // Registers this screen in MyHelpers; dispose clears the reference only while it still
        // points here.
        MyHelpers.screen = this;
        Gdx.app.log("PlayScreen", "start solitaire play deviceScale="+MyHelpers.getScaledDensity());
        // Everything left from an earlier show is released first, so showing the screen again
        // builds a fresh stage, atlas, view and textures.
        if (atlas != null) {
            atlas.dispose();
            atlas = null;
        }
        if (background != null) {
            background.dispose();
            background = null;
        }
        if (gameView != null) {
            gameView.dispose();
            gameView = null;
        }
        if (gameView != null) {
            gameView.dispose();
            gameView = null;
        }
        if (highlightGroup != null) {
            highlightGroup = null;
        }
        if (stage != null) {
            stage.dispose();
            stage = null;
        }
        backgroundGroup = null;
        backgroundImage = null;

        // Always true at this point, since stage was just set to null. It stays null only if the
        // early returns below fire.
        if (stage == null) {
            SolitaireV g = SolitaireV.instance;
            // Without the SolitaireV instance or its viewport the method returns with no stage and
            // no input processor installed.
            if (g == null) {
                return;
            }
            Viewport viewport = g.viewport;
            if (viewport == null) {
                return;
            }
            stage = new Stage(viewport);
            atlas = new TextureAtlas(Gdx.files.internal("images/play.txt"));
            // backgroundGroup and gameView are both null here, so updateBackground takes its
            // creation branch. It adds the background group to the stage first, so it draws
            // beneath everything else, and sets autoPlayEnabled so the first render loads the
            // texture.
            updateBackground();

            gameView =  new CardGameView();
            // Height leaves room for padding and topMargin; bottomOffset is subtracted only later,
            // in resize.
            gameView.setSize(SolitaireV.worldWidth, SolitaireV.worldHeight - padding - topMargin);
            gameView.stage = stage;
            // The background group doubles as the view's touch area, and the tap listener below is
            // attached to it.
            gameView.touchArea = backgroundGroup;
            CardGameView.initialized = true;

            // Added after the background and before gameView, so highlights draw above the
            // backdrop and beneath the game view.
            highlightGroup = new Group();
            highlightGroup.setTouchable(Touchable.disabled);
            highlightGroup.setSize(gameView.getWidth(), gameView.getHeight());
            stage.addActor(highlightGroup);
            TCard.highlightParentView = highlightGroup;

            stage.addActor(gameView);

            Bundle state = PlaySolitaireActivity.savedGameState;
            // Preview mode returns before the input setup below, so in preview no gesture detector
            // or stage input is installed. The preview itself is built on the next frame, and only
            // when playPreview is on.
            if (MyHelpers.currentActivity instanceof SelectGameActivity) {
                if (!GameOptions.getInstance().playPreview) {
                    return;
                }
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        applyPreview(previewScale);
                    }
                });
                return;
            }
            else {
                // Play mode schedules startGame as a stage action, so it runs 0.5 s later inside
                // stage.act during render.
                stage.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        startGame();
                    }
                })));
            }
        }

        InputMultiplexer im = new InputMultiplexer();
        // Tap slop is 5% of the background's shorter side, but at least 50; for example, 1080x1920
        // gives 54 and 720x1280 gives 36, raised to 50.
        float dragMinDist = Math.max(Math.min(backgroundGroup.getWidth(), backgroundGroup.getHeight()) * 0.05f, 50 );
        final float HALF_TAP_SQUARE_SIZE = dragMinDist;
        final float TAP_COUNT_INTERVAL = 0.25f;
        final float LONG_PRESS_DURATION = 1.10f;
        final float MAX_FLING_DELAY = 0.15f;
        // The gesture detector comes before the stage in the multiplexer, so gameView sees taps,
        // long presses and flings before stage actors do.
        im.addProcessor(new GestureDetector(HALF_TAP_SQUARE_SIZE, TAP_COUNT_INTERVAL, LONG_PRESS_DURATION, MAX_FLING_DELAY, gameView));
        im.addProcessor(stage);
        Gdx.input.setInputProcessor(im);

        backgroundGroup.addListener(new InputListener() {
            float touchStartX;
            float touchStartY;
            boolean dragged;
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.log("PlayScreen", "back touchDown");
                touchStartX = x;
                touchStartY = y;
                dragged = false;
                return true;
            }
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                int distanceX = (int) (x - touchStartX);
                int distanceY = (int) (y - touchStartY);
                // The threshold is the larger of one fifth of the standard card width and
                // Constant.sessionCounter; with a 100-pixel card and a smaller counter it is 20.
                // Once set, dragged stays true until the next touchDown.
                int moveThreshold = Math.max(TCard.getStandardWidth()/5, Constant.sessionCounter);
                if (dragged || Math.abs(distanceX) > moveThreshold || Math.abs(distanceY) > moveThreshold) {
                    Gdx.app.log("PlayScreen", "back touchDragged");
                    dragged = true;
                }
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Gdx.app.log("PlayScreen", "back touchUp");
                // Only a touch that never passed the threshold counts as a tap on the empty
                // background; gameView is checked because dispose sets it to null.
                if (dragged || gameView == null) {
                    return;
                }
                Gdx.app.log("PlayScreen", "back tap");
                gameView.onSingleTapBack();
            }
        });

    }

    /**
     * Rebuilds the game for the currently selected id and fits it into CardGameView.previewBounds.
     * When debugRect is null, the game is created but no bounds are set.
     */
    public void applyPreview(float scale) {
        // Each call throws away the previous preview and rereads the current game id, so the
        // preview follows the latest selection.
        if (gameView != null){
            gameView.reset();
        }
        clearActors();
        disposeGame();
        gameKey = GameOptions.getInstance().currentGameId;
        game = Games.createGame(gameView, gameKey);
        gameView.game = game;
        // Cards created by the new game attach to this view through TCard.parentView.
        TCard.parentView = gameView;

        Rectangle debugRect = CardGameView.previewBounds;
        if (debugRect != null) {
            String.format("applyPreview go %f,%f,%f,%f", debugRect.x, debugRect.y, debugRect.width, debugRect.height);
            // Works on a copy so previewBounds itself is never changed; the copy starts at y 0.
            Rectangle rect = new Rectangle(debugRect);
            rect.y = 0;
            // Tall-preview case for wide bounds. Width becomes cardScale * width * scale * 0.96,
            // centered, and height becomes 1.3 times the width, with y pushed down so the top
            // lines up. Example: 1000x400 bounds, cardScale 0.5, scale 1 give width 480, x + 260,
            // height 624 and y -224.
            if (rect.width > rect.height && gameView.game.usesTallPreview()) {
                rect.width = gameView.game.getCardScale() * rect.width * scale * 0.96f;
                rect.x += (debugRect.width - rect.width)/2;
                rect.height = rect.width * 1.3f;
                rect.y = -(rect.height - debugRect.height);
            }
            else {
                // Otherwise the width is cut to 96% and centered, and very wide bounds (aspect
                // over 2.5) are further scaled by the board scale; for example, 1000x300 gives 960
                // * boardScale.
                float newWidth = 0.96f * rect.width;
                if (rect.width /rect.height > 2.5f){
                    newWidth *= gameView.game.getBoardScale();
                }
                rect.x += (rect.width - newWidth)/2;
                rect.width = newWidth;
            }
            // A 50-point margin scaled by density, added to y only when the preview bounds are
            // wider than tall.
            int playPreviewTopMargin = (int) (50 * MyHelpers.getScaledDensity());
            if (debugRect.width > debugRect.height) {
                rect.y += playPreviewTopMargin;
            }
            gameView.setBounds(rect.x, rect.y, rect.width, rect.height);
            // applyOptions runs once before the card positions are measured and again after the
            // view is moved.
            gameView.game.applyOptions();
            ArrayList <TCard> allCards = new ArrayList<>();
            allCards.addAll(gameView.game.allCards);
            allCards.addAll(gameView.game.dealtCards);
            Rectangle bb = TCard.calcBounds(allCards);
            // needMargin is the centered gap above the card bounding box minus the current gap
            // above it, less the top margin; subtracting it from y centers the cards. Example:
            // height 1000, bb.y 100, bb.height 600 give 200 - 300 - 50 = -150, so y rises by 150.
            if (debugRect.height > debugRect.width) {
                float needMargin = (rect.height - bb.height) /2 - ((rect.height - (bb.y + bb.height)));
                needMargin -= playPreviewTopMargin;
                gameView.setY(gameView.getY() - needMargin);
            }
            else {
                float needMargin = (debugRect.height - bb.height) /2 - ((debugRect.height - (bb.y + bb.height)));
                needMargin -= playPreviewTopMargin;
                gameView.setY(gameView.getY() - needMargin);
            }
            gameView.game.applyOptions();
        }
    }

    @Override
    public void dispose() {
        // Releases textures, view, game and stage, then the statically shared card images and text
        // texture.
        if (background != null) {
            background.dispose();
        }
        if (atlas != null) {
            atlas.dispose();
        }
        atlas = null;
        background = null;
        if (gameView != null) {
            gameView.dispose();
            gameView = null;
        }
        highlightGroup = null;
        disposeGame();
        if (stage != null) {
            // stage is set to null before it is disposed, so code that checks stage for null no
            // longer uses a stage being torn down.
            Stage s = stage;
            stage = null;
            s.dispose();
        }
        int popupState = MyPopupMenu.initialState;
        backgroundGroup = null;
        backgroundImage = null;
        TCard.releaseImages();
        TextObject.releaseTexture();
        // A newer screen that has already registered itself in MyHelpers keeps its registration.
        if (MyHelpers.screen == this){
            MyHelpers.screen = null;
        }
    }


    public static boolean skipRestore;
    private boolean skipPersistedRestore;
    public CardGame startGame() {
        PlaySolitaireActivity.setStopPlay(false);
        game = Games.createGame(gameView, gameKey);
        PlaySolitaireActivity activity = null;
        // The activity is used only when it is a PlaySolitaireActivity; otherwise binding and the
        // click-play fallback below are skipped.
        if (MyHelpers.currentActivity instanceof PlaySolitaireActivity) {
            activity = (PlaySolitaireActivity) MyHelpers.currentActivity;
        }
        if (activity != null) {
            activity.bindGame(game, gameView);
        }
        gameView.bottomMargin = leftInset;
        gameView.rightMargin = rightInset;
        gameView.game = game;
        TCard.parentView = gameView;
        // One-shot handoff: values left in CardGame statics are copied into the new game under the
        // field names shown, then reset. A later startGame therefore does not reuse them.
        game.dealId = CardGame.lastDealId;
        game.initialDeal = CardGame.lastPlayCards;
        game.dailyDate = CardGame.lastDailyDate;
        game.autoPlay = CardGame.sessionFlag;
        game.demoMode = CardGame.dealFlag;
        game.savedAutoPlay = CardGame.lastGameName;
        CardGame.lastDealId = 0;
        CardGame.lastPlayCards = null;
        CardGame.lastDailyDate = null;
        CardGame.lastGameName = null;
        CardGame.dealFlag = false;
        CardGame.sessionFlag = false;

        boolean restored = false;
        boolean readPersisted = false;
        try {
            Bundle state = PlaySolitaireActivity.savedGameState;
            // The in-memory bundle is taken and cleared before it is restored, so it is used at
            // most once even if restoring throws.
            PlaySolitaireActivity.savedGameState = null;
            restoreState(state);
            // A bundle counts as restored only when it holds a non-negative "time".
            restored = state != null && state.getLong("time", -1) >= 0;
            // The persisted path is open only when savePlaying is on, skipRestore is set, or the
            // intent carries "continue" true; taking it resets skipRestore.
            if (!GameOptions.getInstance().savePlaying && !skipRestore && !MyHelpers.currentActivity.getIntent().getBooleanExtra("continue", false)) {
            }
            else {
                skipRestore = false;
                // The persisted "playingInfo" bundle is read only when nothing was restored in
                // memory and it is not being skipped; revertPlayRecord marks the game as coming
                // from it.
                if (!restored && !skipPersistedRestore) {
                    Bundle bundle = MyHelpers.readBundle("playingInfo");
                    if (bundle != null) {
                        game.revertPlayRecord = true;
                        readPersisted = true;
                        restoreState(bundle);
                        restored = true;
                    }
                }
            }
        }
        catch (RuntimeException e) {
            e.printStackTrace();
            String exMessage = "invalid class Exception "+e;
            // "FailedRestore" means the restored game still had undo history. startGame is retried
            // with a fresh game, skipping the persisted bundle if that bundle was the one read. If
            // the in-memory bundle failed, the retry may still try the persisted one, and if that
            // fails too, a third call restores nothing. The finally resets the flag once the retry
            // returns.
            if ("FailedRestore".equals(e.getMessage())) {
                skipPersistedRestore = skipPersistedRestore || readPersisted;
                try {
                    return startGame();
                } finally {
                    skipPersistedRestore = false;
                }
            }
            // Any other RuntimeException, such as the "GDX" check, leaves a fresh game that is not
            // restored.
            restored = false;
        }

        PlaySolitaireActivity.clearSavedState(MyHelpers.currentActivity);
        TCard.dragZoom = GameOptions.getInstance().dragZoom;
        TCard.inHint = false;

        // With nothing restored, no new game requested, no autoPlay and a play activity, the game
        // is marked cleared and paused and then dropped. The activity's onClickPlay is posted to
        // the handler, and the method returns null.
        if (!restored && !PlaySolitaireActivity.newGameRequested && !game.autoPlay && activity != null) {
            game.cleared = true;
            game.paused = true;
            game = null;

            MyHelpers.handler.post(new ClickPlayTask(this, activity));
            return game;
        }

        // The game is sized from here only if resize has already run.
        if (needsLayout) {
            setupGameView();
        }

        // The toolbar refresh runs later on the handler and reads screen.game at that time.
        MyHelpers.handler.post(new ToolbarRefreshTask(this));

        return game;
    }

    /**
     * Preview mode uses zero margins. Otherwise the insets from resize apply, and onResize gets
     * the view's available size only when the game has a view.
     */
    private void setupGameView() {
        Bundle state = PlaySolitaireActivity.savedGameState;
        gameView.bottomMargin = MyHelpers.currentActivity instanceof SelectGameActivity ? 0 : leftInset;
        gameView.rightMargin = MyHelpers.currentActivity instanceof SelectGameActivity ? 0 : rightInset;
        if (game != null && game.getView() != null) {
            game.onResize(gameView.availableWidth(), gameView.availableHeight());
            Gdx.app.log("NativeHelpers", "sendAnalyticsEvent play," + gameKey);
        }
    }

    public Texture getBackground() {
        return background;
    }


    /**
     * Same teardown as resetScreen followed by a new start; startGame may return null and hand off
     * to onClickPlay.
     */
    public void restartGame() {
        gameView.reset();
        clearActors();
        TCard.releaseImages();
        TextObject.releaseTexture();
        disposeGame();
        startGame();
    }

    public void clearActors() {
        // The child arrays are copied before looping because remove changes them. Only TCard and
        // TextObject actors leave the stage, while every child of highlightGroup is removed; clear
        // drops each actor's actions and listeners first.
        Array<Actor> removable = new Array<>(stage.getActors());
        for(Actor actor: removable) {
            if (actor instanceof TCard || actor instanceof TextObject) {
                actor.clear();
                actor.remove();
            }
        }
        removable = new Array<>(highlightGroup.getChildren());
        for(Actor actor: removable) {
            actor.clear();
            actor.remove();
        }
    }

    /**
     * A null bundle is passed to game.restoreState as is. A bundle with non-negative "time" must
     * carry "GDX" true, or "GDX" is thrown.
     */
    private void restoreState(Bundle state) {
        long time = -1;
        if (state != null) {
            time = state.getLong("time", -1);
            if (time >= 0 && (!state.containsKey("GDX") || !state.getBoolean("GDX"))) {
                throw new RuntimeException("GDX");
            }
        }
        game.restoreState(state);
        // After a timed restore the undo stack must be empty, or "FailedRestore" is thrown; only
        // then are the views attached.
        if (time >= 0){
            if (!game.isUndoEmpty()){
                throw new RuntimeException("FailedRestore");
            }
            game.attachViews();
        }
    }

    @Override
    public void render(float delta) {
        try {
            // autoPlayEnabled acts as a reload request: updateBackground disposes the current
            // texture, loads the chosen one and clears the flag.
            if (GameOptions.getInstance().autoPlayEnabled) {
                updateBackground();
            }

            if (game == null) {
                if (stage != null) {
                    stage.act(delta);
                }
                if (stage != null) {
                    stage.draw();
                }
                return;
            }
            // While a game exists, the game's monitor is held during act and draw, so other code
            // synchronizing on the same object waits for the frame.
            synchronized (game) {
                if (stage != null) {
                    stage.act(delta);
                }
                if (stage != null) {
                    stage.draw();
                }
            }
        }
        catch (NullPointerException ignored) {
            Log.i("PlayScreen", "ignore NullPointerException onDraw");
        }
    }

    public void updatePreviewBounds() {
        if (CardGameView.previewBounds != null && backgroundImage != null){
            Rectangle debugRect = CardGameView.previewBounds;
            // Portrait bounds: the backdrop spans the bounds' width and height plus their y,
            // starting at their x. Landscape bounds get an extra 54 points of height, scaled by
            // density, from the origin.
            if (debugRect.height > debugRect.width) {
                backgroundImage.setSize(debugRect.width, debugRect.height + debugRect.y);
                backgroundImage.setPosition(debugRect.x, 0);
            }
            else {
                float offset = 54*MyHelpers.getScaledDensity();
                backgroundImage.setSize(debugRect.width, debugRect.height + offset);
                backgroundImage.setPosition(0, 0);
            }
            // debugMode is off while preview bounds and the image exist, and on otherwise.
            CardGameView.debugMode = false;
        }
        else {
            CardGameView.debugMode = true;
        }
    }

    /**
     * Reinstalls the view's touch listeners and always reports the back press as handled.
     */
    public boolean handleBack() {
        gameView.setupTouchListeners();
        return true;
    }

    public void updateBackground() {
        Bundle state = PlaySolitaireActivity.savedGameState;
        boolean previewMode = MyHelpers.currentActivity instanceof SelectGameActivity;

        GameOptions options = GameOptions.getInstance();
        // First call from show, before gameView exists: builds the full-world background group and
        // image, adds them to the stage, and sets the reload flag. It returns without loading a
        // texture.
        if (backgroundGroup == null && gameView == null) {
            backgroundGroup = new Group();
            backgroundGroup.setSize(SolitaireV.worldWidth, SolitaireV.worldHeight);
            backgroundImage = new Image();
            backgroundImage.setSize(SolitaireV.worldWidth, SolitaireV.worldHeight);
            backgroundImage.setAlign(Align.center);
            backgroundImage.setScaling(Scaling.fill);
            if (previewMode) {
                updatePreviewBounds();
            }
            backgroundGroup.addActor(backgroundImage);
            stage.addActor(backgroundGroup);
            options.autoPlayEnabled = true;
            return;
        }
        // In preview mode nothing loads while previews are off or before preview bounds are known.
        if (previewMode && !options.playPreview){
            return;
        }

        if (previewMode && CardGameView.previewBounds == null){
            return;
        }


        // loadByFile selects the landscape variant: in play mode when the view is wider than tall,
        // in preview mode when the world is not wider than tall.
        boolean loadByFile = gameView != null && gameView.getWidth() > gameView.getHeight();
        boolean systemByFile = previewMode;
        if (systemByFile) {
            loadByFile = SolitaireV.worldWidth > SolitaireV.worldHeight ? false : true;
        }

        boolean forPlay = false;

        if (options.autoPlayEnabled) {
            if (background != null) {
                background.dispose();
                background = null;
            }
            options.autoPlayEnabled = false;
        }

        // A photo index at or past the end of its list is reset to -1, keeping the other index.
        if (options.portraitPhotoIndex() >= 0 && options.portraitPhotoIndex() >= options.mpBgImages.size()) {
            options.setBackground(options.getBackgroundKey(), options.getBgColor(), -1, options.landscapePhotoIndex());
        }
        if (options.landscapePhotoIndex() >= 0 && options.landscapePhotoIndex() >= options.mpBgLandscapes.size()) {
            options.setBackground(options.getBackgroundKey(), options.getBgColor(), options.portraitPhotoIndex(), -1);
        }


        String gameSuffix = "ps_bg_2";
        // Keys not starting with "ps_" are local file paths, and the landscape variant replaces
        // ".png" with "_l.png"; for example, "a.png" becomes "a_l.png". If loading fails, the
        // first user "bg" item or the default becomes the key, and the bundled image below fills
        // this call.
        if (options.getBackgroundKey() != null && !options.getBackgroundKey().startsWith("ps_")){
            if (background == null) {
                String kk = options.getBackgroundKey();
                if (loadByFile) {
                    kk = kk.replace(".png", "_l.png");
                }
                try {
                    background = new Texture(Gdx.files.local(kk));
                } catch (GdxRuntimeException ignored) {
                    ArrayList<MyListItem> userlist = GameUser.getInstance().getItemsByType("bg");
                    if (userlist.size() > 0) {
                        MyListItem item = userlist.get(0);
                        options.setBackground(item.lookup("k"), options.getBgColor(), -1, -1);
                    } else {
                        options.setBackground(gameSuffix, options.getBgColor(), -1, -1);
                    }
                }
            }
            if (background != null) {
                backgroundImage.setDrawable(new TextureRegionDrawable(background));
            }
        }
        else {
            // The photo path prefers the portrait index and path2 prefers the landscape index;
            // path2 is used when a view exists and the landscape variant is wanted. A load failure
            // resets presetBackImage and falls back to the bundled image.
            if (options.portraitPhotoIndex() >= 0 || options.landscapePhotoIndex() >= 0) {
                if (background == null) {
                    String path = options.portraitPhotoIndex() >= 0 ? options.mpBgImages.get(options.portraitPhotoIndex()) : options.mpBgLandscapes.get(options.landscapePhotoIndex());
                    String path2 = options.landscapePhotoIndex() >= 0 ? options.mpBgLandscapes.get(options.landscapePhotoIndex()) : options.mpBgImages.get(options.portraitPhotoIndex());
                    if (gameView != null && loadByFile) {
                        path = path2;
                    }
                    String log = String.format("name=%s,View=%b,land=%b", path, gameView != null, loadByFile);
                    try {
                        background = new Texture(Gdx.files.local(path));
                        forPlay = true;
                    } catch (GdxRuntimeException ignored) {
                        options.presetBackImage = -1;
                    }
                } else {
                    forPlay = true;
                }
                if (background != null) {
                    backgroundImage.setDrawable(new TextureRegionDrawable(background));
                }
            }
        }

        // Bundled images: any key other than ps_bg_2 or ps_bg_8 becomes ps_bg_2, goes through
        // getGameSuffix, and loads "images/pre_bg_" + suffix + optional "_l" + ".jpg". A texture
        // that is already loaded is only reassigned.
        if (!forPlay) {
            String key = options.getBackgroundKey();
            if (!"ps_bg_2".equals(key) && !"ps_bg_8".equals(key)) {
                key = gameSuffix;
            }
            key = GameOptions.getGameSuffix(key);
            String fixed = "";
            if (background == null) {
                String kk = String.format(Locale.US, "images/pre_bg_%s%s", key, fixed);
                if (loadByFile) {
                    kk = kk + "_l";
                }
                kk = kk + ".jpg";
                background = new Texture(Gdx.files.internal(kk));
            }
            backgroundImage.setDrawable(new TextureRegionDrawable(background));
        }

    }

    @Override
    public void resize(int width, int height) {
        if (gameView == null) {
            return;
        }
        // Orientation is recorded before resizing so that a flip can be detected at the end.
        boolean wasHorizontal = gameView.getWidth() > gameView.getHeight();
        backgroundGroup.setSize(SolitaireV.worldWidth, SolitaireV.worldHeight);
        backgroundImage.setSize(SolitaireV.worldWidth, SolitaireV.worldHeight);

        Bundle state = PlaySolitaireActivity.savedGameState;
        if (MyHelpers.currentActivity instanceof SelectGameActivity) {
            updatePreviewBounds();
        }

        padding = (width > height || GameOptions.getInstance().screenMode == 2 ) ? 0 : basePadding;
        // Portrait: the offset is gap with the mini toolbar, else sideMargin, and goes to
        // bottomOffset for a horizontal toolbar or to leftInset otherwise. Landscape reserves
        // sideMargin on the right.
        if (width < height) {
            int offset = GameOptions.getInstance().miniToolbar ? gap : sideMargin;
            bottomOffset = (GameOptions.getInstance().horizontalToolbar ? offset : 0);
            leftInset = (GameOptions.getInstance().horizontalToolbar ? 0 : offset);
            rightInset = 0;
        }
        else {
            bottomOffset = 0;
            leftInset = 0;
            rightInset = sideMargin;
        }
        // Example at UI scale 1: world 1080x1920 in portrait with a horizontal full toolbar gives
        // height 1920 - 20 - 50 - 40 = 1810.
        gameView.setSize(SolitaireV.worldWidth, SolitaireV.worldHeight - padding - topMargin - bottomOffset);
        highlightGroup.setSize(gameView.getWidth(), gameView.getHeight());
        // In play mode a running game is laid out again, and any other game only reloads its card
        // textures.
        if (game != null && (!(MyHelpers.currentActivity instanceof SelectGameActivity))) {
            if (game.isRunning()){
                setupGameView();
            }
            else {
                game.reloadCardTextures();
            }
        }
        needsLayout = true;
        // Preview mode asks for a redraw; in play mode an orientation flip sets the reload flag so
        // the background switches between portrait and landscape files.
        if (MyHelpers.currentActivity instanceof SelectGameActivity) {
            CardGameView.needsRedraw = true;
        } else if ( wasHorizontal != (gameView.getWidth() > gameView.getHeight())) {
            GameOptions.getInstance().autoPlayEnabled = true;
            updateBackground();
        }
    }

    @Override
    public void hide() {
    }

    /**
     * Posted to the Android handler so that onClickPlay(null) runs outside the render call that
     * started the game.
     */
    static class ClickPlayTask implements Runnable {
        ClickPlayTask(PlayScreen screen, PlaySolitaireActivity activity) {
            this.activity = activity;
        }

        final PlaySolitaireActivity activity;

        @Override
        public void run() {
            activity.onClickPlay(null);
        }

    }

    /**
     * Reads the screen's game when it runs, not when posted, and does nothing if the game was
     * dropped by then.
     */
    static class ToolbarRefreshTask implements Runnable {
        final PlayScreen screen;

        ToolbarRefreshTask(PlayScreen screen) {
            this.screen = screen;
        }

        @Override
        public void run() {
            CardGame game = this.screen.game;
            if (game == null) {
                return;
            }
            game.updateToolbarIcons();
            this.screen.game.scoreBoard.setup();
        }

    }
}
