/*
 * Turns touches on cards and on a background actor into card-game actions: taps, double taps,
 * drags that end in a drop or a return, long presses, flicks, and a select-then-tap-target mode.
 * setupTouchListeners attaches one shared InputListener to every card in game.allCards and
 * game.dealtCards and another to touchArea. These share draggedCards, highlighted, hoverCard,
 * dragStarted and related flags, and report decisions to the CardGame and to the OnUIEventListener
 * given to setListener. Card moves go through moveCardsTo or animateCards, which count running
 * animations and bind queued before/after tasks to an AnimeItem that onAnimeDone completes. game
 * and touchArea must be set before setupTouchListeners, and the listener before touches arrive,
 * since most paths call it without a null check.
 */
package jp.co.ixvomex.solitaire.gameparts;

import android.app.Activity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * 画面に表示と動作
 */
public class CardGameView extends Group
    implements GestureDetector.GestureListener {
  /**
   * デバグ表示モード
   */
  public static boolean debugMode;
  public static Rectangle previewBounds;
  public static boolean needsRedraw;
  /**
   * トランプゲームのベースクラス
   */
  public CardGame game;
  /**
   * タッチとドラッグする範囲を決めるアクター
   */
  public Actor touchArea;
  public Stage stage;
  /**
   * 画面の背景画像（アクター）
   */
  public Image background;
  /**
   * カードを動かしたままなってるかの判断用
   */
  boolean dragStarted;
  /**
   * Set by longPress when the listener accepts a drag start, so touchUp then skips tap handling;
   * cleared on each accepted touchDown.
   */
  boolean longPressed;
  /**
   * ドロップ候補カード
   */
  TCard hoverCard;
  public static boolean initialized;
  /**
   * 右マージン
   */
  public int rightMargin;
  /**
   * 下マージン
   */
  public int bottomMargin;
  /**
   * 最終のタップの時間　
   */
  protected long lastTouchTime;
  /**
   * アクティビティーに処理を依頼するイベントレシーバー
   */
  OnUIEventListener uiListener;
  /**
   * ドラッグ開始時のカード位置
   */
  protected Point dragOrigin;
  /**
   * True while animeCount is above zero; touchDown picks up no cards while this or animatingCards
   * is set.
   */
  protected boolean animating;
  /**
   * Set by every moveCardsTo or animateCards call and cleared in onAnimeDone only once no
   * animation remains running.
   */
  protected boolean animatingCards;
  /**
   * True only around the findCardsAt calls in handleTouchAt and handleCardTap, not around the one
   * in touchDown.
   */
  public boolean collecting;
  /**
   * Vertical spacing between cards laid out under the finger after a hint; longPress takes it from
   * the first two found cards or uses 0.2 of the standard card height.
   */
  float longPressGap;
  /**
   * Cleared on touchDown; if longPress finds it set, it clears it and declines the long press.
   */
  public boolean longPressHandled;
  /**
   * ズームスケール
   */
  public float zoomScale = 1;
  /**
   * タッチ操作を無効にするフラグ
   */
  public boolean locked = false;
  /**
   * アニメーションを開始したかの判断用フラグ
   */
  boolean animateStarted;
  /**
   * dragged cards storage
   */
  private ArrayList<TCard> draggedCards = new ArrayList<>();
  /**
   * Read by touchDown: when findCardsAt returns null but the point lies inside the first of these
   * cards, swipe tracking starts for that touch.
   */
  public ArrayList<TCard> hitCards;
  /**
   * アニメーション終了後の処理
   */
  ArrayList<Runnable> afterAnimeTasks = new ArrayList<>();
  /**
   * ハイライト中のカード
   */
  ArrayList<TCard> highlighted;
  /**
   * アニメーション開始前の処理
   */
  ArrayList<Runnable> beforeAnimeTasks = new ArrayList<>();
  /**
   * 実行中のアニメーション数
   */
  public int animeCount;
  /**
   * Press position in the listener's own coordinates, used by checkFlick as the flick origin; -1
   * until the first press.
   */
  protected float pressX = -1;
  protected float pressY = -1;
  /**
   * Lets the card listener's touchDragged check for a flick when no cards are being dragged.
   */
  protected boolean swipeTracking = false;
  /**
   * Android-convention point of the last tap release; the delayed double-tap task resolves a
   * single tap from it. Cleared on touchDown.
   */
  private Point pressPoint;
  /**
   * Android-convention point of the last touchDown, from which longPress searches for cards.
   */
  private Point lastTouchPoint;
  /**
   * Set after a second finger cancels a drag or after a flick during drag; the card listener then
   * ignores drags and releases until the next first-finger touchDown.
   */
  private boolean ignoreTouch;
  /**
   * Card pressed on touchDown if it accepts double taps; cleared once a drag passes the threshold,
   * so a double tap counts only for two taps on that card without a drag.
   */
  private TCard lastDoubleTapCard;
  /**
   * Set when a hint lays cards out in stack mode, so touchUp selects draggedCards instead of
   * treating the release as a tap.
   */
  private boolean holdSelect;
  /**
   * Gap between the touch and the first card's centre, measured on the first move past the
   * threshold and zeroed on touchDown, so the card does not jump to the finger.
   */
  private float dragOffsetX = 0f;
  private float dragOffsetY = 0f;
  /**
   * Z-index of the first pressed card; releaseDrag gives the returned cards consecutive indexes
   * starting here.
   */
  int baseZIndex;
  /**
   * Created on the first touchDown while game.quickPlay is set; scheduled 0.25 s after a first tap
   * so that a single tap is acted on only if no second tap arrived.
   */
  private Timer.Task doubleTapTask;
  /**
   * Kept so that calling setupTouchListeners again replaces the touchArea listener instead of
   * adding a second one.
   */
  private InputListener touchAreaListener;
  /**
   * Tap count from the GestureDetector's tap callback; touchUp compares it with 1 and 2.
   */
  public int tapCount;

  /**
   * スタックモードかどうか
   */
  private boolean isStackMode() {
    return (GameOptions.getInstance().touchMode == 2);
  }

  /**
   * Touch mode 0 or a game with drag disabled turns off selection and tap-to-drop.
   */
  private boolean canInteract() {
    return (GameOptions.getInstance().touchMode >= 1)
        && game.isDragEnabled();
  }

  /**
   * 配列の群れでドロップ処理
   */
  private boolean tryDrop(ArrayList<TCard> cards, TCard target) {
    // The listener receives a copy, so callers clearing draggedCards or highlighted afterwards do
    // not empty the list it holds. onCardsReleased follows only a successful drop.
    ArrayList<TCard> clone = new ArrayList<>(cards);
    boolean result = uiListener.onDrop(clone, target);
    if ( result ) {
      uiListener.onCardsReleased();
    }
    return result;
  }

  /**
   * Returns without selecting when interaction is off or the first card has a negative type. If
   * game.onSingleTapInCard consumes the tap, the interaction ends and selection and drag state are
   * cleared. In stack mode nothing is highlighted and a held selection is sent back to its origin.
   * Otherwise the list becomes the selection, and the next tap drops it through handleCardTap or
   * handleTouchAt.
   */
  private void selectCards(ArrayList<TCard> cards) {
    if (!canInteract()) return;
    if (cards.size() > 0) {
      TCard candidate = cards.get(0);
      if (candidate.type < 0) {
        return;
      }
    }
    if ((cards.size() > 1) || (cards.size() == 1)) {
      if (game.onSingleTapInCard(cards)) {
        uiListener.onInteractionEnd();
        highlighted = null;
        draggedCards.clear();
        return;
      }
      if (holdSelect
              && isStackMode()) {
        releaseDrag(null);
      }
    }
    if (isStackMode()) {
      return;
    }
    highlighted = cards;
    setHighlight(true);
  }

  /**
   * ドロップ候補カードのハイライトと解除
   */
  private void highlightHoverCard(boolean highlight, boolean alwaysOff) {
    // Turning the highlight off also forgets the hover card, so the next drop target found is
    // treated as new.
    if (hoverCard == null) return;
    game.highlightCard(hoverCard, highlight, alwaysOff);
    if (!highlight) {
      hoverCard = null;
    }
  }

  /**
   * 選択カードのハイライトと解除
   */
  private void setHighlight(boolean highlight) {
    // Turning off notifies the listener with the list being cleared and then drops it; turning on
    // only marks the cards.
    ArrayList<TCard> cards = highlighted;
    if (cards == null) return;
    for (TCard candidate : cards) {
      candidate.toHighlight(highlight);
    }
    if (!highlight) {
      OnUIEventListener listener = uiListener;
      if (listener != null) {
        listener.onSelectionCleared(cards);
      }
      highlighted = null;
    }
  }

  /**
   * draggedCards is empty while the listener runs; if it declines, the saved cards are put back so
   * the release can continue with them.
   */
  static boolean trySingleTapNoWait(CardGameView view, TCard card) {
    boolean result = false;
    ArrayList<TCard> cards = new ArrayList<>(view.draggedCards);
    view.draggedCards.clear();
    if (view.uiListener.onSingleTapNoWait(card)) {
      view.uiListener.onInteractionEnd();
      result = true;
    }
    else {
      view.draggedCards = cards;
    }
    return result;
  }

  /**
   * Second half of tap-to-move. With a selection, the touch point picks a drop target for its
   * first card, and the selection is cleared whether or not a target is found. Without one, the
   * cards at the point become the selection. Returns false when interaction is off or when no
   * cards are at the point.
   */
  static boolean handleTouchAt(CardGameView view, float x, float y) {
    boolean handled = false;
    if ( view.canInteract() ) {
        ArrayList<TCard> selected = view.highlighted;
        if (selected != null) {
          view.setHighlight(false);
          TCard target = view.game.findDropTarget(selected.get(0), x, y);
          if ( target != null ) {
            view.tryDrop(selected, target);
          }
          view.draggedCards.clear();
        }
        else {
          view.collecting = true;
          ArrayList<TCard> cards = view.game.findCardsAt(x, y);
          view.collecting = false;
          if (( cards == null ) || ( cards.size() <= 0 )) {
            return false;
          }
          view.selectCards(cards);
        }
        handled = true;
    }
    return handled;
  }

  /**
   * Run when a second finger touches: dragged cards return to their origin, the selection is
   * dropped and the rest of the gesture is ignored.
   */
  static void cancelDrag(CardGameView view) {
    if (view.draggedCards.size() > 0 ) {
      view.releaseDrag(null);
    }
    view.setHighlight(false);
    view.ignoreTouch = true;
  }

  /**
   * With interaction on and a selection, the tapped card is the drop target; tapping the first
   * selected card just clears the selection. Otherwise the tap goes to the listener. If that
   * started no animation, the cards at the point are selected.
   */
  static void handleCardTap(CardGameView view, TCard card, float x, float y) {
    ArrayList<TCard> selected = view.highlighted;
    view.highlightHoverCard(false, false);
    view.setHighlight(false);
    if (( view.canInteract() )
            && (selected != null)) {
      if ( selected.get(0) != card ) {
        view.tryDrop(selected, card);
      }
      view.draggedCards.clear();
    }
    else {
      // Reset so that a move started by the tap listener, which sets it through moveCardsTo or
      // animateCards, suppresses the follow-up selection.
      view.animateStarted = false;
      view.uiListener.onBeforeSingleTap(card);
      view.uiListener.onSingleTap(card);
      view.uiListener.onInteractionEnd();
      if ( !view.animateStarted && view.canInteract() ) {
        view.collecting = true;
        ArrayList<TCard> cards = view.game.findCardsAt(x, y);
        view.collecting = false;
        if ( (cards != null) && (cards.size() > 0) ) {
          view.selectCards(cards);
        }
      }
    }
  }

  /**
   * カードゲームのタッチリスナーを作成
   */
  public void setupTouchListeners() {
    InputListener listener = new InputListener() {
      // Last drag position in the group's coordinates; set at touchDown and advanced on each move
      // once dragging has started.
      float startX;
      float startY;

      @Override
      public boolean touchDown(InputEvent event, float inputX, float inputY, int pointer, int button) {
        // With no game the touch is still claimed; the later drag and release callbacks return
        // early.
        if (game==null) return true;
        dragOffsetY = 0f;
        dragOffsetX = 0f;
        // Returning false here means this listener gets no drag or release events for the touch.
        if (game.touchDisabled) return false;
        pressPoint = null;
        if (pointer != 0) {
          cancelDrag(CardGameView.this);
          return true;
        }
        ignoreTouch = false;
        if (( null == doubleTapTask ) && game.quickPlay ) {
          doubleTapTask = new Timer.Task() {
            @Override
            public void run() {
              lastDoubleTapCard = null;
              // Acts only when the GestureDetector counted a single tap and a release point was
              // stored; touchUp cancels this task when a second tap arrives.
              if (( tapCount == 1 )&&( pressPoint != null )) {
                TCard dest = game.findCardAt(pressPoint.x, pressPoint.y);
                if ( null != dest ) {
                  handleCardTap(CardGameView.this, dest, pressPoint.x, pressPoint.y);
                }
                pressPoint = null;
              }
            }
          };
        }
        // Busy or locked: the touch is claimed but no cards are picked up.
        if (animating || animatingCards ) return true;
        if (locked ) return true;
        if (game.touchDisabled) return true;
        game.onNotifyTouch();
        Gdx.app.log("CardGameView", "down " + inputX + "," + inputY);
        longPressHandled = false;
        // A drag still marked as started keeps its cards.
        if (dragStarted) return true;
        longPressed = false;
        holdSelect = false;
        Vector2 localPoint = new Vector2(inputX, inputY);
        // The event point is mapped from the touched actor into the group's space, then to the
        // Android convention the game's lookups use.
        localPoint = event.getTarget().localToParentCoordinates(localPoint);
        ArrayList<TCard> cards;
        lastTouchPoint = TCard.gdxP2androidP(localPoint.x, localPoint.y);
        cards = game.findCardsAt(
            lastTouchPoint.x,
            lastTouchPoint.y
        );
        if ((cards == null) || (cards.size() <= 0)) {
          Gdx.app.log("CardGameView", "no hit");
        }
        swipeTracking = false;
        // Swipe tracking starts only when findCardsAt returned null, not an empty list.
        if (cards == null) {
          if ( (hitCards != null) && ( hitCards.size() > 0 ) ) {
            if ( hitCards.get(0).contains(lastTouchPoint.x, lastTouchPoint.y) ) {
              swipeTracking = true;
              lastTouchTime = System.currentTimeMillis();
              pressX = inputX;
              pressY = inputY;
            }
          }
        }
        if ((cards != null) && (cards.size() > 0)) {
          // The listener may refuse the pick-up; then nothing is dragged and the release is
          // handled as a tap.
          if (uiListener.onDragStart(cards.get(0))) {
            dragOrigin = cards.get(0).getPosition();
            baseZIndex = cards.get(0).getZIndex();
            draggedCards.clear();
            draggedCards.addAll(cards);
            lastDoubleTapCard = cards.get(0);
            if (!lastDoubleTapCard.doubleTap)
              lastDoubleTapCard = null;
            // Each card's position before the drag is saved in saveX and saveY.
            for (TCard card : draggedCards) {
              Vector2 v = card.getPoint();
              card.saveX = v.x;
              card.saveY = v.y;
            }
            game.bringCardsToFront(draggedCards);
            startX = (int) localPoint.x;
            startY = (int) localPoint.y;
            // The drag proper begins on the first move past the threshold in touchDragged. Hint
            // example: card 100x140, press (300,500), gap 30 gives the first card (250,570) and
            // the second (250,540).
            dragStarted = false;
            // hintShown is consumed on first use. The cards are centred horizontally on the
            // touch and each one placed longPressGap lower than the one before. In stack mode this
            // becomes a held selection settled on touchUp.
            if (game.hintShown) {
              game.hintShown = false;
              TCard move = cards.get(0);
              move.getX();
              move.getY(Align.topLeft);
              float fake = 0;
              for (TCard card : draggedCards) {
                card.setPosition(
                    startX - card.getWidth() / 2f,
                    startY + (card.getHeight() / 2f) + fake
                );
                fake -= longPressGap;
              }
              dragStarted = true;
              if (isStackMode()) {
                dragStarted = false;
                holdSelect = true;
              }
            }
          }
        }
        return true;
      }

      @Override
      public void touchDragged(InputEvent event, float inputX, float inputY, int pointer) {
        if (game==null) return;
        if (game.touchDisabled) return;
        if (pointer != 0) return;
        if (ignoreTouch) return;
        game.onNotifyTouch();
        Gdx.app.log("CardGameView", "move " + inputX + "," + inputY);
        Vector2 localPoint = new Vector2(inputX, inputY);
        localPoint = event.getTarget().localToParentCoordinates(localPoint);
        // With nothing picked up, a drag can only be a flick.
        if (draggedCards.size() == 0) {
          if (swipeTracking) {
            checkFlick(inputX, inputY, true);
          }
          return;
        }
        Gdx.app.log("CardGameView", "move2 " + inputX + "," + inputY);
        //ここにドラッグ距離の計算
        int startdeltaX = (int) (localPoint.x - startX);
        int startdeltaY = (int) (localPoint.y - startY);
        // The screen-based part of the threshold is computed once, as the shorter screen side over
        // 40: 1080x1920 gives 27. With a standard width of 150 the threshold is max(30,27)=30, so
        // moves of up to 30 px on both axes still count as a tap.
        if ( Constant.sessionCounter <= 0 ) {
          int[] size = MyHelpers.getScreenSize();
          int minSize = Math.min(size[0], size[1]);
          Constant.sessionCounter = minSize / 40;
        }
        if ( Constant.sessionCounter <= 0) {
          int[] size = MyHelpers.getScreenSize();
          int minSize = Math.min(size[0], size[1]);
          Constant.sessionCounter = minSize / 40;
        }
        int threshold = Math.max(TCard.getStandardWidth() / 5, Constant.sessionCounter);
        if (!dragStarted) {
          if ((Math.abs(startdeltaX) <= threshold) &&
              (Math.abs(startdeltaY) <= threshold)) {
            return;
          }
        }
        // Once the card moves, a second tap no longer counts as a double tap and any tap selection
        // is cleared.
        lastDoubleTapCard = null;
        setHighlight(false);
        float stackOffset = 0;
        // Example: press (300,500), first card at (240,420) and 100x140, gives offsets 10 and 10,
        // so its centre stays 10 px off the finger on each axis, as at the press.
        if ( (dragOffsetX == 0) && (dragOffsetY == 0) ) {
          TCard target = draggedCards.get(0);
          Vector2 base = target.getPosition();
          dragOffsetX = startX - base.x - (target.getWidth() * 0.5f);
          dragOffsetY = startY - base.y - (target.getHeight() * 0.5f);
        }
        startX = (int) localPoint.x;
        startY = (int) localPoint.y;
        float stackGap = 0;
        // The gap between the first two cards' top edges is repeated down the dragged stack so its
        // fan spacing is kept.
        if (draggedCards.size() > 1) {
          stackGap = draggedCards.get(0).getY(Align.topLeft) - draggedCards.get(1).getY(Align.topLeft);
        }
        int index = -1;
        for (int i = 0; i < draggedCards.size(); i += 1) {
          TCard card = draggedCards.get(i);
          ++index;
          if (index == 0) {
            // Only the lead card gets the drag zoom; touchUp and releaseDrag undo it.
            card.toDragZoom(true);
          }
          card.setPosition(
              localPoint.x - (card.getWidth() / 2f) - dragOffsetX,
              localPoint.y - (card.getHeight() / 2f) - stackOffset - dragOffsetY
          );
          stackOffset += stackGap;
        }
        Gdx.app.log("CardGameView", "move moved " + inputX + "," + inputY);
        dragStarted = true;

        // The hover highlight follows the drop target under the lead card's centre and is switched
        // only when that target changes.
        if (GameOptions.getInstance().dragHighlight) {
          TCard selected = draggedCards.get(0);
          Vector2 center = TCard.gdxP2androidP(selected.getCenter());
          TCard find = game.findDropTarget(selected, center.x, center.y);
          if (find != null) {
            if (find != hoverCard) {
              highlightHoverCard(false, true);
              hoverCard = find;
              highlightHoverCard(true, true);
            }
          }
          else {
            highlightHoverCard(false, true);
          }
        }
      }

      @Override
      public void touchUp(InputEvent event, float inputX, float inputY, int pointer, int button) {
        if (game==null) return;
        if (game.touchDisabled) return;
        if (pointer != 0) return;
        if (ignoreTouch) return;
        game.onNotifyTouch();
        Vector2 localPoint = new Vector2(inputX, inputY);
        localPoint = event.getTarget().localToParentCoordinates(localPoint);
        Point eventPoint = new Point(localPoint);
        if (!dragStarted) { //tap
          // A long press already took this touch.
          if (longPressed) return;
          Point currentPoint = TCard.gdxP2androidP(eventPoint);
          pressPoint = currentPoint;
          // A held stack-mode selection becomes a selection on release, and any pending single-tap
          // timer is cancelled.
          if (holdSelect && (draggedCards.size() > 0) && isStackMode()) {
            if ( null != doubleTapTask ) {
              doubleTapTask.cancel();
            }
            selectCards(draggedCards);
            return;
          }
          TCard hit = game.findCardAt(currentPoint.x, currentPoint.y);
          // First tap on a double-tap card: the timer restarts for 0.25 s and decides on a single
          // tap later.
          if ( (null != hit) && hit.doubleTap) {
            if ( tapCount == 1 ) {
              if ( null != doubleTapTask ) {
                doubleTapTask.cancel();
                Timer.schedule(doubleTapTask, 0.25f);
              }
            }
          }
          // A second tap on the card pressed in this touch is a double tap.
          if ( (null != hit) && ( hit.doubleTap ) && (tapCount == 2) && (hit == lastDoubleTapCard) ) {
            if ( null != doubleTapTask ) {
              doubleTapTask.cancel();
            }
            draggedCards.clear(); //release list
            lastDoubleTapCard = null;
            uiListener.onDoubleTap(hit);
            uiListener.onDoubleTapEnd();
          }
          else
          if ( (null != hit) && ( hit.doubleTap ) &&
                  isStackMode() &&
                  trySingleTapNoWait(CardGameView.this, hit) ) {
            draggedCards.clear(); //release list
            lastDoubleTapCard = null;
            if ( null != doubleTapTask ) {
              doubleTapTask.cancel();
            }
          }
          else
            if ( (null != hit) && (!hit.doubleTap) ) {
              draggedCards.clear();
              handleCardTap(CardGameView.this, hit, currentPoint.x, currentPoint.y);
            }
            else
          if (((null != hit) && ( hit.doubleTap ))
                  || (!handleTouchAt(CardGameView.this, currentPoint.x, currentPoint.y))) {
            draggedCards.clear();
            if (!longPressed)
              if ((null == hit) || !hit.doubleTap) {
                onSingleTapBack(); //handles single tap if no card.
              }
          }

          if ( isStackMode() ) {
            draggedCards.clear();
          }
          return;
        }
        // Drag release: the hover highlight is removed and the cards are copied out before the
        // drop test.
        dragStarted = false;
        if (hoverCard != null) {
          highlightHoverCard(false, true);
          hoverCard = null;
        }
        if (draggedCards.size() <= 0) return;
        //drop を試す
        ArrayList<TCard> movingCards = new ArrayList<>(draggedCards);
        draggedCards.clear();
        TCard moving = movingCards.get(0);
        moving.toDragZoom(false);
        // The drop target is looked up at the lead card's centre, not at the finger; a failed drop
        // plays the cancel sound and animates the cards back.
        Vector2 checkPoint = TCard.gdxP2androidP(moving.getCenter());
        TCard spot = game.findDropTarget(moving, checkPoint.x, checkPoint.y);
        if ( (spot == null ) || !tryDrop(movingCards, spot) ) {
          AppBean.playSoundEffect("se_cancel");
          draggedCards = movingCards;
          releaseDrag(null);
        }
        dragStarted = false;
      }
    };
    // One listener instance serves every card; clearListeners drops any earlier listener first.
    ArrayList<TCard> cards = new ArrayList<>();
    cards.addAll(game.allCards);
    for (TCard card : cards) {
      card.setTouchable(Touchable.enabled);
      card.clearListeners();
      card.addListener(listener);
    }
    cards = new ArrayList<>(game.dealtCards);
    for (TCard card : cards) {
      card.setTouchable(Touchable.enabled);
      card.clearListeners();
      card.addListener(listener);
    }
    touchArea.setTouchable(Touchable.enabled);
    // Background listener used only for flicks: it records press time and position, and a second
    // finger zeroes lastTouchTime, which makes checkFlick's 200 ms test fail.
    InputListener canvasListener = new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer != 0) {
          lastTouchTime = 0;
        } else {
          lastTouchTime = System.currentTimeMillis();
          pressX = x;
          pressY = y;
        }
        return true;
      }

      @Override
      public void touchDragged(InputEvent event, float x, float y, int pointer) {
        if (pointer != 0) {
          lastTouchTime = 0;
          return;
        }
        // no drag so far
        if (draggedCards.size() == 0) {
          checkFlick(x, y, false);
        }
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
      }
    };
    if (touchAreaListener != null) {
      touchArea.removeListener(touchAreaListener);
    }
    touchAreaListener = canvasListener;
    touchArea.addListener(canvasListener);
    // Places this group first among its parent's children, so it draws behind them.
    setZIndex(0);
  }

  /**
   * GestureDetectorにそのまま通す
   */
  @Override
  public boolean touchDown(float x, float y, int pointer, int button) {
    return false;
  }

  /**
   * 選択状態のクリア
   */
  public void clearHighlight() {
    // Unlike setHighlight(false), the listener gets no onSelectionCleared call.
    if ( highlighted != null ) {
      for (TCard card : highlighted) {
        card.toHighlight(false);
      }
      highlighted = null;
    }
  }

  protected void onAnimeDone(AnimeItem animeItem) {
    // animeCount is floored at zero after the decrement, and animating is derived before end
    // actions can start new moves.
    animeCount--;
    animating = (animeCount > 0);
    if (animeCount < 0) {
      animeCount = 0;
    }
    if ((animeItem.endActions != null) && (animeItem.endActions.size() > 0)) {
      for (Runnable endAction : animeItem.endActions) {
        endAction.run();
      }
    }
    // animating stays set while other animations are still running or when an end action started
    // another animation, which leaves animatingCards set.
    if (!animating) {
      animatingCards = false;
    }
  }

  /**
   * ドラッグ中のカードを元の位置に戻す
   */
  public void releaseDrag(ArrayList<TCard> cards) {
    synchronized (game) {
      if ((draggedCards.size() == 0) && (cards != null)) {
        draggedCards = cards;
      }
      int count = draggedCards.size();
      if (count == 0) return;
      highlightHoverCard(false, true);
      TCard card = draggedCards.get(0);
      card.toDragZoom(false);
      ArrayList<TCard> moving = new ArrayList<>(draggedCards); //use copy
      addAfterTask(new Runnable() {
        @Override
        public void run() {
          synchronized (game) {
            int zIndex = baseZIndex;
            for (TCard dragged : moving) {
              dragged.setZIndex(zIndex);
              zIndex += 1;
            }
            game.refreshCards();
          }
        }
      });
      dragOrigin = TCard.gdxP2androidP(dragOrigin);
      if (draggedCards.size() == 1) {
        moveCardsTo(draggedCards, dragOrigin.x, dragOrigin.y, 0.2f);
      } else {
        ArrayList<Point> destinations = new ArrayList<>();
        float deltaY = draggedCards.get(1).getPoint().y - draggedCards.get(0).getPoint().y;
        float destY = dragOrigin.y;
        for (int i = 0; i < draggedCards.size(); i += 1) {
          destinations.add(new Point(dragOrigin.x, destY));
          destY += deltaY;
        }
        moveCardsAlong(draggedCards, destinations, 0.2f, 0);
      }
      draggedCards.clear();
      dragStarted = false;
    }

  }

  /**
   * Measures card bounds at zoom 1 and scales so they fit the area inside the margins, never above
   * 1. Example: 1000x1800 available, bounds 1200x1500, gives min(0.833,1.2)=0.833, and zoomScale
   * becomes 0.983x that, about 0.819.
   */
  public void fitToScreen() {
    ArrayList<TCard> cards = new ArrayList<>();
    cards.addAll(game.allCards);
    cards.addAll(game.dealtCards);
    zoomScale = 1;
    game.refreshLayout();
    Rectangle rect = TCard.calcBounds(cards);
    float scaleHeight = availableHeight() / rect.height;
    float scaleWidth = availableWidth() / rect.width;
    float scale = Math.min(scaleWidth, scaleHeight);
    scale = Math.min(scale, 1);
    if (scale < 1) {
      zoomScale = 0.983f * scale;
      game.refreshLayout();
    } else  {
      zoomScale = scale;
      getY();
    }

    game.refreshLayout();
  }

  /**
   * Area left for cards after the right and bottom margins.
   */
  public int availableHeight() {
    return (int) (getHeight() - 0 - bottomMargin);
  }

  public int availableWidth() {
    return (int) (getWidth() - rightMargin);
  }

  public boolean isBusy() {
    return animating || animatingCards || locked;
  }

  public boolean hasSelection() {
    return (highlighted != null) && (highlighted.size() > 0);
  }

  /**
   * move group to target with animation
   */
  public void moveCardsTo(ArrayList<TCard> cards, float toX, float toY, float speed) {
    animateStarted = true;
    animeCount++;
    if (game != null) {
      game.onStartAnime();
    }
    animating = true;
    animatingCards = true;
    final AnimeItem item = new AnimeItem();
    item.cards.addAll(cards);
    item.position.x = toX;
    item.position.y = toY;
    item.startActions = beforeAnimeTasks;
    beforeAnimeTasks = new ArrayList<>();
    item.endActions = afterAnimeTasks;
    afterAnimeTasks = new ArrayList<>();
    runBeforeTasks(item);
    Vector2 startPosition = cards.get(0).getPoint();
    float deltaX = toX - startPosition.x;
    float deltaY = toY - startPosition.y;
    for (TCard card : cards) {
      Vector2 current = card.getPoint();
      card.addAction(TCard.moveTo(current.x + deltaX, current.y + deltaY, speed));
    }
    Action moveAction = Actions.sequence(
        Actions.delay(speed),
        Actions.run(new Runnable() {
          @Override
          public void run() {
            onAnimeDone(item);
          }
        })
    );
    addAction(moveAction);
  }

  public void moveCardsAlong(ArrayList<TCard> cards, ArrayList<Point> toList, float speed, float delay) {
    moveCardsAlongScaled(cards, toList, speed, delay, 0);

  }

  public void moveCardsAlongScaled(ArrayList<TCard> cards, ArrayList<Point> toList, float speed, float delay, float scale) {
    animateCards(cards, toList, speed, delay, scale, null);
  }

  /**
   * Card i starts after i*delay, and completion fires after n*delay+speed: three cards, delay 0.05
   * and speed 0.2 start at 0, 0.05 and 0.10 and complete at 0.35. A scale of 0 means no scaling;
   * rotation, if given, is indexed like the cards. toList needs a point per card.
   */
  public void animateCards(ArrayList<TCard> cards, ArrayList<Point> toList, float speed, float delay, float scale, ArrayList<Float> rotation) {
    animateStarted = true;
    animeCount++;
    if (game != null) {
      game.onStartAnime();
    }
    animating = true;
    animatingCards = true;
    final AnimeItem item = new AnimeItem();
    item.cards.addAll(cards);
    item.startActions = beforeAnimeTasks;
    beforeAnimeTasks = new ArrayList<>();
    item.endActions = afterAnimeTasks;
    afterAnimeTasks = new ArrayList<>();
    runBeforeTasks(item);
    int index = -1;
    float total = 0;
    for (TCard card : cards) {
      ++index;
      Vector2 localPoint = toList.get(index);
      Action action = Actions.delay(total, TCard.moveTo(localPoint.x, localPoint.y, speed));
      if ( scale != 0 ) {
        action = Actions.parallel(
            action,
            Actions.delay(total, Actions.scaleTo(scale, scale, speed))
        );
      }
      if ( rotation != null ) {
        action = Actions.parallel(
            action,
            Actions.delay(total, Actions.rotateTo(rotation.get(index), speed))
        );
      }
      total += delay;
      card.addAction(action);
    }
    total += speed;
    Action moveAction = Actions.sequence(
        Actions.delay(total),
        Actions.run(new Runnable() {
          @Override
          public void run() {
            onAnimeDone(item);
          }
        })
    );
    addAction(moveAction);
  }

  public void moveCardTo(TCard card, float x, float y, float speed) {
    ArrayList<TCard> list = new ArrayList<>();
    ArrayList<Point> pointlist = new ArrayList<>();
    list.add(card);
    pointlist.add(new Point(x, y));
    moveCardsAlong(list, pointlist, speed, 0);
  }

  public void animateCardsTo(ArrayList cards, ArrayList list, float speed, float delay, boolean added) {
    moveCardsRaw(cards, list, speed, delay);
  }

  /**
   * moveCardsAlongをそのまま呼ぶ
   *
   * @param pointslist the points of destinations
   */
  public void moveCardsRaw(ArrayList cards, ArrayList pointslist, float speed,
      float delay) {
    moveCardsAlong(cards, pointslist, speed, delay);
  }

  /**
   * フリック処理
   */
  protected void checkFlick(float x, float y, boolean dragged) {
    long delta = System.currentTimeMillis() - lastTouchTime;
    if (delta > 200) return;
    if (uiListener == null) return;
    float dx = (float) (Math.abs(x - pressX));
    float dy = (float) (Math.abs(y - pressY));
    float distance = (float) Math.sqrt((dx * dx) + (dy * dy));
    float sizeCheck = Math.min(getWidth(), getHeight());
    double checkValue = sizeCheck * (double) (dragged ? 0.3f : 0.15f);
    if (checkValue <= distance) {
      lastTouchTime = 0;
      int direction = 0;
      if (dy < sizeCheck * 0.1f) {
        direction = (x < pressX) ? 1 : 2;
      } else {
        direction = (y < pressY) ? 4 : 3;
      }
      uiListener.onFlick(direction, dragged);
      if (dragged) {
        ignoreTouch = true;
      }
    }
  }

  protected void runBeforeTasks(AnimeItem item) {
    if ((item.startActions != null) && (item.startActions.size() > 0)) {
      for (Runnable startItem : item.startActions) {
        startItem.run();
      }
    }
  }

  /**
   * Cancels the pending tap timer and drops references to the game, stage and actors, queued tasks
   * and this group's actions.
   */
  public void dispose() {
    if (doubleTapTask != null) {
      doubleTapTask.cancel();
      doubleTapTask = null;
    }
    stage = null;
    game = null;
    touchArea = null;
    background = null;
    draggedCards.clear();
    lastDoubleTapCard = null;
    hitCards = null;
    beforeAnimeTasks.clear();
    afterAnimeTasks.clear();
    clearActions();
  }

  //region UI Actions
  public void addAfterTask(Runnable task) {
    // A task added here binds to the next moveCardsTo or animateCards call and runs when that
    // animation ends; until then it waits, and reset or dispose discards it.
    if (task != null) afterAnimeTasks.add(task);
  }

  public void setListener(OnUIEventListener listener) {
    this.uiListener = listener;
  }

  public void addBeforeTask(Runnable task) {
    // Runs at the start of the next moveCardsTo or animateCards call.
    beforeAnimeTasks.add(task);
  }
  //endregion

  @Override
  public boolean tap(float centerX, float centerY, int counter, int button) {
    Gdx.app.log("CardGameView", "tap count=" + counter + ",button=" + button);
    // Only records the count for touchUp; returning false leaves the event unconsumed.
    tapCount = counter;
    return false;
  }

  @Override
  public boolean fling(float velocityX, float velocityY, int button) {
    Gdx.app.log("CardGameView", "fling x=" + velocityX + ",y=" + velocityY);
    return false;
  }

  public boolean isDragging() {
    return (draggedCards != null) && (draggedCards.size() > 0);
  }

  @Override
  public boolean longPress(float x, float y) {
    Gdx.app.log("CardGameView", "long2 y=" + y);
    if ( (longPressHandled) || (dragStarted) ) {
      longPressHandled = false;
      return false;
    }
    if ( this.game == null ) return false;
    if ( lastTouchPoint == null ) return false;
    ArrayList<TCard> cards = game.findCardsInRange(lastTouchPoint.x, lastTouchPoint.y);
    if (( cards != null) && (cards.size() > 0)  ) {
      if (uiListener.onDragStart(cards.get(0))) {
        TCard candidate = cards.get(0);
        longPressGap = TCard.getStandardHeight() * 0.2f;
        if (cards.size() >= 2) {
          longPressGap = candidate.getY() - cards.get(1).getY();
        }
        longPressed = true;
        uiListener.onLongPress(cards.get(0));
        return true;
      }
    }
    return false;
  }

  /**
   * The listener handles a background tap first; only if it declines and the current activity is a
   * PlaySolitaireActivity is the tap passed there.
   */
  public boolean onSingleTapBack() {
    if ( uiListener != null ) {
      if ( !uiListener.onSingleTapBack() ) {
        Activity activity = MyHelpers.currentActivity;
        if ( activity instanceof PlaySolitaireActivity ) {
          ((PlaySolitaireActivity)activity).onSingleTapBack();
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public boolean zoom(float initialDistance, float distance) {
    return false;
  }

  @Override
  public boolean pan(float x, float y, float deltaX, float deltaY) {
    return false;
  }

  @Override
  public boolean panStop(float x, float y, int pointer, int button) {
    return false;
  }

  @Override
  public boolean pinch(Vector2 inital1, Vector2 inital2, Vector2 current1, Vector2 current2) {
    return false;
  }

  @Override
  public void pinchStop() {
  }

  /**
   * Clears the hover and selection highlights, the queued before/after tasks and this group's
   * actions.
   */
  public void reset() {
    highlightHoverCard(false, false);
    setHighlight(false);
    beforeAnimeTasks.clear();
    afterAnimeTasks.clear();
    clearActions();
  }

  public interface OnUIEventListener {
    /**
     * ドロップ成功後に呼ばれる
     */
    void onCardsReleased();

    /**
     * ダブルタップイベントが終了
     */
    void onDoubleTapEnd();

    /**
     * シングルタップ処理の前に呼ばれる
     */
    boolean onBeforeSingleTap(TCard card);

    /**
     * ハイライト解除をお知らせ
     */
    void onSelectionCleared(ArrayList<TCard> selected);

    /**
     * ピックアップおよびポイントカード
     */
    boolean onDragStart(TCard item);

    /**
     * カードと決定後配置
     */
    boolean onDrop(ArrayList<TCard> cards, TCard card);

    /**
     * カード以外の場所がタップされた時の処理
     */
    boolean onSingleTapBack();

    /**
     * カードのダブルタップ
     */
    void onDoubleTap(TCard item);

    /**
     * タップ処理の後に呼ばれる
     */
    void onInteractionEnd();

    void onMultiTouch(TCard item);

    /**
     * カードの長押し
     */
    void onLongPress(TCard item);

    /**
     * flick an operation
     */
    boolean onFlick(int direction, boolean dragged);

    /**
     * ダブルタップを待たないシングルタップ
     */
    boolean onSingleTapNoWait(TCard card);

    /**
     * Called from handleCardTap after onBeforeSingleTap; neither result is used there.
     */
    boolean onSingleTap(TCard card);

    void onDragCancel(TCard card);
  }

  /**
   * One per animation call, holding the moved cards and the task lists taken from the view at its
   * start; position is filled only by moveCardsTo.
   */
  protected class AnimeItem {
    public ArrayList<TCard> cards;
    public Point position;
    ArrayList<Runnable> endActions;
    ArrayList<Runnable> startActions;

    public AnimeItem() {
      cards = new ArrayList<>();
      position = new Point();
      startActions = new ArrayList<>();
      endActions = new ArrayList<>();
    }
  }
}
