/*
 * Two-deck game family on KlondikeBase whose column count, deal, redeal count, card scale,
 * placement rule and layout all switch on gameId ("75", "86", "102", "74" or any other). Cards
 * build down by one rank, in the same type for "75" and "86" and in any type otherwise, while
 * isSequence always demands the same type; that test also governs the auto-finish check in
 * performAutoMove. For "102", prepareMove and prepareStack refill each column holding only its
 * base card from the waste top or, failing that, the stock top, through fillEmptyColumns. Eight
 * reserve cells are placed by getBasePointAt and setupBoardSize according to orientation,
 * compactLayout and layoutMode.
 */
package jp.co.ixvomex.solitaire.games;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class LadyJane extends KlondikeBase {

    public LadyJane(CardGameView view, String gameName) {
        // Column count is 9 for "75" and 10 for any other id, and reserveCount is 8. The
        // empty-bodied loops advance their counters only through the value
        // StringUtil.addListAndSum returns when called with tableauLists and freeCellLists. Later
        // code indexes those lists up to columnCount and reserveCount.
        super(view, gameName);
        this.autoStock = true;
        this.stacked = GameOptions.getInstance().easyStockOpen;
        this.fanDisplay = GameOptions.getInstance().completeRow;
        this.reserveCount = 8;
        if (this.gameId.equals("75")) {
            this.columnCount = 9;
        } else if (this.gameId.equals("86")) {
            this.columnCount = 10;
        } else {
            this.columnCount = 10;
        }
        for (int i = 0; i < this.columnCount; i = StringUtil.addListAndSum(this.tableauLists, i, 1)) {
        }
        for (int i2 = 0; i2 < this.reserveCount; i2 = StringUtil.addListAndSum(this.freeCellLists, i2, 1)) {
        }
    }

    /**
     * 空いた列にウェイストまたは山札からカードを補充する
     */
    private ArrayList<TCard> fillEmptyColumns(ArrayList<TCard> cards, ArrayList<Point> destinations) {
        for (int i = 0; i < this.columnCount; i++) {
            // A column counts as empty at size 1, when it holds only its base card. The waste top
            // is preferred; the stock is used only when it has more than one card, so its index 0
            // is never taken.
            if (this.tableauLists.get(i).size() <= 1) {
                TCard card = null;
                boolean fromStock = false;
                int listIndex = this.wastePile.size();
                if (listIndex > 0) {
                    card = this.wastePile.get(listIndex - 1);
                    this.wastePile.remove(listIndex - 1);
                    this.moveFlag = true;
                } else {
                    listIndex = this.stockPile.size();
                    if (listIndex > 1) {
                        card = this.stockPile.get(listIndex - 1);
                        this.stockPile.remove(listIndex - 1);
                        card.toOpen(false);
                        fromStock = true;
                    }
                }
                if (card != null) {
                    // getListType() still reports the source pile here, because the card is
                    // re-tagged to list type 0 only below. listIndex - 1 is the position it was
                    // taken from.
                    if (this.autoPlayManager.enabled) {
                        this.autoPlayManager.addItem(card.getListType(), 0, listIndex - 1, 1, 0, i, this.tableauLists.get(i).size());
                    }
                    this.tableauLists.get(i).add(card);
                    card.setListTypeIndex(0, i);
                    bringCardToFront(card);
                    cards.add(card);
                    // The destination is slot 0, the slot refreshBoard gives a column's first real
                    // card.
                    destinations.add(getSlotPoint(i, 0));
                    // The counter text is refreshed only for stock draws; a waste draw sets
                    // moveFlag instead.
                    if (this.counterText != null && fromStock) {
                        updateCounterText();
                    }
                }
            }
        }
        return cards;
    }

    @Override
    public synchronized void layoutBoard(int w, int h) {
        boolean classicLayout = GameOptions.getInstance().landscapeClassicLayout;
        int border = 1;
        this.compactLayout = !classicLayout && w > h;
        if (this.gameId.equals("102")) {
            this.dualRow = w < h;
            if (this.dualRow) {
                border = (-this.columnCount) / 2;
                Objects.requireNonNull(GameOptions.getInstance());
                border += 4;
            }
        }
        int target = this.view.availableWidth() / (this.columnCount + border);
        if (w > h) {
            target = this.view.availableWidth() / 15;
        }
        if (this.dualRow && isNearSquareScreen(this.view.availableWidth(), this.view.availableHeight())) {
            target = (int) (((float) target) * 0.9f);
        }
        int scaled = scaleIfClose(target, w, h, 1.0f);
        setStandardWidthFromScreen(scaled);
        setupGame(w, h);
    }

    @Override
    public int getDeckCount() {
        return 2;
    }

    @Override
    protected boolean isRevealedCard(TCard card) {
        return isSequenceMovable(card);
    }

    @Override
    public float getCardScale() {
        if (this.gameId.equals("75")) {
            return 0.6f;
        }
        if (this.gameId.equals("86")) {
            return 0.9f;
        }
        if (this.gameId.equals("74")) {
            return 0.65f;
        }
        return 0.48f;
    }

    /**
     * For a stock card (list type 2), returns {0, its index in stockPile} and removes it from the
     * stock. The index is read before removal and only when auto-play is enabled; otherwise it
     * stays 0. Other list types yield null.
     */
    @Override
    protected int[] getSourceSlotsAlt(TCard card) {
        if (card.getListType() == 2) {
            int[] idx = {0, 0};
            if (this.autoPlayManager.enabled) {
                idx[1] = this.stockPile.indexOf(card);
            }
            this.stockPile.remove(card);
            return idx;
        }
        return null;
    }

    @Override
    protected void resetGame() {
        // The redeal allowance is set after the superclass reset: "75" 2, "86" 0, "102" 3, and any
        // other id 1.
        super.resetGame();
        if (this.gameId.equals("75")) {//[9]
            this.redealCount = 2;
        } else if (this.gameId.equals("86")) {//[10]
            this.redealCount = 0;
        } else if (this.gameId.equals("102")) {
            this.redealCount = 3;
        } else {//[10]
            this.redealCount = 1;
        }
    }

    @Override
    protected Point getBasePointAt(int cellIndex) {
        Point point = new Point();
        if (this.gameId.equals("75")) {
            if (this.view.availableWidth() < this.view.availableHeight()) {
                point.x = StringUtil.moduloMultiplyAdd(cellIndex, 4, TCard.getStandardWidth() + 3, this.edgeMargin);
                point.y = StringUtil.scaledHeightOffset(1, cellIndex / 4, this.stockY);
            } else if (this.compactLayout) {
                point.x = StringUtil.moduloMultiplyAdd(cellIndex, 2, TCard.getStandardWidth() + 2, this.edgeMargin);
                point.y = StringUtil.divideMultiplyAdd(cellIndex, 2, TCard.getStandardHeight() + 2, this.stockY);
            } else {
                point.x = StringUtil.scaledWidthOffset(2, cellIndex, this.edgeMargin);
                point.y = this.stockY;
            }
        } else if (this.view.availableWidth() >= this.view.availableHeight() && (this.compactLayout || !this.nearSquareScreen || this.gameId.equals("86") || this.gameId.equals("102") || this.gameId.equals("74"))) {
            if (this.compactLayout) {
                point.x = StringUtil.moduloMultiplyAdd(cellIndex, 2, TCard.getStandardWidth() + 2, this.edgeMargin);
                point.y = StringUtil.divideMultiplyAdd(cellIndex, 2, TCard.getStandardHeight() + 2, this.stockY);
            } else {
                point.x = StringUtil.scaledWidthOffset(2, cellIndex, this.edgeMargin);
                point.y = this.stockY;
            }
        } else {
            point.x = StringUtil.moduloMultiplyAdd(cellIndex, 4, TCard.getStandardWidth() + 3, this.edgeMargin);
            point.y = StringUtil.scaledHeightOffset(1, cellIndex / 4, this.stockY);
        }
        return point;
    }

    @Override
    protected boolean canApplyItem(AutoPlayManager.PlayItem item) {
        return this.gameId.equals("102") && item.from.type == 3 && item.to.type == 0 && item.to.column == 1;
    }

    @Override
    protected boolean hasNoMoves() {
        if (!canAutoComplete()) {
            return false;
        }
        if (!canDrawStock()) {
            return true;
        }
        if (this.hintCards.size() == 0) {
            addHintCards((TCard) StringUtil.listFromEndOffset(this.stockPile, 1), null);
        }
        return false;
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
            // In each column, index 1 must be face up and every later card must pass isSequence
            // against the card below, meaning the same type, face up and one rank lower; any break
            // calls handleNoMoves. count totals the real cards, so [base, 9, 8, 7] of one type
            // adds 3.
            int count = 0;
            for (int i = 0; i < this.columnCount; i++) {
                int size = this.tableauLists.get(i).size();
                if (size > 1) {
                    TCard prev = this.tableauLists.get(i).get(1);
                    if (!prev.isOpen()) {
                        handleNoMoves();
                        return false;
                    } else if (size == 2) {
                        count++;
                    } else {
                        int j = 2;
                        while (true) {
                            if (j < size) {
                                TCard card = this.tableauLists.get(i).get(j);
                                if (!isSequence(card, prev)) {
                                    handleNoMoves();
                                    return false;
                                }
                                prev = card;
                                j++;
                            } else {
                                count += size - 1;
                                break;
                            }
                        }
                    }
                }
            }
            // With cards left, confirmGameEnd may stop here; otherwise autoMoveAll runs unless the
            // game is suspended. A tableau with no real cards starts the clear sequence.
            if (count > 0) {
                if (confirmGameEnd()) {
                    return false;
                }
                if (!this.suspended) {
                    autoMoveAll();
                }
                return true;
            }
            startClearSequence();
            return true;
        }
    }

    @Override
    protected boolean canMoveItem(AutoPlayManager.PlayItem item) {
        if (!this.gameId.equals("102") || this.wastePile.size() <= 0 || this.stockPile.size() <= 1) {
            return false;
        }
        for (int i = 0; i < this.columnCount; i++) {
            if (this.tableauLists.get(i).size() <= 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void setupBoardSize(int w, int h) {
        this.stockY = computeSpacing(w, h);
        this.edgeMargin = StringUtil.subtractScaledWidth(3, 4, w, 10);
        this.cardSize = (int) (TCard.getStandardHeight() * 0.5);
        layoutHorizontal(w);
        this.tableauY = (int) (((double) this.stockY) + (((double) TCard.getStandardHeight()) * 1.1d) + ((double) Score.scale));
        if (1 == this.layoutMode) {
            this.edgeMargin = 10;
            this.startX = StringUtil.subtractStandardWidth(w, 10);
        } else {
            this.startX = 10;
        }
        this.startY = (int) (((float) computeSpacing(w, h)) + Score.scale);
        // In portrait, the tableauY computed above is replaced by 1.25 card heights and then
        // raised by one card height plus 4; with 100-px cards that gives 125 + 104 = 229.
        if (w < h) {
            this.tableauY = (int) (((float) TCard.getStandardHeight()) * 1.25f);
        }
        if (w < h) {
            this.tableauY += TCard.getStandardHeight() + 4;
        } else {
            this.stockY = (int) (((float) this.stockY) + Score.scale);
            if (this.layoutMode == 0) {
                this.edgeMargin = StringUtil.subtractScaledWidth(2, 8, w, 10);
            }
        }
        // The score board goes to (0, 0) in portrait with layoutMode other than 1 and in landscape
        // with layoutMode 1. The other two combinations use StringUtil.setScorePosition.
        if (w < h) {
            if (1 == this.layoutMode) {
                StringUtil.setScorePosition(this.scoreBoard, w, 0.0f);
            } else {
                this.scoreBoard.setPosition(0.0f, 0.0f);
            }
        } else if (1 != this.layoutMode) {
            StringUtil.setScorePosition(this.scoreBoard, w, 0.0f);
        } else {
            this.scoreBoard.setPosition(0.0f, 0.0f);
        }
        // Compact layout hands the rest to computeLayout and skips the landscape offsets and the
        // reserve margin below.
        if (this.compactLayout) {
            computeLayout(w, h);
            return;
        }
        if (w > h) {
            this.startY = (int) (((float) this.startY) + (((float) TCard.getStandardHeight()) * 0.2f));
            this.tableauY = (int) (((float) this.tableauY) + (((float) TCard.getStandardHeight()) * 0.5f));
        }
        // margin is 2 in portrait and 1 in landscape, and stockHCount is 2 only for portrait
        // "102". In layoutMode 1 edge is tableauX; otherwise it is tableauX plus tposX minus a
        // term built from reserveCount, margin and the cell pitch.
        int margin = w < h ? 2 : 1;
        int stockHCount = (w >= h || !this.gameId.equals("102")) ? 1 : 2;
        int cw = TCard.getStandardWidth() + this.cardGap;
        int tposX = StringUtil.divideMultiplySubtract(this.columnCount, stockHCount, cw, this.cardGap);
        int cellPitch = TCard.getStandardWidth() + 2;
        int edge = 1 == this.layoutMode ? this.tableauX : (this.tableauX + tposX) - StringUtil.divideMultiplySubtract(this.reserveCount, margin, cellPitch, 2);
        this.edgeMargin = edge;
        // Portrait "102" shifts the margin by half a card width, negative in layoutMode 1 and
        // positive otherwise.
        if (this.gameId.equals("102") && w < h) {
            this.edgeMargin = (int) (((float) edge) + ((1 == this.layoutMode ? -TCard.getStandardWidth() : TCard.getStandardWidth()) * 0.5f));
        }
    }

    @Override
    protected boolean canPlaceOn(TCard targetCard, TCard onCard) {
        if (this.loadSlot == 3) {
            return true;
        }
        if (onCard.type < 0) {
            return true;
        }
        if (this.gameId.equals("75") || this.gameId.equals("86")) {
            if (targetCard.isOpen() && onCard.isOpen() && targetCard.type == onCard.type && targetCard.no + 1 == onCard.no) {
                return true;
            }
            return false;
        } else {
            if (targetCard.isOpen() && onCard.isOpen() && targetCard.no + 1 == onCard.no) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean isSequence(TCard fromCard, TCard toCard) {
        if (this.loadSlot == 3) {
            return true;
        }
        if (fromCard.isOpen() && toCard.isOpen() && fromCard.type == toCard.type && fromCard.no + 1 == toCard.no) {
            return true;
        }
        return false;
    }

    @Override
    protected void dealCards() {
        ArrayList<TCard> cards = createBaseCards();
        if (this.gameId.equals("86") || this.gameId.equals("102")) {
            for (int i = 0; i < this.columnCount; i++) {
                for (int j = 0; j < 4 && cards.size() > 0; j++) {
                    TCard item = cards.remove(0);
                    addCardToColumn(item, i, j, 0.0f);
                    item.toOpen(false);
                    item.touchable = true;
                }
            }
        } else {
            int cardCount = 1;
            for (int i2 = 0; i2 < this.columnCount; i2++) {
                for (int j2 = 0; j2 < cardCount; j2++) {
                    TCard item2 = cards.remove(0);
                    item2.toOpen(false);
                    item2.touchable = true;
                    addCardToColumn(item2, i2, j2, 0.0f);
                }
                cardCount++;
            }
        }
        refillStock(cards, false, 0.0f, 3);
        // Each column is animated once before the gather animation runs.
        int col = 0;
        Iterator<ArrayList<TCard>> it = this.tableauLists.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            it.next();
            animateColumn(col, false);
            col++;
        }
        animateGatherCards();
    }

    @Override
    protected boolean hasStackMode() {
        return this.gameId.equals("74") || this.gameId.equals("102");
    }

    @Override
    protected ArrayList<TCard> prepareMove(ArrayList<TCard> cards, ArrayList<Point> destinations) {
        if (this.gameId.equals("102")) {
            return fillEmptyColumns(cards, destinations);
        }
        return cards;
    }

    @Override
    public synchronized ArrayList<TCard> findCardsAt(float screenX, float screenY) {
        return findMovableCardsAt(screenX, screenY);
    }

    @Override
    protected void playMoveSound(ArrayList<TCard> completedSequence, AutoPlayManager.PlayItem item) {
        if (this.gameId.equals("102") && item.to.type == 0 && completedSequence != null && (item.from.type == 2 || item.from.type == 3)) {
            return;
        }
        super.playMoveSound(completedSequence, item);
    }

    @Override
    protected ArrayList<TCard> prepareStack(ArrayList<TCard> cards, ArrayList<Point> destinations) {
        if (this.gameId.equals("102")) {
            return fillEmptyColumns(cards, destinations);
        }
        return cards;
    }

    @Override
    protected boolean isTableauEnabled() {
        return true;
    }

    @Override
    void adjustStartY() {
        super.adjustStartY();
        if (this.gameId.equals("102")) {
            this.stockY = (int) (((float) this.stockY) - (((float) TCard.getStandardHeight()) * 0.15f));
        } else if (this.gameId.equals("75")) {
            this.stockY = (int) (((float) this.stockY) - (((float) TCard.getStandardHeight()) * 0.15f));
        }
    }

    @Override
    protected int getStackLimit() {
        if (this.gameId.equals("86")) {
            return 1;
        }
        return 3;
    }

    @Override
    protected Point getStackPoint(TCard item, int limit, int reserveFlag) {
        Point pt = super.getStackPoint(item, limit, reserveFlag);
        if (getStackCount() > 1 && !this.compactLayout && this.view.availableWidth() > this.view.availableHeight()) {
            pt.y -= ((float) TCard.getStandardHeight()) * 0.15f;
        }
        return pt;
    }

    @Override
    protected void initTableauBaseCard(TCard cTmp) {
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    protected boolean hasExtraPiles() {
        return false;
    }
}
