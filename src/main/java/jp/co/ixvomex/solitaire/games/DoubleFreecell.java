/*
 * Implements a two-deck Freecell variant with ten tableau columns, four foundation piles in
 * freeCellLists and six cells in freeCells. Each pile list starts with a placeholder card at index
 * 0, so a size of 1 means the pile is empty. dealCards adds the placeholders, puts a card found by
 * findCard on each foundation, and deals the rest row by row; layoutBoard and setupBoardSize size
 * and place the piles, and refreshBoard re-applies positions. Touch handlers locate cards through
 * findFreecellCardsAt and findCardAt, then move them with moveCard, moveToFreeCell or
 * tryPlaceCard. Foundations build up by the same type and tableau runs build down in alternating
 * colour, both wrapping between King and Ace.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * ダブル・フリー・セル
 */
class DoubleFreecell extends FreecellBase {
    /**
     * The counts must be set before these loops, because every later loop indexes the three pile
     * lists by them. The lists stay empty until dealCards adds the placeholders, or until
     * restoreState replaces the lists.
     */
    public DoubleFreecell(CardGameView v, String i) {
        super(v, i);
        columnCount = 10;
        reserveCount = 4;
        freeCellCount = 6;
        for (int i1 = 0; i1 < columnCount; i1++) tableauLists.add(new ArrayList<>());
        for (int i2 = 0; i2 < reserveCount; i2++) freeCellLists.add(new ArrayList<>());
        for (int i3 = 0; i3 < freeCellCount; i3++) freeCells.add(new ArrayList<>());
    }

    @Override // public
    public int getDeckCount() {
        // Two decks give 104 cards; the deal loop in dealCards takes at most 100 of them from
        // allCopy (10 rows by 10 columns).
        return 2;
    }

    @Override // public
    public synchronized void layoutBoard(int w, int h) {
        int ext = 0;
        int availWidth = view.availableWidth() - ext - ext;
        // Portrait width divides by 11 rather than 10, which leaves one card width spare;
        // availWidth 880 gives 80 per card.
        int width = availWidth / (columnCount + 1); // １列分余分に狭める
        int height = view.availableHeight() - ext - ext;
        compactLayout = !(GameOptions.getInstance().landscapeClassicLayout) && (w > h);
        if (w > h) {
            // In compact landscape the width comes from the height, fitting six free cells with
            // 2-pixel gaps, less an optional 50dp gap, then dividing by 1.5. For h = 600 without
            // the gap, (600 - 10) / 6 is 98 by integer division before the float cast, and 98 /
            // 1.5 truncates to 65. Classic landscape uses a fourteenth of the available width
            // instead.
            width = (compactLayout)
                    ? (int) ((float) ((h
                    - ((GameOptions.getInstance().tableauGap == 1) ? (int) (50 * MyHelpers.getScaledDensity()) : 0)
                    - (freeCellCount - 1) * 2
            ) / freeCellCount) / 1.5f)
                    : (int) ((float) availWidth / 14);
        }
        // Screens 320 pixels wide or narrower get tighter pile spacing and a smaller right margin.
        if (w <= 320) {
            cardSpacing = 1;
            rightMargin = 3;
        } else {
            cardSpacing = 3;
            rightMargin = 7;
        }
        // The width passes through scaleIfClose and becomes the standard card width before
        // setupGame runs, so setupGame lays out with the new size.
        setStandardWidthFromScreen(scaleIfClose(width, availWidth, height, 1.0f));
        setupGame(availWidth, height);
    }

    @Override // public
    public float getCardScale() {
        // Layout modes 2 and 3, the narrow portrait modes that setupBoardSize rearranges, draw
        // cards at 67% instead of 75%.
        boolean narrow = (3 == layoutMode) || (2 == layoutMode);
        return narrow ? 0.67f : 0.75f;
    }

    @Override // protected
    protected int getColumnSlots() {
        return 1;
    }

    @Override // protected
    protected boolean allowsRunLength(int len) {
        // Only these four gameId values cap multi-card runs. A run of len cards passes when len is
        // at most countSingleCards() + 1, so a count of 2 allows runs of up to 3. Single cards,
        // and all runs in other game ids, always pass.
        if (gameId.equals("4") || gameId.equals("87")
                || gameId.equals("17") || gameId.equals("77")) {
            int singleLen = countSingleCards();
            if (len > 1) {
                return len <= singleLen + 1;
            }
        }
        return true;
    }

    @Override // protected
    protected void refreshBoard() {
        // Both the playing cards and the placeholders held in dealtCards reload before they are
        // repositioned.
        for (TCard card : allCards) card.load();
        for (TCard card : dealtCards) card.load();
        int tableauNo = -1;
        for (ArrayList<TCard> tableauList : tableauLists) {
            tableauNo++;
            int cardHeight = -2; // the base card and the first card share row 0
            for (TCard card : tableauList) {
                // Pre-increment from -2 gives -1 for the placeholder, which is clamped to 0, and
                // then 0, 1, 2 for the real cards.
                card.setPoint(getSlotPoint(tableauNo, ++cardHeight < 0 ? 0 : cardHeight));
            }
        }

        int freeNo = -1;
        for (ArrayList<TCard> freeList : freeCellLists) {
            freeNo++;
            for (TCard card : freeList) {
                // Every card in a foundation pile shares that pile's base point; free cell cards
                // likewise share their cell's point.
                card.setPoint(getBasePointAt(freeNo));
            }
        }

        int tableNo = -1;
        for (ArrayList<TCard> tableList : freeCells) {
            tableNo++;
            for (TCard card : tableList) {
                card.setPoint(getFreeCellPoint(tableNo));
            }
        }

        for (int i = 0; i < tableauLists.size(); ++i) {
            animateColumn(i, false);
        }
    }

    @Override // protected
    protected int findFoundation(ArrayList<ArrayList<TCard>> list, TCard card, int ln) {
        int flist = -1;
        if (ln >= 0) {
            if ((card.no == 1) && (list.get(ln).size() == 1)) {
                flist = ln;
            } else {
                int hgt = list.get(ln).size();
                if (isNextInSequence(list.get(ln).get(hgt - 1), card)) {
                    flist = ln;
                }
            }
        } else if (card.no == 1) {
            for (int i = 0; i < reserveCount; i++) {
                if (list.get(i).size() == 1) {
                    flist = i;
                    break;
                }
            }
        }

        if (flist < 0 && ln < 0) {
            for (int i = 0; i < reserveCount; i++) {
                int hgt = list.get(i).size();
                // A top 7 and an 8 of the same type match; a King accepts an Ace of its type
                // through the wrap in isNextInSequence.
                if (hgt > 0 && isNextInSequence(list.get(i).get(hgt - 1), card)) {
                    flist = i;
                    break;
                }
            }
        }
        return flist;
    }

    @Override // protected
    protected boolean hasNoMoves() {
        // Returns true only when no move is found. In normal mode it returns false as soon as a
        // move is possible, trying tryAutoMove first for foundation plays. With checkingHints set
        // it keeps scanning and records movable cards through addHintCards. check marks moves that
        // were found without an early return.
        boolean check = false;
        for (int i = 0; i < freeCellCount; i++) {
            if (freeCells.get(i).size() > 1) {
                // A free cell holds its card above the placeholder, so index 1 is the card
                // examined.
                TCard card = freeCells.get(i).get(1);

                TCard placeCard = null;
                int foundCol = findFoundation(freeCellLists, card, -1);
                if (foundCol >= 0) {
                    if (checkingHints) {
                        addHintCards(card, null);
                    } else {
                        // A successful auto move ends the search. A failed one still counts as a
                        // move and skips the tableau targets for this cell.
                        if (tryAutoMove(card, -1)) return false;
                        check = true;
                        continue;
                    }
                }

                for (int tableNo = 0; tableNo < columnCount; tableNo++) {
                    int hgt = tableauLists.get(tableNo).size();
                    if (hgt > 1) {
                        placeCard = tableauLists.get(tableNo).get(hgt - 1);
                        // canPlaceOn(card, placeCard) asks whether the cell's card can go onto
                        // this column's top.
                        if (canPlaceOn(card, placeCard)) {
                            if (!checkingHints) {
                                check = true;
                                // Outside hint mode one target is enough, so the column scan
                                // stops.
                                break;
                            }
                            addHintCards(card, null);
                        }
                    }
                }
            }
        }

        for (int tableNo = 0; tableNo < columnCount; tableNo++) {
            int hgt = tableauLists.get(tableNo).size();
            if (hgt > 1) {
                TCard card = tableauLists.get(tableNo).get(hgt - 1);
                int foundCol = findFoundation(freeCellLists, card, -1);
                if (foundCol >= 0) {
                    if (!checkingHints) {
                        if (tryAutoMove(card, -1)) {
                            return false;
                        } else {
                            check = true;
                        }
                    } else {
                        addHintCards(card, null);
                    }
                }
            }
        }
        if (check) return false;

        // 空いているフリーセルがあれば手はある
        for (int i = 0; i < freeCellCount; i++) {
            // A cell holding only its placeholder is empty, so outside hint mode it counts as a
            // move.
            if (freeCells.get(i).size() <= 1) {
                if (!checkingHints) return false;
            }
        }

        for (int tableNo = 0; tableNo < columnCount; tableNo++) {
            int hgt = tableauLists.get(tableNo).size();
            if (hgt > 1) {
                int cardHeight = hgt - 1;
                // Walks down from the top card while each card is open, numbered, movable as a
                // sequence and within the run cap. The first card that fails any test ends the
                // walk for this column.
                for (int i = cardHeight; i >= 0; --i) {
                    TCard curCard = tableauLists.get(tableNo).get(i);
                    if (!curCard.isClose() && (curCard.no >= 1) && (isSequenceMovable(curCard))
                            && allowsRunLength(hgt - i)) {
                        for (int i2 = 0; i2 < columnCount; i2++) {
                            // Each other column's top is tried as a target for the run starting at
                            // curCard; on an empty column that top is its placeholder.
                            TCard card = tableauLists.get(i2).get(tableauLists.get(i2).size() - 1);
                            if ((tableNo != i2) && canPlaceOn(curCard, card)) {
                                // i == 1 means the run is the whole column, and moving it onto a
                                // column that holds only its placeholder is not counted.
                                if (i != 1 || tableauLists.get(i2).size() != 1) {
                                    if (!checkingHints) {
                                        check = true;
                                    } else {
                                        addHintCards(curCard, null);
                                    }
                                }
                            }
                        }
                    } else {
                        break;
                    }
                }
                TCard leadCard = tableauLists.get(tableNo).get(cardHeight);
                // Outside hint mode, a positive countSingleCardLists(true) is taken as a remaining
                // move.
                if (countSingleCardLists(true) > 0 && !checkingHints) {
                    return false;
                }
            } else {
                // An empty column counts as a move in normal mode; in hint mode its placeholder is
                // offered as a hint target.
                if (!checkingHints) return false;
                addHintCards(tableauLists.get(tableNo).get(0), null);
            }
        }
        if (check) return false;
        // As a last hint, the first empty free cell's placeholder is pointed to.
        if (checkingHints && hintCards.size() == 0) {
            for (int i = 0; i < freeCellCount; i++) {
                ArrayList<TCard> list = freeCells.get(i);
                if (list.size() == 1) {
                    addHintCards(list.get(0), null);
                    return false;
                }
            }
        }
        return true;
    }

    @Override // protected
    protected synchronized boolean performAutoMove() {
        // Returns true only when the board is cleared and startClearSequence begins. With loadSlot
        // 3, where canPlaceOn also accepts any placement, auto-finishing is skipped.
        if (loadSlot == 3) return false;

        // フリーセルにカードが２枚以上あれば行かない
        for (int i = 0; i < freeCellCount; i++) {
            // size() > 1 means the cell holds a real card, so any occupied cell stops the
            // auto-finish and handleNoMoves runs instead.
            if (freeCells.get(i).size() > 1) {
                handleNoMoves();
                return false;
            }
        }

        int foundations = 0;
        for (int tableNo = 0; tableNo < columnCount; tableNo++) {
            int hgt = tableauLists.get(tableNo).size();
            if (hgt > 1) {
                if (hgt == 2) {
                    foundations++;
                } else {
                    TCard lastCard = tableauLists.get(tableNo).get(1);
                    for (int i = 2; i < hgt; i++) {
                        TCard card = tableauLists.get(tableNo).get(i);
                        // Every card from index 2 up must fit on the card below it by canPlaceOn,
                        // that is, be one lower in the other colour. A black 9, red 8, black 7
                        // passes; two cards of the same colour in a row break it.
                        if (!canPlaceOn(card, lastCard)) {
                            handleNoMoves();
                            return false;
                        }
                        lastCard = card;
                    }
                    // foundations counts the real cards in ordered columns; hgt == 2 adds 1, the
                    // same as hgt - 1.
                    foundations += (hgt - 1);
                }
            }
        }
        // With cards left in ordered columns, hasAvailableMove2 gates the auto-finish,
        // confirmGameEnd returning true stops it, and autoMoveAll runs only when the game is not
        // suspended. With no cards left in the tableau and the free cells empty, the board counts
        // as cleared.
        if (foundations > 0) {
            if (hasAvailableMove2()) {
                if (confirmGameEnd()) return false;
                if (!suspended) autoMoveAll();
            } else {
                handleNoMoves();
                return false;
            }
        } else {
            startClearSequence();
            return true;
        }
        return false;
    }

    /**
     * Sets the rows stockY, tableauY and freeCellY and the horizontal starts edgeMargin and
     * columnStartX. Later blocks overwrite values set earlier, so their order matters.
     */
    @Override // protected
    protected void setupBoardSize(int w, int h) {
        stockY = (int) (Score.scale + 10);
        cardSize = (int) (TCard.getStandardHeight() * 0.5);

        layoutHorizontal(w);
        tableauY = stockY + (int) (TCard.getStandardHeight() * 1.1); // 台札の行＋カード高さの110%
        // edgeMargin right-aligns the reserveCount foundation piles with the tableau's right edge.
        // With card width 60, cardGap 4, cardSpacing 3 and tableauX 10, the tableau ends at 10 +
        // 64 × 10 − 4 = 646 and the piles span 63 × 4 − 3 = 249, so edgeMargin is 397.
        edgeMargin = tableauX + (TCard.getStandardWidth() + cardGap) * columnCount - cardGap
                - ((TCard.getStandardWidth() + cardSpacing) * reserveCount - cardSpacing);
        columnStartX = tableauX;
        boolean landscape = (w > h) && !GameOptions.getInstance().landscapeClassicLayout;
        // Non-classic landscape puts the free cell row at the top edge; otherwise it shares
        // stockY.
        freeCellY = landscape ? 0 : stockY;

        // When mirrored, the foundations start at tableauX, and the six free cells are
        // right-aligned with the tableau by the same arithmetic.
        if (isMirrored()) {
            edgeMargin = tableauX;
            columnStartX = tableauX
                    + (TCard.getStandardWidth() + cardGap) * columnCount - cardGap
                    - ((TCard.getStandardWidth() + cardSpacing) * freeCellCount - cardSpacing);
        }

        // The score board goes to the top right only in unmirrored non-classic landscape.
        if (isNotMirrored() && landscape) {
            scoreBoard.setPosition(w - scoreBoard.getWidth(), 0);
        } else {
            scoreBoard.setPosition(0, 0);
        }
        if (compactLayout) {
            // After computeLayout, compact layout shifts tableauY and stockY down by 10% of card
            // height and freeCellY by 20%.
            computeLayout(w, h);
            tableauY = (int) (tableauY + TCard.getStandardHeight() * 0.1f);
            stockY = (int) (stockY + TCard.getStandardHeight() * 0.1f);
            freeCellY = (int) (freeCellY + TCard.getStandardHeight() * 0.2f);
        }
        offsetFan = false;
        // Narrow portrait modes move the tableau up to the top row and put the foundations and
        // free cells near the bottom. With fromSelectGame they sit at 48% of the height instead.
        if ((w < h) && ((3 == layoutMode) || (2 == layoutMode))) {
            offsetFan = true;
            tableauY = stockY;
            // With h 1600, card height 200 and density 2, this gives 1600 − 200 − 36 = 1364, and
            // the next line adds 23 × 2 / 2 = 23 for 1387.
            stockY = (int) (h - TCard.getStandardHeight()
                    - 18 * MyHelpers.getScaledDensity()
                    - 0 * MyHelpers.getScaledDensity()
            );
            stockY = (int) (23 * MyHelpers.getScaledDensity() / 2 + stockY);
            // requireNonNull throws NullPointerException if getInstance returns null.
            Objects.requireNonNull(GameOptions.getInstance());
            if (fromSelectGame) stockY = (int) (h * 0.48f);
            // In these modes the free cells share the row with stockY.
            freeCellY = stockY;
        }
    }

    @Override // id:isNextInSequence
    public boolean isNextInSequence(TCard current, TCard next) {
        // Same type and one higher, with King (13) followed by Ace (1). A 13 then a 1 of the same
        // type match; a 5 then a 7 do not.
        return current.type == next.type && ((current.no + 1 == next.no) || (current.no == 13 && next.no == 1));
    }

    /**
     * current is the moving card and next the target: a red 6 goes on a black 7, and a King may go
     * on an Ace of the other colour. While loadSlot is 3, every pair is accepted.
     */
    @Override // protected
    protected boolean canPlaceOn(TCard current, TCard next) {
        // 色違いでカードNoが一つ違い（KからAへも可）
        return (loadSlot == 3) || (current.isRed() != next.isRed() && ((current.no + 1 == next.no) || (next.no == 1 && current.no == 13)));
    }

    @Override // protected
    protected boolean isSequence(TCard current, TCard prev) {
        // Uses the same test as canPlaceOn, including the loadSlot 3 case.
        return loadSlot == 3 || canPlaceOn(current, prev);
    }

    @Override
    protected int mapLayoutMode(int mode) {
        return mode;
    }

    /**
     * Removes card from whichever list its current type and index name, including stockPile (2)
     * and wastePile (3). It then appends the card on top of the pile chosen by newList and
     * newIndex; newIndex selects the pile, not a position in it.
     */
    @Override // protected
    protected void restoreCardState(TCard card, int newList, int newIndex, boolean newTouch) {
        // list types: 0 tableau, 1 foundation, 4 free cell
        int oldListType = card.getListType();
        switch (oldListType) {
            case 0:
                tableauLists.get(card.getListIndex()).remove(card);
                break;
            case 3:
                this.wastePile.remove(card);
                break;
            case 1:
                freeCellLists.get(card.getListIndex()).remove(card);
                break;
            case 2:
                stockPile.remove(card);
                break;
            case 4:
                freeCells.get(card.getListIndex()).remove(card);
                break;
        }
        card.setListTypeIndex(newList, newIndex);
        switch (card.getListType()) {
            case 0:
                ArrayList<TCard> tLists = tableauLists.get(card.getListIndex());
                tLists.add(card);
                // Only arrivals on a tableau pile call updateNoAutoMove, which is passed the old
                // list type.
                updateNoAutoMove(oldListType, tLists, card);
                break;
            case 3:
                this.wastePile.add(card);
                break;
            case 1:
                freeCellLists.get(card.getListIndex()).add(card);
                break;
            case 2:
                stockPile.add(card);
                break;
            case 4:
                freeCells.get(card.getListIndex()).add(card);
                break;
        }
        // Touchability and drawing order are set only after the card is in its new list.
        card.touchable = newTouch;
        bringCardToFront(card);
    }

    @Override // protected
    protected void dealCards() {
        // Dealing removes cards from this copy, so allCards keeps every card.
        ArrayList<TCard> allCopy = new ArrayList<>();
        allCopy.addAll(allCards);
        TCard card;

        for (int tableNo = 0; tableNo < columnCount; tableNo++) {
            // Each column gets a placeholder at index 0, so its first real card sits at index 1.
            card = new TCard(0, -2);
            dealtCards.add(card);
            tableauLists.get(tableNo).add(card);
            card.touchable = true;
            card.setListTypeIndex(0, tableNo);
            card.setPoint(getSlotPoint(tableNo, 0));
        }

        // Pile i's placeholder carries values[i], and the card that findCard returns for values[i]
        // is put on pile i, so the two stay paired.
        int[] values = {1, 2, 3, 0}; // 色の順序

        for (int i = 0; i < reserveCount; i++) {
            card = new TCard(0, -2);
            dealtCards.add(card);
            freeCellLists.get(i).add(card);
            card.setListTypeIndex(1, i);
            card.touchable = true;
            card.setPoint(getBasePointAt(i));
            card.setValue1(values[i]);
            card.setTableNo(1);
        }

        for (int i = 0; i < freeCellCount; i++) {
            card = new TCard(0, -3);
            dealtCards.add(card);
            freeCells.get(i).add(card);
            card.setListTypeIndex(4, i);
            card.touchable = true;
            card.setPoint(getFreeCellPoint(i));
        }

        int resNo = -1;
        for (int col : values) { // colorNo
            card = findCard(allCopy, 1, col);
            freeCellLists.get(++resNo).add(card);
            card.setListTypeIndex(1, resNo);
            card.setPoint(getBasePointAt(resNo));
            card.touchable = true;
            card.toOpen(false);
        }

        quickPlay = GameOptions.getInstance().autoSave;
        // Deals row by row across all ten columns, at most 100 cards. The inner break only ends
        // the current row; once allCopy is empty, each later row breaks at once. doubleTap follows
        // the autoSave option.
        for (int rowNo = 0; rowNo < 10; rowNo++) {
            for (int tableNo = 0; tableNo < columnCount; tableNo++) {
                if (allCopy.size() <= 0) break;
                card = allCopy.remove(0);
                addCardToColumn(card, tableNo, rowNo, 0.0f);
                card.toOpen(false);
                card.touchable = true;
                card.doubleTap = quickPlay;
            }
        }

        for (int i = 0; i < tableauLists.size(); ++i) {
            animateColumn(i, false);
        }

        animateGatherCards();
    }

    /**
     * Allows a pick-up only of the top tableau card, of a run ending at the top within the size
     * cap, or of a free cell card. Anything else returns null, with a cancel sound and a nudge
     * when view.collecting is set.
     */
    @Override // id:findCardsAt public
    public synchronized ArrayList<TCard> findCardsAt(float px, float py) {
        ArrayList<TCard> oneCardList = findFreecellCardsAt(px, py);
        if (oneCardList == null) return oneCardList;
        TCard oneCard = oneCardList.get(0);
        boolean drag = false;
        switch (oneCard.getListType()) {
            case 0:
                int cardCount = tableauLists.get(oneCard.getListIndex()).size();
                if (oneCard == tableauLists.get(oneCard.getListIndex()).get(cardCount - 1)) {
                    drag = true;
                    break;
                } else {
                    // maxSeqLen caps how many cards, counted from the top, the run may hold.
                    int maxSeqLen = countSingleCards() + 1;
                    TCard lastCard = null;
                    boolean first=false,ok=false;
                    int index = 0;
                    // Walks down from the top card to index 1, extending the run while the lower
                    // card accepts the one above by canPlaceOn; ok is set once the touched card is
                    // reached. For a black 9, red 8, black 7 with cap 3 and the 8 touched: 7
                    // starts the run and 8 accepts 7, so ok is true. With cap 1 the walk stops
                    // after the 7 and the drag is refused.
                    for (int i = cardCount - 1; i >= 1; --i) {
                        TCard card = tableauLists.get(oneCard.getListIndex()).get(i);
                        if (index == 0) {
                            lastCard = card;
                            ++ index;
                            first = true;
                        }
                        else if (canPlaceOn(lastCard, card)) {
                            lastCard = card;
                            ++ index;
                        } else {
                            break;
                        }
                        if (card == oneCard) ok = true;
                        if (maxSeqLen == index) break;
                    }
                    if (ok && first) drag = true;
                }
                break;
            case 4:
                drag = true;
                break;
        }
        if (drag) return oneCardList;
        if (view.collecting) {
            playSoundEffect("se_cancel");
            animateNudge(oneCard);
        }
        return null;
    }

    @Override // id:findDropTarget
    public synchronized TCard findDropTarget(TCard card, float x, float y) {
        // Falls back to the free cells, last cell first, only when the base finds no target. The
        // dragged card itself is skipped, and an empty cell's placeholder can be the target when
        // visible.
        TCard tcard = super.findDropTarget(card, x, y);
        if (tcard != null) return tcard;
        for (int i = freeCells.size() - 1; i >= 0; --i) {
            ArrayList<TCard> list = freeCells.get(i);
            tcard = list.get(list.size() - 1);
            if (tcard != card && tcard.isVisible() && tcard.touchable
                    && tcard.contains(x, y))
                return tcard;
        }
        return null;
    }

    @Override // protected
    protected void initOffsets() {
        super.initOffsets();
        int ox = 0;
        int oy = 0;
        columnStartX += ox;
        freeCellY += oy;
    }

    @Override // id:findCardAt
    public synchronized TCard findCardAt(float x, float y) {
        // Free cell tops are tried only after the base lookup fails. Unlike findDropTarget, the
        // card must also be open and of non-negative type.
        TCard card = super.findCardAt(x, y);
        if (card != null) return card;
        for (ArrayList<TCard> list : freeCells) {
            card = list.get(list.size() - 1);
            if (card.isVisible() && card.touchable && card.isOpen() && card.type >= 0 && card.contains(x, y))
                return card;
        }
        return null;
    }

    @Override // id:onDoubleTap public
    public synchronized void onDoubleTap(TCard card) {
        // A tableau top card tries a foundation first, then any free cell; only when both fail
        // does the cancel sound and nudge play, since the else belongs to the moveToFreeCell test.
        // A free cell card may only go to a foundation, and other cards do nothing.
        if (!isRunning()) return;
        switch (card.getListType()) {
            case 0:
                ArrayList<TCard> list = tableauLists.get(card.getListIndex());
                if (card == list.get(list.size() - 1) && !moveCard(card, -1, true))
                    if (moveToFreeCell(card, -1)) playSoundEffect("se_put_s");
                    else {
                        playSoundEffect("se_cancel");
                        animateNudge(card);
                    }
                break;
            case 4:
                if (!moveCard(card, -1, true)) {
                    playSoundEffect("se_cancel");
                    animateNudge(card);
                }
                break;
        }
    }

    @Override // id:onDragStart public
    public boolean onDragStart(TCard card) {
        // Cards of negative type or face down cannot be dragged.
        return (card.type >= 0) && card.isOpen();
    }

    @Override // id:onDrop public
    public boolean onDrop(ArrayList<TCard> cardList, TCard target) {
        // Any list can drop on a tableau target when canStack returns true. Only single cards may
        // also go to a foundation (type 1) or a free cell (type 4). Cards are brought to the front
        // before the outcome is known.
        if (!isRunning()) return false;
        bringCardsToFront(cardList);
        if ((target.getListType() == 0) && canStack(cardList, target)) {
            playSoundEffect("se_put_s");
            return true;
        }
        if (cardList.size() == 1) {
            if (target.getListType() == 1) {
                if (moveCard(cardList.get(0), target.getListIndex(), true)) return true;
            } else if (target.getListType() == 4) {
                if (moveToFreeCell(cardList.get(0), target.getListIndex())) {
                    playSoundEffect("se_put_s");
                    return true;
                }
            }
        }
        return false;
    }

    @Override // id:onSingleTap public
    public synchronized boolean onSingleTap(TCard card) {
        // The base handler gets the tap first. After that the tap is reported as handled whether
        // or not a move succeeds. A tableau top card or a free cell card tries a foundation, then
        // tryPlaceCard.
        if (super.onSingleTap(card)) return true;
        if (!isRunning()) return true;
        switch (card.getListType()) {
            case 0:
                ArrayList<TCard> list = tableauLists.get(card.getListIndex());
                if (card == list.get(list.size() - 1) && !moveCard(card, -1, true))
                    tryPlaceCard(card);
                break;
            case 4:
                if (moveCard(card, -1, true)) return true;
                tryPlaceCard(card);
                break;
        }
        return true;
    }

    @Override // id:onSingleTapNoWait public
    public synchronized boolean onSingleTapNoWait(TCard card) {
        if (!isRunning()) return false;
        // muteCancel is cleared in finally, so it is reset on every return path. The method
        // returns true only when a move happened.
        muteCancel = true;
        try {
            switch (card.getListType()) {
                case 0:
                    ArrayList<TCard> list = tableauLists.get(card.getListIndex());
                    if (card == list.get(list.size() - 1)) {
                        if (moveCard(card, -1, true)) {
                            return true;
                        } else {
                            if (tryPlaceCard(card)) return true;
                        }
                    }
                    break;
                case 4:
                    if (moveCard(card, -1, true)) return true;
                    if (tryPlaceCard(card)) return true;
                    break;
            }
        } finally {
            muteCancel = false;
        }
        return false;
    }

    @Override // protected
    protected void onAddCard(TCard card) {
        // Cards added through this hook start untouchable.
        card.touchable = false;
    }

    @SuppressWarnings({"unchecked"})
    @Override // id:restoreState
    public void restoreState(Bundle bundle) {
        // Returns without change when there is no bundle or no saved time, since getLong defaults
        // to -1 here. The base state is restored before the three pile lists are read back under
        // the keys saveState writes. dealtCards then gets each list's placeholder at index 0, and
        // allCards gets every card above it.
        if (bundle == null) return;
        long elapsed = bundle.getLong("time", -1);
        if (elapsed < 0) return;
        elapsedOffset = elapsed;
        super.restoreState(bundle);
        tableauLists = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("shuffle");
        freeCellLists = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("alignment");
        freeCells = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("freecell");
        if (undoManager != null) undoManager.restoreState(bundle);
        for (ArrayList<TCard> list : tableauLists) {
            TCard topCard = list.get(0);
            dealtCards.add(topCard);
            for (int i = 1; i < list.size(); ++i) {
                allCards.add(list.get(i));
            }
        }
        for (ArrayList<TCard> list : freeCellLists) {
            TCard topCard = list.get(0);
            dealtCards.add(topCard);
            for (int i = 1; i < list.size(); ++i) {
                allCards.add(list.get(i));
            }
        }
        for (ArrayList<TCard> list : freeCells) {
            TCard topCard = list.get(0);
            dealtCards.add(topCard);
            for (int i = 1; i < list.size(); ++i) {
                allCards.add(list.get(i));
            }
        }
        quickPlay = GameOptions.getInstance().autoSave;
        for (TCard card : allCards) {
            // doubleTap is set again from the current autoSave option, as in dealCards.
            card.doubleTap = quickPlay;
        }
    }

    @Override // public
    public boolean isIdleHintEnabled(){
        return true;
    }

    @Override // package
    void adjustStartY() {
        super.adjustStartY();
        // Lifts the free cell row by 15% of card height after the base adjustment.
        freeCellY = (int) (freeCellY - TCard.getStandardHeight() * .15f);
    }

    @Override // id:saveState
    public void saveState(Bundle outState) {
        // Nothing is saved unless the game is running, and these keys must match those read in
        // restoreState.
        if (!isRunning()) return;
        super.saveState(outState);
        outState.putSerializable("shuffle", tableauLists);
        outState.putSerializable("alignment", freeCellLists);
        outState.putSerializable("freecell", freeCells);
        if (undoManager != null) undoManager.saveState(outState);
    }

    public ArrayList<TCard> findFreecellCardsAt(float px, float py) {
        // Returns the base result when it finds cards. Otherwise it returns a one-card list with
        // the first visible, touchable free cell top under the point, searched from the last cell,
        // or null. An empty cell yields its placeholder.
        ArrayList<TCard> oneCardList = super.findCardsAt(px, py);
        if (oneCardList != null) return oneCardList;
        oneCardList = new ArrayList<>();
        for (int i = freeCells.size(); --i >= 0; ) {
            ArrayList<TCard> list = freeCells.get(i);
            TCard card = list.get(list.size() - 1);
            if (card.isVisible() && card.touchable
                    && card.contains(px, py)) {
                oneCardList.add(card);
                return oneCardList;
            }
        }
        return null;
    }

}
