/*
 * Runs a solitaire game with twenty tableau columns, eight foundation piles held in freeCellLists,
 * a stock and a waste pile. dealCards puts a placeholder card at the bottom of every tableau and
 * foundation list. It then puts a rank-1 card of each of the four suits on foundations 0 to 3,
 * which build up by suit, and a rank-13 card of each suit on foundations 4 to 7, which build down.
 * It deals one card per column and sends the rest to the stock. A tableau column holds at most one
 * real card, and flipTopOf refills the first empty column from the stock. A foundation's top card
 * is fixed while the pile holds 14 cards, and saveState and restoreState carry all four lists
 * through a Bundle under matching keys.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;

import com.badlogic.gdx.math.Vector2;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class Twenty extends TableauBase {
    /**
     * Horizontal spacing between the eight foundation piles, computed in setupBoardSize and never
     * wider than cardGap.
     */
    int columnGap;
    /**
     * Set by moveCard when a card successfully leaves a tableau column; the release handlers turn
     * it into undoBlocked for one action and then clear it.
     */
    boolean stockMoved;
    public Twenty(CardGameView view, String _title) {
        super(view, _title);

        autoStock = false;
        autoMoveDisabled = true;
        this.stacked = false;

        columnCount = 20;
        reserveCount = 8;

        // Lists are created empty here; dealCards later puts the placeholder at index 0 of each,
        // which later code reads without a size check.
        for(int i=0; i<columnCount; i++) {
            tableauLists.add(new ArrayList<>());
        }

        for(int i=0; i<reserveCount; i++) {
            this.freeCellLists.add(new ArrayList<>());
        }
    }
    /**
     * Refills at most one column per call: the first column holding only its placeholder, provided
     * the stock holds more than one card. It then stops scanning even when nothing was moved.
     */
    private void fillEmptyColumn() {
        for(int i=0; i<columnCount; i++) {
            if (this.tableauLists.get(i).size() > 1)
                continue;

            int reserveCnt = this.stockPile.size();
            // More than one is required, so the stock's last remaining entry is never dealt into a
            // column.
            if (reserveCnt > 1) {
                // Index 0 is the placeholder, so the stock's top card is dropped onto it and
                // becomes the column's single real card.
                TCard targetCard = tableauLists.get(i).get(0);

                ArrayList<TCard> cards = new ArrayList<>();
                TCard c = this.stockPile.get(reserveCnt - 1);
                c.toOpen(false);
                cards.add(c);
                this.moveStackTo(cards, targetCard, 0.17f);
            }
            break;
        }

        // Runs even when nothing was moved, so the input step still completes after each flip
        // request.
        onInputAction();
    }
    @Override
    public synchronized void layoutBoard(int width, int height) {
        // Landscape screens use the compact layout.
        this.compactLayout = width > height;

        int ratio = 8;

        // a fits eight and a half card widths across the available width, e.g. 1080 / 8.5 gives
        // 127; b fits 7.2 card heights vertically (4.8 × 1.5).
        int a = (int)(view.availableWidth() / (ratio + 0.5f));
        int b = (int)(view.availableHeight() / 4.8f / 1.5f);
        // Portrait uses only the width bound; landscape takes the tighter of both so the
        // foundations and tableau fit on the screen's height.
        int limit = width > height ? Math.min(a, b) : a;
        limit = scaleIfClose(limit, width, height, 1.0f);
        setStandardWidthFromScreen(limit);

        setupGame(width, height);
    }
    @Override
    protected boolean isInteractive(TCard c) {
        return !c.isHidden();
    }
    @Override
    protected int getRemainingStock() {
        return this.getStockPages();
    }
    @Override
    protected int[] getSourceSlotsAlt(TCard card) {
        // List type 2 is the stock. With auto play enabled, the card's real stock index is
        // recorded; otherwise index 0 is reported. Either way the card is removed from the stock
        // before the slot is returned.
        if (2 == card.getListType()) {
            int idx = this.autoPlayManager.enabled
                    ? stockPile.indexOf(card)
                    : 0;
            int[] pos = new int[] {0, idx};
            this.stockPile.remove(card);

            return pos;
        }

        return null;
    }
    @Override
    protected void resetGame() {
        super.resetGame();

        // Clears the redeal counter, which saveState stores under "restLeftover".
        this.redealCount = 0;
    }
    @Override
    protected int findTargetColumn(TCard card, int margin) {
        // Drop and auto-move targets are foundations only, so the tableau is never searched for a
        // destination.
        return findFoundation(this.freeCellLists, card, margin);
    }
    @Override
    protected void refreshBoard() {
        // Both the real cards and the placeholders are reloaded, because placeholders are kept in
        // dealtCards instead of allCards.
        for(TCard c: this.allCards) {
            c.load(null);
        }
        for(TCard c: this.dealtCards) {
            c.load(null);
        }

        int rowIdx = -1;
        for(ArrayList<TCard> list: tableauLists) {
            rowIdx++;

            // Starting at -2 puts the placeholder (index -1) and the first real card (index 0) on
            // the same slot 0. A third card, if present, would take slot 1.
            int colIdx = -2;
            for(TCard c: list) {
                if (0 <= ++colIdx) {
                    c.setPoint(getSlotPoint(rowIdx, colIdx));
                }
                else {
                    c.setPoint(getSlotPoint(rowIdx, 0));
                }
            }
        }

        rowIdx = -1;
        for(ArrayList<TCard> list: freeCellLists) {
            rowIdx++;

            for(TCard c: list) {
                c.setPoint(getBasePointAt(rowIdx));
            }
        }

        // All stock cards share the start point and lie stacked on one spot.
        for(TCard c: this.stockPile) {
            c.setPoint(getStartPoint());
        }

        for(TCard c: this.wastePile) {
            Point pt = getStartPoint();
            // Waste cards are offset from the stock point by the stack vector for their value1,
            // then raised so later waste cards draw above earlier ones.
            Vector2 v = getStackPoint(c, 1, c.getValue1());
            pt.x += v.x;
            pt.y += v.y;
            c.setPoint(pt);

            bringCardToFront(c);
        }
    }
    @Override
    protected Point getBasePointAt(int idx) {
        Point pt = new Point();
        // Portrait keeps all eight foundations on the stockY row. Landscape derives both
        // coordinates from idx with a divisor of 2, stepping by card width plus columnGap across
        // and by card height plus 2 down.
        if (view.availableWidth() < view.availableHeight()) {
            pt.x = StringUtil.scaleOffset(TCard.getStandardWidth(), this.columnGap, idx, this.edgeMargin);
            pt.y = stockY;
        }
        else {
            pt.x = StringUtil.moduloMultiplyAdd(idx, 2, TCard.getStandardWidth() + this.columnGap, this.edgeMargin);
            pt.y = StringUtil.divideMultiplyAdd(idx, 2, TCard.getStandardHeight() + 2, this.stockY);
        }

        return pt;
    }


    // Tableau piles are laid out in rows of five; cards of a pile overlap.
    @Override
    protected Point getSlotPoint(int x, int y) {
        // The y argument does not affect the result, so every card of column x lands on the same
        // point. With five per row, column 7 sits at col 7 % 5 = 2 of its row.
        int cols = 5;
        int baseY = tableauY;
        int col = x % cols;

        return new Point(
                StringUtil.scaleOffset(TCard.getStandardWidth(),cardGap, col, tableauX),
                StringUtil.divideMultiplyAdd(x, cols, TCard.getStandardHeight() + cardGap, baseY )
        );
    }
    @Override
    protected int findFoundation(ArrayList<ArrayList<TCard>> targetList, TCard card, int margin) {
        // With a non-negative margin, only that pile is tested. A card matching the pile's base
        // rank fits when only the placeholder is present; otherwise it must continue the pile's
        // top card.
        if (0 <= margin) {
            int tableNo = freeCellLists.get(margin).get(0).tableNo;
            if (card.no == tableNo
                    && targetList.get(margin).size() == 1) {
                return margin;
            }
            // After dealing, the pile already holds its base card, so the sequence test usually
            // decides the result.
            int lastIdx = targetList.get(margin).size();
            if (isNextInSequence(targetList.get(margin).get(lastIdx - 1), card)) {
                return  margin;
            }
        }
        else {
            // Without a margin, every pile is first checked for a base-rank match, then every
            // pile's top card is tested for sequence; the lowest matching index wins, and -1 means
            // no foundation accepts the card.
            for (int i = 0; i < this.reserveCount; i++) {
                int tableNo = freeCellLists.get(i).get(0).tableNo;
                if (card.no == tableNo
                        && targetList.get(i).size() == 1) {
                    return i;
                }
            }
            for (int i = 0; i < this.reserveCount; i++) {
                int lastIdx = targetList.get(i).size();
                if (lastIdx > 0) {
                    if (isNextInSequence(targetList.get(i).get(lastIdx - 1), card)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
    @Override
    protected boolean hasNoMoves() {
        // When the board can auto-complete but the stock can still be drawn, the stock card from
        // listFromEndOffset is offered as a hint instead of reporting no moves. No moves is
        // reported only when the stock cannot be drawn.
        if (this.canAutoComplete()) {
            if (this.canDrawStock()) {
                if (this.hintCards.size() == 0) {
                    this.addHintCards((TCard) StringUtil.listFromEndOffset(this.stockPile, 1), null);
                }
            }
            else
                return true;
        }

        return false;
    }
    @Override
    protected synchronized boolean performAutoMove() {
        // While loadSlot is 3, no automatic move is attempted.
        if (3 == this.loadSlot)
            return false;

        // While the stock still has more than one card, or any card sits in the waste, the game
        // only checks for a dead end instead of auto-moving.
        if (stockPile.size() > 1) {
            this.handleNoMoves();
            return false;
        }

        if (this.wastePile.size() != 0) {
            this.handleNoMoves();
            return false;
        }
        else {
            if (!this.suspended) {
                // With no move left, an empty tableau means the game is won and the clear sequence
                // starts; otherwise the no-move handling runs.
                if (!this.hasAvailableMove2()) {
                    if (this.isEmptyTableau()) {
                        this.startClearSequence();
                        return true;
                    }

                    this.handleNoMoves();
                    return false;
                }

                // A pending end-of-game confirmation takes priority over auto-moving the remaining
                // cards.
                if (confirmGameEnd())
                    return false;

                this.autoMoveAll();
                return false;
            }
            else {
                // When suspended, the only automatic action is starting the clear sequence once
                // the tableau is empty.
                if (!this.isEmptyTableau()) {
                    return false;
                }

                startClearSequence();

                return true;
            }
        }
    }
    @Override
    protected boolean canMoveItem(AutoPlayManager.PlayItem item) {
        // An item counts as movable only when the stock has more than one card and some column is
        // down to its placeholder, i.e. a refill is still possible.
        if (stockPile.size()  > 1) {
            for(int i=0; i<columnCount; i++) {
                if (tableauLists.get(i).size() <= 1)
                    return true;
            }
        }

        return false;
    }
    @Override
    protected void setupBoardSize(int width, int height) {
        this.cardSize = 0;
        layoutHorizontal(width);

        // cardGap is 20% of a card width, capped so seven cards and eight gaps fit the width, and
        // never below 4. With width 1080 and card width 120: min(24, 30) = 24.
        this.cardGap = Math.min((int)(TCard.getStandardWidth() * 0.2f), (width - (TCard.getStandardWidth() * 7)) / 8);
        this.cardGap = Math.max(4, this.cardGap);
        // columnGap fits eight foundations and nine gaps, then is capped by cardGap: (1080 - 960)
        // / 9 = 13, and min(13, 24) = 13.
        this.columnGap = (width - (TCard.getStandardWidth() * this.reserveCount)) / (this.reserveCount + 1);
        this.columnGap = Math.min(this.columnGap, this.cardGap);

        int adjustPadding = Math.max(10, this.cardGap);
        // homeSectionWidth spans five cards and four gaps, one tableau row (e.g. 5 × 144 - 24 =
        // 696). tableauWidth stacks four rows of card heights, since twenty columns fill four rows
        // of five.
        int homeSectionWidth = (TCard.getStandardWidth() + this.cardGap) * 5 - this.cardGap;
        int tableauWidth = (TCard.getStandardHeight() + this.cardGap) * 4 - this.cardGap;
        if (1 == this.layoutMode) {
            this.edgeMargin = 10;

            this.startX = (int) StringUtil.subtractStandardWidth(width, adjustPadding);
        } else
            this.startX = (int) adjustPadding;

        // In layoutMode 1 the tableau x comes from StringUtil.divideSubtract instead of the
        // left-anchored formula used for mode 0.
        if (1 == this.layoutMode) {
            this.tableauX = StringUtil.divideSubtract(adjustPadding, 2, width - homeSectionWidth - TCard.getStandardWidth(), 2);
        } else {
            this.tableauX = this.startX + TCard.getStandardWidth() + (width - homeSectionWidth - TCard.getStandardWidth() - (adjustPadding * 2)) / 2;
        }

        this.stockY = (int)(computeSpacing(width, height) + Score.scale);
        if (width > height) {
            this.stockY += TCard.getStandardHeight() * 0.15f;
        }

        // Centres the eight-pile foundation row: with the numbers above, (1080 - (133 × 8 - 13)) /
        // 2 = 14.
        this.edgeMargin = (width - ((TCard.getStandardWidth() + this.columnGap) * this.reserveCount - this.columnGap)) / 2;

        this.tableauY = (int)(this.stockY + TCard.getStandardHeight() * 1.2);

        if (1 == this.layoutMode) {
            scoreBoard.setPosition(0.0f, 0.0f);
        } else
            StringUtil.setScorePosition(scoreBoard, width, 0.0f);

        startY = (int) (TCard.getStandardHeight() * 0.3f);

        startY += (int)(TCard.getStandardHeight() * 1.4f);
        // Portrait places the tableau below the foundation row, closer when the game was opened
        // from the game selection.
        if (width < height) {
            this.tableauY = fromSelectGame
                    ? (int)(this.stockY + TCard.getStandardHeight() * 1.1f )
                    : (int)(this.stockY + TCard.getStandardHeight() * 1.5 + Score.scale);
        } else {
            // Landscape centres the four tableau rows vertically. Mode 0 shifts the tableau left
            // half a card, centres the stock in the space to its left and puts the foundations to
            // its right. Mode 1 mirrors this.
            this.tableauY = (height - tableauWidth) / 2;
            if (0 == this.layoutMode) {
                tableauX = tableauX - TCard.getStandardWidth() / 2;

                startX = (tableauX - TCard.getStandardWidth()) / 2;
                edgeMargin = (width - tableauX - homeSectionWidth - (TCard.getStandardWidth() * 2) + this.columnGap) / 2 + (tableauX + homeSectionWidth);
            } else {
                tableauX = tableauX + (TCard.getStandardWidth() / 2);

                startX = (width - (tableauX + homeSectionWidth)) / 2 + (tableauX + homeSectionWidth);
                edgeMargin = (tableauX - ((TCard.getStandardWidth() * 2) + this.columnGap)) / 2;
            }

            if (stacked) {
                startY += (int) (TCard.getStandardHeight() * 0.5f);
            }
        }

        if (nearSquareScreen) {
            view.availableWidth();
            view.availableHeight();

            // On a near-square landscape screen, the tableau top aligns with stockY and is shifted
            // further sideways, with the foundation margin recomputed to match.
            if (width > height) {
                tableauY = (int) (this.stockY);

                if (0 == this.layoutMode) {
                    tableauX = (int) (tableauX - TCard.getStandardWidth() * 0.5f);
                    startX = (tableauX - TCard.getStandardWidth()) / 2;
                    edgeMargin = (int)((width - tableauX - homeSectionWidth - (TCard.getStandardWidth() * 2) + this.columnGap) * 0.3f + (tableauX + homeSectionWidth));
                } else {
                    tableauX = (int) (tableauX + TCard.getStandardWidth() * 0.9f);

                    edgeMargin = (tableauX - ((TCard.getStandardWidth() * 2) + this.columnGap)) / 2;
                }
            }
        }
    }
    @Override
    protected boolean isNextInSequence(TCard card, TCard o) {
        // A negative type marks a placeholder, which accepts only the rank stored as its tableNo
        // (1 or 13, set in dealCards).
        if (card.type < 0) {
            return  card.tableNo == o.no;
        }
        else {
            // Piles 0 to 3 build up by suit and piles 4 to 7 build down. A 5 on pile 2 takes the 6
            // of its suit; a 9 on pile 5 takes the 8.
            if (card.getListIndex() < this.reserveCount / 2) {
                return card.no + 1 == o.no && card.type == o.type;
            } else {
                return card.no - 1 == o.no && card.type == o.type;
            }
        }
    }
    @Override
    public void onCardsReleased() {
        // undoBlocked holds the stockMoved value only while the input action runs; both are
        // cleared afterwards so the next action starts unblocked.
        this.undoBlocked =  this.stockMoved;
        this.onInputAction();

        this.undoBlocked = false;

        this.stockMoved = false;
    }
    @Override
    protected boolean canPlaceOn(TCard card, TCard o) {
        // While loadSlot is 3, any placement is accepted; otherwise the target must be a
        // placeholder, so cards only go onto empty piles.
        if (this.loadSlot == 3)
            return true;

        return o.type < 0;
    }
    @Override
    public void onInteractionEnd() {
        this.undoBlocked = this.stockMoved;
        super.onInteractionEnd();

        this.undoBlocked = false;

        this.stockMoved = false;
    }
    @Override
    protected void restoreCardState(TCard card, int type, int idx, boolean visible) {
        int fromType = card.getListType();
        // The card leaves its current list by type: 2 stock, 1 foundation (losing its fixed mark),
        // 0 tableau. Other types are neither removed nor re-added.
        switch(card.getListType()) {
            case 2:
                this.stockPile.remove(card);
                break;
            case 1:
                this.freeCellLists.get(card.getListIndex()).remove(card);
                card.toFixed(false);
                break;
            case 0:
                this.tableauLists.get(card.getListIndex()).remove(card);
                break;

        }

        card.setListTypeIndex(type, idx);

        switch(card.getListType()) {
            case 2:
                this.stockPile.add(card);
                break;
            case 1:
                ArrayList<TCard> list = this.freeCellLists.get(card.getListIndex());
                list.add(card);

                // A foundation holding 14 cards (placeholder plus 13) marks its new top card
                // fixed.
                card.toFixed(
                        list.size() == 14
                );
                break;
            case 0:
                list = this.tableauLists.get(card.getListIndex());
                list.add(card);

                // fromType is captured before the list type changes, so updateNoAutoMove sees
                // where the card came from.
                updateNoAutoMove(fromType, list, card);
                break;
        }

        card.touchable = visible;
        bringCardToFront(card);
    }
    @Override
    protected boolean isBlocked(int size, int lastIdx) {
        // The size includes the placeholder. A column with only its placeholder takes one card (1
        // + 1 - 1 = 1), while a column already holding a card refuses another (2 + 1 - 1 = 2).
        return this.tableauLists.get(lastIdx).size()  + size - 1> 1;
    }
    @Override
    protected void dealCards() {
        ArrayList<TCard> dealCards = new ArrayList<>();
        dealCards.addAll(this.allCards);

        for(int i=0; i<this.columnCount; i++) {
            // One placeholder per column; it stays at index 0 and is recorded in dealtCards, not
            // allCards.
            TCard c = new TCard(0, -2);
            this.dealtCards.add(c);

            this.tableauLists.get(i).add(c);

            c.touchable = true;
            c.setListTypeIndex(0, i);

            c.setPoint(getSlotPoint(i, 0));
        }

        for(int i=0; i<this.reserveCount; i++) {
            TCard c = new TCard(0, -2);
            this.dealtCards.add(c);

            this.freeCellLists.get(i).add(c);
            c.setListTypeIndex(1, i);

            c.touchable = true;
            c.setPoint(getBasePointAt(i));

            // Foundation placeholders 0 to 3 expect rank 1 and 4 to 7 expect rank 13;
            // isNextInSequence reads this through tableNo.
            c.setTableNo(i < reserveCount/2 ? 1: 13);
        }

        int suits[] = new int[] {
                0,
                1,
                2,
                3};
        int cnt = -1;
        int nos[] = new int[] {1, 13};
        // cnt runs 0 to 7: rank 1 of suits 0 to 3 on piles 0 to 3, then rank 13 of suits 0 to 3 on
        // piles 4 to 7.
        for (int n:nos) {
            for (int v : suits) {
                cnt++;
                TCard fixedCard = findCard(dealCards, n, v);
                this.freeCellLists.get(cnt).add(fixedCard);
                fixedCard.setListTypeIndex(1, cnt);
                fixedCard.setPoint(getBasePointAt(cnt));
                fixedCard.touchable = true;
                fixedCard.toOpen(false);
            }
        }

        // One card from the front of the remaining list goes to each of the twenty columns, face
        // up, on top of the placeholder.
        for(int i=0; i<this.columnCount; i++) {
            TCard c = dealCards.remove(0);
            c.toOpen(false);
            c.touchable = true;
            addCardToColumn(c, i, 0, 0.0f);
        }

        this.refillStock(dealCards, false, 0.0f, 3);

        this.animateGatherCards();
    }
    @Override
    protected boolean moveCard(TCard card, int toColumn, boolean determinative) {
        int fromType = card.getListType();
        boolean result = super.moveCard(card, toColumn, determinative);
        // Only a successful move out of the tableau flags stockMoved, since that empties a column
        // which is then refilled from the stock.
        if (result && fromType == 0) {
            this.stockMoved = true;
        }

        return result;
    }
    @Override
    protected boolean findPutColumn(ArrayList<TCard> cards, int margin, boolean sound, boolean determinative) {
        TCard card = cards.get(0);
        // A card lifted from a foundation is first offered to the other foundations, starting with
        // the next index and wrapping. From pile 6 the order is 7, 0, 1 … 5, and the first pile
        // whose top accepts it receives the move.
        if (card.getListType() ==1) {
            int colIdx = card.getListIndex() + 1;
            while (colIdx != card.getListIndex()) {
                if (colIdx >= this.reserveCount)
                    colIdx = 0;

                if (this.isNextInSequence((TCard) StringUtil.listFromEndOffset(this.freeCellLists.get(colIdx), 1), card)) {
                    return this.moveCard(card, colIdx, true);
                }

                colIdx++;
                if (colIdx >= this.reserveCount)
                    colIdx = 0;
            }
        }

        return super.findPutColumn(cards, margin, sound, determinative);
    }
    @Override
    public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
        ArrayList<TCard> result = super.findCardsAt(x, y);
        if (null != result)
            return result;

        return null;
    }
    @Override
    public synchronized TCard findDropTarget(TCard dragTarget, float x, float y) {
        // Foundations are scanned from the highest index down; only the top card counts, and the
        // card being dragged is skipped.
        int colIdx = this.freeCellLists.size();
        while (0 <= --colIdx) {
            ArrayList<TCard> list = this.freeCellLists.get(colIdx);

            TCard last = list.get(list.size() - 1);
            if (last != dragTarget
                && this.isInteractive(last)
                && last.contains(x, y)) {
                return last;
            }
        }

        // Tableau columns that already hold a card are skipped, so the only tableau drop target is
        // the placeholder of an empty column.
        for(ArrayList<TCard> list: this.tableauLists) {
            if (list.size()  > 1)
                continue;

            TCard last = list.get(0);
            if ((last.contains(x, y))) {
                return last;
            }
        }

        return null;
    }
    @Override
    protected synchronized void flipTopOf(int list, boolean hint) {
        // Emptying any list triggers a refill of an empty tableau column instead of turning over a
        // card.
        this.fillEmptyColumn();
    }
    @Override
    public boolean onDrop(ArrayList<TCard> cards, TCard target) {
        if (!isRunning())
            return false;

        // A drop onto a tableau placeholder goes through moveStackTo and plays a sound when it
        // succeeds. A single card dropped on a foundation is moved to that pile's index.
        if (target.getListType() ==0
            && moveStackTo(cards, target, 0.1f)) {
            AppBean.playSoundEffect("se_put_s");
            return true;
        }

        if (cards.size()  == 1) {
            if (target.getListType() ==1) {
                return this.moveCard(cards.get(0), target.getListIndex(), true);
            }
        }

        return false;
    }
    @Override
    public synchronized boolean onSingleTap(TCard c) {
        if (super.onSingleTap(c))
            return true;

        // Taps are consumed while the game is not running.
        if (!isRunning())
            return true;

        int fromListType = c.getListType();
        switch(fromListType) {
            case 0:
                ArrayList<TCard> column = tableauLists.get(c.getListIndex());

                // Only a column's top card reacts: a closed card is opened. An open card is tried
                // with moveCard using -1, and tryPlaceCard runs when that fails. A stock tap deals
                // from the stock.
                if (c == column.get(column.size() - 1)) {
                    if (c.isClose()) {
                        c.toOpen(true);
                    } else if (!moveCard(c, -1, true)) {
                        this.tryPlaceCard(c);
                    }
                }
                break;
            case 2:
                this.dealFromStock();
                break;
        }

        return true;
    }
    @Override
    protected void onPickUp(TCard card) {
        super.onPickUp(card);

        // Clears the fixed mark, so a card lifted off a complete foundation no longer shows the
        // pile as finished.
        card.toFixed(false);
    }
    @Override
    protected void onColumnChanged(int columnIdx) {
        ArrayList<TCard> column = this.freeCellLists.get(columnIdx);
        int idx = column.size();
        TCard card = column.get(idx - 1);
        // Fourteen cards is a placeholder plus thirteen ranks, a finished pile; any other size
        // unfixes a top card that was still marked.
        if (14 == idx) {
            card.toFixed(true);
        }
        else {
            if (card.isFixed())
                card.toFixed(false);
        }
    }
    @Override
    public void restoreState(Bundle bundle) {
        if (bundle == null)
            return;

        // A missing "time" entry reads as -1, and the lists are then left untouched.
        long elapsedTime = bundle.getLong("time", -1);
        if (0 <= elapsedTime) {
            this.elapsedOffset = elapsedTime;

            super.restoreState(bundle);
            //load from saved Bundle object

            this.tableauLists =  (ArrayList<ArrayList<TCard>>) bundle.getSerializable("shuffle");
            this.freeCellLists = (ArrayList<ArrayList<TCard>>)bundle.getSerializable("alignment");

            this.stockPile = (ArrayList<TCard>)bundle.getSerializable("leftover");
            this.wastePile = (ArrayList<TCard>)bundle.getSerializable("leftoverOpen");
            if (CardGame.undoManager != null){
                CardGame.undoManager.restoreState(bundle);
            }

            // Index 0 of each restored tableau, foundation and stock list is treated as a
            // placeholder and goes to dealtCards; every later card goes to allCards, as do all
            // waste cards.
            for(ArrayList<TCard> column: this.tableauLists) {
                int colIdx = 0;

                TCard card = column.get(colIdx);
                this.dealtCards.add(card);

                for(int j=1; j<column.size(); j++) {
                    card = column.get(j);
                    allCards.add(card);
                }
            }

            for(ArrayList<TCard> column: this.freeCellLists) {
                int colIdx = 0;

                TCard card = column.get(colIdx);
                this.dealtCards.add(card);

                for(int j=1; j<column.size(); j++) {
                    card = column.get(j);
                    allCards.add(card);
                }
            }

            TCard c = this.stockPile.get(0);

            this.dealtCards.add(c);
            for(int j=1; j<this.stockPile.size(); j++) {
                c = this.stockPile.get(j);
                allCards.add(c);
            }

            for(int j=0; j<this.wastePile.size(); j++) {
                c = this.wastePile.get(j);
                allCards.add(c);
            }

            // The fixed mark of complete foundations is set again after loading, since it is
            // derived from pile size.
            for(ArrayList<TCard> column: this.freeCellLists) {
                int idx = column.size();
                if (idx == 14) {
                    TCard card = column.get(--idx);
                    card.toFixed(true);
                }
            }
        }
    }
    @Override
    void adjustStartY() {
        // Positions startY one and a quarter card heights below the foundation row.
        this.startY = (int)(this.stockY + TCard.getStandardHeight() * 1.25f);
    }
    @Override
    public void saveState(Bundle bundle) {
        //store into bundle
        if (!isRunning())
            return;

        super.saveState(bundle);

        // The keys match those read in restoreState.
        bundle.putSerializable("shuffle", this.tableauLists);
        bundle.putSerializable("alignment", this.freeCellLists);
        bundle.putSerializable("leftover", this.stockPile);
        bundle.putSerializable("leftoverOpen", this.wastePile);
        bundle.putInt("restLeftover", this.redealCount);

        if (CardGame.undoManager != null){
            CardGame.undoManager.saveState(bundle);
        }
    }
    @Override
    protected void onAutoPlayItem(ArrayList<TCard> cards, ArrayList<TCard> cards2, AutoPlayManager.PlayItem item) {
        super.onAutoPlayItem(cards, cards2, item);

        // After an auto-play step, the fixed mark is recomputed for whichever foundation rows the
        // item left or entered.
        if (item.from.type == 1)
            this.onColumnChanged(item.from.row);

        if (item.to.type == 1)
            this.onColumnChanged(item.to.row);
    }
    @Override
    public float getCardScale() {
        return 0.5f;
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }
    @Override
    protected void animateColumn(int column, boolean visibility) {
    }
    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }
    @Override
    public int getDeckCount() {
        return 2;
    }
    @Override
    protected boolean hasExtraPiles() {
        return false;
    }
    @Override
    protected int getStackLimit() {
        // Matches isBlocked: one card per tableau column.
        return 1;
    }
}
