/*
 * A two-deck, same-suit building game on top of KlondikeBase, with 10 tableau columns and 8
 * foundation piles held in freeCellLists. layoutBoard picks a card width from the available view
 * size and hands off to setupGame. setupBoardSize, getBasePointAt, getStackPoint and adjustStartY
 * then place the piles through the shared fields stockY, tableauY, startX/startY and edgeMargin.
 * dealCards puts four open cards in each column and the rest in the stock. hasNoMoves and
 * performAutoMove both rely on canPlaceOn, which accepts a card only on the next higher card of
 * the same suit.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * Forty Thieves / Klondike type.
 *
 * 2 decks, 10 columns of 4 cards, 8 foundations.
 */
class FortyThieves extends KlondikeBase {

    // ###################################################
    // LIFECYCLE
    // ###################################################
    //

    public FortyThieves(CardGameView cardGameView, String gameId) {
        super(cardGameView, gameId);
        // The stacked flag comes from the global easyStockOpen option, and it later shifts stock
        // and tableau positions in landscape.
        autoStock = true;
        stacked = GameOptions.getInstance().easyStockOpen;
        this.columnCount = 10;
        this.reserveCount = 8;
        // One list per column and one per foundation must exist before dealing, because the deal
        // and layout code index these lists directly by column and slot.
        for (int i = 0; i < this.columnCount; i++) {
            tableauLists.add(new ArrayList<>());
        }
        for (int i = 0; i < this.reserveCount; i++) {
            freeCellLists.add(new ArrayList<>());
        }
    }

    @Override
    protected void initTableauBaseCard(TCard topCard) {
        // default
    }

    // ###################################################
    // BASE INFO
    // ###################################################
    //

    @Override
    public float getCardScale() {
        return 0.48f;
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    public int getDeckCount() {
        return 2;
    }

    // ###################################################
    // GAME FLOW
    // ###################################################
    //
    @Override
    protected void resetGame() {
        // redealCount is cleared after the base reset, so the base class cannot leave a stale
        // count behind.
        super.resetGame();
        redealCount = 0;
    }

    protected void onGameStart() {}

    @Override
    protected void onStateRestored(Bundle saveInstanceState) {}


    // ###################################################
    // LAYOUT
    // ###################################################
    //

    @Override
    synchronized public void layoutBoard(int w, int h) {

        // The sizes come from the view, not from the w and h arguments; h is only consulted in the
        // 18-column branch.
        int newW = view.availableWidth();
        int newH = view.availableHeight();


        dualRow = false;
        // Portrait always uses two rows, and so do landscape layouts with 18 or more columns.
        if (newW < newH) {
            // 縦の時 = 2段
            dualRow = true;
        } else if (columnCount >= 18) {
            // 18列以上あると →２段にする
            dualRow = true;
        }

        // default
        int cardWidth = newW / (this.columnCount + 1);

        if (dualRow) {
            // 列の半分 + 追加スロット分の幅で割る
            int columnWidthNum;
            if (this.columnCount == 10) {
                columnWidthNum = 4;
            } else if (this.columnCount == 18) {
                columnWidthNum = 4;

                if (w <= h) {
                    columnWidthNum = 1;
                }

            } else {
                columnWidthNum = 2;
            }
            // For 10 columns in portrait, the divisor is 10/2 + 4 = 9, so an available width of
            // 900 gives cards 90 wide.
            cardWidth = newW / (this.columnCount / 2 + columnWidthNum);

        } else if (columnCount < 18 && newW > newH) {
            // 横向き・1段の時
            int columnWidthNum = this.columnCount + 2;
            // For 10 columns in landscape, the divisor is 10 + 2 + 2 = 14, so a width of 1400
            // gives 100. A square view skips both branches and keeps width / (columns + 1).
            columnWidthNum += (columnCount <= 10) ? 2 : 1;
            cardWidth = newW / columnWidthNum;
        }


        setStandardWidthFromScreen(scaleIfClose(cardWidth, newW, newH, 1f));
        setupGame(newW, newH);
    }

    @Override
    protected void setupBoardSize(int w, int h) {

        stockY = computeSpacing(w, h);

        // 組札4枚を右寄せ
        edgeMargin = w - (TCard.getStandardWidth() + 5) * 4 - 10;
        // The edgeMargin set just above is the value in effect while layoutHorizontal runs; it is
        // replaced at the end of this method.
        cardSize = (int) (TCard.getStandardHeight() * 0.5);
        layoutHorizontal(w);

        tableauY = (int) (stockY + (TCard.getStandardHeight() * 1.1));
        tableauY += Score.scale;

        if (1 == this.layoutMode) {
            edgeMargin = 10;
            startX = w - TCard.getStandardWidth() - 10;
            // -> 右寄せ
            float rightFixFloat = TCard.getStandardWidth() * 0.2f;
            startX -= rightFixFloat;
        } else {
            startX = 10;
            float leftFixFloat = TCard.getStandardWidth() * 0.2f;
            startX += leftFixFloat;
        }
        startY = computeSpacing(w, h);
        startY += Score.scale;

        // 縦向きの場合
        if (w < h) {
            // In portrait, tableauY is recomputed from the card height alone. A full card height
            // is then added below, leaving room for the second row of four foundations.
            tableauY = (int) (TCard.getStandardHeight() * 1.25);
        }


        if (w < h) {
            tableauY = tableauY + TCard.getStandardHeight() + 4;
        } else {
            // 横向きの場合
            stockY = (int) (stockY + Score.scale);

            if (this.layoutMode == 0) {
                // normal時の微調整: 組札8枚を右寄せ
                edgeMargin = w - (TCard.getStandardWidth() + 5) * 8 - 10;
            }
        }


        // スコア位置調整
        if (w < h && startY > stockY) {
            // When the tableau start sits below the stock in portrait, the score board goes on the
            // same side as layoutMode. Otherwise it goes on the opposite side.
            if (1 == this.layoutMode) {
                // 右寄せ
                scoreBoard.setPosition(w - scoreBoard.getWidth(), 0.0f);
            } else {
                // 左寄せ
                scoreBoard.setPosition(0, 0);
            }
        } else {
            if (1 != this.layoutMode) {
                // 右寄せ
                scoreBoard.setPosition(w - scoreBoard.getWidth(), 0.0f);
            } else {
                // 左寄せ
                scoreBoard.setPosition(0, 0);
            }
        }


        if (stacked && w > h) {
            startY += TCard.getStandardHeight() * 0.2f;
            tableauY += TCard.getStandardHeight() * 0.5f;
        }


        // 組札を列の右端にそろえる
        int wNum = w < h ? 2 : 1;
        // The span of one row of columns, with rows halved in portrait. The foundations use a
        // fixed 2-pixel gap, so with cards 100 wide a landscape row of 8 spans 8 × 102 − 2 = 814,
        // and a portrait row of 4 spans 406.
        int width = columnCount / wNum * (TCard.getStandardWidth() + this.cardGap) - this.cardGap;
        int freeWidth = reserveCount / wNum * (TCard.getStandardWidth() + 2) - 2;
        // This is the final edgeMargin. In layoutMode 1 the foundations start at tableauX;
        // otherwise their right edge lines up with the right edge of the column span.
        edgeMargin = tableauX + (1 == layoutMode ? 0 : width - freeWidth);
        if (w < h) {
            // In portrait, the foundation block is then nudged half a card width right, or left in
            // layoutMode 1.
            int fixWidth = layoutMode == 1 ? -TCard.getStandardWidth() : TCard.getStandardWidth();
            edgeMargin += fixWidth * .5f;
        }

    }

    // ###################################################
    // RULES
    // ###################################################
    //
    @Override
    protected boolean canPlaceOn(TCard sc, TCard tc) {
        // 同じスートでつながっているか？
        if (loadSlot == 3) { return true; }

        // A target with a negative type accepts any card. Otherwise the moving card must match
        // suit and be exactly one lower: a 5 goes on a 6 of the same suit.
        if (tc.type < 0) { return true; }
        return sc.type == tc.type
                && sc.no + 1 == tc.no;
    }

    @Override
    protected int getStackLimit() {
        return 1;
    }

    @Override
    protected boolean isTableauEnabled() {
        return false;
    }

    @Override
    protected int getTableauBaseNo() {
        return -2;
    }

    @Override
    protected boolean moveCard(TCard tc, int targetFreeCell, boolean force) {
        // 移動元のリスト種別を保管
        int lastListNoType = tc.getListType();
        // The source list type is read before the move, since a successful move changes the card's
        // list.
        boolean success = super.moveCard(tc, targetFreeCell, force);
        // 移動元がリスト種別1以外の時のみ加算
        if (success && lastListNoType != 1) {
            // Ten bonus points are added only when the move succeeded, the card did not come from
            // list type 1, and the score board's bonus setting is 1.
            if (scoreBoard.bonus == 1) {
                addScore(10);
            }
        }
        return success;
    }


    // ###################################################
    // Board Display
    // ###################################################
    //
    @Override
    protected Point getBasePointAt(int i) {
        Point point = new Point();
        // In portrait, foundations sit in two rows of four. For example, i = 5 is at x = (width +
        // 3) + edgeMargin on the second row, y = stockY + height + 1. In landscape, all eight
        // share stockY.
        if (view.availableWidth() < view.availableHeight()) {
            // 縦向き: 4枚ずつ2段
            int augoffset = 3;
            point.x = i % 4 * (TCard.getStandardWidth() + augoffset) + edgeMargin;
            point.y = stockY + (TCard.getStandardHeight() + 1) * (i / 4);
        } else {
            int augoffset = TCard.getStandardWidth() + 3;
            point.x = (i * (augoffset)) + edgeMargin;
            point.y = stockY;
        }
        return point;
    }

    @Override
    void adjustStartY() {
        super.adjustStartY();
        // The stock row is raised by 15% of a card height after the base adjustment.
        stockY -= TCard.getStandardHeight() * 0.15f;
    }

    @Override
    protected Point getStackPoint(TCard tmpCard, int len, int pos) {
        Point point = super.getStackPoint(tmpCard, len, pos);
        // In landscape with stacked on, each stacked card is raised by the same 15% used for
        // stockY.
        if (stacked
                && view.availableWidth() > view.availableHeight()) {
            // 横向きの時は少し上にずらす
            point.y -= TCard.getStandardHeight() * 0.15f;
        }
        return point;
    }

    // ###################################################
    // ANIMATION
    // ###################################################
    //
    @Override
    protected void dealCards() {
        // Cards are taken from the front of the list, so 10 columns × 4 cards use the first 40.
        // The loop stops early only if the list runs out.
        ArrayList<TCard> cardList = createBaseCards();


        // 各列に4枚ずつ配る
        for (int c = 0; c < columnCount; c++) {
            for (int r = 0; r < 4; r++) {
                if (cardList.size() <= 0) {
                    break;
                }
                TCard tmpCard = cardList.remove(0);
                addCardToColumn(tmpCard, c, r, 0);
                tmpCard.toOpen(false);
                tmpCard.touchable = true;
            }
        }

        // Every card left after the deal goes to the stock.
        refillStock(cardList, false, 0, 3);

        for (int i = 0; i < tableauLists.size(); i++) {
            animateColumn(i, false);
        }

        // Each column's deal animation is started before the gather animation.
        this.animateGatherCards();
    }

    // ###################################################
    // RULES (ANALYZE ACTIONS)
    // ###################################################

    @Override
    protected boolean hasNoMoves() {
        // 各列の一番上のカード
        for (int i = 0; i < columnCount; i++) {
            // Index 0 of a column serves as its base, so a column of size 1 counts as empty and is
            // skipped.
            int cntTab = tableauLists.get(i).size();
            TCard tc = tableauLists.get(i).get(cntTab - 1);
            if (cntTab <= 1 || !this.hasTarget(tc)) { continue; }

            // In normal mode, the first successful move ends the search with false. In hint mode,
            // every candidate is collected instead.
            if (!checkingHints) {
                // 置けるかチェック
                if (tryAutoMove(tc, -1)) { return false; }
            } else {
                addHintCards(tc, null);
            }
        }

        int cntStockP = wastePile.size();
        if (cntStockP > 0) {
            TCard sc = wastePile.get(cntStockP - 1);
            if (this.hasTarget(sc)) {
                if (!checkingHints) {
                    // The waste top is tried on the foundations, and false is returned whether or
                    // not the move succeeds.
                    tryAutoMove(sc, -1);
                    return false;
                } else {
                    addHintCards(sc, null);
                }
            }
        }

        if (checkingHints) {
            // In hint mode, empty columns are offered as targets only when the first column's base
            // card has tableNo 0 and a type other than −1.
            if (tableauLists.get(0).get(0).tableNo == 0
                    && tableauLists.get(0).get(0).type != -1) {
                for (int i = 0; i < columnCount; i++) {
                    if (tableauLists.get(i).size() <= 1) {
                        // 空の列の置場を出す
                        addHintCards(tableauLists.get(i).get(0), null);
                    }
                }
            }
        }

        // block to block
        for (int i = 0; i < columnCount; i++) {
            int cntTabA = tableauLists.get(i).size();
            TCard tmpCard = tableauLists.get(i).get(cntTabA - 1);

            for (int j = 0; j < columnCount; j++) {
                int cntTabB = tableauLists.get(j).size();
                // 同じ列はSkip
                if (j == i) { continue; }

                // In hint mode, a column-to-column move counts as a hint only when the target
                // column is not empty.
                if (canPlaceOn(tmpCard, tableauLists.get(j).get(cntTabB - 1))) {
                    if (!checkingHints) {
                        return false;
                    } else if (cntTabB != 1) {
                        addHintCards(tmpCard, null);
                    }
                }
            }
        }

        int cntStockPB = wastePile.size();
        if (cntStockPB > 0) {
            TCard sc = wastePile.get(cntStockPB - 1);
            for (int i = 0; i < columnCount; i++) {
                int cntTabB = tableauLists.get(i).size();

                if (canPlaceOn(sc, tableauLists.get(i).get(cntTabB - 1))) {
                    if (!checkingHints) {
                        return false;
                    } else {
                        addHintCards(sc, null);
                    }
                }
            }
        }

        // When no other hint was found and the stock can be drawn, the top stock card is offered
        // as the hint.
        if (checkingHints && canDrawStock() && hintCards.size() == 0) {
            // 引いてない? -> 山札を出す
            addHintCards(stockPile.get(stockPile.size() - 1), null);
        }

        // The game is reported as stuck only when the stock holds at most its base element.
        return stockPile.size() <= 1;
    }

    @Override
    protected synchronized boolean performAutoMove() {

        if (loadSlot == 3) { return false; }

        // 山札か捨て札が残っている場合は打ち切り
        if (stockPile.size() > 1) {
            handleNoMoves();
            return false;
        }
        if (wastePile.size() != 0) {
            handleNoMoves();
            return false;
        }

        // 各列が同じスートで順に並んでいるか
        int spare = 0;
        for (int i = 0; i < columnCount; i++) {
            int cntTab = tableauLists.get(i).size();
            if (cntTab <= 1) {
            } else if (cntTab == 2) {
                spare++;
            } else {
                TCard tcup = tableauLists.get(i).get(1);

                // Each card from index 2 on must be placeable on the card before it, so every
                // column must be a single run descending by one in one suit.
                for (int j = 2; j < cntTab; j++) {
                    TCard tcdown = tableauLists.get(i).get(j);
                    if (!canPlaceOn(tcdown, tcup)) {
                        handleNoMoves();
                        return false;
                    }
                    tcup = tcdown;
                }
                // The spare count adds the real cards in the column: a column of size 4 in order
                // adds 3.
                spare += cntTab - 1;
            }
        }

        // With no cards left in any column, the clear sequence starts and true is returned.
        if (spare <= 0) {
            startClearSequence();
            return true;
        }
        if (this.confirmGameEnd()) {
            return false;
        }

        if (!suspended) {
            // Otherwise the remaining cards are moved automatically, unless the game is suspended
            // or confirmGameEnd has already handled the end.
            autoMoveAll();
        }
        return false;
    }

}
