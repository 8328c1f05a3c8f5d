/*
 * Runs a pairing solitaire on eleven tableau columns, each holding a base card at index 0, where
 * the player discards two exposed top cards that sum to 11, two 11s, or a 12 and a 13 of different
 * types. A pair chosen by a drop, or by a tap in touch mode 2, goes through moveCardPair. That
 * method records an autoplay item, moves both cards into exitPile, queues onMoveCompleted and
 * animates the pair to one discard point. performAutoMove declares a clear once only base cards
 * remain. saveState and restoreState round-trip the columns and exitPile under the same bundle
 * keys.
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
 * 合計が11になるペア、11同士のペア、スートの異なる12と13のペアを探して
 * 捨て札をする。
 */
class Exit extends TableauBase {

    /**
     * 廃棄スロット。取り除いたペアが置かれる。
     */
    ArrayList<TCard> exitPile = new ArrayList<>();

    public Exit(final CardGameView view, String thisTagName) {
        super(view, thisTagName);
        columnCount = 11;
        // The loop has no body: i moves only by what StringUtil.addListAndSum returns, so that
        // call alone decides when columnCount is reached.
        for(int i = 0; i < columnCount; i = StringUtil.addListAndSum(tableauLists, i, 1));
    }

    /**
     * 2枚のカードがペアなら廃棄スロットへ移動する。
     *
     * @param startCard 移動するカード
     * @param dropCard 移動先のカード
     * @return ペアとして移動したらtrue
     */
    private boolean moveCardPair(final TCard startCard, final TCard dropCard) {
        if (!isPairable(startCard, dropCard)) {
            return false;
        }

        synchronized (this) {
            if(autoPlayManager.enabled) {
                // Positions are read before the cards are removed below, because a removal shifts
                // later indexes; exitBeginNo is the exit pile slot the first card will take.
                final int exitBeginNo = exitPile.size();
                final int c1Place = tableauLists.get(startCard.getListIndex()).indexOf(startCard);
                final int c2Place = tableauLists.get(dropCard.getListIndex()).indexOf(dropCard);

                autoPlayManager.addDoubleSourceItem(0, startCard.getListIndex(),
                        c1Place, 0, dropCard.getListIndex(),
                        c2Place,  1, 0, exitBeginNo);

            }

            // Both cards get list type 1, the exit pile key registered in getPileMap, so
            // findCardsAt and restoreCardState treat them as discarded.
            TCard c = startCard;
            tableauLists.get(c.getListIndex()).remove(c);
            c.setListType(1);
            exitPile.add(c);
            c = dropCard;
            tableauLists.get(c.getListIndex()).remove(c);
            c.setListType(1);
            exitPile.add(c);

            enableTopWaste();

            final TCard c1 = startCard;

            // onMoveCompleted is handed to view.addAfterTask instead of being called here, and it
            // is queued before the optional effect task below.
            view.addAfterTask(new Runnable() {
                @Override
                public void run() {
                    onMoveCompleted();
                }
            });

            final ArrayList<TCard> cards = new ArrayList<>();
            cards.add(startCard);
            cards.add(dropCard);
            final Point base = getBasePointAt(0);
            final ArrayList<Point> points = new ArrayList<>();
            // The same point is used twice because getBasePointAt ignores its index, so every
            // discarded pair lands on one spot.
            points.add(base);
            points.add(base);
            bringCardToFront(startCard);
            bringCardToFront(dropCard);

            AppBean.playSoundEffect("se_put_l");
            //移動したカードに効果
            if(GameOptions.getInstance().showWinStatus) {
                view.addAfterTask(new Runnable() {
                    @Override
                    public void run() {
                        // The effect plays on the first card of the pair only.
                        playCardEffect(c1, false);
                    }
                });
            }

            view.moveCardsRaw(cards, points, 0.17f, 0.0f);
        }

        return true;
    }

    /**
     * 画面に適したカード配置を決定する
     * @param w 画面の幅
     * @param h 画面の高さ
     */
    @Override
    public synchronized void layoutBoard(int w, int h) {
        // dualRow is true only for portrait. With 11 columns, portrait gives cardSpaceRate -11/2+2
        // = -3 and a width of availableWidth/8. A square screen keeps rate 1 for
        // availableWidth/12, and landscape replaces either value with availableWidth/14.
        dualRow = w < h;

        //縦長は計算上の列数を減らしてカードを大きくする。
        int cardSpaceRate = dualRow ? -columnCount / 2 + 2 : 1;
        //列数に間隔分を加えてカードの横幅を決める。
        int card8Width = view.availableWidth() / (columnCount + cardSpaceRate);

        // Landscape uses a fixed column count for the card width.
        if(w > h) {
            card8Width  = view.availableWidth() / 14;
        }

        card8Width = scaleIfClose(card8Width, w, h, 1.0f);

        setStandardWidthFromScreen(card8Width);
        setupGame(w, h);
    }

    @Override
    protected void refreshBoard() {
        for(TCard card : allCards) {
            card.load(null);
        }
        for(TCard card : dealtCards) {
            card.load(null);
        }

        // i starts at -1 so the pre-increment yields exit pile indexes from 0; every one maps to
        // the same base point.
        int i = -1;
        for(TCard c : exitPile) {
            ++i;
            Point p = getBasePointAt(i);
            c.setPoint(p);
        }

        int j = -1;
        int k;
        for(ArrayList<TCard> tl : tableauLists) {
            ++j;
            // k starts at -2, so the base card at index 0 gets -1, clamped to slot 0, and the
            // first dealt card also gets slot 0; the card at list index 3 lands on slot 2.
            k = -2;
            for (TCard card : tl) {
                ++k;
                card.setPoint(getSlotPoint(j, k >= 0 ? k : 0));
            }
        }

        //山札
        for(TCard card : stockPile) {
            card.setPoint(getStartPoint());
        }
        for(int col = 0; col < tableauLists.size(); col++) {
            animateColumn(col, false);
        }
    }

    /**
     * 下のスロット（右側）を取得する
     * @param index 廃棄スロット内の位置
     * @return
     */
    @Override
    protected Point getBasePointAt(int index) {
        // index is not used: every exit pile card sits at x edgeMargin and y stockY, both set in
        // setupBoardSize.
        Point p = new Point(edgeMargin, stockY);
        return p;
    }

    @Override
    protected boolean hasNoMoves() {
        // Compares the top card of each column with the top of every other column, skipping
        // columns that hold only their base card. Outside hint mode the first pairable match
        // returns false. In hint mode addHintCards is called for both orders of each pair, since
        // isPairable is symmetric.
        for(int i = 0; i < columnCount; i++) {
            int ts = tableauLists.get(i).size();
            if(ts > 0) {
                TCard t1 = tableauLists.get(i).get(ts - 1);
                for (int j = 0; j < columnCount; j++) {
                    int ts2 = tableauLists.get(j).size();
                    if(ts2 > 0) {
                        TCard t2 = tableauLists.get(j).get(ts2 - 1);
                        if(j == i || ts <= 1 || ts2 <= 1) {
                            continue;
                        }
                        //カードのペアが存在するなら終了
                        if(isPairable(t1, t2)) {
                            if(!checkingHints) {
                                return false;
                            } else {
                                addHintCards(t1, t2);
                            }
                        }
                    }
                }
            }
        }
        // Also reached in hint mode after hints are collected, so that mode returns true even when
        // pairs exist.
        return true;
    }

    @Override
    protected synchronized boolean performAutoMove() {
        // When loadSlot is 3, no clear or no-move check is made.
        if(loadSlot == 3) {
            return false;
        }
        // Each column keeps its base card at index 0, so size - 1 counts dealt cards; columns of
        // sizes 3 and 1 give 2 + 0 = 2, and the game goes on.
        int aci = 0;
        for(int i = 0; i < columnCount; i++) {     //各列の先頭はダミーカード
            aci += tableauLists.get(i).size() - 1;
        }

        //ダミー以外のカードが場に残っていなければクリア。
        if(aci == 0) {
            startClearSequence();
        } else {
            handleNoMoves();
            return false;
        }

        return true;
    }


    @Override
    protected void setupBoardSize(int col8Width, int h) {
        cardSize = (int)(TCard.getStandardHeight() * 0.5);

        layoutHorizontal(col8Width);

        scoreBoard.setPosition(0.0f, 0.0f);


        tableauY = Math.max(15, (int)Score.scale + 6);
        // edgeMargin is the x of the exit pile: the column width minus one card width minus 10,
        // e.g. 120 - 80 - 10 = 30.
        edgeMargin = col8Width - TCard.getStandardWidth() - 10; //余白も設ける。
        // stockY puts the exit pile one card height plus 10 pixels above the bottom edge h.
        stockY = h - TCard.getStandardHeight() - 10;
    }


    /**
     * スロットの種類ごとのカードリストを登録する
     * @return 種類をキーにしたカードリスト
     */
    @Override
    protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
        SparseArray<ArrayList<ArrayList<TCard>>> p;
        // The parent map is extended with key 1, the list type moveCardPair gives discarded cards,
        // holding exitPile as its only list.
        p = super.getPileMap();
        ArrayList<ArrayList<TCard>> e;

        //廃棄スロット
        e = new ArrayList<>();
        e.add(exitPile);
        p.put(1, e);
        return p;
    }

    @Override
    protected int[] getSourceSlotsAlt(TCard card) {
        // No alternative source slots are offered in this game.
        return null;
    }

    @Override
    protected void restoreCardState(TCard card, int prev, int prevRowIndex, boolean touchable) {

        // The card is taken out of the list named by its current type and index, then appended to
        // the list for prev and prevRowIndex, so the order of restore calls decides the order
        // within a column.
        switch(card.getListType()) {
            case 0: //タブロー
                if(card.getListIndex() >= 0) { //列に属さないカードは除く。
                    tableauLists.get(card.getListIndex()).remove(card);
                }
                break;
            case 1: //廃棄スロット
                exitPile.remove(card);
                break;
        }
        //移動前の場所に戻す。
        card.setListTypeIndex(prev, prevRowIndex);

        switch(card.getListType()) {
            case 0: //タブロー
                if(card.getListIndex() >= 0) { //列に属さないカードは除く。
                    tableauLists.get(card.getListIndex()).add(card);
                }
                break;
            case 1: //廃棄スロット
                exitPile.add(card);
                break;
        }
        //タッチ可否を戻す。
        card.touchable = touchable;
        bringCardToFront(card);
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    /**
     *  ゲーム開始時のカード配置を行う
     */
    @Override
    protected void dealCards() {
        // Dealing draws from a copy, so removing from its front leaves allCards intact.
        ArrayList<TCard> cardList = new ArrayList<>();
        cardList.addAll(allCards);

        //各列の底にダミーカードを置く。
        for(int i = 0; i < columnCount; i++) {
            // Base cards go to dealtCards, not allCards; restoreState rebuilds this split from
            // index 0 of each column.
            TCard c = new TCard(0, -1);
            dealtCards.add(c);
            tableauLists.get(i).add(c);
            c.touchable = true;
            c.setListTypeIndex(0, i);
            c.setPoint(getSlotPoint(i,  0));
        }

        //変数iでカードをテーブルに配置
        for(int i = 0; i < columnCount; i++) {
            // Up to 5 cards per column, left to right: 11 columns take at most 55, and later
            // columns get fewer or none once the copy runs out.
            for (int j = 0; j < 5 && cardList.size() > 0; j++) {
                TCard c = cardList.remove(0);
                c.touchable = true;
                c.toOpen(false);
                addCardToColumn(c, i, j, 0.0f);
            }
        }
        animateGatherCards();
    }

    @Override
    protected boolean tryPlaceCard(TCard drawCard) {
        // Tap placement works only in touch mode 2; other modes reject the tap with the cancel
        // sound and no nudge.
        if(GameOptions.getInstance().touchMode != 2) {
            AppBean.playSoundEffect("se_cancel");
            return false;
        }
        if(drawCard.getListType() == 0) {
            // Takes the first column, in index order, whose top card above the base card pairs
            // with the tapped card; the tapped card itself is skipped when it is that top.
            for(ArrayList<TCard> list : tableauLists) {
                int c = list.size();
                if(c <= 1) {
                    continue;
                }
                TCard dropCard = list.get(c -1);
                if(dropCard == drawCard ||
                        !isPairable(drawCard, dropCard)) {
                    continue;
                } else {
                    return moveCardPair(drawCard, dropCard);
                }
            }

        }
        AppBean.playSoundEffect("se_cancel");
        animateNudge(drawCard);

        return false;
    }

    /**
     * タップされたカードやペアを取得する
     * @param x X座標
     * @param y　Y座標
     * @return タップされたカードまたはペア、無ければnull
     */
    @Override
    public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
        ArrayList<TCard> cards = super.findCardsAt(x, y);
        // Only tableau cards can be picked, so exit pile cards cannot be dragged back; a non-null
        // list is assumed to hold at least one card.
        if(cards == null || cards.get(0).getListType() != 0) { //タブロー以外だったら。
            return null;
        }
        return cards;
    }

    @Override
    public synchronized TCard findDropTarget(TCard fromCard, float dropX, float dropY) {
        int c = -1;
        for(int i = 0; i < columnCount; i++) {
            ArrayList<TCard> list = tableauLists.get(i);
            c = list.size();
            if(c > 0) {
                TCard card = list.get(c - 1);
                // Returns the top card of the first column, by index, that is not the dragged card
                // or its own column, is visible and touchable, lies under dropX, and has dropY
                // above the column's bottom limit.
                if(card == fromCard || !card.isVisible() || !card.touchable ||

                        (fromCard.getListType() == 0 && i == fromCard.getListIndex()) ||

                        dropY >= getColumnBottomLimit(i) || !card.containsX(dropX)) {
                    continue;
                }
                return card;
            }
        }
        return null;
    }

    /**
     * 列の表示を更新する
     */
    @Override
    protected synchronized void flipTopOf(int column, boolean open) {
        // The open flag is not used; the column is only re-animated.
        animateColumn(column, true);
    }

    @Override
    public boolean onDrop(ArrayList<TCard> cards, TCard dropCard) {
        if(!isRunning()) {
            return false;
        }
        if(dropCard.getListType() != 0) { //タブロー以外
            return false;
        }
        // Only the first dragged card is tried as a pair with the drop target.
        return moveCardPair(cards.get(0), dropCard);
    }

    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        // Taps the parent consumes end here; every other path also returns true, even when
        // tryPlaceCard rejects the tap.
        if(super.onSingleTap(card)) {
            return true;
        }
        if(!isRunning()) {
            return true;
        }
        // Tapped a card. check touch mode.
        if(card.getListType() == 0) {
            tryPlaceCard(card);
        }
        return true;
    }

    @Override
    protected float getFadeDuration() {
        // Fades take 0.4 only when animDelayMs is exactly 800, otherwise 0.2.
        return animDelayMs == 800L ? 0.4f : 0.2f;
    }

    @Override
    public synchronized void releaseView() {
        if(exitPile != null) {
            exitPile.clear();
        }
        super.releaseView();
    }

    /**
     * カード移動後に、カードをきれいに際配分するために使う。
     */
    @Override
    protected void refreshAfterMove() {
        // Every column is laid out again before the move-completed check runs.
        refreshAllColumns();
        onMoveCompleted();
    }

    /**
     * Restore game with bundle.save state by {@link #saveState(Bundle)}
     * @param bundle data.
     */
    @Override
    public void restoreState(Bundle bundle) {
        if(bundle == null) {
            return;
        }
        // A missing time key yields -1, so a bundle without a saved game leaves the board
        // untouched.
        long time = bundle.getLong("time", -1L);
        if(time < 0) {
            return;
        }
        elapsedOffset = time;

        super.restoreState(bundle);
        score  = (int)(bundle.getLong("score", 0L));

        // These keys match those written by saveState; the restored lists replace the ones built
        // in the constructor.
        tableauLists = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("shuffle");
        exitPile = (ArrayList<TCard>) bundle.getSerializable("alignment");

        if(CardGame.undoManager != null) {
            CardGame.undoManager.restoreState(bundle);
        }
        // Index 0 of each column is the base card and goes back to dealtCards, while the rest of
        // the column and every exit pile card go to allCards; both collections are appended to,
        // not cleared.
        for (ArrayList<TCard> ts : tableauLists){
            TCard c = ts.get(0);
            dealtCards.add(c);
            for(int i = 1; i < ts.size(); i++) {
                c = ts.get(i);
                allCards.add(c);
            }
        }
        if(exitPile.size() > 0) {
            for(int i = 0; i < exitPile.size(); i++) {
                TCard c = exitPile.get(i);

                allCards.add(c);
            }
        }

    }

    @Override
    public float getCardScale() {
        return 0.54f;
    }

    protected boolean isPairable(TCard c1, TCard c2) {
        // Examples: 4 and 7 sum to 11; two 11s pair; 12 and 13 pair only across types, and 12 with
        // 12 never pairs because the numbers must differ.
        if(c1.no + c2.no == 11) { //合計が11になるペア
            return true;
        }
        if(c1.no == 11 && c2.no == 11) { //11同士のペア
            return true;
        }
        //絵札ペアでは同じマークは不可
        if(c1.no >= 12 && c2.no >= 12 && c1.no != c2.no && c1.type != c2.type) {
            return true;
        }
        return false;
    }

    /**
     * Save the game state by bundle.
     * @param bundle save data bundle.
     */
    @Override
    public void saveState(Bundle bundle) {
        // Nothing is written unless a game is running.
        if(!isRunning()) {
            return;
        }
        super.saveState(bundle);
        bundle.putLong("score", score);
        bundle.putSerializable("shuffle", tableauLists);
        bundle.putSerializable("alignment", exitPile);

        if(CardGame.undoManager != null) {
            CardGame.undoManager.saveState(bundle);
        }
    }

    @Override
    protected boolean isTableauEnabled() {
        return false;
    }
}
