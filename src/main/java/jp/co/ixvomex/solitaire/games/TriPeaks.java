/*
 * Runs a three-peak solitaire on top of CardGame: 28 cards are dealt into four overlapping rows,
 * and the rest go to the stock. A pyramid card can be moved to the waste when it is not covered
 * and its rank is one above or below the waste top, with King and Ace counting as neighbours. Taps
 * go to onSingleTap, which either moves a pyramid card through moveToWaste or draws from the
 * stock. Cards are tracked in four lists keyed by list type: 0 pyramid, 1 aligned, 2 stock and 3
 * waste. restoreCardState, refreshBoard and saveState/restoreState must keep these lists
 * consistent with each card's list type.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;
import android.util.SparseArray;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class TriPeaks extends CardGame {
    /**
     * Top-left origin of the pyramid, computed in setupBoardSize and used by pyramidPoint.
     */
    protected int startX2;
    protected int startY2;
    /**
     * Position given to every aligned card in refreshBoard.
     */
    protected int stockY;
    protected int stockX;
    /**
     * Each pyramid card stores its row (0 at the top to 3 at the bottom) in value1 and its column
     * slot in its list index.
     */
    ArrayList<TCard> pyramidCards = new ArrayList<>();
    ArrayList<TCard> alignedCards = new ArrayList<>();
    int pyramidCol = 10;
    /**
     * Horizontal gap between pyramid columns, recomputed in setupBoardSize.
     */
    int cardX = 5;
    boolean isStockOpened;

    public TriPeaks(CardGameView view, String s) {
        super(view, s);
        this.autoStock = true;
        this.isStockOpened = true;
        this.redealCount = 0;
    }

    @Override
    public synchronized void layoutBoard(int w, int h) {
        int w2 = this.view.availableWidth() + 0 + 0;
        int h2 = this.view.availableHeight() + 0 + 0;
        int maxWidth = w2 / (this.pyramidCol + 1);
        if (w2 > h2) {
            Objects.requireNonNull(GameOptions.getInstance());
        }
        // Card width is the smaller of two limits: an eleventh of the width, or the height split
        // into five and divided by 1.5. That value then goes through scaleIfClose.
        int w3 = scaleIfClose(Math.min(maxWidth, (int) ((h2 / 5) / 1.5f)), w2, h2, 1.0f);
        setStandardWidthFromScreen(w3);
        setupGame(w2, h2);
    }

    @Override
    protected void resetGame() {
        super.resetGame();
    }

    @Override
    protected void refreshBoard() {
        Objects.requireNonNull(this.view);
        // Reloads the image of every card in allCards and dealtCards, then moves each pile's cards
        // back to their layout positions, so it is safe to call after a resize or a restore.
        Iterator<TCard> it = this.allCards.iterator();
        while (it.hasNext()) {
            it.next().load(null);
        }
        Iterator<TCard> it2 = this.dealtCards.iterator();
        while (it2.hasNext()) {
            it2.next().load(null);
        }
        Iterator<TCard> it3 = this.pyramidCards.iterator();
        while (it3.hasNext()) {
            TCard c = it3.next();
            // The list index and row are enough to rebuild the position, so pyramid cards need no
            // stored coordinates.
            c.setPoint(pyramidPoint(c.getListIndex(), c.getValue1()));
        }
        Iterator<TCard> it4 = this.stockPile.iterator();
        while (it4.hasNext()) {
            TCard c2 = it4.next();
            c2.setPoint(getStartPoint());
        }
        Iterator<TCard> it5 = this.wastePile.iterator();
        while (it5.hasNext()) {
            TCard c3 = it5.next();
            Point pt = getStartPoint();
            // The waste sits one card column to the right of the stock start point, the same
            // target that moveToWaste animates to.
            pt.x += getCardX(1, 0);
            c3.setPoint(pt);
        }
        Iterator<TCard> it6 = this.alignedCards.iterator();
        while (it6.hasNext()) {
            TCard c4 = it6.next();
            Point pt2 = new Point();
            pt2.x = this.stockX;
            pt2.y = this.stockY;
            c4.setPoint(pt2);
        }
    }

    @Override
    protected boolean hasNoMoves() {
        // Any face-down pyramid card that is no longer covered counts as an available move and
        // becomes the hint.
        Iterator<TCard> it = this.pyramidCards.iterator();
        while (it.hasNext()) {
            TCard c = it.next();
            if (c.isClose() && !isCovered(c)) {
                addHintCards(c, null);
                return false;
            }
        }
        List<TCard> ts = new ArrayList<>();
        Iterator<TCard> it2 = this.pyramidCards.iterator();
        while (it2.hasNext()) {
            TCard card = it2.next();
            if (card.touchable && !isCovered(card)) {
                ts.add(card);
            }
        }
        boolean found = false;
        // During a hint search, every playable card is added as a hint. Otherwise the first match
        // is enough to report that a move exists.
        for (TCard t : ts) {
            if (isSequentialWithWaste(t)) {
                if (!this.checkingHints) {
                    return false;
                }
                addHintCards(t, null);
                found = true;
            }
        }
        // A stock with more than one card always counts as a move. Its top card becomes the hint
        // only when no pyramid hint was found.
        if (this.stockPile.size() > 1) {
            if (this.hintCards.size() == 0) {
                addHintCards(this.stockPile.get(this.stockPile.size() - 1), null);
            }
            return false;
        }
        return !found;
    }

    @Override
    protected synchronized boolean performAutoMove() {
        // When the pyramid still has cards, handleNoMoves is run and no auto move happens. An
        // empty pyramid starts the clear sequence instead.
        if (this.loadSlot == 3) {
            return false;
        }
        if (this.pyramidCards.size() > 0) {
            handleNoMoves();
            return false;
        }
        startClearSequence();
        return true;
    }

    /**
     * dx shifts upper rows right by half a card per row above the bottom. Example: width 100, gap
     * 10, startX2 20, row 1, index 3 gives dx = 100 and x = 110*3 + 20 + 100 = 450. Rows step down
     * by cardSize, which is half a card height.
     */
    private Point pyramidPoint(int index, int rowNo) {
        int dx = (int) (TCard.getStandardWidth() * (4 - rowNo - 1) * 0.5d);
        Point point = new Point();
        point.x = (TCard.getStandardWidth() + this.cardX) * index + (this.startX2 + dx);
        point.y = this.startY2 + (this.cardSize * rowNo);
        return point;
    }

    /**
     * A card at row r and slot i is covered while any pyramid card sits in row r+1 at slot i or
     * i+1. Removing those cards from pyramidCards therefore uncovers it.
     */
    private boolean isCovered(TCard card) {
        int value = card.getValue1() + 1;
        int nextIndex1 = card.getListIndex() + 1;
        int index = card.getListIndex();
        Iterator<TCard> it = this.pyramidCards.iterator();
        while (it.hasNext()) {
            TCard t = it.next();
            if (t.getValue1() == value && (index == t.getListIndex() || nextIndex1 == t.getListIndex())) {
                return true;
            }
        }
        return false;
    }

    private boolean isSequentialWithWaste(TCard card) {
        if (this.wastePile.size() > 0) {
            TCard top = this.wastePile.get(this.wastePile.size() - 1);
            // Compares the raw rank numbers, so for example a 7 fits on a 6 or an 8.
            if (Math.abs(card.no - top.no) == 1) {
                return true;
            }
            // King and Ace are also treated as neighbours
            if ((card.no == 13 && top.no == 1) || (card.no == 1 && top.no == 13)) {
                return true;
            }
        }
        return false;
    }

    private boolean moveToWaste(TCard card) {
        // A rejected card plays the cancel sound and leaves every list unchanged.
        if (!isSequentialWithWaste(card)) {
            AppBean.playSoundEffect("se_cancel");
            return false;
        }
        if (this.autoPlayManager.enabled) {
            int from = this.pyramidCards.indexOf(card);
            // The move is recorded for autoplay before the list changes, passing the card's
            // position in pyramidCards and the waste size taken before the add.
            this.autoPlayManager.addItem(0, 0, from, 1, 3, 0, this.wastePile.size());
        }
        if (card.getListType() == 0) {
            addScore(10);
        }
        // The card is moved from the pyramid into the waste as an untouchable card, so the pyramid
        // searches and isCovered stop seeing it.
        this.pyramidCards.remove(card);
        card.setListTypeIndex(3, 0);
        card.touchable = false;
        this.wastePile.add(card);
        Vector2 to = getStartPoint();
        to.x += getCardX(1, 0);
        // onMoveCompleted is queued on the view to run after the 0.17 second move animation.
        this.view.addAfterTask(new Runnable() {
            @Override
            public void run() {
                TriPeaks.this.onMoveCompleted();
            }
        });
        AppBean.playSoundEffect("se_put_l");
        bringCardToFront(card);
        this.view.moveCardTo(card, to.x, to.y, 0.17f);
        return true;
    }

    @Override
    protected void setupBoardSize(int worldWidth, int worldHeight) {
        this.scoreBoard.setPosition(0.0f, 0.0f);
        // The gap is capped at 0.3 of a card width and shrinks to fit ten columns plus eleven
        // gaps. Example: world width 1200 and card width 100 give min(30, (1200-1000)/11) = 18.
        this.cardX = Math.min((int) (TCard.getStandardWidth() * 0.3f), (worldWidth - (TCard.getStandardWidth() * this.pyramidCol)) / (this.pyramidCol + 1));
        // Centres the ten columns with gaps between them but none at the ends. Continuing the
        // example: (1200 - (118*10 - 18)) / 2 = 19.
        this.startX2 = (worldWidth - (((TCard.getStandardWidth() + this.cardX) * this.pyramidCol) - this.cardX)) / 2;
        this.cardSize = (int) (TCard.getStandardHeight() * 0.5d);
        int boardHeight = TCard.getStandardHeight() + this.cardSize * 3;
        this.startY2 = (worldHeight - boardHeight) / 2 - TCard.getStandardHeight() + computeSpacing(worldWidth, worldHeight);
        // Keeps the pyramid below the score bar, however small the screen.
        this.startY2 = Math.max(this.startY2, (int) Score.scale + 6);
        if (1 == this.layoutMode) {
            this.startX = (int) ((worldWidth / 2) + (TCard.getStandardWidth() / 2));
        } else {
            this.startX = (int) ((worldWidth / 2) - (TCard.getStandardWidth() * 1.5d));
        }
        int bottom = this.startY2 + boardHeight;
        // In landscape the stock row is centred in the space left under the pyramid. In portrait
        // it sits one card height below the pyramid.
        if (worldWidth > worldHeight) {
            this.startY = ((int) ((worldHeight - bottom) - TCard.getStandardHeight())) / 2;
            this.startY += bottom;
        } else {
            this.startY = (int) (bottom + TCard.getStandardHeight());
        }
    }

    @Override
    protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
        SparseArray<ArrayList<ArrayList<TCard>>> m = super.getPileMap();
        // The pyramid is added under key 0 only while it has cards, matching the list type used
        // for pyramid cards.
        if (this.pyramidCards.size() > 0) {
            ArrayList<ArrayList<TCard>> pack = new ArrayList<>();
            pack.add(this.pyramidCards);
            m.put(0, pack);
        }
        return m;
    }

    @Override
    protected void restoreCardState(TCard card, int listType, int idx, boolean touch) {
        // The card is removed from the list for its old type before setListTypeIndex changes that
        // type. List types other than 0 to 3 are left alone in both switches.
        switch (card.getListType()) {
            case 0:
                this.pyramidCards.remove(card);
                break;
            case 1:
                this.alignedCards.remove(card);
                break;
            case 2:
                this.stockPile.remove(card);
                break;
            case 3:
                this.wastePile.remove(card);
                break;
        }
        card.setListTypeIndex(listType, idx);
        switch (card.getListType()) {
            case 0:
                this.pyramidCards.add(card);
                break;
            case 1:
                this.alignedCards.add(card);
                break;
            case 2:
                this.stockPile.add(card);
                break;
            case 3:
                this.wastePile.add(card);
                break;
        }
        card.touchable = touch;
        bringCardToFront(card);
    }

    @Override
    protected void initOffsets() {
        super.initOffsets();
        this.startX2 += 0;
        this.startY2 += 0;
        this.stockX += 0;
        this.stockY += 0;
    }

    @Override
    public boolean isDragEnabled() {
        return false;
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    protected void dealCards() {
        // Deals four rows with 1, 2, 3 and 4 cards per peak, and each peak starts at slot k*3.
        // Rows get slots {0,3,6}, {0,1,3,4,6,7}, 0 to 8, and 0 to 9, which is 28 cards in all.
        ArrayList<TCard> remaining = new ArrayList<>();
        remaining.addAll(this.allCards);
        int dealCount = 1;
        int cardPos = 0;
        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 3; k++) {
                cardPos = k * 3;
                // The loop also stops early if the deck runs out, leaving a smaller pyramid.
                while (cardPos < (k * 3) + dealCount && remaining.size() > 0) {
                    // in the bottom row neighbouring peaks share their edge position
                    if (i != 3 || k <= 0 || cardPos != k * 3) {
                        TCard card = remaining.remove(0);
                        // isStockOpened is set in the constructor, so every pyramid card is dealt
                        // face up and touchable. isCovered alone then decides what can be played.
                        if (this.isStockOpened) {
                            card.toOpen(false);
                            card.touchable = true;
                        }
                        this.pyramidCards.add(card);
                        card.setListTypeIndex(0, cardPos);
                        card.setValue1(i);
                        Point p = pyramidPoint(cardPos, i);
                        p.x += 0.0f;
                        card.setPoint(p);
                    }
                    cardPos++;
                }
            }
            dealCount++;
        }
        Iterator<TCard> it = this.pyramidCards.iterator();
        while (it.hasNext()) {
            TCard card2 = it.next();
            if (card2.getValue1() == this.pyramidCol - 1) {
                card2.touchable = true;
                card2.toOpen(false);
            }
        }
        // Every card not used in the pyramid goes to the stock.
        refillStock(remaining, false, 0.0f, 3);
        animateGatherCards();
    }

    @Override
    public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
        // Returns a one-card list holding the first playable pyramid card under the point, or null
        // when there is none. Stock cards are never included here.
        ArrayList<TCard> cards;
        cards = new ArrayList<>();
        Iterator<TCard> it = this.pyramidCards.iterator();
        while (true) {
            if (it.hasNext()) {
                TCard card = it.next();
                if (card.touchable && card.isVisible() && !card.isClose() && !isCovered(card) && card.contains(x, y)) {
                    cards.add(card);
                    break;
                }
            } else {
                cards = null;
                break;
            }
        }
        return cards;
    }

    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }

    @Override
    public synchronized TCard findDropTarget(TCard card, float x, float y) {
        if (this.wastePile.size() > 0) {
            TCard top = this.wastePile.get(this.wastePile.size() - 1);
            // The target is the waste top, but only when the point lies on it and it is not the
            // card being tested.
            if (card != top && top.contains(x, y)) {
                return top;
            }
        }
        return null;
    }

    @Override
    protected void playMoveSound(ArrayList<TCard> cards, AutoPlayManager.PlayItem item) {
        // The counter text is refreshed whenever a move comes from the stock or the waste.
        if (item.from.type == 2 || item.from.type == 3) {
            updateCounterText();
        }
        if (item.to.type != 3) {
            super.playMoveSound(cards, item);
        } else if (item.from.type == 2) {
            for (TCard c : cards) {
                c.toOpen(false);
            }
            AppBean.playSoundEffect("se_stockopen");
        } else {
            AppBean.playSoundEffect("se_put_l");
        }
    }

    @Override
    public boolean onDrop(ArrayList<TCard> cards, TCard target) {
        if (!isRunning()) {
            return false;
        }
        // A drop counts only on the waste and only when moveToWaste accepts the first dragged
        // card.
        if (target.getListType() == 3 && moveToWaste(cards.get(0))) {
            return true;
        }
        return false;
    }

    @Override
    public synchronized TCard findCardAt(float x, float y) {
        Iterator<TCard> it = this.pyramidCards.iterator();
        while (it.hasNext()) {
            TCard card = it.next();
            if (card.touchable && card.isVisible() && !card.isClose() && !isCovered(card) && card.contains(x, y)) {
                return card;
            }
        }
        // Pyramid cards are checked first, so only the stock's top card can be hit when no
        // playable pyramid card is at the point.
        if (this.stockPile.size() > 0) {
            TCard top = this.stockPile.get(this.stockPile.size() - 1);
            if (top.touchable && !top.isHidden() && top.contains(x, y)) {
                return top;
            }
        }
        return null;
    }

    @Override
    public synchronized boolean onSingleTap(TCard tcard) {
        // The base class gets the first chance to handle the tap. While the game is not running,
        // the tap is consumed and does nothing.
        if (super.onSingleTap(tcard)) {
            return true;
        }
        if (!isRunning()) {
            return true;
        }
        switch (tcard.getListType()) {
            case 0:
                // A covered pyramid card ignores the tap. An uncovered card that does not fit on
                // the waste is nudged as feedback.
                if (!isCovered(tcard) && !moveToWaste(tcard)) {
                    animateNudge(tcard);
                    break;
                }
                break;
            case 2:
                drawFromStock();
                break;
        }
        return true;
    }

    @Override
    public synchronized void releaseView() {
        if (this.pyramidCards != null) {
            this.pyramidCards.clear();
        }
        if (this.alignedCards != null) {
            this.alignedCards.clear();
        }
        super.releaseView();
    }

    @Override
    public void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Without a non-negative saved "time", nothing is restored, so the base state is read only
        // for bundles that saveState wrote.
        long savedTime = bundle.getLong("time", -1L);
        if (savedTime < 0) {
            return;
        }
        this.elapsedOffset = savedTime;
        super.restoreState(bundle);
        this.redealCount = bundle.getInt("restLeftover");
        // The bundle keys match those in saveState: "shuffle" for the pyramid, "alignment" for
        // aligned, "leftover" for the stock and "leftoverOpen" for the waste.
        this.pyramidCards = (ArrayList) bundle.getSerializable("shuffle");
        this.alignedCards = (ArrayList) bundle.getSerializable("alignment");
        this.stockPile = (ArrayList) bundle.getSerializable("leftover");
        this.wastePile = (ArrayList) bundle.getSerializable("leftoverOpen");
        if (undoManager != null) {
            undoManager.restoreState(bundle);
        }
        Iterator<TCard> it = this.pyramidCards.iterator();
        while (it.hasNext()) {
            TCard c = it.next();
            this.allCards.add(c);
        }
        Iterator<TCard> it2 = this.alignedCards.iterator();
        while (it2.hasNext()) {
            TCard c2 = it2.next();
            this.allCards.add(c2);
        }
        if (this.stockPile.size() > 0) {
            // The stock's bottom card goes to dealtCards and the rest to allCards. refreshBoard
            // reloads both lists, so each restored card still gets its image.
            this.dealtCards.add(this.stockPile.get(0));
            for (int i = 1; i < this.stockPile.size(); i++) {
                TCard c3 = this.stockPile.get(i);
                this.allCards.add(c3);
            }
        }
        for (int i2 = 0; i2 < this.wastePile.size(); i2++) {
            TCard c4 = this.wastePile.get(i2);
            this.allCards.add(c4);
        }
    }

    @Override
    public void saveState(Bundle bundle) {
        // State is written only while a game is running, which is the only case restoreState can
        // read back.
        if (!isRunning()) {
            return;
        }
        super.saveState(bundle);
        bundle.putInt("restLeftover", this.redealCount);
        bundle.putSerializable("shuffle", this.pyramidCards);
        bundle.putSerializable("leftover", this.stockPile);
        bundle.putSerializable("leftoverOpen", this.wastePile);
        bundle.putSerializable("alignment", this.alignedCards);
        if (undoManager != null) {
            undoManager.saveState(bundle);
        }
    }
}
