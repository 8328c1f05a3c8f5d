/*
 * Runs a one-deck patience in which two face-up cards whose no values add up to 15 or 2 are
 * removed together, with the normal Klondike sequences, targets and moves switched off. Seven
 * columns are dealt one to seven cards over a placeholder base card each, their last cards opened,
 * and the rest goes to the stock. Drops and tryPutCard end in playPair, which takes both cards
 * from their piles into the single free cell, records the move for auto play, and calls
 * refillEmptyColumns. That refill gives any column left with just its base card the stock top, or
 * the waste top once the stock is down to one card. hasNoMoves and performAutoMove read the same
 * piles to give hints, report a stuck game or start the clear sequence.
 */
package jp.co.ixvomex.solitaire.games;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class FifteenRush extends KlondikeBase {


    public FifteenRush(CardGameView view, String dealName) {
        super(view, dealName);
        // One free cell is enough because playPair stacks every removed pair into freeCellLists
        // slot 0.
        autoStock = true;
        reserveCount = 1;
        columnCount = 7;
        // Both loops have empty bodies; each pass calls StringUtil.addListAndSum and uses its
        // return value as the next i. createBaseCards later reads tableauLists and freeCellLists
        // by index up to columnCount and reserveCount.
        for (int i = 0; i < columnCount; i = StringUtil.addListAndSum(tableauLists, i, 1)) { }
        for (int i = 0; i < reserveCount; i = StringUtil.addListAndSum(freeCellLists, i, 1)) { }
    }

    @Override
    protected ArrayList<TCard> createBaseCards() {
        // Copies allCards so dealing can remove cards from the front of the returned list without
        // touching allCards itself.
        ArrayList<TCard> list1 = new ArrayList<>();
        list1.addAll(allCards);

        for (int i = 0; i < columnCount; i++) {
            // Each column gets a type -1 placeholder as its first entry, which is why other
            // methods treat a column of size 1 or less as empty and skip it when collecting top
            // cards; canPlaceOn refuses a placeholder partner because its type is below zero.
            TCard tcard = new TCard(0, -1); //内裏
            dealtCards.add(tcard);
            tableauLists.get(i).add(tcard);
            tcard.touchable = true;
            tcard.setListTypeIndex(0, i);
            tcard.setPoint(getSlotPoint(i, 0));
        }

        for (int i = 0; i < reserveCount; i++) {
            // The free cell gets a placeholder too, at getBasePointAt(0); removed pairs pile on
            // top of it.
            TCard tcard = new TCard(0, -1); //内裏
            dealtCards.add(tcard);
            freeCellLists.get(i).add(tcard);
            tcard.setListTypeIndex(1, i);
            tcard.touchable = true;
            tcard.setPoint(getBasePointAt(i));
        }


        return list1;
    }

    @Override
    protected Point getBasePointAt(int index) {
        Point point1 = new Point();
        // Portrait screens place slots through the StringUtil helpers with index / 4 as the row,
        // so four per row; landscape stacks them in compact layout and keeps one row at stockY
        // otherwise.
        if (view.availableWidth() < view.availableHeight()) {
            point1.x = StringUtil.moduloMultiplyAdd(index, 4, 3+TCard.getStandardWidth(), edgeMargin);
            point1.y = StringUtil.scaledHeightOffset(1, index / 4, stockY);
        } else {
            if (compactLayout) {
                point1.x = StringUtil.moduloMultiplyAdd(index, 1, 2+TCard.getStandardWidth(), edgeMargin);
                point1.y = StringUtil.divideMultiplyAdd(index, 1, 2+TCard.getStandardHeight(), stockY);
            } else {
                point1.x = StringUtil.scaledWidthOffset(2, index, edgeMargin);
                point1.y = stockY;
            }
        }
        return point1;
    }


    @Override
    public synchronized void layoutBoard(int w, int h) {
        int baseWidth;
        // Landscape divides the width into 13 card widths; portrait into columnCount + 2, so 9
        // with seven columns.
        if (w > h) { //横長のレイアウトの場合
            baseWidth = view.availableWidth() / 13;
        } else { //縦長のレイアウトの場合
            baseWidth = view.availableWidth() / (columnCount+2);
        }
        setStandardWidthFromScreen(scaleIfClose(baseWidth, w, h, 1));
        setupGame(w, h);
    }

    @Override
    protected void resetGame() {
        super.resetGame();
    }

    @Override
    protected void setupBoardSize(int screenWidth, int screenHeight) {
        cardSize = (int)(TCard.getStandardHeight() * 0.5);
        // The gap is the spare width shared among nine gaps, capped at 30% of a card width and at
        // least 2. Example: screen 900, card width 80: (900 - 720) / 9 = 20, min(24, 20) = 20, so
        // cardGap = 20 and margin = 20.
        cardGap = Math.max(2, Math.min((int)(TCard.getStandardWidth() * 0.3f), (screenWidth-TCard.getStandardWidth() * (columnCount+2))/(columnCount+1+1)));
        int margin = Math.max(10, cardGap);
        // Seven columns with gaps between but not after the last: (80 + 20) * 7 - 20 = 680 with
        // the numbers above.
        int tTotalWidth = (TCard.getStandardWidth() + cardGap) * columnCount - cardGap;
        stockY = (int)(TCard.getStandardHeight() * 0.2f);

        // Centres one card across the screen: (900 - 80) / 2 = 410; playPair sends removed pairs
        // to this x at stockY.
        edgeMargin = (screenWidth - TCard.getStandardWidth())/2;

        if (1 == layoutMode) {
            startX = StringUtil.subtractStandardWidth(screenWidth, margin);
        } else {
            startX = margin;
        }

        if (1 == layoutMode) {
            tableauX = StringUtil.divideSubtract(margin, 2, (screenWidth - tTotalWidth - TCard.getStandardWidth()), 2);
        } else {
            // Centres the tableau in the width left after the start column and both margins: 20 +
            // 80 + (900 - 680 - 80 - 40) / 2 = 150 in the example.
            tableauX = startX + TCard.getStandardWidth() + (screenWidth - tTotalWidth - TCard.getStandardWidth() - margin * 2) / 2;
        }

        // Columns start 1.1 card heights below stockY, leaving a tenth of a card height under the
        // top row.
        tableauY = (int)(stockY + TCard.getStandardHeight() * 1.1f);
        startY = stockY;

        // The score board placement swaps with orientation: in portrait, mode 1 uses the
        // StringUtil placement and other modes (0, 0); landscape is the reverse.
        if (screenWidth < screenHeight) {
            if (1 == layoutMode) {
                StringUtil.setScorePosition(scoreBoard, screenWidth, 0);
            } else {
                scoreBoard.setPosition(0, 0);
            }
        } else {
            if (1 == layoutMode) {
                scoreBoard.setPosition(0, 0);
            } else {
                StringUtil.setScorePosition(scoreBoard, screenWidth, 0);
            }
        }
    }

    @Override
    protected float getFadeDuration() {
        // Fades take 0.4 only when animDelayMs is exactly 800; any other delay gets 0.2.
        return animDelayMs == 800 ? 0.4f : 0.2f;
    }

    @Override
    protected int getStackLimit() {return 3;}

    @Override
    protected boolean hasExtraPiles() {return false;}

    @Override
    protected boolean hasStackMode() {return false;}

    @Override
    protected boolean isTableauEnabled() {return false;}

    @Override
    public boolean isIdleHintEnabled() {return true;}

    @Override
    protected Point getStackPoint(TCard card, int stockSize, int spaceHeight) {
        // Splits the height below startY, less 2.3 card heights, into 23 steps and offsets each
        // waste card by value1 steps from 1.2 card heights down; x stays 0 so callers add startX.
        // Example: height 1000, startY 20, card height 120: (1000 - 20 - 276) / 23 ≈ 30.6, so
        // value1 2 sits at about 61.2 + 144 = 205.2.
        float spaceHeightVal = (view.availableHeight() - startY - 2.3f * TCard.getStandardHeight()) / 23;
        int index = card.getValue1();
        return new Point(0, index * spaceHeightVal + 1.2f * TCard.getStandardHeight());
    }

    @Override
    protected void setCardValue(TCard card, int extras) {
        // value1 holds the card's index in the waste pile, read back by getStackPoint to choose
        // its row.
        card.setValue1(wastePile.size() - 1);
    }

    @Override
    protected void initTableauBaseCard(TCard card) { }

    @Override
    protected boolean isSequence(TCard card1, TCard card2) {
        return false;
    }

    @Override
    protected boolean hasTarget(TCard card) {
        return false;
    }

    @Override
    protected Point getTargetPoint(TCard card, int type, int index, int extra) {
        // Only waste targets (type 3) are placed here: extra becomes value1 before getStackPoint,
        // then startX and startY are added.
        if (type != 3) {
            return super.getTargetPoint(card, type, index, extra);
        }

        card.setValue1(extra);
        Point point = getStackPoint(card, 3, -1);
        point.x += startX;
        point.y += startY;
        return point;
    }

    @Override
    protected synchronized boolean moveCard(TCard card, int dropTarget, boolean isMoving) {
        return false;
    }

    @Override
    protected void dealCards() {

        ArrayList<TCard> restCards = createBaseCards();

        // Column i receives i + 1 cards from the front of the copy, 28 in all for seven columns.
        int count = 1;
        for (int i = 0; i < columnCount; i++) {
            for (int j = 0; j < count; j++) {
                TCard card = restCards.remove(0);
                card.touchable = true;
                addCardToColumn(card, i, j, 0);
            }
            count++;
        }

        for (int i = 0; i < columnCount; i++) {
            ((TCard) StringUtil.listFromEndOffset(tableauLists.get(i), 1)).toOpen(false);
        }
        // The cards left after the deal go to the stock.
        refillStock(restCards, false, 0f, 3);

        for (int i = 0; i < tableauLists.size(); i++) {
            animateColumn(i, false);
        }
        animateGatherCards();
    }

    @Override
    public float getCardScale() {return 0.95f;}

    @Override
    protected boolean canApplyItem(AutoPlayManager.PlayItem playItem) {
        // Only auto-play entries that move a stock or waste card into a column apply, the kind
        // refillEmptyColumns records.
        return (playItem.from.type == 2 || playItem.from.type == 3)
                && playItem.to.type == 0;
    }

    @Override
    protected boolean hasNoMoves() {

        ArrayList<TCard> topCards = new ArrayList<>();

        for (ArrayList<TCard> list1 : tableauLists) {
            if (list1.size() > 1) { //内裏でない場合
                topCards.add((TCard) StringUtil.listFromEndOffset(list1, 1));
            }
        }

        // The waste top joins the candidates; stock cards do not.
        if (wastePile.size() > 0) {
            topCards.add((TCard) StringUtil.listFromEndOffset(wastePile, 1));
        }

        // Each ordered pair is tested, so a match is met from both sides. Outside hint mode the
        // first match proves a move exists; in hint mode every match is added and the search goes
        // on.
        for (TCard tcard1 : topCards)
        {
            for (TCard tcard2 : topCards)
            {
                if (tcard1 == tcard2) continue;
                if (canPlaceOn(tcard1, tcard2)) {
                    if (!checkingHints) { //無手判定の場合
                        return false;
                    } else { //ヒントカードを表す場合
                        addHintCards(tcard1, tcard2);
                    }
                }
            }
        }

        // A drawable stock also counts as a move; its top card becomes the hint only when no pair
        // was found.
        if (canDrawStock()) {
            if (hintCards.size()==0) {
                //山札トップカードをヒントに追加する
                TCard card = (TCard) StringUtil.listFromEndOffset(stockPile, 1);
                addHintCards(card, null);
            }

            return false;
        }
        // Reached only when no top cards pair up and the stock cannot be drawn.
        return true;

    }

    @Override
    protected synchronized boolean performAutoMove() {
        if (loadSlot == 3) return false;
        // A stock of one card counts as empty, as in refillEmptyColumns. The clear sequence starts
        // only once stock and waste are exhausted and every column is down to its base card;
        // otherwise handleNoMoves runs and false is returned.
        if (stockPile.size() > 1) {
            handleNoMoves();
        } else if (wastePile.size() != 0) {
            handleNoMoves();
        } else {
            for (int i = 0; i < columnCount; i++) {
                if (tableauLists.get(i).size() > 1) {
                    handleNoMoves();
                    return false;
                }
            }
            startClearSequence();
            return true;
        }
        return false;
    }

    @Override
    protected boolean canMoveItem(AutoPlayManager.PlayItem playItem) {
        // True only when something can refill a column and at least one column holds nothing above
        // its base card.
        if (wastePile.size() > 0 || stockPile.size() > 1) {
            for (int i = 0; i < columnCount; i++) {
                if (tableauLists.get(i).size() <= 1) return true;
            }
        }

        return false;
    }

    @Override
    public int getDeckCount() {
        return 1;
    }

    @Override
    protected boolean canPlaceOn(TCard card1, TCard card2) {
        // With loadSlot 3 every pairing is accepted, placeholders included, before the type check.
        if (loadSlot == 3) return true;
        if (card2.type < 0) return false;
        // Pairs are judged by the sum of no alone, so suits never matter: 7 with 8 gives 15 and is
        // accepted, 7 with 9 gives 16 and is not.
        int num = card1.no + card2.no;

        if ((num == 15 || num == 2)) return true;

        return false;
    }

    @Override
    protected boolean tryPutCard(TCard card1, int loadSlot) {
        // playPair takes a list and accepts only size one, so the card is wrapped alone.
        ArrayList<TCard> list = new ArrayList<>();
        list.add(card1);
        // Columns are searched in order before the waste, so the first matching column top wins
        // even if the waste also matches.
        for (ArrayList<TCard> list1 : tableauLists) {
            if (list1.size() > 1) { //内裏でない場合だけチェックする
                TCard tcard = (TCard) StringUtil.listFromEndOffset(list1, 1); //リストトップカードを求める
                if (tcard != card1 && canPlaceOn(card1, tcard)) {
                    //自分自身を除き組になるカードが見つかったらそのカードに置く。
                    playPair(list, tcard);
                    return true;
                }
            }
        }

        //捨て札のトップカードをチェックする
        if (wastePile.size() > 0) {
            TCard tcard = (TCard) StringUtil.listFromEndOffset(wastePile, 1); //リストトップカードを求める
            if (tcard != card1 && canPlaceOn(card1, tcard)) {
                //自分自身を除き組になるカードが見つかったらそのカードに置く。
                playPair(list, tcard);
                return true;
            }
        }
        AppBean.playSoundEffect("se_cancel");
        animateNudge(card1);
        return false;
    }

    @Override
    public synchronized TCard findDropTarget(TCard droppedCard, float x, float y) {
        // The base lookup goes first; the waste top is only a fallback, and never the dropped card
        // itself.
        TCard targetCard = super.findDropTarget(droppedCard, x, y);
        if (targetCard != null) return targetCard;

        if (wastePile.size() > 0) {
            TCard tcard = wastePile.get(wastePile.size() - 1); //リストトップカード
            if (droppedCard != tcard && tcard.contains(x, y)) {
                return tcard;
            }
        }

        return null;
    }

    @Override
    protected void playMoveSound(ArrayList<TCard> cards, AutoPlayManager.PlayItem playItem) {
        // Stock or waste to column moves given a card list skip the base sound; playPair plays its
        // own sound after refilling.
        if ((playItem.from.type == 2 || playItem.from.type == 3)
                && playItem.to.type == 0) {
            if (cards != null) {
                return;
            }
        }
        super.playMoveSound(cards, playItem);
    }

    @Override
    protected ArrayList<TCard> prepareMove(ArrayList<TCard> cards, ArrayList<Point> startPoints) {
        // Moves and stack moves both refill empty columns, appending the new cards and their start
        // points to the lists passed in.
        return refillEmptyColumns(cards, startPoints);
    }

    @Override
    protected ArrayList<TCard> prepareStack(ArrayList<TCard> cards, ArrayList<Point> startPoints) {
        return refillEmptyColumns(cards, startPoints);
    }

    /**
     * Gives each column holding only its base card one card: the stock top while the stock has
     * more than one card, else the waste top. If the stock runs short partway, later columns draw
     * from the waste. The same lists come back with the new cards and getSlotPoint(i, 0) appended.
     */
    private ArrayList<TCard> refillEmptyColumns(ArrayList<TCard> cards, ArrayList<Point> startPoints) {
        for (int i = 0; i < columnCount; i++) {
            if (tableauLists.get(i).size() <= 1) { //内裏カードのみの列の場合
                TCard tcard = null;
                int stockIndex = stockPile.size();
                boolean isStockPlay = stockIndex > 1;
                if (isStockPlay) {
                    tcard = stockPile.get(stockIndex - 1);
                    stockPile.remove(stockIndex - 1);
                    tcard.toOpen(false);
                } else {
                    stockIndex = wastePile.size();
                    if (stockIndex > 0) {
                        tcard = wastePile.get(stockIndex - 1);
                        wastePile.remove(stockIndex - 1);
                    }
                }

                if (tcard != null) {
                    if (autoPlayManager.enabled) {
                        // The list type is read before setListTypeIndex sets it to 0, so the
                        // record keeps where the card came from; stockIndex - 1 is its old
                        // position.
                        autoPlayManager.addItem(tcard.getListType(), 0, stockIndex - 1, 1, 0, i, tableauLists.get(i).size());
                    }

                    tableauLists.get(i).add(tcard); //列末尾に追加する
                    tcard.setListTypeIndex(0, i);
                    cards.add(tcard);
                    startPoints.add(getSlotPoint(i, 0));

                    // The counter changes only for stock draws, not for waste cards.
                    if (counterText != null) {
                        if (isStockPlay) {
                            updateCounterText();
                        }
                    }
                }
            }
        }

        return cards;
    }

    @Override
    protected int[] getSourceSlotsAlt(TCard card) {
        if (card.getListType() != 2) return null; //山札カードでない場合
        int sourceIndex = 0; //まず山札カードのリストインデックスは0
        if (autoPlayManager.enabled) {
            // indexOf must run before the remove below or the position is lost; without auto-play
            // recording the index stays 0.
            sourceIndex = stockPile.indexOf(card); //元リスト位置を求める
        }
        int stockPos[] = { 0, sourceIndex };
        stockPile.remove(card); //山札リストから削除
        return stockPos;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> cards, TCard dropTarget) {
        if (!isRunning()) return false;

        // Only column and waste cards can be drop targets.
        if (dropTarget.getListType() != 0 && dropTarget.getListType() != 3) return false;

        return playPair(cards, dropTarget);
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        if (super.onSingleTap(card)) return true;
        // When the game is not running the tap is still reported as handled.
        if (!isRunning()) return true;
        switch (card.getListType()) {
            case 0: //タブローの場合
            {
                ArrayList<TCard> list = tableauLists.get(card.getListIndex());
                // Only the last card in a column responds: face up it is offered for a pair, face
                // down it is turned over.
                if (card == list.get(list.size() - 1)) { //もし列末尾カードの場合
                    if (!card.isClose()) { //カードが表向きの場合
                        tryPlaceCard(card);
                    } else { //カードが裏向きの場合
                        card.toOpen(true);
                    }
                }
            }
            break;
            case 1: //セルの場合
                break;
            case 2: //山札の場合
                drawFromStock();
                break;
            case 3: //捨て札の場合
                // A real waste card is offered for a pair; tapping the placeholder recycles the
                // waste into the stock once the stock has one card or fewer.
                if (card.type >= 0) { //通常カードの場合
                    tryPlaceCard(card);
                } else { //もし内裏の場合
                    if (stockPile.size() <= 1) {
                        refillStock(wastePile, true, 0, 3);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private boolean playPair(ArrayList<TCard> sourceCards, TCard targetCard) {
        if (sourceCards.size() != 1) {
            AppBean.playSoundEffect("se_cancel");
            return false;
        }

        TCard card = sourceCards.get(0);
        if (!canPlaceOn(card, targetCard)) {
            AppBean.playSoundEffect("se_cancel");
            return false;
        }

        if (autoPlayManager.enabled) { //自動プレイ記録が有効な時のみ
            // undoIndex is the number of free cells, 1 here.
            int undoIndex = freeCellLists.size();
            TCard card1 = card;
            TCard card2 = targetCard;
            // For a waste target the two are swapped so card2 is the one looked up in tableauLists
            // below; the waste card is then recorded as the source.
            if (card2.getListType() == 3) {
                card1 = card2;
                card2 = card;
            }

            int sourceStockIndex = 0;
            if (card1.getListType() == 0) { //タブロー
                sourceStockIndex = tableauLists.get(card1.getListIndex()).indexOf(card1); //元リスト位置を求める
            } else {
                // Sources off the tableau are looked up in the waste and recorded as slot 0.
                sourceStockIndex = wastePile.indexOf(card1);
            }
            int targetStockIndex = tableauLists.get(card2.getListIndex()).indexOf(card2); //元リスト位置を求める
            int sourceSlotIndex = card1.getListIndex();
            int targetSlotIndex = card2.getListIndex();
            if (card1.getListType() != 0) {
                sourceSlotIndex = 0;
            }
            autoPlayManager.addDoubleSourceItem(card1.getListType(), sourceSlotIndex, sourceStockIndex, card2.getListType(), targetSlotIndex, targetStockIndex, 1, 0, undoIndex);
        }

        //落としカードリストを作成する
        ArrayList<TCard> cardsMea = new ArrayList<>();
        cardsMea.add(card);
        cardsMea.add(targetCard);

        // -1 marks a card that did not come from a column; animateColumns receives these values as
        // they stand.
        int[] removeIndexs = { -1, -1 };
        int i1 = -1;
        for (TCard tcard1 : cardsMea) {
            i1++;

            // List types are read before the cards move to the cell below, so each card leaves its
            // own pile.
            if (tcard1.getListType() == 3) { //捨て札の場合
                wastePile.remove(tcard1);
                enableTopWaste();
            } else if (tcard1.getListType() == 2) { //山札の場合
                stockPile.remove(tcard1);
            } else if (tcard1.getListType() == 0) { //タブローの場合
                removeIndexs[i1] = tcard1.getListIndex();
                tableauLists.get(tcard1.getListIndex()).remove(tcard1);

                final int columnIndex = tcard1.getListIndex();
                if (tableauLists.get(tcard1.getListIndex()).size() > 1) {
                    ArrayList<TCard> list =  tableauLists.get(tcard1.getListIndex());
                    TCard tcard = list.get(list.size() - 1); //新しい列末尾カードをタッチ可能にする
                    tcard.touchable = true;
                    // The newly exposed last card opens at once only when CardGame.undoManager
                    // exists; flipTopOf is queued either way.
                    if (CardGame.undoManager != null)
                    {
                        tcard.toOpen(true);
                    }
                }

                view.addAfterTask(new Runnable(){
                    public void run(){
                        flipTopOf(columnIndex, false);
                    }
                });
            }

            if (removeIndexs[i1] >= 0) {
                revealColumnTop(removeIndexs[i1]);
            }
        }


        //落とし先リスト
        ArrayList<Point> startPoints = new ArrayList<>();

        //セルにカードを格納する。
        for (TCard tcard1 : cardsMea) {
            // Both cards go to free cell 0, on top of its placeholder, heading for (edgeMargin,
            // stockY).
            tcard1.setListTypeIndex(1, 0);
            freeCellLists.get(0).add(tcard1); //セルリストに追加
            bringCardToFront(tcard1); //カードの表示順序合わせ
            startPoints.add(new Point(edgeMargin, stockY)); //セルの座標
        }

        // Refill cards are appended to cardsMea and startPoints, so one moveCardsRaw call moves
        // the pair and the refills together.
        refillEmptyColumns(cardsMea, startPoints);

        // The task reads removeIndexs, which the removal loop above has already filled.
        view.addAfterTask(new Runnable(){
            public void run(){
                animateColumns(removeIndexs[0], removeIndexs[1]);
            }
        });
        view.addAfterTask(new Runnable(){
            public void run(){
                refreshAfterMove();
            }
        });

        view.moveCardsRaw(cardsMea, startPoints, 0.2f, 0);

        AppBean.playSoundEffect("se_put_l");

        return true;

    }

}
