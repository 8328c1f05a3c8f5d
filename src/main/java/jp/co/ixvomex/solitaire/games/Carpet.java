/*
 * Runs a 20-column solitaire game on the KlondikeBase engine, with four reserve cells and a stock.
 * The constructor builds the empty lists, and layoutBoard picks a card width before calling
 * setupGame. dealCards puts one face-up card in each column and sends the rest to the stock; for
 * game id "110" it first pulls four chosen cards into the reserves. A card may only be dropped
 * onto a placeholder (type below zero), one card at a time. performAutoMove checks the columns
 * after each change to decide whether the game is cleared.
 */
package jp.co.ixvomex.solitaire.games;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * "Carpet" Solitaire 
 * 
 */
class Carpet extends KlondikeBase {

	public Carpet(CardGameView view, String gameId) {
		super(view, gameId);

		this.autoStock = true;
		this.stacked = GameOptions.getInstance().easyStockOpen;
		

		this.columnCount = 20;
		this.reserveCount = 4;
		// Nothing in the loop body advances i; only the value returned by addListAndSum does. That
		// return value sets how many tableau and reserve lists get built.
		for (int i = 0; i < this.columnCount; i = StringUtil.addListAndSum(this.tableauLists, i, 1) ) {}
		for (int i = 0; i < this.reserveCount; i = StringUtil.addListAndSum(this.freeCellLists, i, 1) ) {}
	}
	
	@Override
	public synchronized void layoutBoard(int he_wid, int ac_hei) {
		int availWidth = this.view.availableWidth();
		int availHeight = this.view.availableHeight();

		// Landscape screens switch on the compact layout.
		this.compactLayout = availWidth > availHeight;
		
		// Width starts at an eighth of the screen width. In landscape it is capped by height: for
		// 1600x900, 1600/8 = 200, and 900/5/1.5 = 120, so 120 is used.
		int maxWidth = this.view.availableWidth() / 8;
		if (availWidth > availHeight) {
			maxWidth = Math.min((int)((this.view.availableHeight() / 5) / 1.5f), maxWidth);
		}

		float crit = 1f;
		
		maxWidth = scaleIfClose(maxWidth, availWidth, availHeight, crit);
		setStandardWidthFromScreen(maxWidth);
		
		setupGame(availWidth, availHeight);
	}
	
	/**
	 * Returns whether the card is face up or not.
	 * @param card
	 */
	@Override
	protected boolean isRevealedCard(TCard card) {
		// A card counts as revealed only if it is not closed and its number is at least 1.
		return !card.isClose() && card.no >= 1;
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

		// Set after super.resetGame(), so each new match starts with zero redeals.
		this.redealCount = 0;
	}

	/**
	 * RULE METHODS
	 */
	/**
	 * Returns the points to place the base point of the card stack.
	 * @param listIndex
	 */
	@Override
	protected Point getBasePointAt(int listIndex) {
		Point point = new Point();
		// In portrait, reserves are placed by scaledWidthOffset on the stock row. In landscape, x
		// and y are both derived from listIndex using the standard card size plus 2, offset by
		// edgeMargin and stockY.
		if (this.view.availableWidth() < this.view.availableHeight()) {
			point.x = StringUtil.scaledWidthOffset(2, listIndex, edgeMargin);
			point.y = this.stockY;
		} else {
			point.x = StringUtil.moduloMultiplyAdd(listIndex, 1, TCard.getStandardWidth() + 2, edgeMargin);
			point.y = StringUtil.divideMultiplyAdd(listIndex, 1, TCard.getStandardHeight() + 2, this.stockY);
		}
		return point;
	}

	/**
	 * Returns the cards to drag together with the target, highlighting the target.
	 * Tableau cards that are not placeholders cannot be dragged.
	 * @param toHighlight 
	 * @param dropZone 
	 */
	@Override
	public ArrayList<TCard> highlightCard(TCard target, boolean toHighlight, boolean dropZone) {
		ArrayList<TCard> cards = new ArrayList<TCard>();
		// Real tableau cards (list type 0, type at least 0) give an empty list, so they are
		// neither highlighted nor dragged.
		if (target.getListType() == 0 && target.type >= 0) {
			return cards;
		}
		target.toHighlight(toHighlight);
		cards.add(target);
		return cards;
	}
	
	/**
	 * Coordinates of place you want to place the card
	 */
	@Override
	protected Point getSlotPoint(int listIndex, int slot) {
		// The x position uses listIndex % 5, matching the five-across, four-down block whose size
		// setupBoardSize computes.
		float x = StringUtil.scaleOffset(TCard.getStandardWidth(), cardGap, listIndex % 5, tableauX);
		float y = StringUtil.divideMultiplyAdd(listIndex, 5, TCard.getStandardHeight() + cardGap, tableauY);
		return new Point(x, y);
	}

	@Override
	protected boolean hasExtraPiles() {
		return true;
	}
	
	@Override
	protected int getStackLimit() {
		return 1;
	}
	
	@Override
	protected boolean canPlaceStack(ArrayList<TCard> moveCards, TCard target) {
		return false;
	}
	
	@Override
	protected boolean canTakeCard(TCard target) {
		return true;
	}

	@Override
	protected boolean isTableauEnabled() {
		return true;
	}

	@Override
	protected boolean allowsMoveFrom(int listIndex) {
		return true;
	}
	
	@Override
	protected void initTableauBaseCard(TCard target) {
	}
	
	@Override
	protected boolean hasNoMoves() {
		// Returns false while canAutoComplete fails. Returns true only when the stock cannot be
		// drawn. Otherwise it makes sure a stock card is offered as a hint.
		if (! canAutoComplete()) {
			return false;
		}
		if (! canDrawStock()) {
			return true;
		}
		if (this.hintCards.size() == 0) {
			TCard stockCard = (TCard) StringUtil.listFromEndOffset(this.stockPile, 1);
			addHintCards(stockCard, null);
		}
		return false;
	}

	@Override
	protected synchronized boolean performAutoMove(){
		
		// When loadSlot is 3, the check is skipped entirely.
		if (this.loadSlot == 3) return false;
		// The game is not over while the stock holds more than one card or the waste holds any
		// card.
		if (this.stockPile.size() > 1) {
			handleNoMoves();
			return false;
		}
		if (this.wastePile.size() != 0) {
			handleNoMoves();
			return false;
		}

		int exceptKingNum = 0; 
		int kingNum = 0;
		// Index 0 of each column is skipped. Any closed card above it ends the check. A type-4
		// card counts only at position 1, or at position 2 resting on another type-4 card; a
		// type-4 card anywhere else also ends the check.
		for (int i = 0; i < this.columnCount; i++) {
			int s = this.tableauLists.get(i).size();
			if (s <= 1) continue;
			for (int j = 1; j < s; j++) {
				TCard card = this.tableauLists.get(i).get(j);
				if (! card.isOpen()) {
					handleNoMoves();
					return false;
				}
				if (card.type == 4) {
					if (j <= 1 || j == 2 && this.tableauLists.get(i).get(1).type == 4) {
						++kingNum;
					} else {
						handleNoMoves();
						return false;
					}
				}
			}
			exceptKingNum += s - 1;
		}
		// Example: a column holding two stacked type-4 cards above index 0 gives exceptKingNum 2
		// and kingNum 2, so the game goes to the clear sequence. If one more card were present,
		// the counts would differ and end confirmation or auto-move would run instead.
		if (exceptKingNum > 0 && exceptKingNum != kingNum) {
			
			if (confirmGameEnd()) {
				return false;
			}
			if (! this.suspended) {
				
				this.autoMoveAll();
			}
			return true;
		}
		startClearSequence();
		return true;
	}

	/**
	 * Game VIEW Property
	 */
	/**
	 * LAYOUT VIEWS - Initialize the view according to the screen size and Show cards
	 */
	/**
	 * Determine layout condition for screen size
	 * @param screenWidth
	 * @param screenHeight
	 */
	@Override
	protected void setupBoardSize(int screenWidth, int screenHeight) {

		// stockY is raised by Score.scale further down, after the margins are set.
		this.stockY = computeSpacing(screenWidth, screenHeight);
		
		this.edgeMargin = StringUtil.subtractScaledWidth(3, 4, screenWidth, 10);
		
		this.cardSize = (int)(TCard.getStandardHeight() * 0.5);

		// The gap is the smaller of 20% of the card width and the space left by seven cards split
		// eight ways, but never below 4. For a card width of 100 on an 800-wide screen: min(20,
		// 12) = 12. The inner assignment is replaced by the outer max.
		this.cardGap = Math.max(4, cardGap = Math.min((int)(TCard.getStandardWidth() * 0.2f), (screenWidth - TCard.getStandardWidth() * 7) / 8));
		int minMargin = Math.max(10, cardGap);
		
		// Five cards across and four down, with no trailing gap.
		int tableauWidth = (TCard.getStandardWidth() + cardGap) * 5 - cardGap;
		int tableauHeight = (TCard.getStandardHeight() + cardGap) * 4 - cardGap;
		
		if (1 == this.layoutMode) {
			this.edgeMargin = 10;
			this.startX = StringUtil.subtractStandardWidth(screenWidth, minMargin);
		} else {
			this.startX = minMargin;
		}
		// Centers the tableau block horizontally.
		this.tableauX = (screenWidth - tableauWidth) / 2;
		this.stockY += Score.scale;
		if (1 == this.layoutMode) {
			this.scoreBoard.setPosition(0, 0);
		} else {
			StringUtil.setScorePosition(this.scoreBoard, screenWidth, 0);
		}
		this.startY = (int)(TCard.getStandardHeight() * 0.3f);

		// In portrait, the tableau sits one and a half card heights plus the score scale below the
		// stock row.
		if (screenWidth < screenHeight) {
			this.tableauY = (int)(this.stockY + TCard.getStandardHeight() * 1.5 + Score.scale);
		} else {
			this.tableauY = (screenHeight - tableauHeight) / 2;

			// Layout mode 0 centers startX in the left margin and puts edgeMargin to the right of
			// the tableau; other modes swap the two sides.
			if (this.layoutMode == 0) {
				this.startX = (this.tableauX - TCard.getStandardWidth()) / 2;
				this.edgeMargin = (int)((screenWidth - (this.tableauX + tableauWidth + TCard.getStandardWidth())) / 2 + (this.tableauX + tableauWidth));
			} else {
				this.startX = (int)((screenWidth - (tableauX + tableauWidth)) / 2 + (this.tableauX + tableauWidth) - TCard.getStandardWidth() / 2);
				this.edgeMargin = (int)((this.tableauX - TCard.getStandardWidth()) / 2);
			}
			// startY moves down more in landscape, and by a further half card height when stacked
			// is set.
			this.startY += TCard.getStandardHeight() * 1.4f;

			if (this.stacked) {
				this.startY += TCard.getStandardHeight() * 0.5f;
			}
		}
	}

	/**
	 *Initialize the cards, shuffled, Distribute to the battlefield
	 */
	@Override
	protected void dealCards() {
		ArrayList<TCard> shuffledCards = createBaseCards();

		// Only game id "110" does this. findCard takes four cards (second argument 1, numbers 0 to
		// 3) from the shuffled list into reserves 0 to 3, in order.
		if (this.gameId.equals("110")) {
			int[] tribute = { 0, 1, 2, 3 };
			int j = -1;
			for (int i = 0; i < tribute.length; i++) {
				int n = tribute[i];
				++j;
				TCard card = findCard(shuffledCards, 1, n);
				this.freeCellLists.get(j).add(card);
				card.setListTypeIndex(1, j);
				card.setPoint(getBasePointAt(j));
				card.touchable = true;
				card.toOpen(false);
			}
		}
		
		// Deals one card per column and stops early if the deck runs out. Whatever is left goes to
		// the stock.
		for (int i = 0; i < this.columnCount && shuffledCards.size() > 0; i++) {
			TCard card = shuffledCards.remove(0);
			addCardToColumn(card, i, 0, 0);
			card.toOpen(false);
			card.touchable = true;
		}
		
		refillStock(shuffledCards, false, 0, 3);

		for (int i = 0; i < this.tableauLists.size(); i++) {
			animateColumn(i, false);
		}
		
		animateGatherCards();
	}
	
	/**
	 * Column Manipulation Methods
	 */
	/**
	 * Return whether the card can be placed on the target
	 * @param seqCards
	 * @param target
	 */
	@Override
	protected boolean canPlaceOn(TCard seqCards, TCard target) {
		// Only placeholders (type below zero) accept a card.
		return target.type < 0;
	}

	/**
	 * Acquire a card that exists at x, y on screen
	 * @param fromCard card being dragged
	 * @param x screen X coordinate
	 * @param y screen y coordinates
	 */
	@Override
	public synchronized TCard findDropTarget(TCard fromCard, float x, float y) {
		TCard card;
		// Reserves are searched before columns, last index first, and only their top cards are
		// tested. Every list must hold at least one card, or get throws.
		for (int i = this.freeCellLists.size() - 1; i >= 0; i--) {
			ArrayList<TCard> freeCells = this.freeCellLists.get(i);

			card = freeCells.get(freeCells.size() - 1);
			if (card != fromCard && ! card.isHidden() && card.contains(x, y)) return card;
		}
		
		for (int i = this.tableauLists.size() - 1; i >= 0; i--) {
			ArrayList<TCard> tableau = this.tableauLists.get(i);

			card = tableau.get(tableau.size() - 1);
			if (card != fromCard && card.isVisible() && card.touchable) {
				// A card dragged from a column is never offered its own column as a target.
				if (fromCard.getListType() != 0 || i != fromCard.getListIndex()) {
					if (card.contains(x, y)) return card;
				}
			}
		}
		return null;
	}
	
	/**
	 * Drag & AutoMove Constants
	 */
	@Override
	public float getCardScale() {

		return 0.43f;
	}

	@Override
	public boolean isIdleHintEnabled() {

		return true;
	}

	@Override
	public int getDeckCount() {

		return 1;
	}
}
