/*
 * Plays a one-deck game where the cards of 17 columns are moved onto a single reserve pile. Each
 * column starts with a placeholder card TCard(0, -1) under three face-up cards. The pile is seeded
 * with one card found by findCard. A column's top card fits the pile when its rank is one above or
 * below the pile top, ace and king counting as neighbours, with suit ignored; columns never accept
 * cards. getSlotPoint arranges the columns in rows around the pile, differently for portrait and
 * landscape. performAutoMove declares the win once every column is back to its placeholder, and
 * saveState and restoreState store the column and pile lists directly.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class BlackHole extends TableauBase {
    /**
     * Vertical gap between rows of columns, set to five card gaps in setupBoardSize.
     */
    protected int pileSpacingY;

    /**
     * One list per column and a single reserve list are created here, and dealCards or
     * restoreState fill them. stacked follows the easy stock option.
     */
    public BlackHole(CardGameView view, String gameId) {
        super(view, gameId);
        autoStock = true;
        stacked = GameOptions.getInstance().easyStockOpen;
        columnCount = 17;
        reserveCount = 1;
        for (int i = 0; i < columnCount; i++) {
            tableauLists.add(new ArrayList<>());
        }
        for (int i = 0; i < reserveCount; i++) {
            freeCellLists.add(new ArrayList<>());
        }
    }

    @Override
    public synchronized void layoutBoard(int availW, int availH) {
        int boardW = view.availableWidth();
        int boardH = view.availableHeight();

        // Card width is the smaller of a 7.5th of the width and a height-based cap. E.g. 1080 x
        // 1920 portrait gives min(144, 170) = 144, and 1920 x 1080 landscape gives min(256, 126) =
        // 126.
        int n = (int) (boardW / 7.5);
        if (boardW > boardH)
            n = (int) Math.min(n, boardH / 5.7 / 1.5);
        else
            n = (int) Math.min(n, boardH / 7.5 / 1.5);
        setStandardWidthFromScreen(n);
        // Sizes the board from the view's available size, not from availW and availH.
        setupGame(boardW, boardH);
    }

    @Override
    protected boolean isInteractive(TCard card) {
        return card.isVisible();
    }

    @Override
    protected void resetGame() {
        super.resetGame();
    }

    /**
     * Only the reserve can be a target. With currentNo below 0 every reserve is scanned, and the
     * first one whose top card is a rank neighbour of card wins. Otherwise only reserve currentNo
     * is checked, and -1 means no target.
     */
    @Override
    protected int findTargetColumn(TCard card, int currentNo) {
        if (freeCellLists.size() <= 0)
            return -1;
        if (currentNo < 0) {
            for (int i = 0; i < reserveCount; i++) {
                ArrayList<TCard> clist = freeCellLists.get(i);
                TCard last = clist.get(clist.size() - 1);
                if (isNextInSequence(last, card))
                    return i;
            }
        } else {
            ArrayList<TCard> clist = freeCellLists.get(currentNo);
            TCard last = clist.get(clist.size() - 1);
            if (isNextInSequence(last, card))
                return currentNo;
        }
        return -1;
    }

    @Override
    protected void refreshBoard() {
        int n;

        // Card images are reloaded before positions are reapplied.
        for (TCard card : allCards) {
            card.load(null);
        }
        for (TCard card : dealtCards) {
            card.load(null);
        }

        n = -1;
        for (ArrayList<TCard> clist : tableauLists) {
            // k starts at -2, so the placeholder (k = -1) and the first dealt card (k = 0) both
            // land at depth 0. Later cards follow at depths 1 and 2, so the placeholder sits under
            // the first card.
            int k = -2;
            n++;
            for (TCard card : clist) {
                k++;
                card.setPoint(getSlotPoint(n, k < 0 ? 0 : k));
            }
        }

        n = -1;
        for (ArrayList<TCard> clist : freeCellLists) {
            n++;
            for (TCard card : clist) {
                // Every reserve card sits at the one base point, forming a single stack.
                card.setPoint(getBasePointAt(n));
            }
        }
    }

    @Override
    protected Point getBasePointAt(int index) {
        // index is ignored, so the single pile is always drawn at edgeMargin, stockY.
        return new Point(edgeMargin, stockY);
    }

    @Override
    protected Point getSlotPoint(int x, int y) {
        Point pt = new Point();
        int w = view.availableWidth();
        int h = view.availableHeight();
        int k;

        // Portrait layout: columns 0-4 fill row 0, and columns 5-8 and 9-12 fill rows 1 and 2 at
        // slots 0, 1, 3 and 4, leaving slot 2 open. Columns 13-16 fill row 3, shifted half a slot
        // to centre four columns under five. E.g. x 7 gives k = 2, bumped to slot 3 in row 1.
        if (w < h) {
            if (x < 5) {
                pt.x = tableauX + (TCard.getStandardWidth() + cardGap) * x;
                pt.y = tableauY;
            } else if (x < 13) {
                int n = (x > 8 ? 2 : 1);
                k = (x - 5) % 4;
                k = (k >= 2 ? k + 1 : k);
                pt.x = tableauX + (TCard.getStandardWidth() + cardGap) * k;
                pt.y = tableauY + (TCard.getStandardHeight() + pileSpacingY) * n;
            } else {
                pt.x = tableauX + (TCard.getStandardWidth() + cardGap) * (x - 13)
                        + (TCard.getStandardWidth() + cardGap) / 2;
                pt.y = tableauY + (TCard.getStandardHeight() + pileSpacingY) * 3;
            }
            // y is the depth in the column, and each deeper card drops by cardSize.
            pt.y += cardSize * y;
        } else {
            // Landscape layout: columns 0-4 fill row 0. Columns 5-10 fill row 1 at slots -1, 0, 1,
            // 3, 4 and 5 after a one-slot left shift, leaving slot 2 free. Columns 11-16 fill row
            // 2, shifted left half a slot. E.g. x 9 gives k = 4, bumped to 5, minus one slot gives
            // slot 4.
            if (x < 5) {
                pt.x = tableauX + (TCard.getStandardWidth() + cardGap) * x;
                pt.y = tableauY;
            } else if (x < 11) {
                k = (x - 5) % 6;
                k = (k >= 3 ? k + 1 : k);
                pt.x = tableauX + (TCard.getStandardWidth() + cardGap) * k;
                pt.x = pt.x - (TCard.getStandardWidth() + cardGap);
                pt.y = tableauY + (TCard.getStandardHeight() + pileSpacingY) * 1;
            } else {
                pt.x = tableauX + (TCard.getStandardWidth() + cardGap) * (x - 11);
                pt.x = pt.x - (TCard.getStandardWidth() + cardGap) / 2;
                pt.y = tableauY + (TCard.getStandardHeight() + pileSpacingY) * 2;
            }
            pt.y += cardSize * y;
        }
        return pt;
    }

    /**
     * The game is stuck only when no column above its placeholder has a top card fitting the pile.
     * In hint mode each such card is collected instead of returning. No stock is checked.
     */
    @Override
    protected boolean hasNoMoves() {
        // タブロー移動
        for (int i = 0; i < columnCount; i++) {
            ArrayList<TCard> clist = tableauLists.get(i);
            int size = clist.size();
            if (size > 1) {
                TCard card = clist.get(size - 1);
                if (hasTarget(card)) {
                    if (!checkingHints)
                        return false;
                    else
                        addHintCards(card, null);
                }
            }
        }
        return true;
    }

    /**
     * Clearing starts only when every column is down to its placeholder; any leftover card sends
     * control to handleNoMoves.
     */
    @Override
    protected synchronized boolean performAutoMove() {
        // カード配置の確認
        for (int i = 0; i < columnCount; i++) {
            if (tableauLists.get(i).size() > 1) {
                handleNoMoves();
                return false;
            }
        }
        startClearSequence();
        return true;
    }

    @Override
    protected void setupBoardSize(int w, int h) {
        // cardSize is half a card height only while layoutHorizontal runs. Column offsets
        // afterwards use a third of a card height.
        cardSize = (int) (TCard.getStandardHeight() * 0.5);
        layoutHorizontal(w);
        scoreBoard.setPosition(w - scoreBoard.getWidth(), 0);

        cardSize = TCard.getStandardHeight() / 3;
        cardGap = TCard.getStandardWidth() / 4;

        // Gaps scale with card width; e.g. width 100 gives cardGap 25 and pileSpacingY 125.
        pileSpacingY = cardGap * 5;
        tableauY = (int) (Score.scale + 3);
        // Centres five columns; e.g. w 1080, card width 100, gap 25 gives (1080 - (125 * 5 - 25))
        // / 2 = 240.
        tableauX = (w - ((TCard.getStandardWidth() + cardGap) * 5 - cardGap)) / 2;
        // Landscape centres the pile vertically. Portrait puts it two rows down, each row counted
        // as pileSpacingY plus 0.7 of a card height.
        stockY = (h - TCard.getStandardHeight()) / 2;

        if (w < h) {
            stockY = (int) (tableauY + (pileSpacingY + TCard.getStandardHeight() - TCard.getStandardHeight() * 0.3f) * 2);
        }
        // The pile is centred horizontally.
        edgeMargin = (w - TCard.getStandardWidth()) / 2;
    }

    @Override
    protected boolean isNextInSequence(TCard card, TCard prevCard) {
        // Ranks must differ by one, with ace and king as neighbours, so a king fits on an ace and
        // an ace on a king.
        int prevNo = prevCard.no;
        int no = card.no;
        return ((no - 1 == prevNo) || (no + 1 == prevNo) ||
                (no == 1 && prevNo == 13) || (no == 13 && prevNo == 1));
    }

    @Override
    protected void restoreCardState(TCard card, int col, int no, boolean touch) {
        // The card leaves its current list, is relabelled with col as list type and no as index,
        // then joins the new list. List types other than 0 (column) and 1 (reserve) are neither
        // removed from nor added to.
        switch (card.getListType()) {
            case 0:
                tableauLists.get(card.getListIndex()).remove(card);
                break;
            case 1:
                freeCellLists.get(card.getListIndex()).remove(card);
                break;
        }

        card.setListTypeIndex(col, no);

        switch (card.getListType()) {
            case 0:
                tableauLists.get(card.getListIndex()).add(card);
                break;
            case 1:
                freeCellLists.get(card.getListIndex()).add(card);
                break;
        }
        card.touchable = touch;
        bringCardToFront(card);
    }

    @Override
    protected void dealCards() {
        // Dealing works on a copy of allCards, so removing dealt cards leaves allCards unchanged.
        ArrayList<TCard> pile = new ArrayList<TCard>();
        pile.addAll(allCards);
        TCard card, card1;

        // Column cells
        for (int i = 0; i < columnCount; i++) {
            // Each placeholder goes into dealtCards, not allCards. Checks such as size > 1
            // elsewhere treat a column holding only its placeholder as empty.
            card = new TCard(0, -1);
            dealtCards.add(card);
            tableauLists.get(i).add(card);
            card.touchable = true;
            card.setListTypeIndex(0, i);
            card.setPoint(getSlotPoint(i, 0));
        }

        // Free cells
        for (int i = 0; i < reserveCount; i++) {
            // The reserve gets a placeholder with table number 1. Reserve 0 then receives a
            // face-up card matched by findCard(pile, 1, 0) as its starting top.
            card = new TCard(0, -2);
            dealtCards.add(card);
            freeCellLists.get(i).add(card);
            card.setListTypeIndex(1, i);
            card.touchable = true;
            card.setPoint(getBasePointAt(i));

            card.setTableNo(1);
            card1 = findCard(pile, 1, 0);
            freeCellLists.get(0).add(card1);
            card1.setListTypeIndex(1, 0);
            card1.setPoint(getBasePointAt(0));
            card1.touchable = true;
            card1.toOpen(false);
        }

        // Cards
        int n = 3;
        for (int j = 0; j < n; j++) {
            for (int i = 0; i < columnCount; i++) {
                card = pile.remove(0);
                card.toOpen(false);
                card.touchable = true;
                addCardToColumn(card, i, j, 0);
            }
        }

        animateGatherCards();
    }

    @Override
    public synchronized ArrayList<TCard> findCardsAt(float tx, float ty) {
        return super.findCardsAt(tx, ty);
    }

    @Override
    public synchronized TCard findDropTarget(TCard draggedCard, float tx, float ty) {
        // Reserves are scanned from the last one, skipping the dragged card and invisible cards. A
        // hit on a reserve's top card, or on the top card of the column with the same index,
        // returns that reserve top. Columns are never returned as targets.
        for (int i = (freeCellLists.size() - 1); i >= 0; i--) {
            ArrayList<TCard> clist = freeCellLists.get(i);
            TCard card = clist.get(clist.size() - 1);
            if (card == draggedCard || !card.isVisible())
                continue;

            if (card.contains(tx, ty)) {
                return card;
            } else {
                // A hit on the column's top card also targets the free cell card
                clist = tableauLists.get(i);
                TCard columnCard = clist.get(clist.size() - 1);
                if (columnCard != draggedCard && columnCard.isVisible() && columnCard.contains(tx, ty)) {
                    return card;
                }
            }
        }
        return null;
    }

    @Override
    public synchronized TCard findCardAt(float tx, float ty) {
        TCard card = super.findCardAt(tx, ty);
        if (card != null)
            return card;

        return null;
    }

    @Override
    protected synchronized boolean canFlipColumn(int index, int x, boolean rev) {
        // Turns the top card of column x face up when it holds more than its placeholder. It then
        // reruns performAutoMove, so a cleared board starts the clear sequence, and always reports
        // true.
        ArrayList<TCard> clist = tableauLists.get(x);
        if (clist.size() > 1) {
            TCard card = clist.get(clist.size() - 1);
            card.toOpen(false);
        }
        performAutoMove();

        return true;
    }

    @Override
    public boolean isIdleHintEnabled() {
        return true;
    }

    @Override
    public float getCardScale() {
        return 0.41f;
    }

    @Override
    public boolean onDragStart(TCard card) {
        return true;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> movingCards, TCard destCard) {
        TCard srcCard;

        if (!isRunning())
            return false;

        // A drop on a column goes through moveStackTo and plays a sound on success. A single card
        // dropped on the reserve goes through moveCard to that reserve index, and anything else is
        // rejected.
        if (destCard.getListType() == 0) {
            if (moveStackTo(movingCards, destCard, 0.1f)) {
                AppBean.playSoundEffect("se_put_s");
                return true;
            }
        } else if (movingCards.size() == 1
                && destCard.getListType() == 1) {
            srcCard = movingCards.get(0);
            if (moveCard(srcCard, destCard.getListIndex(), true)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        if (super.onSingleTap(card))
            return true;

        // Taps are still consumed when the game is not running.
        if (!isRunning())
            return true;

        if (card.getListType() == 0) {
            ArrayList<TCard> list = tableauLists.get(card.getListIndex());
            // Only the face-up top card of a column is tried, with target -1 so every reserve is
            // scanned. On failure the cancel sound plays and the card is nudged.
            if (card == list.get(list.size() - 1)
                    && !card.isClose()
                    && !moveCard(card, -1, true)) {
                AppBean.playSoundEffect("se_cancel");
                animateNudge(card);
            }
        }
        return true;
    }

    @Override
    protected boolean isMoveAllowed(int fromIndex, int toIndex) {
        // Never blocks a move. It only refreshes the display state of the destination column's top
        // card when the column holds more than its placeholder.
        ArrayList<TCard> clist = tableauLists.get(toIndex);
        if (clist.size() > 1) {
            TCard card = clist.get(clist.size() - 1);
            card.setOpenAndCloseForDisplay();
        }
        return true;
    }

    @Override
    public void restoreState(Bundle savedState) {
        if (savedState == null)
            return;

        // A missing or negative saved time means nothing is restored.
        long t1 = savedState.getLong("time", -1);
        if (t1 >= 0) {
            TCard card1, card2;
            elapsedOffset = t1;

            super.restoreState(savedState);

            // The saved lists replace the current ones outright, so card placement comes from the
            // bundle.
            tableauLists = (ArrayList<ArrayList<TCard>>) savedState.getSerializable("shuffle");
            freeCellLists = (ArrayList<ArrayList<TCard>>) savedState.getSerializable("alignment");

            // Restore undo stack
            if (CardGame.undoManager != null)
                CardGame.undoManager.restoreState(savedState);

            // Index 0 of each restored list is a placeholder and goes to dealtCards, and the rest
            // go to allCards. Every list must be non-empty.
            for (ArrayList<TCard> clist : tableauLists) {
                card1 = clist.get(0);
                dealtCards.add(card1);
                for (int i = 1; i < clist.size(); i++) {
                    card2 = clist.get(i);
                    allCards.add(card2);
                }
            }
            for (ArrayList<TCard> clist : freeCellLists) {
                card1 = clist.get(0);
                dealtCards.add(card1);
                for (int i = 1; i < clist.size(); i++) {
                    card2 = clist.get(i);
                    allCards.add(card2);
                }
            }
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // State is saved only while a game runs, under the same keys restoreState reads back.
        if (!isRunning())
            return;

        super.saveState(outState);

        outState.putSerializable("shuffle", tableauLists);
        outState.putSerializable("alignment", freeCellLists);

        // Save undo manager
        if (CardGame.undoManager != null)
            CardGame.undoManager.saveState(outState);
    }

    @Override
    protected int[] getSourceSlots(TCard card) {
        return null;
    }

    @Override
    protected int[] getSourceSlotsAlt(TCard card) {
        return null;
    }

    /**
     * Both column hooks do nothing in this game.
     */
    @Override
    protected void revealColumnTop(int fromIndex) {
    }

    @Override
    protected void animateColumn(int index, boolean force) {
    }

    @Override
    public int getDeckCount() {
        return 1;
    }

    @Override
    protected boolean isKingPosition(int colIndex) {
        return false;
    }

    @Override
    protected boolean isTableauEnabled() {
        return false;
    }

    /**
     * Columns never accept cards, so checks for moving a card onto a column always fail.
     */
    @Override
    protected boolean canPlaceOn(TCard card, TCard base) {
        return false;
    }

}
