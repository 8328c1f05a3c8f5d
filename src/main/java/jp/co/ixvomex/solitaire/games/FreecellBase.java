/*
 * Builds FreeCell-style play on top of TableauBase by adding a row of free cells, held as pile
 * type 4 beside tableau columns (type 0) and freeCellLists (type 1). Each pile's first entry is
 * never a playable card, so a list whose size is 1 counts as an empty slot, both for free cell
 * targets and for the cap on how many cards move as one stack. Every move follows the same order:
 * record the card's position if autoPlayManager is enabled, take it off its source list, retag and
 * append it to the target, log the move, then animate. Column re-layout and onMoveCompleted are
 * queued with view.addAfterTask so that they run after the card motion. Scores change only when
 * scoreBoard.bonus is set.
 */
package jp.co.ixvomex.solitaire.games;

import android.util.SparseArray;

import com.badlogic.gdx.math.Vector2;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * FreeCell 共通
 */
abstract class FreecellBase extends TableauBase{

    /**
     * One list per free cell, indexed by cell number; getPileMap exposes it under pile type 4.
     */
    ArrayList<ArrayList<TCard>> freeCells = new ArrayList<>();
    /**
     * Loop bound for free cell scans; freeCells must hold at least this many lists before those
     * scans run.
     */
    int freeCellCount = 4;
    protected static int cardSpacing = 3;
    protected static int rightMargin = 7;
    protected int freeCellY;
    protected int columnStartX;

    public FreecellBase(CardGameView view, String id) {
        super(view, id);
    }

    @Override
    protected Point getTargetPoint(TCard card, int listType, int listIndex, int listInIndex){
        // Any pile type the parent resolves wins; only a null result falls through to free cell
        // placement, and other unknown types stay null.
        Point point = super.getTargetPoint(card, listType, listIndex, listInIndex);
        if(point != null){
            return point;
        }
        if(listType == 4) {
            point = getFreeCellPoint(listIndex);
        }
        return point;
    }

    @Override
    protected int[] getSourceSlots(TCard card){
        if(card.getListType() == 4){
            ArrayList<TCard> fromList = freeCells.get(card.getListIndex());
            int listIndex = card.getListIndex();
            // The card's real position matters only when the move is being recorded; otherwise 0
            // is reported.
            int cardIndex = this.autoPlayManager.enabled ? fromList.indexOf(card) : 0;
            int[] slots = new int[]{listIndex, cardIndex};
            // Side effect: asking for the source slots also detaches the card from its free cell,
            // so callers must not remove it again.
            fromList.remove(card);
            return slots;
        }
        return null;
    }

    @Override
    protected void resetGame(){
        super.resetGame();
        // Fanned display follows the completeRow option, read again on every reset.
        fanDisplay = GameOptions.getInstance().completeRow;
    }

    /**
     * 与えられたカードを置ける列の番号を返す。見つからなければ -1。
     */
    @Override
    protected int findTargetColumn(TCard card, int fromIndex){
        int targetRow = -1;
        // With no freeCellLists there is nothing to match against, so -1 is returned at once.
        if(freeCellLists.size() <=0){
            return -1;
        }
        if(fromIndex < 0 == false) {
            if(isNextInSequence((TCard) StringUtil.listFromEnd(freeCellLists.get(fromIndex), -1), card)){
                //ドロップ位置のものが適合であれば採用する。
                targetRow = fromIndex;
            }
        }
        // The scan runs only when no drop index was given; a given index that does not fit returns
        // -1 without trying other lists. Example: fromIndex -1 checks lists 0 to reserveCount-1
        // and returns the first that fits.
        if(fromIndex < 0 && targetRow < 0) {
            for (int i = 0; i < reserveCount; i++) {
                if (isNextInSequence((TCard) StringUtil.listFromEnd(freeCellLists.get(i), -1), card)) {
                    return i;
                }
            }
        }
        return targetRow;
    }

    @Override
    protected Point getBasePointAt(int index){
        Point coord = new Point();
        coord.y = stockY;
        // Game "77" puts slots 0 and 1 at the left edge and packs the rest leftward from the right
        // edge. Example: width 1000 and card width 100 give slot 2 at x=1000-7-100=893 and slot 3
        // at 893-103=790.
        if(gameId.equals("77")){
            if(index < 2){
                coord.x = StringUtil.scaleOffset(TCard.getStandardWidth(), cardSpacing, index, edgeMargin);
            }else{
                coord.x = view.availableWidth() - rightMargin - (index - 2) * (TCard.getStandardWidth() + cardSpacing) - TCard.getStandardWidth();
            }
        }else{
            if(compactLayout){
                // Compact layout takes both x and y from the index, stepping by card width+2 and
                // card height+2.
                coord.x = StringUtil.moduloMultiplyAdd(index, 1, TCard.getStandardWidth() + 2, edgeMargin);
                coord.y = StringUtil.divideMultiplyAdd(index, 1, TCard.getStandardHeight() + 2, stockY);
            }else {
                coord.x = StringUtil.scaleOffset(TCard.getStandardWidth(), cardSpacing, index, edgeMargin);
            }
        }
        return coord;
    }

    @Override
    protected int getColumnBottomLimit(int index){
        // Despite its name, this is a vertical limit: usable height minus CardGame.bonusScore.
        int rightLimit = view.availableHeight() - CardGame.bonusScore + 0;
        if(dualRow){
            if(index < columnCount/2){
                // In two-row layout the first half of the columns stop midway down. Example: limit
                // 900, tableauY 200 and cardGap 10 give (900-200)/2-10+200=540; the other half
                // keep the full limit.
                rightLimit = (rightLimit - tableauY) / 2 - cardGap + tableauY;
            }
        }else if(offsetFan){
            rightLimit = stockY - 2;
        }
        return rightLimit;
    }

    @Override
    protected boolean isNextInSequence(TCard left, TCard right) {
        // A pile whose top entry has tableNo 1 accepts only rank 1. Otherwise the next card must
        // match type and be exactly one rank higher, such as 5 then 6 of one type.
        if(left.tableNo == 1){
            return right.no == 1;   //Aから開始
        }else {
            return left.type == right.type && left.no + 1 == right.no;
        }
    }

    @Override
    protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap(){
        SparseArray<ArrayList<ArrayList<TCard>>> map = super.getPileMap();
        // Free cells join the pile map only once they exist, so lookups for type 4 before setup
        // find nothing.
        if(freeCells.size() > 0){
            map.put(4, freeCells);
        }
        return map;
    }

    @Override
    protected void computeLayout(int areaWidth, int areaHeight){
        startX = rightMargin;
        if(isMirrored()){
            startX = areaWidth - (TCard.getStandardWidth() + 3) * 4 - rightMargin;
        }
        if(this.isMirrored()){
            startX =  areaWidth - TCard.getStandardWidth() - 10;
        }
        // The parent layout runs with startX already set; columnStartX keeps startX as it is
        // afterwards and serves as the left origin of the free cells.
        super.computeLayout(areaWidth, areaHeight);
        columnStartX = startX;
    }

    protected int countSingleCards(){
        return countSingleCardLists(false);
    }

    @Override
    void adjustStartY(){
        super.adjustStartY();
        // Both rows move up by 15% of card height after the parent has placed them; the float
        // result is truncated back to int, so a height of 100 lifts them 15 px.
        stockY -= TCard.getStandardHeight() * 0.15f;
        freeCellY -= TCard.getStandardHeight()*0.15f;
    }

    protected int countSingleCardLists(boolean onlyReferPhysicalCount){
        if(onlyReferPhysicalCount == false) {
            if (this.gameId.equals("91") || this.gameId.equals("95") ||
                    this.gameId.equals("90")) {
                // For games "90", "91" and "95" the count exceeds the total number of cards, so
                // the stack size cap in tryMoveList can never be reached; true passes skip this
                // and count real slots.
                return this.allCards.size() + 10;
            }
        }
        int count = 0;
        // Counts empty free cells and empty columns. Example: 2 open cells and 1 empty column give
        // 3, which tryMoveList turns into a cap of 4 cards.
        for(int i = 0; i < freeCellCount; i++){
            if(freeCells.get(i).size() == 1){
                count++;
            }
        }
        for(int i = 0; i < columnCount; i++){
            if(tableauLists.get(i).size() == 1){
                count++;
            }
        }
        return count;
    }

    protected Point getFreeCellPoint(int index){
        Point point = new Point();
        // Same grid scheme as compact base slots, anchored at columnStartX and freeCellY instead.
        if(compactLayout) {
            point.x = StringUtil.moduloMultiplyAdd(index, 1, TCard.getStandardWidth() + 2, columnStartX);
            point.y = StringUtil.divideMultiplyAdd(index, 1, TCard.getStandardHeight() + 2, freeCellY);
        }else{
            point.x = StringUtil.scaleOffset(TCard.getStandardWidth(), cardSpacing, index, columnStartX);
            point.y = freeCellY;
        }
        return point;
    }

    protected boolean moveToFreeCell(TCard card, int targetRow){
        if(targetRow >= 0){
            // A requested cell is honoured only while empty; otherwise the lowest-numbered empty
            // cell is used, and false means every cell is taken.
            if(freeCells.get(targetRow).size() != 1){
                targetRow = -1; //対象外とする。
            }
        }
        if(targetRow < 0) {
            for (int i = 0; i < this.freeCellCount; i++) {
                if (freeCells.get(i).size() == 1) {
                    targetRow = i;
                    break;
                }
            }
        }

        if(targetRow < 0){
            return false;
        }
        int targetListIndex = targetRow;
        int sourceFlag = 0;
        int sourceListIndex = -1;
        int listType = card.getListType();
        int listIndex = card.getListIndex();
        int inIndex = 0;
        // The in-list index is read before removal; afterwards indexOf would no longer find the
        // card.
        if(card.getListType() == 4){
            if(this.autoPlayManager.enabled){
                inIndex = freeCells.get(listIndex).indexOf(card);
            }
            freeCells.get(card.getListIndex()).remove(card); //消去
        }else if(card.getListType() == 1){
            if(this.autoPlayManager.enabled){
                inIndex = freeCellLists.get(listIndex).indexOf(card);
            }
            freeCellLists.get(card.getListIndex()).remove(card);
        }else{
            if(this.autoPlayManager.enabled){
                inIndex = tableauLists.get(listIndex).indexOf(card);
            }
            // Only a tableau source needs its column laid out again, so only that case sets the
            // flag for the deferred animateColumn.
            sourceFlag = 1;
            sourceListIndex = card.getListIndex();
            tableauLists.get(sourceListIndex).remove(card);
        }
        card.setListTypeIndex(4, targetRow);
        freeCells.get(targetRow).add(card);
        if(autoPlayManager.enabled){
            // Logged as one card landing at position 1 of the target cell, just above its first
            // entry.
            autoPlayManager.addItem(listType, listIndex, inIndex, 1, 4, targetListIndex, 1);
        }
        if(sourceFlag == 1) {
            // Copied into a local because the anonymous Runnable may only capture effectively
            // final variables.
            int temp = sourceListIndex;
            this.view.addAfterTask(new Runnable() {
                @Override
                public void run() {
                    animateColumn(temp, true);
                }
            });
        }
        bringCardToFront(card);
        Vector2 point = getFreeCellPoint(targetListIndex);
        view.moveCardTo(card, point.x, point.y, 0.17F);
        this.onMoveCompleted();
        return true;
    }

    @Override
    protected synchronized boolean moveCard(TCard card, int target, boolean anim) {
        // The source type is read before the parent moves the card, since the move retags it.
        boolean waste = card.getListType() == 1 ? true : false;
        boolean result = super.moveCard(card, target, anim);
        // A successful move earns 10 points only in bonus mode and only when the card did not come
        // from pile type 1.
        if(result && waste == false && this.scoreBoard.bonus == 1){
            addScore(10);
        }
        return result;
    }


    /**
     * 場札の他の列への移動を試み、
     * できなければフリーセルに避けることを試みる。
     */
    @Override
    protected boolean tryPutStack(ArrayList<TCard> stack, int target, boolean waste){
        int size = stack.size();
        boolean singleKing = false;
        TCard top = stack.get(0);
        // Marks a lone tableau card sitting right on its column's first entry; moving it would
        // leave that column empty.
        if(size == 1 && top.getListType() == 0 &&    //form tableau
            tableauLists.get(top.getListIndex()).indexOf(top) == 1){
            singleKing = true;
        }
        int temp = target;
        // Visits every other column once, starting after target and wrapping. Example: 8 columns
        // and target 6 give 7, 0, 1 through 5; target itself is never tried.
        for(int i = 0; i < this.columnCount; i++){
            temp++;
            if(temp >= columnCount){
                temp = 0;
            }
            if(temp == target){
                break;
            }
            ArrayList<TCard> list = tableauLists.get(temp);
            int listSize = list.size();
            // Empty columns are skipped unless waste is set and the card is not a single king,
            // which avoids moving a lone card from one empty column to another.
            if(listSize == 1 && (waste == false || singleKing)){
            }else {
                if (tryMoveList(stack, list.get(listSize - 1), false)) {
                    return true;
                }
            }
        }
        // As a fallback, a single tableau card goes to the first empty free cell when autoSave is
        // off or it is a single king.
        if(waste &&
                size == 1 &&
                (GameOptions.getInstance().autoSave == false || singleKing)){
            if(top.getListType() == 0) {
                return moveToFreeCell(top, -1);
            }
        }
        return false;
    }

    @Override
    protected boolean tryPlaceCard(TCard card){
        int touchMode = GameOptions.getInstance().touchMode;
        // Tap placement works only in touch mode 2; every other mode plays the cancel sound and
        // refuses.
        if(touchMode != 2){
            playSoundEffect("se_cancel");
            return false;
        }else if (card.getListType() != 4) {
            return super.tryPlaceCard(card);
        }else{
             return tryPutCard(card, -1)    ;
        }
    }

    @Override
    protected void applyTimeBonus(){
        if(this.scoreBoard.bonus == 1){
            int time = this.scoreBoard.getSeconds();
            // Zero seconds gives no time bonus, which avoids dividing by zero. With integer
            // division, 350 s gives 700000/350=2000, and 0 undos give 3000 while 2 undos give
            // 1000.
            addScore(time > 0 ? 10 * 70000 / time : 0);
            addScore(10 * 300 / (this.undoCount + 1));
        }
    }

    @Override
    protected void playMoveSound(ArrayList<TCard> fromList, AutoPlayManager.PlayItem item){
        // Moves into a free cell use their own short sound; all other targets keep the parent's
        // sound.
        if(item.to.type != 4){
            super.playMoveSound(fromList, item);
            return;
        }
        AppBean.playSoundEffect("se_put_s");

    }

    @Override
    protected synchronized boolean canStack(ArrayList<TCard> list, TCard target){
        // tryMoveList moves the cards whenever it can, so a true result here means the stack has
        // already been moved.
        return tryMoveList(list, target, true);
    }

    @Override
    protected void addScore(int value){
        if(this.scoreBoard.bonus == 0){
            return;
        }
        // The change is recorded for undo before the score is applied, so an undo can subtract it
        // again.
        CardGame.recordScoreUndo(value);
        score += value;
        scoreBoard.setOverrideValue(score);
        this.updateClock();
    }

    @Override
    public synchronized void releaseView(){
        if(freeCells != null){
            // Free cell lists are emptied before the parent releases the view.
            this.freeCells.clear();
        }
        super.releaseView();
    }

    /**
     * Moves cards onto target's tableau column. The cards list is changed in place: leading cards
     * that cannot go are split off and sent back to their saved positions, and the rest go to the
     * column. cardList and points grow in step, entry by entry, and that pairing drives
     * moveCardsAlong.
     */
    protected synchronized boolean tryMoveList(ArrayList<TCard> cards, TCard target, boolean waste){
        TCard top = cards.get(0);
        ArrayList<TCard> cardList = new ArrayList<>();
        ArrayList<Point> points = new ArrayList<>();
        int sourceListIndex = -1;
        if(target.type <= -1) {
            int size = cards.size();
            // When the stack is exactly one card over the number of empty slots, its first card is
            // split off and the rest move.
            int max = countSingleCards() + 1; //Stackを含めて許容数。
            if(max == size){
                TCard card = cards.remove(0);
                cardList.add(card);
                points.add(new Point(card.saveX, card.saveY));
            }
        }else if(canPlaceOn(top, target) == false){
            if(waste == false) {
                return false;
            }
            int size = cards.size();
            boolean isOK = false;
            // The search starts at index 1 and takes the first card that fits. Example: with 4
            // cards where index 2 fits, cards 0 and 1 go back and cards 2 and 3 move.
            for (int i = 1; i < size; i++) {
                TCard temp = cards.get(i);
                if (canPlaceOn(temp, target)) { //yes．ここからは一番上から外す。
                    for (int j = 0; j < i; j++) {
                        TCard card = cards.remove(0);
                        cardList.add(card); //アニメ用。
                        points.add(new Point(card.saveX, card.saveY));
                    }
                    isOK = true;
                    break;
                }
            }
            if(isOK == false){
                return false;
            }
        }

        top = cards.get(0); //一番上のカード。
        int listType = top.getListType();
        int listIndex = top.getListIndex();
        cardList.addAll(cards);
        bringCardsToFront(cards);
        int inListIndex = 0;
        if(top.getListType() == 4){
            if(this.autoPlayManager.enabled){
                inListIndex = freeCells.get(listIndex).indexOf(top);     //消去前にここを確定。
            }
            freeCells.get(top.getListIndex()).remove(top);
            // Only the top card leaves a free cell or pile type 1; a tableau source loses every
            // moved card, and its new last card becomes touchable.
            this.enableTopWaste();
        }else if(top.getListType() == 0) {       //pop from tableau
            if(this.autoPlayManager.enabled){
                inListIndex = tableauLists.get(listIndex).indexOf(top);
            }
            sourceListIndex = top.getListIndex();
            for(TCard temp : cards) {
                tableauLists.get(top.getListIndex()).remove(temp);
            }
            int n = tableauLists.get(top.getListIndex()).size();
            if(n > 0){
                tableauLists.get(top.getListIndex()).get(n - 1).touchable = true;
            }
        }else if(top.getListType() == 1){
            if(this.autoPlayManager.enabled){
                inListIndex = freeCellLists.get(listIndex).indexOf(top);
            }
            freeCellLists.get(top.getListIndex()).remove(top);
        }
        int targetListIndex = target.getListIndex();
        // The target size before appending becomes the destination index in the autoplay log.
        int n = tableauLists.get(targetListIndex).size();
        float x = target.getPoint().x;
        float y = target.getPoint().y;
        // A column holding only its first entry receives the first card at the target point
        // itself; otherwise the first card goes one cardSize lower. Example: target y 300 and
        // cardSize 30 give 330, 360 and so on.
        if(tableauLists.get(target.getListIndex()).size() > 1){
            y += cardSize;
        }
        for(TCard card : cards){
            card.setListTypeIndex(0, targetListIndex);
            tableauLists.get(targetListIndex).add(card);
            points.add(new Point(x, y));
            y += cardSize;  //yは加算されるだけ。裏カードについては考慮しない。
        }
        if(autoPlayManager.enabled){
            autoPlayManager.addItem(listType, listIndex, inListIndex, cards.size(), 0, targetListIndex, n);
        }
        int temp = sourceListIndex;
        // Both columns are laid out again and completion is signalled only after the card motion
        // finishes.
        this.view.addAfterTask(new Runnable() {
            @Override
            public void run() {
                animateColumns(temp, targetListIndex);
                FreecellBase.this.onMoveCompleted();
            }
        });
        this.view.moveCardsAlong(cardList, points, 0.1F, 0.0F);
        return true;
    }

    static class ThrowingTask implements Runnable {
        @Override
        public void run() {
            throw null;
        }
    }

    static class ThrowingSubtask implements Runnable {
        ThrowingTask parentTask;

        @Override
        public void run() {
            Objects.requireNonNull(this.parentTask);
            throw null;
        }
    }
}
