/*
 * Plays a matching game on a 5 × 5 grid in which two cards of the same rank that touch, including
 * diagonally, can be removed as a pair, and each card's position in the grid is its list index.
 * Only game "11" has a stock: tapping it calls realignShuffle when the grid has gaps or open
 * cells, and endStockAnimation reopens play by clearing stockPending. canMatch decides adjacency
 * for taps, hints and the end-of-game check in performAutoMove, and the game is cleared once no
 * grid cards remain. canRecycleStock expects shuffleCards to stay sorted by list index, which
 * restoreCardState keeps by inserting in order.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class MonteCarlo extends MonteCarloBase {
    boolean allowSwipe;

    public MonteCarlo(CardGameView views, String name) {
        super(views, name);
        columns = 5;
        // Stock and swipe settings apply only to the game that uses a stock.
        if (hasStockCards()) {
            redealCount = 0;
            if (GameOptions.getInstance().touchMode == 2)
                allowSwipe = true;
        }
    }

    private void handleCardTap(TCard card) {
        // In touch mode 2 a tapped card pairs with the first other grid card it can match; in
        // other modes a tap on a grid card only plays the cancel sound.
        if (GameOptions.getInstance().touchMode == 2) {
            for (TCard shuffleCard : shuffleCards) {
                if (shuffleCard != card && canMatch(shuffleCard, card)) {
                    AppBean.playSoundEffect("se_put_l");
                    matchPair(shuffleCard, card);
                    return;
                }
            }
            AppBean.playSoundEffect("se_cancel");
            animateNudge(card);
        } else {
            AppBean.playSoundEffect("se_cancel");
        }
    }

    @Override
    public synchronized void layoutBoard(int width, int height) {
        int availableWidth = view.availableWidth() + 0 + 0;
        int availableHeight = view.availableHeight() + 0 + 0;
        int columnWidth = availableWidth / (columns + 2);
        // Landscape takes the smaller of width/14 and two thirds of (height minus spacing)/5.5;
        // portrait the smaller of width/7 and two thirds of height/6. Example: 700 × 1200 portrait
        // gives min(100, 200 × 0.667 ≈ 133) = 100.
        setStandardWidthFromScreen((int) (availableWidth > availableHeight
                ? Math.min(availableWidth / 14, (availableHeight - computeSpacing(width, height)) / 5.5f * 0.6666667f)
                : Math.min(columnWidth, availableHeight / 6 * 0.6666667f)));
        setupGame(availableWidth, availableHeight);
    }

    @Override
    protected void resetGame() {
        super.resetGame();
    }

    @Override
    protected void refreshBoard() {
        for (TCard card : allCards) {
            card.load();
        }
        for (TCard card : dealtCards) {
            card.load();
        }
        for (TCard card : shuffleCards) {
            int listIndex = card.getListIndex();
            // Grid cells are filled row by row: index 7 is column 2, row 1.
            card.setPoint(gridPoint(listIndex % columns, listIndex / columns));
        }
        for (TCard stockCard : stockPile) {
            stockCard.setPoint(getStartPoint());
        }
        for (TCard alignCard : alignmentCards) {
            alignCard.setPoint(alignmentPoint());
        }
    }

    @Override
    protected boolean canApplyItem(AutoPlayManager.PlayItem item) {
        // Only stock-to-grid items are applied, and only in the stock game.
        return hasStockCards() && item.from.type == 2 && item.to.type == 0;
    }

    /**
     * Collects hints under checkingHints, which the finally block always clears: the stock top
     * card when the grid has gaps or is empty while the stock still holds more than one card, plus
     * every matching pair in the grid.
     */
    @Override
    protected boolean hasAvailableMove() {
        boolean hasMoves = true;
        checkingHints = true;
        try {
            int expectedIndex = -1;
            for (TCard shuffleCard : shuffleCards) {
                expectedIndex++;
                // A list index that does not equal the card's place in list order means an earlier
                // cell is empty.
                if (shuffleCard.getListIndex() != expectedIndex) {
                    addHintCards(stockPile.get(stockPile.size() - 1), null);
                    break;
                }
            }
            if (shuffleCards.size() > 0) {
                for (TCard cardA : shuffleCards) {
                    for (TCard cardB : shuffleCards) {
                        if (cardA != cardB && canMatch(cardA, cardB)) {
                            addHintCards(cardA, cardB);
                        }
                    }
                }
            } else if (stockPile.size() > 1) {
                addHintCards(stockPile.get(stockPile.size() - 1), null);
            }
            if (hintCards.size() > 0) {
                return hasMoves;
            }
            return false;
        } finally {
            checkingHints = false;
        }
    }

    @Override
    protected synchronized boolean performAutoMove() {
        // Returns false, so play goes on, when loadSlot is 3, when the stock can still refill the
        // grid, or when any pair remains; a non-empty grid with none of these ends the game.
        if (loadSlot == 3)
            return false;
        if (canRecycleStock())
            return false;
        if (shuffleCards.size() > 0) {
            for (TCard cardA : shuffleCards) {
                for (TCard cardB : shuffleCards) {
                    if (cardA != cardB && canMatch(cardA, cardB)) {
                        return false;
                    }
                }
            }
            handleNoMoves();
            return false;
        }
        startClearSequence();
        return true;
    }

    @Override
    protected boolean canMoveItem(AutoPlayManager.PlayItem item) {
        if (item.from.type == 2) {
            return hasStockCards();
        }
        return false;
    }

    @Override
    protected void setupBoardSize(int width, int height) {
        // The gap is 10% of card width; the grid is 5 cards plus 4 gaps each way. Example: width
        // 100, gap 10 gives totalWidth 540.
        cardGap2 = (int) (0.1f * TCard.getStandardWidth());
        int totalWidth = columns * (cardGap2 + TCard.getStandardWidth()) - cardGap2;
        int totalHeight = columns * (cardGap2 + TCard.getStandardHeight()) - cardGap2;
        int spacing = computeSpacing(width, height);
        originX = (width - totalWidth) / 2;
        originY = spacing + (height - totalHeight - spacing) / 2;
        if (width < height) {
            // In portrait the grid is pushed below the score area.
            originY = (int) Math.max(originY, Score.scale + 10.0f + cardGap2);
        }
        // Stock and alignment positions derive from the grid's bottom edge: the stock sits two
        // card heights above it, the alignment pile two more above that.
        startY = originY + totalHeight - TCard.getStandardHeight() * 2;
        if (layoutMode == 1) {
            scoreBoard.setPosition(width - scoreBoard.getWidth(), 0.0f);
            // With layoutMode 1 the stock sits three gaps right of the grid, and both shift left
            // if it would run past the edge; otherwise it sits left of the grid and both shift
            // right when it comes within one gap of the edge.
            startX = originX + totalWidth + cardGap2 * 3;
            int endX = startX + TCard.getStandardWidth() + cardGap2;
            if (endX > width) {
                int excess = endX - width;
                originX -= excess;
                startX -= excess;
            }
        } else {
            scoreBoard.setPosition(0.0f, 0.0f);
            int availableSpace = originX - TCard.getStandardWidth();
            startX = availableSpace - (cardGap2 * 3);
            if (startX <= cardGap2) {
                int shiftRight = -startX + cardGap2;
                originX += shiftRight;
                startX += shiftRight;
            }
        }
        alignmentX = startX;
        alignmentY = startY - TCard.getStandardHeight() * 2;
        if (Score.layoutVariant == 2) {
            // Applied after the stock and alignment positions are set, so only the grid moves up.
            originY = (int) (originY - 0.1f * (float) TCard.getStandardHeight());
        }
    }

    @Override
    public void onCardsReleased() {
        if (!hasStockCards()) {
            onInputAction();
        }
    }

    @Override
    protected void restoreCardState(TCard card, int listType, int listIndex, boolean touchable) {
        // Takes the card out of the list for its current type, re-tags it, and then adds it to the
        // list for its new type.
        switch (card.getListType()) {
            case 0:
                shuffleCards.remove(card);
                break;
            case 1:
                alignmentCards.remove(card);
                break;
            case 2:
                stockPile.remove(card);
                break;
            case 3:
                wastePile.remove(card);
                break;
        }

        card.setListTypeIndex(listType, listIndex);

        switch (card.getListType()) {
            case 0:
                // Inserted by index so that shuffleCards stays in grid order, which
                // canRecycleStock and hasAvailableMove depend on.
                insertCardSorted(shuffleCards, listIndex, card);
                break;
            case 1:
                alignmentCards.add(card);
                break;
            case 2:
                stockPile.add(card);
                break;
            case 3:
                wastePile.add(card);
                break;
        }

        card.touchable = touchable;
        bringCardToFront(card);
    }

    @Override
    protected void dealCards() {
        // The first 25 cards go face up into the grid row by row; the rest become the stock.
        ArrayList<TCard> availableCards = new ArrayList<>();
        availableCards.addAll(allCards);
        for (int row = 0; row < columns; ++row) {
            for (int col = 0; col < columns; ++col) {
                TCard card = availableCards.remove(0);
                card.toOpen(false);
                card.touchable = true;
                dealToColumn(card, col, row, 0.0f);
            }
        }
        refillStock(availableCards, false, 0.0f, 3);
        animateGatherCards();
    }

    @Override
    protected void endStockAnimation() {
        // Turns up grid cards of type 0 or more that are still closed after a refill, then clears
        // stockPending so grid taps work again.
        for (TCard shuffleCard : shuffleCards) {
            if (shuffleCard.type < 0 || !shuffleCard.isClose()) continue;
            shuffleCard.toOpen(true);
        }
        updateCounterText();
        stockPending = false;
        onInputAction();
        onMoveCompleted();
    }

    @Override
    protected boolean canRecycleStock() {
        int expectedIndex = -1;
        for (TCard shuffleCard : shuffleCards) {
            expectedIndex++;
            if (shuffleCard.getListIndex() != expectedIndex) {
                return true;
            }
        }
        if (stockPile.size() <= 1) {
            return false;
        }
        return expectedIndex + 1 < columns * columns;
    }

    @Override
    protected boolean hasStockCards() {
        return gameId.equals("11");
    }

    @Override
    protected void initOffsets() {
        super.initOffsets();
        originX += 0;
        originY += 0;
        alignmentX += 0;
        alignmentY += 0;
    }

    @Override
    public synchronized TCard findCardAt(float x, float y) {
        TCard card = super.findCardAt(x, y);
        if (card != null)
            return card;
        if (GameOptions.getInstance().touchMode == 2) {
            // In touch mode 2 the fallback scans grid cards in order and stops at the first
            // untouchable or hidden card.
            for (TCard shuffleCard : shuffleCards) {
                if (!shuffleCard.touchable || shuffleCard.isHidden())
                    break;
                if (shuffleCard.contains(x, y))
                    return shuffleCard;
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    protected boolean canMatch(TCard cardA, TCard cardB) {
        // Same rank and neighbouring cells, diagonals included; the column test stops wraparound
        // between rows. Example: 7 and 13 match (distance 6, |6−5| = 1), 4 and 5 do not (columns 4
        // and 0), 0 and 10 do not.
        int indexA = cardA.getListIndex();
        int indexB = cardB.getListIndex();
        int distance = Math.abs(indexA - indexB);
        if (cardA.no != cardB.no)
            return false;
        return Math.abs(indexA % columns - indexB % columns) <= 1
                && (distance == 1 || Math.abs(distance - columns) <= 1);
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        if (super.onSingleTap(card)) {
            return true;
        }
        if (!isRunning()) {
            return true;
        }
        int listType = card.getListType();
        if (listType != 0) {
            // A stock tap refills the grid when recycling is possible; a grid tap while
            // stockPending is set does nothing.
            if (listType == 2) {
                if (canRecycleStock()) {
                    AppBean.playSoundEffect("se_stockopen");
                    realignShuffle();
                } else {
                    AppBean.playSoundEffect("se_cancel");
                    animateNudge(card);
                }
            }
        } else if (!stockPending) {
            handleCardTap(card);
        }
        return true;
    }

    @Override
    protected boolean hasNoMoves() {
        return true;
    }

    @Override
    public boolean isDragEnabled() {
        return false;
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }
}
