/*
 * Runs a one-deck patience game on top of TableauBase: eight tableau columns, four foundation
 * piles kept in freeCellLists, a thirteen-card reserve held here, and a stock drawn into a waste
 * pile. Every tableau and foundation list keeps a placeholder card of type -2 at index 0, so an
 * empty column has size 1 and real cards start at index 1; much of the size arithmetic below
 * relies on this. The rank of the first foundation card becomes the start rank for all
 * foundations, and flipTopOf refills an emptied column from the reserve top. Successful moves
 * recompute reserveMovable, which onCardsReleased and onInteractionEnd copy into undoBlocked for
 * one input pass and then clear. Piles and the redeal count are written to and rebuilt from a
 * Bundle under fixed keys.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;
import android.util.SparseArray;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * 鷲の翼
 * ・場札８列、組札４列
 * ・予備列に１３枚を置く
 * ・残りは山札として一枚ずつめくる
 * ＊組札の一枚目と同じ数のカードが組札の開始カードになる
 * ＊空いた場札の列は予備列のカードで埋める
 */
class EagleWing extends TableauBase {

    //予備列
    ArrayList<TCard> reserve = new ArrayList<TCard>();

    //予備列から空列に戻せるか
    boolean reserveMovable = false;

    /**
     * Only the empty list containers are built here; dealCards fills them later, each starting
     * with a placeholder. reserveCount sets the number of freeCellLists, which dealCards uses as
     * the four foundation piles, not as the thirteen-card reserve list.
     */
    public EagleWing(CardGameView view, String name) {
        super(view, name);
        autoStock = true;
        // setupBoardSize also reads stacked, and uses it to push the tableau lower in landscape.
        this.stacked = GameOptions.getInstance().easyStockOpen;
        dualRow = false;
        columnCount = 8;
        reserveCount = 4;
        for (int i = 0; i < columnCount; i++) {
            tableauLists.add(new ArrayList<TCard>());
        }
        for (int i = 0; i < reserveCount; i++) {
            freeCellLists.add(new ArrayList<TCard>());
        }
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    protected int getStackLimit() {
        return 1;
    }

    /**
     * Columns step down toward the middle. With columnCount 8, colNo 0 and 7 get startNo 0, colNo
     * 3 gets 3 and colNo 4 gets 8 - 1 - 4 = 3. Each step and each row add cardSize, which
     * setupBoardSize sets to half a card height.
     */
    @Override
    protected Point getSlotPoint(int colNo, int rowNo) {
        //左右の端から中央に向かって列を下げる
        int startNo = colNo < columnCount / 2 ? colNo : (columnCount - 1) - colNo;
        int offsetY = cardSize * startNo;
        float x = (TCard.getStandardWidth() + cardGap) * colNo + tableauX;

        return new Point(x, tableauY + offsetY + (cardSize * rowNo));
    }

    protected Point getReservePoint() {
        return new Point(this.reserveX, this.reserveY);
    }

    /**
     * The base class position wins. Only when it returns null does a card of list type 4, the
     * reserve, get the single shared reserve point.
     */
    @Override
    protected Point getTargetPoint(TCard card, int listType, int listIndex, int index) {
        Point point = super.getTargetPoint(card, listType, listIndex, index);
        if (point != null) {
            return point;
        }
        return listType == 4 ? getReservePoint() : point;
    }

    @Override
    public synchronized void layoutBoard(int width, int height) {
        // Landscape leaves room for five extra card widths and portrait for one. With an available
        // width of 900, portrait gives 900 / 9 = 100 per card and landscape gives 900 / 13, about
        // 69.
        int extraColumns = width > height ? 5 : 1;
        setStandardWidthFromScreen(scaleIfClose(view.availableWidth() / (columnCount + extraColumns), width, height, 1.0F));
        setupGame(width, height);
    }

    @Override
    protected boolean isInteractive(TCard card) {
        return !card.isHidden();
    }

    @Override
    protected int[] getSourceSlots(TCard card) {
        // A reserve card is taken out of the reserve here. Its index is recorded only when
        // autoPlayManager.enabled is set, otherwise 0.
        if (card.getListType() == 4) {
            // The card leaves the reserve on the next line, so a second lookup for the same card
            // would give -1 as its index.
            int[] position = {0, autoPlayManager.enabled ? reserve.indexOf(card) : 0};
            reserve.remove(card);
            return position;
        }
        return null;
    }

    @Override
    protected int[] getSourceSlotsAlt(TCard card) {
        // Same reserve handling as getSourceSlots.
        if (card.getListType() == 4) {
            int[] position = {0, autoPlayManager.enabled ? reserve.indexOf(card) : 0};
            reserve.remove(card);
            return position;
        }
        return null;
    }

    @Override
    protected void resetGame() {
        super.resetGame();
        // This is set after super.resetGame, so it takes effect over anything the base reset
        // assigns. saveState stores it as restLeftover.
        redealCount = 2;
    }

    @Override
    protected boolean canStack(ArrayList<TCard> stack, TCard target) {
        // Delegates to moveStackTo. On success, reserveMovable records whether a reserve card and
        // an empty column now coexist, for onCardsReleased and onInteractionEnd to read.
        boolean ret = moveStackTo(stack, target, 0.1f);
        if (ret) {
            reserveMovable = hasReserveToEmptyColumn();
        }
        return ret;
    }

    /**
     * Column size counts the placeholder, so size - 1 is the real card count. A placeholder plus
     * three cards (size 4) blocks one more card, since 4 + 1 - 1 = 4 > 3; with two cards the sum
     * is 3 and the move is allowed.
     */
    @Override
    protected boolean isBlocked(int blockCount, int colNo) {
        //列は最大４枚まで
        return tableauLists.get(colNo).size() + blockCount - 1 > 3;
    }

    /**
     * The tableau builds down by one in the same suit, and a King may go on an Ace: King becomes
     * 0, so 0 + 1 matches the Ace's 1. For example, a 5 goes on a 6 of its suit. A placeholder of
     * type -2 accepts any card. Otherwise the target column must hold fewer than four entries,
     * placeholder included.
     */
    @Override
    protected boolean canPlaceOn(TCard source, TCard target) {
        // When loadSlot is 3, every placement is accepted without checking rank or suit.
        if (loadSlot == 3) return true;

        //空き列にはどのカードも置ける
        if (target.type == -2) return true;

        //ＫのあとはＡ
        int cNo = source.no == 13 ? 0 : source.no;

        //同種の次のカードかつ、パイルの枚数が４枚に満たなければ移動可
        return source.type==target.type&&cNo+1==target.no&&tableauLists.get(target.getListIndex()).size()<4;
    }

    /**
     * 予備場に空列に移動できるカードがあるかチェック
     * @return 空列に行けるカードがある場合
     */
    private boolean hasReserveToEmptyColumn() {
        // An empty column holds only its placeholder, so size 1 is the test. With an empty
        // reserve, nothing can fill such a column.
        if (reserve.size() == 0) return false;
        for (int i = 0; i < columnCount; i++) {
            if (tableauLists.get(i).size() == 1) return true;
        }
        return false;
    }

    /**
     * 空列を予備場のカードで埋める
     */
    private void fillEmptyColumnFromReserve() {

        // Only the first column of size 1 or less is handled, and the loop stops there even when
        // the reserve is empty, so one call fills at most one column. The reserve's last element
        // is its top, and it goes onto the placeholder at index 0.
        for (int i = 0; i < columnCount; i++) {
            //空列があれば空列に移動
            if (tableauLists.get(i).size() <= 1) {
                int size = reserve.size();
                if (size > 0) {
                    TCard placeTo = tableauLists.get(i).get(0);
                    ArrayList<TCard> stack = new ArrayList<TCard>();
                    stack.add(reserve.get(size - 1));
                    moveStackTo(stack, placeTo, 0.17f);
                }
                break;
            }
        }

        // This runs on every call, whether or not a card was moved.
        onInputAction();
    }

    @Override
    protected boolean canApplyItem(AutoPlayManager.PlayItem item) {
        return item.from.type == 4 && item.to.type == 0 && item.to.column == 1;
    }

    /**
     * Returns true exactly when a reserve card remains and some column holds only its placeholder
     * (size 1 or less). Every other state gives false.
     */
    @Override
    protected boolean canMoveItem(AutoPlayManager.PlayItem item) {
        //予備列が残っていて空列があるときは自動プレイしない
        if (reserve.size() > 0) {
            for (int i = 0; i < columnCount; i++) {
                if (tableauLists.get(i).size() <= 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reserve position and foundation spacing. All three are computed in setupBoardSize and read
     * by getReservePoint and getBasePointAt.
     */
    int reserveX;
    int reserveY;
    int columnSpacing;

    @Override
    protected void setupBoardSize(int width, int height) {

        // Half a card height is the vertical step both between tableau rows and between the
        // staggered column starts in getSlotPoint.
        cardSize = (int) (TCard.getStandardHeight() * 0.5);
        layoutHorizontal(width);

        columnSpacing = cardGap;

        // In layoutMode 1 the start point used for stock and waste sits at the right edge, with
        // the score board at the top left. Otherwise the start point is on the left and the score
        // board at the top right. Landscape moves the start point a further 0.3 card width inward.
        if (1 == layoutMode) {
            this.startX = width - TCard.getStandardWidth() - 10;
            this.scoreBoard.setPosition(0, 0);
            if (width > height) this.startX -= TCard.getStandardWidth() * 0.3f;
        } else {
            this.startX = 10;
            if (width > height) this.startX += TCard.getStandardWidth() * 0.3f;
            this.scoreBoard.setPosition(width - this.scoreBoard.getWidth(), 0.0F);
        }

        this.stockY = computeSpacing(width, height);
        if (width > height) stockY += TCard.getStandardHeight() * 0.1f;
        this.edgeMargin = tableauX;


        // Centres the four foundation piles, whose row is four card widths plus three gaps wide.
        // With width 1000, card width 100 and gap 10, that row is 430 wide, so edgeMargin is (1000
        // - 430) / 2 = 285.
        edgeMargin = (width - ((TCard.getStandardWidth() + columnSpacing) * reserveCount - columnSpacing)) / 2;
        // The tableau starts 1.2 card heights below the foundation row, plus half a card more when
        // fromSelectGame is set.
        this.tableauY = (int) (this.stockY + (TCard.getStandardHeight() * 1.2));
        if (fromSelectGame) this.tableauY += TCard.getStandardHeight() * 0.5f;


        reserveX = (width - TCard.getStandardWidth()) / 2;
        // reserveY is taken before the landscape stacked shift below, so that shift moves the
        // tableau but not the reserve. With fromSelectGame, the reserve sits 0.3 card height above
        // the tableau.
        reserveY = fromSelectGame ? (int) (tableauY - (TCard.getStandardHeight() * 0.3f)) : tableauY;


        if (width < height) {
            // Portrait puts the start point 3.5 card heights below the tableau top, but no lower
            // than 1.2 card heights from the bottom. Landscape keeps it just below the foundation
            // row's top.
            this.startY = (int) Math.min(tableauY + TCard.getStandardHeight() * 3.5f, height - (TCard.getStandardHeight() * 1.2f));
        } else {
            this.startY = (int) (this.stockY + (TCard.getStandardHeight() * 0.1f));
            if (stacked) {
                tableauY += TCard.getStandardHeight() * 0.4f;
            }
        }

        if (fromSelectGame) startY -= TCard.getStandardHeight() * 1.5f;
    }

    /**
     * Foundations build up by one in the same suit and wrap from King to Ace, so both 12 then 13
     * and 13 then 1 pass.
     */
    @Override
    protected boolean isNextInSequence(TCard prev, TCard next) {
        return prev.type==next.type&&(prev.no+1==next.no||prev.no==13&&next.no==1);
    }

    @Override
    public int getDeckCount() {
        return 1;
    }

    @Override
    public float getCardScale() {
        return 0.6f;
    }

    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }

    @Override
    protected void dealCards() {

        // Cards are taken from the front of a copy, so the deal follows allCards order and
        // allCards itself keeps every card.
        ArrayList<TCard> temp = new ArrayList<TCard>();
        temp.addAll(allCards);

        TCard item;
        //場札の空き位置
        for (int i = 0; i < columnCount; i++) {

            // Placeholders are created first so each column keeps one at index 0, beneath all real
            // cards. Type -2 is what canPlaceOn treats as an empty spot.
            item = new TCard(0, -2);
            this.dealtCards.add(item);
            tableauLists.get(i).add(item);
            item.touchable = true;
            item.setListTypeIndex(0, i);
            item.setPoint(getSlotPoint(i, 0));
        }

        //組札の空き位置
        for (int i = 0; i < reserveCount; i++) {

            // Foundation placeholders use list type 1 and carry the start rank set below.
            item = new TCard(0, -2);
            this.dealtCards.add(item);
            freeCellLists.get(i).add(item);
            item.setListTypeIndex(1, i);
            item.touchable = true;
            item.setPoint(getBasePointAt(i));
        }

        //８列に一枚ずつ配置
        for (int i = 0; i < columnCount; i++) {
            item = temp.remove(0);
            item.toOpen(false);
            item.touchable = true;
            addCardToColumn(item, i, 0, 0.0f);
        }

        //次のカードを組札の一枚目にする
        item = temp.remove(0);
        // The card after the eight column cards opens foundation 0, above that pile's placeholder.
        item.toOpen(false);
        item.setListTypeIndex(1, 0);
        this.freeCellLists.get(0).add(item);
        item.setPoint(getBasePointAt(0));

        //組札の一枚目のカードNoを全組札にセットする
        for (int i = 0; i < freeCellLists.size(); i++) {
            // Index 0 of every foundation is its placeholder, so the start rank is stored there;
            // findFoundation reads it from foundation 0.
            freeCellLists.get(i).get(0).setTableNo(item.no);
        }

        //予備列に１３枚配置する
        for (int i = 0; i < 13; i++) {
            // All reserve cards share one screen point. Only the last one added is the top, and
            // that top is what hit tests, refills and hints use.
            item = temp.remove(0);
            item.toOpen(false);
            item.setListType(4);
            item.touchable = true;
            reserve.add(item);
            item.setPoint(getReservePoint());
        }

        //残りは山札
        refillStock(temp, false, 0.0f, 3);

        animateGatherCards();
    }

    @Override
    protected boolean moveCard(TCard item, int targetNo, boolean addScore) {
        // reserveMovable is refreshed only after a successful base move, so a failed move leaves
        // the earlier value in place.
        boolean ret = super.moveCard(item, targetNo, addScore);
        if (ret) {
            reserveMovable = hasReserveToEmptyColumn();
        }
        return ret;
    }

    @Override
    protected boolean tryPlaceCard(TCard card) {

        //タッチモード2以外は処理なし
        if (GameOptions.getInstance().touchMode != 2) {
            // In any touch mode other than 2, the tap is refused with the cancel sound, whatever
            // pile the card is in.
            AppBean.playSoundEffect("se_cancel");
            return false;
        }

        // Only reserve cards take the tryPutCard path with -1; all other cards use the base
        // placement.
        if (card.getListType() != 4) return super.tryPlaceCard(card);

        //置ける場所を探して移動する
        return tryPutCard(card, -1);
    }

    @Override
    public synchronized ArrayList<TCard> findCardsAt(float x, float y) {

        ArrayList<TCard> temp = super.findCardsAt(x, y);
        // The base hit is returned unless nothing was hit or its first card is on a foundation
        // (list type 1). In those cases the reserve top is tried, and if it misses, null is
        // returned even when the base had found a foundation card.
        if (temp != null && temp.get(0).getListType() != 1) return temp;

        //予備列のチェック
        if (this.reserve.size() > 0) {
            TCard item = this.reserve.get(this.reserve.size() - 1);
            if (item.contains(x, y)) {
                temp = new ArrayList<TCard>();
                temp.add(item);
                return temp;
            }
        }

        return null;
    }

    @Override
    public synchronized TCard findCardAt(float x, float y) {
        // Here the base result wins whatever pile it is in, and the reserve top is only a
        // fallback.
        TCard item = super.findCardAt(x, y);
        if (item != null) return item;

        //予備列のチェック
        if (this.reserve.size() > 0) {
            item = this.reserve.get(this.reserve.size() - 1);
            if (item.contains(x, y)) {
                return item;
            }
        }

        return null;
    }

    @Override
    protected synchronized void flipTopOf(int colNo, boolean addScore) {
        // No card is turned over here. The column is animated when addScore is set, and an empty
        // column is always refilled from the reserve afterwards.
        if (addScore) {
            animateColumn(colNo, true);
        }
        //空いた列を予備列のカードで埋める
        fillEmptyColumnFromReserve();
    }

    /**
     * Tableau drops may carry several cards through canStack. Foundation drops must be exactly one
     * card, and anything else is rejected.
     */
    @Override
    public boolean onDrop(ArrayList<TCard> items, TCard target) {
        if (!this.isRunning()) return false;

        //場札への移動
        if (target.getListType() == 0 && canStack(items, target)) {
            AppBean.playSoundEffect("se_put_s");
            return true;
        }

        if (items.size() != 1) return false;
        if (target.getListType() != 1) return false;

        //組札への移動
        return moveCard(items.get(0), target.getListIndex(), true);
    }

    /**
     * タップ処理
     * @param item 指をタッチした位置にあるカード
     * @return 処理済み
     */
    @Override
    public synchronized boolean onSingleTap(TCard item) {

        //基本処理
        if (super.onSingleTap(item)) return true;

        //動作を受け付けない場合
        if (!isRunning()) return true;

        // Once the base tap handling declines, every tap returns true, even when nothing moved.
        // The moves below call super.moveCard and bypass this class's moveCard, so reserveMovable
        // is refreshed by hand after each success, and a failed move falls back to tryPlaceCard.
        switch (item.getListType()) {
            case 4: {
                //空き位置は対象外
                if (item.no <= 0) break;

                //単体移動を試みる
                boolean isOK = super.moveCard(item, -1, true);
                if (isOK) reserveMovable = hasReserveToEmptyColumn();
                if (!isOK) tryPlaceCard(item);
                break;
            }
            case 0: {
                //トップのカードのみ受け付ける
                ArrayList<TCard> stack = tableauLists.get(item.getListIndex());
                // Only the column's top card responds; taps on lower cards are ignored.
                if (item != stack.get(stack.size() - 1)) break;

                //裏向きカードの場合
                if (item.isClose()) {
                    // A face-down top card is only turned over; the same tap does not move it.
                    item.toOpen(true);
                } else {
                    //移動を試みる
                    boolean isOK = super.moveCard(item, -1, true);
                    if (isOK) reserveMovable = hasReserveToEmptyColumn();
                    if (!isOK) tryPlaceCard(item);
                }
                break;
            }
            case 2: {
                drawFromStock();
                break;
            }
            case 3: {

                //捨て札の移動を試みる
                if (item.no > 0) {
                    // A waste card with rank above 0 is a real card and is played. The waste
                    // placeholder triggers recycling instead.
                    boolean isOK = super.moveCard(item, -1, true);
                    if (isOK) reserveMovable = hasReserveToEmptyColumn();
                    if (!isOK) tryPlaceCard(item);
                    break;
                }
                //山札がなくなったら戻す
                if ((stockPile.size()) <= 1) {
                    // Stock size 1 or less means only its index-0 entry, which restoreState
                    // registers as a dealt placeholder, is left, so the waste is turned back into
                    // the stock.
                    refillStock(wastePile, true, 0.0f, 3);
                }
                break;
            }
        }
        return true;
	}

	/**
	 * 予備列を解放
	 */
    @Override
    public synchronized void releaseView() {

        // The reserve is emptied before the base release runs.
        if (reserve != null) {
            reserve.clear();
        }
        super.releaseView();
    }

    @Override
    protected void onAddCard(TCard item) {
        bringCardToFront(item);
    }

    @Override
    public void onCardsReleased() {
        // undoBlocked mirrors reserveMovable only while the input action runs. Both are cleared
        // afterwards, so the flag covers a single interaction.
        undoBlocked = reserveMovable;
        onInputAction();
        undoBlocked = false;
        reserveMovable = false;
    }

    @Override
    public void onInteractionEnd() {
        // Applies the same one-pass undo block as onCardsReleased, this time around the base
        // end-of-interaction handling.
        undoBlocked = reserveMovable;
        super.onInteractionEnd();
        undoBlocked = false;
        reserveMovable = false;
    }

    @Override
    protected void refreshBoard() {

        // Every card, real or placeholder, has load called before positions are recomputed from
        // the current piles.
        for (TCard card : allCards) {
            card.load(null);
        }
        for (TCard card : dealtCards) {
            card.load(null);
        }

        int baseNo = -1;
        int colNo = -1;
        int cardNo;
        Point p1;
        Vector2 offset;

        //場札
        for (ArrayList<TCard> tableauList : tableauLists) {
            colNo++;
            //空き位置と一枚目は同じ位置
            cardNo = -2;

            // cardNo starts at -2, so the placeholder gets -1 and the first real card gets 0.
            // Math.max clamps both to row 0, the second real card goes to row 1, and so on.
            for (TCard card1 : tableauList) {
                cardNo++;
                p1 = getSlotPoint(colNo, Math.max(0, cardNo));
                card1.setPoint(p1);
            }
        }

        //組札
        for (ArrayList<TCard> tableauList : freeCellLists) {
            baseNo++;
            for (TCard card1 : tableauList) {
                card1.setPoint(getBasePointAt(baseNo));
            }
        }

        //山札
        for (TCard card1 : stockPile) {
            card1.setPoint(getStartPoint());
        }

        //捨て場札
        for (TCard card1 : wastePile) {
            p1 = getStartPoint();
            // Waste cards are offset from the start point by getStackPoint, keyed on each card's
            // value1. They are raised in order, so later cards draw on top.
            offset = getStackPoint(card1, 1, card1.getValue1());
            p1.x += offset.x;
            p1.y += offset.y;
            card1.setPoint(p1);
            bringCardToFront(card1);
        }

        //予備列
        for (TCard card1 : reserve) {
            card1.setPoint(getReservePoint());
        }

        //場札
        for (int i = 0; i < tableauLists.size(); i++) {
            // Columns are animated last, once every card has its point.
            animateColumn(i, false);
        }
    }

    @Override
    protected Point getBasePointAt(int colNo) {
        Point p1 = new Point();
        // With card width 100, gap 10 and edgeMargin 285, foundation 2 lands at x = 110 * 2 + 285
        // = 505, and every foundation sits on row stockY.
        p1.x = (TCard.getStandardWidth() + columnSpacing) * colNo + edgeMargin;
        p1.y = stockY;
        return p1;
    }

    /**
     * ベースへの移動
     * @param pos        一覧での移動なら有効
     * @return 移動可能なベース
     */
    @Override
    protected int findFoundation(ArrayList<ArrayList<TCard>> workPile, TCard src, int pos) {

        int targetNo = -1;
        // The start rank comes from foundation 0's placeholder, set in dealCards.
        int checkNo = freeCellLists.get(0).get(0).tableNo;

        // With a chosen pile, a start-rank card is accepted at once if the pile holds only its
        // placeholder. Any other card, or a start-rank card on a filled pile, must follow that
        // pile's top in sequence; otherwise the result is -1.
        if (pos >= 0) { //選択した組札に置く
            if (src.no == checkNo && workPile.get(pos).size() == 1) {
                targetNo = pos;
            } else {
                int size = workPile.get(pos).size();
                if (!isNextInSequence(workPile.get(pos).get(size - 1), src)) {
                } else {
                    targetNo = pos;
                }
            }
        } else {
            // Without a chosen pile, a start-rank card takes the first pile that holds only its
            // placeholder.
            if (src.no == checkNo) {
                for (int i = 0; i < reserveCount; i++) {
                    if (workPile.get(i).size() == 1) {
                        targetNo = i;
                        break;
                    }
                }
            }
        }
        //決まらなければ、続きのカードとして置ける組札を探す
        if (targetNo < 0) {
            // Still only without a chosen pile, the first pile whose top is followed by src is
            // returned. With start rank 7, an 8 of hearts goes on a pile topped by the 7 of
            // hearts.
            if (pos < 0) {
                for (int i = 0; i < reserveCount; i++) {
                    if (workPile.get(i).size() <= 0) continue;
                    int size = workPile.get(i).size();
                    if (isNextInSequence(workPile.get(i).get(size - 1), src)) {
                        return i;
                    }
                }
            }
        }
        return targetNo;
    }

    @Override
    protected boolean hasNoMoves() {
        //予備列のトップを組札へ
        int size = reserve.size();
        // Step one checks whether the reserve top can go to a foundation.
        if (size > 0) {
            TCard top = reserve.get(size - 1);
            if (hasTarget(top)) {
                // Outside hint collection, a playable reserve card is moved at once and the check
                // stops.
                if (!checkingHints) {
                    tryAutoMove(top, -1);
                    return false;
                }
                addHintCards(top, null);
            }
        }
        // canAutoComplete is sampled after the foundation check, which ends the call early outside
        // hint mode.
        boolean tableauDone = canAutoComplete();

        //予備列のトップを場札へ
        int reserveSize = reserve.size();
        if (reserveSize > 0) {
            TCard top = reserve.get(reserveSize - 1);
            // Step two checks the reserve top against every column. Placeholders keep every column
            // non-empty, so the last entry always exists, and an empty column's placeholder
            // accepts any card. In hint mode, the same card is added once for each matching
            // column.
            for (int i = 0; i < columnCount; i++) {
                ArrayList<TCard> column = tableauLists.get(i);
                TCard last = column.get(column.size() - 1);
                if (canPlaceOn(top, last) && !isBlocked(1, last.getListIndex())) {
                    if (!checkingHints) {
                        return false;
                    }
                    addHintCards(top, null);
                }
            }
        }
        // No-moves is reported only when canAutoComplete was true and the stock cannot be drawn;
        // every other path returns false.
        if (tableauDone) {
            if (canDrawStock()) {
                // A stock card is hinted only when no other hint was found. While the stock can
                // still be drawn, no-moves is not reported.
                if (hintCards.size() == 0) {
                    addHintCards(stockPile.get(stockPile.size() - 1), null);
                }
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean performAutoMove() {

        // Auto-finishing needs the stock down to its index-0 entry, an empty waste and an empty
        // reserve. Otherwise handleNoMoves runs and false is returned.
        if (this.loadSlot == 3) return false;

        //山札が残っている場合
        if (stockPile.size()>1) {
            this.handleNoMoves();
            return false;
        }

        //捨て場札が残っている場合
        if (wastePile.size() != 0) {
            this.handleNoMoves();
            return false;
        }

        //予備列が残っている場合
        if (reserve.size() > 0) {
            this.handleNoMoves();
            return false;
        }

        if (!suspended) {

            // When not suspended, an available move leads to autoMoveAll unless confirmGameEnd
            // returns true. With no move, an empty tableau starts the clear sequence and returns
            // true, and any other state goes to handleNoMoves.
            if (this.hasAvailableMove2()) {
                if (this.confirmGameEnd()) {
                    return false;
                }
                autoMoveAll();
                return false;

            } else {
                //エンディング
                if (this.isEmptyTableau()) {
                    startClearSequence();
                    return true;
                }
            }
            this.handleNoMoves();
            return false;

        } else {
            //エンディング
            if (this.isEmptyTableau()) {
                startClearSequence();
                return true;
            }
        }
        return false;
    }

    @Override
    public void saveState(Bundle state) {
        // Nothing is saved unless the game is running. The keys below are the ones restoreState
        // reads back.
        if (!this.isRunning()) return;
        super.saveState(state);

        //shuffle…場札 alignment…組札 leftover…山札 leftoverOpen…捨て場札 reserve…予備列
        state.putSerializable("shuffle", this.tableauLists);
        state.putSerializable("alignment", this.freeCellLists);
        state.putSerializable("leftover", this.stockPile);
        state.putSerializable("leftoverOpen", this.wastePile);
        state.putSerializable("reserve", this.reserve);

        //残り回数
        state.putInt("restLeftover", this.redealCount);

        //共通設定
        if (CardGame.undoManager != null) CardGame.undoManager.saveState(state);
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void restoreState(Bundle state) {
        if (state == null) return;

        //保存時刻がない場合は復元しない
        long time = state.getLong("time", -1);
        // Without a saved time (default -1), the bundle is ignored entirely, including the base
        // restore.
        if (time < 0) return;
        this.elapsedOffset = time;
        super.restoreState(state);

        //shuffle…場札 alignment…組札 leftover…山札 leftoverOpen…捨て場札 reserve…予備列
        this.tableauLists = (ArrayList) state.getSerializable("shuffle");
        this.freeCellLists = (ArrayList) state.getSerializable("alignment");
        this.stockPile = (ArrayList) state.getSerializable("leftover");
        this.wastePile = (ArrayList) state.getSerializable("leftoverOpen");
        this.reserve = (ArrayList) state.getSerializable("reserve");

        //残り回数
        this.redealCount = state.getInt("restLeftover", -1);

        //共通設定
        if (CardGame.undoManager != null) CardGame.undoManager.restoreState(state);

        //カード一覧
        for (ArrayList<TCard> freeCellList : tableauLists) {
            // Card registries are rebuilt from the restored piles. Index 0 of each tableau and
            // foundation list goes to dealtCards, and every other card in them goes to allCards.
            TCard card0 = freeCellList.get(0);
            this.dealtCards.add(card0);
            for (int i = 1; i < freeCellList.size(); i++) {
                TCard card1 = freeCellList.get(i);
                this.allCards.add(card1);
            }
        }
        for (ArrayList<TCard> freeCellList : freeCellLists) {
            TCard card0 = freeCellList.get(0);
            this.dealtCards.add(card0);
            for (int i = 1; i < freeCellList.size(); i++) {
                TCard card1 = freeCellList.get(i);
                this.allCards.add(card1);
            }
        }
        // The stock's index 0 is taken as its placeholder, so the restored stock must hold at
        // least one entry. All waste and reserve cards go to allCards.
        this.dealtCards.add(stockPile.get(0));
        for (int i = 1; i < stockPile.size(); i++) {
            TCard card1 = stockPile.get(i);
            this.allCards.add(card1);
        }
        for (int i = 0; i < wastePile.size(); i++) {
            TCard card1 = wastePile.get(i);
            this.allCards.add(card1);
        }
        for (int i = 0; i < reserve.size(); i++) {
            TCard card1 = reserve.get(i);
            this.allCards.add(card1);
        }
    }

    @Override
    protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
        SparseArray<ArrayList<ArrayList<TCard>>> map = super.getPileMap();
        // The reserve is offered under key 4 only while it holds cards.
        if (reserve.size() > 0) {
            ArrayList<ArrayList<TCard>> list = new ArrayList<ArrayList<TCard>>();
            list.add(reserve);
            map.put(4, list);
        }
        return map;
    }

    @Override
    protected void restoreCardState(TCard card, int oldType, int listNo, boolean oldTouchable) {

        ArrayList<TCard> stack;
        // First the card leaves the pile named by its current list type.
        switch (card.getListType()) {
            case 1:
                stack = freeCellLists.get(card.getListIndex());
                stack.remove(card);
                break;
            case 0: {
                stack = tableauLists.get(card.getListIndex());
                stack.remove(card);
                break;
            }
            case 2: {
                stockPile.remove(card);
                break;
            }
            case 3: {
                wastePile.remove(card);
                break;
            }
            case 4: {
                reserve.remove(card);
                break;
            }
        }

        // The current type is kept for updateNoAutoMove before the card takes back its old type
        // and index.
        int listType = card.getListType();
        card.setListTypeIndex(oldType, listNo);
        switch (card.getListType()) {
            case 1:
                stack = freeCellLists.get(card.getListIndex());
                stack.add(card);
                break;
            case 0: {
                stack = tableauLists.get(card.getListIndex());
                stack.add(card);
                updateNoAutoMove(listType, stack, card);
                break;
            }
            case 2: {
                stack = stockPile;
                stack.add(card);
                break;
            }
            case 3: {
                stack = wastePile;
                //元の位置まで空きカードで埋める
                while (listNo > stack.size()) {
                    // Pads with filler cards so that listNo is a valid insert index. Restoring to
                    // index 5 of a waste of size 3 adds two fillers and then inserts at 5.
                    stack.add(new TCard(0, -1));
                }
                stack.add(listNo, card);
                updateNoAutoMove(listType, stack, card);
                break;
            }
            case 4: {
                // Reserve cards always return to the top, whatever listNo holds.
                reserve.add(card);
                break;
            }
        }
        // touchable is restored only after the card is back in its pile.
        card.touchable = oldTouchable;

        bringCardToFront(card);
    }
}
