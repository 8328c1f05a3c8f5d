package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * Moves every card outside the stock along targetCards. Then it optionally collapses the stock
 * onto center, and finally runs the finish step.
 */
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
            for (TCard card : cardGame.allCards) {
                ArrayList<TCard> stockPile = cardGame.stockPile;
                // Stock cards are excluded. indexOf is a linear scan, so this loop costs deck size
                // times stock size.
                if (stockPile != null && stockPile.indexOf(card) >= 0) {
                    continue;
                }
                list.add(card);
            }
            DealFinishTask$1 finish = new DealFinishTask$1(this);
            // With more than one stock card, the stock collapse runs first and finish runs after
            // it. With one card or none, finish is queued directly.
            if (cardGame.stockPile.size() > 1) {
                cardGame.view.addAfterTask(new DealFinishTask$2(this, finish));
            } else {
                cardGame.view.addAfterTask(finish);
            }
            // Takes 0.6 seconds when there are cards to move and 0 when there are none.
            cardGame.view.moveCardsAlong(list, targetCards, list.size() > 0 ? 0.6F : 0.0F, 0.01F);
            return;
        }
    }
}
