/*
 * Runs a one-deck solitaire game on top of KlondikeBase that adds a row of single-card reserve
 * slots (list type 4) beside the tableau (type 0) and free cells (type 1). The constructor sizes
 * the piles and dealCards fills them. Every reserve keeps a placeholder base card at index 0, so
 * "empty" means size 1 and scans over reserves skip index 0. Moves enter through onDrop, canStack
 * and onSingleTap, which update the lists, record autoplay items and queue follow-up work with
 * view.addAfterTask before starting the animation. Game ID "78" uses seven columns, King-to-Ace
 * wrapping and a rank chosen at deal time, while "83" limits run moves by the number of empty
 * reserves; hasNoMoves and performAutoMove decide hints, automatic moves and the end of the game.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;
import android.util.SparseArray;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * エイト・オフ
 */
class EightOff extends KlondikeBase {

    //引き出しの Y 座標
    protected int reserveY;
    //引き出し位置の間隔
    protected int reserveMarginX;
    //引き出しのカードリスト
    ArrayList<ArrayList<TCard>> reserveLists = new ArrayList<ArrayList<TCard>>();
    //引き出しの数（ゲーム ID で異なる）
    int reserveCount2;

    /**
     * 生成
     * @param view カードゲームVIEW
     * @param gameId ゲームID
     */
    public EightOff(CardGameView view, String gameId){
        super(view, gameId);
        fanDisplay = GameOptions.getInstance().completeRow;
        columnCount = 8;
        reserveCount = 4;
        // The default layout is eight columns, four free cells and eight reserves; game "78"
        // changes this to seven columns and seven reserves.
        reserveCount2 = 8;

        if(this.gameId.equals("78")){
            columnCount = 7;
            reserveCount2 = 7;
        }
        // Each loop advances only by the value StringUtil.addListAndSum returns, and the pile
        // lists must be built here, before dealCards or any layout code reads them by index.
        for (int i = 0; i < columnCount; i = StringUtil.addListAndSum(tableauLists,i,1)) ;
        for (int i = 0; i < reserveCount; i = StringUtil.addListAndSum(freeCellLists,i,1)) ;
        for (int i = 0; i < reserveCount2; i = StringUtil.addListAndSum(reserveLists,i,1)) ;

    }

    /**
     * 空いている引き出しの数をカウント
     * @return 空いている引き出しの数
     */
    private int countEmptyReserves() {
        // A reserve counts as empty when it holds only the placeholder base card that dealCards
        // puts at index 0; for example a reserve holding [base, 7♥] has size 2 and is not counted.
        int c = 0;
        for (int i = 0; i < reserveCount2; i++) {
            if (reserveLists.get(i).size() ==  1) {
                c++;
            }
        }
        return c;
    }

    /**
     * 引き出しの座標
     * @param i セル番号
     * @return 引き出しの座標
     */
    private Point reservePoint(int i) {
        // The y coordinate is shared by all reserves; only x varies, with the index i and
        // reserveMarginX, both set in setupBoardSize.
        return(new Point(
                StringUtil.scaledWidthOffset(2, i, reserveMarginX),
                reserveY));
    }

    /**
     * カードを移動可能かチェックして移動先の座標を返す
     * （カード選択後に呼ばれる）
     * @param card カード
     * @param dropPileType ドロップ処理後のリスト種別
     * @param dropListIndex ドロップ処理後のリストのインデックス
     * @param no カード No
     * @return 移動先の座標
     */
    @Override
    protected Point getTargetPoint(TCard card, int dropPileType, int dropListIndex, int no) {
        //個別計算
        Point p = super.getTargetPoint(card, dropPileType, dropListIndex, no);
        // The base class's point takes priority; the reserve position is used only when it returns
        // null and the destination type is 4, and otherwise null is returned.
        if(p != null) {
            return(p);
        }
        if (dropPileType == 4) {
            return(reservePoint(dropListIndex));
        }
        return(p);
    }

    /**
     * レイアウト系パラメータ設定
     * @param x 幅
     * @param y 高さ
     */
    @Override
    public synchronized void layoutBoard(int x, int y) {

        dualRow = false;
        // Portrait shares the width among columnCount + 1 card slots, landscape among columnCount
        // + 5; for example 900 pixels with eight columns gives 100 in portrait and 69 in
        // landscape.
        int w = view.availableWidth() / (columnCount + 1);
        if(x > y) {
            if(gameId.equals("78")) {
                GameOptions.getInstance();
            }
            w = view.availableWidth() / (columnCount + 5);
        }

        setStandardWidthFromScreen(scaleIfClose(w, x, y, 1.0f));
        setupGame(x, y);
    }

    /**
     * StartNo 範囲外の場合のデフォルト重なり順を設定
     * @param card カード
     */
    @Override
    protected void initTableauBaseCard(TCard card) {
        // Rank 13 becomes the base's tableNo, which canPlaceOn compares against for moves onto an
        // empty column, so by default only Kings start an empty column; game "78" overwrites it in
        // dealCards.
        card.setTableNo(13);
    }
    /**
     * カード表示スケールを返す
     * @return カード表示スケールを返す
     */
    @Override
    public float getCardScale() {
        // The seven-column "78" layout uses a slightly smaller card scale.
        if (gameId.equals("78")) {
            return(0.58f);
        }
        return(0.6f);
    }


    /**
     * カード移動元のリストタイプ取得
     * カード移動時の処理で参照される
     * @param card カード
     * @return カード移動元のリスト種別／インデックス
     */
    @Override
    protected int[] getSourceSlots(TCard card) {
        // The card is removed from its reserve here as a side effect. The returned pair is the
        // reserve index and, only while autoplay recording is on, the card's position in that pile
        // (otherwise 0); null is returned for every other pile type.
        if (card.getListType() == 4) {
            ArrayList<TCard> crs = reserveLists.get(card.getListIndex());
            int[] origin = new int[] { card.getListIndex(), autoPlayManager.enabled ? crs.indexOf(card) : 0};
            crs.remove(card);
            return(origin);
        }
        return(null);
    }

    /**
     * カード移動元のリストタイプ取得
     * カード移動時の処理で参照される
     * @param card カード
     * @return カード移動元のリスト種別／インデックス
     */
    @Override
    protected int[] getSourceSlotsAlt(TCard card) {
        // Same logic as getSourceSlots, including removing the card from its reserve.
        if (card.getListType() == 4) {
            ArrayList<TCard> crs = reserveLists .get(card.getListIndex());
            int[] origin = new int[] { card.getListIndex(), autoPlayManager.enabled ? crs.indexOf(card) : 0};
            crs.remove(card);
            return(origin);
        }
        return(null);
    }


    /**
     * 選択したカード／カードリストに追加
     * @param x x座標
     * @param y y座標
     * @param selected 選択したカードリスト
     * @return カードがタップされた場合は true
     */
    @Override
    protected boolean selectFromExtra(float x, float y, ArrayList<TCard> selected) {
        // Index 0 of each reserve is the placeholder and is never selectable; the first real card
        // under the point is added and the scan stops.
        for (ArrayList<TCard> cs : reserveLists) {
            int k = -1;
            for( TCard card: cs) {
                k++;
                if (k ==  0) {
                    continue;
                }
                if (card.contains(x, y)) {
                    selected.add(card);
                    return (true);
                }
            }
        }
        return(false);
    }

    /**
     * スペースの座標を返す
     * @param col カード列位置
     * @return スペースの座標
     */
    @Override
    protected Point getBasePointAt(int col) {
        Point p = new Point();
        // In portrait the row comes from col / 4, so cells 0–3 share the first row; in landscape
        // every cell uses stockY, forming a single row.
        if(view.availableWidth() < view.availableHeight()) {
            p.x = StringUtil.moduloMultiplyAdd(col, 4, (TCard.getStandardWidth() + 3), edgeMargin);
            p.y = StringUtil.scaledHeightOffset(1, col / 4, stockY);
        } else {
            p.x = StringUtil.scaledWidthOffset(3, col, edgeMargin);
            p.y = stockY;
        }
        return(p);
    }

    /**
     * 列の右端位置
     * @param column 列番号
     * @return 列の右端位置
     */
    @Override
    protected int getColumnBottomLimit(int column) {
        int r = super.getColumnBottomLimit(column);
        if(view.availableWidth() < view.availableHeight()){
            // In portrait the reserves sit below the tableau, so columns stop 4 pixels above
            // reserveY instead of at the base limit.
            r= reserveY -4;
        }
        return(r);
    }

    /**
     * 次の移動がないかをチェック
     * @return 移動可能なカードがなければ true
     */
    @Override
    protected boolean hasNoMoves() {

        // b0 records that some tableau top card had a target but its automatic move did not
        // happen; it still makes the method report that moves exist.
        boolean b0 = false;
        int i;
        for (i = 0; i < columnCount; i++) {
            int size = tableauLists.get(i).size();
            // Size 1 means only the base card, so only columns holding real cards are tested.
            if (size > 1) {
                TCard card = tableauLists.get(i).get(size - 1);
                if (hasTarget(card) ) {
                    if(!checkingHints) {
                        b0 = true;
                        // Outside hint mode a successful automatic move ends the check at once
                        // because the board has changed.
                        if(tryAutoMove(card, -1)){
                            return(false);
                        }
                    } else {
                        addHintCards(card, null);
                    }
                }
            }
        }
        for (ArrayList<TCard> cs : reserveLists) {
            int k = -1;
            for( TCard card: cs) {
                k++;
                if (k ==  0) {
                    continue;
                }
                if (hasTarget(card)) {
                    if (!checkingHints) {
                        // A reserve card with a target is moved immediately, and the method
                        // reports moves whether or not tryAutoMove succeeded.
                        tryAutoMove(card, -1);
                        return(false);
                    } else {
                        addHintCards(card, null);
                    }
                }
            }
        }
        if (b0) {
            return(false);
        }
        for(i = 0; i < columnCount; i++){
            int size = tableauLists.get(i).size();
            if (size > 1) {
                int optVal = size - 1;
                // Walks down from the top card while the cards form an open, movable run; each
                // position k is tried as the bottom of a run to move onto another column.
                for(int k = size - 1; k >= 0; k--){
                    TCard card = tableauLists.get(i).get(k);
                    if (!card.isClose() && card.no >= 1 && isSequenceMovable(card)){
                        // For "83" a run of m cards needs m − 1 empty reserves: with two empty
                        // reserves runs of up to three cards are considered and a longer one ends
                        // the walk.
                        if(gameId.equals("83")){
                            int l = countEmptyReserves();
                            int m = size - k;
                            if(m > 1 && m > l + 1){
                                break;
                            }
                        }
                        for (int j = 0; j < columnCount; j++) {
                            TCard card2 = tableauLists.get(j).get(tableauLists.get(j).size() - 1);
                            if (i != j && canPlaceOn(card, card2)) {
                                // k == 1 means the whole column would move; moving it onto an
                                // empty column (size 1) leaves the board equivalent, so it is not
                                // counted.
                                if (k == 1 && tableauLists.get(j).size() == 1) {
                                    continue;
                                }
                                if (!checkingHints) {
                                    return(false);
                                }
                                addHintCards(card, null);
                            }
                        }
                    } else {
                        break;
                    }
                }
                TCard card3 = tableauLists.get(i).get(optVal);
                // Any empty reserve lets the column's top card be parked, so outside hint mode a
                // move exists.
                if (countEmptyReserves() > 0) {
                    if (!checkingHints) {
                        return(false);
                    }

                }
            } else {
                // An empty column is itself an available move; in hint mode its base card is
                // highlighted.
                if (!checkingHints) {
                    return (false);
                }
                addHintCards(tableauLists.get(i).get(0), null);
            }
        }
        for (ArrayList<TCard> cs : reserveLists) {
            int k = -1;
            for( TCard card: cs) {
                k++;
                if (k ==  0) {
                    continue;
                }

                // Each real reserve card is tested against every column top, including
                // empty-column bases through canPlaceOn's base rule.
                for (i = 0; i < columnCount; i++) {
                    int size = tableauLists.get(i).size();
                    TCard card2 = tableauLists.get(i).get(size - 1);
                    if (canPlaceOn(card, card2) ) {
                        if (!checkingHints) {
                            return(false);
                        }
                        addHintCards(card, null);
                    }
                }
            }
        }
        // When hint mode found nothing, the first empty reserve's base card is offered as the hint
        // and the method reports moves.
        if(checkingHints && hintCards.size() == 0) {
            int i1 = 0;
            while (i1 < reserveCount2) {
                ArrayList<TCard> cs = reserveLists.get(i1);
                if (cs.size() == 1) {
                    addHintCards(cs.get(0), null);
                    return(false);
                }
                i1++;
            }
        }
        // Outside hint mode reaching here means no move was found; in hint mode it is also reached
        // when hints were collected.
        return(true);
    }

    /**
     * 自動移動の判定と実行
     * @return クリア処理を開始した場合は true
     */
    @Override
    protected synchronized boolean performAutoMove() {
        if (noAutoCollect) {
            return(false);
        }
        // With loadSlot 3 no automatic collection is done.
        if (loadSlot == 3) {
            return(false);
        }
        // Collection only starts once every reserve is back to its base card alone; otherwise
        // handleNoMoves takes over.
        for (int i1 = 0; i1 < reserveCount2; i1++) {
            if (reserveLists.get(i1).size() > 1) {
                handleNoMoves();
                return(false);
            }
        }
        int cols1 = 0;
        // Every column must be one ordered run from index 1 upward, each card placeable on the one
        // below it; cols1 counts the real cards, so a column of base, 7♠, 6♠, 5♠ adds 3.
        for (int col = 0; col < columnCount; col++) {
            int size = tableauLists.get(col).size();
            if (size > 1) {
                if (size == 2) {
                    cols1++;
                } else {
                    TCard prevCard = tableauLists.get(col).get(1);
                    for (int i2 = 2; i2 < size; i2++) {
                        TCard fromCard = tableauLists.get(col).get(i2);
                        if (!canPlaceOn(fromCard, prevCard)) {
                            handleNoMoves();
                            return(false);
                        }
                        prevCard = fromCard;
                    }
                    cols1 += size - 1;
                }
            }
        }
        // With cards left, confirmGameEnd may stop here, otherwise all are collected unless
        // suspended; with no cards left in the columns, the clear sequence starts and true is
        // returned.
        if (cols1 > 0) {
            if (confirmGameEnd()) {
                return(false);
            }
            if (!suspended) {
                autoMoveAll();
            }
        } else{
            startClearSequence();
            return(true);
        }
        return(false);
    }


    /**
     * ボードサイズ設定
     * @param w 幅
     * @param h 高さ
     */
    @Override
    protected void setupBoardSize(int w, int h) {

        stockY = 5;
        // This first edgeMargin is the value layoutHorizontal sees; it is replaced below once the
        // free-cell row width is known.
        edgeMargin = w - ((TCard.getStandardWidth() + 2) * 4) - 10;

        cardSize = (int) ((double) TCard.getStandardHeight() * 0.5);

        layoutHorizontal(w);
        tableauY = (int) ((double) TCard.getStandardHeight() * 1.25);

        // w2 is the width left beside reserveCount cells of card width plus 2; with w 1000, card
        // width 100 and four cells, w2 = 1000 − 406 = 594, and half of it, 297, centres the cells.
        int w2 = w - ((TCard.getStandardWidth() + 2) * reserveCount - 2);
        int xx = w2 / 2;

        edgeMargin = xx;

        int yy = 0;
        scoreBoard.setPosition(0,0);

        // Portrait puts the reserves at 54% of the height when started from game selection,
        // otherwise one card height plus 5 pixels above the bottom.
        if (w < h) {
            reserveMarginX = 5;
            if(fromSelectGame) {
                reserveY = (int) (view.availableHeight() * 0.54f);
            } else {
                reserveY = view.availableHeight() + yy - TCard.getStandardHeight() - 5;
            }

        } else {
            reserveMarginX = 5;
            // Landscape puts the reserves at the top below the score area, right-aligns the cells
            // at w2 − 5 and pushes stock and tableau down by Score.scale.
            reserveY = (int) (Score.scale + 2.0f);
            edgeMargin = w2 - 5;
            stockY += Score.scale;
            tableauY += Score.scale;
        }
    }

    /**
     * card1 に card2 を重ねられるかを判定
     * @param card1 ドラッグされたカード
     * @param card2 対象となるカード
     * @return カードを置くことが出来れば true
     */
    @Override
    protected boolean isNextInSequence(TCard card1, TCard card2){
        if(gameId.equals("78")){
            // In "78" the suits must match and card2 must be one rank above card1, with King
            // followed by Ace so sequences wrap.
            return(card1.type == card2.type && (card1.no + 1 == card2.no || card1.no == 13 && card2.no == 1));
        } else {
            return(super.isNextInSequence(card1, card2));
        }
    }

    /**
     * card1 に card2 を重ねられるかを判定
     * @param card1 ドラッグされたカード
     * @param card2 対象となるカード（card1 を乗せる）
     * @return カードを置くことが出来れば true
     */
    @Override
    protected boolean canPlaceOn(TCard card1, TCard card2) {
        if (loadSlot == 3) {
            return(true);
        }
        int i = 0;
        // An empty column is marked by a base card of negative type; the allowed rank is the
        // tableNo of column 0's base, and the card must be face up.
        if (card2.type <= -1) {
            int s = tableauLists.get(i).get(i).tableNo;
            return(card1.isOpen() && card1.no == s) ;
        }
        int no1 = card1.no;
        boolean opened2 = card2.isOpen();
        if(gameId.equals("78")){
            // In "78" a King counts as 0, so it may go on an Ace: King 13 becomes 0, and 0 + 1
            // equals the Ace's 1.
            no1 = no1 == 13 ? 0 : no1;
        }
        // Otherwise the target must be face up, of the same suit and exactly one rank higher.
        return(!(!opened2 || card1.type != card2.type || no1 + 1 != card2.no));

    }

    /**
     * リスト種別ごとのカードリストを返す
     * @return リスト種別ごとのカードリスト
     */
    @Override
    protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap(){
        SparseArray<ArrayList<ArrayList<TCard>>> m = super.getPileMap();
        if(reserveLists.size() > 0){
            // Reserves join the map under list type 4, the type also used by getSourceSlots,
            // restoreCardState and onDrop.
            m.put(4, reserveLists);
        }
        return(m);
    }

    /**
     * card1 に card2 をつなげられるかを判定
     * （列に対する追加とは別途必要）
     * @param card1 ドラッグされたカード（リスト）
     * @param card2 対象となるカード（card1 を繋げる）
     * @return カードを繋げることが出来れば true
     */
    @Override
    protected boolean isSequence(TCard card1, TCard card2) {
        if (loadSlot == 3) {
            return(true);
        }
        if(gameId.equals("78")){
            // Same King-as-0 rule as canPlaceOn; unlike the default branch below, this one does
            // not check that card1 is face up.
            int va = card1.no == 13 ? 0 : card1.no;
            return(card2.isOpen() && card1.type == card2.type && va + 1 == card2.no);
        }
        return(card1.isOpen() && card2.isOpen() && card1.type == card2.type && card1.no + 1 == card2.no);
    }

    /**
     * カードを所定の位置にこのオブジェクトを追加
     * @param card カード
     * @param i1 戻し先リストの種別
     * @param i2 戻し先リストのインデックス
     * @param b touchable 状態
     */
    @Override
    protected void restoreCardState(TCard card, int i1, int i2, boolean b) {
        // The card is taken out of its current pile by type and index, then retyped and appended
        // to the destination; types other than 0, 1 and 4 are left alone in both steps.
        int pileType1 = card.getListType();
        switch (pileType1) {
            case 1:
                freeCellLists.get(card.getListIndex()).remove(card);
                break;
            case 4:
                reserveLists.get(card.getListIndex()).remove(card);
                break;
            case 0:
                tableauLists.get(card.getListIndex()).remove(card);
                break;
            default:
                break;
        }
        card.setListTypeIndex(i1, i2);
        int pileType2 = card.getListType();
        switch (pileType2) {
            case 1:
                freeCellLists.get(card.getListIndex()).add(card);
                break;
            case 4:
                reserveLists.get(card.getListIndex()).add(card);
                break;
            case 0:
                ArrayList<TCard> cs2 = tableauLists.get(card.getListIndex());
                cs2.add(card);
                // Only tableau destinations call updateNoAutoMove, passing the source type
                // captured before the card was retyped.
                updateNoAutoMove(pileType1, cs2, card);
                break;
            default:
                break;
        }
        card.touchable = b;
        bringCardToFront(card);
    }

    /**
     * カードをディールし、各列・スペースに配置
     */
    @Override
    protected void dealCards() {
        // カードを生成
        ArrayList<TCard> cardList = createBaseCards();

        // b is the reserve index used for leftover cards at the end of the deal.
        int b = -1;
        if (gameId.equals("78")) {
            // In "78" the first card's rank is chosen; three cards of that rank go to free cells
            // 0–2, and the tableNo of each free cell's first card is set to it.
            int no = cardList.get(0).no;
            for (int index1 = 0; index1 < 3; index1++) {
                TCard card = findCard(cardList, no, -1);
                card.toOpen(false);
                card.setListTypeIndex(1, index1);
                freeCellLists.get(index1).add(card);
                card.setPoint(getBasePointAt(index1));
            }
            for (int index2 = 0, a = reserveCount; index2 < a; index2++) {
                freeCellLists.get(index2).get(0).setTableNo(no);
            }

            no -= 1;
            // Empty columns take the rank one below, wrapping to King: a chosen Ace (1) gives 0,
            // which becomes 13, while a 5 gives 4.
            int levelStartNo = no <  1 ? 13 : no;
            for (int index3 = 0, count = columnCount; index3 < count; index3++) {
                tableauLists.get(index3).get(0).setTableNo(levelStartNo);
            }

        }
        // Cards per column; with 52 cards, 8 × 6 = 48 leaves 4 for the reserves, while "78" uses 3
        // for free cells and 7 × 7 = 49, leaving none.
        int count = gameId.equals("78") ? 7 : 6;
        for (int column = 0; column < columnCount; column++) {
            for (int index2 = 0; index2 < count; index2++) {
                int i3 = column;
                TCard card = cardList.remove(0);
                addCardToColumn(card, i3, index2, 0.0f);
                card.toOpen(false);
                card.touchable = true;
            }
        }
        for (int column = 0, a = tableauLists.size(); column < a; column++) {
            animateColumn(column, false);
        }
        for (int index3 = 0, count2 = reserveCount2; index3 < count2; index3++) {
            // Each reserve gets its placeholder base first so that it sits at index 0 under any
            // dealt card; the empty checks and index-0 skips elsewhere depend on this.
            TCard card2 = new TCard(0, -2);
            dealtCards.add(card2);
            reserveLists.get(index3).add(card2);
            card2.touchable = true;
            card2.setListTypeIndex(4, index3);
            card2.setPoint(reservePoint(index3));

        }
        // Leftover cards go one per reserve starting at index 0, so there may be no more of them
        // than reserves.
        for (TCard card : cardList) {
            b++;
            reserveLists.get(b).add(card);
            card.toOpen(false);
            card.touchable = true;
            card.setListTypeIndex(4, b);
            card.setPoint(reservePoint(b));
        }
        animateGatherCards();
    }

    /**
     * x, y にあるカードを返す
     * @param x               対象の座標
     * @param y               対象の座標
     * @return 対象のカードリスト
     */
    @Override
    public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
        return(findMovableCardsAt(x, y));
    }

    /**
     * ドロップ位置にあるカードが存在するか判定する
     * @param selectedCard 選択されたカード
     * @param x            ドロップ座標
     * @param y            ドロップ座標
     * @return ドロップ先のカード
     */
    @Override
    public synchronized TCard findDropTarget(TCard selectedCard, float x, float y) {
        // A card not already in a reserve may drop on any reserve's top card, which is its base
        // when empty; other cases go to the base class.
        if (selectedCard.getListType() != 4) {
            for (ArrayList<TCard> pile : reserveLists) {
                TCard cr2 = pile.get(pile.size() - 1);
                if (cr2.contains(x, y)) {
                    return(cr2);
                }
            }
        }
        return(super.findDropTarget(selectedCard, x, y));
    }

    /**
     * 移動処理
     * @param selectedCards 選択カード
     * @param targetCard ドロップ先のカード
     * @return 移動した場合は true
     */
    @Override
    protected boolean canStack(ArrayList<TCard> selectedCards, TCard targetCard) {
        // Only "83" uses these rules; every other ID goes to moveStackTo at the end.
        if (gameId.equals("83")) {
            int emptyCount = 0;
            TCard topmost = selectedCards.get(0);
            ArrayList<TCard> moveCards = new ArrayList<TCard>();
            TCard dropCard = targetCard;
            //まず移動可能性判定
            if (dropCard.type <= -1 && topmost.no == dropCard.tableNo) {
                emptyCount = countEmptyReserves();
                if (selectedCards.size() > emptyCount + 1) {
                    return(false);
                }
            } else if (!canPlaceOn(topmost, dropCard)) {
                return(false);
            } else {
                emptyCount = countEmptyReserves();
                int s = selectedCards.size();
                // Onto a card the same limit holds: the run size minus 1 must not exceed the empty
                // reserves.
                if (s > 1 && selectedCards.size() - 1 > emptyCount) {
                    return(false);
                }
            }
            //移動処理
            int sourceType = topmost.getListType();
            int sourceListIndex = topmost.getListIndex();
            moveCards.addAll(selectedCards);
            int sourceCardIndex = 0;
            int destListIndex = -1;
            // The source pile is cleaned up by type; for a tableau run every selected card is
            // removed and the new top is made touchable.
            if (topmost.getListType() == 4) {
                sourceCardIndex = autoPlayManager.enabled ? (reserveLists.get(sourceListIndex).indexOf(topmost)) : 0;
                reserveLists.get(topmost.getListIndex()).remove(topmost);
                enableTopWaste();
            } else if (topmost.getListType() == 0) {
                sourceCardIndex = autoPlayManager.enabled ? (tableauLists.get(sourceListIndex).indexOf(topmost)) : 0;
                destListIndex = topmost.getListIndex();
                for (TCard card : selectedCards) {
                    tableauLists.get(topmost.getListIndex()).remove(card);
                }
                int size = tableauLists.get(topmost.getListIndex()).size();
                if (size > 0) {
                    tableauLists.get(topmost.getListIndex()).get(size - 1).touchable = true;
                }
            } else if (topmost.getListType() == 1) {
                freeCellLists.get(topmost.getListIndex()).remove(topmost);
            }
            final int listIndex = dropCard.getListIndex() ;
            // The destination index is taken before the cards are appended, for the autoplay
            // record.
            int targetCardIndex = tableauLists.get(listIndex).size();
            float origX = (float) dropCard.getPoint().x;
            float origY = (float) dropCard.getPoint().y;
            // A column holding more than its base starts the run one cardSize below the target
            // card; on an empty column the run starts on the base itself.
            if (tableauLists.get(dropCard.getListIndex()).size() > 1) {
                origY += cardSize;
            }
            ArrayList<Point> points = new ArrayList<Point>();
            float x2 = origX;
            float destY = origY;
            for (TCard card : selectedCards) {
                card.setListTypeIndex(0, listIndex);
                tableauLists.get(listIndex).add(card);
                bringCardToFront(card);
                points.add(new Point(x2, destY));
                destY += cardSize;
            }
            if (autoPlayManager.enabled) {
                autoPlayManager.addItem(sourceType, sourceListIndex, sourceCardIndex, selectedCards.size(), 0, listIndex, targetCardIndex);
            }

            // destListIndex stays -1 unless the run came from a column; the after-task that
            // animates both columns is queued before moveCardsAlong starts.
            final int layoutListIndex = destListIndex;
            view.addAfterTask(new Runnable() {
                @Override
                public void run() {
                    animateColumns(layoutListIndex, listIndex);
                    onMoveCompleted();
                }
            });
            view.moveCardsAlong(moveCards, points, 0.1f, 0.0f);
            return(true);
        }
        return(moveStackTo(selectedCards, targetCard, 0.1f));
    }

    /**
     * ドラッグ開始ポイントのカードを取得
     * @param x コンテキストに応じた座標
     * @param y コンテキストに応じた座標
     * @return x, y にあるカード
     */
    @Override
    public synchronized TCard findCardAt(float x, float y) {

        TCard card = super.findCardAt(x, y);
        if (card != null) {
            return(card);
        }
        // Reserve cards are checked only after the base class finds nothing, skipping each
        // placeholder.
        for (ArrayList<TCard> cards : reserveLists) {
            int m = -1;
            for(TCard card2: cards){
                m++;
                if (m ==  0) {
                    continue;
                }
                if (card2.contains(x, y)) {
                    return(card2);
                }
            }
        }
        return(null);
    }

    /**
     * カードのドロップ時の処理
     * @param selectedCards 選択カード
     * @param targetCard ドロップ先のベースパイルとなるカード
     * @return ドロップした場合は true
     */
    @Override
    public boolean onDrop(ArrayList<TCard> selectedCards, TCard targetCard) {
        if(super.onDrop(selectedCards, targetCard)){
            return(true);
        }
        if (!isRunning()) {
            return(false);
        }
        boolean dropped = false;
        // Only a single card may enter a reserve.
        if (targetCard.getListType() == 4 && selectedCards.size() == 1) {
            TCard card3 = selectedCards.get(0);
            //空いている引き出しを探す
            if (targetCard.type >= 0) {
                for (int i = 0; i < this.reserveCount2; i++) {
                    ArrayList<TCard> cards = reserveLists.get(i);
                    if (cards.size() == 1) {
                        targetCard = cards.get(0);
                        break;
                    }
                }
                if (targetCard.type >= 0) {
                    return(false);
                }
            }
            final int sourceType, sourceListIndex, sourceCardIndex;
            sourceType = card3.getListType();
            sourceListIndex = card3.getListIndex();
            sourceCardIndex = card3.getListIndex();
            int removeSourceCardIndex = 0;
            // The source pile is updated by type; a column's new top is made touchable only if a
            // real card remains above its base, and types other than tableau, free cell and waste
            // (3) are refused.
            if (card3.getListType() == 0) {
                removeSourceCardIndex = autoPlayManager.enabled ? (tableauLists.get(sourceCardIndex).indexOf(card3)) : 0;
                tableauLists.get(sourceListIndex).remove(card3);
                int size = tableauLists.get(sourceListIndex).size();
                if (size > 1) {
                    tableauLists.get(sourceListIndex).get(size - 1).touchable = true;
                }
            } else if (card3.getListType() == 1) {
                freeCellLists.get(sourceListIndex).remove(card3);
            } else {
                if (card3.getListType() != 3) {
                    return(false);
                }
                wastePile.remove(card3);
            }
            int i2 = targetCard.getListIndex();
            reserveLists.get(i2).add(card3);
            card3.setListTypeIndex(4, i2);
            if (autoPlayManager.enabled) {
                autoPlayManager.addItem(sourceType, sourceCardIndex, removeSourceCardIndex, 1, 4, i2, 1);
            }
            Point destPos = reservePoint(i2);
            // The follow-up depends only on the sign of sourceListIndex: non-negative flips the
            // new top of that column, negative reruns the state update and automatic collection.
            if (sourceListIndex >= 0) {
                view.addAfterTask(new Runnable() {
                    @Override
                    public void run() {
                        flipTopOf(sourceListIndex, true);
                        onMoveCompleted();
                    }
                });
            } else {
                view.addAfterTask(new Runnable() {
                    @Override
                    public void run() {
                        onStateChanged();
                        performAutoMove();
                        onMoveCompleted();
                    }
                });
            }
            bringCardToFront(card3);
            view.moveCardTo(card3, destPos.x, destPos.y, 0.1f);
            dropped = true;
        }
        if (dropped) {
            AppBean.playSoundEffect("se_put_s");
            return(true);
        }
        return(false);
    }

    /**
     * カードをタップ（選択して移動）した場合の処理
     * @param card タップされたカード（TCard）
     * @return 処理した場合は true
     */
    @Override
    public synchronized boolean onSingleTap(TCard card) {

        // Taps while no game is running are reported as handled.
        if (!isRunning()) {
            return(true);
        }
        if (card.getListType() != 4) {
            if(super.onSingleTap(card))
                return(true);
            return(false);
        }
        // A reserve card first tries moveCard, then tryPlaceCard as a fallback.
        if (!moveCard(card, -1, true) ) {
            return (tryPlaceCard(card));
        }
        return(true);
    }

    /**
     * カードゲーム開放（ゲーム終了などの場合）
     */
    @Override
    public synchronized void releaseView() {
        // Reserves are cleared before the base class releases the rest.
        if (reserveLists != null) {
            reserveLists.clear();
        }
        super.releaseView();
    }

    /**
     * Hints may be shown while the player is idle.
     */
    @Override
    public boolean isIdleHintEnabled() {
        return(true);
    }

    /**
     * 状態復帰
     * @param b 復旧対象
     */
    @Override
    public void restoreState(Bundle b) {
        if (b ==  null) {
            return;
        }
        // A missing or negative "time" value means there is no saved game, and nothing is
        // restored.
        long l = b.getLong("time", -1L);
        if (l >= 0) {
            super.restoreState(b);
            reserveLists = (ArrayList<ArrayList<TCard>>) b.getSerializable("reserve");
            //各引き出しの土台カードと先頭カードを登録
            for (int i = 0; i < reserveLists.size(); i++) {
                dealtCards.add(reserveLists.get(i).get(0));
                if(reserveLists.get(i).size() > 1) {
                    TCard card = reserveLists.get(i).get(1);
                    allCards.add(card);
                }
            }
        }
    }

    /**
     * 状態保存
     * @param b 状態保存する Bundle オブジェクト
     */
    @Override
    public void saveState(Bundle b) {
        // Nothing is saved unless a game is running; the reserves are stored under the key
        // restoreState reads.
        if (!isRunning()) {
            return;
        }
        super.saveState(b);
        b.putSerializable("reserve", reserveLists);
    }

    /**
     * 引き出しに関する座標を更新する
     */
    @Override
    protected void onBoardRefreshed() {

        // Every reserve card, placeholder included, is moved to its reserve's current position
        // after a layout change.
        int k = -1;
        for (ArrayList<TCard> cs : reserveLists) {
            k++;
            for (TCard card : cs) {
                card.setPoint(reservePoint(k));
            }
        }
    }

    /**
     * デフォルトのリストインデックス
     * @return 常に -2
     */
    @Override
    protected int getTableauBaseNo() {
        return(-2);
    }


    @Override
    protected boolean hasExtraPiles() {
        return(false);
    }

    /**
     * デッキ数
     * @return カードデッキ数
     */
    @Override
    public int getDeckCount() {
        // One deck only, which the per-column deal counts in dealCards are sized for.
        return 1;
    }


    /**
     * 列が有効なゲームかを判定
     * @return 常に true
     */
    @Override
    protected boolean isTableauEnabled() {
        return(true);
    }

}
