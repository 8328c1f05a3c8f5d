/*
 * Runs a Gaps-style solitaire board. After dealing, the four aces are removed, leaving 48 cards in
 * four tableau lists of 13 slots each, and a card may move into an empty slot that directly
 * follows the same-suit card one rank lower. Each card's getListIndex() is its tableau list and
 * getValue1() is its slot, which every placement, layout, save and restore step reads. buildDeck
 * adds one placeholder card (type -2) per slot as a drop target and a stock card (type -4) whose
 * tap re-deals the out-of-order cards. performAutoMove ends the game once every list holds 2 to
 * King of one suit.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;
import android.util.SparseArray;

import com.badlogic.gdx.math.Vector2;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Random;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class Gaps extends TableauBase {
    /**
     * Number of slots drawn on one line; layoutBoard sets it to 13, so each tableau list is drawn
     * as a single horizontal line.
     */
    private int columns;
    /**
     * Screen position of the stock card; setupBoardSize sets both and refreshBoard reuses them.
     */
    int stockX, stockY2;
    TCard stockCard;

    public Gaps(CardGameView cardView, String gameID) {
        super(cardView, gameID);
        columnCount = 4; // 初期値
        resizeCards = false;
        for(int i=0; i<columnCount; i=StringUtil.addListAndSum(tableauLists, i, 1));
    }

    /**
     * Returns the card whose slot index equals value, or null when that slot is empty; the lists
     * are unordered, so this is a linear scan.
     */
    private TCard findCardByValue(ArrayList<TCard> cardList, int value) {
        for (TCard card : cardList) {
            if (card.getValue1()==value)
                return card;
        }
        return null;
    }

    /**
     * Scans lists in order, then slots left to right, and reports the first empty slot that can
     * take card. prev is the card in the slot just left of the gap, or null at slot 0 or after
     * another gap. For example, a 5 of some suit finds list 1 with its 4 of that suit at slot 2
     * and slot 3 empty, and gets {1,3}. placement may be null when the caller only needs a yes/no
     * answer.
     */
    private boolean findPlacement(TCard card, TCard dropTarget, int[] placement) {
        int colIndex = -1;
        for (ArrayList<TCard> col : tableauLists) {
            colIndex++;
            TCard last = null;
            for (int row = 0; row < 13; row++) {
                TCard slotCard = findCardByValue(col, row);
                TCard prev = last;
                last = slotCard;
                if (slotCard != null)
                    continue;
                // 空きスロットがある場合
                if (dropTarget != null && (colIndex!=dropTarget.getListIndex() || row!=dropTarget.getValue1()))  // ドロップターゲットがあるが場所が違うなら無視
                    continue;
                // 先頭の空きに２を置ける
                if (row == 0 && card.no == 2) {
                    if (placement != null) {
                        placement[0] = colIndex;
                        placement[1] = row;
                    }
                    return true;
                }
                // ２以上で直前のカードが連続しているか？
                if (prev != null && prev.type == card.type && prev.no + 1 == card.no) {
                    if (placement != null) {
                        placement[0] = colIndex;
                        placement[1] = row;
                    }
                    return true;
                }
                // loadSlotが３ならどの空きにも置ける
                if (loadSlot==3) {
                    if (placement != null) {
                        placement[0] = colIndex;
                        placement[1] = row;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 場のカードを置ける空きスロットへ移動する
     */
    private boolean moveToTableau(TCard card, TCard dropTarget) {
        // The autoplay item is recorded before the card is moved, so it holds the card's old list
        // and slot.
        int[] pos = new int[2];
        if (!findPlacement(card, dropTarget, pos))
            return false;
        if (autoPlayManager.enabled) {
            autoPlayManager.addItem(0, card.getListIndex(), card.getValue1(), 1, 0, pos[0], pos[1]);
        }
        // The card must leave its old list before its index changes, because getListIndex() names
        // the list to remove it from.
        tableauLists.get(card.getListIndex()).remove(card);
        card.setListTypeIndex(0, pos[0]);
        card.setValue1(pos[1]);
        tableauLists.get(pos[0]).add(card);

        Vector2 targetPos = getSlotPoint(pos[0], pos[1]);
        // onMoveCompleted runs only after the 0.1-second move animation.
        view.addAfterTask(new Runnable() {
            @Override
            public void run() {
                onMoveCompleted();
            }
        });
        bringCardToFront(card);
        view.moveCardTo(card, targetPos.x, targetPos.y, 0.1f);
        return true;
    }

    private void buildDeck() {
        // buildDeck also runs from restoreState, so any earlier stock card is dropped from
        // dealtCards to avoid holding two.
        if (stockCard != null) {
            dealtCards.remove(stockCard);
        }
        stockCard = new TCard(0, -4);
        stockCard.setListTypeIndex(8, 0);
        dealtCards.add(stockCard);
        stockCard.setPoint(stockX, stockY2);

        // With no redeals left, the stock is drawn in its no-redeal state from the start.
        if(redealCount==0)
            stockCard.toRedealNG(true);

        // タブローの空きスロットを生成
        for (int i = 0; i < columnCount; i++) {
            // One touchable placeholder per slot, 4 × 13 = 52 in all; they stay in dealtCards
            // under the real cards, act as drop targets, and dealFromStock2 may reuse them as
            // gaps.
            for (int j = 0; j < 13; j++) {
                TCard card = new TCard(0, -2);
                card.setListTypeIndex(0, i);
                card.setValue1(j);
                card.touchable = true;
                dealtCards.add(card);
                card.setPoint(getSlotPoint(i, j));
            }
        }
    }

    private void dealFromStock2() {
        // A count of -1 is never decremented and never reaches 0, so game 71 can redeal without
        // limit.
        if (redealCount>0)
            redealCount--;
        if (redealCount == 0) {
            stockCard.toRedealNG(true);
        }
        Random random = new Random(System.currentTimeMillis());
        // 並びが崩れているカードをリストする
        ArrayList<TCard> shuffleList = new ArrayList<>();
        for(ArrayList<TCard> col : tableauLists) {
            int no = 2;
            int targetType = -1;
            boolean gap = false;
            // Each list keeps its leading run: 2, 3, 4 and so on of the suit found first, starting
            // at slot 0. After the first gap or break, every later card is collected. Example: 2♠
            // 3♠ 5♠ _ 7♥ keeps 2♠ 3♠ and collects 5♠ and 7♥.
            for(int row=0; row<13; row++) {
                TCard card = findCardByValue(col, row);
                if(card==null) {
                    gap = true;
                    continue;
                }
                if(targetType < 0)
                    targetType = card.type;
                if(!gap && card.type == targetType && card.no==no) {
                    no++;
                    continue;
                }
                shuffleList.add(card);
                no++;
                gap = true;
            }
        }
        // Nothing is out of order, so the board is left as it is.
        if (shuffleList.size()==0)
            return;
        // 既存カードから取り除き
        for(TCard card : shuffleList)
            tableauLists.get(card.getListIndex()).remove(card);
        // ８２番以外は空きスロットも４枚まで加える
        if(!gameId.equals("82")) {
            // Filling counts: the collected cards number 48 minus the kept ones, and the free
            // slots number 52 minus the kept ones, so exactly four placeholders bring the list to
            // the number of slots to fill. nextInt is safe here because the list is known to be
            // non-empty.
            int count = 0;
            for (TCard card : dealtCards) {
                if (card.type == -2) {
                    shuffleList.add(random.nextInt(shuffleList.size()), card);
                    if (++count >= 4)
                        break;
                }
            }
        }
        shuffleList = shuffleCards(random, shuffleList);
        shuffleList = shuffleCards(random, shuffleList);
        shuffleList = shuffleCards(random, shuffleList);

        ArrayList<Point> movePoints = new ArrayList<>();
        ArrayList<TCard> targetCards = new ArrayList<>();
        int index = -1;
        int colIndex = -1;
        for(ArrayList<TCard> col : tableauLists) {
            colIndex++;
            // After the removals, each list holds only its kept run in slots 0 to size-1, so
            // refilling starts at slot size. Game 82 skips one more slot, which also removes four
            // slots in total and matches its count without placeholders.
            int openIndex = col.size();
            if(gameId.equals("82"))
                openIndex++;
            for (int row=openIndex; row<13; row++) {
                index++;
                TCard card = shuffleList.get(index);
                // A placeholder still takes up its slot index, so that slot becomes one of the new
                // gaps.
                if (card.type == -2) // 空きスロットは置かない
                    continue;
                if (autoPlayManager.enabled) {
                    autoPlayManager.addAnimeItem(0, card.getListIndex(), card.getValue1(), 1, 0,
                            colIndex, row, 1);
                }
                col.add(card);
                card.setListTypeIndex(0, colIndex);
                card.setValue1(row);
                movePoints.add(getSlotPoint(colIndex, row));
                targetCards.add(card);
            }
        }
        // An all-zero item after the per-card items closes this group of moves for autoplay.
        if (autoPlayManager.enabled) {
            autoPlayManager.addAnimeItem(0, 0, 0,
                    0, 0, 0, 0, 1);
        }

        bringCardsToFront(targetCards);
        view.addAfterTask(new Runnable() {
            @Override
            public void run() {
                // Undo history is cleared after a redeal, so undo cannot go back past the
                // reshuffle.
                if (undoManager != null)
                    undoManager.clear();
                onMoveCompleted();
            }
        });
        view.moveCardsRaw(targetCards, movePoints, 0.17f, 0.0f);
    }

    @Override
    protected Point getTargetPoint(TCard card, int listType, int listIndex, int listObject) {
        // Only tableau cards (list type 0) have a computed target; other list types return null.
        switch (listType) {
            case 0:
                return getSlotPoint(listIndex, listObject);
            default:
                return null;
        }
    }

    @Override
    public synchronized void layoutBoard(int width, int height) {
        int horzSize = view.availableWidth();
        columns = 13;

        // Starts from 14 card widths across and narrows the card until 5.85 card heights fit the
        // height. Example: horzSize 1400, height 700 tries w = 100, 93, 87 and 82, then stops at
        // 77, where h = 115 and 672.75 ≤ 700.
        int w = horzSize / (columns + 1);
        int n = 2;
        // 高さに収まるまでカード幅を縮める
        while (true) {
            float h = (int) (w * 1.5f);
            if (!(1.2f * h * 5 - h * 0.15f > height))
                break;
            w = horzSize / (columns + n);
            n++;
        }

        setStandardWidthFromScreen(scaleIfClose(w, width, height, 1.0f));
        setupGame(width, height);
    }

    @Override
    protected void calculateCardSizes() {
        // Card sizes are left as they are while the board is shown from game selection.
        if (fromSelectGame)
            return;
        super.calculateCardSizes();
    }

    @Override
    protected void runNow(Runnable callback) {
        AppBean.playSoundEffect("se_stockopen");
        showTapHighlight(stockCard, callback);
    }

    @Override
    protected void resetGame() {
        super.resetGame();
        // Game 71 gets -1, which dealFromStock2 and findCardAt treat as unlimited; every other
        // game gets two redeals.
        if (gameId.equals("71"))
            redealCount = -1;
        else
            redealCount = 2;
    }

    @Override
    protected void refreshBoard() {
        // Every card gets load(null) first, then placeholders, the stock and tableau cards are
        // placed again from their list and slot.
        for (TCard card : allCards) {
            card.load(null);
        }
        for (TCard card : dealtCards) {
            card.load(null);
        }
        for (TCard card : dealtCards) {
            if (card.getListType() == 0) {
                card.setPoint(getSlotPoint(card.getListIndex(), card.getValue1()));
            }
            else if (card.getListType() == 8) {
                card.setPoint(stockX, stockY2);
            }
        }
        int colIndex = -1;
        for (ArrayList<TCard> list : tableauLists) {
            colIndex++;
            for (TCard card : list) {
                card.setPoint(getSlotPoint(colIndex, card.getValue1()));
            }
        }
    }

    @Override
    protected void onCardMoved(TCard card, int movedCard) {
        card.setValue1(movedCard);
    }

    @Override
    public ArrayList<TCard> highlightCard(TCard card, boolean flag, boolean isClear) {
        // Only the tapped card is highlighted, since every move here carries a single card.
        card.toHighlight(flag);
        ArrayList<TCard> result = new ArrayList<>();
        result.add(card);
        return result;
    }

    @Override
    protected Point getSlotPoint(int colIndex, int index) {
        int y = 0;
        if(columns<13 && index>=columns) {
            y = (int)(TCard.getStandardHeight() * 0.7f);
            index = index - columns + (columns - (13-columns));
        }
        float cx = StringUtil.scaleOffset(TCard.getStandardWidth(), cardGap, index, tableauX);
        // Tableau lists are stacked vertically, cardSize apart, with slots running left to right.
        float cy = colIndex * cardSize + tableauY + y;
        return new Point(cx, cy);
    }

    @Override
    protected boolean hasNoMoves() {
        // 場のカードを置ける場所があるか
        for (ArrayList<TCard> col : tableauLists) {
            // When not collecting hints, the first movable card ends the search; otherwise every
            // movable card is added as a hint.
            for (TCard card : col) {
                if (findPlacement(card, null, null)) {
                    if (!checkingHints)
                        return false;
                    addHintCards(card, null);
                }
            }
        }
        // もうめくれない
        if(redealCount == 0)
            return hintCards.size() == 0;
        // The stock is offered as a hint only when no card can move; as long as redeals remain,
        // the game never reports no moves.
        if (hintCards.size() == 0)
            addHintCards(stockCard, null);
        return false;
    }

    @Override
    protected synchronized boolean performAutoMove() {
        // ４列に並んでしまえば、コレクションへ
        if (loadSlot == 3)
            return false;
        for(ArrayList<TCard> col : tableauLists) {
            int no = 2;
            int targetType = -1;
            // Only slots 0 to 11 must hold 2 to King of one suit; slot 12 is left free. Any gap or
            // break stops the check and goes to handleNoMoves.
            for(int i=0; i<12; i++) {
                TCard card = findCardByValue(col, i);
                if(card == null) {
                    handleNoMoves();
                    return false;
                }
                if(targetType < 0)
                    targetType = card.type;
                if(card.type != targetType || card.no != no) {
                    handleNoMoves();
                    return false;
                }
                no++;
            }
        }
        startClearSequence();
        return true;
    }

    @Override
    protected void setupBoardSize(int width, int height) {
        // cardSize is the vertical distance between tableau lists.
        if (columns == 13)
            cardSize = (int) (TCard.getStandardHeight() * 1.2f);
        else
            cardSize = (int)(TCard.getStandardHeight() * 1.8f);
        layoutHorizontal(width);

        scoreBoard.setPosition(0, 0);

        // ストックのX位置は中央揃え
        stockX = width / 2 - TCard.getStandardWidth() / 2;
        stockY2 = (int) (TCard.getStandardHeight() * 0.2f);
        // タブローのY位置は、画面からあふれない高さまで
        int heightAvail = height;
        tableauY = StringUtil.divideSubtract(cardSize, columnCount, heightAvail, 2);
        // Keeps the tableau below the stock card with 6 pixels to spare.
        tableauY = Math.max(tableauY, TCard.getStandardHeight() + stockY2 + 6);
        // From game selection, the stock moves down to 1.2 card heights above the tableau.
        if (fromSelectGame)
            stockY2 = (int) (tableauY - TCard.getStandardHeight() * 1.2f);
    }

    @Override
    protected ArrayList<TCard> getItemCards(AutoPlayManager.PlayItem item, ArrayList<TCard> cards) {
        ArrayList<TCard> ret = new ArrayList<>();
        // The card is picked by comparing its slot with item.from.column, and at most one card is
        // returned.
        for (TCard card : cards) {
            if (card.getValue1() == item.from.column) { //欄
                ret.add(card);
                break;
            }
        }
        return ret;
    }

    @Override
    protected void onAutoPlayItem(ArrayList<TCard> cards, ArrayList<TCard> moveCards, final AutoPlayManager.PlayItem item) {
    }

    @Override
    protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
        SparseArray<ArrayList<ArrayList<TCard>>> allMapData = super.getPileMap();
        if (tableauLists.size() > 0)
            allMapData.put(0, tableauLists);
        return allMapData;
    }

    @Override
    protected void restoreCardState(TCard card, int listType, int index, boolean touchable) {
        // Only tableau cards belong to a tableau list, so the stock and placeholders are never
        // added to or removed from one.
        if (card.getListType() == 0)
            tableauLists.get(card.getListIndex()).remove(card);
        card.setListTypeIndex(listType, index);
        card.touchable = touchable;
        if (card.getListType() == 0)
            tableauLists.get(card.getListIndex()).add(card);
        bringCardToFront(card);
    }



    @Override
    protected void dealCards() {
        // allCardsはデッキにセットする
        ArrayList<TCard> tmpDeck = new ArrayList<>();
        // Dealing takes cards from the front of tmpDeck, 4 × 13 times, so allCards must hold at
        // least 52 cards.
        tmpDeck.addAll(allCards);
        // ドロワーを作る
        buildDeck();

        float x = 0;
        for (int colIndex = 0; colIndex < columnCount; colIndex++) {
            for (int rowIndex = 0; rowIndex < 13; rowIndex++) {
                TCard card = tmpDeck.remove(0);
                addCardToColumn(card, colIndex, rowIndex, x);
                card.toOpen(false);
                card.touchable=true;
            }
        }
        for (ArrayList<TCard> listC2 : tableauLists) {
            // Walking backwards keeps index-based removal from skipping a card. Each ace leaves
            // the board entirely, which leaves four gaps.
            for (int i=listC2.size()-1; i>=0; i--) {
                TCard card = listC2.get(i);
                if (card.no == 1) {
                    listC2.remove(i);
                    allCards.remove(card);
                    card.getParent().removeActor(card);
                }
            }
        }

        animateGatherCards();
    }

    @Override
    protected void addCardToColumn(TCard card, int colIndex, int rowIndex, float spacing) {
        tableauLists.get(colIndex).add(card);
        card.setListTypeIndex(0, colIndex);
        card.setValue1(rowIndex);
        Point pt = getSlotPoint(colIndex, rowIndex);
        pt.x += spacing;
        card.setPoint(pt);
    }

    @Override
    public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
        for(ArrayList<TCard> col: tableauLists) {
            for (TCard card : col) {
                // Returns the first touchable tableau card under the point, as a one-card list, or
                // null.
                if(!card.touchable || !card.contains(x, y))
                    continue;
                ArrayList<TCard> ret = new ArrayList<>();
                ret.add(card);
                return ret;
            }
        }
        return null;
    }

    @Override
    public synchronized TCard findDropTarget(TCard moveCard, float x, float y) {
        for (TCard card : dealtCards) {
            // Only placeholder slots can be drop targets.
            if (moveCard == card || card.type != -2)
                continue;
            if (card.touchable && card.contains(x, y))
                return card;
        }
        return null;
    }

    @Override
    protected void playMoveSound(ArrayList<TCard> cards, AutoPlayManager.PlayItem item) {
        // Moves tagged to animate together do not play a sound.
        if(item.animeTogether != 0)
            return;
        super.playMoveSound(cards, item);
    }

    @Override
    public synchronized TCard findCardAt(float x, float y) {
        for (ArrayList<TCard> col: tableauLists) {
            for (TCard card : col) {
                if(!card.touchable || !card.contains(x, y))
                    continue;
                return card;
            }
        }
        // The stock can be tapped while redeals remain, including the unlimited -1 case.
        if(redealCount!=0 && stockCard.contains(x, y))
            return stockCard;
        return null;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> cards, TCard dropOn) {
        if(!isRunning())
            return false;
        // A drop must land on a placeholder slot, and only the first card of the dragged list is
        // moved.
        if(dropOn.type != -2)
            return false;
        TCard card = cards.get(0);
        if(moveToTableau(card, dropOn)) {
            AppBean.playSoundEffect("se_put_s");
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        if (super.onSingleTap(card))
            return true;
        // While the game is not running, the tap is still reported as handled but does nothing.
        if(!isRunning())
            return true;

        int listType = card.getListType();
        switch (listType) {
            case 0:
                // A tap places the card in the first legal slot that findPlacement finds; if there
                // is none, the card gets a nudge.
                if(moveToTableau(card, null)) {
                    AppBean.playSoundEffect("se_put_s");
                }
                else {
                    AppBean.playSoundEffect("se_cancel");
                    animateNudge(card);
                }
                break;
            case 8:
                AppBean.playSoundEffect("se_stockopen");
                dealFromStock2();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public synchronized void releaseView() {
        stockCard = null;
        super.releaseView();
    }

    // ----------------------------------------------------------------
    @Override
    public void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // A missing or negative time means there is no saved game to resume.
        long fixTime = bundle.getLong("time", -1);
        if (fixTime < 0)
            return;
        elapsedOffset = fixTime;
        super.restoreState(bundle);
        // Tableau lists come straight from the serialized data; a missing redeal count becomes -1,
        // which means unlimited.
        tableauLists = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("shuffle");
        redealCount = bundle.getInt("restLeftover", -1);
        if (undoManager != null) // 続きからでUndo情報も
            undoManager.restoreState(bundle);
        // ドロワーを作る
        buildDeck();
        for (ArrayList<TCard> col : tableauLists) {
            for (int i = 0; i < col.size(); i++) {
                TCard card = col.get(i);
                allCards.add(card);
            }
        }
    }

    @Override
    public void saveState(Bundle bundle) {
        if (!isRunning())
            return;
        super.saveState(bundle);
        bundle.putSerializable("shuffle", tableauLists);
        // Stored under "restLeftover", which restoreState reads back.
        bundle.putInt("restLeftover", redealCount);
        if (undoManager != null)
            undoManager.saveState(bundle);
    }



    @Override
    protected void layoutHorizontal(int visibleWidth) {
        int x_gap = (int)(TCard.getStandardWidth() * 0.3f);
        // The gap between cards is at most 0.3 card width, and less when 13 cards and 14 gaps
        // would not fit otherwise.
        cardGap = Math.min(x_gap, (visibleWidth - TCard.getStandardWidth() * columns) / (columns + 1));
        // Centres a line of columns cards with columns-1 gaps. Example: width 77, gap 23,
        // visibleWidth 1400 gives (1400 - 1300 + 23) / 2 = 61.
        tableauX = (visibleWidth - (TCard.getStandardWidth() + cardGap) * columns + cardGap) / 2;
    }

    // ----------------------------------------------------------------
    @Override
    public void onLongPress(TCard card) {
    }

    @Override
    public boolean allowsDragging() {
        // Cards move only by tap or by the drop path; dragging is reported as unavailable.
        return false;
    }

    @Override
    public boolean isDragEnabled() {
        return false;
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }
}
