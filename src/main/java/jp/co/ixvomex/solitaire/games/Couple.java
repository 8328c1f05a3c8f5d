/*
 * Runs a solitaire game on a grid `columns` cards wide, in which two cards with the same `no` may
 * be removed when they sit next to each other across, down or diagonally. The stock deals one card
 * per call to the end of `shuffleCards`, and each card's list index decides its grid slot. When
 * removals leave gaps, cards whose stored index no longer matches their place in the list are
 * found and slid into their new slots. `canInteract` is cleared by each deal and set again by the
 * next `onInteractionEnd`. In landscape the grid is transposed, with each group of `columns` cards
 * forming a vertical column.
 */
package jp.co.ixvomex.solitaire.games;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * カップルゲームクラス
 *
 * ルール:
 * 同じ数字のカードが隣あっているとき、それら２枚のカードを取り除くことができる
 *
 */
class Couple extends MonteCarloBase {

    @Override public boolean isDragEnabled() {
        return true;
    }

    @Override public boolean isIdleHintEnabled() {
        return true;
    }

    // Cleared by dealStock and set again by the next onInteractionEnd.
    boolean canInteract;

    /**
     * コンストラクタ
     * @param view 表示ビュー
     * @param gameName ゲーム名
     */
    public Couple(CardGameView view, String gameName) {
        super(view, gameName);
        // Every index-to-slot mapping and the adjacency test divide by this value, so changing it
        // changes both the layout and which pairs match.
        columns = 4; // 列数初期化
        redealCount = 0; // リサイクル回数初期化
        canInteract = true;
    }

    /**
     * レイアウト
     */
    @Override public synchronized void layoutBoard(int screenWidth, int screenHeight){
        // 作業エリアの大きさを計算
        int w = view.availableWidth();
        int h = view.availableHeight();

        // 標準サイズの決定
        float m;
        // Landscape example: w=1000, h=600, columns=4 gives 600/5.5=109.09, truncated to 109, then
        // divided by 1.5 for about 72.67, so the standard width is 72. Portrait example: w=600,
        // h=1000 gives min(600/6=100, 166*0.667≈110.7), so the width is 100.
        if(w > h){
            m = (int)(h / ((columns + 1) * 1.1f)) / 1.5f;
        }
        else{
            m = Math.min(w / (columns + 2), h / 6 * 0.6666667f);
        }
        setStandardWidthFromScreen((int)m);

        // ゲームの実行とレイアウトを行なう
        setupGame(w, h);
    }

    /**
     * プレイ開始。シャッフルしてカードを並べる。
     */
    @Override protected void startPlay() {
        super.startPlay();

        // A game started from game selection deals six stock cards at once; in that case dealStock
        // places them directly instead of animating them.
        if(fromSelectGame){
            // カード配置
            for(int i = 0; i < 6; i++){ dealStock(); }
        }
    }

    /**
     * ゲーム開始
     */
    @Override protected void resetGame(){
        view.zoomScale = 1.0f; // パラメタの初期化
        super.resetGame();
    }

    /**
     * 画面再描画によるレイアウト
     */
    @Override public synchronized void onResize(int screenWidth, int screenHeight){
        // Taken before layoutBoard runs, so fitToScreen is skipped when no cards existed at the
        // moment of the resize.
        boolean doResetting = (allCards.size() == 0);

        // ボードのレイアウト実行
        layoutBoard(screenWidth, screenHeight);

        // 画面に合わせる
        if(!doResetting){ view.fitToScreen(); }
    }

    /**
     * カードを画面に合わせてリロードする。
     */
    @Override protected void refreshBoard() {
        // カードをリロードする
        for(TCard wk : allCards){ wk.load(); }
        for(TCard wk : dealtCards){ wk.load(); }

        // 最初のカード配置を戻す
        for(TCard wk : shuffleCards){
            // The slot comes from the stored list index, e.g. index 5 with 4 columns gives
            // gridPoint(1, 1).
            int num = wk.getListIndex();
            wk.setPoint(gridPoint(num % columns, num / columns));
        }

        // 座標を再取得
        getStartPoint();
        for(TCard wk : stockPile){ wk.setPoint(getStartPoint()); }
        for(TCard wk : alignmentCards){ wk.setPoint(alignmentPoint()); }
    }

    /**
     * アンドゥ
     * @return true:undo実行, false：undoできなかった
     */
    @Override public synchronized boolean undoLastMove() {
        boolean retc = super.undoLastMove();

        if(retc){
            // 画面にフィットさせるために表示を更新する
            view.fitToScreen();
        }

        return retc;
    }

    /**
     * 動く札の有無をチェックする
     * @return true:動く札なし, false:動く札あり
     */
    @Override protected boolean hasNoMoves() {
        // During hint checking the search does not stop at the first pair. Because both loops
        // cover every card, each matching pair is added twice, once in each order.
        if(shuffleCards.size() > 0){
            for(TCard src : shuffleCards){
                for(TCard dist : shuffleCards){
                    if(src == dist) { continue; }

                    // 同じ数字で隣り合う
                    if(canMatch(src, dist)){
                        if(!checkingHints){
                            return false;
                        }
                        addHintCards(src, dist);
                    }
                }
            }
        }

        // 和札に未処理の札がある
        if(stockPile.size() > 1){
            // The stock counts as empty once it holds a single card, the same limit dealStock
            // uses.
            if(!checkingHints){
                return false;
            }

            // 山札の先頭を取る
            TCard stock = (TCard)StringUtil.listFromEndOffset(stockPile, 1);
            addHintCards(stock, null);
        }

        // This is also returned in hint mode after hints were collected, so callers in that mode
        // should read the collected hints rather than this value.
        return true;
    }

    /**
     * 場札とストックの状態をチェックし、両方なくなったらクリアする
     * @return true:クリア, false:クリアでない
     */
    @Override synchronized protected boolean performAutoMove() {
        // While loadSlot is 3, nothing is checked and no move is made.
        if(loadSlot == 3){ return false; }

        // まずストックを処理
        if(stockPile.size() > 1){
            handleNoMoves();
            return false;
        }

        // 場札を処理
        if(shuffleCards.size() > 0){
            // Both outcomes of this scan call handleNoMoves and return false. The clear sequence
            // starts only when the tableau is empty and the stock is down to one card.
            for(TCard src : shuffleCards){
                for(TCard dist : shuffleCards){
                    if(src == dist) { continue; }

                    // 同じ数字で隣り合う
                    if(canMatch(src, dist)){
                        handleNoMoves();
                        return false;
                    }
                }
            }

            // マッチングできない
            handleNoMoves();
            return false;
        }

        // 場札、ストック共に無くなった時点でクリア
        startClearSequence();
        return true;
    }

    /**
     * ゲーム設定(パラメタ)とカードサイズから、最大カード表示数とレイアウトを計算する。
     * @param w 作業エリア幅
     * @param h 作業エリア高さ
     */
    @Override protected void setupBoardSize(int w, int h){
        // The gap is 10% of the card width, e.g. width 72 gives 7.
        cardGap2 = (int)(TCard.getStandardWidth() * 0.1f);

        // 最大カード表示数とその座標のリスト初期化
        final int stdWidth = TCard.getStandardWidth();
        final int stdHeight = TCard.getStandardHeight();

        // 先頭のカード位置を決定する
        int margin = computeSpacing(w, h);

        if(w < h){
            // ポートレート時のレイアウト作成

            // 場札のレイアウト
            originX = (w - (stdWidth + cardGap2) * columns + cardGap2 - 0) / 2;
            originY = margin;
            // Here `columns` also serves as the row count, so the stock sits two card heights
            // above the bottom of a grid four rows high.
            startY = margin + (stdHeight + cardGap2) * columns - cardGap2 - stdHeight * 2;

            // 和札のレイアウト
            if(1 == layoutMode) {
                // 作業エリア内に収まるようにする
                int xx = originX + (stdWidth + cardGap2) * columns - cardGap2 + cardGap2 * 3;
                startX = xx;

                // 画面右からはみ出すとき、場札ごと左にずらす
                if (startX + stdWidth + cardGap2 > w) {
                    // Both positions move left by the same overflow, so the stock keeps its
                    // three-gap distance from the grid. startX is still xx when the next line
                    // reads it.
                    originX -= (startX + stdWidth + cardGap2 - w);
                    startX = xx - (startX + stdWidth + cardGap2 - w);
                }
            }
            else{
                startX = originX - stdWidth - cardGap2 * 3;

                // 和札の位置が(左端から)はみ出すとき、場札ごと右にずらす
                if (startX <= cardGap2) {
                    // Moves grid and stock right until the stock starts one gap from the left
                    // edge.
                    originX += (-startX + cardGap2);
                    startX += (-startX + cardGap2);
                }
            }

            // 捨て札のオフセット調整
            alignmentX = startX;
            alignmentY = startY - (stdHeight * 2);
        }
        else{
            // ランドスケープ時のレイアウト作成
            float edge = stdWidth * 0.2f;

            // 場札のレイアウト
            originY = (int)(margin + edge);
            originX = (int)edge;

            // 和札のレイアウト
            if(1 == layoutMode) {
                startX = (int)(w - stdWidth * 1.2f);
                alignmentX = startX - stdWidth * 2;
            }
            else{
                startX = originX;
                alignmentX = stdWidth * 2 + originX;
            }

            // Puts the stock below the transposed grid, e.g. height 100 and originY 50 give 4*110
            // + 50 - 10 = 480.
            startY = (int)(columns * stdHeight * 1.1f + originY - stdHeight * 0.1f);

            // 捨て札のオフセット調整
            alignmentY = startY;
        }

        // 表示位置のバランス調整
        if(Score.layoutVariant == 2) {
            // Layout variant 2 raises the grid by 10% of a card height.
            originY = (int)(originY - stdHeight * 0.1f);
        }
    }

    /**
     * 入力の停止を解除する
     */
    @Override public void onInteractionEnd() {
        // Only the first call after a deal reaches super; later calls do nothing until dealStock
        // clears the flag again.
        if(!canInteract) {
            super.onInteractionEnd();
            canInteract = true;
        }
    }

    /**
     * ムーブで変化したカード情報を復元する
     * @param card 復元先カード
     * @param src 復元するリスト種別
     * @param dist 復元するリスト位置
     * @param open タッチ可否
     */
    @Override protected void restoreCardState(TCard card, int src, int dist, boolean open){
        // 移動前リストからカードを取り除く
        switch(card.getListType()) {
            // List type codes: 0 is the tableau, 1 alignment, 2 stock, 3 waste. The card is
            // removed using its current type before setListTypeIndex overwrites it.
            case 0:
                shuffleCards.remove(card);
                break;
            case 1:
                alignmentCards.remove(card);
                break;
            case 2:
                stockPile.remove(card);
                break;
            case 3:
                wastePile.remove(card);
                break;
        }

        // カードに元位置を設定
        card.setListTypeIndex(src, dist);

        // 移動先のリストに変化したカードを登録する
        switch(card.getListType()) {
            case 0:
                // Tableau cards are inserted by index so that list order keeps matching grid
                // order, which canMatch and the compaction logic rely on.
                insertCardSorted(shuffleCards, dist, card);
                break;
            case 1:
                alignmentCards.add(card);
                break;
            case 2:
                stockPile.add(card);
                break;
            case 3:
                wastePile.add(card);
                break;
        }

        // タッチ可否設定
        card.touchable = open;

        // 札を最前面
        bringCardToFront(card);
    }

    @Override protected boolean hasStockCards() { return true; }

    /**
     * Auto play never moves or applies items on its own; each replayed item only refits the view.
     */
    @Override protected boolean canMoveItem(AutoPlayManager.PlayItem item) { return false; }

    @Override protected boolean canApplyItem(AutoPlayManager.PlayItem item) { return false; }

    @Override protected void onAutoPlayItem(ArrayList<TCard> srcPile, ArrayList<TCard> wpmoved, AutoPlayManager.PlayItem item) {
        view.fitToScreen();
    }

    /**
     * ゲーム開始時にカードをシャッフルして配置する。
     */
    @Override protected void dealCards(){
        // すべてのカードを持つ
        ArrayList<TCard> wkCards = new ArrayList<TCard>();
        // Working copy, so shuffling the stock reorders this list rather than allCards.
        wkCards.addAll(allCards);

        // カードを切る
        refillStock(wkCards, false, 0.0f, 3);

        // カードを移動する
        animateGatherCards();
    }

    @Override protected void endStockAnimation(){

        // キャンセルの時
        if(view == null){ return; }

        // ストック数を更新
        updateCounterText();

        // ストック処理完了
        stockPending = false;

        onInputAction();

        onMoveCompleted();

        // 作業エリアにぴったり合うようにする
        view.fitToScreen();
    }

    @Override public void onCardsReleased(){
    }


    /**
     * 場札を並べなおす
     */
    @Override void continueAutoStock(){
        // 並べなおす札があるときは音を鳴らす
        if(canRecycleStock()){ AppBean.playSoundEffect("se_stockopen"); }

        // 場札を並べなおす
        realignShuffle();
    }

    /**
     * 自動プレイの項目に合わせて、移動するカードと移動先を集める
     * @param item 自動プレイの項目
     * @param moveCards 移動するカード
     * @param moveTo 移動先
     */
    @Override protected void addStockCardsToMove(AutoPlayManager.PlayItem item, ArrayList<TCard> moveCards, ArrayList<Point> moveTo){
        // Cards that came from the stock take their current tableau position as their index.
        if(item.from.type == 2){
            // ストックから来たカードのインデックスをつなぎなおす
            for(TCard card : moveCards){
                card.setListTypeIndex(0, shuffleCards.indexOf(card));
            }
        }
        else if(item.to.type == 1){
            // Compaction: srcIndex is each card's position in the list. If cards at 1 and 2 were
            // removed, the card stored as 3 is now at position 1, so it is queued to slide to
            // gridPoint(1, 0).
            int srcIndex = -1;

            // 場札の詰めなおし
            for(TCard card : shuffleCards){
                // インデックスが変化した札だけ対象
                srcIndex++;
                if(card.getListIndex() == srcIndex){ continue; }

                // すでに移動対象になっていないかチェックする
                if(moveCards.indexOf(card) >= 0){ continue; }

                // カードがある位置を求める
                Point pos = gridPoint(srcIndex % columns, srcIndex / columns);

                // すでに移動が終わっているかどうかをチェックする
                if(pos.x == card.getPoint().x && pos.y == card.getPoint().y){
                    continue;
                }

                card.setListTypeIndex(0, srcIndex);

                // 移動対象となるカードを登録
                moveCards.add(card);
                moveTo.add(pos);
            }

            // インデックスをつなぎなおす
            for(TCard card : moveCards){
                card.setListTypeIndex(0, shuffleCards.indexOf(card));
            }
        }
    }

    @Override protected void dealLeftover(ArrayList<TCard> wkList, ArrayList<Point> points) { }

    /**
     * 並べなおしが必要な場札があるかチェックする。
     * @return true：インデックスが変わった場札がある
     */
    @Override protected boolean canRecycleStock(){
        int srcIndex = -1;
        // Returns at the first card whose stored index differs from its list position; an empty
        // tableau gives false.
        for(TCard card : shuffleCards) {
            // インデックスを先に確認する
            srcIndex++;
            if (card.getListIndex() == srcIndex) { continue; }

            // 配置が変わったカードがある
            return true;
        }
        return false;
    }

    /**
     * 場札のグリッド座標を取得する。
     * @param x 列内の位置
     * @param y 行の位置
     * @return 画面上の座標
     */
    @Override protected Point gridPoint(int x, int y){
        // ランドスケープ時のレイアウト作成
        int w = view.availableWidth();
        int h = view.availableHeight();
        // Portrait uses the base grid unchanged.
        if(w < h){ return super.gridPoint(x, y); }

        Point ret = new Point();
        // In landscape the grid is transposed: the row index drives x and the column index drives
        // y. Each group of columns cards therefore forms a vertical column on screen.
        ret.x = StringUtil.scaleOffset(TCard.getStandardWidth(), cardGap2, y, originX);
        ret.y = StringUtil.scaleOffset(TCard.getStandardHeight(), cardGap2, x, originY);
        return ret;
    }

    /**
     * グリッドのオフセットの初期化(クリア)
     */
    @Override protected void initOffsets(){
        super.initOffsets();
        originX += 0;
        originY += 0;
        alignmentX += 0;
        alignmentY += 0;
    }

    /**
     * 与えられたポイントから動くカードを取得する。
     * @param vx 画面x座標
     * @param vy 画面y座標
     * @return 見つかったカード
     */
    @Override synchronized public TCard findCardAt(float vx, float vy){
        TCard retc = super.findCardAt(vx, vy);

        // スーパークラスでヒットしたカードが最優先
        if(retc != null) { return retc; }

        // The fallback scan follows list order and gives up at the first untouchable or hidden
        // card, so cards after that card cannot be hit through this path.
        if(GameOptions.getInstance().touchMode == 2) {
            // 場札を順にチェックする(タッチできない札があれば打ち切る)
            for (TCard card : shuffleCards) {
                if (!card.touchable || card.isHidden()) {
                    return null;
                }

                // 矩形にはいっているかどうかでチェックする
                if (card.contains(vx, vy)) {
                    return card;
                }
            }
        }

        // カードなし
        return null;
    }

    /**
     * 指定されたカードペアがマッチングできるかをチェックする。
     * @param src 確認元カード
     * @param dist 確認先カード
     * @return true:マッチング可能
     */
    @Override protected boolean canMatch(TCard src, TCard dist){
        int srcIndex = src.getListIndex();
        int distIndex = dist.getListIndex();
        int between = Math.abs(srcIndex - distIndex);

        // 同じ数字であること
        if(src.no == dist.no) {
            // 同じ列、前後の列にあること
            int colgap = Math.abs(srcIndex % columns - distIndex % columns);
            // Worked cases with 4 columns: indexes 1 and 2 match (between 1), 1 and 5 match
            // (vertical, between 4), 1 and 6 match (diagonal, between 5, colgap 1). Indexes 3 and
            // 4 are refused: between is 1, but colgap is 3 because 4 wraps to the next row.
            if (colgap <= 1) {
                // 前後でつながっていること
                if (between == 1 || Math.abs(between - columns) <= 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 選択したカードまたはスロットのとき処理を行う。
     * @param card 選択カード
     */
    @Override synchronized public boolean onSingleTap(TCard card){
        if(super.onSingleTap(card)){ return true; }

        // Taps are consumed but ignored when the game is not running.
        if(!isRunning()){ return true; }

        // カードの種別ごとに動作する
        switch(card.getListType()) {
            case 2: // 和札の時、先頭カードを場札に出す。
                // 配置が変化した札がある時はタッチを受付けない
                if(canRecycleStock()) { return true; }

                // 和札はまだ残っている？
                if(stockPile.size() > 1){
                    AppBean.playSoundEffect("se_stockopen");
                    dealStock();
                }
                else {
                    // カードが足りない時に鳴らす
                    AppBean.playSoundEffect("se_cancel");

                    // 強調して表示する
                    animateNudge(card);
                }
                break;
            case 0: // 場札の時
                // ストックアニメーション中はタッチを受付けない
                if(stockPending) {
                    return true;
                }

                onTableauTap(card);
                break;
        }

        return true;
    }

    /**
     * 場札へのタップの処理
     * @param card 対象カード
     */
    private void onTableauTap(TCard card) {
        // Only touch mode 2 removes pairs on tap. The first matching card in list order is used,
        // and other modes just play the cancel sound.
        if (GameOptions.getInstance().touchMode == 2) {
            // マッチするカードの処理
            if(canRecycleStock()) { return; }
            for(TCard src : shuffleCards) {
                if(src == card) { continue; }

                // 同じ数字で隣り合う
                if (canMatch(src, card)) {
                    AppBean.playSoundEffect("se_put_l");
                    matchPair(src, card);
                    return;
                }
            }

            // 同じ数字がなかった
            AppBean.playSoundEffect("se_cancel");
            animateNudge(card);
            return;
        }

        AppBean.playSoundEffect("se_cancel");
    }

    /**
     * ストックを場札に一枚追加する。
     */
    protected void dealStock(){
        // インタラクションが終わるまで入力ストップ
        canInteract = false;

        // 移動先リスト初期化
        ArrayList<TCard> moveCard = new ArrayList<TCard>();
        ArrayList<Point> moveTo = new ArrayList<Point>();

        int step = 0;
        // The loop runs at most once, so each call deals one card and step ends as 0 or 1.
        for(int i = 0; i < 1; i++) {
            // 和札にカードがなくなったら終わる
            int stockCount = stockPile.size();
            if (stockCount <= 1) {
                break;
            }

            // 先頭のカードを場札の後ろに移動
            TCard card = stockPile.get(stockCount - 1);
            stockPile.remove(card);
            shuffleCards.add(card);

            // 新しいインデックスを割り当てる
            int index = shuffleCards.size() - 1;
            card.setListTypeIndexRev(0, index);

            // カード追加位置を取得
            card.toOpen(true);
            Point pos = gridPoint(index % columns, index / columns);

            // 一度に表示するカードを登録
            moveCard.add(card);
            moveTo.add(pos);

            // 札を最前面
            bringCardToFront(card);
            step++;
        }

        // 自動プレイの時
        if(autoPlayManager.enabled){
            // srcStart is the tableau index of the first dealt card, and st is the stock size
            // after the removal.
            int srcStart = shuffleCards.size() - step;
            int st = stockPile.size();
            autoPlayManager.addItem(2, 0, st, step, 0, 0, srcStart);
        }

        // アニメーションの直後に処理を実行
        view.addAfterTask(new Runnable(){
            @Override
            public void run() {
                Couple.this.endStockAnimation();
            }
        });

        if(fromSelectGame){
            // カードの移動先のポイントをセットする
            int i = -1;
            // The initial deal sets the points directly, with no animation.
            for(TCard card : moveCard) {
                i++;
                card.setPoint(moveTo.get(i));
            }
            return;
        }

        // カードを一気に移動する：アニメーションの時
        view.animateCardsTo(moveCard, moveTo, 0.17f, 0.0f, true);
    }
}
