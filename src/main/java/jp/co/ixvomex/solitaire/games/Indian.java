/*
 * Runs a family of Klondike-style solitaire variants, picking columns, free cells, deck count,
 * build rules, layout, dealing and scoring checks from the game id (35, 36, 39, 45, 72, 99 and a
 * default). Games 72 and 99 also keep a separate stock card in list type 8; tapping it uses up one
 * redeal, gathers every tableau card above the column bases, shuffles them and deals them back to
 * a per-column limit with animation. The stock card's position is saved in stockX and stockY3,
 * which setupBoardSize sets and adjustStartY shifts, and onBoardRefreshed moves the card there.
 * hasNoMoves and performAutoMove share redealCount and stockCard to tell a stalled board from one
 * that can be finished automatically.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.Random;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.MyUndoManager;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class Indian extends KlondikeBase {
    /**
     * The extra stock card used only by games 72 and 99; null for the other ids and after
     * releaseView.
     */
    TCard stockCard;
    /**
     * Saved x and y of the stock card, copied from startX and startY in setupBoardSize and applied
     * in onBoardRefreshed.
     */
    int stockX;
    int stockY3;

    public Indian(CardGameView view, String gid) {
        super(view, gid);
        // Only games 35 and 36 draw from the stock automatically.
        if (this.gameId.equals("35") || this.gameId.equals("36")) {
            this.autoStock = true;
        }
        this.stacked = GameOptions.getInstance().easyStockOpen;
        // Ids 39, 45 and 72 get 18 columns and 4 free cells, id 99 gets 12 and 4, id 36 gets 12
        // and 8, and every other id gets 10 and 8.
        if (!this.gameId.equals("39") && !this.gameId.equals("45") && !this.gameId.equals("72")) {
            if (this.gameId.equals("99")) {
                this.columnCount = 12;
                this.reserveCount = 4;
            } else {
                if (this.gameId.equals("35")) {
                    this.columnCount = 10;
                } else if (this.gameId.equals("36")) {
                    this.columnCount = 12;
                } else {
                    this.columnCount = 10;
                }
                this.reserveCount = 8;
            }
        } else {
            this.columnCount = 18;
            this.reserveCount = 4;
        }
        // each step appends an empty list for one column or free cell
        for (int i = 0; i < this.columnCount; i = StringUtil.addListAndSum(this.tableauLists, i, 1)) {
        }
        for (int i2 = 0; i2 < this.reserveCount; i2 = StringUtil.addListAndSum(this.freeCellLists, i2, 1)) {
        }
    }

    /**
     * Only games 72 and 99 have a stock card, so only they create one here.
     */
    private void addStockIfNeeded() {
        if (this.gameId.equals("72") || this.gameId.equals("99")) {
            addStockCard();
        }
    }

    /**
     * Removes any earlier stock card from dealtCards first, so repeated calls from dealCards,
     * resetGame and onStateRestored never leave two stock cards drawn.
     */
    private void addStockCard() {
        TCard card = this.stockCard;
        if (card != null) {
            this.dealtCards.remove(card);
        }
        TCard stock = new TCard(0, -4);
        stock.setListTypeIndex(8, 0);
        this.dealtCards.add(stock);
        stock.setPoint(this.startX, this.startY);
        this.stockCard = stock;
        updateStockRedeal();
    }

    /**
     * Marks the stock card with toRedealNG only when no redeals remain; a positive count leaves
     * the new card as created.
     */
    private void updateStockRedeal() {
        if (this.redealCount == 0) {
            this.stockCard.toRedealNG(true);
        }
    }

    @Override
    protected void initReserveBaseCard(TCard card) {
        if (this.gameId.equals("99")) {
            card.setTableNo(13);
        } else {
            card.setTableNo(1);
        }
    }

    @Override
    protected Point getAutoPlayPoint(AutoPlayManager.PlayItem item, int i, Point p, TCard card) {
        // Tableau moves queued by redistributeCards carry animeTogether 2, so their target is the
        // slot point of the card's current column rather than the usual target point.
        if (item.to.type == 0 && item.animeTogether == 2) {
            return getSlotPoint(card.getListIndex(), i);
        }
        return getTargetPoint(card, item.to.type, item.to.row, i);
    }

    @Override
    public synchronized void layoutBoard(int vw, int vh) {
        this.dualRow = false;
        int extraColumns = 1;
        if (vw < vh) {
            this.dualRow = true;
        } else if (this.columnCount >= 18) {
            this.dualRow = true;
        }
        int spacing = this.view.availableWidth() / (this.columnCount + 1);
        if (this.dualRow) {
            int showCount = 2;
            if (this.columnCount == 10) {
                showCount = 4;
            }
            if (this.columnCount == 18) {
                int showCount2 = 4;
                if (vw <= vh) {
                    showCount2 = 1;
                }
                if (vw > vh) {
                    Objects.requireNonNull(GameOptions.getInstance());
                }
                showCount = showCount2;
            }
            spacing = this.view.availableWidth() / ((this.columnCount / 2) + showCount);
            if (this.gameId.equals("36") && this.dualRow && isNearSquareScreen(this.view.availableWidth(), this.view.availableHeight())) {
                spacing = (int) (spacing * 0.8f);
            }
        }
        int columns = this.columnCount;
        // Landscape boards with fewer than 18 columns keep a single row, so the dual-row spacing
        // above is replaced.
        if (columns < 18 && vw > vh) {
            if (columns <= 10) {
                extraColumns = 2;
            }
            int showCount3 = this.gameId.equals("35") ? extraColumns + 2 : extraColumns;
            spacing = this.view.availableWidth() / (this.columnCount + showCount3);
        }
        setStandardWidthFromScreen(scaleIfClose(spacing, vw, vh, 1.0f));
        setupGame(vw, vh);
    }

    @Override
    protected void initTableauBaseCard(TCard card) {
        if (this.gameId.equals("39")) {
            card.setTableNo(13);
        }
    }

    @Override
    public float getCardScale() {
        if (this.gameId.equals("72")) {
            return 0.73f;
        }
        if (this.gameId.equals("39")) {
            return 0.73f;
        }
        if (this.gameId.equals("35")) {
            return 0.6f;
        }
        if (this.gameId.equals("45")) {
            return 0.7f;
        }
        if (this.gameId.equals("99")) {
            return 0.51f;
        }
        return 0.48f;
    }

    /**
     * Collects every tableau card except index 0 of each column, removes them and shuffles them
     * three times with a time-seeded Random. It then refills the columns in order until each holds
     * maxCards entries, so each column gets maxCards - 1 cards. For example, with maxCards 4 and
     * 20 cards, columns 0 to 5 get 3 cards each and column 6 gets 2.
     */
    protected synchronized void redistributeCards(int maxCards) {
        ArrayList<TCard> cards = new ArrayList<>();
        Iterator<ArrayList<TCard>> it = this.tableauLists.iterator();
        while (it.hasNext()) {
            ArrayList<TCard> c = it.next();
            int j = c.size();
            for (int k = 1; k < j; k++) {
                cards.add(c.get(k));
            }
        }
        // When autoplay is on, value2 and value3 keep each card's original column and position so
        // the queued animation can start from there.
        if (this.autoPlayManager.enabled) {
            for (TCard c2 : cards) {
                c2.value2 = c2.getListIndex();
                c2.value3 = this.tableauLists.get(c2.getListIndex()).indexOf(c2);
            }
        }
        for (TCard c3 : cards) {
            this.tableauLists.get(c3.getListIndex()).remove(c3);
        }
        Random rnd = new Random(System.currentTimeMillis());
        ArrayList<TCard> cards2 = shuffleCards(rnd, cards);
        ArrayList<TCard> cards3 = shuffleCards(rnd, cards2);
        ArrayList<TCard> cards4 = shuffleCards(rnd, cards3);
        int i = cards4.size();
        ArrayList<Point> pts = new ArrayList<>();
        int cardIndex = -1;
        int row = -1;
        Iterator<ArrayList<TCard>> it2 = this.tableauLists.iterator();
        while (it2.hasNext()) {
            ArrayList<TCard> c4 = it2.next();
            row++;
            int col = c4.size();
            // col counts the base card, so the slot point uses col - 1 as the row among the dealt
            // cards.
            while (col < maxCards) {
                cardIndex++;
                if (i <= cardIndex) {
                    break;
                }
                TCard card = cards4.get(cardIndex);
                if (this.autoPlayManager.enabled) {
                    this.autoPlayManager.addAnimeItem(0, card.value2, card.value3, 1, 0, row, col - 1, 2);
                }
                c4.add(card);
                card.setListTypeIndex(0, row);
                pts.add(getSlotPoint(row, col - 1));
                bringCardToFront(card);
                col++;
            }
        }
        // The all-zero item with animeTogether 2 is queued after every card's move to close the
        // redistribution sequence.
        if (this.autoPlayManager.enabled) {
            this.autoPlayManager.addAnimeItem(0, 0, 0, 0, 0, 0, 0, 2);
        }
        // If some cards found no slot, it returns before the after-task and the move animation are
        // scheduled.
        if (cards4.size() > pts.size()) {
            return;
        }
        // Queued before moveCardsRaw. It re-lays every column, clears the undo history so moves
        // made before the shuffle cannot be undone across it, and runs onMoveCompleted.
        this.view.addAfterTask(new Runnable() {
            @Override
            public void run() {
                synchronized (Indian.this) {
                    for (int i2 = 0; i2 < Indian.this.tableauLists.size(); i2++) {
                        Indian.this.animateColumn(i2, false);
                    }
                    MyUndoManager<CardGame.CardUndoItem> manager = CardGame.undoManager;
                    if (manager != null) {
                        manager.clear();
                    }
                    Indian.this.onMoveCompleted();
                }
            }
        });
        this.view.moveCardsRaw(cards4, pts, 0.17f, 0.0f);
    }

    @Override
    protected void runNow(final Runnable task) {
        synchronized (this) {
            AppBean.playSoundEffect("se_stockopen");
            showTapHighlight(this.stockCard, task);
        }
    }

    @Override
    protected void resetGame() {
        super.resetGame();
        if (this.gameId.equals("35") || this.gameId.equals("36")) {
            this.redealCount = 0;
        } else if (this.gameId.equals("72")) {
            this.redealCount = 2;
            if (this.stockCard != null) {
                addStockCard();
            }
        } else if (this.gameId.equals("99")) {
            this.redealCount = 1;
            if (this.stockCard != null) {
                addStockCard();
            }
        }
    }

    @Override
    protected Point getBasePointAt(int column) {
        Point point = new Point();
        if (this.gameId.equals("35") || this.gameId.equals("36")) {
            if (this.view.availableWidth() < this.view.availableHeight()) {
                point.x = StringUtil.moduloMultiplyAdd(column, 4, TCard.getStandardWidth() + 3, this.edgeMargin);
                point.y = StringUtil.scaledHeightOffset(1, column / 4, this.stockY);
            } else {
                point.x = StringUtil.scaledWidthOffset(3, column, this.edgeMargin);
                point.y = this.stockY;
            }
        } else if (this.view.availableWidth() >= this.view.availableHeight() && (!this.nearSquareScreen || !(this.tableauY - this.stockY > TCard.getStandardWidth() * 2.1f))) {
            point.x = StringUtil.scaledWidthOffset(3, column, this.edgeMargin);
            point.y = this.stockY;
        } else {
            point.x = StringUtil.moduloMultiplyAdd(column, 4, TCard.getStandardWidth() + 3, this.edgeMargin);
            point.y = StringUtil.scaledHeightOffset(1, column / 4, this.stockY);
        }
        return point;
    }

    @Override
    protected int getCardSpacing(int vw, int vh) {
        int w = getColumnBottomLimit(vw) - this.tableauY;
        if (this.gameId.equals("72")) {
            if (this.fromSelectGame) {
                return (int) (w * 0.25d);
            }
            return w / 2;
        } else if (this.gameId.equals("39")) {
            if (this.fromSelectGame) {
                return (int) (w * 0.25d);
            }
            return w / 2;
        } else if (this.gameId.equals("35")) {
            if (this.fromSelectGame) {
                return (int) (w * 0.28d);
            }
            return w / 2;
        } else if (this.gameId.equals("45")) {
            if (this.fromSelectGame) {
                return (int) (w * 0.28d);
            }
            return w / 2;
        } else {
            return super.getCardSpacing(vw, vh);
        }
    }

    @Override
    protected boolean hasNoMoves() {
        for (int i = 0; i < this.columnCount; i++) {
            int size = this.tableauLists.get(i).size();
            TCard c0 = this.tableauLists.get(i).get(size - 1);
            // size > 1 keeps the base card from being tried; a successful tryAutoMove both makes
            // the move and reports that moves remain.
            if (size > 1 && hasTarget(c0)) {
                if (!this.checkingHints) {
                    if (tryAutoMove(c0, -1)) {
                        return false;
                    }
                } else {
                    addHintCards(c0, null);
                }
            }
        }
        int size2 = this.wastePile.size();
        if (size2 > 0) {
            TCard c02 = this.wastePile.get(size2 - 1);
            if (hasTarget(c02)) {
                if (!this.checkingHints) {
                    // Unlike the tableau case, the waste card counts as a move even if tryAutoMove
                    // fails.
                    tryAutoMove(c02, -1);
                    return false;
                }
                addHintCards(c02, null);
            }
        }
        // In hint mode, empty columns are hinted only when the first column's base has table
        // number 0 and a type other than -1.
        if (this.checkingHints && this.tableauLists.get(0).get(0).tableNo == 0 && this.tableauLists.get(0).get(0).type != -1) {
            for (int i2 = 0; i2 < this.columnCount; i2++) {
                if (this.tableauLists.get(i2).size() <= 1) {
                    addHintCards(this.tableauLists.get(i2).get(0), null);
                }
            }
        }
        for (int i3 = 0; i3 < this.columnCount; i3++) {
            int size3 = this.tableauLists.get(i3).size();
            TCard c03 = this.tableauLists.get(i3).get(size3 - 1);
            for (int i4 = 0; i4 < this.columnCount; i4++) {
                int size4 = this.tableauLists.get(i4).size();
                // Skips moving the only card of a column onto an empty column (source size 2,
                // target size 1), which would leave the board unchanged in effect.
                if (i4 != i3 && canPlaceOn(c03, this.tableauLists.get(i4).get(size4 - 1)) && (size4 != 1 || size3 != 2)) {
                    if (this.checkingHints) {
                        addHintCards(c03, null);
                    } else {
                        return false;
                    }
                }
            }
        }
        int size5 = this.wastePile.size();
        if (size5 > 0) {
            TCard c04 = this.wastePile.get(size5 - 1);
            for (int i5 = 0; i5 < this.columnCount; i5++) {
                int size6 = this.tableauLists.get(i5).size();
                if (canPlaceOn(c04, this.tableauLists.get(i5).get(size6 - 1))) {
                    if (this.checkingHints) {
                        addHintCards(c04, null);
                    } else {
                        return false;
                    }
                }
            }
        }
        // The stock top and then the stock card are offered as hints only when nothing else was
        // found.
        if (this.checkingHints) {
            if (canDrawStock() && this.hintCards.size() == 0) {
                addHintCards((TCard) StringUtil.listFromEndOffset(this.stockPile, 1), null);
            }
            if (this.redealCount != 0 && this.stockCard != null && this.hintCards.size() == 0) {
                addHintCards(this.stockCard, null);
            }
        }
        // The board is stuck only when the stock pile holds at most its bottom entry and no redeal
        // can be taken.
        return this.stockPile.size() <= 1 && (this.redealCount == 0 || this.stockCard == null);
    }

    @Override
    protected synchronized boolean performAutoMove() {
        if (this.loadSlot == 3) {
            return false;
        }
        if (this.stockPile.size() > 1) {
            handleNoMoves();
            return false;
        } else if (this.wastePile.size() != 0) {
            handleNoMoves();
            return false;
        } else {
            int count = 0;
            // Counts the cards above each base. A column longer than one card must form a chain
            // where canPlaceOn accepts each card on the one before it. Game 99 also needs each
            // later card to be higher ranked, and game 45 needs it to be no higher.
            for (int i = 0; i < this.columnCount; i++) {
                int size = this.tableauLists.get(i).size();
                if (size > 1) {
                    if (size == 2) {
                        count++;
                    } else {
                        TCard c1 = this.tableauLists.get(i).get(1);
                        for (int j = 2; j < size; j++) {
                            TCard c2 = this.tableauLists.get(i).get(j);
                            if (!canPlaceOn(c2, c1)) {
                                handleNoMoves();
                                return false;
                            }
                            if (this.gameId.equals("99")) {
                                if (c2.no <= c1.no) {
                                    handleNoMoves();
                                    return false;
                                }
                            } else if (this.gameId.equals("45") && c2.no > c1.no) {
                                handleNoMoves();
                                return false;
                            }
                            c1 = c2;
                        }
                        count += size - 1;
                    }
                }
            }
            if (count <= 0) {
                startClearSequence();
                return true;
            } else if (confirmGameEnd() || this.suspended) {
                return false;
            } else {
                autoMoveAll();
                return false;
            }
        }
    }

    @Override
    protected void setupBoardSize(int vw, int vh) {
        this.stockY = computeSpacing(vw, vh);
        if ((this.gameId.equals("72") || this.gameId.equals("99")) && vw > vh) {
            this.stockY = (int) (this.stockY + (TCard.getStandardHeight() * 0.05f));
        }
        if (this.gameId.equals("45") && vw > vh) {
            this.stockY = (int) (this.stockY + (TCard.getStandardHeight() * 0.1f));
        }
        this.edgeMargin = StringUtil.subtractScaledWidth(5, 4, vw, 10);
        this.cardSize = (int) (TCard.getStandardHeight() * 0.5d);
        layoutHorizontal(vw);
        this.tableauY = (int) ((TCard.getStandardHeight() * 1.1d) + this.stockY + Score.scale);
        // layoutMode 1 places the start point on the right edge and the other mode on the left; in
        // landscape it moves 0.2 card widths inward.
        if (1 == this.layoutMode) {
            this.edgeMargin = 10;
            this.startX = StringUtil.subtractStandardWidth(vw, 10);
            if (vw > vh) {
                this.startX = (int) (this.startX - (TCard.getStandardWidth() * 0.2f));
            }
        } else {
            this.startX = 10;
            if (vw > vh) {
                this.startX = (int) (this.startX + (TCard.getStandardWidth() * 0.2f));
            }
        }
        this.startY = (int) (computeSpacing(vw, vh) + Score.scale);
        if (this.gameId.equals("72") || this.gameId.equals("99")) {
            this.startY = this.stockY;
        } else if (this.gameId.equals("36") && vw > vh) {
            this.startY = (int) (this.startY + (TCard.getStandardHeight() * 0.1f));
        }
        // Saves the stock card position before later per-game adjustments change startY.
        this.stockX = this.startX;
        this.stockY3 = this.startY;
        if (vw < vh) {
            this.tableauY = (int) (TCard.getStandardHeight() * 1.25d);
        }
        if (this.gameId.equals("39") || this.gameId.equals("45") || this.gameId.equals("72") || this.gameId.equals("99")) {
            this.tableauY = (int) (TCard.getStandardHeight() * 1.25d);
            // Centers the reserveCount free cells. For example, vw 1000, card width 80, gap 10 and
            // 4 cells give a row of 4 * 90 - 10 = 350, so the margin is 325.
            this.edgeMargin = (vw - ((TCard.getStandardWidth() + this.cardGap) * this.reserveCount - this.cardGap)) / 2;
        } else if (vw < vh) {
            this.tableauY += TCard.getStandardHeight() + 4;
        } else {
            this.stockY = (int) (this.stockY + Score.scale);
            if (this.layoutMode == 0) {
                this.edgeMargin = StringUtil.subtractScaledWidth(5, 8, vw, 10);
            }
        }
        // Puts the score board on the side away from the stock: in portrait when startY lies below
        // stockY the usual sides are swapped.
        if (vw < vh && this.startY > this.stockY) {
            if (1 == this.layoutMode) {
                StringUtil.setScorePosition(this.scoreBoard, vw, 0.0f);
            } else {
                this.scoreBoard.setPosition(0.0f, 0.0f);
            }
        } else if (1 == this.layoutMode) {
            this.scoreBoard.setPosition(0.0f, 0.0f);
        } else {
            StringUtil.setScorePosition(this.scoreBoard, vw, 0.0f);
        }
        if (this.stacked && vw > vh && (this.gameId.equals("35") || this.gameId.equals("36"))) {
            this.startY = (int) (this.startY + (TCard.getStandardHeight() * 0.2f));
            this.tableauY = (int) (this.tableauY + (TCard.getStandardHeight() * 0.5f));
        }
        // For games 35 and 36 the free-cell row is offset from tableauX by tw - rw, so in
        // layoutMode 0 its right end lines up with the tableau's. tw and rw come from the column
        // and reserve counts spread over one row in landscape and two in portrait.
        if (this.gameId.equals("35") || this.gameId.equals("36")) {
            getDeckCount();
            int reserveRows = vw < vh ? 2 : 1;
            int columnRows = vw < vh ? 2 : 1;
            int tw = StringUtil.divideMultiplySubtract(this.columnCount, columnRows, TCard.getStandardWidth() + this.cardGap, this.cardGap);
            int rw = StringUtil.divideMultiplySubtract(this.reserveCount, reserveRows, TCard.getStandardWidth() + 2, 2);
            if (1 == this.layoutMode) {
                this.edgeMargin = this.tableauX;
            } else {
                this.edgeMargin = this.tableauX + (tw - rw);
            }
        }
    }

    @Override
    protected boolean isNextInSequence(TCard card, TCard target) {
        if (this.gameId.equals("99")) {
            // Game 99 foundations start with a king and build down by one in the same suit.
            return card.type == target.type && card.no - 1 == target.no;
        }
        return super.isNextInSequence(card, target);
    }

    @Override
    protected boolean canPlaceOn(TCard c1, TCard c2) {
        if (this.loadSlot == 3) {
            return true;
        }
        // A negative type marks an empty column base: game 39 takes only rank 13, games 45 and 72
        // take nothing, and the rest take any card.
        if (c2.type < 0) {
            if (this.gameId.equals("39")) {
                return c1.no == 13;
            }
            return (this.gameId.equals("45") || this.gameId.equals("72")) ? false : true;
        }
        // Game 35 builds down by one in a different suit, e.g. a 6 of another type on a 7. Games
        // 36, 39 and 72 build down in the same suit.
        if (this.gameId.equals("35")) {
            if (c1.type == c2.type || c1.no + 1 != c2.no) {
                return false;
            }
            return true;
        } else if (this.gameId.equals("36") || this.gameId.equals("39") || this.gameId.equals("72")) {
            return c1.type == c2.type && c1.no + 1 == c2.no;
        } else if (this.gameId.equals("45")) {
            // Game 45 ignores suit and accepts one rank up or down, but only while the target
            // column has fewer than 4 entries counting its base.
            if (this.tableauLists.get(c2.getListIndex()).size() >= 4) {
                return false;
            }
            return c1.no + 1 == c2.no || c1.no - 1 == c2.no;
        } else if (this.gameId.equals("99") && (c1.no + 1 == c2.no || c1.no - 1 == c2.no)) {
            if (c1.isRed() == c2.isRed()) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void dealCards() {
        ArrayList<TCard> cards = createBaseCards();
        addStockIfNeeded();
        boolean isGame39 = this.gameId.equals("39");
        if (isGame39) {
            for (int i = 0; i < this.columnCount; i++) {
                this.tableauLists.get(i).get(0).setTableNo(13);
            }
        } else if (this.gameId.equals("99")) {
            // Game 99 pulls one rank-13 card for each free cell and opens it there before the
            // columns are dealt.
            for (int i2 = 0; i2 < this.reserveCount; i2++) {
                TCard card = findCard(cards, 13, -1);
                card.toOpen(false);
                card.touchable = true;
                card.setListTypeIndex(1, i2);
                this.freeCellLists.get(i2).add(card);
                card.setPoint(getBasePointAt(i2));
            }
        }
        int columnCardsCount = this.gameId.equals("99") ? 4 : 3;
        for (int column = 0; column < this.columnCount; column++) {
            // Game 99 deals 4 cards per column and the others 3. Game 39 stops the second-to-last
            // column at two cards, and any column stops early when the cards run out.
            for (int row = 0; row < columnCardsCount && cards.size() > 0 && (column != this.columnCount - 2 || row != 2 || !isGame39); row++) {
                TCard card2 = cards.remove(0);
                addCardToColumn(card2, column, row, 0.0f);
                // The first card of each column stays closed only in game 35 and in ids not listed
                // here.
                if (row > 0 || this.gameId.equals("36") || this.gameId.equals("39") || this.gameId.equals("45") || this.gameId.equals("99") || this.gameId.equals("72")) {
                    card2.toOpen(false);
                    card2.touchable = true;
                }
            }
        }
        if (this.gameId.equals("45")) {
            moveKingsToBase();
        }
        refillStock(cards, false, 0.0f, 3);
        for (int i4 = 0; i4 < this.tableauLists.size(); i4++) {
            animateColumn(i4, false);
        }
        animateGatherCards();
    }

    @Override
    protected void playMoveSound(ArrayList<TCard> c1, AutoPlayManager.PlayItem item) {
        if (item.animeTogether != 0) {
            return;
        }
        super.playMoveSound(c1, item);
    }

    @Override
    public synchronized TCard findCardAt(float eventX, float eventY) {
        TCard c = super.findCardAt(eventX, eventY);
        if (c == null && this.stockCard != null && this.redealCount != 0 && this.stockCard.contains(eventX, eventY)) {
            c = this.stockCard;
        }
        return c;
    }

    @Override
    public synchronized boolean onSingleTap(TCard tc) {
        if (!isRunning()) {
            return true;
        }
        if (this.gameId.equals("72")) {
            if (tc.getListType() == 8) {
                AppBean.playSoundEffect("se_stockopen");
                int i = this.redealCount;
                if (i > 0) {
                    CardGame.recordRedealUndo(i, 6);
                    this.redealCount--;
                }
                updateStockRedeal();
                redistributeCards(4);
                return true;
            }
        } else if (this.gameId.equals("99") && tc.getListType() == 8) {
            AppBean.playSoundEffect("se_stockopen");
            int i2 = this.redealCount;
            if (i2 > 0) {
                CardGame.recordRedealUndo(i2, 6);
                this.redealCount--;
            }
            updateStockRedeal();
            redistributeCards(5);
            return true;
        }
        return super.onSingleTap(tc);
    }

    @Override
    public synchronized void releaseView() {
        this.stockCard = null;
        super.releaseView();
    }

    @Override
    void adjustStartY() {
        super.adjustStartY();
        if (getDeckCount() == 1) {
            this.stockY = (int) (this.stockY - (TCard.getStandardHeight() * 0.15f));
            if (this.gameId.equals("72")) {
                this.stockY3 = (int) (this.stockY3 - (TCard.getStandardHeight() * 0.15f));
            } else if (this.gameId.equals("99")) {
                this.stockY3 = (int) (this.stockY3 - (TCard.getStandardHeight() * 0.15f));
            }
        }
    }

    @Override
    public int getDeckCount() {
        if (this.gameId.equals("39")) {
            return 1;
        }
        if (this.gameId.equals("45")) {
            return 1;
        }
        if (this.gameId.equals("72")) {
            return 1;
        }
        if (this.gameId.equals("99")) {
            return 1;
        }
        return 2;
    }

    @Override
    protected int getTableauBaseNo() {
        if (this.gameId.equals("45")) {
            return -1;
        }
        if (this.gameId.equals("72")) {
            return -1;
        }
        return -2;
    }

    @Override
    protected void onBoardRefreshed() {
        TCard tCard = this.stockCard;
        if (tCard != null) {
            tCard.setPoint(this.stockX, this.stockY3);
            if (this.stockCard.type == -6 && this.redealCount != 0) {
                this.stockCard.toType(-4, false);
            }
        }
    }

    @Override
    protected void onAutoPlayDone() {
        synchronized (this) {
            Iterator<ArrayList<TCard>> it = this.tableauLists.iterator();
            while (it.hasNext()) {
                ArrayList<TCard> list = it.next();
                bringCardsToFront(list);
            }
        }
    }

    @Override
    protected Point getStackPoint(TCard tc, int columnLength, int row) {
        Point point = super.getStackPoint(tc, columnLength, row);
        if (this.stacked && this.view.availableWidth() > this.view.availableHeight() && (this.gameId.equals("35") || this.gameId.equals("36"))) {
            point.y -= TCard.getStandardHeight() * 0.15f;
        }
        return point;
    }

    @Override
    protected void onStateRestored(Bundle state) {
        addStockIfNeeded();
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    protected int getStackLimit() {
        return 1;
    }

    @Override
    protected boolean isTableauEnabled() {
        return false;
    }
}
