/*
 * Runs a layout puzzle in which 48 cards and six empty positions share 54 numbered slots, and each
 * card's slot number lives in its value1 while every card stays in the single tableau list.
 * Dealing lays the cards out in order and drops the six placeholders, which leaves their slots
 * empty. A tap asks findPlaceIndex for an empty slot that extends a same-suit sequence, and
 * placeCard checks and animates the move. performAutoMove treats the game as won once slots 0–47
 * hold four ace-to-12 runs. getSlotPoint maps a slot number onto a grid of 9 columns in portrait
 * or 14 in landscape, so layout must set columnCount3 before cards are positioned.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;
import android.util.SparseArray;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class Maze extends TableauBase {
    /**
     * Number of grid columns used by getSlotPoint and layoutHorizontal; layoutBoard resets it from
     * the panel's orientation.
     */
    private int columnCount3 = 9;

    public Maze(CardGameView views, String gameTag) {
        super(views, gameTag);
        columnCount = 1;
        resizeCards = false;
        allowNegativeCodes = true;
        for (int index = 0; index < columnCount; index++)
        {
            tableauLists.add(new ArrayList<TCard>());
        }
    }

    /**
     * Linear search of the single tableau list by slot number; returns null for an empty slot.
     */
    private TCard findCardByValue(int value) {
        for (TCard card : tableauLists.get(0)) {
            if (card.getValue1() == value) {
                return card;
            }
        }
        return null;
    }

    /**
     * Returns -1 when the card has nowhere to go; callers treat any value of 0 or more as a target
     * slot.
     */
    private int findPlaceIndex(TCard card) {
        if (loadSlot == 3)
            return 0;

        TCard previous = null;
        // Upward pass: an empty slot qualifies if it is slot 0 and the card is an ace, or if the
        // slot below it holds the same suit one lower; an ace after a 12 is tested outside the
        // empty check. Example: a 5 with its suit's 4 in slot 10 and slot 11 empty returns 11.
        for (int code = 0; code < 54; code++)
        {
            TCard current = findCardByValue(code);
            if (current == null && (((code == 0 && card.no == 1) || (previous != null && previous.type == card.type && previous.no + 1 == card.no)) || (previous != null && previous.no == 12 && card.no == 1))) {
                return code;
            }
            previous = current;
        }
        // Downward pass: previous starts as slot 53's card, left over from the first loop, and the
        // pass looks for an empty slot just below the same suit one higher.
        for (int code = 53; code >= 0; code--)
        {
            TCard current = findCardByValue(code);
            if (current == null && previous != null && previous.type == card.type && previous.no - 1 == card.no) {
                return code;
            }
            previous = current;
        }
        // For game "135" the row wraps, so slots 0 and 53 count as neighbours in both directions.
        if (gameId.equals("135")) {
            TCard topCard = findCardByValue(0);
            TCard bottomCard = findCardByValue(53);
            if (topCard == null && bottomCard != null && bottomCard.type == card.type && bottomCard.no + 1 == card.no)
                return 0;
            if (bottomCard == null && topCard != null && topCard.type == card.type && topCard.no - 1 == card.no) {
                return 53;
            }
        }
        return -1;
    }

    /**
     * Checks the move against the slot's lower neighbour first and then its upper neighbour, then
     * records it for auto-play, renumbers the card and animates it; returns false without changing
     * anything when no neighbour fits.
     */
    private boolean placeCard(TCard card, int code) {
        boolean isValid;
        // When loadSlot is 3 every placement is accepted, with no neighbour check.
        if (loadSlot == 3)
            isValid = true;
        else if (code > 0) {
            TCard previous = findCardByValue(code - 1);
            isValid = previous != null && ((previous.type == card.type && previous.no + 1 == card.no) || (previous.no == 12 && card.no == 1));
        }
        else if (card.no == 1) {
            isValid = true;
        }
        else if (gameId.equals("135")) {
            TCard lastCard = findCardByValue(53);
            isValid = lastCard != null && ((lastCard.type == card.type && lastCard.no + 1 == card.no) || (lastCard.no == 12 && card.no == 1));
        }
        else {
            isValid = false;
        }
        if (!isValid && gameId.equals("135") && code == 53) {
            TCard firstCard = findCardByValue(0);
            isValid = firstCard != null && firstCard.type == card.type && firstCard.no - 1 == card.no;
        }
        else if (!isValid) {
            // At slot 53 in other games this looks up slot 54, which is never filled, so only the
            // lower-neighbour checks can succeed there.
            TCard nextCard = findCardByValue(code + 1);
            isValid = nextCard != null && nextCard.type == card.type && nextCard.no - 1 == card.no;
        }
        if (!isValid) {
            return false;
        }
        if (autoPlayManager.enabled) {
            autoPlayManager.addItem(0, 0, card.getValue1(), 1, 0, 0, code);
        }
        // The card stays in the same list and only its slot number changes.
        card.setListTypeIndex(0, 0);
        card.setValue1(code);
        Vector2 target = getSlotPoint(0, code);
        // onMoveCompleted is queued to run after the move so that follow-up checks see the new
        // position.
        view.addAfterTask(new Runnable() {
            @Override
            public void run() {
                Maze.this.onMoveCompleted();
            }
        });
        bringCardToFront(card);
        view.moveCardTo(card, target.x, target.y, 0.1f);
        return true;
    }

    // Empty slot markers (type -2) for each of the 54 positions
    private void createSlotCards() {
        for (int i = 0; i < 54; i++)
        {
            TCard card = new TCard(0, -2);
            card.setListTypeIndex(0, 0);
            card.setValue1(i);
            card.touchable = true;
            dealtCards.add(card);
            card.setPoint(getSlotPoint(0, i));
        }
    }

    @Override
    protected Point getTargetPoint(TCard card, int gridX, int gridY, int pileIndex) {
        // Only grid column 0 exists; any other column has no target point.
        return (gridX != 0) ? null : getSlotPoint(0, pileIndex);
    }

    @Override
    public synchronized void layoutBoard(int panelWidth, int panelHeight) {
        int displayWidth = view.availableWidth();
        // Portrait gets 9 columns (6 rows of 54), landscape 14 (4 rows).
        if (panelWidth < panelHeight)
            columnCount3 = 9;
        else {
            columnCount3 = 14;
        }
        int columns = columnCount3;
        int baseWidth = (int) (displayWidth / (columns + 1));
        int maxWidth = (int)(baseWidth * 1.5f);
        // Shrinks the card when a height estimate of 1.2 × 1.5 × width × 5 rows minus 0.15 × width
        // exceeds the panel. Example: display 1000 and 9 columns give width 100 and estimate
        // 877.5; on a panel 800 high that shrinks the width to 1000/11 = 90.
        if ((1.2f * maxWidth * 5.0f - maxWidth * 0.15f) > panelHeight) {
            baseWidth = displayWidth / (columns + 2);
        }
        int varWidth = (int)(baseWidth * 1.5f);
        if ((1.2f * varWidth * 5.0f) - varWidth * 0.15f > panelHeight) {
            // This widening affects only the local width computation; columnCount3 and the slot
            // grid are unchanged.
            columns += 3;
            baseWidth = displayWidth / columns;
        }
        baseWidth = scaleIfClose(baseWidth, panelWidth, panelHeight, 1.0f);
        setStandardWidthFromScreen(baseWidth);
        setupGame(panelWidth, panelHeight);
    }

    @Override
    protected void calculateCardSizes() {
        // Card sizes are not recalculated when the game is entered from game selection.
        if (!fromSelectGame) {
            super.calculateCardSizes();
        }
    }

    @Override
    protected void resetGame() {
        super.resetGame();
        redealCount = 0;
    }

    @Override
    protected void refreshBoard() {
        // Reloads every card, then puts slot markers and tableau cards back at the point for their
        // slot number, for use after the grid changes size.
        for (TCard card : allCards) {
            card.load();
        }
        for (TCard card : dealtCards) {
            card.load();
        }
        for (TCard card : dealtCards) {
            if (card.getListType() == 0) {
                card.setPoint(getSlotPoint(card.getListIndex(), card.getValue1()));
            }
        }
        int columnIndex = -1;
        for (ArrayList<TCard> column : tableauLists) {
            columnIndex++;
            for (TCard card : column) {
                card.setPoint(getSlotPoint(columnIndex, card.getValue1()));
            }
        }
    }

    @Override
    protected void onCardMoved(TCard card, int newValue) {
        card.setValue1(newValue);
    }

    @Override
    public ArrayList<TCard> highlightCard(TCard card, boolean highlight, boolean option) {
        card.toHighlight(highlight);
        // Only the tapped card itself is highlighted; there are no dependent cards.
        ArrayList<TCard> highlightedCards = new ArrayList<>();
        highlightedCards.add(card);
        return highlightedCards;
    }

    @Override
    protected Point getSlotPoint(int column, int index) {
        // Slot to grid cell: with 9 columns, slot 20 is row 2, column 2.
        int row = index / columnCount3;
        int position = index % columnCount3;
        float xOffset = (TCard.getStandardWidth() + cardGap) * position + tableauX;
        // Row pitch is cardSize, set in setupBoardSize to 1.2 card heights.
        float yOffset = row * cardSize + tableauY;
        return new Point(xOffset, yOffset);
    }

    @Override
    protected boolean hasNoMoves() {
        for (ArrayList<TCard> column : tableauLists) {
            for (TCard card : column) {
                boolean movable = false | findPlaceIndex(card) >= 0;
                if (!movable) continue;

                if (checkingHints) {
                    addHintCards(card, null);
                }
                else {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected synchronized boolean performAutoMove() {
        if (loadSlot == 3) {
            return false;
        }
        int totalChecked = 0;
        // Walks slots 0 upward across all piles, expecting ace through 12 of one suit, then ace of
        // any suit again; any empty slot or mismatch ends the game via handleNoMoves.
        for (ArrayList<TCard> pile : tableauLists) {
            int expectedNo = 1;
            int expectedType = -1;
            for (int i = 0; i < 54; i++)
            {
                TCard card = findCardByValue(i);
                if (card == null) {
                    handleNoMoves();
                    return false;
                }
                if (expectedType < 0) {
                    expectedType = card.type;
                }
                if (card.type != expectedType || card.no != expectedNo) {
                    handleNoMoves();
                    return false;
                }
                if (expectedNo == 12) {
                    expectedType = -1;
                    expectedNo = 0;
                }
                totalChecked++;
                // The six empty slots end up after slot 47, so only the first 48 are checked.
                if (totalChecked == 48) {
                    break;
                }
                expectedNo++;
            }
        }
        startClearSequence();
        return true;
    }

    @Override
    protected void setupBoardSize(int panelWidth, int panelHeight) {
        int sampleHeight = (int) (TCard.getStandardHeight() * 1.2f);
        // cardSize doubles as the vertical row pitch in getSlotPoint.
        cardSize = sampleHeight;
        layoutHorizontal(panelWidth);
        scoreBoard.setPosition(0.0f, 0.0f);
        int cards = tableauLists.get(0).size();
        int rows = cards / columnCount3;
        // Rows start just below the score area's scaled height.
        tableauY = (int) Score.scale + 10;
    }

    // The kings are taken out and six blank cards fill the remaining positions
    @Override
    protected void createDeck() {
        // Each removed card is detached from its parent actor and from allCards, so it is neither
        // drawn nor dealt.
        super.createDeck();
        Actor card = findCard(allCards, 13, 2);
        card.getParent().removeActor(card);
        allCards.remove(card);
        card = findCard(allCards, 13, 1);
        card.getParent().removeActor(card);
        allCards.remove(card);
        card = findCard(allCards, 13, 0);
        card.getParent().removeActor(card);
        allCards.remove(card);
        card = findCard(allCards, 13, 3);
        card.getParent().removeActor(card);
        allCards.remove(card);
        for (int c = 0; c < 6; c++)
        {
            // The six type -1 placeholders are dealt like cards; dealCards then discards them,
            // leaving their slots empty.
            TCard hidden = new TCard(0, -1);
            allCards.add(hidden);
            hidden.setZIndex(2);
        }
    }

    @Override
    protected ArrayList<TCard> getItemCards(AutoPlayManager.PlayItem item, ArrayList<TCard> list) {
        ArrayList<TCard> filtered = new ArrayList<>();
        for (TCard card : list) {
            if (card.getValue1() == item.from.column) {
                filtered.add(card);
                break;
            }
        }
        return filtered;
    }

    @Override
    protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
        SparseArray<ArrayList<ArrayList<TCard>>> piles = super.getPileMap();
        if (tableauLists.size() > 0) {
            piles.put(0, tableauLists);
        }
        return piles;
    }

    @Override
    protected void dealCards() {
        // Deals from a copy so that placeholders can be removed from allCards during the loop.
        ArrayList<TCard> deck = new ArrayList<>();
        deck.addAll(allCards);
        createSlotCards();
        for (int c = 0; c < columnCount; c++)
        {
            int index = 0;
            while (deck.size() > 0)
            {
                TCard card = deck.remove(0);
                if (card.type == -1) {
                    allCards.remove(card);
                }
                else {
                    addCardToColumn(card, c, index, 0.0f);
                    card.toOpen(false);
                    card.touchable = true;
                }
                // The index advances even for a discarded placeholder, so its slot stays empty.
                index++;
            }
        }
        animateGatherCards();
    }

    @Override
    protected void addCardToColumn(TCard card, int column, int index, float xOffset) {
        tableauLists.get(column).add(card);
        card.setListTypeIndex(0, column);
        card.setValue1(index);
        Point pt = getSlotPoint(column, index);
        pt.x += xOffset;
        card.setPoint(pt);
    }

    @Override
    public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
        for (ArrayList<TCard> column : tableauLists)
            for (TCard card : column) {
                if (card.touchable && card.contains(x, y)) {
                    ArrayList<TCard> result = new ArrayList<>();
                    result.add(card);
                    return result;
                }
            }
        return null;
    }

    @Override
    public synchronized TCard findDropTarget(TCard card, float x, float y) {
        // Only slot markers can be drop targets; the dropped card is then placed at the marker's
        // slot number.
        for (TCard dealt : dealtCards) {
            if (card != dealt && dealt.type == -2 && dealt.touchable) {
                if (dealt.contains(x, y)) {
                    return dealt;
                }
            }
        }
        return null;
    }

    @Override
    public synchronized TCard findCardAt(float x, float y) {
        for (ArrayList<TCard> column : tableauLists) {
            for (TCard card : column) {
                if (card.touchable && card.contains(x, y)) {
                    return card;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onDragStart(TCard card) {
        // Placeholders (-1) and slot markers (-2) cannot be dragged.
        return card.type >= 0;
    }

    @Override
    public boolean onDrop(ArrayList<TCard> cards, TCard dropTarget) {
        if (!isRunning()) {
            return false;
        }
        if (dropTarget.type != -2)
        {
            return false;
        }
        if (placeCard(cards.get(0), dropTarget.getValue1())) {
            AppBean.playSoundEffect("se_put_s");
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean onSingleTap(TCard card) {
        // A tap the base class has already handled, or a tap while the game is not running, is
        // consumed with no move.
        if (super.onSingleTap(card)) {
            return true;
        }
        if (!isRunning()) {
            return true;
        }
        if (card.getListType() == 0 && card.type != -2) {
            int code = findPlaceIndex(card);
            if (code >= 0 && placeCard(card, code)) {
                AppBean.playSoundEffect("se_put_s");
            } else {
                AppBean.playSoundEffect("se_cancel");
                animateNudge(card);
            }
        }
        return true;
    }

    @Override
    protected void onAutoPlayItem(ArrayList<TCard> targetList, ArrayList<TCard> sourceList, AutoPlayManager.PlayItem item) {
    }

    @Override
    public void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        long time = bundle.getLong("time", -1L);
        // A missing time value defaults to -1 and skips the restore entirely.
        if (time >= 0L) {
            elapsedOffset = time;
            super.restoreState(bundle);
            // The saved tableau replaces the current lists; slot markers are not saved, so they
            // are rebuilt and the restored cards are added back to allCards.
            tableauLists = (ArrayList) bundle.getSerializable("shuffle");
            redealCount = bundle.getInt("restLeftover", -1);
            if (undoManager != null) {
                undoManager.restoreState(bundle);
            }
            createSlotCards();
            for (ArrayList<TCard> column : tableauLists) {
                for (int i = 0; i < column.size(); i++) {
                    TCard card = column.get(i);
                    allCards.add(card);
                }
            }
        }
    }

    @Override
    public void saveState(Bundle bundle) {
        // Nothing is saved unless a game is running.
        if (!isRunning()) {
            return;
        }
        super.saveState(bundle);
        bundle.putSerializable("shuffle", tableauLists);
        bundle.putInt("restLeftover", redealCount);
        if (undoManager != null) {
            undoManager.saveState(bundle);
        }
    }

    @Override
    protected void layoutHorizontal(int width) {
        // The gap is capped at 30% of card width and at an equal share of the spare width among
        // columnCount3 + 1 spaces. Example: width 1000, card 90, 9 columns gives min(27, 190/10) =
        // 19, total 962, left margin 19.
        int maxGap = (int)(TCard.getStandardWidth() * 0.3f);
        int availableWidth = width - TCard.getStandardWidth() * columnCount3;
        int space = columnCount3 + 1;
        int gap = maxGap;
        cardGap = Math.min(gap, availableWidth / space);
        int totalWidth = TCard.getStandardWidth() * columnCount3 + cardGap * (columnCount3 - 1);
        tableauX = (width - totalWidth) / 2;
    }

    @Override
    public float getBoardScale() {
        return 0.6f;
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
    public void onLongPress(TCard card) {
    }
}
