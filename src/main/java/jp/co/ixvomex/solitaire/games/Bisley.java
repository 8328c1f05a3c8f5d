/*
 * Plays a one-deck game with 8 reserve piles and 12 or 13 face-up columns. The dealt reserve cards
 * go in the first four reserve slots. initReserveBaseCard gives reserve bases in the first half a
 * starting rank of 1 and the rest 13. Column cards move singly onto a same-suit card one rank
 * above or below. Reserves build by suit, upward in the first half and downward in the second.
 * hasNoMoves serves both the stuck-game check and hint gathering, switched by the shared
 * checkingHints flag. performAutoMove finishes the game automatically once the stock and waste are
 * spent and every column is an ordered run.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.MyUndoManager;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class Bisley extends KlondikeBase {

    /**
     * Column and reserve lists are created empty here, and dealCards fills them. Game id "126"
     * selects the 13-column layout, and every other id gets 12.
     */
    public Bisley(CardGameView view, String gameId) {
        super(view, gameId);
        reserveCount = 8;
        if (gameId.equals("126")) {
            columnCount = 13;
        } else {
            columnCount = 12;
        }
        for (int i = 0; i < columnCount; i++) {
            tableauLists.add(new ArrayList<>());
        }
        for (int i = 0; i < reserveCount; i++) {
            freeCellLists.add(new ArrayList<>());
        }
    }

    @Override
    protected void initReserveBaseCard(TCard card) {
        // Reserve indexes 0-3 get table number 1 and indexes 4-7 get 13. isNextInSequence uses
        // this as the rank an empty base accepts; e.g. index 5 of 8 gives 13.
        card.setTableNo(card.getListIndex() < reserveCount / 2 ? 1 : 13);
    }

    @Override
    public synchronized void layoutBoard(int availW, int availH) {
        // Portrait screens switch to two rows of columns, so the width divisor becomes half the
        // columns plus three slots.
        dualRow = false;
        if (availW < availH) {
            dualRow = true;
        }
        int n = view.availableWidth() / (columnCount + 1);
        if (dualRow) {
            // Example: 13 columns in portrait gives 13 / 2 + 3 = 9, so each card gets a ninth of
            // the width.
            n = view.availableWidth() / (columnCount / 2 + 3);
        }
        // With 12 or 13 columns subn is 1, so landscape ends with the same width / (columnCount +
        // 1) as the first estimate.
        if (columnCount < 18 && availW > availH) {
            int subn = (columnCount <= 10 ? 2 : 1);
            n = view.availableWidth() / (columnCount + subn);
        }
        setStandardWidthFromScreen(scaleIfClose(n, availW, availH, 1f));
        setupGame(availW, availH);
    }

    @Override
    protected void resetGame() {
        super.resetGame();
    }

    @Override
    protected Point getBasePointAt(int index) {
        Point pt = new Point();
        // Bases sit side by side, one card width plus 3 pixels apart, starting at edgeMargin; e.g.
        // width 60, margin 149, index 2 gives x = 275.
        pt.x = (TCard.getStandardWidth() + 3) * index + edgeMargin;
        pt.y = stockY;
        return pt;
    }

    @Override
    protected boolean hasNoMoves() {
        // In play mode this returns false as soon as a move exists. In hint mode it keeps scanning
        // and passes each movable card to addHintCards.
        TCard card;

        // Columns holding a single card are skipped for reserve moves. A failed auto move lets the
        // scan continue.
        for (int i = 0; i < columnCount; i++) {
            int size = tableauLists.get(i).size();
            card = tableauLists.get(i).get(size - 1);
            if (size > 1 && hasTarget(card)) {
                if (!checkingHints) {
                    if (tryAutoMove(card, -1)) {
                        return false;
                    }
                } else {
                    addHintCards(card, null);
                }
            }
        }

        int size = wastePile.size();
        if (size > 0) {
            card = wastePile.get(size - 1);
            if (hasTarget(card)) {
                if (!checkingHints) {
                    // Unlike the column case, a waste top with a target returns false even if the
                    // auto move fails.
                    tryAutoMove(card, -1);
                    return false;
                } else {
                    addHintCards(card, null);
                }
            }
        }

        if (checkingHints) {
            // Hint mode only: when column 0's bottom card has table number 0 and a type other than
            // -1, the bottom cards of columns with one card or fewer are hinted.
            if (tableauLists.get(0).get(0).tableNo == 0 && tableauLists.get(0).get(0).type != -1) {
                for (int j = 0; j < columnCount; j++) {
                    if (tableauLists.get(j).size() <= 1) {
                        addHintCards(tableauLists.get(j).get(0), null);
                    }
                }
            }
        }

        // タブロー移動
        for (int i = 0; i < columnCount; i++) {
            int size1 = tableauLists.get(i).size();
            TCard card1 = tableauLists.get(i).get(size1 - 1);

            for (int j = 0; j < columnCount; j++) {
                int size2 = tableauLists.get(j).size();
                // Any two distinct columns whose tops differ by one rank in the same suit count as
                // a move. In hint mode a target column holding one card is not hinted.
                if (j != i && canPlaceOn(card1, tableauLists.get(j).get(size2 - 1))) {
                    if (!checkingHints) {
                        return false;
                    } else if (size2 != 1) {
                        addHintCards(card1, null);
                    }
                }
            }
        }

        size = wastePile.size();
        if (size > 0) {
            card = wastePile.get(size - 1);
            for (int j = 0; j < columnCount; j++) {
                int size2 = tableauLists.get(j).size();
                if (canPlaceOn(card, tableauLists.get(j).get(size2 - 1))) {
                    if (!checkingHints) {
                        return false;
                    }
                    addHintCards(card, null);
                }
            }
        }

        // 捨て札操作
        if (checkingHints) {
            // The stock top is hinted only when no other hint was found.
            if (canDrawStock()) {
                if (hintCards.size() == 0) {
                    addHintCards(stockPile.get(stockPile.size() - 1), null);
                }
            }
        }
        // Reached when no earlier check returned; the game counts as stuck only while the stock
        // holds at most one card.
        return stockPile.size() <= 1;
    }

    @Override
    protected synchronized boolean performAutoMove() {
        // Load slot 3 turns auto finishing off, and canPlaceOn accepts every card in that mode.
        if (loadSlot == 3) {
            return false;
        }

        // Auto finishing needs the stock down to one card and an empty waste; otherwise the normal
        // no-moves handling runs.
        if (stockPile.size() > 1) {
            handleNoMoves();
            return false;
        }
        if (wastePile.size() != 0) {
            handleNoMoves();
            return false;
        }

        int numMoves = 0;
        // Above its bottom card, every column must already form a run where each card is one rank
        // from the one before it in the same suit. E.g. a size-4 column holding 5, 6, 7 of spades
        // adds 3 to numMoves, while 5 then 7 stops the auto finish.
        for (int i = 0; i < columnCount; i++) {
            int size = tableauLists.get(i).size();
            if (size > 1) {
                if (size == 2) {
                    numMoves++;
                }
                else {
                    TCard prevCard = tableauLists.get(i).get(1);
                    for (int j = 2; j < size; j++) {
                        TCard card = tableauLists.get(i).get(j);
                        if (canPlaceOn(card, prevCard)) {
                            prevCard = card;
                        } else {
                            handleNoMoves();
                            return false;
                        }
                    }
                    numMoves += (size - 1);
                }
            }
        }

        // Cards in valid runs are moved by autoMoveAll, unless the end-of-game confirmation takes
        // over or the game is suspended. Only a tableau with no such cards starts the clear
        // sequence and returns true.
        if (numMoves > 0) {
            if (confirmGameEnd()) {
                return false;
            }
            if (!suspended) {
                autoMoveAll();
            }
            return false;
        } else {
            startClearSequence();
            return true;
        }
    }

    @Override
    protected void setupBoardSize(int w, int h) {
        // stockY starts from computeSpacing. Portrait replaces it with a small offset below the
        // score, and landscape lowers it by a tenth of a card height.
        stockY = computeSpacing(w, h);
        edgeMargin = w - (TCard.getStandardWidth() + 5) * 4 - 10;
        cardSize = (int) (TCard.getStandardHeight() * 0.5);
        if (w < h) {
            stockY = (int) (Score.scale + 2);
        } else {
            stockY += (int) (TCard.getStandardHeight() * 0.1f);
        }

        // 親のメソッドを使用し,割合を反映
        layoutHorizontal(w);
        startY = stockY;
        if (w < h) {
            tableauY = (int) (TCard.getStandardHeight() * 1.25);
        }
        tableauY = (int) (TCard.getStandardHeight() * 1.25);
        // This final value is the one the columns use: 1.1 card heights plus the score scale below
        // the bases.
        tableauY = (int) (stockY + TCard.getStandardHeight() * 1.1 + Score.scale);
        // Centres the row of eight reserve bases; e.g. w 800, card width 60, cardGap 3 gives (800
        // - (63 * 8 - 3)) / 2 = 149.
        edgeMargin = (w - ((TCard.getStandardWidth() + 3) * reserveCount - cardGap)) / 2;
        scoreBoard.setPosition(0, 0);
    }

    @Override
    protected boolean isNextInSequence(TCard card, TCard prevCard) {
        // An empty base (type below 0) accepts a card whose rank equals its table number. The list
        // index of card then picks the direction: indexes 0-3 build up by suit and 4-7 build down.
        // E.g. a 4 of hearts at index 1 takes the 5 of hearts, and at index 6 it takes the 3.
        if (card.type < 0)
            return card.tableNo == prevCard.no;
        else if (card.getListIndex() < reserveCount / 2)
            return card.no + 1 == prevCard.no && card.type == prevCard.type;
        else
            return card.no - 1 == prevCard.no && card.type == prevCard.type;
    }

    @Override
    protected boolean canPlaceOn(TCard card, TCard base) {
        // A column base card (type below 0) never accepts a card, so an emptied column stays
        // empty. Otherwise ranks must differ by exactly one, either way, in the same suit.
        if (loadSlot == 3)
            return true;
        if (base.type < 0)
            return false;
        return (card.no + 1 == base.no || card.no - 1 == base.no) && card.type == base.type;
    }

    @Override
    protected void dealCards() {
        ArrayList<TCard> pile = createBaseCards();
        TCard card;

        // Conrer
        for (int i = 0; i < reserveCount / 2; i++) {
            // Each of the first four reserve slots gets a face-up card matched by findCard(pile,
            // 1, -1), placed at its base point before the columns are dealt.
            card = findCard(pile, 1, -1);
            card.toOpen(false);
            card.touchable = true;
            card.setListTypeIndex(1, i);
            freeCellLists.get(i).add(card);
            card.setPoint(getBasePointAt(i));
        }

        // Bisley
        int n = (columnCount == 13 ? 3 : 4);
        for (int i = 0; i < columnCount; i++) {
            for (int j = 0; j < n && pile.size() > 0; j++) {
                if (columnCount == 13 && i == 4) {
                    n = 4;
                }
                card = pile.remove(0);
                addCardToColumn(card, i, j, 0);
                card.toOpen(false);
                card.touchable = true;
            }
        }
        for (int i = 0; i < tableauLists.size(); i++) {
            animateColumn(i, false);
        }

        animateGatherCards();
    }

    @Override
    protected void initTableauBaseCard(TCard card) {
    }

    @Override
    public float getCardScale() {
        return 0.52f;
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    protected int getTableauBaseNo() {
        return -1;
    }

    @Override
    public int getDeckCount() {
        return 1;
    }

    @Override
    protected int getStackLimit() {
        return 1;
    }

    @Override
    protected boolean isTableauEnabled() {
        return false;
    }

    @Override
    protected void onStateRestored(Bundle savedState) {
    }

    /**
     * Clears the undo history held in the static CardGame.undoManager, doing nothing when no
     * manager exists.
     */
    static class ClearUndoTask implements Runnable {
        @Override
        public void run() {
            MyUndoManager<CardGame.CardUndoItem> manager = CardGame.undoManager;
            if (manager != null) {
                manager.clear();
            }
        }
    }
}
