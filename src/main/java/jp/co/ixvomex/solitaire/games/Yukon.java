/*
 * Implements a Yukon-style solitaire game on top of TableauBase, with the deck count chosen from
 * gameId and setting the number of columns and reserve piles. The constructor sizes the
 * tableauLists and freeCellLists. layoutBoard and setupBoardSize then derive card width and pile
 * positions before the deal, and dealCards fills the piles. canPlaceOn, hasNoMoves and
 * performAutoMove encode the move rules that the touch handlers rely on. Every column and reserve
 * list begins with a marker card at index 0, and restoreState depends on that when it rebuilds
 * dealtCards and allCards from saved lists.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class Yukon extends TableauBase {
    /**
     * Sizes the layout from the deck count: 7 columns and 4 reserve piles for one deck, 10 and 8
     * for two, 13 and 12 for three, so there are always four reserve piles per deck. getDeckCount
     * reads gameId, so the switch relies on gameId being set once super returns.
     */
    public Yukon(CardGameView cardGameView, String str) {
        super(cardGameView, str);
        this.columnCount = 7;
        this.reserveCount = 4;
        switch (getDeckCount()) {
            case 2:
                this.columnCount = 10;
                this.reserveCount = 8;
                break;
            case 3:
                this.columnCount = 13;
                this.reserveCount = 12;
                break;
        }
        // set up the column and foundation lists
        for (int i = 0; i < this.columnCount; i = StringUtil.addListAndSum(this.tableauLists, i, 1)) {
        }
        // The reserve lists are built the same way, with the helper's return value driving the
        // count up to reserveCount.
        int i2 = 0;
        while (i2 < this.reserveCount) {
            i2 = StringUtil.addListAndSum(this.freeCellLists, i2, 1);
        }
    }

    /**
     * Games with ids 21, 28 and 127 stack by alternating colour; every other id stacks by suit in
     * canPlaceOn.
     */
    private boolean usesAlternateColorRule() {
        return this.gameId.equals("21") || this.gameId.equals("28") || this.gameId.equals("127");
    }

    @Override
    public void layoutBoard(int screenWidthSize, int screenHeightSize) {
        // Compact layout is used only in landscape, when the classic landscape option is off and
        // there are fewer than three decks.
        synchronized (this) {
            int width = this.view.availableWidth();
            int height = this.view.availableHeight();
            this.compactLayout = !GameOptions.getInstance().landscapeClassicLayout && width > height && getDeckCount() < 3;
            int screenWidth = width / (this.columnCount + 1);
            this.dualRow = false;
            // In landscape the width divisor is 11 for one deck, 13 for two, and 15 for two in
            // compact mode; with 13 columns it is replaced by width/(13+2), also 15.
            if (width > height) {
                int i;
                if (getDeckCount() == 1) {
                    i = 2;
                } else {
                    i = 4;
                }
                if (this.compactLayout && getDeckCount() >= 2) {
                    i = i + 2;
                }
                screenWidth = width / (i + 9);
                screenWidth = this.columnCount > 10 ? this.view.availableWidth() / (this.columnCount + 2) : screenWidth;
                int cardHeight = (int) (((float) screenWidth) * 1.5f);
                int top = computeSpacing(screenWidthSize, screenHeightSize);
                // rows is always 4 (4/1, 8/2 or 12/3), one foundation row per suit group.
                int rows = this.reserveCount / getDeckCount();
                if (this.compactLayout) {
                    // shrink the cards so the foundation rows fit the height
                    if (StringUtil.scaleOffset(cardHeight, 2, rows, top) > height) {
                        // Worked example: height 720 and top 40 give (680/4 - 2)/1.5 = 168/1.5 =
                        // 112 as the new card width.
                        screenWidth = (int) (((float) (((height - top) / rows) - 2)) / 1.5f);
                    }
                }
            } else if (this.columnCount > 10) {
                // In portrait, 13 columns are split over two rows, so the width divides by 13/2 +
                // 4 = 10 in integer arithmetic.
                this.dualRow = true;
                screenWidth = this.view.availableWidth() / ((this.columnCount / 2) + 4);
            }
            setStandardWidthFromScreen(scaleIfClose(screenWidth, width, height, 1.0f));
            setupGame(width, height);
        }
    }

    @Override
    public float getCardScale() {
        // Ids 127 and 128 use a fixed small scale; the others scale by deck count.
        if (this.gameId.equals("128") || this.gameId.equals("127")) {
            return 0.4f;
        }
        switch (getDeckCount()) {
            case 1:
                return 0.72f;
            case 2:
                return 0.87f;
            default:
                return 0.8f;
        }
    }

    @Override
    protected void resetGame() {
        super.resetGame();
    }

    @Override
    protected void refreshBoard() {
        // Both the real cards and the marker cards in dealtCards are reloaded before they are
        // repositioned.
        for (TCard card : this.allCards) {
            card.load();
        }
        for (TCard card : this.dealtCards) {
            card.load();
        }
        int i = -1;
        for (ArrayList<TCard> arrayList : this.tableauLists) {
            i++;
            int i2 = -2;
            for (TCard card : arrayList) {
                // the base marker and the first card share row 0
                card.setPoint(getSlotPoint(i, ++i2 < 0 ? 0 : i2));
            }
        }
        i = -1;
        // All cards of a reserve pile share the pile's base point, so only the top card is
        // visible.
        for (ArrayList<TCard> arrayList2 : this.freeCellLists) {
            i++;
            for (TCard card : arrayList2) {
                card.setPoint(getBasePointAt(i));
            }
        }
        for (i = 0; i < this.tableauLists.size(); i++) {
            animateColumn(i, false);
        }
    }

    @Override
    protected Point getBasePointAt(int index) {
        Point p = new Point();
        // Portrait with three decks lays out the twelve reserve piles in rows of six, with index/6
        // giving row 0 or 1.
        if (this.view.availableWidth() < this.view.availableHeight() && getDeckCount() == 3) {
            p.x = StringUtil.moduloMultiplyAdd(index, 6, TCard.getStandardWidth() + 2, this.edgeMargin);
            p.y = StringUtil.scaledHeightOffset(1, index / 6, this.stockY);
        } else if (this.compactLayout) {
            int deckCount = getDeckCount();
            p.x = StringUtil.moduloMultiplyAdd(index, deckCount, TCard.getStandardWidth() + 2, this.edgeMargin);
            p.y = StringUtil.divideMultiplyAdd(index, deckCount, TCard.getStandardHeight() + 2, this.stockY);
        } else {
            p.x = StringUtil.scaledWidthOffset(0, index, this.edgeMargin);
            p.y = this.stockY;
        }
        return p;
    }

    @Override
    protected int getCardSpacing(int listIndex, int pos) {
        // For ids 127 and 128 both branches yield half the distance from tableauY to the column's
        // bottom limit.
        if (this.gameId.equals("128") || this.gameId.equals("127")) {
            int spacing = getColumnBottomLimit(listIndex) - this.tableauY;
            if (this.fromSelectGame) {
                return (int) (((double) spacing) * 0.5d);
            }
            return spacing / 2;
        }
        return super.getCardSpacing(listIndex, pos);
    }

    @Override
    protected boolean hasNoMoves() {
        boolean hasOpenToFreeCell = false;
        for (int i = 0; i < this.columnCount; i++) {
            int n = this.tableauLists.get(i).size();
            if (n > 1) {
                TCard b = this.tableauLists.get(i).get(n - 1);
                // A face-down top card can still be turned over, so that counts as a move.
                if (b.isClose()) {
                    return false;
                }
                for (int j = 0; j < this.reserveCount; j++) {
                    TCard a = this.freeCellLists.get(j).get(this.freeCellLists.get(j).size() - 1);
                    // A card fits a reserve pile if it is the next rank of the pile's suit, or if
                    // it is an ace and the pile holds only its marker (no below 1).
                    if ((a.no > 0 && a.type == b.type && a.no + 1 == b.no) || (a.no < 1 && b.no == 1)) {
                        if (!this.checkingHints) {
                            if (tryAutoMove(b, j)) {
                                return false;
                            }
                            // The fit is remembered even when the automatic move fails, so the
                            // second pass is skipped.
                            hasOpenToFreeCell = true;
                        } else {
                            addHintCards(b, null);
                        }
                    }
                }
            }
        }
        if (hasOpenToFreeCell) {
            return false;
        }
        for (int i2 = 0; i2 < this.columnCount; i2++) {
            int n = this.tableauLists.get(i2).size();
            if (n > 1) {
                // Scans each column from the top down through face-up cards, stopping at a
                // face-down card or the marker, and tests each card as the base of a movable
                // stack.
                for (int i3 = n - 1; i3 >= 0; i3--) {
                    TCard b = this.tableauLists.get(i2).get(i3);
                    if (b.isClose() || b.no < 1) {
                        break;
                    }
                    for (int i4 = 0; i4 < this.columnCount; i4++) {
                        int n2 = this.tableauLists.get(i4).size();
                        TCard a = this.tableauLists.get(i4).get(n2 - 1);
                        if (!this.gameId.equals("58") && !this.gameId.equals("62")) {
                            // A king sitting directly on the marker (index 1) is skipped, because
                            // moving it would only trade one empty column for another.
                            if (i2 != i4 && canPlaceOn(b, a) && (i3 != 1 || b.no != 13)) {
                                if (this.checkingHints) {
                                    addHintCards(b, null);
                                } else {
                                    return false;
                                }
                            }
                        } else if (i2 != i4 && canPlaceOn(b, a) && (b.no != 13 || i3 != 1 || n2 != 1)) {
                            if (this.checkingHints) {
                                addHintCards(b, null);
                            } else {
                                return false;
                            }
                        }
                    }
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
        int k = 0;
        for (int i = 0; i < this.columnCount; i++) {
            int n = this.tableauLists.get(i).size();
            if (n > 1) {
                boolean can;
                TCard a;
                // Index 1 is the first real card above the marker; if it is still face down the
                // tableau is not solved yet.
                TCard b = this.tableauLists.get(i).get(1);
                if (!b.isOpen()) {
                    handleNoMoves();
                    return false;
                }
                if (n == 2) {
                    k++;
                } else {
                    // Each card a must be placeable on the card b below it. Ids 58 and 62 need a
                    // king on the marker, or the same suit and one rank lower.
                    for (int j = 2; j < n; j++) {
                        a = this.tableauLists.get(i).get(j);
                        if (!this.gameId.equals("58") && !this.gameId.equals("62")) {
                            can = canPlaceOn(a, b);
                        } else if (this.loadSlot != 3) {
                            if (b.type < 0) {
                                can = a.no == 13;
                            } else {
                                can = a.type == b.type && a.no + 1 == b.no;
                            }
                        } else {
                            can = true;
                        }
                        if (!can) {
                            handleNoMoves();
                            return false;
                        }
                        b = a;
                    }
                    // k counts the real cards left: for example marker, K, Q gives n = 3 and adds
                    // 2, while n == 2 adds 1.
                    n--;
                    k += n;
                }
            }
        }
        if (k > 0) {
            // The end confirmation takes priority; the method reports no auto-move while it is
            // pending.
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

    @Override
    protected void setupBoardSize(int screenWidth, int screenHeight) {
        this.stockY = computeSpacing(screenWidth, screenHeight);
        // In landscape without compact layout, the reserve row is pushed down by 10% of a card
        // height.
        if (screenWidth > screenHeight && !this.compactLayout) {
            this.stockY = (int) (((float) this.stockY) + (((float) TCard.getStandardHeight()) * 0.1f));
        }
        int i = 0;
        int d = this.reserveCount;
        if (this.view.availableWidth() < this.view.availableHeight() && getDeckCount() == 3) {
            d = 6;
            i = 2;
        }
        // Centres d piles separated by gap i. Example: width 1080, card width 100, and six piles
        // with gap 2 give (1080 - (102*6 - 2))/2 = 235.
        this.edgeMargin = (screenWidth - (((TCard.getStandardWidth() + i) * d) - i)) / 2;
        this.cardSize = (int) (((double) TCard.getStandardHeight()) * 0.5d);
        layoutHorizontal(screenWidth);
        this.startX = -1;
        // The tableau starts 1.1 card heights below the reserve row; three-deck portrait adds
        // another 1.1 for the second reserve row.
        this.tableauY = (int) (((double) this.stockY) + (((double) TCard.getStandardHeight()) * 1.1d));
        this.scoreBoard.setPosition(((float) screenWidth) - this.scoreBoard.getWidth(), 0.0f);
        if (getDeckCount() == 2) {
            if (screenWidth < screenHeight) {
                this.scoreBoard.setPosition(((float) screenWidth) - this.scoreBoard.getWidth(), 10.0f);
            }
        } else if (getDeckCount() == 3 && screenWidth < screenHeight) {
            this.tableauY = (int) (((float) this.tableauY) + (((float) TCard.getStandardHeight()) * 1.1f));
        }
        this.startY = -1;
        if (this.compactLayout) {
            // Compact layout puts the reserve row just under the score scale, but never above
            // computeSpacing. The score board goes to the left when layoutMode is 1.
            this.stockY = (int) (Score.scale + 5.0f);
            this.stockY = Math.max(this.stockY, computeSpacing(screenWidth, screenHeight));
            float f;
            Actor actor = this.scoreBoard;
            if (this.layoutMode == 1) {
                f = 0.0f;
            } else {
                f = ((float) screenWidth) - this.scoreBoard.getWidth();
            }
            actor.setPosition(f, 0.0f);
            computeLayout(screenWidth, screenHeight);
            if (Score.layoutVariant == 2) {
                this.stockY = (int) (((float) this.stockY) - (((float) TCard.getStandardHeight()) * 0.1f));
            }
        }
    }

    @Override
    protected boolean canPlaceOn(TCard a, TCard b) {
        boolean canPlace = false;
        if (this.loadSlot == 3) {
            return true;
        }
        // A target whose type is negative is a column marker, so only a king can start an empty
        // column.
        if (b.type < 0) {
            return a.no == 13;
        } else {
            if (this.gameId.equals("58") || this.gameId.equals("62")) {
                // Ids 58 and 62 accept the same suit one rank either way, so runs can go up or
                // down.
                if (a.type == b.type && (a.no + 1 == b.no || a.no - 1 == b.no)) {
                    return true;
                }
                return false;
            }
            // The other games need one rank lower, with either the opposite colour (ids 21, 28 and
            // 127) or the same suit.
            if ((usesAlternateColorRule() && a.isRed() != b.isRed() && a.no + 1 == b.no) || (!usesAlternateColorRule() && a.type == b.type && a.no + 1 == b.no)) {
                canPlace = true;
            }
            return canPlace;
        }
    }

    @Override
    protected void dealCards() {
        ArrayList<TCard> tmpCards = new ArrayList<>();
        tmpCards.addAll(this.allCards);
        // base markers: a king starts an empty column, an ace a foundation
        for (int i2 = 0; i2 < this.columnCount; i2++) {
            TCard dummyCard = new TCard(0, -2);
            this.dealtCards.add(dummyCard);
            // Stops the deal if the tableau list for this column does not exist yet.
            if (this.tableauLists.size() <= i2) {
                return;
            }
            this.tableauLists.get(i2).add(dummyCard);
            dummyCard.touchable = true;
            dummyCard.setListTypeIndex(0, i2);
            dummyCard.setPoint(getSlotPoint(i2, 0));
            dummyCard.setTableNo(13);
        }
        for (int i2 = 0; i2 < this.reserveCount; i2++) {
            TCard dummyCard = new TCard(0, -2);
            this.dealtCards.add(dummyCard);
            this.freeCellLists.get(i2).add(dummyCard);
            dummyCard.setListTypeIndex(1, i2);
            dummyCard.touchable = true;
            dummyCard.setPoint(getBasePointAt(i2));
            // Reserve markers get table number 1 and column markers 13, matching the ace and king
            // rules of the piles they start.
            dummyCard.setTableNo(1);
        }
        // One deck: column i gets i+1 cards (28 in all) with only its top card face up. Columns 1
        // to 6 then get four more face-up cards each (24), which uses all 52 cards.
        if (getDeckCount() == 1) {
            int n2 = 1;
            for (int i2 = 0; i2 < this.columnCount; i2++) {
                for (int i = 0; i < n2; i++) {
                    // Only this first pass checks for an empty deck; a short deck is reported and
                    // the deal stops.
                    if (tmpCards.size() == 0) {
                        reportStartupError();
                        return;
                    }
                    addCardToColumn(tmpCards.remove(0), i2, i, 0.0f);
                }
                n2++;
            }
            for (int i2 = 0; i2 < this.columnCount; i2++) {
                TCard card = (TCard) StringUtil.listFromEndOffset(this.tableauLists.get(i2), 1);
                card.toOpen(false);
                card.touchable = true;
            }
            for (int i2 = 1; i2 < this.columnCount; i2++) {
                for (int i = 0; i < 4; i++) {
                    TCard card = tmpCards.remove(0);
                    addCardToColumn(card, i2, this.tableauLists.get(i2).size() - 1, 0.0f);
                    card.toOpen(false);
                    card.touchable = true;
                }
            }
        } else if (getDeckCount() == 3) {
            // Three decks: column i gets 6+i cards, so 6 to 18 across 13 columns make 156, or 3 ×
            // 52, and the top six of each column are turned face up.
            int n2 = 6;
            for (int i2 = 0; i2 < this.columnCount; i2++) {
                for (int i = 0; i < n2; i++) {
                    addCardToColumn(tmpCards.remove(0), i2, i, 0.0f);
                }
                n2++;
            }
            for (int i2 = 0; i2 < this.columnCount; i2++) {
                for (int i = 0; i < 6; i++) {
                    TCard card = this.tableauLists.get(i2).get((this.tableauLists.get(i2).size() - i) - 1);
                    card.toOpen(false);
                    card.touchable = true;
                }
            }
        } else {
            // Two decks: column i gets 5+i cards (95 over 10 columns), and columns 1 to 9 get one
            // more each, which makes 104, or 2 × 52.
            int n2 = 5;
            for (int i2 = 0; i2 < this.columnCount; i2++) {
                for (int i = 0; i < n2; i++) {
                    addCardToColumn(tmpCards.remove(0), i2, i, 0.0f);
                }
                n2++;
            }
            for (int i2 = 1; i2 < this.columnCount; i2++) {
                for (int n = 0; n < 1; n++) {
                    addCardToColumn(tmpCards.remove(0), i2, this.tableauLists.get(i2).size() - 1, 0.0f);
                }
            }
            for (int i2 = 0; i2 < this.columnCount; i2++) {
                // Column 0 holds only five cards, so all of them are turned face up; the other
                // columns open their top six.
                int n3 = i2 == 0 ? 5 : 6;
                for (int n = 0; n < n3; n++) {
                    TCard card = this.tableauLists.get(i2).get((this.tableauLists.get(i2).size() - n) - 1);
                    card.toOpen(false);
                    card.touchable = true;
                }
            }
        }
        for (int i2 = 0; i2 < this.tableauLists.size(); i2++) {
            animateColumn(i2, false);
        }
        animateGatherCards();
    }

    @Override
    protected boolean moveCard(TCard card, int start, boolean auto) {
        boolean fc;
        // The source pile type is read before the move so that the bonus check reflects where the
        // card started.
        if (card.getListType() == 1) {
            fc = true;
        } else {
            fc = false;
        }
        boolean retval = super.moveCard(card, start, auto);
        // With bonus mode 1, each successful move that did not start from a reserve pile adds 10
        // points.
        if (retval && !fc && this.scoreBoard.bonus == 1) {
            addScore(10);
        }
        return retval;
    }

    @Override
    public boolean onDragStart(TCard touchCard) {
        if (super.onDragStart(touchCard)) {
            return true;
        }
        // Markers, reserve cards and face-down cards cannot be dragged unless the base class has
        // already accepted the drag.
        if (touchCard.type < 0 || touchCard.getListType() == 1 || !touchCard.isOpen()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> list, TCard target) {
        if (!isRunning()) {
            return false;
        }
        // A tableau target may take a whole dragged stack, while a reserve target accepts only a
        // single card.
        if (target.getListType() == 0) {
            if (moveStackTo(list, target, 0.1f)) {
                AppBean.playSoundEffect("se_put_s");
                return true;
            }
        } else if (list.size() == 1 && target.getListType() == 1 && moveCard(list.get(0), target.getListIndex(), true)) {
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean onSingleTap(TCard touchCard) {
        if (super.onSingleTap(touchCard)) {
            return true;
        }
        // The tap is reported as handled in every case, even when the game is not running or the
        // card is not in a column.
        if (!isRunning()) {
            return true;
        }
        if (touchCard.getListType() != 0) {
            return true;
        }
        ArrayList<TCard> sourceList = this.tableauLists.get(touchCard.getListIndex());
        // Only a column's top card reacts: a face-down card is turned over, and a face-up one is
        // first tried on the reserves (start -1) and then placed elsewhere.
        if (touchCard == sourceList.get(sourceList.size() - 1)) {
            if (touchCard.isClose()) {
                touchCard.toOpen(true);
            } else if (!moveCard(touchCard, -1, true)) {
                tryPlaceCard(touchCard);
            }
        }
        return true;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // A non-negative saved time marks a bundle that holds a game; any other bundle leaves the
        // state untouched.
        if (savedInstanceState != null && savedInstanceState.getLong("time", -1) >= 0) {
            this.elapsedOffset = savedInstanceState.getLong("time");
            super.restoreState(savedInstanceState);
            this.tableauLists = (ArrayList) savedInstanceState.getSerializable("shuffle");
            this.freeCellLists = (ArrayList) savedInstanceState.getSerializable("alignment");
            if (undoManager != null) {
                undoManager.restoreState(savedInstanceState);
            }
            // Rebuilds the card registries from the restored lists, taking index 0 of each list as
            // its marker for dealtCards and the rest as real cards.
            Iterator<ArrayList<TCard>> it = this.tableauLists.iterator();
            while (it.hasNext()) {
                ArrayList<TCard> list = it.next();
                this.dealtCards.add(list.get(0));
                for (int i = 1; i < list.size(); i++) {
                    this.allCards.add(list.get(i));
                }
            }
            for (ArrayList<TCard> list2 : this.freeCellLists) {
                this.dealtCards.add(list2.get(0));
                for (int i2 = 1; i2 < list2.size(); i2++) {
                    this.allCards.add(list2.get(i2));
                }
            }
        }
    }

    @Override
    void adjustStartY() {
        super.adjustStartY();
        // With one deck the reserve row is lifted by 15% of a card height after the base
        // adjustment.
        if (getDeckCount() == 1) {
            this.stockY = (int) (((float) this.stockY) - (((float) TCard.getStandardHeight()) * 0.15f));
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // Nothing is saved unless a game is running. The keys must match those read in
        // restoreState.
        if (isRunning()) {
            super.saveState(outState);
            outState.putSerializable("shuffle", this.tableauLists);
            outState.putSerializable("alignment", this.freeCellLists);
            if (undoManager != null) {
                undoManager.saveState(outState);
            }
        }
    }

    @Override
    public int getDeckCount() {
        // Ids 127 and 128 use three decks, ids 28, 29 and 62 use two, and every other id uses one.
        if (this.gameId.equals("127") || this.gameId.equals("128")) {
            return 3;
        }
        if (this.gameId.equals("28") || this.gameId.equals("29") || this.gameId.equals("62")) {
            return 2;
        }
        return 1;
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }
}
