/*
 * Runs a solitaire game on KlondikeBase with four tableau columns and four reserve piles, from a
 * single deck that has ranks 2 to 6 and the kings removed. Each stock draw deals one card onto
 * each column. Only a column's top card can be played, onto a reserve pile, where findTargetColumn
 * and isNextInSequence decide the pile. When the stock is down to one entry, the next draw gathers
 * every column back into the stock. The list checks (size > 1, remove(1)) leave index 0 of every
 * pile in place, and auto-play records deals and gathers under row codes 99 and 100, which
 * getItemCards replays.
 */
package jp.co.ixvomex.solitaire.games;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

// アマゾン
class Amazon extends KlondikeBase {
    public Amazon(CardGameView view, String id) {
        super(view, id);

        columnCount = 4;
        reserveCount = 4;
        // These loops have empty bodies, so i advances only by the value StringUtil.addListAndSum
        // returns, and that call alone decides how many lists are added.
        for (int i = 0; i < columnCount; i = StringUtil.addListAndSum(tableauLists, i, 1)) {
        }
        for (int i = 0; i < reserveCount; i = StringUtil.addListAndSum(freeCellLists, i, 1)) {
        }
    }

    @Override
    protected boolean canTakeCard(TCard card) {
        // List type 0 is the tableau, so a card there can be taken only when it is the last in its
        // column; cards in any other list type are always takable.
        return card.getListType() != 0 || tableauLists.get(card.getListIndex()).indexOf(card) == tableauLists.get(card.getListIndex()).size() - 1;
    }

    @Override
    public synchronized void layoutBoard(int w, int h) {
        // Landscape reserves two extra card widths and portrait three; for example, an available
        // size of 700 in portrait gives 700 / (4 + 3) = 100 before scaleIfClose.
        int offset = h < w ? 2 : 3;
        int availableSize = Math.min(view.availableWidth(), view.availableHeight());
        this.setStandardWidthFromScreen(scaleIfClose(availableSize / (columnCount + offset), w, h, 1.0f));
        this.setupGame(w, h);
    }

    @Override
    protected int getRemainingStock() {
        return getStockPages();
    }

    @Override
    protected int findTargetColumn(TCard selected, int requestedColumn) {
        int to = -1;
        int freeCellLength = freeCellLists.size();
        if (freeCellLength <= 0) {
            return to;
        }

        // The tableNo of reserve pile 0's index-0 entry is the rank that may start an empty
        // reserve pile.
        int no1 = freeCellLists.get(0).get(0).tableNo;
        if (requestedColumn >= 0) {
            ArrayList<TCard> freeCellList = freeCellLists.get(requestedColumn);
            // A starting card dropped on an empty pile goes to the lowest-index empty pile before
            // it, if there is one, so empty piles fill from the left.
            if (selected.no == no1 && freeCellList.size() == 1) {
                for (int i = 0; i < requestedColumn; i++) {
                    if (freeCellLists.get(i).size() == 1) {
                        return i;
                    }
                }
                return requestedColumn;
            } else {
                // Otherwise the card must continue the top of the requested pile, or the move is
                // refused with -1.
                if (!isNextInSequence((TCard) StringUtil.listFromEndOffset(freeCellList, 1), selected)) {
                    return -1;
                }
                return requestedColumn;
            }
        } else {
            int i;
            // With no requested pile, a starting card takes the first empty pile and any other
            // card takes the first pile whose top it continues.
            if (selected.no == no1) {
                for (i = 0; i < reserveCount; ++i) {
                    if (freeCellLists.get(i).size() == 1) {
                        return i;
                    }
                }

                return to;
            } else {
                for (i = 0; i < reserveCount; ++i) {
                    ArrayList<TCard> freeCellList = freeCellLists.get(i);
                    int size = freeCellList.size();
                    if (size > 1) {
                        TCard c = freeCellList.get(size - 1);
                        if (isNextInSequence(c, selected)) {
                            return i;
                        }
                    }
                }

                return -1;
            }
        }
    }

    @Override
    protected Point getBasePointAt(int index) {
        float x = (float) StringUtil.scaleOffset(TCard.getStandardWidth(), this.cardGap, index, this.edgeMargin);
        float y = (float) this.stockY;
        return new Point(x, y);
    }

    @Override
    public ArrayList<TCard> highlightCard(TCard c, boolean check, boolean drag) {
        // Dragging a tableau card highlights nothing, so tableau cards cannot be dragged; tapping
        // and non-tableau cards use the base behaviour.
        if (drag && c.getListType() == 0) {
            return new ArrayList<>();
        }
        return super.highlightCard(c, check, drag);
    }

    @Override
    protected int getColumnBottomLimit(int columnIndex) {
        // Every column gets the same limit, which stops above the score area at the bottom of the
        // screen.
        return (int) ((float) this.view.availableHeight() - bonusScore - Score.scale - 2.0f);
    }

    @Override
    protected boolean hasAvailableMove() {
        // The checkingHints flag is held only while hints are searched, and the finally block
        // clears it even if the search throws.
        checkingHints = true;
        try {
            for (int i = 0; i < columnCount; i++) {
                int size = tableauLists.get(i).size();
                if (size > 1) {
                    TCard c = tableauLists.get(i).get(size - 1);
                    int column = findTargetColumn(c, -1);
                    if (column >= 0) {
                        addHintCards(c, null);
                    }
                }
            }
            if (hintCards.size() == 0) {
                // When no column card can be played, the stock's top entry is offered as the hint.
                addHintCards(stockPile.get(stockPile.size() - 1), null);
            }
            return hintCards.size() > 0;
        } finally {
            this.checkingHints = false;
        }
    }

    @Override
    protected synchronized boolean performAutoMove() {
        if (this.loadSlot == 3) {
            return false;
        }
        if (stockPile.size() > 1) {
            return false;
        }
        // The game clears only when neither the stock nor any column holds more than its index-0
        // entry.
        for (int i = 0; i < columnCount; i++) {
            if (tableauLists.get(i).size() > 1) {
                return false;
            }
        }

        startClearSequence();
        return true;
    }

    @Override
    protected void setupBoardSize(int w, int h) {
        int screenHeight = view.availableHeight();
        this.cardSize = (int) ((float) TCard.getStandardHeight() * 0.5F);

        this.layoutHorizontal(w);
        tableauX -= TCard.getStandardWidth() * 0.5;

        this.scoreBoard.setPosition(0.0F, (float) screenHeight - Score.scale - bonusScore);
        // Layout mode 1 keeps the stock near the right edge; otherwise it sits at x = 10 and the
        // tableau is pushed one card width further right. In landscape, the stock moves a further
        // 0.3 card width toward the outside edge.
        if (1 == this.layoutMode) {
            this.startX = StringUtil.subtractStandardWidth(w, 10);
            if (w > screenHeight) {
                this.startX = (int) (this.startX - TCard.getStandardWidth() * 0.3f);
            }
        } else {
            startX = 10;
            int _tableauMargin = tableauX;
            tableauX = (int) TCard.getStandardWidth() + startX + _tableauMargin;
            if (w > screenHeight) {
                this.startX += (int) (TCard.getStandardWidth() * 0.3f);
            }
        }

        this.startY = 15;
        this.edgeMargin = tableauX;
        this.stockY = 15;
        tableauY = (int) (15 + 1.1 * TCard.getStandardHeight());
        // startY ends at one fifth of the card height.
        this.startY = (int) ((float) TCard.getStandardHeight() * 0.2F);
    }

    @Override
    protected boolean isNextInSequence(TCard c1, TCard c2) {
        int no1 = c1.no;
        int no2 = c2.no;
        // Because ranks 2 to 6 are gone, an ace (1) is followed by a 7, and otherwise ranks rise
        // by one.
        if (no1 + 1 == no2 || no1 == 1 && no2 == 7) {
            // Ranks 7 to 11 must come from the column whose index equals the reserve pile's index;
            // for example, a 9 from column 0 cannot go on pile 2. A 12 may come from any column.
            if (7 <= no2 && no2 <= 11 && c2.getListIndex() != c1.getListIndex()) {
                return false;
            }
            // Game id "24" ignores suit; every other id requires the same type.
            return this.gameId.equals("24") || c1.type == c2.type;
        } else {
            return false;
        }
    }

    @Override
    protected ArrayList<TCard> getItemCards(AutoPlayManager.PlayItem item, ArrayList<TCard> removed) {
        // Row 99 replays a deal: it takes the last targetCount removed cards, newest first.
        if (item.to.row == 99) {
            ArrayList<TCard> ret = new ArrayList<>();
            int size2 = removed.size();
            for (int i = 0; i < item.targetCount; i++) {
                TCard c = removed.get(size2 - i - 1);
                ret.add(c);
            }
            return ret;
        } else if (item.to.row == 100) {
            ArrayList<TCard> ret = new ArrayList<>();
            for (int i = 0; i < columnCount; i++) {
                int j = 1;
                for (int size = tableauLists.get(i).size(); j < size; j++) {
                    ret.add(0, tableauLists.get(i).remove(1));
                }
            }

            return ret;
        } else {
            return super.getItemCards(item, removed);
        }
    }

    @Override
    protected void dealCards() {
        // Remove ranks 2 to 6 and the kings
        for (int i = allCards.size() - 1; i >= 0; --i) {
            TCard c = allCards.get(i);
            int no = c.no;
            if (2 <= no && no <= 6 || no == 13) {
                unusedCards.add(c);
                allCards.remove(i);
                c.setVisible(false);
            }
        }

        // Create a stock
        refillStock(createBaseCards(), false, 0, 3);
        animateGatherCards();
    }

    @Override
    protected void drawFromStock() {
        for (int i = 0; i < columnCount; i++) {
            TCard c = (TCard) StringUtil.listFromEndOffset(tableauLists.get(i), 1);
            // While any column's top card still has actions pending, the draw is ignored, so deals
            // cannot overlap.
            if (c.hasActions()) {
                return;
            }
        }

        // Gather the tableau cards back into the stock
        if (stockPile.size() <= 1) {
            // Cards above index 0 are collected column by column, top of each column first.
            ArrayList<TCard> moveCards = new ArrayList<>();
            int i = 0;
            for (int end = columnCount; i < end; i++) {
                int for_end = tableauLists.get(i).size();
                int j = 1;
                while (j < for_end) {
                    moveCards.add(tableauLists.get(i).remove(1));
                    j++;
                }
            }
            if (moveCards.size() > 0) {
                if (autoPlayManager.enabled) {
                    autoPlayManager.addItem(0, 0, 0, moveCards.size(), 2, 100, 0);
                }
                refillStock(moveCards, true, 0, -1);
            }
            return;
        }

        AppBean.playSoundEffect("se_stockopen");
        ArrayList<TCard> moveCards = new ArrayList<>();
        ArrayList<Point> movePoints = new ArrayList<>();
        // At most one card per column is dealt; for example, with three dealable cards, columns 0
        // to 2 each get one and column 3 gets none.
        int deals = Math.min(columnCount, stockPile.size() - 1);
        int j;
        for (j = 0; j < columnCount; ++j) {
            if (stockPile.size() <= 1) {
                break;
            }
            TCard c = stockPile.get(stockPile.size() - 1);
            stockPile.remove(c);
            c.setListTypeIndexRev(0, j);
            tableauLists.get(j).add(c);
            c.toOpen(true);
            this.bringCardToFront(c);
            c.touchable = true;
            moveCards.add(c);
            // The slot index is size - 2 because the new card is already added and the column's
            // index-0 entry is not a slot.
            movePoints.add(getSlotPoint(j, tableauLists.get(j).size() - 2));
        }

        if (autoPlayManager.enabled) {
            autoPlayManager.addItem(2, 0, this.stockPile.size(), deals, 0, 99, 0);
        }

        // The column refresh and move completion are registered before the animation starts.
        view.addAfterTask(new Runnable() {
            @Override
            public void run() {
                refreshAllColumns();
                onMoveCompleted();
            }
        });
        view.moveCardsRaw(moveCards, movePoints, 0.17F, 0.0F);
    }

    @Override
    protected void refreshAfterMove() {
        this.refreshAllColumns();
        this.onMoveCompleted();
    }

    @Override
    protected boolean canPlaceOn(TCard c1, TCard c2) {
        // Columns never accept cards by building, so cards only leave the tableau.
        return false;
    }

    @Override
    protected void initTableauBaseCard(TCard fromCard) {
    }

    @Override
    public float getCardScale() {
        return 1.0f;
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    public int getDeckCount() {
        return 1;
    }

    @Override
    protected int getTableauBaseNo() {
        return -1;
    }

    @Override
    protected boolean hasExtraPiles() {
        return false;
    }
}
