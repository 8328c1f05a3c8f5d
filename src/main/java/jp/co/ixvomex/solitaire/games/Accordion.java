/*
 * Runs a one-row matching patience: cards drawn one at a time from the stock are appended to
 * shuffleCards, which is shown as a grid `columns` wide, and a card can be paired with the card
 * one or three places away when their `no` or `type` fields are equal. matchPair sends the earlier
 * card of a pair to alignmentCards, parked off screen, and drops the later card into the freed
 * slot. realignShuffle and collectMisplacedCards then animate every card whose stored index no
 * longer matches its slot, and onMoveCompleted is called afterwards. List types 0 (row), 1
 * (alignment), 2 (stock) and 3 (waste) are shared by getPileMap, restoreCardState, the autoplay
 * items and the tap handlers, so these numbers must stay consistent. performAutoMove starts the
 * clear sequence once the stock is exhausted and at most one row card remains.
 */
package jp.co.ixvomex.solitaire.games;

import android.util.Log;
import android.util.SparseArray;

import com.badlogic.gdx.math.Vector2;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class Accordion extends MonteCarloBase {

    boolean gatherflag;

    public Accordion(CardGameView cview, String gameName){
        super(cview, gameName);
        // Starting value only; layoutBoard recomputes columns from the screen width before the
        // board is set up.
        this.columns = 8;
        this.redealCount = 0;
        gatherflag = true;
    }

    /**
     * Comparing a card with itself gives offset 0, so it never pairs, which lets the scans below
     * loop over every index pair without skipping the diagonal; e.g. cards at indices 4 and 1 give
     * offset 3 and pair if no or type match.
     */
    private boolean canPair(TCard card1, TCard card2) {
        if ( !(card1.no == card2.no ||  card1.type == card2.type) ) {
            return false;
        }
        int offset = Math.abs(this.shuffleCards.indexOf(card1) - this.shuffleCards.indexOf(card2));
        return offset == 1 || offset == 3;
    }

    /**
     * Taps on row cards only try a match when touchMode is 2; the first row card in list order
     * that pairs with the tapped card is used, otherwise the tapped card is nudged.
     */
    private void handleColumnTap(TCard card) {
        if (GameOptions.getInstance().touchMode == 2) {
            boolean matched = false;
            for (TCard card2 : this.shuffleCards) {
                if (card2 != card && this.canPair(card2, card)) {
                    AppBean.playSoundEffect("se_put_l");
                    this.matchPair(card2, card);
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                AppBean.playSoundEffect("se_cancel");
                this.animateNudge(card);
            }
        } else {
            AppBean.playSoundEffect("se_cancel");
        }
    }

    @Override
    public synchronized void layoutBoard(int width, int height) {
        // Card size is the shorter screen side divided by 9 in landscape or 10 in portrait; e.g.
        // 1080x1920 gives 1080/10 = 108 before scaleIfClose.
        int side = Math.min(width, height);

        int divisor = width > height ? 9 : 10;
        if (width > height) {
            Objects.requireNonNull(GameOptions.getInstance());
        }

        side = side / divisor;
        side = scaleIfClose(side, width, height, 1.0F);

        // Columns are however many cards of width side+1 fit across; with side 108 on a 1080-wide
        // screen that is 1080/109 = 9.
        this.columns = width / (side + 1);

        String.format(Locale.US, "card w=%d,numR=%d", side, this.columns);

        this.setStandardWidthFromScreen(side);

        this.setupGame(width, height);
    }

    @Override
    protected void startPlay() {
        super.startPlay();

        // When starting from game selection, 20 cards are drawn up front; drawFromStock places
        // them directly without animation in this mode.
        if (this.fromSelectGame) {
            for (int ii = 0; ii < 20; ++ii) {

                this.drawFromStock();

            }

        }

    }

    @Override
    protected boolean canApplyItem(final AutoPlayManager.PlayItem item) {
        // Only moves within the row (list type 0 to list type 0) are accepted.
        return item.from.type == 0 && item.to.type == 0;
    }

    @Override
    protected boolean hasAvailableMove() {
        boolean ret = false;

        // checkingHints stays true only for the duration of the scan and is reset before
        // returning.
        this.checkingHints = true;

        int numCards = this.shuffleCards.size();
        if (numCards > 1) {
            for (int ii = 0; ii < numCards; ++ii) {
                final TCard c = this.shuffleCards.get(ii);

                for (int jj = 0; jj < numCards; ++jj) {
                    final TCard fc = this.shuffleCards.get(jj);
                    // The inner loop stops at the first pair for card c, and the outer loop stops
                    // right after, so only one pair is added as a hint.
                    ret = this.canPair(c, fc);
                    if (ret) {
                        this.addHintCards(c, fc);

                        break;
                    }

                }

                if (ret) {
                    break;
                }

            }

        }

        if (!ret) {
            // Without a pair, the top of the stock becomes the hint, with a null partner, as long
            // as a card can still be drawn (drawing stops when one card is left) and no hint
            // exists yet.
            if (this.stockPile.size() > 1 && this.hintCards.size() == 0) {
                this.addHintCards(this.stockPile.get(this.stockPile.size() - 1), null);

            }

        }

        if (!ret) {
            // Hints added by earlier calls also count, so the result is true whenever hintCards is
            // non-empty.
            ret = this.hintCards.size() > 0;

        }

        this.checkingHints = false;

        return ret;
    }

    @Override
    protected synchronized boolean performAutoMove() {
        if (this.loadSlot == 3) {
            return false;
        }

        // Nothing is decided while the stock can still be drawn from.
        if (this.stockPile.size() > 1) {
            return false;
        }

        int numCards = this.shuffleCards.size();
        if (numCards > 1) {
            for (int ii = 0; ii < numCards; ++ii) {
                final TCard c = this.shuffleCards.get(ii);

                for (int jj = 0; jj < numCards; ++jj) {
                    final TCard fc = this.shuffleCards.get(jj);
                    if (this.canPair(c, fc)) {
                        return false;
                    }

                }

            }

            // Stock exhausted, several cards left and no pair anywhere: the no-moves handling runs
            // and false is returned.
            this.handleNoMoves();

        } else {
            // Zero or one card left in the row with the stock exhausted counts as cleared.
            this.startClearSequence();

            return true;
        }

        return false;
    }

    @Override
    protected boolean hasStockCards() {
        return true;
    }

    @Override
    protected boolean hasNoMoves() {
        return true;
    }

    @Override
    protected boolean canMoveItem(final AutoPlayManager.PlayItem item) {
        return item.from.type == 0 && item.to.type == 0;
    }

    @Override
    protected void setupBoardSize(int width, int height) {
        // These alignment values are replaced at the end of this method, where alignmentX/Y are
        // finally set.
        this.alignmentX = StringUtil.subtractStandardWidth(width, 10);
        this.alignmentY = height - TCard.getStandardHeight() - 10;

        this.startY = (int) (TCard.getStandardHeight() * (width > height ? 0.3f : 0.1f));

        this.startX = 10;
        // In layoutMode 1 the scoreboard sits at the top-left and startX begins near the right
        // edge, shifted left by 0.3 card widths in landscape; otherwise startX mirrors this from
        // the left.
        if (1 == this.layoutMode) {
            this.startX = StringUtil.subtractStandardWidth(width, 10);
            this.scoreBoard.setPosition(0, 0);

            if (width > height) {
                this.startX -= (TCard.getStandardWidth() * 0.3f);

            }
        } else {
            {
                StringUtil.setScorePosition(scoreBoard, width, 0);
            }

            this.startX = 10;
            if (width > height) {
                this.startX += (TCard.getStandardWidth() * 0.3f);

            }

        }

        // Gaps are equal on both edges and between cards; e.g. width 1080, card width 100, 9
        // columns: (1080 - 900) / 10 = 18.
        this.cardGap2 = (width - TCard.getStandardWidth() * this.columns) / (this.columns + 1);

        // Continuing the example: 900 + 18 * 8 = 1044, so originX below is (1080 - 1044) / 2 = 18,
        // one gap.
        final int pileWidth = TCard.getStandardWidth() * this.columns + this.cardGap2 * (this.columns - 1);

        // Rows needed for all 52 cards, rounded up: 52 / 9 is 5 remainder 7, so 6 rows.
        int numR = 52 / this.columns;
        if (52 % this.columns > 0) {
            numR++;
        }

        int shuffleTop = this.cardGap2 * (numR - 1) + numR * TCard.getStandardHeight();

        this.originX = (width - pileWidth) / 2;
        // The grid is centred vertically but never starts higher than 1.1 card heights below
        // startY; in portrait it is also kept below the score area.
        this.originY = (int) Math.max((height - shuffleTop) / 2, this.startY + 1.1f * TCard.getStandardHeight());
        if (width < height) {
            this.originY = (int) Math.max(this.originY, 10 + Score.scale + this.cardGap2);
        }

        // Matched cards are parked one card width to the left of x = 0, so they sit just off
        // screen.
        this.alignmentX = -TCard.getStandardWidth();

        this.alignmentY = 0;

    }

    @Override
    protected ArrayList<TCard> getItemCards(final AutoPlayManager.PlayItem item, final ArrayList<TCard> locatedCards) {
        ArrayList<TCard> cards = new ArrayList<>();

        for (int ii = 0; ii < item.targetCount; ++ii) {
            if (locatedCards.size() <= item.from.column + ii) {
                Log.i("autoPlay", String.format(Locale.US, "no data i=%d,%d %d", ii, locatedCards.size(), item.from.column + ii));

                return null;
            }

            cards.add(locatedCards.get(item.from.column + ii));

        }

        return cards;
    }

    @Override
    protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
        // Keys 0, 1 and 2 match the list types used by restoreCardState and the autoplay items;
        // the waste pile is not included.
        SparseArray<ArrayList<ArrayList<TCard>>> pMap = new SparseArray<>();

        ArrayList<ArrayList<TCard>> pcards = new ArrayList<>();

        pcards.add(this.shuffleCards);

        pMap.put(0, pcards);

        pcards = new ArrayList<>();

        pcards.add(this.alignmentCards);

        pMap.put(1, pcards);

        pcards = new ArrayList<>();

        pcards.add(this.stockPile);

        pMap.put(2, pcards);

        return pMap;
    }

    @Override
    protected void restoreCardState(TCard card, int newlist, int newidx, boolean touchable) {
        // The card is first removed from the list its current type names, then re-inserted into
        // the list for the new type.
        switch (card.getListType()) {
            case 0:
                this.shuffleCards.remove(card);
                break;

            case 1:
                this.alignmentCards.remove(card);
                break;

            case 2:
                this.stockPile.remove(card);
                break;

            case 3:
                this.wastePile.remove(card);
                break;

        }

        card.setListTypeIndex(newlist, newidx);

        switch (card.getListType()) {
            case 0:
                // Only shuffleCards keeps the saved index, capped at the list end; the other lists append.
                this.shuffleCards.add(Math.min(newidx, this.shuffleCards.size()), card);
                break;

            case 1:
                this.alignmentCards.add(card);
                break;

            case 2:
                this.stockPile.add(card);
                break;

            case 3:
                this.wastePile.add(card);
                break;

        }

        card.touchable = touchable;

        // Raising the card keeps draw order consistent with its new list position.
        this.bringCardToFront(card);

    }

    @Override
    protected void dealCards() {
        ArrayList<TCard> cards = new ArrayList<>();

        cards.addAll(this.allCards);

        // The whole deck goes into the stock first, and the gather animation follows.
        this.refillStock(cards, false, 0.0F, 3);

        this.animateGatherCards();

    }

    @Override
    protected void endStockAnimation() {
        this.onMoveCompleted();

    }

    @Override
    protected void addStockCardsToMove(final AutoPlayManager.PlayItem playItem, final ArrayList<TCard> rCards, final ArrayList<Point> rVector) {
        // Row-to-row items also move every card displaced by the match, so the whole row settles
        // in one animation.
        if (playItem.from.type == 0 && playItem.to.type == 0) {
            this.collectMisplacedCards(rCards, rVector);
        }

    }

    @Override
    @SuppressWarnings("unchecked")
    protected void drawFromStock() {
        if (this.stockPile.size() <= 1) {
            return;
        }

        ArrayList<TCard> cards = new ArrayList<>();
        ArrayList<Point> dests = new ArrayList<>();

        int drawn = 0;
        // The loop runs at most once, so each call draws a single card and leaves the last stock
        // card in place.
        for (int ii = 0; ii < 1; ++ii) {
            int size = this.stockPile.size();
            if (size <= 1) {
                break;
            }

            int idx = this.shuffleCards.size();
            TCard card = this.stockPile.get(size - 1);
            this.stockPile.remove(card);
            card.setListTypeIndex(0, idx);
            this.shuffleCards.add(card);
            this.bringCardToFront(card);
            card.toOpen(false);
            card.touchable = true;
            cards.add(card);
            ((ArrayList) dests).add(this.gridPoint(idx % this.columns, idx / this.columns));
            drawn++;
        }

        if (this.autoPlayManager.enabled && drawn > 0) {
            int from = this.shuffleCards.size() - drawn;
            // The move is recorded with the stock size after removal and the row index where the
            // drawn cards start.
            this.autoPlayManager.addItem(2, 0, this.stockPile.size(), drawn, 0, 0, from);
        }

        // Queued in both branches below, so the counter refresh and move completion also happen
        // for the instant placement.
        this.view.addAfterTask(new Runnable() {
            @Override
            public void run() {
                CardGame game = Accordion.this;
                game.updateCounterText();
                game.onMoveCompleted();
            }
        });

        if (this.fromSelectGame) {
            // Instant placement: no sound, no animation and no enableTopWaste call.
            int ii = -1;
            for (TCard card : cards) {
                ii++;
                card.setPoint(dests.get(ii));
            }
            return;
        }

        AppBean.playSoundEffect("se_stockopen");
        this.view.moveCardsAlong(cards, dests, 0.17F, 0.0F);
        this.enableTopWaste();
    }

    @Override
    protected void realignShuffle() {
        if (!this.isRunning()) {
            return;
        }

        ArrayList<TCard> rCards = new ArrayList<>();
        ArrayList<Point> rVector = new ArrayList<>();

        this.collectMisplacedCards(rCards, rVector);

        // A pending stock draw also goes through the animated path, so onMoveCompleted runs after
        // the view finishes rather than immediately.
        if (rCards.size() > 0 || this.stockPile.size() > 1) {
            this.view.addAfterTask(new Runnable() {
                @Override
                public void run() {
                    Accordion.this.onMoveCompleted();
                }
            });
            this.view.animateCardsTo(rCards, rVector, 0.17F, 0, true);
        } else {
            this.onMoveCompleted();

        }

    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    public synchronized TCard findCardAt(float xx, float yy) {
        // The stock top is tested first; its type must be non-negative to be hit.
        final int aa = this.stockPile.size();
        final TCard card = this.stockPile.get(aa - 1);

        if (card.isVisible() && card.touchable && card.type >= 0) {
            if (card.contains(xx, yy)) {
                return card;
            }

        }

        if (GameOptions.getInstance().touchMode == 2) {
            // The scan stops at the first untouchable or hidden row card, so cards after it cannot
            // be hit.
            for (TCard tc : this.shuffleCards) {
                if (tc.touchable && tc.isVisible()) {
                    if (tc.contains(xx, yy)) {
                        return tc;
                    }

                } else {
                    break;

                }

            }

        }

        return null;
    }

    @Override
    protected boolean canMatch(final TCard card1, final TCard card2) {
        return this.canPair(card1, card2);
    }

    @Override
    protected void matchPair(final TCard card1, final TCard card2) {

        // If either card is missing from the row, pos0 is negative and nothing changes.
        int pos1 = this.shuffleCards.indexOf(card1);
        int pos2 = this.shuffleCards.indexOf(card2);

        int pos0 = Math.min(pos1, pos2);

        if (pos0 < 0) {
            return;
        }

        TCard card_rm1 = pos1 < pos2 ? card1 : card2;
        TCard card_rm2 = pos1 > pos2 ? card1 : card2;

        if (this.autoPlayManager.enabled) {
            int cs = this.alignmentCards.size();

            // Two items are recorded: the earlier card moves to list 1 at the current alignment
            // size, then the later card moves from posMax - 1, its index once the earlier card is
            // gone, into pos0.
            this.autoPlayManager.addItem(0, 0, pos0, 1, 1, 0, cs);

            int posMax = Math.max(pos1, pos2);

            this.autoPlayManager.addItem(0, 0, posMax - 1, 1, 0, 0, pos0);

        }

        this.shuffleCards.remove(card_rm1);
        this.alignmentCards.add(card_rm1);

        this.shuffleCards.remove(card_rm2);

        card_rm1.setListTypeIndex(1, 0);

        card_rm1.setPoint(this.alignmentX, this.alignmentY);

        // Example: pairing indices 1 and 4 removes index 1, then the card now at 3, and inserts it
        // at 1; cards between keep their indices and later cards shift down by one.
        this.shuffleCards.add(pos0, card_rm2);

        // Cards whose stored index no longer matches their slot are animated into place here.
        this.realignShuffle();

    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        // Taps are always reported as handled, even when the game is not running or the list type
        // is not 0 or 2.
        if (super.onSingleTap(card)) {
            return true;
        }

        if (!this.isRunning()) {
            return true;
        }

        switch (card.getListType()) {
            case 0:
                this.handleColumnTap(card);
                break;

            case 2:
                this.drawFromStock();
                break;

            default:
                break;
        }

        return true;
    }

    @Override
    protected void playMoveSound(final ArrayList<TCard> cards, final AutoPlayManager.PlayItem playItem) {
        // Moves from the stock refresh the counter; cards moved into the row are turned face up,
        // and cards moved to list 1 are hidden.
        if (playItem.from.type == 2) {
            this.updateCounterText();

        }

        switch (playItem.to.type) {
            case 0:
                AppBean.playSoundEffect("se_stockopen");
                for (TCard cc : cards) {
                    if (cc.isClose()) {
                        cc.toOpen(false);
                    }
                }
                break;

            case 1:
                AppBean.playSoundEffect("se_put_l");
                for (TCard card : cards) {
                    card.setVisible(false);
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onAutoPlayItem(final ArrayList<TCard> cards, final ArrayList<TCard> mvUnit, final AutoPlayManager.PlayItem playItem) {
        if (playItem.to.type == 0) {
            for (TCard c : mvUnit) {
                // After an autoplay move into the row, each moved card's stored index is reset to
                // its actual position in shuffleCards.
                c.setListTypeIndex(0, this.shuffleCards.indexOf(c));
            }
        }

    }

    protected void applyOption(int option) {
    }

    @Override
    protected void dealLeftover(final ArrayList<TCard> leftData, final ArrayList<Point> leftDest) {
    }

    @SuppressWarnings("unchecked")
    protected void collectMisplacedCards(final ArrayList<TCard> rCards, final ArrayList<Point> rVector) {
        ArrayList<TCard> cards_org = new ArrayList<>();

        // Iterates over a copy of shuffleCards, so the position counter ii follows the row order
        // as it was on entry.
        cards_org.addAll(this.shuffleCards);

        int ii = -1;

        for (TCard c : cards_org) {
            ++ii;

            int mx = c.getListIndex();

            // A card counts as misplaced when its stored index differs from its position and it
            // was not already collected, e.g. by addStockCardsToMove.
            if (mx != ii && rCards.indexOf(c) < 0) {
                Vector2 ff = this.gridPoint(ii % this.columns, ii / this.columns);

                // A card already drawn at its grid point keeps its old stored index and is not
                // animated.
                if (ff.x != c.getPoint().x || ff.y != c.getPoint().y) {
                    c.setListTypeIndex(0, ii);

                    rCards.add(c);

                    // grid positions go into the destination list as they are
                    ((ArrayList) rVector).add(ff);

                }

            }
        }

    }
}
