package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 *  "Clock" Solitaire
 * 
 */
class Clock extends TableauBase {

	// for layout
	int tableauWidth;
	int tableauHeight;
	int stockWidth;
	int stockHeight;
	
	/**
	 * Constructor, game-specific initialization, what do you do something that can be per one match
	 * @param view
	 */
	public Clock(CardGameView view, String gameId) {
		super(view, gameId);

		this.autoStock = true;
		this.stacked = GameOptions.getInstance().easyStockOpen;

		this.columnCount = 13;
		this.reserveCount = 13;
		// One list per column and per reserve, 13 of each. These loops end only if the update call
		// returns a value greater than i.
		for (int i = 0; i < this.columnCount; i = StringUtil.addListAndSum(this.tableauLists, i, 1) ) {}
		for (int i = 0; i < this.reserveCount; i = StringUtil.addListAndSum(this.freeCellLists, i, 1) ) {}
	}
	
	/**
	 * Returns the position of the given index on a ring laid out like a clock face,
	 * index 12 being the center.
	 */
	private Point getRingPoint(int ofsX, int ofsY, int wid, int hei, int index) {
		// Positions step by one sixth of the ring size: index 0 is top middle, 3 the right edge, 6
		// the bottom, 9 the left edge and 12 the center. With wid 600 each step is 100, so index 3
		// lands at ofsX + 600.
		Point point =new Point();
		int offsetX = 0;
		int midX = ofsX + wid / 2;
		int midY = ofsY + hei / 2;
		float centerX = (float)wid / 6f;
		float centerY = (float)hei / 6f;
		// On portrait rings the diagonal positions move a quarter card width outward.
		if (wid < hei) {
			offsetX = TCard.getStandardWidth() / 2 / 2;
		}
		// Indices outside 0..12 leave the point as constructed.
		switch(index) {
		case 0:		point.x = midX;							point.y = ofsY;							break;
		case 1:		point.x = midX + centerX + offsetX;		point.y = ofsY + centerY;				break;
		case 2:		point.x = midX + centerX * 2f + offsetX;point.y = ofsY + centerY * 2f;			break;
		case 3:		point.x = midX + centerX * 3f;			point.y = ofsY + centerY * 3f;			break;
		case 4:		point.x = midX + centerX * 2f + offsetX;point.y = ofsY + centerY * 4f;			break;
		case 5:		point.x = midX + centerX + offsetX;		point.y = ofsY + centerY * 5f;			break;
		case 6:		point.x = midX;							point.y = ofsY + centerY * 6f;			break;
		case 7:		point.x = midX - centerX - offsetX;		point.y = ofsY + centerY * 5f;			break;
		case 8:		point.x = midX - centerX * 2f - offsetX;point.y = ofsY + centerY * 4f;			break;
		case 9:		point.x = midX - centerX * 3f;			point.y = ofsY + centerY * 3f;			break;
		case 10:	point.x = midX - centerX * 2f - offsetX;point.y = ofsY + centerY * 2f;			break;
		case 11:	point.x = midX - centerX - offsetX;		point.y = ofsY + centerY;				break;
		case 12:	point.x = midX;							point.y = midY;							break;
		}
		return point;
	}

	/**
	 * VIEW METHODS
	 */
	/**
	 * LAYOUT VIEWS - Initialize the view according to the screen size and save->restores should placement card
	 */
	@Override
	public synchronized void layoutBoard(int he_wid, int ac_hei) {
		int maxWidth = 0;
		// Tries card widths from one ninth of the smaller dimension downward, raising the divisor
		// until the board fits. Landscape needs 17 card widths across, portrait 12 card widths
		// down. 1700x900 gives min(188, 100) = 100, and 17 * 100 = 1700 fits on the first try.
		for (int caSize = -4; ;caSize++) {
			maxWidth = Math.min(he_wid / (this.columnCount + caSize), ac_hei / (this.columnCount + caSize));
			if (he_wid > ac_hei) {
				if (maxWidth * 2 * 8 + maxWidth * 1 > he_wid) continue;
			} else {
				if (maxWidth * 1.5f * 8 > ac_hei) continue;
			}
			break;
		}
		setStandardWidthFromScreen(maxWidth);
		
		setupGame(he_wid, ac_hei);
	}
	
	/**
	 * Returns whether the card is not hidden.
	 * @param card
	 */
	@Override
	protected boolean isInteractive(TCard card) {

		return ! card.isHidden();
	}

	/**
	 * RESET METHODS
	 */
	/**
	 * Do at the completion of the reset, Initialize one-off game.
	 */
	@Override
	protected void resetGame() {
		super.resetGame();
	}


	
	/**
	 * Target slot determination method
	 */
	/**
	 * Which place should I put the card
	 * @param moveCard
	 * @param firstDestination
	 */
	@Override
	protected int findTargetColumn(TCard moveCard, int firstDestination) {
		
		if (this.freeCellLists.size() <= 0) return -1;
		
		
		// A negative firstDestination searches all reserves in order and returns the first match;
		// otherwise only that reserve is tried.
		if (firstDestination < 0) {
			for (int s = 0; s < this.reserveCount; s++) {
				TCard card = (TCard) StringUtil.listFromEnd(this.freeCellLists.get(s), -1);
				if (isNextInSequence(card, moveCard)) {
					return s;
				}
			}

		} else {
			
			TCard destCard = (TCard) StringUtil.listFromEnd(this.freeCellLists.get(firstDestination), -1);
			if (isNextInSequence(destCard, moveCard)) {
				return firstDestination;
			}
		}
		return -1;
	}

	/**
	 * Reload the card images and put every card back at its position
	 */
	@Override
	protected void refreshBoard() {

		for (TCard card : this.allCards) {
			card.load(null);
		}
		
		for (TCard card : this.dealtCards) {
			card.load(null);
		}
		
		// j starts at -2 so the first two cards of a column share slot 0; a column of five gets
		// slots 0, 0, 1, 2, 3.
		int i = -1;
		int j = -1;
		for (ArrayList<TCard> tableau : this.tableauLists) {
			++i;
			j = -2;
			for (TCard card : tableau) {
				card.setPoint(getSlotPoint(i, ++j < 0 ? 0 : j));
			}
		}
		
		i = -1;
		for (ArrayList<TCard> freeCells : this.freeCellLists) {
			++i;
			for (TCard card : freeCells) {
				card.setPoint(getBasePointAt(i));
			}
		}
	}
	
	/**
	 * Returns the reference point for the specified battlefield position (standard size basis)
	 * @param listIndex
	 */
	@Override
	protected Point getBasePointAt(int listIndex) {
		return getRingPoint(this.edgeMargin, this.stockY, this.tableauWidth, this.tableauHeight, listIndex);
	}
	
	/**
	 * Returns the specified card stacking position (but the standard size base)
	 * @param listIndex
	 * @param counted
	 */
	@Override
	protected Point getSlotPoint(int listIndex, int counted) {
		Point pt = getRingPoint(this.tableauX, this.tableauY, this.stockWidth, this.stockHeight, listIndex);
		// Each stacked card moves right by one cardGap.
		pt.x += this.cardGap * counted;
		return pt;
	}


	@Override
	protected boolean hasNoMoves() {

		for (int i = 0; i < this.columnCount; i++) {
			int size = this.tableauLists.get(i).size();
			// A column of one card holds only its placeholder and offers no move.
			if (size <= 1) continue;

			TCard lastCard = this.tableauLists.get(i).get(size - 1);
			// Any open top card is a move and becomes the hint.
			if (lastCard.isOpen()) {
				addHintCards(lastCard, null);
				return false;
			}
		}
		return true;
	}

	@Override
	protected synchronized boolean performAutoMove(){
		for (int i = 0; i < this.columnCount; i++) {
			// Cleared only when every column is down to its placeholder.
			if (this.tableauLists.get(i).size() > 1) {
				handleNoMoves();
				return false;
			}
		}
		startClearSequence();
		return true;
	}

	/**
	 * Determine layout condition for screen size
	 * @param screenWidth
	 * @param screenHeight
	 */
	@Override
	protected void setupBoardSize(int screenWidth, int screenHeight) {
		int availHeight = this.view.availableHeight();
		
		this.cardSize = (int)(TCard.getStandardHeight() * 0.5);
		
		
		this.layoutHorizontal(screenWidth);
		
		this.scoreBoard.setPosition(screenWidth - this.scoreBoard.getWidth(), 0);

		// Card width 70 gives a gap of 5.
		this.cardGap = TCard.getStandardWidth() / 14;
		
		
		// tableauY doubles as the outer margin: 15, plus 0.15 card heights in landscape.
		this.tableauY = (screenWidth > availHeight) ? (int)(15 + TCard.getStandardHeight() * 0.15f) : 15;
		this.tableauX = this.tableauY + TCard.getStandardWidth() + 2;
		// Ring width leaves the margin on both sides, two card widths and four gaps, e.g. screen
		// 1000, width 70, gap 5 and margin 15 give 1000 - 30 - 140 - 20 = 810.
		this.stockWidth = screenWidth - this.tableauY*2 - TCard.getStandardWidth()*2 - this.cardGap*4;
		this.stockHeight = availHeight - this.tableauY*2 - TCard.getStandardHeight();
		this.startY = this.tableauY;
		this.startX = this.tableauY;
		
		// The reserve ring has the same size as the column ring but is offset by edgeMargin and
		// stockY.
		this.tableauWidth = screenWidth - this.tableauY*2 - TCard.getStandardWidth()*2 - this.cardGap*4;
		this.tableauHeight = availHeight - this.tableauY*2 - TCard.getStandardHeight();
	}

	/**
	 * Column Manipulation Methods
	 */
	/**
	 * Return whether the card follows the given cell card: the cell's table number must match the card number
	 * @param cellCard
	 * @param moveCard
	 */
	@Override
	protected boolean isNextInSequence(TCard cellCard, TCard moveCard) {
		// Only the cell's list index matters: the tableNo of that cell's bottom card must equal
		// the moving card's no.
		ArrayList<TCard> round = this.freeCellLists.get(cellCard.getListIndex());
		return round.get(0).tableNo == moveCard.no;
	}

	@Override
	protected boolean canPlaceOn(TCard seqCards, TCard target) {
		return false;
	}

	/**
	 * cancel the moves
	 * @param restoreCard
	 * @param toListType
	 * @param toListIndex
	 * @param touchable
	 */
	@Override
	protected void restoreCardState(TCard restoreCard, int toListType, int toListIndex, boolean touchable) {
		int nListType = restoreCard.getListType();
		// Removal uses the old type and index, so it must come before setListTypeIndex overwrites
		// them. List types other than 0 and 1 are not kept in lists here.
		switch (nListType) {
		case 0:
			this.tableauLists.get(restoreCard.getListIndex()).remove(restoreCard);
			break;
		case 1:
			this.freeCellLists.get(restoreCard.getListIndex()).remove(restoreCard);
			break;
		default:
			break;
		}
		restoreCard.setListTypeIndex(toListType, toListIndex);
		
		switch (restoreCard.getListType()) {
		case 0:
			this.tableauLists.get(restoreCard.getListIndex()).add(restoreCard);
			break;
		case 1:
			this.freeCellLists.get(restoreCard.getListIndex()).add(restoreCard);
			break;
		default:
			break;
		}
		restoreCard.touchable = touchable;
		bringCardToFront(restoreCard);
	}


	/**
	 * Deal the cards
	 */
	@Override
	protected void dealCards() {
		
		// Cards are dealt in allCards order, and remove(0) consumes the copy, so allCards must
		// hold at least 52 cards.
		ArrayList<TCard> shuffledCards = new ArrayList<TCard>();
		shuffledCards.addAll(this.allCards);
        
        int cardNum12 = 12;
		for (int i = 0; i < this.columnCount; i++) {
			// Each column gets a placeholder at index 0, which the column scans in this class
			// skip.
			TCard dealtCard = new TCard(0, -1);
			this.dealtCards.add(dealtCard);
			this.tableauLists.get(i).add(dealtCard);
			dealtCard.touchable = true;
			dealtCard.setListTypeIndex(0, i);
			dealtCard.setPoint(getSlotPoint(i, 0));
		}
		for (int i = 0; i < this.reserveCount; i++) {
			TCard dealtCard = new TCard(0, -2);
			this.dealtCards.add(dealtCard);
			this.freeCellLists.get(i).add(dealtCard);
			dealtCard.setListTypeIndex(1, i);
			dealtCard.touchable = true;
			dealtCard.setPoint(getBasePointAt(i));
			// Reserve tableNo values are 12 for reserve 0 at the top of the ring, 13 for reserve
			// 12 at the center, and i for the rest. isNextInSequence matches cards against these.
			dealtCard.setTableNo(i == 0 ? cardNum12 : i == this.reserveCount-1 ? cardNum12 + 1 : i);
		}
		// 4 x 13
		for (int i = 0; i < 4 ; i++) {
			for (int j = 0; j < this.columnCount; j++) {
				TCard card = shuffledCards.remove(0);
				// Four rounds of 13 are dealt; only the final card, the top of column 12, is dealt
				// open.
				if (i == 3 && j == this.columnCount - 1) {
					card.toOpen(false);
				} else {
					card.toClose(false);
				}
				card.touchable = true;
				addCardToColumn(card, j, i, 0);
			}
		}
		animateGatherCards();
	}

	/**
	 * Card manipulation methods
	 */
	/**
	 * Get the cards existing at x, y on screen
	 * @param x screen X coordinate
	 * @param y screen y coordinates
	 */
	@Override
	public synchronized ArrayList<TCard> findCardsAt(float x, float y) {

		return super.findCardsAt(x, y);
	}

	/**
	 * Acquire a card that exists at x, y on screen.
	 * A hit on the column card returns the cell card of the same index.
	 * @param fromCard card being dragged
	 * @param x screen X coordinate
	 * @param y screen y coordinates
	 */
	@Override
	public synchronized TCard findDropTarget(TCard fromCard, float x, float y) {
		// Each index checks its reserve, then its column. A hit on the column still returns the
		// reserve card, so drops always land on a reserve. Both lists must be non-empty, which the
		// placeholders keep them.
		for (int i = this.freeCellLists.size() - 1; i >= 0; i--) {
			ArrayList<TCard> cells = this.freeCellLists.get(i);
			TCard bigCard = cells.get(cells.size() - 1);
			// If the reserve top is the dragged card or not interactive, the column at that index
			// is not tested either.
			if (bigCard == fromCard) continue;
			if (! isInteractive(bigCard)) continue;
			
			if (bigCard.contains(x, y)) return bigCard;

			cells = this.tableauLists.get(i);
			TCard columnCard = cells.get(cells.size() - 1);
			if (columnCard == fromCard) continue;
			if (! isInteractive(columnCard)) continue;
			
			if (columnCard.contains(x, y)) return bigCard;
		}
		return null;
	}

	/**
	 * Get cards existing at x, y on screen
	 * @param x screen X coordinate
	 * @param y screen y coordinates
	 */
	@Override
	public synchronized TCard findCardAt(float x, float y) {
		
		TCard card = super.findCardAt(x, y);
		if (card != null) return card;

		return null;
	}


	/**
	 * Flip up the top card of one of the battlefield column
	 * @param listType
	 * @param listIndex 
	 * @param undo
	 */
	@Override
	protected synchronized boolean canFlipColumn(int listType, int listIndex, boolean undo) {
		// A size above 1 means a real card lies over the placeholder. listType and undo are not
		// used, and the result is always true.
		ArrayList<TCard> tableau = this.tableauLists.get(listIndex);
		if (tableau.size() > 1) {
			tableau.get(tableau.size() - 1).toOpen(false);
		}
		performAutoMove();
		return true;
	}

	/**
	 * Whether to allow movement to the drop position (return whether you can move the drag card)
	 * Move of the drag card when you permit
	 * @param cards
	 * @param target
	 */
	@Override
	public boolean onDrop(ArrayList<TCard> cards, TCard target) {

		if (! isRunning()) return false;

		// Column targets take whole stacks; reserve targets take a single card only.
		if (target.getListType() == 0) {

			if (moveStackTo(cards, target, 0.1f)) {
				AppBean.playSoundEffect("se_put_s");
				return true;
			}
		}
		else if (cards.size() == 1 && target.getListType() == 1)
		{
			return moveCard(cards.get(0), target.getListIndex(), true);

		}
		return false;
	}

	/**
	 * Handle a single tap: the open top card of a column is moved
	 * @param target
	 */
	@Override
	public synchronized boolean onSingleTap(TCard target) {
		if (super.onSingleTap(target)) {
			return true;
		}
		
		// When the game is not running, the tap is still reported as handled.
		if (! isRunning()) return true;

		if (target.getListType() == 0) {
			ArrayList<TCard> tableauList = this.tableauLists.get(target.getListIndex());

			// Only the top card of a column responds, and only when it is not closed.
			if (target == tableauList.get(tableauList.size() - 1)) {
				if (! target.isClose()) {
					moveCard(target, -1, true);
				}
			}
		}
		return true;
	}

	@Override
	protected boolean isMoveAllowed(int listType, int listIndex) {
		ArrayList<TCard> moves = this.tableauLists.get(listIndex);
		if (moves.size() > 1) {
			TCard c = (TCard) StringUtil.listFromEndOffset(moves, 1);
			c.setOpenAndCloseForDisplay();
		}
		return true;
	}
	
	


	/**
	 * For state restoration
	 */
	/**
	 * Restore state timing
	 * @param bundle
	 */
	@Override
	public void restoreState(Bundle bundle) {
		if (bundle == null) return;
		
		long elapsedOffset = bundle.getLong("time", -1L);
		// Without a non-negative "time" entry nothing is restored.
		if (elapsedOffset < 0) return;
		this.elapsedOffset = elapsedOffset;
		
		super.restoreState(bundle);
		

		// Keys must match saveState; the casts assume the lists saved there.
		this.tableauLists = (ArrayList<ArrayList<TCard>>)bundle.getSerializable("shuffle");		
		this.freeCellLists = (ArrayList<ArrayList<TCard>>)bundle.getSerializable("alignment");

		if (CardGame.undoManager != null) {
			CardGame.undoManager.restoreState(bundle);
		}
		
		// Index 0 of each list is the placeholder and goes to dealtCards; the rest are appended to
		// allCards.
		for (ArrayList<TCard> points : this.tableauLists) {
			int i = 0;
			TCard card = points.get(i);
			this.dealtCards.add(card);
			for (i = 1; i < points.size(); i++) {
				card = points.get(i);
				this.allCards.add(card);
			}
		}
		
		for (ArrayList<TCard> freeCells : this.freeCellLists) {
			int i = 0;
			TCard card = freeCells.get(i);
			this.dealtCards.add(card);
			for (i = 1; i < freeCells.size(); i++) {
				card = freeCells.get(i);
				this.allCards.add(card);
			}
		}
		
	}

	/**
	 * For state retention
	 */
	/**
	 * State retention timing
	 * @param bundle
	 */
	@Override
	public void saveState(Bundle bundle) {
		// Nothing is saved unless the game is running.
		if (! isRunning()) return;
		super.saveState(bundle);

		bundle.putSerializable("shuffle", this.tableauLists);
		bundle.putSerializable("alignment", this.freeCellLists);

		if (CardGame.undoManager != null) {
			CardGame.undoManager.saveState(bundle);
		}
	}



	/**
	 * Open the top card of the destination column after an auto play move from the tableau
	 * @param cards
	 * @param playCards
	 * @param playItem
	 */
	@Override
	protected void onAutoPlayItem(ArrayList<TCard> cards, ArrayList<TCard> playCards,
			AutoPlayManager.PlayItem playItem) {

		// Only auto play moves whose source type is 0 open a card here.
		if (playItem.from.type == 0) {
			int from = playItem.to.row;
			TCard card = (TCard) StringUtil.listFromEnd(this.tableauLists.get(from), -1);
			if (card.isClose()) {
				card.toOpen(false);
			}
		}
	}
	

	@Override
	public float getCardScale() {
		return 0.40f;
	}

	@Override
	public boolean isIdleHintEnabled() {

		return true;
	}

	@Override
	protected boolean isTableauEnabled() {
		
		return false;
	}


	@Override
	protected int[] getSourceSlots(TCard from) {
		return null;
	}

	@Override
	protected int[] getSourceSlotsAlt(TCard from) {
		return null;
	}

	@Override
	public int getDeckCount() {

		return 1;
	}

	@Override
	protected void animateColumn(int lastSlot, boolean from) {
	}

	@Override
	protected void refreshAllColumns() {

		// Do not call revealColumnTop() / animateColumn() for Clock
	}

	@Override
	protected void revealColumnTop(int slot) {

		// Do not call revealColumnTop() / animateColumn() for Clock
	}

	@Override
	public boolean onDragStart(TCard card) {

		return true;
	}

}
