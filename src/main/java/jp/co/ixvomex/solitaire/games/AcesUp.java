/*
 * Implements a four-column discard solitaire: each tableau column and the optional extra waste
 * pile begin with a placeholder card of type -2. A column of size 1 is therefore empty, and real
 * cards start at index 1. A tapped top card goes to the foundation when another column's top card
 * has the same suit and a higher rank, and the stock deals one card onto each column. When the
 * game id is "13", a side waste pile holds up to five non-ace cards. The game is cleared once the
 * stock is spent and only aces remain in the columns.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

//エースアップ
class AcesUp extends TableauBase {
    /**
     * Side waste pile, used only when hasWastePile is set; index 0 is its placeholder card.
     */
    ArrayList<TCard> wastePile2 = new ArrayList<TCard>();
    /**
     * Discarded cards, stacked in play order; index 0 is the first discard, not a placeholder.
     */
    ArrayList<TCard> foundationPile = new ArrayList<TCard>();
    /**
     * fanX and fanOffsetY are the x and y origin of the side waste pile, set in setupBoardSize.
     */
    int fanX, fanOffsetY;
    boolean hasWastePile;

    public AcesUp(CardGameView view, String gameType) {
        super(view, gameType);
        columnCount = 4;
        redealCount = 0;
        // Game id "13" selects the variant with the side waste pile.
        hasWastePile = this.gameId.equals("13");
        for (int i = 0; i < columnCount; i++) {
            tableauLists.add(new ArrayList<TCard>());
        }
    }

    /**
     * True only when c is the top real card of its column and some other non-empty column shows a
     * card of the same suit with a higher rank. Aces are ranked 14 here, so an ace can never be
     * discarded. A king under a same-suit ace returns true, because 14 > 13.
     */
    private boolean canMoveToOtherColumn(TCard c) {
        ArrayList<TCard> list = tableauLists.get(c.getListIndex());
        // A size of 1 means only the placeholder is present, so that column has nothing to
        // discard.
        if (list.size() <= 1 || list.get(list.size() - 1) != c)
            return false;

        int col = c.getListIndex();
        for (int i = 0; i < columnCount; i++) {
            int size = tableauLists.get(i).size();
            if (size > 1 && i != col) {
                TCard last = tableauLists.get(i).get(size - 1);
                //エースは14として比較
                int n1 = last.no;
                if (n1 == 1) n1 = 14;
                int n2 = c.no;
                if (n2 == 1) n2 = 14;
                if (last.type == c.type && n1 > n2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves a tableau card onto the foundation, records the move for auto play, and animates it.
     * The column is re-laid and onMoveCompleted runs from a task queued before the move starts.
     */
    private void moveToFoundation(final TCard card) {
        final int listIndex = card.getListIndex();
        // The source index is only needed by the auto-play record, so it is computed only when
        // that recording is on.
        final int srcIndex = autoPlayManager.enabled ? tableauLists.get(listIndex).indexOf(card) : 0;

        tableauLists.get(card.getListIndex()).remove(card);
        // List type 1 is the foundation. getTargetPoint and restoreCardState map that type back to
        // foundationPile.
        card.setListTypeIndex(1, 0);
        final int tarIndex = foundationPile.size();
        foundationPile.add(card);

        final ArrayList<TCard> list = new ArrayList<TCard>();
        final ArrayList<Point> listToPoint = new ArrayList<Point>();
        list.add(card);
        listToPoint.add(getBasePointAt(foundationPile.size()));

        if (autoPlayManager.enabled) {
            autoPlayManager.addItem(0, listIndex, srcIndex, 1, 1, 0, tarIndex);
        }

        view.addAfterTask(new Runnable() {
            @Override
            public void run() {
                animateColumn(listIndex, true);
                onMoveCompleted();
            }
        });
        if (GameOptions.getInstance().showWinStatus) {
            view.addAfterTask(new Runnable() {
                @Override
                public void run() {
                    playCardEffect(card, false);
                }
            });
        }
        view.moveCardsRaw(list, listToPoint, 0.1F, 0.0F);
    }

    @Override
    protected Point getTargetPoint(TCard card, int listType, int listIndex, int index) {
        // Type 1 (foundation) uses getBasePointAt and type 4 (side waste) uses getWastePoint; all
        // other pile types use the base layout.
        return listType != 1 ? listType != 4 ? super.getTargetPoint(card, listType, listIndex, index) : getWastePoint(index) : getBasePointAt(index);
    }

    @Override
    public synchronized void layoutBoard(int width, int height) {
        // Card width is the smaller screen dimension divided by columns plus 2 in landscape or 3
        // in portrait. For example, 800 divided by 7 gives about 114 in portrait.
        int extra = width > height ? 2 : 3;
        setStandardWidthFromScreen(scaleIfClose(Math.min(view.availableWidth(), view.availableHeight()) / (columnCount + extra), width, height, 1.0F));
        setupGame(width, height);
    }

    @Override
    protected Point getBasePointAt(int n) {
        // Each foundation card sits 2 pixels below the one before it, giving a thin stack at x =
        // edgeMargin.
        return new Point(edgeMargin, stockY + n * 2);
    }

    @Override
    protected int getRemainingStock() {
        //ストックの残りページ
        return getStockPages();
    }

    @Override
    protected void refreshBoard() {
        // Reloads every card, then places each pile at its layout positions so the board matches
        // the stored lists after a resize or restore.
        for (TCard c : allCards)
            c.load();
        for (TCard c : dealtCards)
            c.load();
        int index = -1;
        for (TCard c : foundationPile) {
            ++index;
            c.setPoint(getBasePointAt(index));
        }
        index = -1;
        for (ArrayList<TCard> list : tableauLists) {
            ++index;
            // Starting at -2 makes both the placeholder and the first real card use slot 0. The
            // second real card then uses slot 1, which matches the size - 2 slot used in
            // drawFromStock.
            int n = -2;
            for (TCard c : list) {
                ++n;
                c.setPoint(this.getSlotPoint(index, n < 0 ? 0 : n));
            }
        }
        for (TCard c : stockPile) {
            c.setPoint(getStartPoint());
        }
        index = -1;
        for (TCard c : wastePile2) {
            ++index;
            c.setPoint(getWastePoint(index));
        }
        for (int i = 0; i < tableauLists.size(); i++) {
            this.animateColumn(i, false);
        }
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    protected int getColumnBottomLimit(int col) {
        // The usable column height is the view height minus CardGame.bonusScore and 2 more pixels.
        return view.availableHeight() - CardGame.bonusScore - 2;
    }

    /**
     * Returns false if any move exists. While checkingHints is set, it first collects hint cards:
     * discardable tops, cards that can fill an empty column, the waste pile, and finally the
     * stock.
     */
    @Override
    protected boolean hasNoMoves() {
        int EmptyCount = 0;
        int maxCardCount = 0;
        for (int i = 0; i < columnCount; i++) {
            int n = tableauLists.get(i).size();
            // Every column has its placeholder, so n is at least 1 and index n - 1 is valid.
            TCard last = tableauLists.get(i).get(n - 1);
            if (last.no > 0 && canMoveToOtherColumn(last)) {
                if (!checkingHints)
                    return false;
                addHintCards(last, null);
            }
            if (n == 1) EmptyCount++;
            // n > 2 means at least two real cards, so moving one into an empty column still leaves
            // a card behind.
            if (n > 2) maxCardCount++;
        }
        if (EmptyCount > 0 && maxCardCount > 0) {
            if (!checkingHints)
                return false;
            for (int i = 0; i < columnCount; i++) {
                if (tableauLists.get(i).size() == 1) {
                    addHintCards(tableauLists.get(i).get(0), null);
                }
            }
        }
        boolean flag1 = false;
        // A size of 5 or less means at most four real cards, so onDrop's limit of size < 6 still
        // accepts one more non-ace.
        if (hasWastePile && wastePile2.size() <= 5) {
            for (int i = 0; i < columnCount; i++) {
                int no = tableauLists.get(i).get(tableauLists.get(i).size() - 1).no;
                if (no > 0 && no != 1) {
                    if (!checkingHints)
                        return false;
                    if (hintCards.size() == 0) {
                        addHintCards(wastePile2.get(wastePile2.size() - 1), null);
                        flag1 = true;
                    }
                }
            }
        }
        // A stock size above 1 means real cards remain behind its placeholder, so dealing is
        // always still possible.
        if (stockPile.size() > 1) {
            if (hintCards.size() == 0 || flag1) {
                addHintCards(stockPile.get(stockPile.size() - 1), null);
            }
            return false;
        }
        return true;
    }

    /**
     * Counts real tableau cards by subtracting each column's placeholder. With countAces true,
     * aces are also subtracted, so a result of 0 means only aces are left.
     */
    private int countRemainingCards(boolean countAces) {
        int count = 0;
        for (int i = 0; i < columnCount; i++) {
            count += tableauLists.get(i).size() - 1;
            for (TCard c : tableauLists.get(i)) {
                if (countAces && c.no == 1) count--;
            }
        }
        return count;
    }

    @Override
    protected synchronized boolean performAutoMove() {
        //自動完成
        if (loadSlot == 3) return false;
        // The game only finishes once the stock is down to its placeholder.
        if (stockPile.size() > 1) return false;
        if (countRemainingCards(true) != 0) {
            handleNoMoves();
            return false;
        } else if (countRemainingCards(false) == 0) {
            return false;
        } else {

            // The clear bonus is 1000 plus one point per second under 300. For example, finishing
            // after 120 seconds adds 180.
            addScore(1000);
            long l = getElapsedTime() / 1000L;
            if (l < 300L) {
                addScore((int) ((300L - l) * 1.0F));
            }

            startClearSequence();
            return true;
        }
    }

    @Override
    protected void setupBoardSize(int width, int height) {
        // cardGap is not set here, so getWastePoint falls back on the base value.
        cardSize = (int) (TCard.getStandardHeight() * 0.5);
        layoutHorizontal(width);
        tableauX -= TCard.getStandardWidth() * 0.5f;
        scoreBoard.setPosition(0.0F, 0.0F);

        // Layout mode 1 puts the stock at the right edge. Otherwise the stock is at the left, and
        // the tableau is pushed right by one card width.
        if (1 == layoutMode) {
            startX = width - TCard.getStandardWidth() - 10;
            if (width > height) {
                startX -= TCard.getStandardWidth() * 0.3f;
            }
        } else {
            startX = 10;
            tableauX = TCard.getStandardWidth() + startX + tableauX;
            if (width > height) {
                startX += TCard.getStandardWidth() * 0.3f;
            }
        }
        startY = (int) (Score.scale + 6.0F);
        tableauY = startY;
        fanX = startX;
        // The side waste fan starts 1.2 card heights below the top row, and the foundation
        // (stockY) starts 1.6 card heights below the fan.
        fanOffsetY = (int) (TCard.getStandardHeight() * 1.2 + tableauY);
        edgeMargin = fanX;
        stockY = (int) (TCard.getStandardHeight() * 1.6 + fanOffsetY);
    }

    @Override
    protected boolean canPlaceOn(TCard dragCard, TCard tarCard) {
        // loadSlot 3 bypasses the check. Otherwise a card may land only on a placeholder, which
        // means only into an empty column.
        if (loadSlot == 3) return true;
        return tarCard.type == -2;
    }

    @Override
    protected boolean isTableauEnabled() {
        return false;
    }

    @Override
    protected ArrayList<TCard> getItemCards(AutoPlayManager.PlayItem item, ArrayList<TCard> list) {
        // Row 99 marks a stock deal recorded by drawFromStock. It replays the last targetCount
        // cards of the list, starting from the top card.
        if (item.to.row == 99) {
            ArrayList<TCard> ret = new ArrayList<TCard>();
            int n = list.size();
            for (int i = 0; i < item.targetCount; i++) {
                ret.add(list.get(n - i - 1));
            }
            return ret;
        } else {
            return super.getItemCards(item, list);
        }

    }

    @Override
    protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
        // Adds the side waste pile under key 4, when present, and the foundation under key 1,
        // matching the list types used by getTargetPoint and restoreCardState.
        SparseArray<ArrayList<ArrayList<TCard>>> array = super.getPileMap();
        if (hasWastePile) {
            ArrayList<ArrayList<TCard>> wasteLists = new ArrayList<ArrayList<TCard>>();
            wasteLists.add(wastePile2);
            array.put(4, wasteLists);
        }
        ArrayList<ArrayList<TCard>> baseLists = new ArrayList<ArrayList<TCard>>();
        baseLists.add(foundationPile);
        array.put(1, baseLists);
        return array;
    }

    @Override
    protected void restoreCardState(TCard card, int listType, int listIndex, boolean touchable) {
        // Removes the card from the pile named by its current list type before moving it to the
        // new type, so it is never held in two lists.
        switch (card.getListType()) {
            case 3:
                wastePile.remove(card);
                break;
            case 2:
                stockPile.remove(card);
                break;
            case 4:
                wastePile2.remove(card);
                break;
            case 1:
                foundationPile.remove(card);
                break;
            case 0:
                tableauLists.get(card.getListIndex()).remove(card);
                break;
        }

        card.setListTypeIndex(listType, listIndex);

        switch (card.getListType()) {
            case 3:
                // Pads wastePile with filler cards of type -1 so the insert at listIndex stays
                // within bounds.
                while (listIndex > wastePile.size())
                    wastePile.add(new TCard(0, -1));
                wastePile.add(listIndex, card);
                break;
            case 2:
                stockPile.add(card);
                break;
            case 4:
                wastePile2.add(card);
                break;
            case 1:
                foundationPile.add(card);
                break;
            case 0:
                tableauLists.get(card.getListIndex()).add(card);
                break;
        }
        card.touchable = touchable;
        bringCardToFront(card);
    }

    @Override
    protected void dealCards() {
        //ゲーム開始時の配札
        ArrayList<TCard> list = new ArrayList<TCard>();
        list.addAll(allCards);

        for (int i = 0; i < columnCount; i++) {
            // Gives each column a touchable placeholder as its drop target and empty marker before
            // any real card is dealt.
            TCard c = new TCard(0, -2);
            dealtCards.add(c);
            tableauLists.get(i).add(c);
            c.touchable = true;
            c.setListTypeIndex(0, i);
            c.setPoint(getSlotPoint(i, 0));
        }
        if (hasWastePile) {
            TCard c = new TCard(0, -2);
            dealtCards.add(c);
            wastePile2.add(c);
            c.touchable = true;
            c.setListType(4);
            c.setPoint(getWastePoint(0));
        }
        // Every card is sent to the stock. Columns receive cards only when the player taps the
        // stock.
        refillStock(list, false, 0.0F, 3);

        animateGatherCards();
    }

    @Override
    protected void drawFromStock() {
        //もう一度配る
        ArrayList<TCard> list = new ArrayList<TCard>();
        ArrayList<Point> listToPoint = new ArrayList<Point>();
        // num excludes the stock's placeholder. A stock of size 3 gives min(4, 2) = 2, so only
        // columns 0 and 1 receive a card.
        final int num = Math.min(columnCount, stockPile.size() - 1);
        for (int i = 0; i < columnCount; i++) {
            int size = stockPile.size();
            if (size <= 1) break;
            TCard c = stockPile.get(size - 1);
            stockPile.remove(c);
            // The reverse index setter is used because the card comes off the top of the stock.
            c.setListTypeIndexRev(0, i);
            tableauLists.get(i).add(c);
            c.toOpen(false);
            bringCardToFront(c);
            c.touchable = true;
            list.add(c);
            // The card's slot is its new column size minus 2, because the placeholder and the
            // first real card share slot 0.
            listToPoint.add(getSlotPoint(i, tableauLists.get(i).size() - 2));
        }
        if (list.size() <= 0)
            return;

        if (autoPlayManager.enabled) {
            // Target row 99 is the marker that getItemCards uses to replay this deal.
            autoPlayManager.addItem(2, 0, stockPile.size(), num, 0, 99, 0);
        }

        view.addAfterTask(new Runnable() {
            @Override
            public void run() {
                refreshAllColumns();
                onMoveCompleted();
            }
        });
        view.moveCardsRaw(list, listToPoint, 0.17F, 0.0F);
    }

    @Override
    protected void addScore(int score) {
        // The previous score is pushed onto the undo stack as a type 7 item before the change, so
        // an undo can restore it.
        int oldScore = this.score;
        if (CardGame.undoManager != null) {
            CardGame.CardUndoItemScore item = new CardGame.CardUndoItemScore();
            item.moveType = 7;
            item.score = oldScore;
            CardGame.undoManager.append(item);
        }
        this.score += score;
        updateClock();
    }

    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> dragCards, TCard card) {
        if (!isRunning()) return false;
        boolean flag = false;
        // A drop onto the side waste pile needs a non-ace card and a pile with fewer than five
        // real cards. Any other drop onto a column goes through moveStackTo.
        if (card.getListType() == 4 && hasWastePile) {
            TCard srcCard = dragCards.get(0);

            if (hasWastePile && wastePile2.size() < 6 && srcCard.no != 1) {
                flag = true;
                final int listIndex = srcCard.getListIndex();
                final int srcIndex = autoPlayManager.enabled ? tableauLists.get(listIndex).indexOf(srcCard) : 0;

                tableauLists.get(srcCard.getListIndex()).remove(srcCard);
                // List type 4 is the side waste pile. The card is placed at waste index
                // wastePile2.size() - 1 after the add.
                srcCard.setListTypeIndex(4, 0);
                wastePile2.add(srcCard);

                ArrayList<TCard> list = new ArrayList<TCard>();
                ArrayList<Point> listToPoint = new ArrayList<Point>();
                list.add(srcCard);
                listToPoint.add(getWastePoint(wastePile2.size() - 1));

                if (autoPlayManager.enabled) {
                    autoPlayManager.addItem(0, listIndex, srcIndex,
                            1, 4, 0, wastePile2.size() - 1);
                }

                view.addAfterTask(new Runnable() {
                    @Override
                    public void run() {
                        animateColumn(listIndex, true);
                        onMoveCompleted();
                    }
                });
                view.moveCardsAlong(list, listToPoint, 0.1F, 0.0F);

            }
            if (flag) {
                AppBean.playSoundEffect("se_put_s");
                return true;
            }
        } else if (card.getListType() == 0 && moveStackTo(dragCards, card, 0.1F)) {
            AppBean.playSoundEffect("se_put_s");
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        // The base class handles the tap first. Returning true while the game is stopped still
        // consumes the tap.
        if (super.onSingleTap(card)) return true;
        if (!isRunning())
            return true;

        switch (card.getListType()) {
            case 0:
                // A discard scores 100 points and sends the card to the foundation. Otherwise
                // tryPlaceCard looks for another legal spot.
                if (canMoveToOtherColumn(card)) {
                    AppBean.playSoundEffect("se_put_l");
                    addScore(100);
                    moveToFoundation(card);
                } else {
                    tryPlaceCard(card);
                }
                break;
            case 2:
                // The stock sound plays only when real cards remain, but drawFromStock is called
                // either way and returns without dealing from an empty stock.
                if (stockPile.size() > 1)
                    AppBean.playSoundEffect("se_stockopen");
                drawFromStock();
                break;
        }

        return true;
    }

    @Override
    public synchronized TCard findDropTarget(TCard card, float x, float y) {
        TCard c = super.findDropTarget(card, x, y);
        if (c != null) return c;
        // If no base target is found, a drop anywhere within the waste placeholder's horizontal
        // span targets the side waste pile.
        if (wastePile2.size() > 0 && wastePile2.get(0).containsX(x)) {
            return wastePile2.get(0);
        }
        return null;
    }

    @Override
    public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
        ArrayList<TCard> list = super.findCardsAt(x, y);
        // Only tableau cards (list type 0) can be picked up. A press on any other pile gives
        // nothing to drag.
        if (list != null && list.get(0).getListType() == 0)
            return list;
        return null;
    }

    @Override
    public synchronized void releaseView() {
        if (wastePile2 != null)
            wastePile2.clear();
        if (foundationPile != null)
            foundationPile.clear();
        super.releaseView();
    }

    @Override
    protected void refreshAfterMove() {
        refreshAllColumns();
        onMoveCompleted();
    }

    @Override
    protected synchronized void flipTopOf(int col, boolean save) {
        animateColumn(col, true);
    }

    protected Point getWastePoint(int n) {
        // Index 0 is the waste placeholder and index 1 is the first real card, so both share the
        // top position. At index 3 the card sits one cardGap below the top.
        if (n > 0) n -= 1;
        return new Point(fanX, n * cardGap / 2 + fanOffsetY);
    }

    @Override
    public void saveState(Bundle data) {
        // Nothing is saved while the game is stopped. The piles are stored under fixed keys that
        // restoreState reads back.
        if (!isRunning())
            return;

        super.saveState(data);
        data.putLong("score", score);
        data.putSerializable("shuffle", tableauLists);
        data.putSerializable("alignment", foundationPile);
        data.putSerializable("leftover", stockPile);
        data.putSerializable("waste", wastePile2);

        if (CardGame.undoManager != null) {
            CardGame.undoManager.saveState(data);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void restoreState(Bundle data) {
        if (data == null)
            return;

        long elapsed = data.getLong("time", -1L);
        // Without a saved time the bundle holds no game, so the restore stops before any state is
        // touched.
        if (elapsed < 0L) return;
        this.elapsedOffset = elapsed;
        super.restoreState(data);
        this.score = (int) data.getLong("score", 0L);
        tableauLists = (ArrayList<ArrayList<TCard>>) data.getSerializable("shuffle");
        foundationPile = (ArrayList<TCard>) data.getSerializable("alignment");
        stockPile = (ArrayList<TCard>) data.getSerializable("leftover");
        wastePile2 = (ArrayList<TCard>) data.getSerializable("waste");
        if (CardGame.undoManager != null)
            CardGame.undoManager.restoreState(data);
        // Rebuilds the card registries: index 0 of each column, the stock and the waste pile goes
        // to dealtCards as a placeholder, and every other card goes to allCards. The foundation
        // has no placeholder, so all of its cards go to allCards.
        for (ArrayList<TCard> list : tableauLists) {
            TCard first = list.get(0);
            dealtCards.add(first);
            for (int i = 1; i < list.size(); i++) {
                TCard c = list.get(i);
                allCards.add(c);
            }
        }
        if (foundationPile.size() > 0) {
            for (int i = 0; i < foundationPile.size(); i++) {
                TCard c = foundationPile.get(i);
                allCards.add(c);
            }
        }
        if (stockPile.size() > 0) {
            TCard first = stockPile.get(0);
            dealtCards.add(first);
            for (int i = 1; i < stockPile.size(); i++) {
                TCard c = stockPile.get(i);
                allCards.add(c);
            }
        }
        if (wastePile2.size() > 0) {
            TCard first = wastePile2.get(0);
            dealtCards.add(first);
            for (int i = 1; i < wastePile2.size(); i++) {
                TCard c = wastePile2.get(i);
                allCards.add(c);
            }
        }
    }

    @Override
    protected int[] getSourceSlotsAlt(TCard card) {
        // Returns null because this game supplies no alternate source slots.
        return null;
    }

}
