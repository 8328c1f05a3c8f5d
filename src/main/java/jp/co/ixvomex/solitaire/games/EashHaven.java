/*
 * Sets up a Klondike-style variant with seven tableau columns and four free-cell piles by
 * overriding base-class hooks for layout, dealing, move rules and end-of-game detection. The
 * constructor reads option flags and creates the empty lists, layoutBoard fixes the card width
 * before setupGame runs, and setupBoardSize then positions the rows. Move legality comes from
 * canPlaceOn and isSequence, which require alternating colours and descending rank, and stack
 * drops are always refused. performAutoMove checks the stock, the waste and every column to choose
 * between reporting no moves, moving all cards automatically, or starting the clear sequence.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class EashHaven extends KlondikeBase {
    public EashHaven(CardGameView view, String id) {
        super(view, id);

        autoStock = false;
        stacked = GameOptions.getInstance().easyStockOpen;
        fanDisplay = GameOptions.getInstance().completeRow;

        columnCount = 7;
        reserveCount = 4;
        // One list is created per column and per free cell, because later code indexes
        // tableauLists by column number up to columnCount.
        for (int i = 0; i < columnCount; i++) {
            tableauLists.add(new ArrayList<>());
        }
        int index = 0;
        while (index < reserveCount) {
            freeCellLists.add(new ArrayList<>());
            index++;
        }
    }

    @Override
    public synchronized void layoutBoard(int screenWidth, int screenHeight) {
        // compactLayout ends up true only when the landscape-classic option is off and the screen
        // is wider than it is tall.
        compactLayout = !GameOptions.getInstance().landscapeClassicLayout;
        compactLayout &= screenWidth > screenHeight;

        // Portrait splits the width into columnCount + 1 slots, so 800 / 8 gives 100. Landscape
        // uses twelve slots, so 1200 / 12 also gives 100.
        int w = view.availableWidth() / (columnCount + 1);
        if (screenWidth > screenHeight)
            w = view.availableWidth() / 12;
        setStandardWidthFromScreen(scaleIfClose(w, screenWidth, screenHeight, 1.0f));
        setupGame(screenWidth, screenHeight);
    }

    @Override
    protected boolean isRevealedCard(TCard c) {
        return isSequenceMovable(c);
    }

    @Override
    protected void initTableauBaseCard(TCard lc) {
        // Only these two ids give the tableau base card table number 13; every other id leaves it
        // unchanged.
        if (gameId.equals("94") || gameId.equals("101")) {
            lc.setTableNo(13);
        }
    }

    @Override
    public float getCardScale() {
        if (gameId.equals("101"))
            return 0.65f;
        return 0.8f;
    }

    @Override
    protected int getRemainingStock() {
        return getStockPages();
    }

    @Override
    protected void resetGame() {
        super.resetGame();
        redealCount = 0;
    }

    @Override
    protected Point getBasePointAt(int i) {
        Point p = new Point();
        // Portrait lays the cells out four to a row, so i = 5 lands in column 1 of row 1. Compact
        // stacks them vertically at edgeMargin, and any other layout puts them in one row at
        // stockY.
        if (view.availableWidth() < view.availableHeight()) {
            p.x = (i % 4) * (TCard.getStandardWidth() + 3) + edgeMargin;
            p.y = (TCard.getStandardHeight() + 1) * (i / 4) + stockY;
        } else if (compactLayout) {
            p.x = (i % 1) * (TCard.getStandardWidth() + 2) + edgeMargin;
            p.y = i * (TCard.getStandardHeight() + 2) + stockY;
        } else {
            p.x = (TCard.getStandardWidth() + 2) * i + edgeMargin;
            p.y = stockY;
        }
        return p;
    }

    @Override
    protected boolean hasNoMoves() {
        // Returns true only when auto-complete is possible and the stock cannot draw. If the stock
        // can still draw, the top stock card is hinted, but only when no hint exists yet.
        if (canAutoComplete()) {
            if (canDrawStock()) {
                if (hintCards.size() == 0) {
                    addHintCards(stockPile.get(stockPile.size() - 1), null);
                }
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected synchronized boolean performAutoMove() {
        // Reports no moves and returns false if more than one stock card or any waste card
        // remains. Each column of two or more cards must then have its index-1 card face up, and
        // every later card must fit on the card before it; index 0 is never checked.
        if (loadSlot == 3)
            return false;
        if (stockPile.size() > 1) {
            handleNoMoves();
            return false;
        }

        if (wastePile.size() != 0) {
            handleNoMoves();
            return false;
        }

        int n = 0;
        for (int i = 0; i < columnCount; i++) {
            int size = tableauLists.get(i).size();
            if (size <= 1)
                continue;
            TCard curCard = tableauLists.get(i).get(1);
            if (!curCard.isOpen()) {
                handleNoMoves();
                return false;
            }
            if (size == 2) {
                n++;
                continue;
            }
            for (int j = 2; j < size; j++) {
                TCard nextCard = tableauLists.get(i).get(j);
                if (!canPlaceOn(nextCard, curCard)) {
                    handleNoMoves();
                    return false;
                }
                curCard = nextCard;
            }
            // Counts the cards from index 1 onward, so a column of size 4 adds 3.
            n += size - 1;
        }
        if (n > 0) {
            if (confirmGameEnd())
                return false;
            if (!suspended)
                autoMoveAll();
            return true;
        }
        // Runs only when n is 0, meaning no column holds more than one card.
        startClearSequence();
        return true;
    }

    @Override
    protected void setupBoardSize(int width, int height) {
        this.stockY = computeSpacing(width, height);
        // Gives the starting edgeMargin, for example (470 - 70) / 4 = 100. The layoutMode 1 branch
        // and the non-compact branch below both assign it again later.
        this.edgeMargin = (width - 10 * (4 + 3)) / 4;
        this.cardSize = (int) (TCard.getStandardHeight() * 0.5);

        layoutHorizontal(width);

        // tableauY uses stockY before Score.scale is added to it further down.
        this.tableauY = (int) (stockY + TCard.getStandardHeight() * 1.1 + Score.scale);
        if (1 == layoutMode) {
            edgeMargin = 10;
            this.startX = width - TCard.getStandardWidth() - 10;
        } else {
            this.startX = 10;
        }
        this.startY = (int) (computeSpacing(width, height) + Score.scale);
        this.scoreBoard.setPosition(0, 0);

        this.stockY = (int) (stockY + Score.scale);

        if (compactLayout) {
            computeLayout(width, height);
        } else {
            // right-align the free cells with the tableau
            int cardWidth = TCard.getStandardWidth();
            // Right-aligns the cells with the tableau. With a card width of 100 and a gap of 10,
            // the tableau spans 7 * 110 - 10 = 760 and the cells span 4 * 102 - 2 = 406, so
            // edgeMargin becomes tableauX + 354.
            int width2 = this.columnCount * (cardWidth + this.cardGap) - this.cardGap;
            int cardWidth2 = TCard.getStandardWidth();
            int width3 = this.reserveCount * (cardWidth2 + 2) - 2;
            edgeMargin = (1 == layoutMode) ? tableauX : tableauX + width2 - width3;
        }
    }

    @Override
    protected boolean canPlaceOn(TCard card, TCard on) {
        if (loadSlot == 3)
            return true;
        // A negative type marks a target that accepts kings only (no 13), except under id 93,
        // where it accepts any card. Otherwise the colours must differ and the card must be one
        // rank lower, as with a red 6 on a black 7.
        if (on.type < 0) {
            if (gameId.equals("93"))
                return true;
            return card.no == 13;
        }
        boolean ret = !(card.isRed() == on.isRed());
        ret = ret && !(card.no + 1 != on.no);
        return ret;
    }

    @Override
    protected boolean canPlaceStack(ArrayList<TCard> dragStack, TCard on) {
        return false;
    }

    @Override
    protected boolean isSequence(TCard c1, TCard c2) {
        if (loadSlot == 3)
            return true;
        // Follows the same colour and rank rule as canPlaceOn, with c1 one rank below c2, but it
        // also needs both cards face up.
        return (c1.isOpen() && c2.isOpen() && !(c1.isRed() == c2.isRed()) && !(c1.no + 1 != c2.no));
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
    protected void dealCards() {
        ArrayList<TCard> shuffledCards = createBaseCards();
        // Id 101 deals column r r+1 face-up cards, 28 in total. Every other id deals three cards
        // per column and opens only the third, 21 in total. refillStock receives the remaining
        // cards.
        if (gameId.equals("101")) {
            int cardsNeeded = 1;
            for (int row = 0; row < columnCount; row++) {
                for (int col = 0; col < cardsNeeded; col++) {
                    TCard card = shuffledCards.remove(0);
                    addCardToColumn(card, row, col, 0.0f);
                    card.touchable = true;
                    card.toOpen(false);
                }
                cardsNeeded++;
            }
        } else {
            for (int row = 0; row < columnCount; row++) {
                for (int col = 0; col < 3; col++) {
                    TCard card = shuffledCards.remove(0);
                    addCardToColumn(card, row, col, 0.0f);
                    card.touchable = true;
                    if (col == 2)
                        card.toOpen(false);
                }
            }
        }

        refillStock(shuffledCards, false, 0.0f, 3);
        for (int j = 0; j < tableauLists.size(); j++) {
            animateColumn(j, false);
        }

        animateGatherCards();
    }

    @Override
    public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
        return findMovableCardsAt(x, y);
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        if (!isRunning())
            return true;
        // Taps on cards of list type 2 deal from the stock, and all other taps go to the base
        // handler. The method returns true on every path.
        if (card.getListType() != 2) {
            boolean ret = super.onSingleTap(card);
            if (ret)
                return true;
        } else {
            dealFromStock();
        }
        return true;
    }

    @Override
    protected boolean hasExtraPiles() {
        return false;
    }

    /**
     * Moves the stock row up slightly.
     */
    @Override
    void adjustStartY() {
        super.adjustStartY();
        // With a card height of 100, this moves stockY up by 15 pixels after the base adjustment.
        stockY -= TCard.getStandardHeight() * 0.15f;
    }
}
