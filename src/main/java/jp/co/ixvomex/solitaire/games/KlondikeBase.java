/*
 * Shared Klondike-style board logic on top of TableauBase: it positions cards, answers drag, drop
 * and tap input, and saves and rebuilds game state for subclasses that supply layout and rules.
 * Each tableau column and reserve cell gets a base card at index 0 from createBaseCards, so real
 * cards start at index 1 and a column of size 1 holds nothing playable. saveState writes the piles
 * to a Bundle under fixed keys, and restoreState reads the same keys back and then rebuilds
 * dealtCards and allCards from the restored lists. refreshBoard recomputes every position from the
 * lists, then calls the onBoardRefreshed hook before animating each column.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.TCard;

abstract class KlondikeBase extends TableauBase {

    public KlondikeBase(CardGameView view, String gameName) {
        super(view, gameName);
    }

    /**
     * Reserve base cards get table number 1; subclasses may override this.
     */
    protected void initReserveBaseCard(TCard card) {
        card.setTableNo(1);
    }

    /**
     * Puts a card into reserve cell `cell`: calls toOpen(false), makes it touchable, appends it to
     * that cell's list, tags it with list type 1 and the cell index, and moves it to the point
     * getBasePointAt gives for the cell.
     */
    protected void addCardToReserve(TCard card, int cell) {
        card.toOpen(false);
        card.touchable = true;
        freeCellLists.get(cell).add(card);
        card.setListTypeIndex(1, cell);
        freeCellLists.get(cell).size();
        card.setPoint(getBasePointAt(cell));
    }

    @Override
    protected void refreshBoard() {
        // Every card in allCards, dealtCards and, when present, unusedCards is reloaded before any
        // position is set.
        Iterator<TCard> it = allCards.iterator();
        while (it.hasNext()) {
            TCard card = it.next();
            card.load();
        }

        it = dealtCards.iterator();
        while (it.hasNext()) {
            TCard card = it.next();
            card.load();
        }

        if (unusedCards != null) {
            it = unusedCards.iterator();
            while (it.hasNext()) {
                TCard card = it.next();
                card.load();
            }
        }
        int col = -1;
        for (ArrayList<TCard> tableauList : tableauLists) {
            col++;
            // Row starts at -2, so the base card gets -1 and is clamped to slot 0 together with
            // the first real card. For example, a column [base, 9, 8] puts base and 9 at slot 0
            // and 8 at slot 1.
            int row = -2;
            Iterator<TCard> it2 = tableauList.iterator();
            while (it2.hasNext()) {
                row++;
                TCard card = it2.next();
                // 土台カードと 1 枚目のカードは同じ位置に置く
                card.setPoint(getSlotPoint(col, row < 0 ? 0 : row));
            }
        }
        // Both counters start at -1 and are incremented before use, so each card goes to
        // getPointAt(cell index, position in cell), with the first cell's first card at (0, 0).
        if (freeCellLists != null) {
            int cellRow = -1;
            Iterator<ArrayList<TCard>> it3 = freeCellLists.iterator();
            while (it3.hasNext()) {
                cellRow++;
                int cellCol = -1;
                Iterator<TCard> it2 = it3.next().iterator();
                while (it2.hasNext()) {
                    cellCol++;
                    TCard card = it2.next();
                    card.setPoint(getPointAt(cellRow, cellCol));
                }
            }
        }
        // All stock cards share the start point; only waste cards are offset.
        Iterator<TCard> it4 = stockPile.iterator();
        while (it4.hasNext()) {
            it4.next().setPoint(getStartPoint());
        }
        Iterator<TCard> it5 = wastePile.iterator();
        // Waste cards get z-indices from 2 upward in list order, so later cards draw above earlier
        // ones. Each card's offset from the start point comes from getStackPoint with the subclass
        // stack limit.
        int zIndex = 1;

        int count = getStackLimit();
        while (it5.hasNext()) {
            zIndex++;
            TCard card = it5.next();
            Point point = getStartPoint();
            Vector2 disp = getStackPoint(card, count, card.getValue1());
            point.x += disp.x;
            point.y += disp.y;
            card.setPoint(point);
            card.setZIndex(zIndex);
        }
        // The hook runs after all positions are set and before each column is animated.
        onBoardRefreshed();
        int col2 = 0;
        for (ArrayList<TCard> tableauList2 : tableauLists) {
            animateColumn(col2, false);
            col2++;
        }
    }

    @Override
    public boolean onDragStart(TCard dragCard) {
        // If restorePendingCards(null) returns true, the drag is accepted at once. Otherwise only
        // face-up cards with a non-negative type can be dragged.
        if (restorePendingCards(null)) return true;
        return dragCard.type >= 0 && dragCard.isOpen();
    }

    @Override
    public boolean onDrop(ArrayList<TCard> cards, TCard targetCard) {
        // Drops are refused while the game is not running.
        if (!isRunning()) {
            return false;
        }
        // On a tableau card (list type 0), canStack decides the drop and a placing sound plays on
        // success. On a reserve card (list type 1), only a single card is accepted, moved by
        // moveCard into that cell's index.
        if (targetCard.getListType() == 0 && canStack(cards, targetCard)) {
            AppBean.playSoundEffect("se_put_s");
            return true;
        }
        return cards.size() == 1 && targetCard.getListType() == 1 && moveCard(cards.get(0), targetCard.getListIndex(), true);
    }

    @Override
    public synchronized boolean onSingleTap(TCard item) {
        // Every path returns true, so the tap is always reported as consumed, even when the game
        // is stopped.
        if (super.onSingleTap(item)) return true;
        int index = item.no;
        if (!isRunning()) {
            return true;
        }
        switch (item.getListType()) {
            case 0:
                ArrayList<TCard> list = tableauLists.get(item.getListIndex());
                // Only the top card of a column reacts. A face-down top card is flipped; a face-up
                // one is first offered to moveCard with destination -1 and, if that fails, to
                // tryPlaceCard.
                if (item == list.get(list.size() - 1)) {
                    if (item.isClose()) {
                        item.toOpen(true);
                    } else if (!moveCard(item, -1, true)) {
                        tryPlaceCard(item);
                    }
                }
                break;
            case 2:
                drawFromStock();
                break;
            case 3:
                // A list type 3 card with non-negative type tries moveCard, then tryPlaceCard.
                // Tapping the negative-type card refills the stock from wastePile only when
                // stockPile holds at most one card.
                if (item.type >= 0) {
                    if (!moveCard(item, -1, true)) {
                        tryPlaceCard(item);
                        break;
                    }
                } else if (stockPile.size() <= 1) {
                    refillStock(wastePile, true, 0.0f, 3);
                    break;
                }
                break;
        }
        return true;
    }

    @Override
    public void restoreState(Bundle inState) {
        if (inState == null) {
            return;
        }
        long s = inState.getLong("time", -1L);
        // A missing or negative "time" value returns before any state is touched, including the
        // superclass restore.
        if (s >= 0) {
            elapsedOffset = s;
        } else {
            return;
        }
        super.restoreState(inState);
        // The keys match saveState. The variant is stored as a long under "prevScore" and narrowed
        // back to int here.
        gameVariant = (int) inState.getLong("prevScore", 0L);
        tableauLists = (ArrayList) inState.getSerializable("shuffle");
        freeCellLists = (ArrayList) inState.getSerializable("alignment");
        stockPile = (ArrayList) inState.getSerializable("leftover");
        wastePile = (ArrayList) inState.getSerializable("leftoverOpen");
        redealCount = inState.getInt("restLeftover", -1);
        if (CardGame.undoManager != null) {
            CardGame.undoManager.restoreState(inState);
        }
        // dealtCards and allCards are rebuilt from the restored lists. Index 0 of each tableau
        // list, each reserve list and the stock goes to dealtCards, and every later card goes to
        // allCards. The waste pile has no such first card, so all of it goes to allCards.
        Iterator it = tableauLists.iterator();
        while (it.hasNext()) {
            ArrayList<TCard> tableauList = (ArrayList) it.next();
            if (tableauList.size() > 0) {
                TCard downCard = tableauList.get(0);
                dealtCards.add(downCard);
                for (int i = 1; i < tableauList.size(); i++) {
                    TCard upCard = tableauList.get(i);
                    allCards.add(upCard);
                }
            }
        }
        for (ArrayList<TCard> cells : freeCellLists) {
            if (cells.size() > 0) {
                TCard card = cells.get(0);
                dealtCards.add(card);
                for (int i = 1; i < cells.size(); i++) {
                    TCard upCard = cells.get(i);
                    allCards.add(upCard);
                }
            }
        }
        if (stockPile != null && stockPile.size() > 0) {
            TCard downCard = stockPile.get(0);
            dealtCards.add(downCard);
            for (int i = 1; i < stockPile.size(); i++) {
                TCard upCard = stockPile.get(i);
                allCards.add(upCard);
            }
        }
        if (wastePile != null) {
            Iterator<TCard> it2 = wastePile.iterator();
            while (it2.hasNext()) {
                TCard card = it2.next();
                allCards.add(card);
            }
        }
        // The hook runs last, after every list and the undo history are restored.
        onStateRestored(inState);
    }

    /**
     * 各列とリザーブの土台カードを作り、配るカードの一覧を返す
     */
    protected ArrayList<TCard> createBaseCards() {
        // The returned list starts as a copy of allCards. Base cards go only to dealtCards and the
        // piles, never into it. If tableauLists has fewer lists than columnCount, the method
        // returns before any reserve base is created.
        ArrayList<TCard> cards = new ArrayList<>();
        cards.addAll(allCards);
        for (int i = 0; i < columnCount; i++) {
            TCard card = new TCard(0, getTableauBaseNo());
            dealtCards.add(card);
            if (tableauLists.size() <= i) {
                return cards;
            }
            tableauLists.get(i).add(card);
            card.touchable = true;
            card.setListTypeIndex(0, i);
            card.setPoint(getSlotPoint(i, 0));
            initTableauBaseCard(card);
        }
        for (int i = 0; i < reserveCount; i++) {
            // Reserve bases are built with -2 and placed at getPointAt(i, 0), the same point
            // refreshBoard gives a cell's first card.
            TCard card = new TCard(0, -2);
            dealtCards.add(card);
            freeCellLists.get(i).add(card);
            card.setListTypeIndex(1, i);
            card.touchable = true;
            card.setPoint(getPointAt(i, 0));
            initReserveBaseCard(card);
        }
        return cards;
    }

    @Override
    public void saveState(Bundle outState) {
        // Nothing is written unless the game is running. The keys are the ones restoreState reads.
        if (!isRunning()) {
            return;
        }
        super.saveState(outState);
        outState.putLong("prevScore", gameVariant);
        outState.putSerializable("shuffle", tableauLists);
        outState.putSerializable("alignment", freeCellLists);
        outState.putSerializable("leftover", stockPile);
        outState.putSerializable("leftoverOpen", wastePile);
        outState.putInt("restLeftover", redealCount);
        if (CardGame.undoManager != null) {
            CardGame.undoManager.saveState(outState);
        }
    }

    /**
     * Filters super.findCardsAt. A tableau hit is returned only when isSequenceMovable accepts its
     * first card, list types 3 and 4 are returned unchanged, and any other list type yields null.
     * A refused hit plays the cancel sound and nudges the card only while view.collecting is set.
     */
    protected ArrayList<TCard> findMovableCardsAt(float x, float y) {
        ArrayList<TCard> cards = super.findCardsAt(x, y);
        if (cards == null) {
            return cards;
        }
        boolean ok = false;
        TCard first = cards.get(0);
        switch (first.getListType()) {
            case 0:
                ok = isSequenceMovable(first);
                break;
            case 3:
            case 4:
                return cards;
        }
        if (ok) {
            return cards;
        }
        if (view.collecting) {
            AppBean.playSoundEffect("se_cancel");
            animateNudge(first);
        }
        return null;
    }

    /**
     * 各列のキング (13) を土台のすぐ上へ移す
     */
    protected void moveKingsToBase() {
        // Each column is scanned from index 2, and a king found there is removed and reinserted at
        // index 1, just above the base. This shifts indexes 1..i-1 up by one, so the next
        // unchecked card stays at i+1 and none is skipped. Several kings end up in reverse order
        // of discovery: [base, 5, K, 3, K] becomes [base, K, 5, 3, K], then [base, K, K, 5, 3].
        int col = 0;
        while (true) {
            int col2 = col;
            if (col2 < this.columnCount) {
                ArrayList<TCard> tableauList = this.tableauLists.get(col2);
                int size = tableauList.size();
                boolean modify = false;
                for (int i = 2; i < size; i++) {
                    TCard card = tableauList.get(i);
                    if (card.no == 13) {
                        tableauList.remove(i);
                        tableauList.add(1, card);
                        modify = true;
                    }
                }
                // Only changed columns are repositioned. The card at index i2 gets slot i2 - 1, so
                // the first real card takes slot 0, as in refreshBoard.
                if (modify) {
                    int i2 = 1;
                    while (i2 < size) {
                        TCard card2 = tableauList.get(i2);
                        card2.setPoint(getSlotPoint(col2, i2 - 1));
                        i2++;
                    }
                }
                col = col2 + 1;
            } else {
                // After every column is reordered, all non-base cards are brought to front column
                // by column in list order, so the draw order follows the new lists.
                for (int col3 = 0; col3 < this.columnCount; col3++) {
                    ArrayList<TCard> tableauList2 = this.tableauLists.get(col3);
                    int size2 = tableauList2.size();
                    int i3 = 1;
                    while (i3 < size2) {
                        TCard card3 = tableauList2.get(i3);
                        bringCardToFront(card3);
                        i3++;
                    }
                }
                return;
            }
        }
    }

    /**
     * Called for each new tableau base card after it is placed in its column.
     */
    protected abstract void initTableauBaseCard(TCard card);

    /**
     * Second constructor argument for tableau base cards; reserve bases always use -2.
     */
    protected int getTableauBaseNo() {
        return -2;
    }

    protected void onBoardRefreshed() {
    }

    /**
     * Called at the end of restoreState with the same Bundle.
     */
    protected void onStateRestored(Bundle inState) {
    }
}
