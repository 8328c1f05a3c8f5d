/*
 * Finishes a deal by moving every card outside the stock to its target position, collapsing the
 * stock and then starting play. run moves the non-stock cards and queues GatherDoneTask, which
 * goes behind StockCollapseTask when the stock holds more than one card. GatherDoneTask clears the
 * moving flag, shows the first stock card, opens targetCard if asked to and schedules
 * StartPlayTask 0.05 seconds later. StartPlayTask lays the board out again if the width has
 * changed, clears the undo history and calls startPlay.
 */
package jp.co.ixvomex.solitaire.games;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.MyUndoManager;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class DealFinishTask implements Runnable {
    final CardGame cardGame;
    final boolean flip;
    final TCard targetCard;
    final int width;
    final Point center;
    final ArrayList targetCards;

    DealFinishTask(CardGame game, boolean flip, TCard targetCard, int width, Point center, ArrayList targetCards) {
        this.cardGame = game;
        this.flip = flip;
        this.targetCard = targetCard;
        this.width = width;
        this.center = center;
        this.targetCards = targetCards;
    }

    @Override
    public void run() {
        synchronized (cardGame) {
            if (cardGame.view == null) {
                return;
            }
            ArrayList<TCard> list = new ArrayList<>();
            new Point(cardGame.view.availableWidth() / 2 - TCard.getStandardWidth() / 2, cardGame.view.availableHeight() / 2 - TCard.getStandardHeight() / 2);
            // Every card not found in the stock list is gathered.
            for (TCard card : cardGame.allCards) {
                ArrayList<TCard> stockPile = cardGame.stockPile;
                if (stockPile != null && stockPile.indexOf(card) >= 0) {
                    continue;
                }
                list.add(card);
            }
            GatherDoneTask finish = new GatherDoneTask(this);
            // With two or more stock cards the collapse runs first and then hands on to finish;
            // with one card or none, finish is queued directly.
            if (cardGame.stockPile.size() > 1) {
                cardGame.view.addAfterTask(new StockCollapseTask(this, finish));
            } else {
                cardGame.view.addAfterTask(finish);
            }
            // The cards move to targetCards in list order over 0.6 seconds; with no cards the
            // duration is 0.
            cardGame.view.moveCardsAlong(list, targetCards, list.size() > 0 ? 0.6F : 0.0F, 0.01F);
            return;
        }
    }

    static class GatherDoneTask implements Runnable {
        final DealFinishTask dealTask;

        GatherDoneTask(DealFinishTask outer) {
            dealTask = outer;
        }

        @Override
        public void run() {
            synchronized (dealTask.cardGame) {
                CardGame game = dealTask.cardGame;
                if (game.view == null) {
                    return;
                }
                game.moving = false;
                // Index 0 is the stock card that StockCollapseTask leaves in place, so it is the
                // one made visible once the moves end.
                if (game.stockPile.size() > 0) {
                    dealTask.cardGame.stockPile.get(0).setVisible(true);
                }
                DealFinishTask outer = dealTask;
                // targetCard is turned face up only when flip was set.
                if (outer.flip) {
                    outer.targetCard.toOpen(false);
                }
                // The delayed StartPlayTask runs as a view action and takes no lock.
                dealTask.cardGame.view.addAction(Actions.delay(0.05F, Actions.run(new StartPlayTask(this))));
                return;
            }
        }
    }

    static class StartPlayTask implements Runnable {
        final GatherDoneTask gatherDone;

        StartPlayTask(GatherDoneTask outer) {
            gatherDone = outer;
        }

        @Override
        public void run() {
            DealFinishTask outer = gatherDone.dealTask;
            CardGameView view = outer.cardGame.view;
            if (view == null) {
                return;
            }
            // The screen size changed while the cards were moving.
            if (outer.width != view.availableWidth()) {
                CardGame game = gatherDone.dealTask.cardGame;
                game.layoutBoard(game.view.availableWidth(), gatherDone.dealTask.cardGame.view.availableHeight());
            }
            // Undo history is emptied before play starts, so no move made before the gather can
            // be undone.
            MyUndoManager<CardGame.CardUndoItem> manager = CardGame.undoManager;
            if (manager != null) {
                manager.clear();
            }
            gatherDone.dealTask.cardGame.startPlay();
        }
    }

    static class StockCollapseTask implements Runnable {
        final DealFinishTask dealTask;
        final Runnable afterTask;

        StockCollapseTask(DealFinishTask outer, Runnable runnable) {
            dealTask = outer;
            afterTask = runnable;
        }

        @Override
        public void run() {
            synchronized (dealTask.cardGame) {
                CardGameView view = dealTask.cardGame.view;
                if (view == null) {
                    return;
                }
                // The after task is queued before the move starts, in the same order run uses.
                view.addAfterTask(afterTask);
                ArrayList<TCard> list = new ArrayList<>();
                list.addAll(dealTask.cardGame.stockPile);
                // Index 0 stays out of the move; this remove cannot fail, because the task is only
                // created when the stock has more than one card.
                list.remove(0);
                DealFinishTask outer = dealTask;
                CardGameView view1 = outer.cardGame.view;
                Vector2 vector = outer.center;
                // The other stock cards move to center over 0.3 seconds.
                view1.moveCardsTo(list, vector.x, vector.y, 0.3F);
                return;
            }
        }
    }
}
