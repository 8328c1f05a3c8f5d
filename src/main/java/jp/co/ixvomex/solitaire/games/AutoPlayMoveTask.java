/*
 * Carries out one queued auto-play step: it moves the step's cards out of their source lists into
 * a target list or into stacks, works out where each card lands and animates them. run makes the
 * list changes and point calculations under the CardGame lock. It then either hands a
 * MoveFinishedTask to the view to run after the animation or runs it at once. MoveFinishedTask
 * takes the step off the AutoPlayManager queue and then starts the next step, begins the clear
 * sequence or reports a state change, so steps follow one another through this pair.
 */
package jp.co.ixvomex.solitaire.games;

import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * Holds one PlayItem and the lists it acts on; the lists belong to the game and are changed in
 * place while the CardGame lock is held.
 */
class AutoPlayMoveTask implements Runnable {
    final CardGame cardGame;
    final AutoPlayManager.PlayItem currentItem;
    final ArrayList cards;
    final ArrayList targetList;
    final ArrayList sourceList;
    final ArrayList extraList;
    final SparseArray stacks;

    AutoPlayMoveTask(CardGame game, AutoPlayManager.PlayItem item, ArrayList cards, ArrayList targetList, ArrayList sourceList,
            ArrayList extraList, SparseArray stacks) {
        this.cardGame = game;
        this.currentItem = item;
        this.cards = cards;
        this.targetList = targetList;
        this.sourceList = sourceList;
        this.extraList = extraList;
        this.stacks = stacks;
    }

    @Override
    public void run() {
        MoveFinishedTask finish;
        synchronized (cardGame) {
            // With no view there is nothing to animate, so the step is dropped without touching
            // any list.
            if (cardGame.view == null) {
                return;
            }
            ArrayList<Point> points = new ArrayList<>();
            // Only the low 8 bits of to.column give the starting column, so 260 becomes 4; the
            // value grows by one for each card that is placed.
            int column = currentItem.to.column & 0xff;
            Point point = null;
            int index = -1;
            for (TCard card : (ArrayList<TCard>) cards) {
                card.toHighlight(false);
                AutoPlayManager.PlayItem item = currentItem;
                // Row 101 only appends each card to the target list and keeps its current position
                // as the end point; the source lists are left alone, and column and index do not
                // advance.
                if (item.to.row == 101) {
                    targetList.add(card);
                    point = card.getPoint();
                    points.add(point);
                    continue;
                }
                // With animeTogether 2 the card stays in the source list here; in the target
                // branch it is recorded in extraAutoPlayItems together with both lists instead of
                // being added to the target.
                if (item.animeTogether != 2) {
                    sourceList.remove(card);
                }
                ArrayList extra = extraList;
                // The extra list is skipped when it is the source list itself, so the card is not
                // removed twice from the same list.
                if (extra != null && sourceList != extra) {
                    extra.remove(card);
                }
                index++;
                ArrayList target = targetList;
                // Without a target list, each card goes into the stack chosen by getSpacingFor
                // from the stacks stored under to.type, and its landing point is the top slot of
                // that stack after the add.
                if (target == null) {
                    int stackIndex = cardGame.getSpacingFor(currentItem.targetCount, index);
                    ArrayList stack = (ArrayList) ((ArrayList) stacks.get(currentItem.to.type)).get(stackIndex);
                    stack.add(card);
                    card.setListTypeIndex(currentItem.to.type, stackIndex);
                    // For list type 3, value1 records which stack the card went into.
                    if (card.getListType() == 3) {
                        card.setValue1(stackIndex);
                    }
                    point = cardGame.getTargetPoint(card, currentItem.to.type, stackIndex, stack.size() - 1);
                } else {
                    AutoPlayManager.PlayItem item1 = currentItem;
                    if (item1.animeTogether == 2) {
                        CardGame game = cardGame;
                        if (game.extraAutoPlayItems == null) {
                            game.extraAutoPlayItems = new ArrayList<>();
                        }
                        cardGame.extraAutoPlayItems.add(new CardGame.AutoPlayAddItem(targetList, card, sourceList));
                    } else if (cardGame.pendingFlag) {
                        target.add(item1.to.column, card);
                    } else {
                        target.add(card);
                    }
                    AutoPlayManager.CardItem to = currentItem.to;
                    card.setListTypeIndex(to.type, to.row);
                    cardGame.onCardMoved(card, currentItem.to.column);
                    // On this path value1 gets the card's position within this move, counting from
                    // 0.
                    if (card.getListType() == 3) {
                        card.setValue1(index);
                    }
                    // The previous card's point is passed in, null for the first card, together
                    // with the current column.
                    point = cardGame.getAutoPlayPoint(currentItem, column, point, card);
                }
                column++;
                points.add(point);
            }
            cardGame.addStockCardsToMove(currentItem, cards, points);
            cardGame.maybeBringToFront(currentItem, cards);
            finish = new MoveFinishedTask(this);
            // animeTogether 0 animates here and lets the view run the finish step after the move.
            // Any other value only records the first card and its point in movingCards and
            // movingPoints, then runs the finish step directly.
            if (currentItem.animeTogether == 0) {
                cardGame.view.addAfterTask(finish);
            }
            cardGame.playMoveSound(targetList, currentItem);
            CardGame game = cardGame;
            CardGameView view = game.view;
            // The view is read again after playMoveSound; if it is gone the method returns, and
            // the finish step does not run in either mode.
            if (view == null) {
                return;
            }
            if (currentItem.animeTogether != 0) {
                if (game.movingCards == null) {
                    game.movingCards = new ArrayList<>();
                    cardGame.movingPoints = new ArrayList<>();
                }
                cardGame.movingCards.add((TCard) cards.get(0));
                cardGame.movingPoints.add(points.get(0));
            } else {
                view.moveCardsAlong(cards, points, game.getGapRatio(), 0.0F);
            }
        }
        // Runs outside the lock, after movingCards and movingPoints have been filled.
        if (currentItem.animeTogether != 0) {
            finish.run();
        }
    }

    static class MoveFinishedTask implements Runnable {
        final AutoPlayMoveTask moveTask;

        MoveFinishedTask(AutoPlayMoveTask outer) {
            moveTask = outer;
        }

        @Override
        public void run() {
            synchronized (moveTask.cardGame) {
                AutoPlayMoveTask outer = moveTask;
                CardGame game = outer.cardGame;
                if (game.view == null) {
                    return;
                }
                // Order matters: this step's item is removed, its result is applied through
                // onAutoPlayItem, and only then is the queue count read.
                game.autoPlayManager.removeFirstIfSame(outer.currentItem);
                AutoPlayMoveTask outer1 = moveTask;
                outer1.cardGame.onAutoPlayItem(outer1.sourceList, outer1.targetList, outer1.currentItem);
                // An empty queue starts the clear sequence. Otherwise the next item runs at once
                // if canMoveItem allows it; if not, grouped steps call runAutoPlayItem with true
                // and single steps report onStateChanged.
                if (moveTask.cardGame.autoPlayManager.getCount() <= 0) {
                    moveTask.cardGame.startClearSequence();
                } else {
                    CardGame game1 = moveTask.cardGame;
                    if (game1.canMoveItem(game1.autoPlayManager.getFirst())) {
                        moveTask.cardGame.runAutoPlayItem(false);
                    } else {
                        AutoPlayMoveTask outer2 = moveTask;
                        if (outer2.currentItem.animeTogether != 0) {
                            outer2.cardGame.runAutoPlayItem(true);
                        } else {
                            outer2.cardGame.onStateChanged();
                        }
                    }
                }
                return;
            }
        }
    }
}
