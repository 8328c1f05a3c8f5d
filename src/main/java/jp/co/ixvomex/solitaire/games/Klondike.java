/*
 * Implements the rules, layout and scoring of a family of Klondike-style games, with each
 * difference between variants chosen by string comparisons on gameId. The constructor fixes the
 * column and reserve counts from the deck count. layoutBoard then derives a card width and hands
 * off to setupGame, and setupBoardSize positions the stock, tableau, reserves and score board for
 * the current orientation and layoutMode. The placement hooks apply alternating-colour, same-suit
 * or different-suit descent, with joker cards (type 4) in some variants. All scoring goes through
 * addScore, which acts only when scoreBoard.bonus is nonzero; in bonus mode 2 it tracks the
 * highest and lowest running score, and saveBestScore merges those into stored per-game records.
 */
package jp.co.ixvomex.solitaire.games;

import com.badlogic.gdx.math.Vector2;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.PlayInformation3;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Every variant rule in this class is a comparison on gameId, so a new variant id has to be added
 * to each method that lists ids, such as usesStandardRules, getDeckCount and getStackLimit.
 */
class Klondike extends KlondikeBase {
    /**
     * Starts far below any reachable score, so the first addScore in bonus mode 2 replaces it.
     */
    private int maxScore = -99999;
    /**
     * Starts at 0 and only moves down once the running score goes negative; for example, the -52
     * start in resetGame makes it -52.
     */
    private int minScore;

    public Klondike(CardGameView mainGame, String deckType) {
        super(mainGame, deckType);

        this.autoStock = true;
        // The easyStockOpen option decides whether the stock is shown stacked; getStackPoint and
        // getStackCount read this flag.
        this.stacked = GameOptions.getInstance().easyStockOpen;
        // Ids 49 and 50 are the joker variants; the joker checks in performAutoMove and dealCards
        // test the same two ids.
        if (this.gameId.equals("49") || this.gameId.equals("50")) {
            this.hasJoker = true;
        }

        if (isSpecialScoring()) {
            this.hintUsed = true;
        }

        // getDeckCount only returns 1, 2 or 3, so one of these cases always sets the counts. Ids
        // 131 to 134 are one-deck games with 5 columns, where 131 gets 2 reserves and the others
        // get 4.
        switch (getDeckCount()) {
            case 1:
                if (this.gameId.equals("131") || this.gameId.equals("132") || this.gameId.equals("134") || this.gameId.equals("133")) {
                    this.columnCount = 5;
                    this.reserveCount = this.gameId.equals("131") ? 2 : 4;
                    break;
                }
                this.columnCount = 7;
                this.reserveCount = 4;
                break;
            case 2:
                this.columnCount = 9;
                this.reserveCount = 8;
                break;
            case 3:
                this.columnCount = 13;
                this.reserveCount = 12;
                // Three-deck games map layoutMode 2 to 0 and 3 to 1, because the bottom-stock
                // portrait layout in setupBoardSize and the reduced card scale in getCardScale are
                // only chosen for fewer than 3 decks.
                if (2 == this.layoutMode) {
                    this.layoutMode = 0;
                    break;
                } else if (3 == this.layoutMode) {
                    this.layoutMode = 1;
                    break;
                }
                break;
        }
        // These loops have empty bodies. The list is created, and the counter advanced, through
        // the value StringUtil.addListAndSum returns, and the loop stops once that value reaches
        // columnCount (or reserveCount in the second loop).
        for (int c = 0; c < this.columnCount; c = StringUtil.addListAndSum(this.tableauLists, c, 1)) {
        }
        for (int c2 = 0; c2 < this.reserveCount; c2 = StringUtil.addListAndSum(this.freeCellLists, c2, 1)) {
        }
    }

    /**
     * Ids listed here get the alternating-colour descent rule and joker handling in canPlaceOn,
     * canPlaceStack, getJokerNo and getJokerType. Other ids fall through to the per-id rules in
     * canPlaceOn.
     */
    private boolean usesStandardRules() {
        return this.gameId.equals("0") || this.gameId.equals("112") || this.gameId.equals("119") || this.gameId.equals("1") || this.gameId.equals("120") || this.gameId.equals("49") || this.gameId.equals("50") || this.gameId.equals("2") || this.gameId.equals("113") || this.gameId.equals("3") || this.gameId.equals("117") || this.gameId.equals("118") || this.gameId.equals("131") || this.gameId.equals("132") || this.gameId.equals("134") || this.gameId.equals("133");
    }

    /**
     * Ids 119 and 120 switch to bonus mode 2 in resetGame and begin with a negative score.
     */
    private boolean isSpecialScoring() {
        return this.gameId.equals("119") || this.gameId.equals("120");
    }

    /**
     * Folds this session's extremes into the stored record for gameId, creating the record if it
     * is missing, and then persists the whole map. Automated play never writes, and every call in
     * mode 2 writes, even when nothing has changed.
     */
    private void saveBestScore() {
        if (this.autoPlay) {
            return;
        }

        if (this.scoreBoard.bonus == 2) {
            String deckId = this.gameId;
            int max = this.maxScore;
            int min = this.minScore;
            HashMap<String, PlayInformation3.PlayInfoItem> playInfo = PlayInformation3.getPlayInfoMap();
            PlayInformation3.PlayInfoItem item = playInfo.get(deckId);
            if (item == null) {
                item = new PlayInformation3.PlayInfoItem(deckId);
                playInfo.put(deckId, item);
            }
            // max and min only widen the stored range. A stored max of 30 stays 30 after a session
            // whose max was 12.
            item.maxDoller = Math.max(item.maxDoller, max);
            item.minDoller = Math.min(item.minDoller, min);
            PlayInformation3.savePlayInfo(playInfo);
        }
    }

    @Override
    public synchronized void layoutBoard(int frameWidth, int frameHeight) {
        int maxCardWidth;

        int baseCardWidth;
        this.dualRow = false;
        // Landscape uses the compact layout unless the classic landscape option is on; three-deck
        // games turn it off again further down.
        this.compactLayout = !GameOptions.getInstance().landscapeClassicLayout && frameWidth > frameHeight;

        int availableWidth = (this.view.availableWidth() - 0) - 0;
        int availableHeight = (this.view.availableHeight() - 0) - 0;

        baseCardWidth = availableWidth / (this.columnCount + 1);
        if (frameWidth > frameHeight) {
            switch (getDeckCount()) {
                case 1:
                    maxCardWidth = 3;
                    break;
                case 2:
                    maxCardWidth = 5;
                    break;
                case 3:
                    this.compactLayout = false;
                    maxCardWidth = 8;
                    break;
                default:
                    maxCardWidth = 0;
                    break;
            }
            // In landscape the divisor is the per-deck value plus 9. For example, one deck on a
            // 1200-wide area gives 1200 / 12 = 100.
            baseCardWidth = (availableWidth / ((maxCardWidth + 5) + 4));
        } else if (getDeckCount() >= 3) {
            // Three-deck portrait splits the 13 columns into two rows, so the divisor uses half
            // the columns: 13 / 2 + 5 = 11 with a stack limit of 3, giving 720 / 11 = 65.
            this.dualRow = true;
            if (getStackLimit() <= 1) {
                maxCardWidth = 4;
            } else {
                maxCardWidth = 5;
            }

            baseCardWidth = availableWidth / ((this.columnCount / 2) + maxCardWidth);
        } else if (this.columnCount <= 5) {
            // The 5-column one-deck games leave room for three extra cards; for example, 720 / 8 =
            // 90.
            baseCardWidth = availableWidth / (this.columnCount + 3);
        }

        setStandardWidthFromScreen(scaleIfClose(baseCardWidth, availableWidth, availableHeight, 1.0f));
        setupGame(availableWidth, availableHeight);
    }

    @Override
    protected void initTableauBaseCard(TCard card) {
        if (this.gameId.equals("100")) {
            return;
        }

        if (this.gameId.equals("133") || this.gameId.equals("134")) {
            card.setTableNo(7);
        } else if (!this.gameId.equals("131")) {
            card.setTableNo(13);
        }
    }

    @Override
    public int getHeaderOffset() {
        if (this.scoreBoard.bonus == 2) {
            saveBestScore();
            return this.score;
        }
        return 0;
    }

    @Override
    public float getCardScale() {
        float cardScale;
        int deckCount = getDeckCount();
        if (deckCount <= 2 && (3 == this.layoutMode || 2 == this.layoutMode)) {
            cardScale = 0.65f;
        } else if (this.gameId.equals("117")) {
            cardScale = 0.62f;
        } else if (this.gameId.equals("118")) {
            cardScale = 0.67f;
        } else if (deckCount == 2) {
            cardScale = 0.85f;
        } else {
            cardScale = 0.8f;
        }

        return cardScale;
    }

    @Override
    protected void resetGame() {
        super.resetGame();

        if (this.gameId.equals("100")) {
            this.redealCount = 0;
        } else if (this.gameId.equals("112")) {
            this.redealCount = 2;
        } else if (this.gameId.equals("113")) {
            this.redealCount = 1;
        } else if (this.gameId.equals("119")) {
            this.redealCount = 0;
        } else if (this.gameId.equals("120")) {
            this.redealCount = 2;
        }
        // bonus must be set to 2 before addScore runs, because addScore ignores changes while
        // bonus is 0. Ids 119 and 120 both report one deck, so they start at -52.
        if (isSpecialScoring()) {
            this.scoreBoard.bonus = 2;
            if (getDeckCount() > 1) {
                addScore(-104);
            } else {
                addScore(-52);
            }
        }
    }

    @Override
    public boolean hasCustomLayout() {
        this.openPlayMode = true;
        this.resizeCards = false;
        Iterator<ArrayList<TCard>> it = this.tableauLists.iterator();
        while (it.hasNext()) {
            for (TCard card : it.next()) {
                card.setOpenForDisplay(true);
            }
        }

        Iterator<ArrayList<TCard>> it3 = this.freeCellLists.iterator();
        while (it3.hasNext()) {
            for (TCard card2 : it3.next()) {
                card2.setOpenForDisplay(true);
            }
        }
        refreshCards();
        return true;
    }

    @Override
    protected Point getBasePointAt(int listNo) {
        int min;
        Point point = new Point();
        if (this.view.availableWidth() >= this.view.availableHeight() || this.offsetFan) {
            if (this.compactLayout) {
                int columnFactor = getDeckCount();
                point.x = StringUtil.moduloMultiplyAdd(listNo, columnFactor, TCard.getStandardWidth() + 2, this.edgeMargin);
                point.y = StringUtil.divideMultiplyAdd(listNo, columnFactor, TCard.getStandardHeight() + 2, this.stockY);
            } else {
                point.x = StringUtil.scaledWidthOffset(2, listNo, this.edgeMargin);
                point.y = this.stockY;
            }
        } else {
            // Portrait rows hold 4 piles, or 6 with three decks, matching columnFactor in
            // setupBoardSize. listNo / min is the row, so pile 5 with 4 per row sits in row 1.
            if (getDeckCount() < 3) {
                min = 4;
            } else {
                min = 6;
            }

            point.x = StringUtil.moduloMultiplyAdd(listNo, min, TCard.getStandardWidth() + 3, this.edgeMargin);
            point.y = StringUtil.scaledHeightOffset(1, listNo / min, this.stockY);
        }
        return point;
    }

    @Override
    protected int getJokerNo(TCard card) {
        if (!usesStandardRules()) {
            return -1;
        }
        if (card.type < 0) {
            return 13;
        }
        return card.no - 1;
    }

    @Override
    protected int getJokerType(TCard card) {
        if (!usesStandardRules()) {
            return -1;
        }
        if (card.type < 0) {
            return -1;
        }
        return !card.isRed() ? 1 : 0;
    }

    @Override
    protected int getCardSpacing(int listNo, int cardCount) {
        int base;
        if (this.gameId.equals("117")) {
            base = getColumnBottomLimit(listNo) - this.tableauY;
            if (this.fromSelectGame) {
                return (int) (((double) base) * 0.24d);
            }
            return base / 2;
        } else if (this.gameId.equals("118")) {
            base = getColumnBottomLimit(listNo) - this.tableauY;
            if (this.fromSelectGame) {
                return (int) (((double) base) * 0.22d);
            }
            return base / 2;
        } else {
            return super.getCardSpacing(listNo, cardCount);
        }
    }

    @Override
    protected int getColumnBottomLimit(int listNo) {
        if (this.offsetFan) {
            return (this.startY - 10) - ((int) ((!(getStackLimit() > 1) && !GameOptions.getInstance().easyStockOpen) ? 0.0f : ((float) TCard.getStandardHeight()) * 0.35f));
        }
        int limit = this.view.availableHeight() - CardGame.bonusScore + 0;
        // In the two-row layout, the first half of the columns stop at the midpoint minus cardGap.
        // For example, a limit of 1000, a tableauY of 200 and a gap of 10 give 590.
        if (this.dualRow && listNo < this.columnCount / 2) {
            return (((limit - this.tableauY) / 2) - this.cardGap) + this.tableauY;
        }

        return limit;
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
        } else if (this.wastePile.size() != 0 && (!this.gameId.equals("49") && !this.gameId.equals("50") || this.wastePile.size() != 1 || this.wastePile.get(0).type != 4)) {
            handleNoMoves();
            return false;
        } else {
            int countAll = 0;
            int countTjoker = 0;
            for (int t = 0; t < this.columnCount; t++) {
                int tSize = this.tableauLists.get(t).size();
                if (tSize > 1) {
                    // Index 0 of each column is the base card and is skipped. A face-down card
                    // stops the check, and a joker is allowed only at index 1, or at index 2 when
                    // index 1 is also a joker.
                    for (int c = 1; c < tSize; c++) {
                        TCard card = this.tableauLists.get(t).get(c);
                        if (!card.isOpen()) {
                            handleNoMoves();
                            return false;
                        } else if (card.type == 4) {
                            if (c > 1 && (c != 2 || this.tableauLists.get(t).get(1).type != 4)) {
                                handleNoMoves();
                                return false;
                            }
                            countTjoker++;
                        }
                    }
                    countAll += tSize - 1;
                }
            }
            // When the columns hold no cards, or only jokers, the clear sequence starts.
            // Otherwise, unless the end of the game is being confirmed, the remaining cards are
            // auto-moved while the game is not suspended.
            if (countAll <= 0 || countAll == countTjoker) {
                startClearSequence();
                return true;
            } else if (confirmGameEnd()) {
                return false;
            } else {
                if (!this.suspended) {
                    autoMoveAll();
                }
                return true;
            }
        }
    }

    @Override
    public boolean hasExtraMoves() {
        return this.scoreBoard.bonus == 2;
    }

    @Override
    protected void setupBoardSize(int frameWidth, int frameHeight) {
        int min;
        int startXmargin;

        if (this.compactLayout || getDeckCount() == 2) {
            min = 10;
        } else {
            min = 2;
        }

        // Compact layouts and screens under 3.2 inches use a fixed 10-pixel start margin; larger
        // screens use 13 scaled-density units.
        if (this.compactLayout || MyHelpers.getScreenInches() < 3.2f) {
            startXmargin = 10;
        } else {
            startXmargin = (int) (MyHelpers.getScaledDensity() * 13.0f);
        }

        int columnFactor = 4;
        if (getDeckCount() >= 3) {
            columnFactor = 6;
        }
        this.stockY = computeSpacing(frameWidth, frameHeight);

        this.edgeMargin = StringUtil.subtractScaledWidth(3, columnFactor, frameWidth, min);
        this.cardSize = (int) (((double) TCard.getStandardHeight()) * 0.5d);
        layoutHorizontal(frameWidth);
        this.tableauY = (int) ((1.1d * ((double) TCard.getStandardHeight())) + ((double) this.stockY) + Score.scale);
        // Mirrored layouts swap sides: reserves start at the minimum margin and the tableau starts
        // from the right edge.
        if (isMirrored()) {
            this.edgeMargin = min;
            this.startX = StringUtil.subtractStandardWidth(frameWidth, startXmargin);
        } else {
            this.startX = startXmargin;
        }
        this.startY = (int) (((float) computeSpacing(frameWidth, frameHeight)) + Score.scale);
        if (frameWidth > frameHeight && !this.compactLayout) {
            this.startY = (int) (((float) this.startY) + (((float) TCard.getStandardHeight()) * 0.2f));
            this.tableauY = (int) (((float) this.tableauY) + (((float) TCard.getStandardHeight()) * 0.2f));
        }
        int deckCount = getDeckCount();
        if (deckCount >= 2) {
            if (frameWidth < frameHeight) {
                // Multi-deck portrait discards the tableauY computed so far, then adds one more
                // card height plus 4 for the reserve row. For example, a card height of 100 gives
                // 125 + 104 = 229, plus 30 when layoutVariant is 1.
                this.tableauY = (int) (1.25d * ((double) TCard.getStandardHeight()));
                if (getDeckCount() == 3) {
                    if (isMirrored()) {
                        this.edgeMargin = min;
                    } else {
                        this.edgeMargin = StringUtil.subtractScaledWidth(3, columnFactor, frameWidth, min);
                    }
                }
            }
            if (frameWidth < frameHeight) {
                this.tableauY = (this.tableauY + TCard.getStandardHeight()) + 4;
                if (1 == Score.layoutVariant) {
                    this.tableauY = (int) (((float) this.tableauY) + (((float) TCard.getStandardHeight()) * 0.3f));
                }
            } else {
                if (Score.layoutVariant == 0) {
                    this.stockY = (int) (((float) this.stockY) + Score.scale);
                }
                if (isNotMirrored()) {
                    // Right-aligns the multi-deck landscape reserves. For example, 1280 - 102 * 8
                    // - 10 = 454 with 8 reserves, a card width of 100 and a margin of 10.
                    this.edgeMargin = (frameWidth - ((TCard.getStandardWidth() + 2) * this.reserveCount)) - min;
                }
            }
            if (Score.layoutVariant == 0) {
                if (frameWidth < frameHeight) {
                    if (isMirrored()) {
                        StringUtil.setScorePosition(this.scoreBoard, frameWidth, 0.0f);
                    } else {
                        this.scoreBoard.setPosition(0.0f, 0.0f);
                    }
                } else if (isNotMirrored()) {
                    StringUtil.setScorePosition(this.scoreBoard, frameWidth, 0.0f);
                } else {
                    this.scoreBoard.setPosition(0.0f, 0.0f);
                }
            }
        } else {
            if (Score.layoutVariant == 0) {
                this.scoreBoard.setPosition(0.0f, 0.0f);
                this.stockY = (int) (((float) this.stockY) + Score.scale);
            }
            if (getStackCount() > 1 && frameWidth < frameHeight) {
                this.tableauY = (int) (((float) this.tableauY) + (((float) TCard.getStandardHeight()) * 0.4f));
            }
        }
        if (this.compactLayout) {
            computeLayout(frameWidth, frameHeight);
        } else if (frameWidth > frameHeight) {
            if (deckCount == 3 && getStackCount() > 1) {
                this.tableauY = (int) (((float) this.tableauY) + (((float) TCard.getStandardHeight()) * 0.45f));
            } else if (getStackCount() > 1) {
                this.tableauY = (int) (((float) this.tableauY) + (((float) TCard.getStandardHeight()) * 0.3f));
            }
            this.stockY = (int) (((float) this.stockY) + (((float) TCard.getStandardHeight()) * 0.1f));
        }
        // offsetFan is cleared on every call, and only the branch below sets it again, so
        // getBasePointAt and getColumnBottomLimit always see the state for the latest frame.
        this.offsetFan = false;
        if (frameWidth < frameHeight && deckCount < 3 && (3 == this.layoutMode || 2 == this.layoutMode)) {
            // Portrait layout with the stock placed at the bottom of the screen
            this.offsetFan = true;

            // The stock sits 18 scaled-density units above the bottom of the screen, or at 45% of
            // the height on the game selection screen.
            this.startY = (int) (((float) (frameHeight - TCard.getStandardHeight())) - (MyHelpers.getScaledDensity() * 18.0f) - (MyHelpers.getScaledDensity() * 0.0f));
            if (this.fromSelectGame) {
                this.startY = (int) (((float) frameHeight) * 0.45f);
            }

            // Mode 3 puts the stock half a card right of the centre, and mode 2 puts it 1.5 cards
            // left of the centre.
            if (3 == this.layoutMode) {
                this.startX = (TCard.getStandardWidth() / 2) + (frameWidth / 2);
            } else if (2 == this.layoutMode) {
                this.startX = (int) (((double) (frameWidth / 2)) - (((double) TCard.getStandardWidth()) * 1.5d));
            }
            this.stockY = (int) (Score.scale + 2.0f);
            this.tableauY = (int) ((1.1d * ((double) TCard.getStandardHeight())) + ((double) this.stockY));
            // Centres the reserve row: with a width of 720, 4 reserves and a card width of 80,
            // (720 - 326) / 2 = 197. The early return skips the alignment to the tableau below.
            this.edgeMargin = (frameWidth - (((TCard.getStandardWidth() + 2) * this.reserveCount) - 2)) / 2;
            return;
        }
        if (!this.compactLayout) {
            // Portrait multi-deck reserves use two rows (rowFactor 2), and three-deck portrait
            // columns are measured as 13 / 2 + 1 = 7 per row. Seven columns of width 80 with a gap
            // of 10 give a tableauWidth of 620.
            int rowFactor = deckCount == 1 || frameWidth >= frameHeight ? 1 : 2;
            int columnRows;
            if (deckCount == 3 && frameWidth < frameHeight) {
                columnRows = 2;
            } else {
                columnRows = 1;
            }
            int tableauWidth = ((this.columnCount / columnRows) + (columnRows > 1 ? 1 : 0)) * (TCard.getStandardWidth() + this.cardGap) - this.cardGap;
            int reserveWidth = StringUtil.divideMultiplySubtract(this.reserveCount, rowFactor, TCard.getStandardWidth() + 2, 2);
            int startEdge = this.tableauX;
            // Except in layoutMode 1, the reserve row ends at the right edge of the tableau rather
            // than starting at its left edge.
            if (1 != this.layoutMode) {
                startEdge = startEdge + tableauWidth - reserveWidth;
            }
            this.edgeMargin = startEdge;
            if (deckCount == 3 && frameWidth < frameHeight) {
                // Three-deck portrait, and id 133 in portrait, shift the row by 0.5 and 0.6 card
                // widths respectively: leftward in mode 1 and rightward otherwise.
                this.edgeMargin = (int) ((1 == this.layoutMode ? -TCard.getStandardWidth() : TCard.getStandardWidth()) * 0.5f + startEdge);
            } else if (this.gameId.equals("133") && frameWidth < frameHeight) {
                float f = (float) this.edgeMargin;
                this.edgeMargin = (int) ((1 == this.layoutMode ? -TCard.getStandardWidth() : TCard.getStandardWidth()) * 0.6f + f);
            }
        }
    }

    @Override
    protected void createDeck() {
        int k = 1;
        if (this.gameId.equals("133") || this.gameId.equals("134")) {
            int[] ne = {1, 2, 3, 4, 5, 6, 7};
            for (int ty = 0; ty < 4; ty++) {
                for (int num = 0; num < 7; num++) {
                    TCard card = new TCard(ne[num], ty);
                    card.key = k;
                    k++;
                    this.allCards.add(card);
                    this.view.stage.addActor(card);
                    card.setZIndex(2);
                }
            }
            int[] ne2 = {8, 9, 10, 11, 12, 13};
            for (int ty2 = 0; ty2 < 4; ty2++) {
                for (int num2 = 0; num2 < 6; num2++) {
                    TCard card2 = new TCard(ne2[num2], ty2);
                    card2.key = k;
                    k++;
                    this.unusedCards.add(card2);
                    this.view.stage.addActor(card2);
                    card2.setZIndex(2);
                    card2.setVisible(false);
                }
            }
        } else if (this.gameId.equals("131")) {
            int k2 = 1;
            for (int ty3 = 0; ty3 < 4; ty3++) {
                if (ty3 != 2 && ty3 != 3) {
                    for (int num3 = 1; num3 <= 13; num3++) {
                        TCard card3 = new TCard(num3, ty3);
                        card3.key = k2;
                        k2++;
                        this.allCards.add(card3);
                        this.view.stage.addActor(card3);
                        card3.setZIndex(2);
                    }
                }
            }
            for (int ty4 = 0; ty4 < 4; ty4++) {
                if (ty4 == 2 || ty4 == 3) {
                    for (int num4 = 1; num4 <= 13; num4++) {
                        TCard card4 = new TCard(num4, ty4);
                        card4.key = k2;
                        k2++;
                        this.unusedCards.add(card4);
                        this.view.stage.addActor(card4);
                        card4.setZIndex(2);
                        card4.setVisible(false);
                    }
                }
            }
        } else {
            super.createDeck();
        }
    }

    @Override
    protected boolean canPlaceOn(TCard card, TCard target) {
        if (this.loadSlot == 3) {
            return true;
        }
        if (target.type < 0) {
            int baseNo = this.tableauLists.get(0).get(0).tableNo;
            if (baseNo == 0) {
                return true;
            }
            if (card.no == baseNo) {
                return true;
            }
            return false;
        } else if (usesStandardRules()) {
            // Under the standard rules a normal target takes a non-joker card of the opposite
            // colour and one rank lower; a joker can never be placed on a normal card.
            if (target.type != 4) {
                if (card.type != 4) {
                    return card.isRed() != target.isRed() && card.no + 1 == target.no;
                } else {
                    return false;
                }
            } else if (card.no + 1 != target.no) {
                return false;
            } else {
                // A joker target still requires a rank one lower. Joker types 1 and 3 accept only
                // non-red cards, other types accept only red ones, and -1 accepts either colour.
                int tjokerNo = target.getJokerType();
                if (tjokerNo == -1) {
                    return true;
                }
                boolean z = tjokerNo == 1 || tjokerNo == 3;
                if (card.isRed() != z) {
                    return true;
                }
                return false;
            }
        } else {
            boolean olmsted = false;
            // Ids 30 and 31 build down in the same suit, id 100 builds down in a different suit,
            // and every other id refuses the move.
            if (this.gameId.equals("30") || this.gameId.equals("31")) {
                olmsted = true;
            }
            if (olmsted) {
                if (card.type != target.type) {
                    return false;
                }
                return card.no + 1 == target.no;
            } else if (!this.gameId.equals("100")) {
                return false;
            } else {
                if (card.type == target.type) {
                    return false;
                }
                return card.no + 1 == target.no;
            }
        }
    }

    @Override
    protected boolean canPlaceStack(ArrayList<TCard> stack, TCard target) {
        TCard s = stack.get(0);
        if (s.type != 4 || !usesStandardRules()) {
            return false;
        }
        if (stack.size() == 1) {
            return target.no != 1;
        } else if (s.no + 1 == target.no && stack.get(1).isRed() == target.isRed()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void dealCards() {
        ArrayList<TCard> copy = createBaseCards();
        int start = 1;
        for (int col = 0; col < this.columnCount; col++) {
            for (int i = 0; i < start; i++) {
                if (copy.size() == 0) {
                    reportStartupError();
                    return;
                } else {
                    addCardToColumn(copy.remove(0), col, i, 0.0f);
                }
            }
            start++;
        }
        for (int col2 = 0; col2 < this.columnCount; col2++) {
            TCard c = (TCard) StringUtil.listFromEndOffset(this.tableauLists.get(col2), 1);
            c.toOpen(false);
            c.touchable = true;
        }
        // Only the top card of each column is turned face up and made touchable; whatever remains
        // goes to the stock.
        refillStock(copy, false, 0.0f, 3);
        for (int col3 = 0; col3 < this.tableauLists.size(); col3++) {
            animateColumn(col3, false);
        }
        // The loop exits right after removing from stockPile, so the iterator is never advanced
        // after that change. The displaced card is hidden, and the joker takes its on-screen
        // position.
        if (this.fromSelectGame && (this.gameId.equals("49") || this.gameId.equals("50"))) {
            // Swap the first joker in the stock with the top card of the second column
            Iterator<TCard> it = this.stockPile.iterator();
            while (it.hasNext()) {
                TCard card = it.next();
                if (card.type == 4) {
                    this.stockPile.remove(card);
                    TCard remove = this.tableauLists.get(1).get(this.tableauLists.get(1).size() - 1);
                    this.tableauLists.get(1).remove(remove);
                    remove.setVisible(false);
                    this.tableauLists.get(1).add(card);
                    Vector2 vector2 = remove.getPosition();
                    card.setPosition(vector2.x, vector2.y);
                    card.toOpen(false);
                    bringCardToFront(card);
                    break;
                }
            }
        }
        animateGatherCards();
    }

    @Override
    protected synchronized boolean moveCard(TCard card, int target, boolean dup) {
        boolean fromStockPile;
        if (card.getListType() == 1) {
            fromStockPile = true;
        } else {
            fromStockPile = false;
        }
        boolean result = super.moveCard(card, target, dup);
        if (result && !fromStockPile) {
            switch (this.scoreBoard.bonus) {
                case 1:
                    addScore(10);
                    break;
                case 2:
                    addScore(5);
                    break;
            }
        }
        return result;
    }

    @Override
    public void pauseGame() {
        super.pauseGame();
        saveBestScore();
    }

    @Override
    protected void applyTimeBonus() {
        if (this.scoreBoard.bonus == 1) {
            int sec = this.scoreBoard.getSeconds();
            if (sec > 0) {
                addScore(700000 / sec);
            } else {
                addScore(0);
            }
            addScore(3000 / (this.undoCount + 1));
        }
    }

    @Override
    public void setGameVariant(int level) {
        this.gameVariant = level;
        addScore(level);
    }

    @Override
    protected void addScore(int change) {
        if (this.scoreBoard.bonus != 0) {
            CardGame.recordScoreUndo(change);
            this.score += change;
            this.scoreBoard.setOverrideValue(this.score);
            updateClock();
            if (this.scoreBoard.bonus == 2) {
                this.maxScore = Math.max(this.maxScore, this.score);
                this.minScore = Math.min(this.minScore, this.score);
            }
        }
    }

    @Override
    protected void openCard(TCard card) {
        // The closed state is read before toOpen changes it, so the +5 in mode 1 is paid only for
        // cards actually turned over in list type 0.
        boolean changed = card.isClose();
        card.toOpen(true);
        if (this.scoreBoard.bonus == 1 && card.getListType() == 0 && changed) {
            addScore(5);
        }
    }

    @Override
    protected void onPickUp(TCard card) {
        switch (this.scoreBoard.bonus) {
            case 1:
                addScore(-10);
                return;
            case 2:
                addScore(-5);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onPickUpCard(TCard card) {
        if (this.scoreBoard.bonus == 1) {
            addScore(5);
        }
    }

    @Override
    public int getDeckCount() {
        if (this.gameId.equals("117") || this.gameId.equals("118")) {
            return 3;
        }
        return this.gameId.equals("2") || this.gameId.equals("113") || this.gameId.equals("3") || this.gameId.equals("50") || this.gameId.equals("31") ? 2 : 1;
    }

    @Override
    protected int getStackCount() {
        if (!this.stacked) {
            getStackLimit();
        }
        return super.getStackCount();
    }

    @Override
    protected int getStackLimit() {
        return this.gameId.equals("1") || this.gameId.equals("120") || this.gameId.equals("3") || this.gameId.equals("118") || this.gameId.equals("134") ? 3 : 1;
    }

    @Override
    protected Point getStackPoint(TCard card, int index, int maxIndex) {
        Point point = super.getStackPoint(card, index, maxIndex);
        if ((this.stacked || index > 1) && !this.compactLayout && this.view.availableWidth() > this.view.availableHeight()) {
            point.y -= ((float) TCard.getStandardHeight()) * 0.15f;
        }
        return point;
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    protected int mapLayoutMode(int index) {
        return index;
    }

    @Override
    protected boolean hasExtraPiles() {
        return true;
    }
}
