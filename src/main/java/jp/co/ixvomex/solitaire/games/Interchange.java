/*
 * Runs a seven-column game on top of KlondikeBase with two decks and eight reserve slots. It deals
 * 49 cards with alternate rows face up, and builds downward within the same type only. layoutBoard
 * fixes the card width before setupGame runs, and the positioning overrides read the compactLayout
 * and stacked flags set there and in the constructor. hasNoMoves decides whether play can
 * continue, or collects hint cards when checkingHints is set. performAutoMove decides whether the
 * board is finished, blocked or ready to be swept. A loadSlot of 3 makes placement and sequence
 * checks accept any pair.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * Rules and layout for the seven-column, eight-reserve game; column position 0 is never counted as
 * a playable card, since counts and scans start at 1.
 */
class Interchange extends KlondikeBase {

    /**
     * コンストラクタ
     * @param cardGameView  カードゲームView
     * @param type  ゲーム種別
     */
    public Interchange(CardGameView cardGameView, String type) {
        super(cardGameView, type);
        autoStock = true;
        // stacked is read later by getStackPoint and setupBoardSize to pull rows together and push
        // the tableau down in landscape.
        stacked = GameOptions.getInstance().easyStockOpen;
        // ゲーム情報設定
        //カラム数設定
        columnCount = 7;
        // リザーブ設定
        reserveCount = 8;
        // リスト初期化
        for (int i = 0; i < columnCount; i = (i + 1)) {
            // One list per column, created before any deal so that index lookups by column number
            // are valid.
            tableauLists.add(new ArrayList());
        }
        for (int i = 0; i < reserveCount; i = (i + 1)) {
            // One list per reserve slot; getBasePointAt lays these eight slots out by index.
            freeCellLists.add(new ArrayList());
        }
    }


    /**
     * ボードレイアウト
     * @param width 画面幅
     * @param height    画面高さ
     */
    @Override
    synchronized public void layoutBoard(int width, int height) {
        // Compact layout applies only in landscape, and only when the classic landscape option is
        // off.
        compactLayout = !GameOptions.getInstance().landscapeClassicLayout && width > height;
        dualRow = false;
        // Example with an available width of 900: portrait gives 900 / 9 = 100, landscape compact
        // gives 900 / 12 = 75, and landscape classic gives 900 / 13 = 69 with integer division.
        int calcCardWidth = view.availableWidth() / (columnCount + 2);
        if (width > height) {
            if (compactLayout) {
                // コンパクトレイアウト
                calcCardWidth = view.availableWidth() / (columnCount + 5);
            } else {
                // コンパクトレイアウトではない
                calcCardWidth = view.availableWidth() / (columnCount + 6);
            }
        }

        // カード幅を設定する
        calcCardWidth = scaleIfClose(calcCardWidth, width, height, 1.0F);
        // The width must be set before setupGame so that sizing uses the new standard card size.
        setStandardWidthFromScreen(calcCardWidth);
        // ゲームの設定を行う
        setupGame(width, height);
    }

    /**
     * カードがめくれるタイミング
     * @param card1 判定するカード
     * @return めくられているかどうか
     */
    @Override
    protected boolean isRevealedCard(TCard card1) {
        // A card counts as revealed only if the base rule accepts it and it also heads a movable
        // run.
        if (super.isRevealedCard(card1)) {
            // 移動可能な並びかどうか
            return isSequenceMovable(card1);
        }
        return false;
    }

    /**
     * ゲームリセット
     */
    @Override
    protected void resetGame() {
        super.resetGame();
        // Game id "80" starts with a redeal count of -1; every other id starts at 0.
        if (this.gameId.equals("80")) {
            this.redealCount = -1;
        } else {
            this.redealCount = 0;
        }

    }

    /**
     * 指定Indexのボード上の表示座標計算
     * @param calcPntIndex 表示座標計算Index
     * @return  表示座標
     */
    @Override
    protected Point getBasePointAt(int calcPntIndex) {
        // Compact layout steps the index with a divisor of 2. Portrait places four slots per row,
        // so indexes 0 to 3 share one y and 4 to 7 the next. Landscape classic puts all slots on
        // the stockY line.
        Point point = new Point();
        if (compactLayout) {
            // コンパクトレイアウト
            point.x = StringUtil.moduloMultiplyAdd(calcPntIndex, 2, TCard.getStandardWidth() + 2, edgeMargin);
            point.y = StringUtil.divideMultiplyAdd(calcPntIndex, 2, TCard.getStandardHeight() + 2, stockY);
        } else {
            if (view.availableWidth() < view.availableHeight()) {
                point.x = StringUtil.moduloMultiplyAdd(calcPntIndex, 4, TCard.getStandardWidth() + 3, edgeMargin);
                point.y = StringUtil.scaledHeightOffset(1, calcPntIndex / 4, stockY);
            } else {
                point.x = StringUtil.scaledWidthOffset(3, calcPntIndex, edgeMargin);
                point.y = stockY;
            }
        }
        return point;
    }

    /**
     * Checks if game can continue or is unsolvable.
     * Tests tableau tops and waste for moves,
     * and optionally collects hint cards.
     * @return true if no moves available (unsolvable)
     */
    @Override
    protected boolean hasNoMoves() {
        // moveFound records a foundation move that tryAutoMove could not perform, so the scan
        // still reports moves exist.
        boolean moveFound = false;
        for (int tableauNo = 0; tableauNo < columnCount; tableauNo = (tableauNo + 1)) {
            int rc = tableauLists.get(tableauNo).size();
            TCard last_rcBase = tableauLists.get(tableauNo).get(rc - 1);
            // Only columns holding more than position 0 are tested, and only their top card.
            if (rc > 1 && this.hasTarget(last_rcBase)) {
                if (!this.checkingHints) {
                    if (this.tryAutoMove(last_rcBase, -1)) {
                        return false;
                    }
                    moveFound = true;
                } else {
                    this.addHintCards(last_rcBase, null);
                }
            }
        }

        // ウェイストのカードを移動できるかチェック
        int count = wastePile.size();
        if (count > 0) {
            TCard lcBase = this.wastePile.get(count - 1);
            if (hasTarget(lcBase)) {
                if (!this.checkingHints) {
                    // Unlike the column case, a playable waste card ends the check whether or not
                    // the auto move succeeds.
                    this.tryAutoMove(lcBase, -1);
                    return false;
                }
                this.addHintCards(lcBase, null);
            }
        }

        if (moveFound) {
            return false;
        }

        // In hint mode, columns holding only position 0 are offered as hints, provided column 0's
        // first card has table number 0 and a type other than -1.
        if (checkingHints && (tableauLists.get(0).get(0).tableNo == 0)) {
            if (tableauLists.get(0).get(0).type != -1) {
                for (int tableau2 = 0; tableau2 < columnCount; tableau2 = (tableau2 + 1)) {
                    if (tableauLists.get(tableau2).size() <= 1) {
                        this.addHintCards(tableauLists.get(tableau2).get(0), null);
                    }
                }
            }
        }

        int tableauCount = 0;
        while (tableauCount < this.columnCount) {
            int colTotal = tableauLists.get(tableauCount).size();
            if (colTotal > 1) {
                int col1PileAt = colTotal;
                // Walks down from the top card and stops at the first closed card, a card with no
                // below 1, or a card that does not head a movable run.
                while (--col1PileAt >= 0) {
                    TCard col1Pile = tableauLists.get(tableauCount).get(col1PileAt);
                    if (col1Pile.isClose() || col1Pile.no < 1 || ((super.isRevealedCard(col1Pile)) ? !isSequenceMovable(col1Pile) : true)) {
                        // このセットを次のカラムに変更する
                        break;
                    }

                    int tb2 = 0;
                    while (tb2 < columnCount) {
                        int tableau2Count = tableauLists.get(tb2).size();
                        TCard rcBase = tableauLists.get(tb2).get(tableau2Count - 1);
                        // The extra condition skips moving a whole column (starting at position 1)
                        // onto a column that holds only position 0, since that changes nothing.
                        if (tableauCount != tb2 && canPlaceOn(col1Pile, rcBase)
                                && (col1PileAt != 1 || tableauLists.get(tb2).size() != 1)) {
                            if (!this.checkingHints) {
                                return false;
                            }
                            // Hints are added only when the target column already holds cards
                            // above position 0.
                            if (tableau2Count > 1) {
                                this.addHintCards(col1Pile, null);
                            }
                        }
                        tb2 = (tb2 + 1);
                    }
                }
            }
            tableauCount = (tableauCount + 1);
        }


        // ウェイストのカードが場札の先頭カードに移動できるかチェック
        int tsIndex = wastePile.size();
        if (tsIndex > 0) {
            TCard tsBase = this.wastePile.get(tsIndex - 1);
            for (int tb3 = 0; tb3 < columnCount; tb3 = (tb3 + 1)) {
                int tb3Count = tableauLists.get(tb3).size();
                if (canPlaceOn(tsBase, tableauLists.get(tb3).get(tb3Count - 1))) {
                    if (!this.checkingHints) {
                        return false;
                    }
                    this.addHintCards(tsBase, null);
                }
            }
        }

        // When no other hint was found, the top of the stock becomes the hint.
        if (checkingHints && canDrawStock()) {
            if (this.hintCards.size() == 0) {
                this.addHintCards((TCard) StringUtil.listFromEndOffset(stockPile, 1), null);
            }
        }

        // A drawable stock always means play can continue.
        if (canDrawStock()) {
            if (this.hintCards.size() == 0) {
                this.addHintCards((TCard) StringUtil.listFromEndOffset(stockPile, 1), null);
            }
            return false;
        }

        return true;
    }


    /**
     * 自動移動実施
     * @return true:移動あり
     */
    @Override
    synchronized protected boolean performAutoMove() {
        // loadSlot 3 disables the automatic sweep.
        if (loadSlot == 3) {
            return false;
        }
        int count = stockPile.size();
        // More than one stock card, or any waste card, means the board is not yet down to tableau
        // runs.
        if (count > 1) {
            handleNoMoves();
            return false;
        }
        count = this.wastePile.size();
        if (count != 0) {
            handleNoMoves();
            return false;
        }


        int remaining = 0;
        for (int i = 0; i < this.columnCount; ++i) {
            count = tableauLists.get(i).size();
            if (count > 1) {
                // A column with one card above position 0 counts as one remaining card without a
                // run check.
                if (count == 2) {
                    remaining += count - 1;
                } else {
                    // 2枚目以降が順に並んでいるかチェック
                    int index = 2;
                    TCard tableauCard = tableauLists.get(i).get(1);
                    while (index < count) {
                        TCard tempTC = tableauLists.get(i).get(index);
                        // Each card from position 2 up must be placeable on the one beneath it.
                        // For example, a column of position 0 then 9, 8, 7 of one type passes and
                        // adds 3 to remaining.
                        if (!canPlaceOn(tempTC, tableauCard)) {
                            handleNoMoves();
                            return false;
                        }
                        index = (index + 1);
                        tableauCard = tempTC;
                    }

                    remaining += (count - 1);
                }
            }
        }
        if (remaining > 0) {
            // When confirmGameEnd returns true, the sweep is not started.
            if (confirmGameEnd()) {
                return false;
            }
            if (!this.suspended) {
                this.autoMoveAll();
            }

            return false;
        } else {
            // No cards left in any column above position 0 starts the clear sequence.
            startClearSequence();
            return true;
        }

    }


    /**
     * 画面サイズ計算
     * @param width 画面幅
     * @param height    画面高さ
     */
    @Override
    protected void setupBoardSize(int width, int height) {
        // stockY and edgeMargin are reset on every call, then adjusted below for orientation and
        // layoutMode.
        stockY = 10;
        edgeMargin = StringUtil.subtractScaledWidth(3, 4, width, 10);
        cardSize = (int) (TCard.getStandardHeight() * 0.5);
        this.layoutHorizontal(width);
        // The tableau starts a little over one card height below the stock row, plus the score
        // area.
        this.tableauY = (int) (TCard.getStandardHeight() * 1.1 + stockY + Score.scale);
        if (1 == this.layoutMode) {
            edgeMargin = 10;
            startX = StringUtil.subtractStandardWidth(width, 10);
        } else {
            startX = 10;
        }
        startY = (int) (Score.scale + 10.0F);
        // In portrait, tableauY is first replaced by 1.25 card heights and then pushed down a
        // further card height plus 4, making room for the second reserve row.
        if (width < height) {
            this.tableauY = (int) ((double) TCard.getStandardHeight() * 1.25);
        }

        if (width < height) {
            tableauY = tableauY + TCard.getStandardHeight() + 4;
        } else {
            stockY = (int) (stockY + Score.scale);
            if (layoutMode == 0) {
                edgeMargin = StringUtil.subtractScaledWidth(2, 8, width, 10);
            }
        }

        // The score board sits at the origin in portrait when layoutMode is not 1, and in
        // landscape when it is 1; in the other cases it is placed through setScorePosition.
        if (width < height) {
            if (1 == layoutMode) {
                StringUtil.setScorePosition(scoreBoard, width, 0.0F);
            } else {
                scoreBoard.setPosition(0.0F, 0.0F);
            }
        } else if (1 != layoutMode) {
            StringUtil.setScorePosition(scoreBoard, width, 0.0F);
        } else {
            scoreBoard.setPosition(0.0F, 0.0F);
        }

        if (compactLayout) {
            this.computeLayout(width, height);
        } else {

            // Stacked landscape boards move startY down by 0.2 card heights and the tableau by
            // half a card height.
            if (width > height && this.stacked) {
                startY = (int) (startY + (float) (TCard.getStandardHeight()) * 0.2F);
                tableauY = (int) (tableauY + (float) TCard.getStandardHeight() * 0.5F);
            }

            // Two reserve rows in portrait match the four-per-row placement in getBasePointAt.
            int rowCount = width < height ? 2 : 1;
            int tableauWidth = StringUtil.divideMultiplySubtract(columnCount, 1, TCard.getStandardWidth() + cardGap, cardGap);
            int reserveWidth = StringUtil.divideMultiplySubtract(reserveCount, rowCount, TCard.getStandardWidth() + 2, 2);
            // For layoutMode other than 1, the reserve start is offset from tableauX by the
            // tableau width minus the reserve width; in mode 1 it starts at tableauX.
            int sgn = ((this.layoutMode != 1) ? tableauX + tableauWidth - reserveWidth : tableauX);
            edgeMargin = sgn;
            // In landscape the reserve block is then shifted 1.5 card widths, left for mode 1 and
            // right otherwise.
            if (width > height) {
                if (1 == layoutMode) {
                    edgeMargin = (int) (sgn - ((float) TCard.getStandardWidth()) * 1.5F);
                } else {
                    edgeMargin = (int) (sgn + ((float) TCard.getStandardWidth()) * 1.5F);
                }
            }
        }
    }

    /**
     * カードの配置可能判定
     * @param tc0   配置するカード
     * @param tc1   カードの配置先
     * @return  true:置ける
     */
    @Override
    protected boolean canPlaceOn(TCard tc0, TCard tc1) {
        boolean num;
        if (loadSlot == 3) {
            return true;
        }
        // A target with negative type accepts any card.
        if (tc1.type < 0) {
            return true;
        }

        // Otherwise the target must be open and of the same type, and the moved card must be
        // exactly one lower. For example, a 6 may go on an open 7 of its type, but not on a 7 of
        // another type or on an 8.
        if (!tc1.isOpen() || tc0.type != tc1.type || tc0.no + 1 != tc1.no) {
            num = false;
        } else {
            num = true;
        }

        return num;
    }


    /**
     * カードが並んでいるかどうかの判定
     * @param tc0   並んでいるかを判定するカード
     * @param tc1   比較対象のカード
     * @return  true:並んでいる
     */
    @Override
    protected boolean isSequence(TCard tc0, TCard tc1) {
        boolean num;
        if (loadSlot == 3) {
            return true;
        }
        // Unlike canPlaceOn, both cards must be open, and a negative-type card gets no special
        // case.
        if (!tc0.isOpen() || !tc1.isOpen() || tc0.type != tc1.type || tc0.no + 1 != tc1.no) {
            num = false;
        } else {
            num = true;
        }

        return num;

    }

    /**
     * カード配置
     */
    @Override
    protected void dealCards() {
        ArrayList<TCard> deck = createBaseCards();
        for (int col = 0; col < columnCount; col = col + 1) {
            // Up to seven cards per column are dealt from the front of the deck; the loop stops
            // early if the deck runs out.
            for (int row = 0; row < 7 && deck.size() > 0; row += 1) {
                TCard card = deck.remove(0);
                this.addCardToColumn(card, col, row, 0.0F);
                card.touchable = true;
                // 偶数段のカードを表にする
                if (row % 2 == 0) {
                    card.toOpen(false);
                }
            }
        }

        // 残りのカードをストックに置く
        refillStock(deck, false, 0.0F, 3);

        // Each column is animated after the stock is filled, then gathering is animated.
        for (int col = 0; col < tableauLists.size(); col = col + 1) {
            animateColumn(col, false);
        }
        animateGatherCards();
    }

    /**
     * カード検索
     * @param cardX X座標
     * @param cardY Y座標
     * @return  該当カード
     */
    @Override
    synchronized public ArrayList<TCard> findCardsAt(float cardX, float cardY) {
        // Hit testing returns only cards that findMovableCardsAt accepts.
        ArrayList<TCard> cards = findMovableCardsAt(cardX, cardY);
        return cards;
    }


    /**
     * カードの表示座標計算
     * @param card  表示座標を算出するカード
     * @param inTs  カラム番号
     * @param inRs  カラム内の番号
     * @return  カード表示座標
     */
    @Override
    protected Point getStackPoint(TCard card, int inTs, int inRs) {
        Point point = super.getStackPoint(card, inTs, inRs);
        // Only stacked, non-compact boards change the position. For example, with a card height of
        // 100, each point moves 15 upward in landscape.
        if (this.stacked && !compactLayout) {
            if (view.availableWidth() > view.availableHeight()) {
                // 横持ち時のみカードを重ねる
                point.y -= TCard.getStandardHeight() * 0.15F;
            }
        }
        return point;
    }


    /**
     * カードドロップ後処理
     * @param card 移動後のカード
     */
    @Override
    protected void initTableauBaseCard(TCard card) {
    }


    /**
     * カードのスケール取得
     *
     * @return float
     */
    @Override
    public float getCardScale() {
        // Fixed card scale of 0.62 used for this game.
        return 0.62F;
    }

    /**
     * ホットヒントの有効可
     *
     * @return boolean 有効可ならtrue
     */
    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    public int getDeckCount() {
        // Two decks are used for the deal.
        return 2;
    }

    @Override
    protected int getTableauBaseNo() {
        return -2;
    }

    @Override
    protected void onStateRestored(Bundle bundle) {
    }

    /**
     * No extra work runs once dealing finishes.
     */
    protected void onDealFinished() {
    }

    /**
     * @return 1
     */
    @Override
    protected int getStackLimit() {
        // getStackLimit reports 1 for this game.
        return 1;
    }

    @Override
    protected boolean isTableauEnabled() {
        return true;
    }

}
