/*
 * Runs a solitaire game with seven tableau columns, each holding a base card at index 0 and then
 * five face-up cards, plus a stock and a waste. A move takes a column's top card onto the waste
 * when its rank is one away from the waste top, or draws from the stock. Taps go through
 * onSingleTap, which sends tableau top cards to moveToDiscard and stock taps to drawFromStock;
 * drops reach moveToDiscard through findDropTarget and onDrop. canMoveToWaste is the move rule
 * shared by taps, drops and the hint check in hasNoMoves. performAutoMove clears the game once
 * every column is back to its base card, and saveState and restoreState serialize the three piles
 * and rebuild dealtCards and allCards from them.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;

import com.badlogic.gdx.math.Vector2;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.Constant;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * In every tableau column and in the stock, index 0 holds a base card rather than a playing card,
 * which is why the size checks below use > 1.
 */
class Golf extends TableauBase {
    public Golf(CardGameView cardGameView, String id) {
        super(cardGameView, id);
        autoStock = true;
        columnCount = 7;
        // One list per column; dealCards and refreshBoard index tableauLists by column, so these
        // lists must exist before either of them runs.
        for (int i = 0; i < columnCount; ++i) {
            tableauLists.add(new ArrayList<TCard>());
        }
    }

    @Override
    void adjustStartY() {
    }

    @Override
    public synchronized void layoutBoard(int w, int h) {
        int marginX = 0;
        int marginY = 0;
        int width = view.availableWidth() - marginX - marginX;
        int height = view.availableHeight() - marginY - marginY;
        // vertical is true when the area is wider than tall; then the shorter side is split by 7,
        // otherwise by 8, e.g. 1000x600 gives 600 / 7 = 85.
        boolean vertical = width > height;
        int S = Math.min(width, height);
        int minCardWidth = S / (vertical ? columnCount : (columnCount + 1));
        setStandardWidthFromScreen(scaleIfClose(minCardWidth, width, height, 1f));
        setupGame(width, height);
    }

    @Override
    protected void calculateCardSizes() {
        super.calculateCardSizes();
    }

    @Override
    protected void resetGame() {
        super.resetGame();
        // Set after super.resetGame() so that a new game starts with this value, whatever the base
        // reset leaves.
        redealCount = 0;
    }

    /**
     * Decides whether a tableau card may go onto the waste. With loadSlot 3 every move is
     * accepted, and an empty waste accepts nothing. Otherwise the ranks must differ by exactly one
     * (a 6 or an 8 onto a 7). Game "18" blocks any card onto a king, and game "61" also lets a
     * king and an ace follow each other.
     */
    private boolean canMoveToWaste(TCard downCard) {
        if (loadSlot == 3) return true;
        int size = wastePile.size();
        if (size > 0) {
            TCard upCard = wastePile.get(size - 1);
            if (gameId.equals("18") && upCard.no == 13) {
                return false;
            }
            else if (Math.abs(downCard.no - upCard.no) == 1) {
                return true;
            }
            else if (gameId.equals("61")) {
                if (downCard.no == 13 && upCard.no == 1 || downCard.no == 1 && upCard.no == 13) return true;
            }
        }
        return false;
    }

    @Override
    protected void refreshBoard() {
        Objects.requireNonNull(view);
        for (TCard card : allCards) {
            card.load(null);
        }
        for (TCard card : dealtCards) {
            card.load(null);
        }
        int i = -1;
        for (ArrayList<TCard> pile : tableauLists) {
            ++i;
            // j starts at -2, so the base card (clamped from -1) and the first dealt card both map
            // to slot 0, the second dealt card maps to slot 1, and so on.
            int j = -2;
            for (TCard card : pile) {
                // 列内の位置を設定
                card.setPoint(getSlotPoint(i, ++j >= 0 ? j : 0));
            }
        }
        // Every stock card, base card included, sits on the start point.
        for (TCard card : stockPile) {
            card.setPoint(getStartPoint());
        }
        // Waste cards sit one card step right of the start point, the same target moveToDiscard
        // animates to.
        for (TCard card : wastePile) {
            Point p = getStartPoint();
            p.x += getCardX(1, 0);
            card.setPoint(p);
        }
    }

    /**
     * Returns false as soon as a column's top card can go to the waste, or when the stock still
     * has a card to draw; in that case the stock top becomes the hint if no tableau hint was
     * found. While checkingHints is set, the column loop only collects hints and never returns, so
     * the result then depends on the stock alone.
     */
    @Override
    protected boolean hasNoMoves() {
        for (int i = 0; i < columnCount; ++i) {
            int size = tableauLists.get(i).size();
            // size > 1 skips columns that hold only their base card.
            if (size > 1) {
                TCard downCard = tableauLists.get(i).get(size - 1);
                if (canMoveToWaste(downCard)) {
                    if (checkingHints) addHintCards(downCard, null);
                    else return false;
                }
            }
        }
        if (stockPile.size() > 1) {
            if (hintCards.size() == 0) {
                TCard card = (TCard) StringUtil.listFromEndOffset(stockPile, 1);
                addHintCards(card, null);
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    /**
     * Ends the game with startClearSequence only when every column is down to its base card; if
     * any playing card remains, control goes to handleNoMoves and no auto move is reported.
     */
    @Override
    protected synchronized boolean performAutoMove() {
        for (int i = 0; i < columnCount; ++i) {
            if (tableauLists.get(i).size() > 1) {
                handleNoMoves();
                return false;
            }
        }
        startClearSequence();
        return true;
    }

    @Override
    protected void setupBoardSize(int w, int h) {
        // cardSize, half a card height, serves below as the per-card overlap when estimating how
        // tall a column is.
        cardSize = (int)(TCard.getStandardHeight() * 0.5);
        layoutHorizontal(w);
        scoreBoard.setPosition(0, 0);

        int base;
        // Layout mode 1 starts the stock row half a card right of centre; otherwise it starts one
        // and a half cards left of centre, e.g. w 1000 and card width 100 give 550 or 350.
        if (1 == layoutMode) {
            base = w / 2 + TCard.getStandardWidth() / 2;
        } else {
            base = (int)(w / 2 - TCard.getStandardWidth() * 1.5);
        }
        startX = base;
        base = TCard.getStandardHeight();
        // The tableau starts at least one card height down and clear of the score band
        // (Score.scale + 6); from the selection screen it moves up to half the score height.
        base = Math.max(base, (int)Score.scale + 6);
        if (fromSelectGame) {
            base = (int)(Score.scale * 0.5f);
        }
        tableauY = base;

        // Centres the stock row in the space below a five-step column, then lifts it by half a
        // card: h 1000, card height 100, cardSize 50 and tableauY 100 give 450, then 675, then
        // 625.
        base = tableauY + cardSize * 5 + TCard.getStandardHeight();
        base += (h - base - TCard.getStandardHeight()) / 2;
        base -= TCard.getStandardHeight() / 2;
        startY = base;
        // If that overlaps the column, the tableau offset drops to a third (but not below
        // computeSpacing) and the stock goes right under the column, clamped so the whole stock
        // card stays within h.
        if (startY < tableauY + cardSize * 5 + TCard.getStandardHeight()) {
            tableauY /= 3;
            tableauY = Math.max(computeSpacing(w, h), tableauY);
            startY = tableauY + cardSize * 5 + TCard.getStandardHeight() + cardGap;
            if (startY + TCard.getStandardHeight() > h) {
                startY = h - TCard.getStandardHeight();
            }
        }

        GameOptions options = GameOptions.getInstance();
        Objects.requireNonNull(options);
        // In landscape the stock row is recomputed from a four-step column, with cardSize first
        // scaled by Constant.scale when resizeCards is set, then centred in the remaining height
        // and raised by a tenth of a card.
        if (w > h) {
            int scaled;
            if (resizeCards) {
                scaled = (int)(cardSize * Constant.scale);
                cardSize = scaled;
            } else {
                scaled = cardSize;
            }
            int base2 = tableauY + scaled * 4 + TCard.getStandardHeight();
            computeSpacing(w, h);
            base = (h - base2 - TCard.getStandardHeight()) / 2 + base2;
            base -= (int)(TCard.getStandardHeight() * 0.1f);
            startY = base;
        }
        // The selection screen overrides every earlier startY with a fixed 35% of the height.
        if (fromSelectGame) {
            startY = (int)(h * 0.35f);
        }
    }


    @Override
    protected void dealCards() {
        // The deal follows the current order of allCards: the first 35 cards go to the columns and
        // the rest to the stock.
        ArrayList<TCard> deck = new ArrayList<>();
        deck.addAll(allCards);

        // 各列の底に目印のカードを置く
        for (int slotIndex = 0; slotIndex < columnCount; ++slotIndex) {
            // Base cards are new TCard objects kept in dealtCards, not allCards; restoreState
            // relies on index 0 of each column being such a card.
            TCard card = new TCard(0, -1);
            dealtCards.add(card);
            // Ends the whole deal, not just this loop, if there are fewer column lists than
            // columnCount.
            if (tableauLists.size() <= slotIndex) return;
            tableauLists.get(slotIndex).add(card);
            card.touchable = true;
            card.setListTypeIndex(0, slotIndex);
            card.setPoint(getSlotPoint(slotIndex, 0));
        }

        // 各列に5枚ずつ配り、すべて表にする
        for (int slotIndex = 0; slotIndex < columnCount; ++slotIndex) {
            for (int i = 0; i < 5; ++i) {
                TCard card = deck.remove(0);
                addCardToColumn(card, slotIndex, i, 0f);
                card.toOpen(false);
                card.touchable = true;
            }
        }

        // 残りは山札へ
        refillStock(deck, false, 0f, 3);
        animateGatherCards();
    }

    /**
     * Hit-tests only each column's top card and returns a one-element list for the first match, or
     * null rather than an empty list; pile.get(size - 1) relies on every column keeping its base
     * card.
     */
    @Override
    public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
        ArrayList<TCard> cards = new ArrayList<>();
        for (ArrayList<TCard> pile : tableauLists) {
            TCard card = pile.get(pile.size() - 1);
            if (card.isVisible() && card.touchable && card.isOpen() && card.type >= 0 && card.contains(x, y)) {
                cards.add(card);
                return cards;
            }
        }
        return null;
    }

    /**
     * Moves one tableau card to the waste if canMoveToWaste allows it, awarding 10 points when the
     * card comes from a tableau column; otherwise plays the cancel sound and returns false.
     */
    private boolean moveToDiscard(final TCard card) {
        if (!canMoveToWaste(card)) {
            AppBean.playSoundEffect("se_cancel");
            return false;
        }
        if (autoPlayManager.enabled) {
            // Recorded before the card is removed, because the source index and the waste size
            // must be the positions from before the move.
            autoPlayManager.addItem(0, card.getListIndex(), tableauLists.get(card.getListIndex()).indexOf(card), 1, 3, 0, wastePile.size());
        }
        if (card.getListType() == 0) addScore(10);
        tableauLists.get(card.getListIndex()).remove(card);
        // List type 3 is the waste, the same type that onDrop and onSingleTap test for.
        card.setListTypeIndex(3, 0);
        card.touchable = false;
        wastePile.add(card);
        final Vector2 p = getStartPoint();
        // Same target position that refreshBoard uses for waste cards, so a later relayout leaves
        // the card where it landed.
        p.x += getCardX(1, 0);
        // onMoveCompleted is queued through addAfterTask rather than called directly here.
        view.addAfterTask(new Runnable() {
            @Override
            public void run() {
                onMoveCompleted();
            }
        });
        AppBean.playSoundEffect("se_put_l");
        bringCardToFront(card);
        if (GameOptions.getInstance().showWinStatus) {
            view.addAfterTask(new Runnable() {
                @Override
                public void run() {
                    playCardEffect(card, false);
                }
            });
        }
        view.moveCardTo(card, p.x, p.y, 0.17f);
        return true;
    }

    @Override
    protected void playMoveSound(ArrayList<TCard> cards, AutoPlayManager.PlayItem item) {
        // Moves from the stock (type 2) or the waste (type 3) refresh the counter text. Moves onto
        // the waste are voiced here: a stock draw also turns the drawn cards face up, and any
        // other source gets the plain put sound. All other destinations use the base sound.
        int s;
        if ((s = item.from.type) == 2 || s == 3) {
            updateCounterText();
        }
        if (item.to.type != 3) {
            super.playMoveSound(cards, item);
        } else {
            if (item.from.type == 2) {
                for (TCard card : cards) {
                    card.toOpen(false);
                }
                AppBean.playSoundEffect("se_stockopen");
            }
            else AppBean.playSoundEffect("se_put_l");
        }
    }

    @Override
    protected void initOffsets() {
        super.initOffsets();
    }

    @Override
    public synchronized TCard findCardAt(float x, float y) {
        for (ArrayList<TCard> pile : tableauLists) {
            TCard card = pile.get(pile.size() - 1);
            if (card.isVisible() && card.touchable && card.isOpen() && card.type >= 0 && card.contains(x, y)) {
                return card;
            }
        }
        // The stock top is checked only when the stock holds more than its base card, so tapping
        // an empty stock finds nothing.
        if (stockPile.size() > 1) {
            TCard card = stockPile.get(stockPile.size() - 1);
            if (card.contains(x, y)) {
                return card;
            }
        }
        return null;
    }

    @Override
    public boolean allowsDragging() {
        return false;
    }

    @Override
    public boolean onDragStart(final TCard card) {
        // allowsDragging turns dragging off, but any open card with a non-negative type still
        // passes this check.
        return card.type >= 0 && card.isOpen();
    }

    @Override
    public boolean onDrop(ArrayList<TCard> cards, TCard dropCard) {
        if (!isRunning()) return false;
        // Only a drop on the waste (list type 3) does anything, and only the first held card is
        // moved.
        if (dropCard.getListType() == 3) {
            TCard card = cards.get(0);
            return moveToDiscard(card);
        }
        return false;
    }

    @Override
    public synchronized TCard findDropTarget(TCard card, float x, float y) {
        int size;
        // The waste top is the only drop target; an empty waste offers none.
        if ((size = wastePile.size()) > 0) {
            TCard downCard = wastePile.get(size - 1);
            if (downCard.contains(x, y)) return downCard;
        }
        return null;
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        // Always returns true, so a tap is consumed even when it does nothing or the game is not
        // running.
        if (super.onSingleTap(card)) return true;
        if (!isRunning()) return true;
        switch (card.getListType()) {
        case 0:
            ArrayList<TCard> pile = tableauLists.get(card.getListIndex());
            // Only a column's top card reacts; a refused move adds a nudge after moveToDiscard's
            // cancel sound.
            if (card == pile.get(pile.size() - 1)) {
                // 場札 -> 捨て札
                if (!moveToDiscard(card)) {
                    animateNudge(card);
                }
            }
            break;
        case 2:
            drawFromStock();
            break;
        case 3:
            break;
        }
        return true;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Returns before touching any state when there is no bundle or no non-negative "time"
        // entry.
        if (savedInstanceState == null) return;
        final long elapsed = savedInstanceState.getLong("time", -1);
        if (elapsed < 0) {
            return;
        }
        elapsedOffset = elapsed;
        super.restoreState(savedInstanceState);
        // The three piles are replaced by the lists that saveState stored under the same keys.
        tableauLists = (ArrayList<ArrayList<TCard>>)savedInstanceState.getSerializable("shuffle");
        stockPile = (ArrayList<TCard>)savedInstanceState.getSerializable("leftover");
        wastePile = (ArrayList<TCard>)savedInstanceState.getSerializable("leftoverOpen");
        if (undoManager != null) {
            undoManager.restoreState(savedInstanceState);
        }
        // Index 0 of each column and of the stock goes back into dealtCards as a base card, and
        // every other card goes into allCards; the waste has no base card, so all of it goes to
        // allCards. These lists are appended to, not cleared first.
        for (ArrayList<TCard> list : tableauLists) {
            TCard wile = list.get(0);
            dealtCards.add(wile);
            for (int i = 1; i < list.size(); ++i) {
                TCard card = list.get(i);
                allCards.add(card);
            }
        }
        dealtCards.add(stockPile.get(0));
        for (int i = 1; i < stockPile.size(); ++i) {
            TCard card = stockPile.get(i);
            allCards.add(card);
        }
        for (int i = 0; i < wastePile.size(); ++i) {
            TCard card = wastePile.get(i);
            allCards.add(card);
        }
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        // Nothing is saved unless a game is running.
        if (!isRunning()) return;
        super.saveState(savedInstanceState);
        savedInstanceState.putSerializable("shuffle", tableauLists);
        savedInstanceState.putSerializable("leftover", stockPile);
        savedInstanceState.putSerializable("leftoverOpen", wastePile);
        if (undoManager != null) {
            undoManager.saveState(savedInstanceState);
        }
    }
}
