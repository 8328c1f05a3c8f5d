/*
 * Runs a solitaire game on top of TableauBase, with the deck count, column and pile counts,
 * redeals, build rule and layout chosen from gameId. dealCards puts a placeholder card at index 0
 * of every tableau column and freeCellLists pile. It then deals one card per column and one to
 * freeCellLists pile 0, writes that card's rank onto every freeCellLists placeholder, fills the
 * reserve list and sends the rest to the stock. The reserve is held beside the inherited piles as
 * list type 4 and is added to save, restore, hit testing, the pile map and undo restoration. After
 * a column changes, flipTopOf moves the reserve's top card into the first column holding only its
 * placeholder. The reserveFillable flag marks a move that left such a column, and it sets
 * undoBlocked for the input callback that follows.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;
import android.util.SparseArray;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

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
 * Canfield
 */
class Canfield extends TableauBase {

    /**
     * super sets gameId before getDeckCount reads it here. One-deck ids get 4 columns and 4
     * freeCellLists piles; two-deck ids get 5 columns and 8 piles, and ids "64" and "129" widen
     * that to 8 columns. reserveCount sizes freeCellLists, not the reserve list.
     */
    public Canfield(CardGameView view, String gameId) {
        super(view, gameId);

        autoStock = true;
        stacked = GameOptions.getInstance().easyStockOpen;

        columnCount = 4;
        reserveCount = 4;
        if (getDeckCount() == 2) {
            columnCount = 5;
            reserveCount = 8;
            if(this.gameId.equals("64") || this.gameId.equals("129")){
                columnCount = 8;
            }
        }

        // Lists start empty; dealCards later puts a placeholder at index 0 of each, and later code
        // relies on that index being filled.
        for (int i = 0; i < columnCount; i++) {
            tableauLists.add(new ArrayList<>());
        }
        for (int i = 0; i < reserveCount; i++) {
            freeCellLists.add(new ArrayList<>());
        }
    }

    @Override
    public boolean isIdleHintEnabled(){
        return true;
    }

    @Override
    public boolean onDragStart(TCard card){
        return true;
    }
    /**
     * Gap between freeCellLists bases used by getBasePointAt; setupBoardSize copies it from
     * cardGap, then may force it to 2 for two decks or 1 when the pile row would start left of
     * zero.
     */
    int columnGap;

    /**
     * Reserve pile position
     */
    int reserveX, reserveBaseY;
    /**
     * Reserve pile
     */
    ArrayList<TCard> reserve = new ArrayList<>();

    @Override
    protected boolean isInteractive(TCard card) {
        return card.isVisible();
    }

    /**
     * Id "129" is checked before the deck count, so it gets 0.75 although it is a two-deck id; id
     * "64" gets 0.7 and a one-deck id gets 0.65.
     */
    @Override
    public float getCardScale(){
        if(gameId.equals("129")){
            return 0.75f;
        }
        int i = getDeckCount();
        if (i == 1) {
            return 0.65f;
        }else if (i == 2) {
            return 0.7f;
        }
        return 0.8f;
    }

    @Override
    public synchronized void releaseView() {
        // restoreState can replace reserve with whatever the bundle held, hence the null check
        // before clearing.
        if (reserve != null) {
            reserve.clear();
        }
        super.releaseView();
    }

    /**
     * Only reserve cards (list type 4) give a result: {0, position}, where position is the card's
     * index in reserve while auto play is on and 0 otherwise. The card is removed from reserve
     * here, and indexOf is read before that removal. Every other list type gives null.
     */
    @Override
    protected int[] getSourceSlots(TCard topElement) {
        if (topElement.getListType() == 4) {
            int[] targets = {0, 0};
            if (autoPlayManager.enabled) {
                targets[1] = reserve.indexOf(topElement);
            } else {
                targets[1] = 0;
            }
            reserve.remove(topElement);
            return targets;
        }
        return null;
    }

    /**
     * Same result and the same removal from reserve as getSourceSlots.
     */
    @Override
    protected int[] getSourceSlotsAlt(TCard topElement) {
        if (topElement.getListType() == 4) {
            int[] targets = {0, 0};
            if (autoPlayManager.enabled) {
                targets[1] = reserve.indexOf(topElement);
            } else {
                targets[1] = 0;
            }
            reserve.remove(topElement);
            return targets;
        }
        return null;
    }

    /**
     * Sets the number of redeals allowed for the game variant
     */
    @Override
    protected void resetGame() {
        // The base reset runs first, and only ids "42", "84" and "129" set the count. Other ids
        // keep the inherited count.
        super.resetGame();
        if (gameId.equals("42")) {
            redealCount = 0;
        } else if (gameId.equals("84")) {
            redealCount = 2;
        } else if (gameId.equals("129")) {
            redealCount = 1;
        }
    }

    /**
     * Reloads every card, then puts each pile back at its computed position and redraws the
     * columns without animation.
     */
    @Override
    protected void refreshBoard() {
        for (TCard c : allCards) {
            c.load();
        }
        for (TCard a : dealtCards) {
            a.load();
        }
        // y starts at -2 so that the placeholder (y = -1, clamped to 0) and the first real card (y
        // = 0) share row 0; the next card goes to row 1, and so on.
        int y, x = -1;
        for (ArrayList<TCard> adjacent : tableauLists) {
            ++x;
            y = -2;
            for (TCard adjacent2 : adjacent) {
                ++y;
                adjacent2.setPoint(getSlotPoint(x, y < 0 ? 0 : y));
            }
        }
        x = -1;
        // All cards of a freeCellLists pile sit on the same base point, one stack per pile index.
        for (ArrayList<TCard> vertical : freeCellLists) {
            ++x;
            for (TCard c : vertical) {
                c.setPoint(getBasePointAt(x));
            }
        }
        for (TCard c : stockPile) {
            c.setPoint(getStartPoint());
        }
        // Waste cards are offset from the stock point by getStackPoint using the stack limit and
        // each card's value1, and are brought to front in list order so the last one ends up on
        // top.
        y = getStackLimit();
        for (TCard c : wastePile) {
            Point wl = getStartPoint();
            Vector2 wr = getStackPoint(c, y, c.getValue1());
            wl.x += wr.x;
            wl.y += wr.y;
            c.setPoint(wl);
            bringCardToFront(c);
        }
        y = -1;
        // Reserve cards are spaced by list position, so the last one is drawn lowest.
        for (TCard c : reserve) {
            ++y;
            c.setPoint(getReservePoint(y));
        }
        for (y = 0; y < tableauLists.size(); ++y) {
            animateColumn(y, false);
        }
    }

    @Override
    protected Point getBasePointAt(int rm) {
        Point step = new Point();
        int add = edgeMargin;
        step.x = StringUtil.scaleOffset(TCard.getStandardWidth(), columnGap, rm, add);
        step.y = stockY;
        return step;
    }

    @Override
    protected boolean canPlaceOn(TCard target, TCard destination) {
        if (loadSlot == 3) {
            return true;
        }
        if (destination.type == -2) {
            return true;
        }
        int l = target.no;
        if (l == 13) {
            l = 0;
        }
        if (gameId.equals("42")) {
            return l + 1 == destination.no;
        } else if (gameId.equals("67")) {
            return l + 1 == destination.no;
        } else if (gameId.equals("129")) {
            return target.type == destination.type && l + 1 == destination.no;
        } else {
            return target.isRed() != destination.isRed()
                    && l + 1 == destination.no;
        }
    }

    @Override
    protected boolean isNextInSequence(TCard destination, TCard target) {
        return destination.type == target.type
                && (destination.no + 1 == target.no
                || destination.no == 13 && target.no == 1);
    }

    @Override
    protected boolean hasNoMoves() {
        int index = reserve.size();
        if (index > 0) {
            TCard card = reserve.get(index - 1);
            if (hasTarget(card)) {
                if (!checkingHints) {
                    tryAutoMove(card, -1);
                    return false;
                } else {
                    addHintCards(card, null);
                }
            }
        }

        // Taken before the tableau scan so the stock check below uses this value rather than
        // anything the scan changes.
        boolean autoOpeningBuffer = canAutoComplete();
        index = reserve.size();
        if (index > 0) {
            TCard card = reserve.get(index - 1);
            // Tries the reserve top on each column's last card; a column holding only its
            // placeholder compares against that placeholder, which accepts any card.
            for (int c = 0; c < columnCount; c++) {
                index = tableauLists.get(c).size();
                if (canPlaceOn(card, tableauLists.get(c).get(index - 1))) {
                    if (!checkingHints) {
                        return false;
                    } else {
                        addHintCards(card, null);
                    }
                }
            }
        }
        // When canAutoComplete holds, a stock that can still be drawn reports moves. The stock's
        // last entry is hinted only if nothing else was hinted.
        if (autoOpeningBuffer) {
            if (canDrawStock()) {
                if (hintCards.size() == 0) {
                    addHintCards(
                            (TCard) StringUtil.listFromEndOffset(stockPile,1),
                            null);
                }
                return false;
            }
            // canAutoComplete holds and the stock cannot be drawn, so no moves are reported.
            return true;
        }
        // When canAutoComplete is false the game still counts as having moves.
        return false;
    }

    @Override
    protected synchronized boolean performAutoMove() {
        if (loadSlot == 3) {
            return false;
        }
        if (stockPile.size() > 1) {
            handleNoMoves();
            return false;
        }
        if (wastePile.size() != 0) {
            handleNoMoves();
            return false;
        }
        if (reserve.size() > 0) {
            handleNoMoves();
            return false;
        }
        // index counts the real cards left in the tableau. Each column with more than one real
        // card must descend by canPlaceOn with no repeated rank. E.g. [placeholder, 9, 8, 7]
        // checks 8 on 9 and 7 on 8, then adds 3.
        int index = 0, l;
        for (int c = 0; c < columnCount; c++) {
            int m = tableauLists.get(c).size();
            // More than 14 entries means more than 13 real cards above the placeholder.
            if(m > 14){
                handleNoMoves();
                    return false;
            }
            if (m <= 1) {
                continue;
            }
            if(m == 2){
                index++;
                continue;
            }
            TCard b = tableauLists.get(c).get(1);
            int k = b.no;
            for (l = 2; l < m; l++) {
                TCard a = tableauLists.get(c).get(l);
                if (a.no == k) {
                    handleNoMoves();
                    return false;
                }
                if (!canPlaceOn(a, b)) {
                    handleNoMoves();
                    return false;
                }
                b = a;
            }
            index += m - 1;
        }
        // Cards remain: confirmGameEnd may end things here; otherwise autoMoveAll runs unless
        // suspended. With no cards left the clear sequence starts and only that path returns true.
        if (index > 0) {
            if (confirmGameEnd()) {
                return false;
            }
            if (!suspended) {
                autoMoveAll();
            }
            return false;
        } else {
            startClearSequence();
            return true;
        }
    }

    @Override
    protected boolean canMoveItem(AutoPlayManager.PlayItem item) {
        // True only while the reserve has cards and some column holds no more than its
        // placeholder.
        if (reserve.size() > 0) {
            int index;
            for (int c = 0; c < columnCount; c++) {
                index = tableauLists.get(c).size();
                if (index <= 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected boolean canApplyItem(AutoPlayManager.PlayItem entry) {
        // Accepts only an item going from the reserve (type 4) to tableau column 1.
        if (entry.from.type == 4
                && entry.to.type == 0
                && entry.to.column == 1) {
            return true;
        }
        return false;
    }

    @Override
    public int getDeckCount() {
        int r = 1;
        if (gameId.equals("33") || gameId.equals("34") || gameId.equals("64") || gameId.equals("129")) {
            r = 2;
        }
        return r;
    }

    @Override
    protected int getStackLimit() {
        int numOfTurn = 1;
        if (gameId.equals("26") || gameId.equals("33") || gameId.equals("64")) {
            numOfTurn = 3;
        }
        return numOfTurn;
    }

    @Override
    protected Point getStackPoint(TCard card, int c, int limit) {
        Point step = super.getStackPoint(card, c, limit);
        if(view.availableWidth() < view.availableHeight() && getDeckCount() == 1 && getStackCount() > 1){
            float m = 1.0f;
            if(layoutMode == 1){
                m = -1.0f;
            }
            step.x -= TCard.getStandardWidth() * 1.2f * m;
            step.y -= TCard.getStandardHeight() * 1.6f;
        }
        return step;
    }

    /**
     * Fill the first empty column with the top card of the reserve
     */
    private void fillEmptyColumns() {
        // Stops at the first column holding only its placeholder, whether or not the reserve has a
        // card, so one call fills at most one column.
        for (int c = 0; c < columnCount; c++) {
            if (tableauLists.get(c).size() > 1) {
                continue;
            }
            if (reserve.size() > 0) {
                // The placeholder at index 0 is the drop target, so the reserve card becomes the
                // column's first real card.
                TCard card = tableauLists.get(c).get(0);
                ArrayList<TCard> target = new ArrayList<>();
                TCard moveCard = (TCard) StringUtil.listFromEndOffset(reserve,1);
                target.add(moveCard);
                moveStackTo(target, card, 0.17f);
                // The column is filled: the next action is no longer the one that emptied it.
                reserveFillable = false;
                AppBean.playSoundEffect("se_put_s");
                // Raising the card is posted to the libGDX application thread through
                // Gdx.app.postRunnable rather than done in this call.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        bringCardToFront(moveCard);
                    }
                });
            }
            break;
        }

        onInputAction();
    }

    @Override
    public void onCardsReleased() {
        // undoBlocked mirrors reserveFillable only for this onInputAction call; both flags are
        // then reset so the next input starts clear.
        undoBlocked = reserveFillable;
        onInputAction();
        undoBlocked = false;
        reserveFillable = false;
    }

    @Override
    public void onInteractionEnd() {
        // Same short-lived undoBlocked window as onCardsReleased, around the base interaction end.
        undoBlocked = reserveFillable;
        super.onInteractionEnd();
        undoBlocked = false;
        reserveFillable = false;
    }

    /**
     * Set after a successful move or stack move when the reserve has cards and some column holds
     * only its placeholder; cleared by fillEmptyColumns and after each input callback.
     */
    private boolean reserveFillable;

    @Override
    protected boolean canStack(ArrayList<TCard> cards, TCard target) {
        // Performs the move through moveStackTo, not just a check, so a true result means the
        // cards have already moved.
        boolean r = moveStackTo(cards, target, 0.1f);
        if (r) {
            reserveFillable = canReserveFillColumn();
        }
        return r;
    }

    private boolean canReserveFillColumn() {
        // A size of 1 means the column holds only its placeholder.
        if (reserve.size() == 0) {
            return false;
        }
        for (int index = 0; index < columnCount; index++) {
            if (tableauLists.get(index).size() == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean moveCard(TCard element, int to, boolean delay) {
        // The list type is read before super.moveCard changes it. A successful move earns 10
        // points when scoreBoard.bonus is 1, unless the card came from freeCellLists (type 1).
        boolean beforeFree = element.getListType() == 1;
        boolean r = super.moveCard(element, to, delay);
        if (r) {
            reserveFillable = canReserveFillColumn();
            if (!beforeFree && scoreBoard.bonus == 1) {
                addScore(10);
            }
        }
        return r;
    }


    @Override
    protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap(){
        // The reserve goes in under key 4 as a one-list entry, and only while it holds cards.
        SparseArray<ArrayList<ArrayList<TCard>>> r = super.getPileMap();
        if(reserve.size() > 0){
            ArrayList<ArrayList<TCard>> s = new ArrayList<>();
            s.add(reserve);
            r.put(4, s);
        }
        return r;
    }

    @Override
    public void restoreState(Bundle bundle) {
        if(bundle == null){
            return;
        }
        long savedElapsed = bundle.getLong("time", -1);
        if (savedElapsed >= 0) {
            elapsedOffset = savedElapsed;
            super.restoreState(bundle);
            tableauLists = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("shuffle");
            freeCellLists = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("alignment");
            stockPile = (ArrayList<TCard>) bundle.getSerializable("leftover");
            wastePile = (ArrayList<TCard>) bundle.getSerializable("leftoverOpen");
            reserve = (ArrayList<TCard>) bundle.getSerializable("reserve");
            redealCount = bundle.getInt("restLeftover", -1);
            if (undoManager != null) {
                undoManager.restoreState(bundle);
            }
            // Index 0 of each tableau column, freeCellLists pile and the stock is a placeholder
            // and goes to dealtCards; the rest go to allCards. Each of these lists, the stock
            // included, must be non-empty for get(0).
            for (ArrayList<TCard> sInt : tableauLists) {
                TCard card = sInt.get(0);
                dealtCards.add(card);
                for (int i = 1; i < sInt.size(); i++) {
                    card = sInt.get(i);
                    allCards.add(card);
                }
            }

            for (ArrayList<TCard> sInt : freeCellLists) {
                TCard card = sInt.get(0);
                dealtCards.add(card);
                for (int i = 1; i < sInt.size(); i++) {
                    card = sInt.get(i);
                    allCards.add(card);
                }
            }
            TCard card = stockPile.get(0);
            dealtCards.add(card);
            for (int i = 1; i < stockPile.size(); i++) {
                card = stockPile.get(i);
                allCards.add(card);
            }

            // Waste and reserve have no placeholder, so all their cards go to allCards.
            for (int i = 0; i < wastePile.size(); i++) {
                card = wastePile.get(i);
                allCards.add(card);
            }

            for (int i = 0; i < reserve.size(); i++) {
                card = reserve.get(i);
                allCards.add(card);
            }
        }
    }

    @Override
    protected void dealCards() {
        // Works on a copy of allCards; l stays 0, so each deal takes the copy's front card.
        ArrayList<TCard> deck = new ArrayList<>();
        for (TCard c : allCards) {
            deck.add(c);
        }
        int l = 0;
        TCard card;
        // Placeholders (type -2) mark every column base; canPlaceOn lets any card onto them.
        for (int c = 0; c < columnCount; c++) {
            card = new TCard(0, -2);
            dealtCards.add(card);
            tableauLists.get(c).add(card);
            card.touchable = true;
            card.setListTypeIndex(0, c);
            card.setPoint(getSlotPoint(c, 0));
        }

        for (int c = 0; c < reserveCount; c++) {
            card = new TCard(0, -2);
            dealtCards.add(card);
            freeCellLists.get(c).add(card);
            card.setListTypeIndex(1, c);
            card.touchable = true;
            card.setPoint(getBasePointAt(c));
        }

        for (int c = 0; c < columnCount; c++) {
            card = deck.remove(l);
            card.toOpen(false);
            card.touchable = true;
            addCardToColumn(card, c, 0, 0.0f);
        }

        // The next card goes to freeCellLists pile 0, and its rank is set on every freeCellLists
        // placeholder via setTableNo.
        card = deck.remove(l);
        card.toOpen(false);
        card.setListTypeIndex(1, 0);
        freeCellLists.get(0).add(card);
        card.setPoint(getBasePointAt(0));
        for (int c = 0; c < freeCellLists.size(); c++) {
            TCard b = freeCellLists.get(c).get(0);
            b.setTableNo(card.no);
        }
        // The reserve gets 13 cards, or 19 for id "129". One deck thus takes 4 + 1 + 13 = 18 cards
        // before the stock.
        int n = 13;
        if (gameId.equals("129")) {
            n = 19;
        }
        for (int c = 0; c < n; c++) {
            card = deck.remove(l);
            card.toOpen(false);
            card.setListType(4);
            card.touchable = true;
            reserve.add(card);
            card.setPoint(getReservePoint(c));
        }
        // Whatever is left in the copy becomes the stock.
        refillStock(deck, false, 0, 3);
        animateGatherCards();
    }

    /**
     * Get the stacking coordinates of the reserve pile
     *
     * @param i 0-based position from top
     */
    protected Point getReservePoint(int i) {

        // Each reserve card steps down by a fourteenth of a card height: height 140 gives 10, so i
        // = 3 sits 30 below reserveBaseY. Id "129" spreads 18 steps over the height left below
        // reserveBaseY after 0.8 of a card height. fromSelectGame forces a 2-pixel step.
        int add = TCard.getStandardHeight() / 14;
        if (gameId.equals("129")) {
            int divisor = 18;
            add = (view.availableHeight() - reserveBaseY - (int) (TCard.getStandardHeight() * 0.8f)) / divisor;
            if (fromSelectGame) {
                add = 2;
            }
        }else if(fromSelectGame){
            add = 2;
        }

        Point v1 = new Point(reserveX, i * add + reserveBaseY);
        return v1;
    }

    @Override
    protected boolean tryPlaceCard(TCard toTarget) {
        // Only touchMode 2 goes on to placement; other modes play the cancel sound and refuse.
        if (GameOptions.getInstance().touchMode != 2) {
            AppBean.playSoundEffect("se_cancel");
            return false;
        }
        if (toTarget.getListType() == 4) {
            return tryPutCard(toTarget, -1);
        }
        return super.tryPlaceCard(toTarget);
    }

    @Override
    protected void restoreCardState(TCard target, int type, int col, boolean visible) {
        // Removes the card from its current pile by its old list type, sets the new type and
        // index, then adds it to the matching pile. updateNoAutoMove gets the old type.
        int t = target.getListType();
        switch (t) {
            case 0:
                tableauLists.get(target.getListIndex()).remove(target);
                break;
            case 1:
                freeCellLists.get(target.getListIndex()).remove(target);
                break;
            case 2:
                stockPile.remove(target);
                break;
            case 3:
                wastePile.remove(target);
                break;
            case 4:
                reserve.remove(target);
                break;
        }
        target.setListTypeIndex(type, col);
        int newType = target.getListType();
        ArrayList<TCard> cards;
        switch (newType) {
            case 0:
                cards = tableauLists.get(target.getListIndex());
                cards.add(target);
                updateNoAutoMove(t, cards, target);
                break;
            case 1:
                cards = freeCellLists.get(target.getListIndex());
                cards.add(target);
                break;
            case 2:
                stockPile.add(target);
                break;
            case 3:
                // Fill cards are added until col is a valid insert index, e.g. col 3 with one
                // waste card adds two fill cards first.
                while (col > wastePile.size()) {
                    wastePile.add(new TCard(0, -1));
                }
                wastePile.add(col, target);
                target.touchable = true;
                updateNoAutoMove(t, wastePile, target);
                break;
            case 4:
                reserve.add(target);
                break;
        }
        // The visible flag becomes the final touchable state in every case, including the waste
        // case above.
        target.touchable = visible;
        bringCardToFront(target);
    }

    @Override
    public synchronized void layoutBoard(int w, int h) {
        int width = view.availableWidth();
        int height = view.availableHeight();
        int viewWidth = width;
        int viewHeight = height;

        if (gameId.equals("129")) {
            viewWidth = view.availableWidth();
            viewHeight = view.availableHeight();
        }

        float rate = viewWidth <= viewHeight ? 4.0f : 3.0f;
        if (viewWidth > viewHeight) {
            GameOptions.getInstance();
        }

        int n = columnCount;
        if (n >= 8) {
            if (viewWidth > viewHeight) {
                n = 5;
            } else {
                n = 6;
            }
        }
        int cardH = (int) (Math.min(viewWidth, viewHeight) / (n + rate));

        if (viewWidth > viewHeight) {
            if (isNearSquareScreen(viewWidth, viewHeight)) {
                cardH *= 0.8f;
            }
        }
        cardH = scaleIfClose(cardH, viewWidth, viewHeight, 1.0f);

        setStandardWidthFromScreen(cardH);
        setupGame(viewWidth, viewHeight);
    }


    @Override
    protected void setupBoardSize(int widthActual, int heightActual) {
        // Placement order below matters, because later values build on startY, stockY and
        // edgeMargin set earlier.
        cardSize = (int) (TCard.getStandardHeight() * 0.5);
        layoutHorizontal(widthActual);

        // columnGap is copied before cardGap shrinks for portrait boards with 8 or more columns,
        // so the freeCellLists row keeps the wider gap.
        columnGap = cardGap;
        if (widthActual < heightActual && columnCount >= 8) {
            cardGap = cardGap / 4;
        }

        // layoutMode 1 anchors startX near the right edge and puts the score at the origin;
        // otherwise startX is at the left and the tableau may shift right one card for 8-column
        // portrait.
        if (1 == layoutMode) {
            startX = StringUtil.subtractStandardWidth(widthActual, 10);
            scoreBoard.setPosition(0, 0);
            if (widthActual > heightActual) {
                startX -= TCard.getStandardWidth() * 0.3f;
            }
        } else {
            startX = 10;
            if (widthActual > heightActual) {
                startX += (int) (TCard.getStandardWidth() * 0.3f);
            }
            StringUtil.setScorePosition(scoreBoard, widthActual, 0);
            if (widthActual < heightActual && columnCount >= 8) {
                tableauX += TCard.getStandardWidth() + columnGap;
            }
        }
        boolean hasTwoSets = false;
        if (getDeckCount() == 2) {
            hasTwoSets = true;
        }
        startY = computeSpacing(widthActual, heightActual);
        stockY = startY;


        if (hasTwoSets == false && widthActual > heightActual) {
            stockY += TCard.getStandardHeight() * 0.1f;
        }
        // edgeMargin is the x where the freeCellLists row starts, read by getBasePointAt.
        edgeMargin = tableauX;
        if (hasTwoSets) {
            columnGap = 2;
        }
        if (getStackCount() > 1) {
            startY += TCard.getStandardHeight() * 0.12f;
            if (widthActual > heightActual) {
                startY += TCard.getStandardHeight() * 0.1f;
            }
            if (widthActual >= heightActual && !stacked) {
            } else {
                stockY += TCard.getStandardHeight() * 0.45f;
            }
        }

        // Width of the freeCellLists row: 4 piles 100 wide with gap 10 give 400 + 30 = 430.
        int tableSize = TCard.getStandardWidth() * reserveCount;
        tableSize += columnGap * (reserveCount - 1);
        float rate = (float) widthActual / heightActual;

        // Near-square screens centre the freeCellLists row, e.g. (1000 - 430) / 2 = 285, and move
        // it 1.2 card heights down.
        if (rate < 1.22 && widthActual < heightActual * 1.4) {
            stockY += (int) (TCard.getStandardHeight() * 1.2);
            edgeMargin = (widthActual - tableSize) / 2;
        } else if (hasTwoSets) {
            stockY += Score.scale;
            // In layoutMode 1 the row ends 2.5 card widths left of startX; if that goes below zero
            // it starts at 0 with a 1-pixel gap.
            if (1 == layoutMode) {
                edgeMargin = (int) (startX - TCard.getStandardWidth() * 2.5 - tableSize);
                if (edgeMargin < 0) {
                    edgeMargin = 0;
                    columnGap = 1;
                }
            } else {
                edgeMargin = (int) (startX + TCard.getStandardWidth() * 3.5);
            }
        } else {
            if (getStackCount() > 1 && widthActual > heightActual) {
                if (1 == layoutMode) {
                    edgeMargin -= TCard.getStandardWidth() * 0.8f;
                } else {
                    edgeMargin += TCard.getStandardWidth() * 0.8f;
                }
            }

            if (widthActual > heightActual && rate <= 1.5f) {
                if (1 == layoutMode) {
                    edgeMargin = (int) (startX - TCard.getStandardWidth() * 2.7f - tableSize);
                } else {
                    edgeMargin = (int) (startX + TCard.getStandardWidth() * 3.5f);
                }
                tableauX = edgeMargin;
            }
        }
        // The tableau starts 1.2 card heights below the stock row.
        tableauY = (int) (stockY + TCard.getStandardHeight() * 1.2);

        if (getStackCount() > 1) {
            if (widthActual > heightActual) {
                tableauY += TCard.getStandardHeight() * 0.15f;
                if (hasTwoSets) {
                    tableauY += TCard.getStandardHeight() * 0.23f;
                } else {
                    tableauX = edgeMargin;
                }
                if (columnCount >= 8) {
                    if (this.layoutMode == 0) {
                        tableauX += TCard.getStandardWidth() * 1.1f;
                    } else {
                        tableauX -= TCard.getStandardWidth() * 1.1f;
                    }
                }
                GameOptions.getInstance();
            } else {
                // Portrait one-deck with several stacks: the stock row moves to the top at 2 +
                // Score.scale, and the tableau follows 1.2 heights below it.
                if (hasTwoSets == false) {
                    startY += TCard.getStandardHeight() * 1.7f;
                    if (this.layoutMode == 0) {
                        edgeMargin += TCard.getStandardWidth() * 0.8f;
                    } else {
                        edgeMargin -= TCard.getStandardWidth() * 0.8f;
                    }
                    tableauX = edgeMargin;
                    stockY = (int) (2 + Score.scale);
                    tableauY = (int) (stockY + TCard.getStandardHeight() * 1.2);
                }
            }
        }
        // The reserve fans down from startX. Its top is 2.3 (one deck) or 3 heights below startY
        // in portrait and 2 in landscape; id "129" in landscape and one-deck boards with
        // fromSelectGame override that.
        reserveX = startX;
        float rate2 = 3.0f;
        if (getDeckCount() == 1) {
            rate2 = 2.3f;
        }
        if (widthActual < heightActual) {
            reserveBaseY = startY + (int) (TCard.getStandardHeight() * rate2);
        } else {
            reserveBaseY = startY + TCard.getStandardHeight() * 2;
        }

        if (gameId.equals("129") && widthActual > heightActual) {
            reserveBaseY = startY + (int) (TCard.getStandardHeight() * 1.1f);
        } else if (fromSelectGame && getDeckCount() == 1) {
            reserveBaseY = (int) (startY + TCard.getStandardHeight() * 1.2f);
        }
        if (columnCount >= 8) {
            if (widthActual > heightActual) {
                if (getStackCount() > 1) {
                    tableauY += TCard.getStandardWidth() * 0.15f;
                }
            }
        }
        // For ids "33", "34" and "64" in stacked landscape, the freeCellLists row shifts 0.7 card
        // widths. 8 columns are centred with a 1-pixel gap: width 1920, card 100 gives 807, so x =
        // 556 + 70 = 626.
        if (stacked && widthActual > heightActual) {
            if (gameId.equals("34") || gameId.equals("33") || gameId.equals("64")) {
                float sign = 0.7f;
                if (1 == layoutMode) {
                    sign = -sign;
                }
                edgeMargin += TCard.getStandardWidth() * sign;
                if (columnCount >= 8) {
                    cardGap = 1;
                    tableauX = (widthActual
                            - ((TCard.getStandardWidth() + cardGap) * columnCount - cardGap)) / 2 + (int) (TCard.getStandardWidth() * sign);
                }
            }
        }
    }


    @Override
    public synchronized TCard findCardAt(float x, float y) {
        // Only the reserve's top card is hit-tested, and only when the base search finds nothing.
        TCard r = super.findCardAt(x, y);
        if (r != null) {
            return r;
        }
        if (reserve.size() > 0) {
            TCard c = reserve.get(reserve.size() - 1);
            if (c.contains(x, y)) {
                return c;
            }
        }
        return null;
    }

    @Override
    public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
        // A base result starting with a freeCellLists card (type 1) is dropped in favour of the
        // reserve top, so those cards are never returned from here.
        ArrayList<TCard> r = super.findCardsAt(x, y);
        if (r != null && r.get(0).getListType() != 1) {
            return r;
        }
        if (reserve.size() > 0) {
            TCard c = reserve.get(reserve.size() - 1);
            if (c.contains(x, y)) {
                r = new ArrayList<>();
                r.add(c);
                return r;
            }
        }
        return null;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> source, TCard destination) {
        if (!isRunning()) {
            return false;
        }
        // A drop on a tableau card is carried out inside canStack; a single card dropped on a
        // freeCellLists pile goes through moveCard with that pile's index. All else is refused.
        if (destination.getListType() == 0 && canStack(source, destination)) {
            AppBean.playSoundEffect("se_put_s");
            return true;
        } else if (source.size() == 1 && destination.getListType() == 1) {
            return moveCard(source.get(0), destination.getListIndex(), true);
        }
        return false;
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        // Returns true whenever the base does not handle the tap, even when nothing moves.
        if (super.onSingleTap(card)) {
            return true;
        }
        if (!isRunning()) {
            return true;
        }
        switch (card.getListType()) {
            case 0:
                ArrayList<TCard> sa = tableauLists.get(card.getListIndex());
                // Only a column's last card reacts: a closed one is opened; an open one tries
                // moveCard with -1 and then tryPlaceCard.
                if (card == sa.get(sa.size() - 1)) {
                    if (card.isClose()) {
                        card.toOpen(true);
                    } else {
                        if (!moveCard(card, -1, true)) {
                            tryPlaceCard(card);
                        }
                    }
                }
                break;
            case 2:
                drawFromStock();
                break;
            case 3:
                // A waste entry with rank 0 or less recycles the waste into the stock, but only
                // when the stock holds at most its placeholder.
                if (card.no <= 0) {
                    if (stockPile.size() <= 1) {
                        refillStock(wastePile, true, 0, 3);
                    }
                } else {
                    if (!moveCard(card, -1, true)) {
                        tryPlaceCard(card);
                    }
                }
                break;
            case 4:
                if (card.no > 0) {
                    if (!moveCard(card, -1, true)) {
                        tryPlaceCard(card);
                    }
                }
                break;
        }
        return true;
    }


    @Override
    protected synchronized void flipTopOf(int m, boolean animation) {
        if (animation) {
            animateColumn(m, true);
        }
        fillEmptyColumns();
    }

    @Override
    public void saveState(Bundle bundle) {
        if (!isRunning()) {
            return;
        }
        super.saveState(bundle);
        bundle.putSerializable("shuffle", tableauLists);
        bundle.putSerializable("alignment", freeCellLists);
        bundle.putSerializable("leftover", stockPile);
        bundle.putSerializable("leftoverOpen", wastePile);
        bundle.putSerializable("reserve", reserve);
        bundle.putInt("restLeftover", redealCount);
        if (undoManager != null) {
            undoManager.saveState(bundle);
        }
    }

    @Override
    void adjustStartY() {
        super.adjustStartY();
        int deckCount = getDeckCount();
        if (deckCount > 1) {
            startY -= TCard.getStandardHeight() * 0.15f;
        }
    }
}
