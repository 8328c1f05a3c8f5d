/*
 * Runs a grid game in which a 4×4 grid is dealt from the deck and the remaining cards form a
 * stock. The player removes same-suit sets of number cards that total 15, or a same-suit jack,
 * queen and king, by tapping or dragging. selectCard keeps the shared selection in selectedCards.
 * When that selection forms a set, the cards move to the alignment pile and lastPutCards remembers
 * their grid slots. A follow-up task lets realignShuffle refill those slots from the top of the
 * stock, and endStockAnimation then finishes the move. hasMatchingSet decides whether any set
 * remains, which drives hints, hasNoMoves and performAutoMove, and an empty grid starts the clear
 * sequence.
 */
package jp.co.ixvomex.solitaire.games;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class FourLeafClovers extends MonteCarloBase {
    /**
     * Cards the player has picked, in tap order, all of one suit and one kind (all number cards or
     * all court cards); each card is highlighted while it is held here.
     */
    private ArrayList<TCard> selectedCards = new ArrayList<>();
    /**
     * Cards still waiting to be highlighted by highlightListThen; it is non-null only while such a
     * sequence runs.
     */
    ArrayList<TCard> pendingCards2;
    /**
     * Cards of the most recently removed set; realignShuffle reads their grid indexes to know
     * which slots to refill.
     */
    private ArrayList<TCard> lastPutCards = new ArrayList<>();
    boolean tapSelectMode;

    public FourLeafClovers(CardGameView cardGameView, String str) {
        super(cardGameView, str);
        this.columns = 4;
        this.redealCount = -7;
        this.tapSelectMode = true;
    }

    /**
     * Reports whether tCard can belong to a removable set among the grid cards. For a number card
     * it tries every combination of the other same-suit number cards and succeeds when one of them
     * plus tCard totals 15, e.g. a 4 with a 5 and a 6 (4+5+6=15). For a court card it needs a
     * jack, queen and king of its suit all in the grid, tCard included.
     */
    private boolean hasMatchingSet(TCard tCard) {
        int i = tCard.no;
        if (i < 11) {
            ArrayList arrayList = new ArrayList();
            Iterator<TCard> it = this.shuffleCards.iterator();
            while (it.hasNext()) {
                TCard next2 = it.next();
                // tCard itself is excluded, so its rank is counted only once, through i2.
                if (next2 != tCard && tCard.type == next2.type && next2.no < 11) {
                    arrayList.add(next2);
                }
            }
            for (ArrayList next3 : MyHelpers.allCombinations(arrayList)) {
                int i2 = tCard.no;
                String str = "";
                for (Object next4 : next3) {
                    if (next4 instanceof TCard) {
                        str = StringUtil.concatTwoStrings(StringUtil.newBuilderFrom(str).append(((TCard) next4).no).toString(), ",");
                        i2 += ((TCard) next4).no;
                    }
                }
                if (i2 == 15) {
                    return true;
                }
            }
            return false;
        } else {
            Iterator<TCard> it4 = this.shuffleCards.iterator();
            boolean z = false;
            boolean z2 = false;
            boolean z3 = false;
            int i2;
            while (it4.hasNext()) {
                TCard next5 = it4.next();
                if (next5.type == tCard.type && (i2 = next5.no) >= 11) {
                    if (i2 == 11) {
                        z = true;
                    } else if (i2 == 12) {
                        z2 = true;
                    } else if (i2 == 13) {
                        z3 = true;
                    }
                }
            }
            return z && z2 && z3;
        }
    }

    /**
     * True when both cards share a suit and are both number cards (rank below 11) or both court
     * cards; only such cards may be selected together.
     */
    private boolean isSameSuitKind(TCard tCard, TCard tCard2) {
        return tCard.type == tCard2.type && (tCard.no < 11) == (tCard2.no < 11);
    }

    /**
     * Drops the whole selection; the argument is ignored.
     */
    private boolean clearSelection(TCard tCard) {
        return selectCard(null, true);
    }

    /**
     * Toggles tCard in the selection and removes the selection once it forms a set, returning true
     * only in that case. A null card clears everything. A card of another suit or kind than the
     * first selected one discards the old selection and starts a new one. The sum test runs after
     * every change, so with the 7 and 8 of one suit selected, the total of 15 removes both.
     */
    private boolean selectCard(TCard tCard, boolean playSound) {
        if (tCard == null) {
            AppBean.playSoundEffect("se_cancel");
            Iterator<TCard> it0 = this.selectedCards.iterator();
            while (it0.hasNext()) {
                it0.next().toHighlight(false);
            }
            this.selectedCards.clear();
            return false;
        }
        boolean isSelected;
        if (this.selectedCards.indexOf(tCard) >= 0) {
            AppBean.playSoundEffect("se_cancel");
            tCard.toHighlight(false);
            this.selectedCards.remove(tCard);
            // From here on, isSelected means a cancel sound has already played, which suppresses
            // the put sound at the end.
            isSelected = true;
        } else {
            isSelected = false;
        }
        if (!isSelected) {
            if (this.selectedCards.size() <= 0 || isSameSuitKind(this.selectedCards.get(0), tCard)) {
                isSelected = false;
            } else {
                Iterator<TCard> it = this.selectedCards.iterator();
                while (it.hasNext()) {
                    it.next().toHighlight(false);
                }
                this.selectedCards.clear();
                AppBean.playSoundEffect("se_cancel");
                isSelected = true;
            }
            this.selectedCards.add(tCard);
            tCard.toHighlight(true);
        }
        // Two court cards can never total 15, and three number cards reach at most 30, so each
        // test fires only for a valid set.
        if (this.selectedCards.size() >= 2) {
            int i2 = 0;
            Iterator<TCard> it2 = this.selectedCards.iterator();
            while (it2.hasNext()) {
                i2 += it2.next().no;
            }
            // Cards totalling 15, or J+Q+K (36), are taken off the board
            if ((this.selectedCards.size() == 3 && i2 == 36) || i2 == 15) {
                // The autoplay record lists each card's grid slot and targets the alignment pile
                // at its size before these cards are added.
                if (this.autoPlayManager.enabled) {
                    int i3 = -1;
                    AutoPlayManager.CardItem[] items = new AutoPlayManager.CardItem[this.selectedCards.size()];
                    Iterator<TCard> it3 = this.selectedCards.iterator();
                    while (it3.hasNext()) {
                        TCard next = it3.next();
                        i3++;
                        items[i3] = new AutoPlayManager.CardItem(0, 0, next.getListIndex());
                    }
                    this.autoPlayManager.addMultiSourceItem(items, 1, 0, this.alignmentCards.size());
                }
                AppBean.playSoundEffect("se_put_l");
                // lastPutCards must be filled before the after-task runs, because realignShuffle
                // reads the freed slots from it.
                this.lastPutCards.clear();
                this.lastPutCards.addAll(this.selectedCards);
                Iterator<TCard> it4 = this.selectedCards.iterator();
                while (it4.hasNext()) {
                    TCard next2 = it4.next();
                    next2.toHighlight(false);
                    // List type 1 is the alignment pile, matching the bookkeeping in
                    // restoreCardState.
                    next2.setListType(1);
                    this.shuffleCards.remove(next2);
                    this.alignmentCards.add(next2);
                }
                // Runs after the move animation: it refills the grid from the stock when
                // canRecycleStock allows, and otherwise finishes the move.
                this.view.addAfterTask(new Runnable() {
                    @Override
                    public void run() {
                        if (FourLeafClovers.this.canRecycleStock()) {
                            AppBean.playSoundEffect("se_stockopen");
                            FourLeafClovers.this.realignShuffle();
                        } else {
                            FourLeafClovers.this.onMoveCompleted();
                        }
                    }
                });
                // The cards are copied out so the selection can be emptied now while the copy
                // drives the animation; every card flies to the same alignment point.
                ArrayList<TCard> arrayList = new ArrayList<>();
                arrayList.addAll(this.selectedCards);
                this.selectedCards.clear();
                Point alignmentPoint = alignmentPoint();
                ArrayList<Point> arrayList2 = new ArrayList<>();
                Iterator<TCard> it5 = arrayList.iterator();
                while (it5.hasNext()) {
                    arrayList2.add(alignmentPoint);
                    bringCardToFront(it5.next());
                }
                boolean showWinStatus = GameOptions.getInstance().showWinStatus;
                this.view.moveCardsAlong(arrayList, arrayList2, 0.17f, 0.0f);
                return true;
            }
        }
        if (!isSelected && playSound) {
            AppBean.playSoundEffect("se_put_s");
        }
        return false;
    }

    @Override
    protected void onHintFinished() {
        Iterator<TCard> it = this.selectedCards.iterator();
        while (it.hasNext()) {
            it.next().toHighlight(true);
        }
    }

    @Override
    public synchronized void layoutBoard(int width, int height) {
        float standardWidth;
        int availableWidth = this.view.availableWidth() + 0 + 0;
        int availableHeight = this.view.availableHeight() + 0 + 0;
        if (availableWidth > availableHeight) {
            standardWidth = Math.min(availableWidth / 12, ((availableHeight - computeSpacing(width, height)) / 4.5f) * 0.6666667f);
        } else {
            standardWidth = Math.min(availableWidth / (this.columns + 2), (availableHeight / 6) * 0.6666667f);
        }
        setStandardWidthFromScreen((int) standardWidth);
        setupGame(availableWidth, availableHeight);
    }

    @Override
    protected void refreshBoard() {
        Iterator<TCard> it = this.allCards.iterator();
        while (it.hasNext()) {
            it.next().load();
        }
        Iterator<TCard> it2 = this.dealtCards.iterator();
        while (it2.hasNext()) {
            it2.next().load();
        }
        Iterator<TCard> it3 = this.shuffleCards.iterator();
        while (it3.hasNext()) {
            TCard next = it3.next();
            int listIndex = next.getListIndex();
            int i = this.columns;
            next.setPoint(gridPoint(listIndex % i, listIndex / i));
        }
        Iterator<TCard> it4 = this.stockPile.iterator();
        while (it4.hasNext()) {
            it4.next().setPoint(getStartPoint());
        }
        Iterator<TCard> it5 = this.alignmentCards.iterator();
        while (it5.hasNext()) {
            it5.next().setPoint(alignmentPoint());
        }
    }

    @Override
    protected boolean canApplyItem(AutoPlayManager.PlayItem playItem) {
        AutoPlayManager.CardItem cardItem2 = playItem.from;
        return cardItem2 != null && cardItem2.type == 2 && playItem.to.type == 0;
    }

    @Override
    protected void highlightListThen(ArrayList<TCard> arrayList, final Runnable runnable) {
        ArrayList<TCard> arrayList2 = new ArrayList<>();
        this.pendingCards2 = arrayList2;
        arrayList2.addAll(arrayList);
        final TCard remove = this.pendingCards2.remove(0);
        MyHelpers.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                remove.toHighlight(true);
            }
        }, (long) (200.0f * 0.7));
        showTapHighlight(remove, new Runnable() {
            @Override
            public void run() {
                if (FourLeafClovers.this.pendingCards2.size() > 0) {
                    FourLeafClovers fourLeafClovers = FourLeafClovers.this;
                    fourLeafClovers.highlightListThen(fourLeafClovers.pendingCards2, runnable);
                    return;
                }
                FourLeafClovers.this.pendingCards2 = null;
                runnable.run();
            }
        });
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    public float getCardScale() {
        return 0.56f;
    }

    @Override
    public boolean allowsDragging() {
        return false;
    }

    @Override
    public ArrayList<TCard> highlightCard(TCard tCard, boolean highlight, boolean z) {
        tCard.toHighlight(highlight);
        ArrayList<TCard> arrayList = new ArrayList<>();
        arrayList.add(tCard);
        if (!highlight && this.selectedCards.indexOf(tCard) >= 0) {
            tCard.toHighlight(true);
        }
        return arrayList;
    }

    @Override
    protected boolean hasNoMoves() {
        Iterator<TCard> it = this.shuffleCards.iterator();
        while (it.hasNext()) {
            TCard next = it.next();
            if (hasMatchingSet(next)) {
                if (this.checkingHints) {
                    addHintCards(next, null);
                } else {
                    return false;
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
        if (this.shuffleCards.size() <= 0) {
            startClearSequence();
            return true;
        }
        Iterator<TCard> it = this.shuffleCards.iterator();
        while (it.hasNext()) {
            if (hasMatchingSet(it.next())) {
                return false;
            }
        }
        handleNoMoves();
        return false;
    }

    @Override
    protected boolean hasStockCards() {
        return true;
    }

    @Override
    protected boolean canMatch(TCard tCard, TCard tCard2) {
        return false;
    }

    @Override
    protected boolean canMoveItem(AutoPlayManager.PlayItem playItem) {
        return playItem.from.type == 2;
    }

    @Override
    protected void setupBoardSize(int i, int i2) {
        this.cardGap2 = (int) (TCard.getStandardWidth() * 0.1f);
        int standardWidth = (TCard.getStandardWidth() + this.cardGap2) * this.columns;
        int standardHeight = (TCard.getStandardHeight() + this.cardGap2) * this.columns;
        int i3 = this.cardGap2;
        int computeSpacing = computeSpacing(i, i2);
        this.originX = (i - (standardWidth - i3)) / 2;
        int i4 = standardHeight - i3;
        this.originY = (((i2 - i4) - computeSpacing) / 2) + computeSpacing;
        // In portrait the grid is pushed down far enough to clear the score area.
        if (i < i2) {
            float TRef = this.originY;
            this.originY = (int) Math.max(TRef, Score.scale + 10.0f + this.cardGap2);
        }
        if (this.fromSelectGame) {
            this.originY = computeSpacing;
        }
        // The stock sits two card heights above the bottom of the grid, and the alignment pile
        // sits a further two card heights above the stock.
        this.startY = (this.originY + i4) - (TCard.getStandardHeight() * 2);
        // Layout mode 1 puts the stock three gaps right of the grid and shifts both left if the
        // stock would run off the screen. Otherwise the stock goes three gaps left of the grid,
        // and both shift right to keep a gap from the edge.
        if (1 == this.layoutMode) {
            this.scoreBoard.setPosition(i - this.scoreBoard.getWidth(), 0.0f);
            this.startX = this.originX + (standardWidth - i3) + (this.cardGap2 * 3);
            int i5 = this.cardGap2;
            int standardWidth2 = this.startX + TCard.getStandardWidth() + i5;
            if (standardWidth2 > i) {
                int i6 = standardWidth2 - i;
                this.originX -= i6;
                this.startX -= i6;
            }
        } else {
            this.scoreBoard.setPosition(0.0f, 0.0f);
            this.startX = (this.originX - TCard.getStandardWidth()) - (this.cardGap2 * 3);
            int i7 = this.startX;
            int i8 = this.cardGap2;
            if (i7 <= i8) {
                int i9 = (-i7) + i8;
                this.originX += i9;
                this.startX = i7 + i9;
            }
        }
        this.alignmentX = this.startX;
        this.alignmentY = this.startY - (TCard.getStandardHeight() * 2);
        if (2 == Score.layoutVariant) {
            float TRef2 = this.originY;
            this.originY = (int) (TRef2 - (TCard.getStandardHeight() * 0.1f));
        }
    }

    @Override
    protected void createDeck() {
        super.createDeck();
        while (true) {
            Actor findCard = findCard(this.allCards, 10, -1);
            if (findCard != null) {
                findCard.getParent().removeActor(findCard);
            } else {
                return;
            }
        }
    }

    @Override
    protected void restoreCardState(TCard tCard, int i, int i2, boolean z) {
        int listType = tCard.getListType();
        if (listType != 0) {
            if (listType != 1) {
                if (listType == 2) {
                    this.stockPile.remove(tCard);
                }
            } else {
                this.alignmentCards.remove(tCard);
            }
        } else {
            this.shuffleCards.remove(tCard);
        }
        tCard.setListTypeIndex(i, i2);
        int listType2 = tCard.getListType();
        if (listType2 != 0) {
            if (listType2 != 1) {
                if (listType2 == 2) {
                    this.stockPile.add(tCard);
                }
            } else {
                this.alignmentCards.add(tCard);
            }
        } else {
            insertCardSorted(this.shuffleCards, i2, tCard);
        }
        tCard.touchable = z;
        bringCardToFront(tCard);
    }

    @Override
    protected void dealCards() {
        ArrayList<TCard> arrayList = new ArrayList<>();
        arrayList.addAll(this.allCards);
        for (int i = 0; i < this.columns; i++) {
            for (int i2 = 0; i2 < this.columns; i2++) {
                TCard remove = arrayList.remove(0);
                remove.toOpen(false);
                remove.touchable = true;
                dealToColumn(remove, i2, i, 0.0f);
            }
        }
        refillStock(arrayList, false, 0.0f, 3);
        animateGatherCards();
    }

    @Override
    protected void endStockAnimation() {
        Iterator<TCard> it = this.shuffleCards.iterator();
        while (it.hasNext()) {
            TCard next = it.next();
            if (next.type >= 0 && next.isClose()) {
                next.toOpen(true);
            }
        }
        updateCounterText();
        onInputAction();
        onMoveCompleted();
    }

    @Override
    protected void addStockCardsToMove(AutoPlayManager.PlayItem playItem, ArrayList<TCard> arrayList, ArrayList<Point> arrayList2) {
        if (playItem.from.type == 2) {
            Iterator<TCard> it = arrayList.iterator();
            while (it.hasNext()) {
                it.next().setListTypeIndex(0, playItem.to.column);
            }
        }
    }

    @Override
    protected boolean canRecycleStock() {
        boolean z;
        int i = -1;
        Iterator<TCard> it = this.shuffleCards.iterator();
        do {
            if (!it.hasNext()) {
                return this.stockPile.size() > 1 && i + 1 < this.columns * this.columns;
            }
            i++;
            z = it.next().getListIndex() == i;
            continue;
        } while (z);
        return true;
    }

    @Override
    protected void playMoveSound(ArrayList<TCard> arrayList, AutoPlayManager.PlayItem playItem) {
        if (playItem.to.type != 0) {
            super.playMoveSound(arrayList, playItem);
            return;
        }
        Iterator<TCard> it = arrayList.iterator();
        while (it.hasNext()) {
            TCard next = it.next();
            if (next.isClose()) {
                next.toOpen(false);
            }
        }
    }

    @Override
    protected void initOffsets() {
        super.initOffsets();
        this.originX += 0;
        this.originY += 0;
        this.alignmentX += 0;
        this.alignmentY += 0;
    }

    @Override
    public synchronized TCard findCardAt(float f, float f2) {
        TCard findCardAt = super.findCardAt(f, f2);
        if (findCardAt != null) {
            return findCardAt;
        }
        Iterator<TCard> it = this.shuffleCards.iterator();
        while (it.hasNext()) {
            TCard next = it.next();
            if (next.touchable && !next.isHidden()) {
                if (next.contains(f, f2)) {
                    return next;
                }
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void realignShuffle() {
        if (!isRunning()) {
            return;
        }
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        ArrayList arrayList3 = new ArrayList();
        Iterator<TCard> it2 = this.lastPutCards.iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            TCard next = it2.next();
            int size = this.stockPile.size();
            if (size <= 1) {
                break;
            }
            int listIndex = next.getListIndex();
            ArrayList<TCard> arrayList4 = this.stockPile;
            TCard tCard = arrayList4.get(size - 1);
            this.stockPile.remove(size - 1);
            tCard.toOpen(false);
            tCard.touchable = true;
            tCard.setListTypeIndex(0, listIndex);
            this.shuffleCards.add(tCard);
            int i = this.columns;
            Point gridPoint = gridPoint(listIndex % i, listIndex / i);
            arrayList2.add(tCard);
            arrayList3.add(gridPoint);
            bringCardToFront(tCard);
            AutoPlayManager autoPlayManager = this.autoPlayManager;
            if (autoPlayManager.enabled) {
                autoPlayManager.addItem(2, 0, size - 1, 1, 0, 0, listIndex);
            }
        }
        if (arrayList2.size() <= 0 && this.stockPile.size() <= 1) {
            endStockAnimation();
            return;
        }
        this.view.addAfterTask(new Runnable() {
            @Override
            public void run() {
                FourLeafClovers.this.endStockAnimation();
            }
        });
        this.view.animateCardsTo(arrayList2, arrayList3, 0.17f, 0.0f, true);
    }

    @Override
    public boolean onDrop(ArrayList<TCard> arrayList, TCard tCard) {
        int i;
        int i2;
        if (!isRunning()) {
            return false;
        }
        if (tCard.getListType() == 0) {
            TCard tCard2 = arrayList.get(0);
            if (!isSameSuitKind(tCard2, tCard)) {
                return false;
            }
            if (this.selectedCards.indexOf(tCard2) >= 0) {
                i = 1;
            } else {
                i = 0;
            }
            if (this.selectedCards.indexOf(tCard) >= 0) {
                i2 = 1;
            } else {
                i2 = 0;
            }
            if (i != 0 && i2 != 0) {
                return false;
            }
            boolean selected;
            if (i != 0) {
                selected = selectCard(tCard, true);
            } else if (i2 != 0) {
                selected = selectCard(tCard2, true);
            } else {
                boolean firstSelected = selectCard(tCard2, true);
                // The non-short-circuit | makes sure both selectCard calls run; the second passes
                // false so only one put sound plays.
                selected = selectCard(tCard, false) | firstSelected;
            }
            if (!selected) {
                this.view.releaseDrag(arrayList);
            }
        }
        return true;
    }

    @Override
    public void onCardsReleased() {
    }

    @Override
    public synchronized boolean onSingleTap(TCard tCard) {
        if (!isRunning()) {
            return true;
        }
        if (tCard.getListType() == 0) {
            selectCard(tCard, true);
        }
        return true;
    }

    @Override
    public boolean onTapBackground() {
        if (this.selectedCards.size() <= 0) {
            return false;
        }
        clearSelection(null);
        return true;
    }
}
