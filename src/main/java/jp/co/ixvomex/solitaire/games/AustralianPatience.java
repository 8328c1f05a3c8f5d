/*
 * Runs a solitaire game on KlondikeBase whose rules branch on gameId. Ids "108" and "130" use six
 * columns, start each of four reserve piles with a card found by findCard, build down regardless
 * of suit and move ordered sequences. Other ids use seven columns, build down in suit and let only
 * a king-valued card (13) fill an empty column. Each column is dealt four open cards (six for
 * "130") and the rest go to the stock. performAutoMove finishes the game once the stock and waste
 * are empty and every column is an ordered run.
 */
package jp.co.ixvomex.solitaire.games;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

// オーストラリアン・パティエンス
class AustralianPatience extends KlondikeBase {
    public AustralianPatience(CardGameView view, String id) {
        super(view, id);

        this.autoStock = true;
        // stacked follows the easy-stock-open option and changes both the card width and the
        // vertical layout.
        this.stacked = GameOptions.getInstance().easyStockOpen;
        this.reserveCount = 4;
        if (!gameId.equals("108") && !gameId.equals("130")) {
            this.columnCount = 7;
        } else {
            // Only ids "108" and "130" take fanDisplay from the complete-row option.
            this.fanDisplay = GameOptions.getInstance().completeRow;
            this.columnCount = 6;
        }

        int i;
        for (i = 0; i < columnCount; i = StringUtil.addListAndSum(tableauLists, i, 1)) {
        }
        for (i = 0; i < reserveCount; i = StringUtil.addListAndSum(freeCellLists, i, 1)) {
        }

    }

    @Override
    public synchronized void layoutBoard(int w, int h) {
        this.landscapeMode = !GameOptions.getInstance().landscapeClassicLayout && w > h;
        int d = 1;
        // In portrait, stacked "108" and "130" leave room for two extra columns; for example, a
        // width of 720 / (6 + 2) gives 90.
        if (w < h) {
            if (this.gameId.equals("108") || this.gameId.equals("130")) {
                if (stacked) {
                    d = 2;
                }
            }
        }

        int availableSize = view.availableWidth() / (columnCount + d);
        if (w > h) {
            // In landscape, the width is split into 12 slots in landscape mode and 13 otherwise.
            availableSize = view.availableWidth() / ((landscapeMode ? 3 : 4) + 9);
        }

        this.setStandardWidthFromScreen(scaleIfClose(availableSize, w, h, 1.0f));
        this.setupGame(w, h);
    }

    @Override
    protected boolean isRevealedCard(TCard c) {
        if (!this.gameId.equals("108") && !this.gameId.equals("130")) {
            return super.isRevealedCard(c);
        } else {
            return this.isSequenceMovable(c);
        }
    }

    @Override
    protected void initTableauBaseCard(TCard toCard) {
        if (this.gameId.equals("108") || this.gameId.equals("130") || this.gameId.equals("124")) {
            return;
        }

        // Setting tableNo to 13 on the column base makes canPlaceOn accept only a 13 on an empty
        // column; ids "108", "130" and "124" leave tableNo unchanged.
        toCard.setTableNo(13);
    }

    @Override
    public float getCardScale() {
        if (this.gameId.equals("130")) {
            return 0.67F;
        } else {
            return this.gameId.equals("108") ? 0.78F : 0.8F;
        }
    }

    @Override
    protected void resetGame() {
        super.resetGame();
        // redealCount is cleared after the base reset.
        redealCount = 0;
    }

    @Override
    protected Point getBasePointAt(int index) {
        Point p = new Point();
        int sw = view.availableWidth();
        int sh = view.availableHeight();
        if (sw < sh) {
            p.x = StringUtil.moduloMultiplyAdd(index, 4, TCard.getStandardWidth() + 3, edgeMargin);
            // In portrait, y comes from index / 4, so reserve piles 0 to 3 share one row and 4
            // onward use the next.
            p.y = StringUtil.scaledHeightOffset(1, index / 4, stockY);
        } else if (landscapeMode) {
            p.x = StringUtil.moduloMultiplyAdd(index, 1, TCard.getStandardWidth() + 2, edgeMargin);
            p.y = StringUtil.divideMultiplyAdd(index, 1, TCard.getStandardHeight() + 2, stockY);
        } else {
            p.x = StringUtil.scaledWidthOffset(2, index, this.edgeMargin);
            p.y = this.stockY;
        }

        return p;
    }

    @Override
    protected boolean hasNoMoves() {
        if (!this.canAutoComplete()) {
            return false;
        } else {
            // When moves can only come from the stock, its top card becomes the hint, unless a
            // hint already exists.
            if (this.canDrawStock()) {
                if (this.hintCards.size() == 0) {
                    this.addHintCards((TCard) StringUtil.listFromEndOffset(this.stockPile, 1), (TCard) null);
                }

                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    protected synchronized boolean performAutoMove() {
        if (loadSlot == 3) {
            return false;
        }
        // A stock holding more than its index-0 entry, or a non-empty waste pile, means the game
        // is not finished.
        if (this.stockPile.size() > 1) {
            this.handleNoMoves();
            return false;
        } else if (this.wastePile.size() != 0) {
            this.handleNoMoves();
            return false;
        } else {
            int movableCardCount = 0;

            for (int j = 0; j < columnCount; ++j) {
                int count = tableauLists.get(j).size();
                if (count > 1) {
                    TCard first = tableauLists.get(j).get(1);
                    // A closed card just above a column's index-0 entry blocks finishing.
                    if (!first.isOpen()) {
                        this.handleNoMoves();
                        return false;
                    }

                    if (count == 2) {
                        movableCardCount++;
                    } else {
                        TCard prev = first;

                        for (int k = 2; k < count; ++k) {
                            TCard cur = tableauLists.get(j).get(k);
                            // Each card must fit onto the one before it; for example, for a column
                            // of 9 then 8, canPlaceOn(8, 9) must hold.
                            if (!this.canPlaceOn(cur, prev)) {
                                this.handleNoMoves();
                                return false;
                            }

                            prev = cur;
                        }

                        movableCardCount += count - 1;
                    }
                }
            }

            if (movableCardCount > 0) {
                // If confirmGameEnd returns true, nothing moves; otherwise the remaining cards are
                // auto-moved unless play is suspended.
                if (this.confirmGameEnd()) {
                    return false;
                } else {
                    if (!this.suspended) {
                        this.autoMoveAll();
                    }

                    return true;
                }
            } else {
                this.startClearSequence();
                return true;
            }
        }
    }

    @Override
    protected void setupBoardSize(int w, int h) {
        this.stockY = computeSpacing(w, h);
        edgeMargin = StringUtil.subtractScaledWidth(3, 4, w, 10);

        // card scale
        cardSize = (int) (0.5f * (float) TCard.getStandardHeight());
        layoutHorizontal(w);

        // tableau points
        tableauY = (int)((float) stockY + 1.1 * (float)TCard.getStandardHeight() + Score.scale);

        if (1 == this.layoutMode) {
            edgeMargin = 10;
            this.startX = StringUtil.subtractStandardWidth(w, 10);
        } else {
            this.startX = 10;
        }

        startY = (int)(computeSpacing(w, h) + Score.scale);
        this.scoreBoard.setPosition(0.0F, 0.0F);
        this.stockY = (int)((float) this.stockY + Score.scale);
        if (this.landscapeMode) {
            this.computeLayout(w, h);
        } else {
            if (this.stacked) {
                if (w > h) {// landscape
                    startY = (int) (startY + 0.2f * (float) TCard.getStandardHeight());
                    tableauY = (int) (tableauY + 0.2f * (float) TCard.getStandardHeight());
                }
                // A stacked stock pushes the tableau down by 0.3 card height, and by a further 0.2
                // in landscape.
                tableauY = (int) (tableauY + 0.3f * (float) TCard.getStandardHeight());
                if (w < h) {// portrate
                    if (GameOptions.getInstance().easyStockOpen) {
                    }
                }
            }

            int tableauWidth = (TCard.getStandardWidth() + this.cardGap) * columnCount - this.cardGap;
            int freeCellWidth = (TCard.getStandardWidth() + 2) * reserveCount - 2;
            if (1 == layoutMode) {
                edgeMargin = tableauX;
            } else {
                // The right edge of the reserve piles lines up with the right edge of the tableau;
                // for example, with width 100, gap 5 and 7 columns, the tableau is 730 wide, the
                // piles 406, so edgeMargin = tableauX + 324.
                edgeMargin = tableauX + tableauWidth - freeCellWidth;
            }
        }
    }

    @Override
    protected boolean canPlaceOn(TCard c1, TCard c2) {
        if (this.loadSlot == 3) {
            return true;
        }
        // A column base (type < 0) accepts any card when tableNo is 0; otherwise it accepts only a
        // card of that rank.
        if (c2.type < 0) {
            return c2.tableNo == 0 || c1.no == c2.tableNo;
        }
        if (!this.gameId.equals("108") && !this.gameId.equals("130")) {
            return c1.no + 1 == c2.no && c1.type == c2.type;
        } else {
            return c1.no + 1 == c2.no;
        }
    }

    @Override
    protected boolean isSequence(TCard c1, TCard c2) {
        if (this.loadSlot == 3) {
            return true;
        } else if (!this.gameId.equals("108") && !this.gameId.equals("130")) {
            // For ids other than "108" and "130", no pair of cards counts as a sequence.
            return false;
        } else {
            return c1.isOpen() && c2.isOpen() && c1.no + 1 == c2.no;
        }
    }

    @Override
    protected void dealCards() {
        ArrayList<TCard> shuffleTmp = createBaseCards();
        int set;
        if (this.gameId.equals("108") || this.gameId.equals("130")) {
            set = 0;

            for (int set2 = this.reserveCount; set < set2; ++set) {
                TCard c = findCard(shuffleTmp, 1, -1);
                c.toOpen(false);
                c.touchable = true;
                c.setListTypeIndex(1, set);
                freeCellLists.get(set).add(c);
                c.setPoint(getBasePointAt(set));
            }
        }

        int size = this.gameId.equals("130") ? 6 : 4;

        for (set = 0; set < this.columnCount; ++set) {
            for (int i = 0; i < size; ++i) {
                TCard c = shuffleTmp.remove(0);
                addCardToColumn(c, set, i, 0.0f);
                c.touchable = true;
                c.toOpen(false);
            }
        }


        refillStock(shuffleTmp, false, 0, 3);
        for (set = 0; set < this.tableauLists.size(); ++set) {
            this.animateColumn(set, false);
        }
        animateGatherCards();
    }

    @Override
    public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
        if (!this.gameId.equals("108") && !this.gameId.equals("130")) {
            return super.findCardsAt(x, y);
        } else {
            return this.findMovableCardsAt(x, y);
        }
    }

    @Override
    protected Point getStackPoint(TCard c, int targetIndex, int stackIndex) {
        Point p = super.getStackPoint(c, targetIndex, stackIndex);
        if (this.getStackCount() > 1 && !landscapeMode) {
            // With more than one stacked card in non-landscape layouts, stacked cards are raised
            // by 0.15 card height.
            p.y -= (float) TCard.getStandardHeight() * 0.15F;
        }

        return p;
    }

    @Override
    protected int getStackLimit() {
        return 1;
    }

    @Override
    protected boolean canPlaceStack(ArrayList<TCard> cards, TCard upCard) {
        return false;
    }

    @Override
    protected int getJokerNo(TCard c) {
        return -1;
    }

    @Override
    protected int getJokerType(TCard c) {
        return -1;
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
    protected boolean hasExtraPiles() {
        return false;
    }
}
