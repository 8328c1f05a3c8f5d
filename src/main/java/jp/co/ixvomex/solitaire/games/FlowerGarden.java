/*
 * Runs a solitaire game with six tableau columns, four piles that build up by suit from the ace,
 * and a hand of leftover cards laid out in a grid below the columns. dealCards puts a placeholder
 * card at index 0 of every column and pile, deals five or six cards to each column, and moves the
 * rest into the hand in suit and number order. After each move, alignHand slides hand cards back
 * to their grid slots and performAutoMove checks whether the game can finish. hasNoMoves either
 * makes the first pile move it finds or, while hints are being checked, collects every playable
 * card. The hand and both list groups are saved to and restored from a Bundle under fixed keys.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;
import android.util.SparseArray;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class FlowerGarden extends TableauBase {


    /**
     * Top edge of the hand grid; it also sets how far columns may extend, through
     * getColumnBottomLimit.
     */
    int baseY;
    /**
     * Number of hand cards per grid row, capped at 11 in setupBoardSize.
     */
    int columns;
    int leftMargin;

    /**
     * Leftover cards not dealt to the tableau. It is kept sorted by type and then number, and each
     * card's index picks its grid slot in getHandSlotPoint.
     */
    ArrayList<TCard> hand = new ArrayList<>();

    public FlowerGarden(CardGameView view, String gameId) {
        super(view, gameId);
        columnCount = 6;
        reserveCount = 4;

        for (int i = 0; i < columnCount; i++) {
            tableauLists.add(new ArrayList<>());
        }
        for (int i = 0; i < reserveCount; i++) {
            freeCellLists.add(new ArrayList<>());
        }
    }

    /**
     * Returns true only if at least one card had to move. Every hand card is still brought to the
     * front in list order, so later cards stay drawn over earlier ones even when none move.
     */
    private boolean alignHand() {
        if (hand.size() <= 0) return false;

        int i = -1;
        ArrayList<TCard> cards = new ArrayList<>();
        ArrayList<Point> points = new ArrayList<>();
        for (TCard card : hand) {
            bringCardToFront(card);
            i++;
            Point point = getHandSlotPoint(i);
            if (point.x != card.getPoint().x || point.y != card.getPoint().y) {
                cards.add(card);
                points.add(point);
            }
        }
        if (cards.size() > 0) {
            // 位置調整
            view.moveCardsAlong(cards, points, 0.1f, 0);
            return true;
        }
        return false;
    }

    /**
     * Picks the card with the smallest no among those of the given type. Ties keep the first one
     * found, and it returns null when no card of that type is left.
     */
    private TCard removeLowestOfType(ArrayList<TCard> cards, int type) {
        TCard bottom = null;
        for (TCard card : cards) {
            if (card.type == type) {
                if (bottom == null || bottom.no > card.no) {
                    bottom = card;
                }
            }
        }
        if (bottom != null) {
            cards.remove(bottom);
            return bottom;
        }
        return null;
    }

    @Override
    public synchronized void layoutBoard(int screenWidth, int screenHeight) {
        // Portrait screens reserve one more card width of margin. Example: with a smaller
        // available side of 700 in portrait, 700 / (6 + 2) = 87, and 87 * 0.9 = 78 is passed to
        // scaleIfClose.
        int margin = 1;
        if (screenWidth <= screenHeight) margin++;
        int cardWidth = (int) (Math.min(view.availableWidth(), view.availableHeight()) / (columnCount + margin));
        setStandardWidthFromScreen(scaleIfClose((int) (cardWidth * 0.9), screenWidth, screenHeight, 1.0f));
        setupGame(screenWidth, screenHeight);
    }

    @Override
    public float getCardScale() {
        // Game "19" also deals one more card per column in dealCards, and it uses a slightly
        // larger scale.
        if (gameId.equals("19")) {
            return 0.58f;
        }
        return 0.55f;
    }

    @Override
    protected int[] getSourceSlots(TCard card) {
        // Removing the card from the hand is a side effect of this lookup, so a second call for
        // the same card finds nothing. The index is recorded only while auto-play is enabled;
        // otherwise it stays 0. getSourceSlotsAlt repeats this exactly.
        if (card.getListType() == 4) {
            int[] result = new int[2];
            result[0] = 0;
            result[1] = 0;
            if (autoPlayManager.enabled) {
                result[1] = hand.indexOf(card);
            }
            hand.remove(card);
            return result;
        }
        return null;
    }

    @Override
    protected int[] getSourceSlotsAlt(TCard card) {
        if (card.getListType() == 4) {
            int[] result = new int[2];
            result[0] = 0;
            result[1] = 0;
            if (autoPlayManager.enabled) {
                result[1] = hand.indexOf(card);
            }
            hand.remove(card);
            return result;
        }
        return null;
    }

    @Override
    protected void refreshBoard() {
        // カードの位置を再配置
        Objects.requireNonNull(view);

        for (TCard card : allCards) {
            card.load(null);
        }
        for (TCard card : dealtCards) {
            card.load(null);
        }

        // Every tableau, pile and hand card is re-placed from its list position, and the columns
        // are then re-laid without animation.
        int i = -1;
        int j = -1;
        for (ArrayList<TCard> list : tableauLists) {
            j++;
            // k starts at -2, so the placeholder and the first real card both clamp to slot 0.
            // Example: for [placeholder, a, b] the slots are 0, 0, 1.
            int k = -2;
            for (TCard card : list) {
                Point point = getSlotPoint(j, ++k < 0 ? 0 : k);
                card.setPoint(point);
            }
        }
        j = -1;
        for (ArrayList<TCard> cards : freeCellLists) {
            j++;
            for (TCard card : cards) {
                Point point = getBasePointAt(j);
                card.setPoint(point);
            }
        }
        // Horizontal
        for (TCard card : hand) {
            i++;
            card.setPoint(getHandSlotPoint(i));
            bringCardToFront(card);
        }

        for (j=0;j<tableauLists.size();j++) {
            animateColumn(j, false);
        }
    }

    @Override
    protected Point getBasePointAt(int number) {
        Point point = new Point();
        // Piles sit in one row, edgeMargin from the left and one card width plus cardGap apart.
        point.x = (TCard.getStandardWidth() + cardGap) * number + edgeMargin;
        point.y = stockY;
        return point;
    }

    @Override
    protected int getColumnBottomLimit(int columnNo) {
        // Columns stop 5 pixels above the hand grid.
        return baseY - 5;
    }

    @Override
    protected boolean hasNoMoves() {
        int j, k, l;
        // ５　列の一番上のカードをフリーセルへ移動
        for (int no = 0; no < columnCount; no++) {
            // Size 1 means the column holds only its placeholder.
            if (tableauLists.get(no).size() > 1) {
                TCard card0 = tableauLists.get(no).get(tableauLists.get(no).size() - 1);
                //フリーセルの一番上
                for (int frNo = 0; frNo < reserveCount; frNo++) {
                    // Every pile keeps its placeholder at index 0, so this get never sees an empty
                    // list.
                    TCard card1 = freeCellLists.get(frNo).get(freeCellLists.get(frNo).size() - 1);
                    if ((card1.type == card0.type && card1.no + 1 == card0.no) || (card1.no < 1 && card0.no == 1)) {
                        // Outside hint mode, the first pile move found is carried out and the scan
                        // ends.
                        if (!checkingHints) {
                            tryAutoMove(card0, frNo);
                            return false;
                        } else {
                            addHintCards(card0, null);
                        }
                    }
                }

            }
        }

        // ５　フリーセル手持ちカードからの移動
        for (TCard fCard : hand) {
            //フリーセルの一番上
            for (int frNo = 0; frNo < reserveCount; frNo++) {
                // Any nonnegative result from findTargetColumn counts as a move for this hand
                // card.
                int tNo = findTargetColumn(fCard, frNo);
                if (tNo >= 0) {
                    if (!checkingHints) {
                        return false;
                    } else {
                        addHintCards(fCard, null);
                    }
                }
            }
        }

        // 空き列ヒント
        if (checkingHints && tableauLists.get(0).get(0).tableNo == 0) {
            int vacantCount=0;
            for (k = 0; k< columnCount; k++) {
                if (tableauLists.get(k).size() <= 1) {
                    vacantCount++;
                    addHintCards(tableauLists.get(k).get(0),null);
                }
            }
            if (vacantCount>0) return false;
        }

        // ６　手持ちを置く
        for (TCard sCard : hand) {
            for (j = 0; j < columnCount; j++) {
                l = tableauLists.get(j).size();
                // The placeholder at the column bottom accepts any card through canPlaceOn, so
                // empty columns always qualify.
                if (canPlaceOn(sCard, tableauLists.get(j).get(l - 1))) {
                    if (!checkingHints) return false;
                    else addHintCards(sCard,null);
                }
            }
        }

        // ６　テーブル内の移動
        // ６－１ テーブル内の移動(同じカード間の移動を除く)
        for (int no = 0; no < columnCount; no++) {
            k = tableauLists.get(no).size();
            if (k > 1) {
                TCard card0 = tableauLists.get(no).get(k - 1);
                //他の列の一番上
                for (j = 0; j < columnCount; j++) {
                    // Only the top card of each column is tested, against every other column's top
                    // card.
                    TCard card1 = tableauLists.get(j).get(tableauLists.get(j).size() - 1);
                    if (no != j && canPlaceOn(card0, card1)) {
                        if (!checkingHints) return false;
                        else addHintCards(card0,null);
                    }
                }
            }
        }
        // Reached only when no check above found a move.
        return true;
    }

    @Override
    protected synchronized boolean performAutoMove() {
        // With the hand non-empty the game can't be settled, so the no-moves handling runs
        // instead.
        if (loadSlot == 3) return false;
        if (hand.size() > 0) {
            handleNoMoves();
            return false;
        }
        int dropCount = 0;
        TCard prev, next = null;
        // Each column, from index 1 up, must descend by exactly one, as checked by
        // canPlaceOn(next, prev). One break ends the check and hands off to handleNoMoves.
        // Example: numbers 9, 8, 7 pass and give dropCount 3.
        for (int no = 0; no < columnCount; no++) {
            int size = tableauLists.get(no).size();
            if (size > 1) {
                prev = tableauLists.get(no).get(1);
                if (size == 2) {
                    dropCount++;
                }
                else {
                    for (int k = 2; k < size; k++) {
                        next = tableauLists.get(no).get(k);
                        if (canPlaceOn(next, prev)) {
                            prev = next;
                            continue;
                        }
                        handleNoMoves();
                        return false;
                    }
                    dropCount += size - 1;
                }
            }
        }

        // Sorted columns are played off by autoMoveAll unless play is suspended. Only when every
        // column holds just its placeholder does this return true and start the clear sequence.
        if (dropCount > 0) {
            if (confirmGameEnd()) return false;
            if (!suspended) autoMoveAll();
            return false;
        }

        startClearSequence();
        return true;
    }

    @Override
    protected void setupBoardSize(int screenWidth, int screenHeight) {
        int realHeight = view.availableHeight();
        // Hand rows overlap: each row sits 1.1 * cardSize lower, which is just over half a card
        // height.
        cardSize = (int) (TCard.getStandardHeight() * 0.5);

        layoutHorizontal(screenWidth);

        scoreBoard.setPosition(screenWidth - scoreBoard.getWidth(), 0);
        //Available space of Freecell
        int freeLength = reserveCount * (TCard.getStandardWidth() + cardGap) - cardGap;

        stockY = 5;
        if (screenWidth > realHeight) {
            stockY = (int) (5 + TCard.getStandardHeight() * .1f);
        }
        edgeMargin = (int) ((screenWidth - freeLength) / 2);

        //Y position of Tableau
        tableauY = (int) (stockY + TCard.getStandardHeight() * 1.15);

        //Y position of hand cards
        if (screenWidth > realHeight) {
            baseY = realHeight - (int) (TCard.getStandardHeight() * 1.3);
        } else {
            // When arriving from game selection in portrait, the hand starts at mid-screen instead
            // of near the bottom.
            baseY = fromSelectGame ? (int) (realHeight * 0.5F) : realHeight - (int) (TCard.getStandardHeight() * 1.7);
        }

        // Example: a screen 1080 wide with 100-wide cards gives 10 per row and a leftMargin of
        // (1080 - 1000) / 2 = 40.
        columns = Math.min(11, screenWidth / TCard.getStandardWidth());
        leftMargin = (screenWidth - columns * TCard.getStandardWidth()) / 2;
    }

    @Override
    protected boolean isNextInSequence(TCard prev, TCard card) {
        return prev.type == card.type && prev.no + 1 == card.no;
    }

    @Override
    protected boolean canPlaceOn(TCard fCard, TCard bottom) {
        // Placing ignores suit: any card one lower than the bottom card fits. A card of type -2
        // accepts anything, and loadSlot 3 allows every placement.
        if (loadSlot == 3) return true;
        if (bottom.type == -2) return true;
        if (fCard.no + 1 != bottom.no) return false;
        return true;
    }

    @Override
    synchronized public void onSelectionCleared(ArrayList<TCard> cards) {
        // Only a selection taken from the hand needs the hand grid re-aligned.
        if (cards.get(0).getListType() == 4) {
            alignHand();
        }
    }

    @Override
    protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
        SparseArray<ArrayList<ArrayList<TCard>>> result = super.getPileMap();
        ArrayList<ArrayList<TCard>> list;
        // The hand is added under list type 4 only when non-empty, beside the piles from the base
        // map.
        if (hand.size() > 0) {
            list = new ArrayList<>();
            list.add(hand);
            result.put(4, list);
        }
        return result;
    }

    @Override
    protected void restoreCardState(TCard card, int listType, int listIndex, boolean touchable) {
        // The card is taken out of the list it is in now before being placed by its new type and
        // index. For a tableau target, updateNoAutoMove is told the old type.
        int oldListType = card.getListType();
        // 現在のリストから削除
        switch (oldListType) {
            case 1 -> freeCellLists.get(card.getListIndex()).remove(card);
            case 0 -> tableauLists.get(card.getListIndex()).remove(card);
            case 4 -> hand.remove(card);
        }

        card.setListTypeIndex(listType, listIndex);

        switch (card.getListType()) {
            case 0 -> {
                ArrayList<TCard> subList = tableauLists.get(card.getListIndex());
                subList.add(card);
                updateNoAutoMove(oldListType, subList, card);
            }
            case 1 -> freeCellLists.get(card.getListIndex()).add(card);
            case 4 -> {
                // スート・番号順に挿入
                for (int j = hand.size() - 1; ; j--) {
                    if (j < 0) {
                        hand.add(0, card);
                        break;
                    }
                    TCard c2 = hand.get(j);
                    if (card.type == c2.type) {
                        if (c2.no < card.no) {
                            hand.add(j + 1, card);
                            break;
                        }
                    } else if (card.type > c2.type) {
                        hand.add(j + 1, card);
                        break;
                    }
                }
            }
        }

        card.touchable = touchable;
        bringCardToFront(card);
    }

    @Override
    protected void dealCards() {
        Objects.requireNonNull(view);
        ArrayList<TCard> cards = new ArrayList<>();
        // Working copy: cards are taken from it in order, while allCards keeps every card.
        cards.addAll(allCards);

        //Cards in Tableau
        for (int i = 0; i < columnCount; i++) {
            // Each column gets a placeholder first, so every later card sits at index 1 or above.
            TCard card = new TCard(0, -2);
            dealtCards.add(card);
            tableauLists.get(i).add(card);
            card.touchable = true;
            card.setListTypeIndex(0, i);
            card.setPoint(getSlotPoint(i, 0));
        }
        //Cards in Freecell
        for (int i = 0; i < reserveCount; i++) {
            TCard card = new TCard(0, -2);
            dealtCards.add(card);
            freeCellLists.get(i).add(card);
            card.setListTypeIndex(1, i);
            card.touchable = true;
            card.setPoint(getBasePointAt(i));
            // Pile placeholders get tableNo 1, while the vacant-column hint in hasNoMoves looks
            // for tableNo 0 on the column 0 placeholder.
            card.setTableNo(1);
        }

        // 5 cards per column normally and 6 for game "19", so 30 or 36 cards go to the tableau.
        int m = 5;
        if (this.gameId.equals("19")) m++;
        for (int j = 0; j < columnCount; j++) {
            for (int i = 0; i < m; i++) {
                TCard card = cards.remove(0);
                card.setListType(0);
                card.toOpen(false);
                card.touchable = true;
                addCardToColumn(card, j, i, 0);
            }
        }
        int i = -1;
        int type = 0;
        while (cards.size() > 0) {
            i++;
            // Aのあるカードから手持ちへ
            TCard card = removeLowestOfType(cards, type);
            if (card == null) {
                type++;
                card = removeLowestOfType(cards, type);
                if (card == null) {
                    type++;
                    card = removeLowestOfType(cards, type);
                    if (card == null) {
                        type++;
                        card = removeLowestOfType(cards, type);
                    }
                }
            }
            // Re-appending keeps hand cards at the end of allCards, in the same order as the hand.
            allCards.remove(card);
            allCards.add(card);
            card.toOpen(false);
            card.setListType(4);
            card.touchable = true;
            hand.add(card);
            Point point = getHandSlotPoint(i);
            card.setPoint(point);
        }

        for (m=0;m<tableauLists.size();m++) {
            animateColumn(m, false);
        }

        animateGatherCards();
    }

    @Override
    synchronized public ArrayList<TCard> findCardsAt(float x, float y) {
        ArrayList<TCard> cards = super.findCardsAt(x, y);
        // Column and hand picks win, but a hit on a pile falls through to the hand check, so a
        // hand card lying over a pile is selected first.
        if (cards != null && cards.get(0).getListType() != 1) {
            return cards;
        }
        //手持カードに重なる？（列選択優先）
        for (int i = hand.size(); --i >= 0; ) {
            TCard card = hand.get(i);
            if (card.contains(x, y)) {
                cards = new ArrayList<>();
                cards.add(card);
                return cards;
            }
        }
        return null;
    }

    @Override
    synchronized public TCard findCardAt(float x, float y) {
        // Unlike findCardsAt, any card found by the base lookup wins over the hand.
        TCard topCard = super.findCardAt(x, y);
        if (topCard != null) return topCard;
        //手持カードに重なる？（カード選択優先）
        for (int i = hand.size(); --i >= 0; ) {
            TCard card = hand.get(i);
            if (card.contains(x, y)) {
                return card;
            }
        }
        return null;
    }

    @Override
    protected void onCardMoved(TCard card) {
        alignHand();
        performAutoMove();
    }

    @Override
    protected synchronized void flipTopOf(int from, boolean doAnimation) {
            // No card is turned here; the column is only re-laid, and only when animation is asked
            // for.
            if (doAnimation) animateColumn(from, true);
    }

    @Override
    public boolean onDrop(ArrayList<TCard> cards, TCard targetCard) {
        if (!isRunning()) return false;

        // Only single cards can be dropped. A tableau target goes through moveStackTo, and a pile
        // target through moveCard with that pile's index.
        if (cards.size() > 1) {
            return false;
        }
        if (targetCard.getListType() == 0) {
            //テーブル内移動
            if (moveStackTo(cards, targetCard, 0.1f)) {
                AppBean.playSoundEffect("se_put_s");
                return true;
            }
        }
        if (cards.size() == 1 && targetCard.getListType() == 1) {
            //ドロップする場所は空いているフリーセルか
            return moveCard(cards.get(0), targetCard.getListIndex(), true);
        }
        return false;
    }

    @Override
    synchronized public boolean onSingleTap(TCard card) {
        if (super.onSingleTap(card)) return true;
        if (!isRunning()) return true;
        switch (card.getListType()) {
            case 0 -> {
                ArrayList<TCard> list = tableauLists.get(card.getListIndex());
                // Only the column's top card reacts: a closed card is opened, and an open one
                // tries a pile first and then another column.
                if (card == list.get(list.size() - 1)) {
                    if (card.isClose()) {
                        card.toOpen(true);
                    } else {
                        //まず台札に出してみる
                        if (!moveCard(card, -1, true)) {
                            tryPlaceCard(card);
                        }
                    }
                }
            }
            case 1 -> {
            }
            case 4 -> {
                // Cards numbered 0 or below are ignored. If neither a pile nor a column takes the
                // card, the hand is re-aligned to undo any shift.
                if (card.no > 0) {
                    //まず台札に出してみる
                    if (!moveCard(card, -1, true)) {
                        //テーブルに出してみる
                        if (!tryPlaceCard(card)) {
                            alignHand();
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }

    @Override
    public boolean onSingleTapInCard (ArrayList<TCard> cards){
        return false;
    }

    @Override
    synchronized public void releaseView() {
        if (hand != null) {
            // Emptied before the base release, so no hand card stays referenced after the view is
            // gone.
            hand.clear();
        }
        super.releaseView();
    }

    @Override
    protected void refreshAfterMove() {

        // The hand is re-laid before the base refresh runs.
        alignHand();
        super.refreshAfterMove();
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        // A missing or negative "time" means no running game was saved, so nothing is restored.
        if (savedInstanceState.getLong("time", -1) >= 0) {
            elapsedOffset = savedInstanceState.getLong("time");
            super.restoreState(savedInstanceState);

            // These keys must match saveState. Index 0 of each column and pile is the placeholder,
            // so it goes back to dealtCards and the rest to allCards, mirroring dealCards.
            tableauLists = (ArrayList<ArrayList<TCard>>) savedInstanceState.getSerializable("shuffle");
            freeCellLists = (ArrayList<ArrayList<TCard>>) savedInstanceState.getSerializable("alignment");
            hand = (ArrayList<TCard>) savedInstanceState.getSerializable("hand");
            if (CardGame.undoManager != null) {
                CardGame.undoManager.restoreState(savedInstanceState);
            }
            for (ArrayList<TCard> list : tableauLists) {
                TCard card = list.get(0);
                dealtCards.add(card);
                for (int j = 1; j < list.size(); j++) {
                    card = list.get(j);
                    allCards.add(card);
                }
            }
            for (ArrayList<TCard> list : freeCellLists) {
                TCard card = list.get(0);
                dealtCards.add(card);
                for (int j = 1; j < list.size(); j++) {
                    card = list.get(j);
                    allCards.add(card);
                }
            }
            for (int i = 0; i < hand.size(); i++) {
                TCard card = hand.get(i);
                allCards.add(card);
            }
        }
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    void adjustStartY() {
        super.adjustStartY();
        // Moves the pile row up by 15% of a card height from the base position.
        stockY -= TCard.getStandardHeight() * 0.15f;
    }

    @Override
    public void saveState(Bundle outState) {
        // Nothing is saved unless a game is running, and restoreState then finds no "time".
        if (!isRunning()) return;
        super.saveState(outState);
        outState.putSerializable("shuffle", tableauLists);
        outState.putSerializable("alignment", freeCellLists);
        outState.putSerializable("hand", hand);
        if (CardGame.undoManager != null) {
            CardGame.undoManager.saveState(outState);
        }
    }

    protected Point getHandSlotPoint(int index) {
        // Column is index % columns and row is index / columns. Example: with 8 per row, index 10
        // lands in column 2 of row 1, at baseY + 1.1 * cardSize.
        float x = leftMargin + TCard.getStandardWidth() * (index % columns);
        float y = baseY + (index / columns) * cardSize * 1.1f;
        return new Point(x,y);
    }

    @Override
    protected void onAutoPlayItem(ArrayList<TCard> fromList, ArrayList<TCard> toList, AutoPlayManager.PlayItem playItem) {
        super.onAutoPlayItem(fromList, toList, playItem);
        // A card played from the hand leaves a gap, so the hand is re-aligned.
        if (playItem.from.type == 4) {
            alignHand();
        }
    }

    @Override
    public void onAutoMoved() {
        // Auto-finish runs only with an undo manager present and while lastCheck is unset or true;
        // the hand is re-aligned either way.
        if (CardGame.undoManager != null && (lastCheck == null || lastCheck)) {
            // 自動落としチェック
            performAutoMove();
        }
        alignHand();
    }

}
