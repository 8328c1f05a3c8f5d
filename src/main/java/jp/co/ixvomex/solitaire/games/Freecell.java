/*
 * Runs a family of FreeCell-style solitaire games whose rules depend on gameId: "77" deals five
 * rows into ten columns and puts two cards into the slots, "4" and "90" build down in alternating
 * colours, and "17", "95" and "77" build down in the same suit. Cards sit in three groups of
 * lists: tableauLists (list type 0), freeCellLists (type 1, given base placeholders in dealCards)
 * and freeCells (type 4). dealCards puts a placeholder at index 0 of each list and restoreState
 * expects one there, so a size above 1 means the list holds a real card. Touch handlers check
 * moves with canPlaceOn and allowsRunLength, then carry them out through moveCard, moveToFreeCell
 * or restoreCardState. hasNoMoves and performAutoMove decide whether play goes on, finishes
 * automatically or is stuck, and saveState and restoreState keep the three list groups under fixed
 * Bundle keys.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * フリーセル。
 */
class Freecell extends FreecellBase {

    /**
     * The column count is 8, or 10 for gameId "77". freeCellCount is not set here, so the number
     * of type-4 lists follows whatever value it already holds. The empty lists made here are
     * filled by dealCards or replaced entirely by restoreState.
     */
    public Freecell(CardGameView view, String gameId) {
        super(view, gameId);
        columnCount = 8;
        reserveCount = 4;

        if (this.gameId.equals("77")) {
            columnCount = 10;
        }

        for(int i=0;i<columnCount;++i) tableauLists.add(new ArrayList<TCard>());
        for(int i=0;i<reserveCount;++i) freeCellLists.add(new ArrayList<TCard>());
        for(int i=0;i<freeCellCount;++i) freeCells.add(new ArrayList<TCard>());
    }

    @Override
    public synchronized void layoutBoard(int w, int h) {
        int width = view.availableWidth() - 0 - 0;
        int height = view.availableHeight() - 0 - 0;
        // Example: an available width of 900 with 8 columns gives cardWidth 900 / 9 = 100, and in
        // landscape the divisor becomes 13, giving 69.
        int cardWidth = width / (columnCount + 1);
        if (this.gameId.equals("4") || this.gameId.equals("90") || this.gameId.equals("17")
                || this.gameId.equals("95")) {
            // compactLayout is recomputed only for ids "4", "90", "17" and "95". It is true when
            // the view is wider than tall and the landscapeClassicLayout option is off, and for
            // other ids it keeps its previous value.
            compactLayout = !GameOptions.getInstance().landscapeClassicLayout && w > h;
        }
        // 横向きでは列幅を詰める
        if (w > h) {
            cardWidth = width / 13;
        }
        // cardSpacing and rightMargin are static fields of FreecellBase, so these values are
        // shared by every instance.
        FreecellBase.cardSpacing = 3;
        FreecellBase.rightMargin = 7;
        // cardSpacing must be set before layout, since setupBoardSize uses it for the freeCellLists
        // width.
        setStandardWidthFromScreen(scaleIfClose(cardWidth, width, height, 1.0F));
        setupGame(width, height);
    }

    @Override
    protected int mapLayoutMode(int i) {
        return i;
    }

    /**
     * Layout modes 2 and 3 use 0.67 for every id. Otherwise "77" draws cards at full size and
     * every other id at 0.76.
     */
    @Override
    public float getCardScale() {
        int i = layoutMode;
        if (3 == i || 2 == i) {
            return 0.67f;
        }
        if (gameId.equals("77")) {
            return 1.0f;
        }
        return 0.76f;
    }

    /**
     * Reloads each card's image, then places each card from the list it is in. Tableau cards go by
     * column and row, type-1 cards at getBasePointAt and type-4 cards at getFreeCellPoint, so
     * cards in one type-1 or type-4 list stack on a single point.
     */
    @Override
    protected void refreshBoard() {
        Iterator<TCard> it;
        Iterator<ArrayList<TCard>> it2;
        it = allCards.iterator();
        while (it.hasNext()) {
            it.next().load(null);
        }
        it = dealtCards.iterator();
        while (it.hasNext()) {
            it.next().load(null);
        }

        int x = -1;
        it2 = tableauLists.iterator();
        while (it2.hasNext()) {
            ++x;
            // y starts at -2 and is clamped to 0, so the placeholder and the first real card share
            // row 0: indexes 0, 1 and 2 map to rows 0, 0 and 1.
            int y = -2;
            it = it2.next().iterator();
            while (it.hasNext()) {
                TCard di = it.next();
                ++y;
                if (y < 0) {
                    y = 0;
                }

                di.setPoint(getSlotPoint(x, y));
            }
        }

        int i = -1;
        it2 = freeCellLists.iterator();
        while (it2.hasNext()) {
            ++i;
            it = it2.next().iterator();
            while (it.hasNext()) {
                it.next().setPoint(getBasePointAt(i));
            }
        }

        int j = -1;
        it2 = freeCells.iterator();
        while (it2.hasNext()) {
            ++j;
            it = it2.next().iterator();
            while (it.hasNext()) {
                it.next().setPoint(getFreeCellPoint(j));
            }
        }

        for(int i2=0;i2<tableauLists.size();++i2) animateColumn(i2, false);
    }

    /**
     * Returns false as soon as a move is found. In checkingHints mode it collects candidates
     * through addHintCards and keeps scanning instead, and isPush is never set there. isPush marks
     * a move that was found but not taken, so later checks still end with false.
     */
    @Override
    protected boolean hasNoMoves() {
        TCard di;
        boolean isPush = false;

        for (int i = 0; i < freeCellCount; i++) {
            // Size above 1 means the slot holds a real card above its placeholder, which is then
            // read at index 1.
            if (freeCells.get(i).size() > 1) {
                // フリーセルにあるカードの移動先を探す
                di = freeCells.get(i).get(1);
                if (findTargetColumn(di, -1) >= 0) {
                    if (checkingHints) {
                        addHintCards(di, null);
                    } else {
                        // Outside hint mode the card is moved at once. If tryAutoMove declines,
                        // the move still counts, and continue skips the tableau check for this
                        // card.
                        if (tryAutoMove(di, -1)) {
                            return false;
                        }
                        isPush = true;
                        continue;
                    }
                }
                // pile移動を検討
                for (int j = 0; j < columnCount; j++) {
                    // A slot card that fits on the tail of any column holding real cards also
                    // counts as a move, and the scan stops at the first such column.
                    if (tableauLists.get(j).size() > 1
                            && canPlaceOn(di,
                                    tableauLists.get(j).get(tableauLists.get(j).size() - 1))) {
                        if (checkingHints) {
                            addHintCards(di, null);
                        } else {
                            isPush = true;
                            break;
                        }
                    }
                }
            }
        }

        // 列の最後尾カードの移動先を探す
        for (int i = 0; i < columnCount; ++i) {
            // Each column's tail card is checked the same way as the slot cards above.
            int n = tableauLists.get(i).size();
            if (n > 1) {
                di = tableauLists.get(i).get(n - 1);
                if (findTargetColumn(di, -1) >= 0) {
                    if (checkingHints) {
                        addHintCards(di, null);
                    } else {
                        if (tryAutoMove(di, -1)) {
                            return false;
                        }
                        isPush = true;
                    }
                }
            }
        }

        if (isPush) {
            return false;
        }

        // 空きフリーセルがあれば手がある
        for (int i = 0; i < freeCellCount; ++i) {
            // Outside hint mode, an empty slot holding only its placeholder always means a move is
            // left.
            if (freeCells.get(i).size() <= 1 && !checkingHints) {
                return false;
            }
        }

        // 公開カードたちの組み換えを検討
        for (int i = 0; i < columnCount; ++i) {

            int el = tableauLists.get(i).size();
            if (el > 1) {
                // 最後尾から
                for (int j = el - 1; j >= 0; --j) {

                    // 裏カード
                    if (tableauLists.get(i).get(j).isClose()) {
                        break;
                    }

                    // 土台カード
                    if (tableauLists.get(i).get(j).no < 1) {
                        break;
                    }

                    if (!isSequenceMovable(tableauLists.get(i).get(j))) {
                        break;
                    }

                    if (!allowsRunLength(el - j)) {
                        break;
                    }

                    // 他の列の最後尾に置けるか
                    for (int k = 0; k < columnCount; k++) {
                        TCard tail = tableauLists.get(k).get(tableauLists.get(k).size() - 1);
                        if (i != k && canPlaceOn(tableauLists.get(i).get(j), tail)) {
                            // A run starting at index 1 is the whole column, so moving it onto an
                            // empty column (size 1, placeholder only) changes nothing and is not
                            // counted.
                            if (j == 1 && tableauLists.get(k).size() == 1) {
                                //不用なカード移動
                            } else {
                                if (checkingHints) {
                                    addHintCards(tableauLists.get(i).get(j), null);
                                } else {
                                    isPush = true;
                                }
                            }
                        }
                    }
                }

                TCard topCard = tableauLists.get(i).get(el - 1);

                // Outside hint mode, any list counted by countSingleCardLists(true) also ends the
                // search with a move. This is checked once for each column holding real cards.
                if (countSingleCardLists(true) > 0 && !checkingHints) {
                    return false;
                }
            } else {
                // 空き列がある
                if (!checkingHints) {
                    // An empty column always counts as a move outside hint mode.
                    return false;
                }

                // In hint mode the empty column's placeholder is offered as the hint target.
                TCard di1 = tableauLists.get(i).get(0);
                addHintCards(di1, null);
            }
        }

        if (isPush) {
            return false;
        }

        // The first empty slot's placeholder is offered only when nothing else was hinted. In hint
        // mode the method therefore returns true whenever hints were already collected or no slot
        // is empty.
        if (checkingHints && hintCards.size() == 0) {
            // 空きフリーセルをヒントにする
            for (int i = 0; i < freeCellCount; ++i) {
                ArrayList<TCard> freecell = freeCells.get(i);
                if (freecell.size() == 1) {
                    addHintCards(freecell.get(0), null);
                    return false;
                }
            }
        }

        // あがっているか、詰んでいる
        return true;
    }

    /**
     * カード移動（一部）を含む最終確認。
     */
    @Override
    protected synchronized boolean performAutoMove() {
        // When loadSlot is 3, the finishing check is skipped completely.
        if (loadSlot == 3) {
            return false;
        }

        // Any card still in a type-4 slot blocks the automatic finish and hands control to
        // handleNoMoves.
        for (int i = 0; i < freeCellCount; ++i) {
            if (freeCells.get(i).size() > 1) {
                // 駄目
                handleNoMoves();
                return false;
            }
        }
        int el;
        int count = 0;
        // Each column must form one chain in which every card fits canPlaceOn onto the card above
        // it, and count totals the real cards left. Example: placeholder, 9, 8, where 8 fits on 9,
        // adds 2. A column with one real card adds 1 without any check.
        for (int i = 0; i < columnCount; ++i) {
            el = tableauLists.get(i).size();

            if (el > 1) {
                if (el == 2) {
                    ++count;
                } else {
                    TCard pre = tableauLists.get(i).get(1);
                    for (int j = 2; j < el; ++j) {
                        TCard maji = tableauLists.get(i).get(j);
                        if (canPlaceOn(maji, pre) == false) {
                            // 駄目
                            handleNoMoves();
                            return false;
                        }
                        pre = maji;
                    }
                    count += el - 1;
                }
            }
        }

        // --------------------------------
        // まだ場にカードが残っている場合は、自動カード移動する
        if (count > 0) {
            // Cards remain but all are in order. Unless confirmGameEnd takes over, autoMoveAll
            // plays them out (skipped while suspended), and false is still returned.
            if (confirmGameEnd()) {
                return false;
            }
            if (!suspended) {
                autoMoveAll();
            }
            return false;
        }

        // あがり
        startClearSequence();
        // No cards are left on the tableau, so the clear sequence has started.
        return true;
    }

    /**
     * 連続したカードをまとめて移動できる枚数かどうか
     */
    @Override
    protected boolean allowsRunLength(int currentRunLength) {
        // Only ids "4", "87", "17" and "77" limit run length, to 1 + countSingleCards(). With
        // countSingleCards() returning 2, a run of 3 passes and a run of 4 fails. A single card
        // always passes, and other ids accept any length.
        if (gameId.equals("4")
                || gameId.equals("87")
                || gameId.equals("17")
                || gameId.equals("77")) {
            int singleLength = 1 + countSingleCards();
            if (currentRunLength > 1 && currentRunLength > singleLength) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void setupBoardSize(int w, int h) {
        // The slot row sits at stockY, just below the score area, and the tableau starts 1.1 card
        // heights lower.
        stockY = (int) (Score.scale + 10);
        cardSize = (int) (TCard.getStandardHeight() * 0.5);
        layoutHorizontal(w);
        int x = (int) (TCard.getStandardHeight() * 1.1);
        tableauY = (int) (stockY + x);
        // W is the total width of the columns and W2 the width of the freeCellLists. edgeMargin
        // right-aligns the boxes with the columns. Example: width 100, cardGap 10, 8 columns gives
        // W = 870; spacing 3 and 4 boxes gives W2 = 409, so edgeMargin = tableauX + 461.
        int W = (TCard.getStandardWidth() + cardGap) * columnCount - cardGap;
        int W2 = (TCard.getStandardWidth() + cardSpacing) * reserveCount - cardSpacing;
        edgeMargin = tableauX + W - W2;
        columnStartX = tableauX;
        freeCellY = stockY;
        if (isMirrored()) {
            edgeMargin = tableauX;
            columnStartX = edgeMargin + W - W2;
        }

        if (gameId.equals("77")) {
            // "77" centres columnStartX on the combined width of the slots and pins edgeMargin to
            // the right margin.
            columnStartX = (w - ((TCard.getStandardWidth() + cardSpacing) * freeCellCount - cardSpacing))
                    / 2;
            edgeMargin = rightMargin;
        }

        scoreBoard.setPosition(0.0F, 0.0F);

        if (compactLayout) {
            computeLayout(w, h);
        }

        // offsetFan is reset on each call, so it stays true only in portrait with layout mode 2 or
        // 3.
        offsetFan = false;

        // 縦向きで小さいレイアウトの場合
        if (w < h) {
            int i = layoutMode;
            if (3 == i || 2 == i) {
                offsetFan = true;

                // tableauY must take the old stockY before stockY moves to the bottom.
                tableauY = stockY;

                // This puts stockY one card height plus 18 density units above the bottom, then
                // lowers it by 23/2 density units.
                stockY = (int) (h - TCard.getStandardHeight() - MyHelpers.getScaledDensity() * 18
                        - MyHelpers.getScaledDensity() * 0);

                stockY = (int) (stockY + MyHelpers.getScaledDensity() * 23 / 2);

                if (fromSelectGame) {
                    // When opened from game selection, stockY is placed at 45% of the height
                    // instead.
                    stockY = (int) (h * 0.45f);
                }

                freeCellY = stockY;
            }
        }
    }

    @Override
    protected void initOffsets() {
        super.initOffsets();
        columnStartX += 0;
        freeCellY += 0;
    }

    // src を dst の上に置けるか
    @Override
    protected boolean canPlaceOn(TCard src, TCard dst) {
        // When loadSlot is 3 any card may go anywhere, and isSequence follows the same rule.
        if (loadSlot == 3) {
            return true;
        }
        // Ids "4" and "90" build down in alternating colours: a red 6 fits on a black 7 but not on
        // a red 7 or a black 8.
        if (gameId.equals("4") || gameId.equals("90")) {
            if (src.isRed() == dst.isRed()) {
                return false;
            }

            if (src.no + 1 != dst.no) {
                return false;
            }
            return true;
        }

        // Ids "17", "95" and "77" build down one rank at a time in the same type. Every other id
        // accepts no placement.
        if (gameId.equals("17") || gameId.equals("95") || gameId.equals("77")) {

            if (src.type != dst.type) {
                return false;
            }

            if (src.no + 1 != dst.no) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean isSequence(TCard src, TCard dst) {
        if (loadSlot == 3) {
            return true;
        }
        return canPlaceOn(src, dst);
    }

    /**
     * カードを元のリストから外し、指定のリストへ移す
     */
    @Override
    protected void restoreCardState(TCard di, int lt, int li, boolean isMovable) {
        // The old type is kept before setListTypeIndex overwrites it, so updateNoAutoMove can see
        // where the card came from. An unknown type is neither removed nor added.
        int oldListType = di.getListType();
        // List types map to groups: 0 tableau column, 1 freeCellLists, 2 stockPile, 3 wastePile, 4
        // freeCells. The list index picks the list within its group and must be in range.
        switch (di.getListType()) {
        case 0:
            tableauLists.get(di.getListIndex()).remove(di);
            break;
        case 1:
            freeCellLists.get(di.getListIndex()).remove(di);
            break;
        case 2:
            stockPile.remove(di);
            break;
        case 3:
            wastePile.remove(di);
            break;
        case 4:
            freeCells.get(di.getListIndex()).remove(di);
            break;
        }

        di.setListTypeIndex(lt, li);
        switch (di.getListType()) {
        case 0:
            // Only cards arriving on the tableau notify updateNoAutoMove, which gets the
            // destination list after the card has been appended.
            ArrayList<TCard> cs = tableauLists.get(di.getListIndex());
            cs.add(di);
            updateNoAutoMove(oldListType, cs, di);
            break;
        case 1:
            freeCellLists.get(di.getListIndex()).add(di);
            break;
        case 2:
            stockPile.add(di);
            break;
        case 3:
            wastePile.add(di);
            break;
        case 4:
            freeCells.get(di.getListIndex()).add(di);
            break;
        }

        // Touchability comes from the caller's flag, and the moved card is drawn above the others.
        di.touchable = isMovable;
        bringCardToFront(di);
    }

    /**
     * 配札
     */
    @Override
    protected void dealCards() {
        // Cards are dealt from a copy of allCards, so allCards itself keeps every card.
        ArrayList<TCard> stock = new ArrayList<TCard>();
        stock.addAll(allCards);

        for (int pls = 0; pls < columnCount; pls++) {
            // Each column first gets a placeholder at index 0 in row 0. Later checks rely on it,
            // treating size above 1 as holding a card and reading the first real card at index 1.
            TCard di = new TCard(0, -2);
            dealtCards.add(di);

            // Returning here also skips the freeCellLists and slots placeholders and the deal.
            if (tableauLists.size() <= pls) {
                return;
            }
            tableauLists.get(pls).add(di);

            di.touchable = true;
            di.setListTypeIndex(0, pls);
            di.setPoint(getSlotPoint(pls, 0));
        }

        // One value per freeBox, so reserveCount must not exceed 4.
        int[] sa = new int[] { 1, 2, 3, 0 };

        // 組札
        for (int i = 0; i < reserveCount; ++i) {
            TCard di = new TCard(0, -2);
            dealtCards.add(di);

            freeCellLists.get(i).add(di);

            di.setListTypeIndex(1, i);
            di.touchable = true;
            di.setPoint(getBasePointAt(i));
            di.setValue1(sa[i]);
            di.setTableNo(1);
        }

        // フリーセル
        for (int i = 0; i < freeCellCount; ++i) {
            TCard di = new TCard(0, -3);
            dealtCards.add(di);

            freeCells.get(i).add(di);

            di.setListTypeIndex(4, i);
            di.touchable = true;
            di.setPoint(getFreeCellPoint(i));
        }

        // Seven rows are dealt, or five for "77". Example with 52 cards and 8 columns: there are
        // 56 places, so dealing stops when the stock is empty, and columns 0 to 3 get 7 cards
        // while columns 4 to 7 get 6. "77" deals 50 cards into ten columns, leaving 2 for the
        // slots below.
        int i, j, n = 7;
        if (gameId.equals("77")) {
            n = 5;
        }

        GameOptions options = GameOptions.getInstance();
        // The autoSave option is copied to quickPlay, which sets doubleTap on each dealt card.
        quickPlay = options.autoSave;

        for (i = 0; i < n; ++i) {
            for (j = 0; j < columnCount && stock.size() > 0; ++j) {

                TCard di = stock.remove(0);
                addCardToColumn(di, j, i, 0);

                di.toOpen(false);
                di.touchable = true;

                di.doubleTap = quickPlay;
            }
        }

        // 77 のフリーセル配置
        if (gameId.equals("77")) {
            // Slots 1 and 2 each get one face-up card, and slots 0 and 3 keep only their
            // placeholders.
            for (i = 1; i < 3; ++i) {

                TCard di = stock.remove(0);

                freeCells.get(i).add(di);

                di.toOpen(false);
                di.touchable = true;

                di.setListTypeIndex(4, i);
                di.setPoint(getFreeCellPoint(i));
            }
        }

        // アニメーション開始
        for (i = 0; i < tableauLists.size(); ++i) {
            animateColumn(i, false);
        }

        animateGatherCards();
    }

    @Override
    protected void onAddCard(TCard di) {
        // A card added through this hook starts out untouchable.
        di.touchable = false;
    }

    @Override
    public synchronized ArrayList<TCard> findCardsAt(float px, float py) {
        // Only a chained run ending at a column's tail, or a slot card, may be picked up. Anything
        // else is rejected, with a cancel sound and a nudge while view.collecting is set.
        ArrayList<TCard> fcs = null;

        // 今出ているカードを探す
        fcs = pickFreecellCards(px, py);
        if (fcs == null) {
            return fcs;
        }

        boolean isOk = false;
        TCard dbgc = fcs.get(0);
        switch (dbgc.getListType()) {
        case 0:
            // 複数カードは全てのカードが連続and展開されている場合
            int pn = tableauLists.get(dbgc.getListIndex()).size();
            if (dbgc == tableauLists.get(dbgc.getListIndex()).get(pn - 1)) {

                isOk = true;
                break;
            }

            // The walk goes up from the tail, counting cards while each fits canPlaceOn onto the
            // one above, and stops once count reaches test = countSingleCards() + 1. Example: with
            // test 2, the tail and the card directly above it are accepted if they chain, but the
            // card above that is not.
            int test = countSingleCards() + 1;
            int count = 0;
            boolean isFirst = false;
            boolean isStart = false;
            TCard pre = null;

            for (int j = pn - 1; j >= 1; --j) {

                TCard maji = tableauLists.get(dbgc.getListIndex()).get(j);
                if (count == 0) {
                    ++count;
                    isFirst = true;
                } else {
                    // 連結条件判断
                    if (!canPlaceOn(pre, maji)) {
                        break;
                    }
                    ++count;
                }

                // 開始カード判断
                if (maji == dbgc) {
                    isStart = true;
                }

                // 移動可能枚数に達したら終わり
                if (test == count) {
                    break;
                }

                pre = maji;
            }

            // isFirst is set on the first pass, so reaching dbgc makes isOk true. A card outside
            // the chain or beyond the limit leaves isOk false.
            if (isStart) {
                isOk = isFirst;
            }

            break;
        case 4:
            return fcs;
        }

        // List types other than 0 and 4 leave isOk false and fall through to the rejection below.
        if (isOk) {
            return fcs;
        }

        if (view.collecting) {
            playSoundEffect("se_cancel");
            animateNudge(dbgc);
        }
        return null;
    }

    @Override
    public synchronized TCard findDropTarget(TCard exclude, float fx, float fy) {
        // The slots are checked only when the base class finds no target, scanning from the last
        // slot down. An empty slot's placeholder top can be a target, and the card being dragged
        // is skipped.
        TCard r = super.findDropTarget(exclude, fx, fy);
        if (r != null) {
            return r;
        }
        int i;
        for (i = (freeCells.size() - 1); i >= 0; i--) {
            ArrayList<TCard> slt = freeCells.get(i);
            int len = slt.size();
            TCard dst = slt.get(len - 1);
            if (dst == exclude) {
                continue;
            }
            if (dst.isVisible() && dst.touchable && dst.contains(fx, fy)) {
                return dst;
            }
        }
        return null;
    }

    @Override
    public synchronized TCard findCardAt(float px, float py) {
        // After the base class, only a visible, touchable, open slot top with a type of 0 or above
        // can be returned.
        TCard r = super.findCardAt(px, py);
        if (r != null) {
            return r;
        }
        TCard di2;
        Iterator<ArrayList<TCard>> it;

        it = freeCells.iterator();
        while (it.hasNext()) {
            ArrayList<TCard> box = it.next();
            int nx = box.size() - 1;
            di2 = box.get(nx);
            if (di2.isVisible() && di2.touchable && di2.isOpen()) {
                // 土台カードは対象外
                if (di2.type < 0) {
                    continue;
                }
                if (di2.contains(px, py)) {
                    return di2;
                }
            }
        }

        return null;
    }

    @Override
    public synchronized void onDoubleTap(TCard di) {
        // Only a column's tail card or a slot card reacts. moveCard with index -1 is tried first.
        // A tail card that fails then tries a free slot, and a slot card that fails is nudged with
        // a cancel sound.
        if (isRunning() == false) {
            return;
        }
        ArrayList<TCard> cs;
        switch (di.getListType()) {
        case 0:
            cs = tableauLists.get(di.getListIndex());

            // 最後尾のカードのみ
            if (di == cs.get(cs.size() - 1)) {
                if (!moveCard(di, -1, true)) {
                    if (moveToFreeCell(di, -1)) {
                        playSoundEffect("se_put_s");
                    } else {
                        playSoundEffect("se_cancel");
                        animateNudge(di);
                    }
                }
            }
            break;
        case 1:
            break;
        case 2:
            break;
        case 3:
            break;
        case 4:
            if (!moveCard(di, -1, true)) {
                playSoundEffect("se_cancel");
                animateNudge(di);
            }
            break;
        }
    }

    /**
     * フリーセルプレイのドラッグ判定
     */
    @Override
    public boolean onDragStart(TCard baseCard) {
        // Cards with a negative type and face-down cards cannot be dragged.
        if (baseCard.type < 0) {
            return false;
        }
        if (!baseCard.isOpen()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> movingCards, TCard dropTarget) {
        if (isRunning() == false) {
            return false;
        }

        // A run can only land on a tableau target, through canStack. A single card may also go to
        // a type-1 list by index through moveCard, or to a type-4 slot through moveToFreeCell, and
        // any other drop returns false.
        bringCardsToFront(movingCards);

        // 移動先が台札である
        if (dropTarget.getListType() == 0) {
            if (canStack(movingCards, dropTarget)) {
                playSoundEffect("se_put_s");
                return true;
            }
        }

        // 単独枚
        if (movingCards.size() == 1) {

            // 移動先が組札である
            if (dropTarget.getListType() == 1) {
                if (moveCard(movingCards.get(0), dropTarget.getListIndex(), true)) {
                    return true;
                }
            }
            // 移動先がフリーセルである
            else if (dropTarget.getListType() == 4) {
                if (moveToFreeCell(movingCards.get(0), dropTarget.getListIndex())) {
                    playSoundEffect("se_put_s");
                    return true;
                }

            }
        }
        return false;
    }

    @Override
    public synchronized boolean onSingleTap(TCard di) {
        // The base class handles the tap first. While no game is running, the tap is reported as
        // handled without acting. A column tail or slot card tries moveCard with index -1, then
        // tryPlaceCard.
        if (super.onSingleTap(di)) {
            return true;
        }
        if (isRunning() == false) {
            return true;
        }
        ArrayList<TCard> cs;
        switch (di.getListType()) {
        case 0:
            cs = tableauLists.get(di.getListIndex());
            if (di == cs.get(cs.size() - 1) && !moveCard(di, -1, true)) {
                tryPlaceCard(di);
            }
            break;
        case 4:
            if (!moveCard(di, -1, true)) {
                tryPlaceCard(di);
            }
            break;
        }
        return true;
    }

    @Override
    public synchronized boolean onSingleTapNoWait(TCard di) {
        if (isRunning() == false) {
            return false;
        }
        // muteCancel stays true for the whole attempt and is cleared in finally, so every return
        // path resets it. The result says whether the card moved, and a non-tail column card or
        // any other list type gives false at once.
        muteCancel = true;
        try {
            ArrayList<TCard> cs;
            switch (di.getListType()) {
            case 0:
                cs = tableauLists.get(di.getListIndex());
                if (di != cs.get(cs.size() - 1)) {
                    return false;
                }
                if (moveCard(di, -1, true)) {
                    return true;
                }
                return tryPlaceCard(di);
            case 4:
                if (moveCard(di, -1, true)) {
                    return true;
                }
                return tryPlaceCard(di);
            default:
                return false;
            }
        } finally {
            muteCancel = false;
        }
    }

    // ロード処理
    @Override
    public void restoreState(Bundle b) {

        if (b == null) {
            return;
        }

        // A bundle without a non-negative "time" is taken to hold no saved game and is ignored.
        if (b.getLong("time", -1) < 0) {
            return;
        }

        elapsedOffset = b.getLong("time");
        super.restoreState(b);

        // After super.restoreState, the three list groups are replaced with the lists saveState
        // stored under "shuffle", "alignment" and "freecell".
        ArrayList<ArrayList<TCard>> cardLanes = (ArrayList<ArrayList<TCard>>) b.getSerializable("shuffle");
        tableauLists = cardLanes;

        ArrayList<ArrayList<TCard>> alignLanes = (ArrayList<ArrayList<TCard>>) b.getSerializable("alignment");
        freeCellLists = alignLanes;

        ArrayList<ArrayList<TCard>> fcards = (ArrayList<ArrayList<TCard>>) b.getSerializable("freecell");
        freeCells = fcards;

        if (undoManager != null) {
            undoManager.restoreState(b);
        }

        // 復元したカードを登録する
        for (ArrayList<TCard> cs : cardLanes) {
            // Index 0 of each restored list is the placeholder and goes to dealtCards; the rest go
            // to allCards. An empty restored list would throw here.
            TCard dc = cs.get(0);
            dealtCards.add(dc);

            for (int j = 1; j < cs.size(); ++j) {
                TCard di = cs.get(j);

                allCards.add(di);
            }
        }

        // The same split, placeholder into dealtCards and the rest into allCards, is applied to
        // the type-1 lists and then to the slots.
        for (ArrayList<TCard> cs : alignLanes) {
            TCard dc = cs.get(0);
            dealtCards.add(dc);

            for (int j = 1; j < cs.size(); ++j) {
                TCard di = cs.get(j);

                allCards.add(di);
            }
        }

        for (ArrayList<TCard> cs : fcards) {
            TCard dc = cs.get(0);
            dealtCards.add(dc);

            for (int j = 1; j < cs.size(); ++j) {
                TCard di = cs.get(j);

                allCards.add(di);
            }
        }

        // doubleTap is set on every restored card from the current autoSave option, not from the
        // saved bundle.
        GameOptions options = GameOptions.getInstance();
        quickPlay = options.autoSave;
        Iterator<TCard> it = allCards.iterator();
        while (it.hasNext()) {
            TCard di = it.next();
            di.doubleTap = quickPlay;
        }
    }

    // セーブ処理
    @Override
    public void saveState(Bundle b) {

        // Nothing is written while no game is running. The keys used here must match the ones
        // restoreState reads.
        if (isRunning() == false) {
            return;
        }

        super.saveState(b);

        b.putSerializable("shuffle", tableauLists);
        b.putSerializable("alignment", freeCellLists);
        b.putSerializable("freecell", freeCells);

        if (undoManager != null) {
            undoManager.saveState(b);
        }
    }

    /**
     * フリーセルも含めて指定位置のカードを探す
     */
    public ArrayList<TCard> pickFreecellCards(float x, float y) {
        // The base hit test runs first. Failing that, each slot's top is tested from the last slot
        // down and returned as a one-card list. The top is not checked for open state or type, so
        // an empty slot's placeholder can be returned.
        ArrayList<TCard> ret = super.findCardsAt(x, y);
        if (ret != null) {
            return ret;
        }

        ret = new ArrayList<TCard>();

        int i = freeCells.size();
        TCard di;
        while (--i >= 0) {
            di = freeCells.get(i).get(freeCells.get(i).size() - 1);
            if (di.isVisible() && di.touchable && di.contains(x, y)) {
                ret.add(di);
                return ret;
            }
        }

        return null;
    }

    /**
     * Every card counts as interactive in these games.
     */
    @Override
    protected boolean isInteractive(TCard src) {
        return true;
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }
}
