/*
 * Runs a matching solitaire on fifteen columns with no reserve, dealing four cards into each
 * column. A top card may move only onto a card of the same number in a column holding fewer than
 * five cards, or onto any card whose type is negative. performAutoMove declares a clear once 13
 * columns each hold five cards whose cards above index 0 share one number. hasNoMoves checks
 * top-to-top moves to detect a stuck board or to collect hints. Layout sizes columns from the
 * screen width and repositions the tableau when col8Width is less than the height.
 */
package jp.co.ixvomex.solitaire.games;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class FifteenPuzzle extends KlondikeBase {

    public FifteenPuzzle(CardGameView aView, String thisTagName) {
        super(aView, thisTagName);
        columnCount = 15;
        reserveCount = 0;
        // The loop has no body: i moves only by what StringUtil.addListAndSum returns.
        for(int i = 0; i < columnCount; i = StringUtil.addListAndSum(tableauLists, i, 1));
    }

    @Override
    public synchronized void layoutBoard(int w, int h) {
        dualRow = true;
        int col15Width = view.availableWidth() / (columnCount + 1);
        //横長は余白を広く取る。
        col15Width = view.availableWidth() / (columnCount / 2 +  (w > h ? 6 : 2));

        // Before scaling, the width is availableWidth divided by 15/2 = 7 plus 6 in landscape (13
        // parts) or plus 2 otherwise (9 parts).
        col15Width = scaleIfClose(col15Width, w, h, 1.0f);

        setStandardWidthFromScreen((int)(col15Width));

        setupGame(w, h);
    }

    @Override
    protected int getTableauBaseNo() {
        return -2;
    }

    /**
     * 場札のカードの重なり間隔を決める
     * @param listIndex 列テーブルの何列目か
     * @param cardCount　カードの枚数
     * @return ピクセル数
     */
    @Override
    protected int getCardSpacing(int listIndex, int cardCount) {

        int h =  getColumnBottomLimit(listIndex) - tableauY;


        // h is the height between tableauY and the column's bottom limit; spacing is 28% of it
        // when fromSelectGame is set, otherwise half, so 400 gives 112 or 200.
        return fromSelectGame ? (int)(h * 0.28) : h / 2;
    }

    @Override
    protected boolean hasNoMoves() {
        //行き詰まっているかを判定する。
        int h = 0; //カードが1枚以下の列の数

        for(int i = 0; i < columnCount; i++) {
            // Only in hint mode, and only when the first column's card at index 0 has tableNo 0,
            // is each column of one card or fewer counted and its bottom card offered as a hint.
            if(checkingHints && tableauLists.get(0).get(0).tableNo == 0 && tableauLists.get(i).size() <= 1) {
                h++;
                addHintCards(tableauLists.get(i).get(0), null);
            }
        }
        for(int i = 0; i < columnCount; i++) {
            int ts = tableauLists.get(i).size();
            if(ts > 1) {
                TCard t1 = tableauLists.get(i).get(ts - 1);
                for (int j = 0; j < columnCount; j++) {
                    if(j == i) { //同じ列には動かないことになっている。
                        continue;
                    }
                    //行き詰まりチェックでは途中のカードは無視。
                    int ts2 = tableauLists.get(j).size();
                    // Target columns are read without a size check, so every column must keep a
                    // card at index 0.
                    TCard t2 = tableauLists.get(j).get(ts2 - 1);
                    if(canPlaceOn(t1, t2)) {
                        if (!checkingHints) {
                            return false;    //行き詰まってはいない。
                        } else {
                            // A hint is added only when the target column holds more than one
                            // card.
                            if (ts2 > 1) {
                                addHintCards(t1, null);
                            }
                        }
                    }
                }
            }
        }
        // h stays 0 outside hint mode, so there true means no move was found; in hint mode any
        // counted short column makes the result false.
        return h <= 0;
    }

    /**
     * 5枚の列が全て同じ番号でそろったらクリアとする。
     */
    @Override
    protected synchronized boolean performAutoMove() {
        if(loadSlot == 3) {
            return false;
        }
        int i, j;
        int done =  0; //同じ番号でそろった列の数
        for(i = 0; i < columnCount; i++) {
            ArrayList<TCard> list = tableauLists.get(i);
            int aci = list.size();
            // Only full columns are checked: five cards means index 0 plus four, and any card at
            // indexes 2 to 4 whose number differs from index 1 ends the check as no moves.
            if(aci == 5) {
                int fNo = list.get(1).no;
                //先頭を除いた残りが同じ番号か調べる。
                for(j = 2; j < aci; j++) {
                    if(fNo != list.get(j).no) {
                        handleNoMoves();
                        return false;
                    }
                }
                done++;
            }
        }

        //全スロットにつき上手く取れたか。
        if(done == 13) {
            // Exactly 13 matched columns are needed; 12 falls through to handleNoMoves.
            startClearSequence();
        } else {
            handleNoMoves();
            return false;
        }

        return true;
    }

    @Override
    public float getCardScale() {
        return 0.7f;
    }

    @Override
    protected void setupBoardSize(int col8Width, int h) {
        stockY = 20;
        // edgeMargin leaves room for four cards with 5-pixel gaps plus 10 pixels, e.g. 300 -
        // (60+5)*4 - 10 = 30.
        edgeMargin = col8Width - (TCard.getStandardWidth() + 5) * 4 - 10;
        cardSize = (int)(TCard.getStandardHeight() * 0.5);

        layoutHorizontal(col8Width);

        scoreBoard.setPosition(0.0f, 0.0f);

        tableauY = (int)(stockY + Score.scale);

        // The replacement tableauY starts at mid-height and backs up 1.4 card heights plus four
        // spacing steps of half a card height each.
        if(col8Width < h) {
            //縦長だったら位置を変更
            tableauY = (int)(h / 2 - TCard.getStandardHeight() * 1.4 - cardSize * 4);
        }
    }

    @Override
    protected void initTableauBaseCard(TCard card) {

    }

    @Override
    protected boolean canPlaceOn(TCard from, TCard to) {
        // With loadSlot 3 every placement is allowed.
        if(loadSlot == 3) {
            return true;
        }
        //typeが負のカードには何でも置ける。
        if(to.type >= 0) {

            //すでに5枚の場合
            int ts = tableauLists.get(to.getListIndex()).size();
            // The count includes the target column's index 0 card, so a column of 5 is full.
            if(ts >= 5) {
                return false;
            }
            //テーブルに重ねるカードは同じNoカードのみ
            return from.no == to.no;
        } else {
            return true;
        }

    }

    @Override
    protected void dealCards() {
        ArrayList<TCard> cardList = createBaseCards();

        //変数iでカードをテーブルに配置
        for(int i = 0; i < columnCount; i++) {
            // Four cards per column, left to right, stopping when the list runs out; 15 columns
            // have room for 60.
            for(int j = 0; j < 4 && cardList.size() > 0; j++) {
                TCard c =cardList.remove(0);
                addCardToColumn(c, i, j, 0.0f);

                c.toOpen(false);
                c.touchable = true;
            }
        }
        for(int i = 0; i < tableauLists.size(); i++) {
            animateColumn(i, false);
        }
        animateGatherCards();

    }

    @Override
    protected boolean isTableauEnabled() {
        return false;
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    public int getDeckCount() {
        return 1;
    }
}
