/*
 * Sets up a thirteen-column game on KlondikeBase with one reserve pile, where a card may go onto a
 * card one rank above or below it and ace and king count as adjacent. Each tableau list keeps a
 * base card at index 0, so real cards start at index 1 and the size checks account for it.
 * dealCards lays four cards in each column, then moveKingsToBase may bring one king to the bottom
 * of a column. hasNoMoves and performAutoMove scan the column tops and the waste pile, and the
 * game clears once every column holds only its base card.
 */
package jp.co.ixvomex.solitaire.games;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class FourLeafClovers2 extends KlondikeBase {
    /**
     * The column and reserve lists are created by StringUtil.addListAndSum, whose return value
     * becomes the next loop counter.
     */
    public FourLeafClovers2(CardGameView cardGameView, String str) {
        super(cardGameView, str);
        this.columnCount = 13;
        this.reserveCount = 1;
        int i = 0;
        for (int i2 = 0; i2 < this.columnCount; i2 = StringUtil.addListAndSum(this.tableauLists, i2, 1)) {
        }
        for (; i < this.reserveCount; i = StringUtil.addListAndSum(this.freeCellLists, i, 1)) {
        }
    }

    @Override
    public synchronized void layoutBoard(int width, int height) {
        this.dualRow = false;
        if (width < height) {
            this.dualRow = true;
        }
        int availableWidth = this.view.availableWidth() / (this.columnCount + 1);
        if (this.dualRow) {
            int extraColumns = this.columnCount == 10 ? 4 : 2;
            if (this.columnCount == 18) {
                extraColumns = width <= height ? 1 : 4;
            }
            availableWidth = this.view.availableWidth() / ((this.columnCount / 2) + extraColumns);
        }
        if (width > height) {
            availableWidth = this.view.availableWidth() / ((this.columnCount <= 10 ? 2 : 1) + this.columnCount);
        }
        setStandardWidthFromScreen(scaleIfClose(availableWidth, width, height, 1.0f));
        setupGame(width, height);
    }

    @Override
    protected void resetGame() {
        super.resetGame();
    }

    @Override
    protected Point getBasePointAt(int index) {
        Point point = new Point();
        if (this.view.availableWidth() >= this.view.availableHeight() && (!this.nearSquareScreen || !(this.tableauY - this.stockY > TCard.getStandardWidth() * 2.1f))) {
            point.x = StringUtil.scaledWidthOffset(3, index, this.edgeMargin);
            point.y = this.stockY;
        } else {
            point.x = StringUtil.moduloMultiplyAdd(index, 4, TCard.getStandardWidth() + 3, this.edgeMargin);
            point.y = StringUtil.scaledHeightOffset(1, index / 4, this.stockY);
        }
        return point;
    }

    @Override
    protected boolean isTableauEnabled() {
        return false;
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
    public int getDeckCount() {
        return 1;
    }

    @Override
    protected boolean hasNoMoves() {
        for (int i = 0; i < this.columnCount; i++) {
            int size = this.tableauLists.get(i).size();
            TCard tCard = this.tableauLists.get(i).get(size - 1);
            if (size > 1 && hasTarget(tCard)) {
                if (!this.checkingHints) {
                    if (tryAutoMove(tCard, -1)) {
                        return false;
                    }
                } else {
                    addHintCards(tCard, null);
                }
            }
        }
        int size2 = this.wastePile.size();
        if (size2 > 0) {
            TCard tCard2 = this.wastePile.get(size2 - 1);
            if (hasTarget(tCard2)) {
                if (!this.checkingHints) {
                    tryAutoMove(tCard2, -1);
                    return false;
                }
                addHintCards(tCard2, null);
            }
        }
        for (int i2 = 0; i2 < this.columnCount; i2++) {
            int size3 = this.tableauLists.get(i2).size();
            TCard tCard3 = this.tableauLists.get(i2).get(size3 - 1);
            for (int i3 = 0; i3 < this.columnCount; i3++) {
                int size4 = this.tableauLists.get(i3).size();
                if (i3 != i2 && canPlaceOn(tCard3, this.tableauLists.get(i3).get(size4 - 1)) && (size4 != 1 || size3 != 2)) {
                    if (!this.checkingHints) {
                        return false;
                    }
                    addHintCards(tCard3, null);
                }
            }
        }
        return true;
    }

    @Override
    protected synchronized boolean performAutoMove() {
        if (this.loadSlot == 3) {
            return false;
        }
        int i2 = 0;
        for (int i3 = 0; i3 < this.columnCount; i3++) {
            int size = this.tableauLists.get(i3).size();
            if (size > 1) {
                if (size == 2) {
                    i2++;
                } else {
                    TCard tCard = this.tableauLists.get(i3).get(1);
                    for (int i4 = 2; i4 < size; i4++) {
                        TCard tCard2 = this.tableauLists.get(i3).get(i4);
                        if (!canPlaceOn(tCard2, tCard) || tCard2.no > tCard.no) {
                            handleNoMoves();
                            return false;
                        }
                        tCard = tCard2;
                    }
                    i2 += size - 1;
                }
            }
        }
        if (i2 > 0) {
            if (confirmGameEnd()) {
                return false;
            }
            if (!this.suspended) {
                autoMoveAll();
            }
            return false;
        }
        startClearSequence();
        return true;
    }

    @Override
    protected void setupBoardSize(int width, int height) {
        this.stockY = computeSpacing(width, height);
        if (width > height) {
            this.stockY = (int) (this.stockY + (TCard.getStandardHeight() * 0.05f));
        }
        this.edgeMargin = width - (((TCard.getStandardWidth() + 5) * 4) + 10);
        this.cardSize = (int) (TCard.getStandardHeight() * 0.5d);
        layoutHorizontal(width);
        this.tableauY = (int) (this.stockY + (TCard.getStandardHeight() * 1.1d) + Score.scale);
        if (width < height) {
            this.tableauY = (int) (TCard.getStandardHeight() * 1.25d);
        }
        this.tableauY = (int) (TCard.getStandardHeight() * 1.25d);
        this.edgeMargin = (width - (((TCard.getStandardWidth() + this.cardGap) * this.reserveCount) - this.cardGap)) / 2;
    }

    @Override
    protected boolean isNextInSequence(TCard tCard, TCard tCard2) {
        int i = tCard.no;
        int i2 = tCard2.no;
        return i + 1 == i2 || (i == 13 && i2 == 1);
    }

    @Override
    protected boolean canPlaceOn(TCard card, TCard target) {
        if (this.loadSlot == 3) {
            return true;
        }
        if (target.type < 0) {
            return false;
        }
        int n1 = card.no;
        int n2 = target.no;
        return n1 + 1 == n2 || n1 - 1 == n2 || (n1 == 1 && n2 == 13) || (n1 == 13 && n2 == 1);
    }

    @Override
    protected void dealCards() {
        ArrayList<TCard> cards = createBaseCards();
        for (int i = 0; i < this.columnCount; i++) {
            for (int i2 = 0; i2 < 4; i2++) {
                if (cards.size() <= 0) {
                    break;
                }
                TCard remove = cards.remove(0);
                addCardToColumn(remove, i, i2, 0.0f);
                remove.toOpen(false);
                remove.touchable = true;
            }
        }
        moveKingsToBase();
        for (int i3 = 0; i3 < this.tableauLists.size(); i3++) {
            animateColumn(i3, false);
        }
        animateGatherCards();
    }

    @Override
    void adjustStartY() {
        super.adjustStartY();
        this.stockY = (int) (this.stockY - (TCard.getStandardHeight() * 0.15f));
    }

    @Override
    protected void moveKingsToBase() {
        boolean z;
        int i2 = 0;
        while (true) {
            if (i2 >= this.columnCount) {
                break;
            }
            ArrayList<TCard> arrayList = this.tableauLists.get(i2);
            arrayList.size();
            if (arrayList.get(1).no == 13) {
                return;
            }
            i2++;
        }
        for (int i3 = 0; i3 < this.columnCount; i3++) {
            ArrayList<TCard> arrayList2 = this.tableauLists.get(i3);
            int size = arrayList2.size();
            int i4 = 2;
            while (true) {
                if (i4 >= size) {
                    z = false;
                    break;
                }
                TCard tCard = arrayList2.get(i4);
                if (tCard.no == 13) {
                    arrayList2.remove(i4);
                    arrayList2.add(1, tCard);
                    z = true;
                    break;
                }
                i4++;
            }
            if (z) {
                for (int i5 = 1; i5 < size; i5++) {
                    TCard tCard2 = arrayList2.get(i5);
                    tCard2.setPoint(getSlotPoint(i3, i5 - 1));
                    bringCardToFront(tCard2);
                }
                return;
            }
        }
    }

    @Override
    protected int getTableauBaseNo() {
        return -1;
    }

    @Override
    protected boolean hasExtraPiles() {
        return true;
    }

    @Override
    protected void initTableauBaseCard(TCard card) {
    }
}
