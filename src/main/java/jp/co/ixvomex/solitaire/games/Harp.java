/*
 * Runs a two-deck solitaire game with nine tableau columns dealt 1 to 9 cards, with only each top
 * card face up, plus eight freeCellLists, a stock and a waste. Normal cards build down in
 * alternating colours. A column down to its base card takes only a king, and a king is the only
 * card offered as movable from inside a column. Type-4 cards follow their own placement rule in
 * canPlaceOn and may stay at the bottom of a column at game end. hasNoMoves and performAutoMove
 * together decide between finishing automatically, clearing the game and reporting that no moves
 * remain.
 */
package jp.co.ixvomex.solitaire.games;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class Harp extends KlondikeBase {
    public Harp(CardGameView cardGameView, String id) {
        super(cardGameView, id);
        autoStock = true;
        dualRow = false;
        columnCount = 9;
        // reserveCount sizes freeCellLists, and setupBoardSize lays out a row of that many cells.
        reserveCount = 8;
        for (int i = 0; i < columnCount; ++i) {
            tableauLists.add(new ArrayList<TCard>());
        }
        for (int i = 0; i < reserveCount; ++i) {
            freeCellLists.add(new ArrayList<TCard>());
        }
    }

    @Override
    public float getCardScale() {
        return 0.95f;
    }

    @Override
    public synchronized void layoutBoard(int w, int h) {
        // 限界幅で仮サイズ
        int dn = columnCount + 2;
        // Picks a card width from the available width: eleven slots (nine columns plus two) in
        // portrait and fourteen in landscape, e.g. 1100 pixels give 100 or 78, before scaleIfClose
        // adjusts it.
        int s = view.availableWidth() / dn;

        if (w > h) {
            GameOptions options = GameOptions.getInstance();
            Objects.requireNonNull(options);
            s = view.availableWidth() / 14;
        }
        s = scaleIfClose(s, w, h, 1f);
        setStandardWidthFromScreen(s);

        // 再度計算し直す
        setupGame(w, h);
    }

    @Override
    protected boolean canTakeCard(TCard card) {
        // Only kings may be lifted out from under other cards; isRevealedCard and hasNoMoves both
        // rely on this rule.
        return card.no == 13;
    }

    @Override
    protected boolean isRevealedCard(TCard card) {
        // Face-down cards and base cards (no below 1) never count. A column's top card always
        // counts, and a face-up card lower down counts only if canTakeCard accepts it, which means
        // a king.
        if (card.isClose() || card.no < 1) return false;
        final Object last = StringUtil.listFromEndOffset(tableauLists.get(card.getListIndex()), 1);
        if (card == last) {
            return true;
        }
        return canTakeCard(card);
    }

    @Override
    protected void initTableauBaseCard(TCard card) {
        // Base cards are tagged with 13, the rank that canPlaceOn also requires on an empty
        // column.
        card.setTableNo(13);
    }

    @Override
    protected void resetGame() {
        super.resetGame();
        // Set after the base reset so that a new game starts with 3.
        redealCount = 3;
    }

    @Override
    protected Point getBasePointAt(int index) {
        Point p = new Point();
        // Base points lie on the stock row (stockY), with x derived from the index and edgeMargin,
        // which setupBoardSize sets last.
        p.x = StringUtil.scaledWidthOffset(2, index, edgeMargin);
        p.y = stockY;
        return p;
    }

    @Override
    protected boolean hasNoMoves() {
        // 組札にできる
        boolean complete = canAutoComplete();

        // 場札に"なにもない"がある
        boolean puzzle = false;
        // puzzle is set when any column is down to its base card, the only case in which a buried
        // king has somewhere to go.
        puzzleCheck:
        for (ArrayList<TCard> pile : tableauLists) {
            if (pile.size() <= 1) {
                puzzle = true;
                break puzzleCheck;
            }
        }

        // 移動できるキングがある
        boolean cardAction = false;
        if (puzzle) {
            for (ArrayList<TCard> pile : tableauLists) {
                for (TCard card : pile) {
                    if (card.isClose()) continue;
                    if (!canTakeCard(card)) continue;
                    // A king counts only when cards lie on top of it; a king already at the top of
                    // its column is not counted here.
                    final int listIndex = pile.indexOf(card);
                    if (listIndex < pile.size() - 1) {
                        if (checkingHints) addHintCards(card, null);
                        cardAction = true;
                    }
                }
            }
        }
        // No-moves is reported only when canAutoComplete holds, canDrawStock is false and no
        // buried king can move.
        boolean result = complete;
        if (result) {
            if (canDrawStock()) {
                // The stock top becomes the hint only when no king hint was collected.
                if (hintCards.size() == 0) {
                    TCard card = (TCard) StringUtil.listFromEndOffset(stockPile, 1);
                    addHintCards(card, null);
                }
                return false;
            }
            return !cardAction;
        }
        return false;
    }

    @Override
    protected synchronized boolean performAutoMove() {
        // Finishes only when stock and waste are empty and every column is fully face up, with
        // type-4 cards no higher than the first position above the base, or the second if the
        // first is also type 4; anything else goes to handleNoMoves.
        if (loadSlot == 3) return false;
        // 山札がある
        if (stockPile.size() > 1) {
            handleNoMoves();
            return false;
        }
        // 捨て札がある
        if (wastePile.size() != 0) {
            handleNoMoves();
            return false;
        }
        int remain = 0;
        int joker = 0;
        for (int i = 0; i < columnCount; ++i) {
            int size = tableauLists.get(i).size();
            if (size > 1) {
                for (int j = 1; j < size; ++j) {
                    TCard card = tableauLists.get(i).get(j);
                    if (!card.isOpen()) {
                        handleNoMoves();
                        return false;
                    }
                    if (card.type == 4) {
                        if (j > 1 && !(j == 2 && tableauLists.get(i).get(1).type == 4)) {
                            handleNoMoves();
                            return false;
                        }
                        ++joker;
                        continue;
                    }
                }
                remain += size - 1;
            }
        }
        // remain counts every card above the bases. For example, a column of base, type-4, king,
        // queen gives remain 3 and joker 1, so autoMoveAll runs unless confirmGameEnd intervenes;
        // if only type-4 cards remain, the game clears.
        if (remain > 0 && remain != joker) {
            if (confirmGameEnd()) return false;
            if (!suspended) autoMoveAll();
            return true;
        }
        startClearSequence();
        return true;
    }

    @Override
    protected void setupBoardSize(int w, int h) {
        stockY = computeSpacing(w, h);

        final double ratio = 1.1;

        int scoreWidth = StringUtil.subtractScaledWidth(3, 4, w, 10);
        edgeMargin = scoreWidth;
        cardSize = (int)(TCard.getStandardHeight() * 0.5);

        // cardGap is the smaller of 30% of a card width and the space left after eleven cards,
        // split into twelve gaps, and never under 2: w 1200 and card width 100 give min(30, 8) =
        // 8.
        cardGap = Math.min(
                (int)(TCard.getStandardWidth() * 0.3f),
                (w - TCard.getStandardWidth() * (columnCount + 2)) / (columnCount + 2 + 1)
        );
        cardGap = Math.max(2, cardGap);
        int cardsWidth = TCard.getStandardWidth() * columnCount + cardGap * (columnCount - 1);
        int minCardsWidth = (int)(TCard.getStandardWidth() * 1.2f);
        // The nine columns and their gaps are centred together with a 1.2-card strip for the
        // stock; mode 1 puts the strip on the right, otherwise on the left. With the numbers
        // above, cardsWidth 964 gives tableauX 58 or 178.
        if (1 == layoutMode) {
            tableauX = (w - cardsWidth - minCardsWidth) / 2;
        } else {
            tableauX = (w - cardsWidth - minCardsWidth) / 2 + minCardsWidth;
        }
        // The tableau sits 1.1 card heights plus the score band below the stock row.
        tableauY = (int) (TCard.getStandardHeight() * ratio + stockY + Score.scale);

        // メイン
        // スコア分スペースを空けるだけ
        int base;
        // Near-square screens get a 5% side margin for the stock column, other screens 10 pixels.
        if (isNearSquareScreen(w, h)) {
            base = (int)(w * 0.05f);
        } else {
            base = 10;
        }
        if (1 == layoutMode) {
            // 右寄せ
            edgeMargin = base;
            base = StringUtil.subtractStandardWidth(w, base);
        }
        startX = base;
        base = computeSpacing(w, h);
        base += Score.scale;
        startY = base;
        // stockY is shifted by the score band here, so tableauY, computed earlier from stockY +
        // Score.scale, stays 1.1 card heights below it.
        stockY += Score.scale;

        if (0 == layoutMode) {
            edgeMargin = StringUtil.subtractScaledWidth(2, 8, w, 10);
        }

        // スコアを右にするという指定
        if (w < h) {
            if (1 == layoutMode) {
                StringUtil.setScorePosition(scoreBoard, w, 0f);
            } else {
                scoreBoard.setPosition(0, 0);
            }
        } else {
            if (1 == layoutMode) {
                scoreBoard.setPosition(0, 0);
            } else {
                StringUtil.setScorePosition(scoreBoard, w, 0f);
            }
        }

        // 組札の列を場札の端に揃える
        int stockRequestTableauWidth = StringUtil.divideMultiplySubtract(columnCount, 1, TCard.getStandardWidth() + cardGap, cardGap);
        int stockRequestCellWidth = StringUtil.divideMultiplySubtract(reserveCount, 1, TCard.getStandardWidth() + 2, 2);
        int stockRequestRight = 1 == layoutMode ?
                edgeMargin :
                tableauX + stockRequestTableauWidth;
        edgeMargin = 1 == layoutMode ?
                tableauX :
                stockRequestRight - stockRequestCellWidth;
    }

    @Override
    protected boolean canPlaceOn(TCard card, TCard downCard) {
        // With loadSlot 3 anything may be placed, and a base card (negative type) takes only a
        // king. On a type-4 card the moving card must be one rank lower, and if getJokerType is
        // not -1 it must be the colour opposite to the one that value gives (1 and 3 are red). A
        // type-4 card never goes onto a normal card, and normal cards build down in alternating
        // colours, e.g. a red 6 on a black 7.
        if (loadSlot == 3) return true;
        if (downCard.type < 0) {
            return card.no == 13;
        }
        if (downCard.type == 4) {
            if (card.no + 1 != downCard.no) return false;
            int joker = downCard.getJokerType();
            if (joker == -1) return true;
            boolean red = joker == 1 || joker == 3;
            if (card.isRed() != red) return true;
            return false;
        }
        if (card.type == 4) {
            return false;
        }
        boolean result = card.isRed() == downCard.isRed();
        if (result) return false;
        return (card.no + 1 == downCard.no) ;
    }

    @Override
    protected void dealCards() {
        // Columns get 1 to 9 cards, 45 in all, in createBaseCards' order; only each top card is
        // opened and made touchable, and the remaining cards go to the stock.
        ArrayList<TCard> dealingPattern = createBaseCards();

        int rows = 1;
        // 1, 2, 3, 4, 5, 6, 7, 8, 9
        for (int i = 0; i < columnCount; ++i) {
            for (int j = 0; j < rows; ++j) {
                TCard card = dealingPattern.remove(0);
                addCardToColumn(card, i, j, 0f);
            }
            ++rows;
        }

        // 最上段はオープン
        for (int slotIndex = 0; slotIndex < columnCount; ++slotIndex) {
            TCard card = (TCard) StringUtil.listFromEndOffset(tableauLists.get(slotIndex), 1);
            card.toOpen(false);
            card.touchable = true;
        }
        refillStock(dealingPattern, false, 0f, 3);
        for (int i = 0; i < tableauLists.size(); ++i) {
            animateColumn(i, false);
        }
        animateGatherCards();
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    protected Point getStackPoint(TCard card, int edgeMargin, int listIndex) {
        // Ignores both parameters: waste cards stack at x 0, 1.3 card heights down and 2 pixels
        // lower for each waste index.
        final int i = wastePile.indexOf(card);
        return new Point(0, TCard.getStandardHeight() * 1.3f + i * 2);
    }

    @Override
    protected int getStackLimit() {
        return 1;
    }

    @Override
    protected boolean allowsMoveFrom(int sourceIndex) {
        // Looks at the lowest face-up card above the base: a move out of the column is allowed
        // only when that card is a king, and never when the column has no face-up card.
        ArrayList<TCard> cards = tableauLists.get(sourceIndex);
        for (int i = 1; i < cards.size(); ++i) {
            TCard card = cards.get(i);
            if (card.isOpen()) {
                return card.no == 13;
            }
        }
        return false;
    }

    @Override
    protected boolean canPlaceStack(ArrayList<TCard> held, TCard downCard) {
        // Multi-card stacks are never accepted as a drop, in line with getStackLimit returning 1.
        return false;
    }

    @Override
    protected boolean isTableauEnabled() {
        return true;
    }

    @Override
    protected boolean hasExtraPiles() {
        return true;
    }

    @Override
    public int getDeckCount() {
        return 2;
    }
}
