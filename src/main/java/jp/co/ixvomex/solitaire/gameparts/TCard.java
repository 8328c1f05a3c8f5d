/*
 * Represents a playing card, or a placeholder slot, as a scene2d image that chooses its own
 * picture from its suit, rank, face-up state and the game options. Every card registers in a
 * shared static list, so a texture reload can clear each card's cached picture key and force it to
 * redraw. Open, close, value and list changes call CardGame.recordMove before they change the
 * field. Positions are converted between a top-left, y-down "android" space and libGDX's y-up
 * space through the static parentView, which must be set before any conversion. Static Android
 * helpers build card-back bitmaps by masking a chosen image with a template and drawing a frame
 * over it.
 */
package jp.co.ixvomex.solitaire.gameparts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.mygdx.PlayScreen;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * トランプカード
 * -1: JOKER
 * 　1: A
 * 　2: 2
 * 　3: 3
 * ...
 * 10: 10
 * 11: J
 * 12: Q
 * 13: K
 */

public class TCard extends Image implements Serializable, Cloneable {
    @SuppressWarnings("unused")
    private static final String TAG = TCard.class.getSimpleName();

    public static final int /*等倍の*/CARD_ORIGINAL_WIDTH = 100;
    /**
     * Height is width times 1.5, so a 100-wide card is 150 high.
     */
    public static final float WH_SCALE = 3 / 2f;//横幅に対する縦の割合

    //共通の項目
    public static final int CARD_MAX_NUMBER = 13;//J, K, Q = 11, 12, 13
    /**
     * Suit codes 0 to 3 index mType2f, which gives the letter used in atlas keys.
     */
    public static final int CARD_TYPE_SPADE = 0;//A ♠
    public static final int CARD_TYPE_HEART = 1;//♥
    public static final int CARD_TYPE_CLOVER = 2;//♣
    public static final int CARD_TYPE_DIAMOND = 3;//♦
    public static final int CARD_TYPE_JOKER = 4;//JOKER　1枚目

    /**
     * JOKER_ALL and NONE share -1, so a switch on -1 takes the JOKER_ALL case; this is how a NONE
     * slot gets the transparent image in load.
     */
    public static final int CARD_TYPE_JOKER_ALL = -1;//JOKER　すべて
    public static final int CARD_TYPE_NONE = -1;//存在しないとき
    public static final int CARD_TYPE_REDEAL_OK = -5;//赤色のX
    public static final int CARD_TYPE_REDEAL_NG = -6;//黒色のX
    public static final int CARD_TYPE_REDEAL_NONE = -7;
    public static final int CARD_TYPE_SHUFFLE = -4;
    public static final int CARD_TYPE_FREECELL = -3;
    public static final int CARD_TYPE_TABLE = -2;

    public static final int CARD_TYPE_NORMAL_MIN = 0;

    public static final int COLOR_NONE = -1;
    public static final int NUM_CARD_TYPE = 4;

    public int type = 0;
    public int no = 0;

    /**
     * Shared by every card; only load reads it, so cards that already exist keep their size until
     * they are reloaded.
     */
    private static int mStandardWidth = 0;
    /**
     * containsX widens the hit range by half of this on each side; integer division gives 1 for
     * the value 2.
     */
    public static int STANDARD_GAP = 2;
    /**
     * Origin for all coordinate conversions and the actor that runs the hint timer; the conversion
     * methods dereference it without a null check.
     */
    public static CardGameView parentView;
    public static boolean dragZoom = true;
    /**
     * Created lazily, and only for placeholder types (type <= -1), as a tinted backdrop placed
     * under the card while it is highlighted.
     */
    public transient Image highlishtBack;
    public boolean inDragZoom;//ドラッグ中
    /**
     * Holds each constructed card and each card passed to addAlls; loadImage walks it after a new
     * atlas is loaded, and releaseImages empties it.
     */
    private static transient ArrayList<TCard> mAlls = new ArrayList<>();
    public transient static TextureAtlas textureAtlas;
    static transient String mBackKey;
    /**
     * One back texture shared by all face-down cards; it is created only while null, so a new back
     * takes effect only after releaseTexture or the reload flag disposes it.
     */
    public transient static Texture backTexture;
    public boolean noAutoMove;
    public static Group highlightParentView;
    private static final Color HIGHLIGHT_COLOR = MyHelpers.toColor(0xFF9999FF);
    private static final Color HIGHLIGHT_COLOR_BOTTOM = MyHelpers.toColor(0xBB9999FF);
    private static final Color OPENPLAY_COLOR = MyHelpers.toColor(0xFFCCCCCC);
    private static final Color FIXED_COLOR = MyHelpers.toColor(0xFFBFBFBF);
    /**
     * Non-null exactly while the highlight tint is applied; it stores the tint to restore
     * afterwards.
     */
    private transient Color saveColor;

    private static final long serialVersionUID = 4909111746163879107L;
    protected boolean mIsHighlight;
    /**
     * Serves as both the joker type and the second value of setTableNo.
     */
    private int mValue1;
    protected boolean mIsFixed;
    /**
     * mOpen is the card's real face-up state; the two ForDisplay flags override only what is
     * drawn.
     */
    protected boolean mOpen;
    protected boolean mCloseForDisplay;
    protected boolean mOpenForDisplay;
    /**
     * When positive, load shows the "crd_space_3x" image for this number instead of the card face.
     */
    public int tableNo;
    private int listType;
    private int listIndex;
    public int value2;
    public int value3;
    public float scale = 1;
    public float angle = 0;
    public transient float saveX;
    public transient float saveY;
    public boolean doubleTap = false;
    public boolean touchable = true;
    public int key;
    /**
     * Caches the last key or file applied, so loadImage can skip redundant work; an empty string
     * forces the next load to redraw.
     */
    public transient String textureFileName;

    /**
     * Blanking the cached key makes each added card redraw on its next load.
     */
    public static void addAlls(ArrayList<TCard> mCards) {
        mAlls.addAll(mCards);
        for (TCard tCard : mCards) tCard.textureFileName = "";
    }

    public static void setStandardWidth(int width) {
        if (mStandardWidth != width) {
            mStandardWidth = width;
        }
    }

    private void setup() {
        setOrigin(Align.center);
    }

    public static boolean inHint;

    /**
     * Does nothing while another hint is running or before parentView exists. The list is copied
     * so that later changes by the caller do not affect which cards are restored.
     */
    public static void showHint(ArrayList<TCard> cards, Runnable runnable) {
        if (!inHint && parentView != null) {
            inHint = true;
            ArrayList<TCard> copy = new ArrayList<>(cards);
            for (TCard card : copy) {
                card.toHighlight(true);
                // The wiggle lasts 0.25 + 0.5 + 0.25 = 1 second, which matches the 1-second delay
                // that ends the hint.
                card.addAction(Actions.sequence(Actions.rotateBy(15, 0.25f), Actions.rotateBy(-30, 0.5f), Actions.rotateTo(0, 0.25f)));
                if (card.highlishtBack != null)
                    card.highlishtBack.addAction(Actions.sequence(Actions.rotateBy(15, 0.25f), Actions.rotateBy(-30, 0.5f), Actions.rotateTo(0, 0.25f)));
            }
            // After the delay the highlights are removed, the guard is released and the callback
            // runs; the callback must not be null.
            parentView.addAction(Actions.delay(1, Actions.run(new Runnable() {
                @Override
                public void run() {
                    for (TCard card : copy) {
                        card.toHighlight(false);
                    }
                    inHint = false;
                    runnable.run();
                }
            })));
        }
    }

    /**
     * Produces an action that lands the card's top-left corner on an android point, matching
     * setPoint.
     */
    public static MoveToAction moveTo(float x, float y, float duration) {
        Vector2 v2 = androidP2gdxP(x, y);
        return Actions.moveToAligned(v2.x, v2.y, Align.topLeft, duration);
    }

    /**
     * Unlike the Actor default, plain coordinates here place the top-left corner in gdx space.
     */
    @Override
    public void setPosition(float x, float y) {
        setPosition(false, x, y);
    }

    @Override
    public void moveBy(float x, float y) {
        super.moveBy(x, y);
    }

    /**
     * Also clears any rotation and highlight left behind when a hint wiggle is cut off partway.
     */
    @Override
    public void clearActions() {
        super.clearActions();
        setRotation(0);
        toHighlight(false);
    }

    public void setPoint(float x, float y) {
        setPosition(true, x, y);
    }

    public void setPoint(jp.co.ixvomex.solitaire.gameparts.Point point) {
        if (point == null) return;
        setPosition(true, point.x, point.y);
    }

    //androidP is whether point is androidP or gdxP
    public void setPosition(boolean androidP, float x, float y) {
        if (androidP) {
            Vector2 v2 = androidP2gdxP(x, y);
            super.setPosition(v2.x, v2.y, Align.topLeft);
        } else {
            super.setPosition(x, y, Align.topLeft);
        }

    }

    //左上 gdx position
    public Point getPosition() {
        // Gdx x of the left edge and gdx y of the top edge.
        return new Point(getX(), getY(Align.topLeft));
    }

    public Point getCenter() {
        // Gdx centre, computed from the bottom-left origin.
        return new Point(getX() + getWidth() / 2, getY() + getHeight() / 2);
    }

    public Point getPoint() {
        return gdxP2androidP(getX(), getY(Align.topLeft));
    }

    public boolean containsGdx(float x, float y) {
        return getBounds().contains(x, y);
    }

    /**
     * The rectangle spans downward from the top-left in android space, which matches
     * Rectangle.contains checking y through y + height.
     */
    public boolean contains(float x, float y) {
        return getBoundsAndroid().contains(x, y);
    }

    public boolean containsX(float x) {
        // With a gap of 1, a card at x 50 and 100 wide accepts x from 49 to 151.
        final int gap = STANDARD_GAP / 2;
        return this.getPoint().x - gap <= x && x <= this.getPoint().x + getWidth() + gap;
    }

    /**
     * Clears the play flags and tint but not the open state or the picture; a joker's rank returns
     * to -1.
     */
    public void reset() {
        noAutoMove = false;
        mIsHighlight = false;
        mIsFixed = false;
        setColor(Color.WHITE);
        saveColor = null;
        if (type == CARD_TYPE_JOKER) {
            no = -1;
        }
    }

    public Rectangle getBounds() {
        return new Rectangle(getX(), getY(), getWidth(), getHeight());
    }

    public Rectangle getBoundsAndroid() {
        Point point = getPoint();
        return new Rectangle(point.x, point.y, getWidth(), getHeight());
    }

    /**
     * Registers the card before load, so load relies on mStandardWidth and the option state
     * already being set up.
     */
    public TCard(int no, int type) {
        mAlls.add(this);

        this.type = type;
        this.no = no;
        load();

        setup();

    }

    public boolean isOpen() {
        return mOpen;
    }

    public boolean isHighlight() {
        return mIsHighlight;
    }

    public boolean isFixed() {
        return mIsFixed;
    }


    public boolean isRed() {
        return (type == CARD_TYPE_DIAMOND || type == CARD_TYPE_HEART);
    }

    public boolean isBlack() {
        return (type == CARD_TYPE_SPADE || type == CARD_TYPE_CLOVER);
    }

    public void setJokerType(int value) {
        setValue1(value);
    }

    /**
     * The move is recorded (kind 5) before the value is overwritten; getJokerType and setJokerType
     * use this same field.
     */
    public void setValue1(int value) {
        CardGame.recordMove(this, 5);

        mValue1 = value;
    }

    public int getValue1() {
        return mValue1;
    }

    public int getJokerType() {
        return mValue1;
    }

    public void toFixed(boolean b) {
        // Transparent slots never take the fixed tint.
        if (type == CARD_TYPE_JOKER_ALL) return;
        mIsFixed = b;
        setColor(b ? FIXED_COLOR : Color.WHITE);
    }

    public void toHighlight(boolean b) {
        // Returns early when the state is unchanged or no highlight parent exists, so no backdrop
        // can be created without a place to add it.
        if (type == CARD_TYPE_JOKER_ALL || mIsHighlight == b || highlightParentView == null) return;
        mIsHighlight = b;
        if (b) {
            // The flag is already set; an existing saved colour means the tint is in place, and it
            // is not saved twice.
            if (saveColor != null) return;
            saveColor = new Color(getColor());
            setColor(HIGHLIGHT_COLOR);
            if (type <= CARD_TYPE_NONE) {
                if (highlishtBack == null) {
                    // Requires the current screen to be a PlayScreen with an atlas containing
                    // "white".
                    highlishtBack = new Image(((PlayScreen) MyHelpers.screen).atlas.findRegion("white"));
                    highlightParentView.addActor(highlishtBack);
                    highlishtBack.setColor(HIGHLIGHT_COLOR_BOTTOM);
                    highlishtBack.setUserObject(true);
                }
                // The backdrop copies the card's size, origin, position and z-order each time, so
                // it sits directly under the card even after moves.
                highlishtBack.setSize(getWidth(), getHeight());
                highlishtBack.setOrigin(Align.center);
                highlishtBack.setPosition(getX(), getY());
                highlishtBack.setZIndex(getZIndex());
                highlishtBack.setVisible(true);
            }
        } else {
            if (saveColor == null) return;
            setColor(saveColor);
            saveColor = null;
            if (type <= CARD_TYPE_NONE) {
                if (highlishtBack != null) {
                    highlishtBack.setVisible(false);
                }
            }
        }
    }

    public void toNone() {
        // Type -1 makes load choose the transparent image.
        type = CARD_TYPE_NONE;
        mOpen = true;
        load();
    }

    /**
     * Only the fields change; the picture stays as it was until load runs.
     */
    public void toType(int type, boolean animation) {
        this.type = type;
        mOpen = true;
    }

    public void setCloseForDisplay(boolean closeForDisplay) {
        mCloseForDisplay = closeForDisplay;
    }

    /**
     * The card becomes face up in the game state (recorded as kind 1) but keeps showing its back;
     * a later toOpen clears the display flag and redraws.
     */
    public void setOpenAndCloseForDisplay() {
        if (mOpen) return;
        this.setCloseForDisplay(true);
        CardGame.recordMove(this, 1);

        mOpen = true;
        mOpenForDisplay = false;
    }

    /**
     * Lets a face-down card show its face with a grey tint; on an open card only the flag is
     * stored.
     */
    public void setOpenForDisplay(boolean openForDisplay) {
        mOpenForDisplay = openForDisplay;
        if (mOpen) return;

        load();
        setColor(openForDisplay ? OPENPLAY_COLOR : Color.WHITE);
    }

    public void toOpen(boolean animation) {
        // An already-open card records nothing and redraws only if it was being shown closed.
        if (mOpen) {
            if (mCloseForDisplay) {
                mCloseForDisplay = false;
                load();
            }
            return;
        }
        CardGame.recordMove(this, 1);
        mOpen = true;

        toHighlight(false);

        load();
    }

    public void toClose(boolean animation) {
        toCloseNoRefresh();
    }

    /**
     * Records kind 2, reloads the back, then re-applies the peek tint if face-peek display is on.
     */
    private void toCloseNoRefresh() {
        if (!mOpen) return;
        CardGame.recordMove(this, 2);
        mOpen = false;

        load();
        if (mOpenForDisplay) {
            setColor(OPENPLAY_COLOR);
        }
    }

    public void toRedealOK() {
        type = CARD_TYPE_REDEAL_OK;
        mOpen = true;
        load();
    }

    public void toRedealNG() {
        toRedealNG(false);
    }

    public void toRedealNG(boolean animation) {
        type = CARD_TYPE_REDEAL_NG;
        mOpen = true;
        load();
    }

    public void toDragZoom(boolean b) {
        // The global switch wins; the 1.2 scale grows around the centre origin set by setup.
        if (!dragZoom) return;
        if (inDragZoom == b) return;
        inDragZoom = b;
        if (b)
            setScale(1.2f);
        else
            setScale(1f);
    }

    public void setListType(int listType) {
        // The Rev variants below record with recordMoveAtTop instead of recordMove; all four
        // record kind 4 before the change.
        CardGame.recordMove(this, 4);

        this.listType = listType;
    }

    public void setListTypeRev(int listType) {
        CardGame.recordMoveAtTop(this, 4);

        this.listType = listType;
    }

    public void setListTypeIndex(int listType, int listIndex) {
        CardGame.recordMove(this, 4);

        this.listType = listType;
        this.listIndex = listIndex;
        // List type 2 turns off face-peek display; the flag change does not redraw.
        if (mOpenForDisplay && listType == 2) mOpenForDisplay = false;
    }

    public void setListTypeIndexRev(int listType, int listIndex) {
        CardGame.recordMoveAtTop(this, 4);

        this.listType = listType;
        this.listIndex = listIndex;
    }

    public int getListType() {
        return listType;
    }

    public int getListIndex() {
        return listIndex;
    }

    public boolean isCloseForDisplay() {
        // True when forced closed, or when face down without a peek; an open card that is not
        // forced closed returns false.
        return (mCloseForDisplay || (!mOpen && !mOpenForDisplay));
    }

    public boolean isClose() {
        return !mOpen;
    }

    public boolean isHidden() {
        return !isVisible();
    }

    public static int getStandardWidth() {
        return mStandardWidth;
    }

    /**
     * Resolves the picture for a key in three stages: reload the shared atlas if needed, try the
     * shared back texture for face-down cards, and otherwise take the named atlas region.
     */
    private void loadImage(String key) {

        boolean loadFlag = false;

        //テクスチャの再読み込みが要求された場合は破棄する
        if (GameOptions.getInstance().touchSwipeEnabled) {
            if (textureAtlas != null) {
                GameOptions.getInstance().touchSwipeEnabled = false;
                textureAtlas.dispose();
                textureAtlas = null;
            }
            if (backTexture != null) {
                backTexture.dispose();
                backTexture = null;
            }
        }

        if (textureAtlas == null) {
            GameOptions.getInstance().touchSwipeEnabled = false;
            String textureFileName;
            // A card front without the "ps_" prefix is a local atlas file. If it is missing or
            // fails to load, the option falls back to the default, and the bundled atlas below is
            // used.
            if (GameOptions.getInstance().getCardFront() != null && (!GameOptions.getInstance().getCardFront().startsWith("ps_"))) {
                try {
                    textureFileName = GameOptions.getInstance().getCardFront();
                    FileHandle fileHandle = Gdx.files.local(textureFileName);
                    if ((fileHandle != null) && fileHandle.exists()) {
                        textureAtlas = new TextureAtlas(fileHandle);
                    } else {
                        GameOptions.getInstance().setCardFrontFor(null, GameOptions.getInstance().darkThemeActive);
                        // A missing file under "dcontents/" also turns on showHints.
                        if (textureFileName.startsWith("dcontents/")) GameOptions.getInstance().showHints = true;
                    }
                } catch (GdxRuntimeException e) {
                    e.printStackTrace();
                    GameOptions.getInstance().setCardFrontFor(null, GameOptions.getInstance().darkThemeActive);
                }
            }
            if (GameOptions.getInstance().getCardFront() == null || GameOptions.getInstance().getCardFront().startsWith("ps_")) {
                // The bundled atlas is dark when the option suffix is "3" and basic otherwise,
                // read from images/<name>.txt.
                if ("3".equals(GameOptions.getGameSuffix(GameOptions.getInstance().getCardFront()))) {
                    textureFileName = "cf_dark01";
                } else {
                    textureFileName = "cf_basic01";
                }
                textureFileName = "images/" + textureFileName + ".txt";

                textureAtlas = new TextureAtlas(Gdx.files.internal(textureFileName));
            }
            // A new atlas makes every cached key stale, so all registered cards are blanked to
            // force a redraw.
            for (TCard tCard : mAlls) {
                tCard.textureFileName = "";
            }
        }


        // A back index past the end of mpCardBacks resets the back option.
        if ((GameOptions.getInstance().getCardBackIdx() >= 0)
                && (GameOptions.getInstance().mpCardBacks.size() <= GameOptions.getInstance().getCardBackIdx())) {
            GameOptions.getInstance().setCardBackFor(null, -1, GameOptions.getInstance().darkThemeActive);
        }

        if (!mOpen && (!mOpenForDisplay) && (GameOptions.getInstance().getCardBack() != null)) {

            // A "ps_" back maps to a bundled images/card_back<suffix>.png; any other back is a
            // local file path.
            if (GameOptions.getInstance().getCardBack().startsWith("ps_")) {
                String textureFileName = GameOptions.getInstance().getCardBack();
                textureFileName = new StringBuilder("images/card_back")
                        .append(GameOptions.getGameSuffix(textureFileName)).append(".png").toString();
                // The card already shows this back, so nothing is done.
                if (textureFileName.equals(this.textureFileName) && (backTexture != null)) return;
                this.textureFileName = textureFileName;
                if (backTexture == null) {
                    try {
                        backTexture = new Texture(Gdx.files.internal(this.textureFileName));
                    } catch (GdxRuntimeException e) {
                        // If the bundled back fails, the option is reset and the card falls
                        // through to the atlas key.
                        GameOptions.getInstance().cardBack = -1;
                        GameOptions.getInstance().setCardBackFile(null, GameOptions.getInstance().darkThemeActive);
                    }
                }
                if (backTexture != null) {
                    this.setDrawable(new TextureRegionDrawable(backTexture));
                    loadFlag = true;
                }
            } else {
                String textureFileName = GameOptions.getInstance().getCardBack();
                if (textureFileName.equals(this.textureFileName) && (backTexture != null))
                    return;
                this.textureFileName = textureFileName;
                if (backTexture == null) {
                    try {
                        backTexture = new Texture(Gdx.files.local(this.textureFileName));
                    } catch (GdxRuntimeException e) {
                        // If the local back fails, it retries once with the back file from the
                        // reset option.
                        GameOptions.getInstance().cardBack = -1;
                        GameOptions.getInstance().setCardBackFile(null, GameOptions.getInstance().darkThemeActive);
                        textureFileName = GameOptions.getInstance().getCardBack();
                        try {
                            if (textureFileName != null)
                                backTexture = new Texture(Gdx.files.local(textureFileName));
                        } catch (GdxRuntimeException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                if (backTexture != null) {
                    this.setDrawable(new TextureRegionDrawable(backTexture));
                    loadFlag = true;
                }
            }
        } else {
            // Reached with a face-down card only when getCardBack is null; the back then comes
            // from the indexed mpCardBacks entry.
            if ((GameOptions.getInstance().getCardBackIdx() >= 0) && (!mOpen) && (!mOpenForDisplay)) {

                String textureFileName = GameOptions.getInstance().mpCardBacks.get(GameOptions.getInstance().getCardBackIdx());
                if (textureFileName.equals(this.textureFileName) && (backTexture != null)) return;
                this.textureFileName = textureFileName;
                if (backTexture == null) {
                    try {
                        backTexture = new Texture(Gdx.files.local(this.textureFileName));
                    } catch (GdxRuntimeException e) {
                        GameOptions.getInstance().cardBack = -1;
                    }
                }
                if (backTexture != null) {
                    this.setDrawable(new TextureRegionDrawable(backTexture));
                    loadFlag = true;
                }
            }
        }

        // Face cards, and backs with no texture, use the atlas region named by key, skipped when
        // that key is already shown.
        if (!loadFlag) {
            if (key.equals(this.textureFileName)) return;
            this.textureFileName = key;
            TextureAtlas.AtlasRegion region = textureAtlas.findRegion(key);
            this.setDrawable(new TextureRegionDrawable(region));
        }
    }

    public void load(Context context) {
        load();
    }

    /**
     * Sizes the card from the shared width, chooses an atlas key, and hands it to loadImage.
     */
    public void load() {
        float width = (int) (mStandardWidth + 0.5f);
        // Height is rounded, not truncated: width 67 gives 100.5 + 0.5, which becomes 101.
        float height = (int) (mStandardWidth * TCard.WH_SCALE + 0.5f);
        setSize(width, height);

        setup();

        int card_type = type;

        String key = null;
        if (card_type == CARD_TYPE_JOKER) {
            if (mOpen || mOpenForDisplay) {
                key = "crd_joker";
            } else {
                // A closed joker uses the same back key as any other closed card.
                key = new StringBuilder("card_back").append(GameOptions.getGameSuffix(GameOptions.getInstance().getCardBack())).toString();
            }
        } else if (no > 0 && card_type != CARD_TYPE_NONE) {
            if (mOpen || mOpenForDisplay) {
                if (card_type >= CARD_TYPE_SPADE && (card_type < mType2f.length)) {
                    // An open card's key is "crd_" plus suit letter plus rank, so the queen of
                    // hearts (type 1, no 12) gives "crd_h12".
                    key = new StringBuilder("crd_").append(mType2f[card_type]).append(no).toString();
                } else {
                    // A suit code past the letter table falls back to the spade letter.
                    key = new StringBuilder("crd_").append(mType2f[CARD_TYPE_SPADE]).append(no).toString();
                }
            } else {
                key = new StringBuilder("card_back").append(GameOptions.getGameSuffix(GameOptions.getInstance().getCardBack())).toString();
            }
        } else {
            // Placeholder slots are always treated as open, so they never draw a back.
            switch (card_type) {
                case CARD_TYPE_SHUFFLE:
                case CARD_TYPE_REDEAL_OK:
                    key = "crd_space_redeal_ok";
                    mOpen = true;
                    break;
                case CARD_TYPE_REDEAL_NG:
                    key = "crd_space_redeal_ng";
                    mOpen = true;
                    break;
                case CARD_TYPE_FREECELL:
                    key = "crd_space2";
                    mOpen = true;
                    break;
                case CARD_TYPE_TABLE:
                    key = "crd_space1";
                    mOpen = true;
                    break;
                case CARD_TYPE_JOKER_ALL:
                    key = "card_transparent";
                    mOpen = true;
                    break;
                // Other cases, such as a suit card with rank 0 or REDEAL_NONE, get no key, so the
                // picture is left unchanged.
                default:
                    mOpen = true;
                    break;
            }
        }
        // A table number wins over every key chosen above.
        if (tableNo > 0) {
            setTableNo(tableNo, mValue1);
        } else if (key != null) {
            loadImage(key);
        }
    }


    public void setTableNo(int i) {
        setTableNo(i, mValue1);
    }

    /**
     * Stores k without recording a move; for example, i 2 loads "crd_space_3x2".
     */
    public void setTableNo(int i, int k) {
        tableNo = i;
        mValue1 = k;
        String key = String.format(Locale.US, "crd_space_3x%d", i);
        loadImage(key);
    }

    /**
     * Object.clone copies fields shallowly; the copy is not added to mAlls, and it shares
     * references such as the backdrop with the original.
     */
    @Override
    public TCard clone() {
        try {
            return (TCard) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Point androidP2gdxP(Point point) {
        return androidP2gdxP(point.x, point.y);
    }

    /**
     * Example: with the parent at (10, 20), height 800 and rightMargin 5, android (0, 0) becomes
     * gdx (15, 820).
     */
    public static Point androidP2gdxP(float androidX, float androidY) {
        androidX += parentView.rightMargin;
        androidX += parentView.getX();
        androidY = parentView.getHeight() - androidY;
        //parentViewの左下　のy座標 + 本来の値
        androidY += parentView.getY();
        return new Point(androidX, androidY);
    }

    public static Rectangle calcBounds(ArrayList<TCard> cards) {
        // Returns null when no card is both visible and not NONE; otherwise it returns the gdx
        // union of their bounds.
        Rectangle r = null;
        for (TCard card : cards) {
            if (!card.isVisible() || card.type == CARD_TYPE_NONE) continue;
            if (r == null) r = card.getBounds();
            else r.merge(card.getBounds());
        }
        return r;
    }

    public static Point gdxP2androidP(Point point) {
        return gdxP2androidP(point.x, point.y);
    }

    /**
     * Inverts androidP2gdxP: gdx (15, 820) with the same parent returns to (0, 0), because y =
     * height - gdxY + parentY undoes the flip and the offset.
     */
    public static Point gdxP2androidP(float gdxX, float gdxY) {
        float androidX = gdxX;
        float androidY = gdxY;

        androidX = androidX - parentView.rightMargin - parentView.getX();
        androidY = parentView.getHeight() - androidY;
        androidY += parentView.getY();
        return new Point(androidX, androidY);
    }

    static final char[] mType2f = {'s', 'h', 'c', 'd'};

    /**
     * Also forgets every registered card, so cards kept after this are no longer blanked on the
     * next atlas reload.
     */
    public static void releaseImages() {
        releaseTexture();
        mAlls.clear();
    }

    public static void releaseTexture() {
        if (textureAtlas != null) {
            textureAtlas.dispose();
            textureAtlas = null;
        }
        if (backTexture != null) {
            backTexture.dispose();
            backTexture = null;
        }
    }


    /**
     * The key is worked out once and cached statically, so later calls reuse it and ignore
     * imageIdx. Index 6 uses the option's image path; index 0 gives "card_common/card_back_0.png".
     */
    public static Bitmap loadCacheBackImage(Context context, int imageIdx, int scaledWidth) {

        if (mBackKey == null) {
            if (imageIdx == 6) {
                mBackKey = GameOptions.getInstance().cardBackImagePath;
            }
            if (mBackKey == null) {//nullの場合が残る
                mBackKey = String.format(Locale.US, "%s/card_back_%d.png", "card_common", imageIdx);
            }
        }
        return loadCacheCardImage(context, mBackKey, false, scaledWidth);
    }

    private static Bitmap loadCacheCardImage(Context context, String name, boolean bImage, int scaledWidth) {
        Bitmap bitmap = loadFileImage(context, name, scaledWidth);
        return bitmap;
    }

    /**
     * Reads from the app's assets first and, if the asset is not found, from the files directory.
     * It returns null for an empty path, an I/O failure or an image that cannot be decoded.
     */
    private static Bitmap loadFileImage(Context context, String path, int scaledWidth) {
        if ((path == null) || path.equals("")) return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Requests 16-bit RGB_565 decoding to save memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;

        Bitmap bitmap;
        InputStream stream = null;
        InputStream inputStream = null;
        try {
            try {
                stream = context.getResources().getAssets().open(path);
            } catch (FileNotFoundException e) {
                path = MyHelpers.getFilesDirPath() + "/" + path;
                stream = new BufferedInputStream(new FileInputStream(new File(path)));
            }
            inputStream = stream;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (bitmap == null) return null;

            if (scaledWidth != bitmap.getWidth()) {

                // A uniform factor keeps the aspect ratio: a 200-wide image with scaledWidth 100
                // becomes half size in both directions.
                float scaled = (float) scaledWidth / bitmap.getWidth();
                Matrix m = new Matrix();
                m.postScale(scaled, scaled);
                Bitmap scaleImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // The original is recycled only when scaling produced a new bitmap.
                if (scaleImage != bitmap) {
                    bitmap.recycle();
                    bitmap = scaleImage;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return bitmap;
    }


    public static int getStandardHeight() {
        // Truncates rather than rounding, so width 67 gives 100 here but 101 in load.
        return (int) (mStandardWidth * WH_SCALE);
    }

    /**
     * Masks the chosen back with the template loaded at the same width, then draws the shared
     * frame on top.
     */
    public static Bitmap createCardBackImage(Activity context, Bitmap backBitmapOrg) {
        Context applicationContext = context.getApplicationContext();
        Bitmap back0 = TCard.loadCacheBackImage(applicationContext, 0, backBitmapOrg.getWidth());
        Bitmap result = null;

        //背面
        Bitmap backBitmap = null;
        int w = backBitmapOrg.getWidth();
        int h = backBitmapOrg.getHeight();
        // getPixels below reads a w by h block from the template, so a template smaller than the
        // source returns null.
        if ((w > back0.getWidth()) || (h > back0.getHeight())) {
            return null;
        }
        int[] data1 = new int[w * h];
        int[] data2 = new int[w * h];
        int[] data32 = new int[w * h];
        backBitmapOrg.getPixels(data1, 0, w, 0, 0, w, h);
        back0.getPixels(data2, 0, w, 0, 0, w, h);
        for (int i = 0; i < data32.length; i++) {
            // Template pixels equal to 0 punch transparent holes; the source pixel is copied
            // everywhere else.
            if (data2[i] == 0) {//透過ながし
                data32[i] = 0;
            } else {
                data32[i] = data1[i];
            }
        }
        backBitmap = Bitmap.createBitmap(data32, w, h, Bitmap.Config.ARGB_8888);

        if (backBitmap == null) return null;

        //背面フレーム
        Bitmap backFrame = loadCacheCardImage(applicationContext,
                String.format(Locale.US, "%s/card_back_frame.png", "card_common"), false, backBitmapOrg.getWidth());

        w = backBitmapOrg.getWidth();
        h = backBitmapOrg.getHeight();
        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(backBitmap, 0, 0, null);
        canvas.drawBitmap(backFrame, 0, 0, null);
        // Only the intermediate masked bitmap is recycled; the returned result belongs to the
        // caller.
        backBitmap.recycle();

        return result;
    }

}
