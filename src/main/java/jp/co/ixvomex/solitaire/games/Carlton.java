/*
 * Implements a two-deck solitaire on top of KlondikeBase, with eight tableau columns and eight
 * reserve piles, dealt as a staircase of face-up cards. The constructor builds the piles, and
 * layoutBoard picks a card width from the screen before calling setupGame. Positions come from the
 * overridden setupBoardSize and getBasePointAt. Tableau building goes down one rank at a time in
 * alternating colours, as checked by canPlaceOn and isSequence. performAutoMove checks that every
 * column is in order before it hands off to auto-finish or the clear sequence. When loadSlot is 3,
 * both placement checks accept any pair and auto-move is refused.
 */
package jp.co.ixvomex.solitaire.games;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Random;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class Carlton extends KlondikeBase {
    public Carlton(CardGameView view, String s) {
        super(view, s);
        fanDisplay = GameOptions.getInstance().completeRow;
        // nextInt(2) yields 0 or 1, so avoidTriples is turned on in about half of the games.
        if (new Random(System.currentTimeMillis()).nextInt(2) < 1) {
            avoidTriples = true;
        }
        columnCount = 8;
        reserveCount = 8;
        int i = 0;
        // One pile per tableau column and per reserve slot.
        for (int column = 0; column < columnCount; column = StringUtil.addListAndSum(tableauLists, column, 1)) {}
        for (; i < reserveCount; i = StringUtil.addListAndSum(freeCellLists, i, 1)) {}
    }

    @Override
    public synchronized void layoutBoard(int width, int height) {
        // Compact layout applies only in landscape, and only when the classic landscape layout
        // option is off.
        compactLayout = !GameOptions.getInstance().landscapeClassicLayout && width > height;
        // Portrait splits the width into nine slots (eight columns plus one) and landscape into
        // 13; a width of 1170 gives 130 or 90 before scaleIfClose is applied.
        int columnWidth = view.availableWidth() / (columnCount + 1);
        setStandardWidthFromScreen(scaleIfClose(width > height ? view.availableWidth() / 13 : columnWidth, width, height, 1.0F));
        setupGame(width, height);
    }

    @Override
    protected boolean isRevealedCard(TCard card) {
        // A card counts as revealed only if the base rule agrees and the run starting at that card
        // can be moved.
        if (super.isRevealedCard(card)) {
            return isSequenceMovable(card);
        }
        return false;
    }

    @Override
    protected int getRemainingStock() {
        return getStockPages();
    }

    @Override
    protected void resetGame() {
        super.resetGame();
        // redealCount is cleared after the base reset, so each new game starts with no redeals.
        redealCount = 0;
    }

    @Override
    protected Point getBasePointAt(int i) {
        Point point = new Point();
        // Portrait puts four reserve slots per row, with i / 4 as the row (slot 5 is in row 1);
        // compact landscape uses two per row, and wide landscape puts all eight in one row at
        // stockY.
        if (view.availableWidth() < view.availableHeight()) {
            int margin = edgeMargin;
            point.x = StringUtil.moduloMultiplyAdd(i, 4, TCard.getStandardWidth() + 3, margin);
            int top = stockY;
            point.y = StringUtil.scaledHeightOffset(1, i / 4, top);
        } else if (compactLayout) {
            int margin = edgeMargin;
            point.x = StringUtil.moduloMultiplyAdd(i, 2, TCard.getStandardWidth() + 2, margin);
            int top = stockY;
            point.y = StringUtil.divideMultiplyAdd(i, 2, TCard.getStandardHeight() + 2, top);
        } else {
            point.x = StringUtil.scaledWidthOffset(2, i, edgeMargin);
            point.y = stockY;
        }
        return point;
    }

    @Override
    protected boolean hasNoMoves() {
        return canAutoComplete();
    }

    @Override
    protected synchronized boolean performAutoMove() {
        // Auto-finish is refused when loadSlot is 3, and also when more than one stock card
        // remains, in which case handleNoMoves is called.
        if (loadSlot == 3) {
            return false;
        }
        if (stockPile.size() > 1) {
            handleNoMoves();
            return false;
        }
        int cardCount = 0;
        // Each column with more than one card must have its card at index 1 face up, and every
        // later card must be accepted by canPlaceOn onto the card before it; any failure ends with
        // handleNoMoves.
        for (int column = 0; column < columnCount; column++) {
            int size = tableauLists.get(column).size();
            if (size > 1) {
                TCard card = tableauLists.get(column).get(1);
                if (!card.isOpen()) {
                    handleNoMoves();
                    return false;
                }
                int row = 2;
                // Cards from index 1 onward are counted: a two-card column adds 1, and a five-card
                // column adds 4 after rows 2 to 4 pass the check.
                if (size == 2) {
                    cardCount++;
                } else {
                    while (row < size) {
                        TCard next = tableauLists.get(column).get(row);
                        if (!canPlaceOn(next, card)) {
                            handleNoMoves();
                            return false;
                        }
                        row++;
                        card = next;
                    }
                    size--;
                    cardCount += size;
                }
            }
        }
        // When there are cards left to move, confirmGameEnd can stop the auto move; otherwise
        // autoMoveAll runs unless the game is suspended. When there are none, the clear sequence
        // starts at once.
        if (cardCount > 0) {
            if (confirmGameEnd()) {
                return false;
            }
            if (!suspended) {
                autoMoveAll();
            }
            return true;
        }
        startClearSequence();
        return true;
    }

    @Override
    protected void setupBoardSize(int width, int height) {
        stockY = computeSpacing(width, height);
        edgeMargin = StringUtil.subtractScaledWidth(3, 4, width, 10);
        // cardSize is half of the standard card height.
        cardSize = (int) (TCard.getStandardHeight() * 0.5);
        layoutHorizontal(width);
        double top = stockY;
        // tableauY starts 1.1 card heights plus Score.scale below stockY; in portrait this value
        // is replaced below.
        tableauY = (int) (TCard.getStandardHeight() * 1.1 + top + Score.scale);
        // layoutMode 1 sets a fixed margin of 10 and starts x one card width in from the right
        // edge; all other modes start at 10.
        if (1 == layoutMode) {
            edgeMargin = 10;
            startX = StringUtil.subtractStandardWidth(width, 10);
        } else {
            startX = 10;
        }
        startY = (int) (computeSpacing(width, height) + Score.scale);
        // In portrait the two steps give tableauY = 1.25h + h + 4, which is 229 for a card height
        // of 100, whatever stockY is.
        if (width < height) {
            tableauY = (int) (TCard.getStandardHeight() * 1.25);
        }
        if (width < height) {
            int y = tableauY;
            tableauY = TCard.getStandardHeight() + 4 + y;
        } else {
            // Landscape moves the stock down by Score.scale and, for layoutMode 0, recomputes
            // edgeMargin.
            stockY = (int) (stockY + Score.scale);
            if (layoutMode == 0) {
                edgeMargin = StringUtil.subtractScaledWidth(2, 8, width, 10);
            }
        }
        // The score board goes through setScorePosition in portrait with mode 1 or in landscape
        // with any other mode; otherwise it sits at the origin.
        if (width < height) {
            if (1 == layoutMode) {
                StringUtil.setScorePosition(scoreBoard, width, 0.0F);
            } else {
                scoreBoard.setPosition(0.0F, 0.0F);
            }
        } else if (1 != layoutMode) {
            StringUtil.setScorePosition(scoreBoard, width, 0.0F);
        } else {
            scoreBoard.setPosition(0.0F, 0.0F);
        }
        if (compactLayout) {
            computeLayout(width, height);
        } else {
            // Without compact layout, the reserve takes two rows in portrait and one in landscape.
            // The tableau spans eight card widths plus seven gaps, for example (60 + 4) * 8 - 4 =
            // 508.
            int rows = width < height ? 2 : 1;
            int standardWidth = TCard.getStandardWidth();
            int gap = this.cardGap;
            int tableauWidth = (standardWidth + gap) * columnCount - gap;
            int slotWidth = TCard.getStandardWidth() + 2;
            int reserveWidth = StringUtil.divideMultiplySubtract(reserveCount, rows, slotWidth, 2);
            // Mode 1 lines the reserve up with the tableau's left edge; other modes end it flush
            // with the tableau's right edge.
            edgeMargin = 1 == layoutMode ? tableauX : tableauX + tableauWidth - reserveWidth;
        }
    }

    @Override
    protected boolean canPlaceOn(TCard card, TCard card1) {
        int slot = loadSlot;
        boolean result = true;
        if (slot == 3) {
            return true;
        }
        // A target whose type is negative accepts any card.
        if (card1.type < 0) {
            return true;
        }
        // Otherwise both cards must be face up and of opposite colour, and card must be one rank
        // below card1; result is always true, so it only stands for the accepting branch.
        return !card.isOpen() || !card1.isOpen() || card.isRed() == card1.isRed() || card.no + 1 != card1.no ? false : result;
    }

    @Override
    protected boolean isSequence(TCard card, TCard card1) {
        int slot = loadSlot;
        boolean result = true;
        if (slot == 3) {
            return true;
        }
        // Uses the same colour and rank rule as canPlaceOn, without the case for a negative type.
        return !card.isOpen() || !card1.isOpen() || card.isRed() == card1.isRed() || card.no + 1 != card1.no ? false : result;
    }

    @Override
    protected void dealCards() {
        ArrayList<TCard> list = createBaseCards();
        // Column c receives c + 1 face-up, touchable cards, so the eight columns hold 1 through 8
        // cards, 36 in all; the rest of the list goes to the stock.
        int count = 1;
        for (int column = 0; column < columnCount; column++) {
            for (int row = 0; row < count; row++) {
                TCard card = list.remove(0);
                addCardToColumn(card, column, row, 0.0F);
                card.toOpen(false);
                card.touchable = true;
            }
            count++;
        }
        refillStock(list, false, 0.0F, 3);
        // Each column is animated after the stock is filled, and the gather animation comes last.
        for (int column = 0; column < tableauLists.size(); column++) {
            animateColumn(column, false);
        }
        animateGatherCards();
    }

    @Override
    protected void drawFromStock() {
        dealFromStock();
    }

    @Override
    public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
        // Touch finds only cards that can be moved.
        return findMovableCardsAt(x, y);
    }

    /**
     * Left empty, so no extra setup is done for tableau base cards.
     */
    @Override
    protected void initTableauBaseCard(TCard card) {}

    @Override
    public float getCardScale() {
        return 0.58F;
    }

    @Override
    public boolean isIdleHintEnabled() {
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
}
