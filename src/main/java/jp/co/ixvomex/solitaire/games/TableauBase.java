/*
 * Runs the shared play logic for tableau solitaire games: columns in tableauLists (list type 0), a
 * second pile set in freeCellLists (list type 1), and the inherited stock (type 2) and waste (type
 * 3). Touch lookups pick cards or runs from these lists. moveStackTo moves a run onto a column,
 * and moveCard moves one card onto a freeCellLists pile chosen by findTargetColumn. Each move
 * updates the lists at once, then queues view animations and after-tasks that re-space columns
 * (layoutColumn) and retint runs (onBeforeDeal). Many loops treat index 0 of a column as a base
 * entry, starting at 1 and counting a column of size 1 as empty.
 */
package jp.co.ixvomex.solitaire.games;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.common.GameUser;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;
import jp.co.ixvomex.solitaire.util.MyHelpers;

abstract class TableauBase extends CardGame {

	protected int tableauX;
	protected int tableauY;
	protected int edgeMargin;
	/**
	 * Counts automatic moves in one burst; tryAutoMove resets it after more than 1000 ms without
	 * an auto move, and from 3 on it switches to the shorter delays and moveCard's 0.07 s
	 * animation.
	 */
	int autoMoveCount;
	long lastAutoMoveTime;
	/**
	 * When true, tryAutoMove returns false before checking the card or scheduling anything.
	 */
	protected boolean autoMoveDisabled;
	/**
	 * Makes autoMoveAll play "se_move" only the first time it runs on this instance.
	 */
	private boolean moveSoundLoaded;
	/**
	 * Switches scaleIfClose and getStackPoint to their compact calculations.
	 */
	boolean compactLayout;
	/**
	 * onBeforeDeal returns without recoloring anything unless this is true.
	 */
	public boolean fanDisplay;
	protected int stockY;
	protected int columnCount;
	protected int reserveCount;
	
	/**
	 * Splits the columns into two rows: indexes below columnCount / 2 form the upper row, the rest
	 * the lower row, each row reindexed from 0 for x.
	 */
	boolean dualRow = false;
	protected boolean landscapeMode;
	/**
	 * While true, layoutColumn always re-spaces a column with at least three entries, even when
	 * nothing overflows.
	 */
	protected boolean resizeCards = true;
	/**
	 * Reset to false just before prepareMove or prepareStack; if it is true afterwards, or the
	 * card came from a stacked waste, collectStockCards adds to the animation.
	 */
	boolean moveFlag;
	
	/**
	 * Piles of list type 1; a pile whose only entry is its first one is an empty start whose
	 * tableNo decides which card may open it.
	 */
	ArrayList<ArrayList<TCard>> freeCellLists = new ArrayList<ArrayList<TCard>>(); 
	/**
	 * Columns of list type 0; a card's list index is its position in this list.
	 */
	ArrayList<ArrayList<TCard>> tableauLists = new ArrayList<ArrayList<TCard>>(); 

	public TableauBase(CardGameView parentView, String name) {
		super(parentView, name);
	}

	@Override
	public synchronized ArrayList<TCard> findCardsInRange(float x, float y) {
		selecting = (pendingCards != null);
		ArrayList<TCard> cardList = new ArrayList<TCard>();
		if (pendingCards != null) {
			view.longPressHandled = true;
			if (!isTableauEnabled()) {
				restorePendingCards(null);
				return null;
			}
		}
		else {
			for (ArrayList<TCard> col : tableauLists) {
				for (int n = col.size() -1; n >= 0; n--) {
					TCard card = col.get(n);
					if (!card.isVisible() || !card.touchable || !card.isOpen() || card.type < 0) continue;
					if (!card.contains(x, y)) continue;
					cardList.add(card);
					boolean under = false;
					for (TCard c : col) {
						if (under) cardList.add(c);
						else if (c == card) under = true;
					}
					return cardList;
				}
			}
		}
		return null;
	}

	@Override
	public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
		selecting = (pendingCards != null);
		if (view == null) return null;
		ArrayList<TCard> cardList = new ArrayList<TCard>();
		if (pendingCards != null) {
			view.longPressHandled = true;
			if (!isTableauEnabled()) {
				restorePendingCards(null);
				return null;
			}
			// Picking from the spread returns the touched card plus the cards after it in spread
			// order and hands that selection to restorePendingCards.
			for (TCard card : pendingCards) {
				if (!card.isVisible() || !card.touchable || !card.isOpen() || card.type < 0) continue;
				if (card.contains(x, y)) {
					cardList.add(card);
					boolean under = false;
					for (TCard card2 : pendingCards) {
						if (under) cardList.add(card2);
						else if (card2 == card) under = true;
					}
					hintShown = true;
					restorePendingCards(cardList);
					return cardList;
				}
			}
			return null;
		}
		int column = -1;
		for (ArrayList<TCard> col : tableauLists) {
			column++;
			int nMin = 0;
			// A disabled tableau, or a column that allowsMoveFrom rejects, lets only the top card
			// be picked.
			if (!isTableauEnabled()) nMin = Math.max(col.size() - 1, 0);
			else if (!allowsMoveFrom(column)) nMin = Math.max(col.size() - 1, 0);
			// an open card above a touched closed card is picked instead of the touched one
			TCard top = null;
			// Scanning down, candidate is the last open card passed that does not contain the
			// point. Example: [base, closed A, open B, open C] touched on A's visible strip gives
			// candidate C, then B, then A is hit while closed, so top = B and B with C are picked.
			if (view.collecting) {
				TCard candidate = null;
				for (int n = col.size() -1; n >= nMin; n--) {
					// Guards the index in case the column shrank.
					if (col.size() <= n) continue;
					TCard card = col.get(n);
					if (card.contains(x, y)) {
						if (card.isOpen()) {
							break;
						}
						if (candidate != null) {
							top = candidate;
							break;
						}
					}
					else {
						if (card.isOpen()) candidate = card;
					}
				}
			}
			int last = col.size() - 1;
			for (int n = last; n >= nMin; n--) {
				if (col.size() <= n || n < 0) continue;
				TCard card = col.get(n);
				if (!card.isVisible() || !card.touchable || !card.isOpen() || card.type < 0) continue;
				// When a replacement top was found only that card qualifies; otherwise the card
				// itself must contain the point.
				if (top != card && (top != null || !card.contains(x, y))) continue;
				// Cards below the top must pass canTakeCard; the top card is always takeable here.
				if (n != last && !canTakeCard(card)) continue;
				cardList.add(card);
				boolean under = false;
				for (TCard c : col) {
					if (under) cardList.add(c);
					else if (c == card) under = true;
				}
				return cardList;
			}
		}

		// Only the last card of each pile is considered, piles scanned from the highest index
		// down.
		if (hasExtraPiles()) {
			for (int n = freeCellLists.size() -1; n >= 0; n--) {
				ArrayList<TCard> col = freeCellLists.get(n);
				if (col.size() <= 0) continue;
				TCard card = col.get(col.size() - 1);
				if (!card.isVisible() || !card.touchable || !card.contains(x, y)) continue;
				cardList.add(card);
				return cardList;
			}
		}

		// Only the top waste card can be picked from the waste.
		if (wastePile != null && wastePile.size() > 0) {
			TCard card = wastePile.get(wastePile.size() - 1);
			if (card.contains(x, y)) {
				cardList.add(card);
				return cardList;
			}
		}

		if (selectFromExtra(x, y, cardList)) {
			return cardList;
		}
		return null;
	}
	

	protected boolean canTakeCard(TCard card) {
		return true;
	}

	protected boolean allowsMoveFrom(int column) {
		return isTableauEnabled();
	}

	/**
	 * Walks up from the column end while each pair passes isSequence(upper, lower) and reports
	 * whether the card lies in that run; index 0 never joins. With the default isSequence
	 * returning false, only the top card counts. Example: [base, 5, 4, 3] where every pair is a
	 * sequence, card 5 is found at index 1.
	 */
	protected boolean isSequenceMovable(TCard card) {
		if (card.getListIndex() >= tableauLists.size()) return false;
		ArrayList<TCard> col = tableauLists.get(card.getListIndex());
		int n = col.size() - 1;
		if (card == col.get(n)) return true;
		TCard prev = null;
		int runCount = 0;
		boolean found = false;
		while (n >= 1) {
			TCard rcard = col.get(n);
			if (runCount > 0 && !isSequence(prev, rcard)) break;
			runCount++;
			if (rcard == card) found = true;
			n--;
			prev = rcard;
		}
		return found;
	}

	@Override
	public synchronized TCard findCardAt(float x, float y) {
		for (ArrayList<TCard> col : tableauLists) {
			if (col.size() <= 0) continue;
			TCard card = col.get(col.size() - 1);
			if (!card.isVisible() || !card.touchable || !card.isOpen() || card.type < 0) continue;
			if (card.contains(x, y)) return card;
		}
		if (wastePile.size() > 0) {
			TCard card = wastePile.get(wastePile.size() - 1);
			if (card.contains(x, y)) return card;
		}
		if (stockPile.size() > 0) {
			TCard card = stockPile.get(stockPile.size() - 1);
			if (card.contains(x, y)) return card;
		}
		
		// In touch mode 2, tapping a closed card in a column returns that column's top, provided
		// the card just below the top is closed or the column has only two entries.
		if (GameOptions.getInstance().touchMode == 2) {
			for (ArrayList<TCard> col : tableauLists) {
				if (col.size() <= 1) continue;
				TCard card = col.get(col.size() - 1);
				if (!card.isVisible() || !card.touchable || !card.isOpen() || card.type < 0) continue;
				if (col.size() >= 3 && col.get(col.size() - 2).isOpen()) continue;
				for (int n = 1; n < col.size(); n++) {
					TCard card2 = col.get(n);
					if (!card2.isVisible() || card2.type < 0 || card2.isOpen()) continue;
					if (card2.contains(x, y)) return card;
				}
			}
		}
		return null;
	}

	protected boolean selectFromExtra(float x, float y, ArrayList<TCard> cardList) {
		return false;
	}

	@Override
	public synchronized void releaseView() {
		if (tableauLists != null) tableauLists.clear();
		if (freeCellLists != null) freeCellLists.clear();
		super.releaseView();
	}

	@Override
	void adjustStartY() {
		super.adjustStartY();
		if (getDeckCount() > 1) {
			stockY = (int)(stockY - TCard.getStandardHeight() * 0.15f);
		}
	}
	
	/**
	 * Number of card widths computeLayout reserves beside the tableau; by default one per deck.
	 */
	protected int getColumnSlots() {
		return getDeckCount();
	}

	@Override
	protected void initOffsets() {
		super.initOffsets();
		tableauX += 0;
		tableauY += 0;
		edgeMargin += 0;
		stockY += 0;
	}

	@Override
	protected void onMoveCompleted() {
		super.onMoveCompleted();
		onBeforeDeal();
	}

	@Override
	protected void refreshState() {
		super.refreshState();
		onBeforeDeal();
	}

	@Override
	public void applyOptions() {
		super.applyOptions();
		if (GameOptions.getInstance().completeRow) {
			if (tableauLists.size() > 0) onBeforeDeal();
		}
		else {
			for (ArrayList<TCard> col : tableauLists) {
				for (TCard card : col) {
					if (card.isOpen() && card.getColor().toIntBits() != -1) {
						card.setColor(MyHelpers.toColor(-1L));
					}
				}
			}
		}
	}

	/**
	 * Clears noAutoMove on every tableau and waste card, making them eligible for tryAutoMove
	 * again; freeCellLists cards are not touched.
	 */
	protected void clearAutoMoveFlags() {
		for (ArrayList<TCard> col : tableauLists) {
			for (TCard card : col) {
				if (card.noAutoMove) card.noAutoMove = false;
			}
		}
		if (wastePile != null) {
			for (TCard card : wastePile) {
				if (card.noAutoMove) card.noAutoMove = false;
			}
		}
	}

	/**
	 * findPutColumn performs the move itself through canStack, so a true result means the cards
	 * have already been moved. Stack mode here only changes whether a same-type pass runs first.
	 */
	protected boolean tryPutStack(ArrayList<TCard> cardList, int exceptList, boolean stackMode) {
		if (!hasStackMode() || stackMode) return findPutColumn(cardList, exceptList, stackMode, false);
		
		// same-suit targets first, then any target
		if (findPutColumn(cardList, exceptList, stackMode, true)) return true;
		
		return findPutColumn(cardList, exceptList, stackMode, false);
	}
	/**
	 * Tries the columns cyclically starting after exceptList, e.g. with 7 columns and exceptList 3
	 * the order is 4, 5, 6, 0, 1, 2; with -1 it is 0 to 6. An empty column returns true without a
	 * move, a base-only column is skipped unless stackMode, and existOnly requires the top card's
	 * type to match.
	 */
	protected boolean findPutColumn(ArrayList<TCard> cardList, int exceptList, boolean stackMode, boolean existOnly) {
		TCard card = cardList.get(0);
		int col = exceptList;
		for (int i = 0; i < columnCount; i++) {
			col++;
			if (col >= columnCount) col = 0;
			if (col == exceptList) break;
			
			ArrayList<TCard> columnList = tableauLists.get(col);
			int nSize = columnList.size();
			if (nSize <= 0) return true;
			if (nSize == 1 && !stackMode) continue;
			TCard topCard = columnList.get(nSize -1);
			if (existOnly && topCard.type != card.type) continue;
			if (canStack(cardList, topCard)) return true;
		}
		return false;
	}

	@Override
	public synchronized boolean undoLastMove() {
		boolean undone = super.undoLastMove();
		if (undone) onBeforeDeal();
		return undone;
	}

	@Override
	protected void restoreCardState(TCard card, int listType, int listIndex, boolean touchable) {
		int fromListType = card.getListType();
		switch (fromListType) {
		case 0:
			// An out-of-range tableau index leaves everything unchanged, including the card's type
			// and index.
			if (tableauLists.size() <= card.getListIndex()) return;
			tableauLists.get(card.getListIndex()).remove(card);
			break;
		case 1:
			freeCellLists.get(card.getListIndex()).remove(card);
			break;
		case 2:
			stockPile.remove(card);
			break;
		case 3:
			wastePile.remove(card);
			break;
		}
		card.setListTypeIndex(listType, listIndex);
		card.touchable = touchable;
		switch (card.getListType()) {
		case 0:
			ArrayList<TCard> lst = tableauLists.get(card.getListIndex());
			lst.add(card);
			updateNoAutoMove(fromListType, lst, card);
			break;
		case 1:
			freeCellLists.get(card.getListIndex()).add(card);
			break;
		case 2:
			stockPile.add(card);
			break;
		case 3:
			// Pads the waste with TCard(0, -1) entries so listIndex is a valid insert position;
			// e.g. size 2 and listIndex 4 adds two entries before inserting at 4.
			while (listIndex > wastePile.size()) {
				wastePile.add(new TCard(0, -1));
			}
			wastePile.add(listIndex, card);
			card.touchable = true;
			updateNoAutoMove(fromListType, wastePile, card);
			break;
		}
		bringCardToFront(card);
	}

	/**
	 * Appends the card to the column at its slot position shifted by offsetX, with z-index one
	 * above the column size. An out-of-range column reports a startup error and the card is not
	 * placed.
	 */
	protected void addCardToColumn(TCard card, int column, int position, float offsetX) {
		if (tableauLists.size() <= column) {
			reportStartupError();
			return;
		}
		ArrayList<TCard> col = tableauLists.get(column);
		col.add(card);
		card.setListTypeIndex(0, column);
		Point point = getSlotPoint(column, position);
		point.x += offsetX;
		card.setPoint(point);
		card.setZIndex(col.size() + 1);
	}
	
	/**
	 * A card restored out of list type 1 gets noAutoMove. The card just below the restored one is
	 * cleared once the list holds at least 3 entries (2 when the card's type is 3). Example:
	 * tableau [base, X, card] clears X; a type-3 card in a two-entry waste clears index 0.
	 */
	protected void updateNoAutoMove(int listType, ArrayList<TCard> cards, TCard card) {
		int base = 1;
		
		// a card taken back from list type 1 is not auto-moved again
		if (listType == 1) card.noAutoMove = true;
		
		int size = cards.size();
		if (card.type == 3) base = 0;
		base += 2;
		if (size >= base) cards.get(size - 2).noAutoMove = false;
		
	}

	@Override
	protected synchronized boolean undoProcess(boolean flag) {
		return super.undoProcess(flag);
	}

	/**
	 * For each column, finds the longest run at the column end where each pair passes isSequence
	 * and allowsRunLength accepts the length. Open cards above the run get the shade (0xFF999999
	 * for card front "ps_cf_3", else 0xFFD1D1D1) and run cards get -1. Example: [base, closed a,
	 * b, c, d] with only d over c a sequence gives topIndex 3: b is shaded, c and d reset.
	 */
	public void onBeforeDeal() {
		if (!fanDisplay) return;
		int blue = (GameOptions.getInstance().getCardFront().equals("ps_cf_3")) ? 0xFF999999 : 0xFFD1D1D1; 
		for (ArrayList<TCard> col : tableauLists) {
			int cardCount = col.size();
			if (cardCount <= 0) return;
			int topIndex = cardCount - 1;
			TCard card = col.get(cardCount - 1);
			if (blue == -1) topIndex = -1;
			// Stops at n > 0, so the base entry never joins a run.
			for (int n = cardCount - 2; n > 0; n--) {
				TCard rcard = col.get(n);
				if (!allowsRunLength(cardCount - n)) break;
				if (!isSequence(card, rcard)) break;
				topIndex = n;
				card = rcard;
			}
			if (topIndex > 0) {
				for (int n = 1; n < topIndex; n++) {
					TCard rcard = col.get(n);
					if (!rcard.isOpen()) continue;
					if (rcard.getColor().toIntBits() == blue) continue;
					rcard.setColor(MyHelpers.toColor(blue));
				}
				for (int n = topIndex; n < cardCount; n++) {
					TCard rcard = col.get(n);
					if (rcard.getColor().toIntBits() != -1) rcard.setColor(MyHelpers.toColor(-1L));
				}
			}
			else {
				for (int n = 1; n < cardCount; n++) {
					TCard rcard = col.get(n);
					if (!rcard.isOpen()) continue;
					if (rcard.getColor().toIntBits() == blue) continue;
					rcard.setColor(MyHelpers.toColor(-1L));
				}
			}
		}
	}

	// returns false as soon as a move is possible (in hint mode the moves are collected as hints);
	// true when no move is left and the stock is used up
	protected boolean canAutoComplete() {
		boolean disallowAnymore = false;
		// First pass over column tops: a closed top blocks completion, and a top with a pile
		// target is auto-moved. tryAutoMove returning true also covers the case where auto
		// alignment is off.
		for (int i = 0; i < columnCount; i++) {
			if (tableauLists.size() <= i) return false;
			ArrayList<TCard> cardList = tableauLists.get(i);
			int cardCount = cardList.size();
			if (cardCount <= 1) continue;
			TCard card = cardList.get(cardCount - 1);
			if (card.isClose()) {
				if (checkingHints) addHintCards(card, null);
				else return false;
			}
			if (hasTarget(card)) {
				if (checkingHints) addHintCards(card, null);
				else {
					// A failed attempt, for example while a drag or animation blocks it, still
					// means completion is not yet possible, so later checks only finish the loop.
					if (tryAutoMove(card, -1)) return false;
					else disallowAnymore = true;
				}
			}
		}
		// Also true in hint mode: the waste top is hinted when a pile accepts it, or else moved
		// and the check ends.
		int wastePileCount = wastePile.size();
		if (wastePileCount > 0) {
			TCard card = wastePile.get(wastePileCount - 1);
			if (hasTarget(card)) {
				if (checkingHints) addHintCards(card, null);
				else {
					tryAutoMove(card, -1);
					return false;
				}
			}
		}
		if (disallowAnymore) return false;
		int nSpaceCount = 0;
		boolean fillFirstColumn = false;
		// Set when column 0's first entry has tableNo 0 and type not -1; hint mode then lists
		// near-empty columns and skips empty columns as targets.
		if (tableauLists.size() > 0) {
			ArrayList<TCard> lst = tableauLists.get(0);
			if (lst.size() > 0) {
				TCard first = lst.get(0);
				if (first.tableNo == 0 && first.type != -1) fillFirstColumn = true;
			}
		}

		if (checkingHints && fillFirstColumn) {
			for (int i = 0; i < columnCount; i++) {
				if (tableauLists.get(i).size() <= 1) {
					nSpaceCount++;
					
					if (checkingHints) addHintCards(tableauLists.get(i).get(0), null);
				}
			}
		}
		// Second pass: from each column end, walks up over revealed cards and looks for another
		// column whose top accepts the card (canPlaceOn). isBlocked gets the run size counted from
		// that card.
		for (int i = 0; i < columnCount; i++) {
			ArrayList<TCard> cardList = tableauLists.get(i);
			int cardCount = cardList.size();
			if (cardCount <= 1) continue;
			for (int n = cardCount - 1; n >= 0; n--) {
				TCard card = cardList.get(n);
				if (card.isClose() || card.no < 1 || !isRevealedCard(card)) break;
				for (int j = 0; j < columnCount; j++) {
					ArrayList<TCard> cardList2 = tableauLists.get(j);
					int cardCount2 = cardList2.size();
					TCard card2 = cardList2.get(cardCount2 - 1);
					if (i == j) continue;

					if (!canPlaceOn(card, card2)) continue;

					int size = cardCount - n;
					int colIndex = card2.getListIndex();
					
					if (isBlocked(size, colIndex)) continue;
					// Moving the run starting at index 1 onto a base-only column would only
					// relocate the whole column, so that is not counted.
					if (n == 1 && tableauLists.get(j).size() == 1) continue;

					if (checkingHints) {
						if (fillFirstColumn && cardCount2 <= 1) continue;
						addHintCards(card, null);
					}
					else {
						return false;
					}
				}
			}
		}
		boolean found = false;
		if (wastePileCount > 0) {
			TCard wasteCard = wastePile.get(wastePileCount - 1);
			for (int i = 0; i < columnCount; i++) {
				ArrayList<TCard> cardList2 = tableauLists.get(i);
				int cardCount2 = cardList2.size();
				TCard card2 = cardList2.get(cardCount2 - 1);
				if (canPlaceOn(wasteCard, card2)) {
					int colIndex = card2.getListIndex();
					if (isBlocked(1, colIndex)) continue;
					if (checkingHints) {
						if (cardCount2 <= 1 && fillFirstColumn) continue;
						addHintCards(wasteCard, card2);
						found = true;
					}
					else return false;
				}
			}
		}
		// nSpaceCount grows only in hint mode, where near-empty columns mean moves remain.
		if (nSpaceCount > 0) {
			return false;
		}
		// Without any waste hint, a stock holding more than its base entry is offered as the hint.
		if (checkingHints) {
			int stockCount = stockPile.size();
			if (!found && stockCount > 1) {
				addHintCards(stockPile.get(stockCount - 1), null);
			}
		}
		
		// No move was found, so completion depends on the stock having at most its base entry
		// left.
		return stockPile.size() <= 1;
	}
	
	protected boolean isBlocked(int size, int colIndex) {
		return false;
	}

	protected boolean isSequence(TCard topCard, TCard card) {
		return false;
	}

	protected boolean hasTarget(TCard card) {
		int col = findTargetColumn(card, -1);
		if (col >= 0) return true;
		return false;
	}

	/**
	 * Returns the freeCellLists pile the card may join, or -1. For exceptList >= 0 only that pile
	 * is checked: its card number must equal the start entry's tableNo while the pile is empty, or
	 * the card must follow its top per isNextInSequence. For -1, the first empty start matching
	 * the card's number wins, then the first longer pile it follows. Type 4 cards never get a
	 * pile.
	 */
	protected int findTargetColumn(TCard card, int exceptList) {
		if (freeCellLists.size() <= 0) return -1;
		if (freeCellLists.size() <= exceptList) return -1;
		if (card.type == 4) return -1;
		int currentIndex = -1;
		if (exceptList >= 0) {
			ArrayList<TCard> lst = freeCellLists.get(exceptList);
			int tableNo = freeCellLists.get(exceptList).get(0).tableNo;
			if (card.no == tableNo && lst.size() == 1) return exceptList;
			TCard lastCard = (TCard) StringUtil.listFromEndOffset(lst, 1);
			if (isNextInSequence(lastCard, card)) {
				currentIndex = exceptList;
				return currentIndex;
			}
		}
		else {
			// Only the first reserveCount piles are searched.
			for (int freeCellSlot = 0; freeCellSlot < reserveCount; freeCellSlot++) {
				ArrayList<TCard> lst = freeCellLists.get(freeCellSlot);
				if (lst.size() != 1) continue;
				if (card.no != freeCellLists.get(freeCellSlot).get(0).tableNo) continue;
				
				currentIndex = freeCellSlot;
				break;
			}
		}
		if (exceptList < 0 && currentIndex < 0) {
			for (int j = 0; j < reserveCount; j++) {
				ArrayList<TCard> lst = freeCellLists.get(j);
				if (lst.size() <= 1) continue;
				TCard card2 = lst.get(lst.size() - 1);
				if (isNextInSequence(card2, card)) return j;
			}
		}
		return currentIndex;
	}

	protected boolean hasExtraPiles() {
		return false;
	}

	protected int getJokerNo(TCard jcard) {
		return -1;
	}

	protected int getJokerType(TCard jcard) {
		return -1;
	}

	protected void onAddCard(TCard card) {
		
	}

	/**
	 * Example: type 2 number 5 accepts type 2 number 6, nothing else.
	 */
	protected boolean isNextInSequence(TCard topCard, TCard card) {
		if (topCard.type != card.type) return false;
		return (topCard.no + 1 == card.no);
	}

	protected int findFoundation(ArrayList<ArrayList<TCard>> homeLists, TCard card, int exceptList) {
		return -1;
	}

	/**
	 * True when every column holds at most its base entry.
	 */
	protected boolean isEmptyTableau() {
		for (int i = 0; i < columnCount; i++) {
			if (tableauLists.get(i).size() > 1) return false;
		}
		return true;
	}
	
	// simulates moving the tableau tops to the foundations; true if every column can be cleared
	protected boolean hasAvailableMove2() {
		// Returns false at once unless at least one column top has a pile target.
		boolean found = false;
		for (int j = 0; j < columnCount; j++) {
			int colsize = tableauLists.get(j).size();
			if (colsize <= 1) continue;
			if (hasTarget(tableauLists.get(j).get(colsize - 1))) {
				found = true;
				break;
			}
		}
		if (!found) return false;
		
		// Works on copied lists so the real columns and piles are unchanged; the TCard objects
		// themselves are shared.
		ArrayList<ArrayList<TCard>> mTempHomeLists = new ArrayList<ArrayList<TCard>>();
		ArrayList<TCard>[] mTempTableauLists = new ArrayList[columnCount];
		for (int j = 0; j < reserveCount; j++) {
			mTempHomeLists.add(new ArrayList<TCard>());
			mTempHomeLists.get(j).addAll(freeCellLists.get(j));
		}
		for (int j = 0; j < columnCount; j++) {
			mTempTableauLists[j] = new ArrayList<TCard>();
			mTempTableauLists[j].addAll(tableauLists.get(j));
		}
	
		// Each pass moves at most one top card onto findFoundation's home and restarts from column
		// 0. Example: two columns [base, X] and [base, Y] both movable take three passes, and the
		// last finds both columns empty and returns true.
		while (true) {
			int count = 0;
			boolean cardMoved = false;
			for (int j = 0; j < columnCount; j++) {
				int colsize = mTempTableauLists[j].size(); 
				if (colsize <= 1) {
					count++;
					continue;
				}
				TCard card = mTempTableauLists[j].get(colsize - 1);
				int home = findFoundation(mTempHomeLists, card, -1);
				if (home < 0) continue;
				mTempTableauLists[j].remove(colsize - 1);
				mTempHomeLists.get(home).add(card);
				cardMoved = true;
				break;
			}
			if (cardMoved && count != columnCount) continue;
			return count == columnCount;
		}
	}

	@Override
	public ArrayList<TCard> highlightCard(TCard card, boolean on, boolean pick) {
		card.toHighlight(on);
		ArrayList<TCard> cards = new ArrayList<TCard>();
		if (pick && card.getListType() == 0) {
			ArrayList<TCard> col = tableauLists.get(card.getListIndex());
			int index = -1;
			for (TCard card2 : col) {
				index++;
				if (index > 0) card2.toHighlight(on);
				cards.add(card2);
			}
		}
		else {
			cards.add(card);
		}
		return cards;
	}

	@Override
	public synchronized boolean onSingleTap(TCard card) {
		if (super.onSingleTap(card)) return true;
		if (!isRunning()) return true;
		if (restorePendingCards(null)) return true;
		return false;
	}
	

	@Override
	public synchronized boolean onSingleTapInCard(ArrayList<TCard> cardList) {
		if (GameOptions.getInstance().touchMode == 2) {
			int list = -1;
			if (cardList.get(0).getListType() == 0) list = cardList.get(0).getListIndex();
			if (!tryPutStack(cardList, list, false) && !tryPutStack(cardList, list, true)) {
				if (cardList.size() > 1) {
					AppBean.playSoundEffect("se_cancel");
					animateNudge(cardList.get(0));
				}
				return false;
			}
			AppBean.playSoundEffect("se_put_s");
			return true;
		}

		AppBean.playSoundEffect("se_cancel");
		return false;
	}

	@Override
	public synchronized void onLongPress(TCard card) {
		if (pendingCards != null && pendingCards.size() > 0) return;
		
		int li = card.getListIndex();
		ArrayList<TCard> col = tableauLists.get(li);

		int size = col.size();
		if (size <= 2) return;
		if (!col.get(size - 2).isOpen()) return;
		if (col.get(size - 1).getPoint().y - col.get(size - 2).getPoint().y < cardSize * 0.8) {
			ArrayList<TCard> cardList = new ArrayList<TCard>();
			int index = -1;
			for (TCard card2 : col) {
				index++;
				if (index <= 0) continue;
				if (!card2.isOpen()) continue;
				cardList.add(card2);
			}
			layoutPendingCards(cardList);
		}
	}

	/**
	 * Moves the cards into a zigzag spread near the top of the screen and keeps each card's prior
	 * point in pendingPoints in the same order, for restoring later.
	 */
	private void layoutPendingCards(ArrayList<TCard> cardList) {
		if (counterText != null) counterText.setVisible(false);
		view.releaseDrag(null);
		
		bringCardsToFront(cardList);
		
		selecting = true;
		pendingCards = cardList;
		int count = pendingCards.size();
		int edge = 0;
		int padding = (int)(TCard.getStandardWidth() * 0.9f);
		int padding2 = (int)(TCard.getStandardHeight() * 0.015f);
		int x = edge;
		int y = (int)Score.scale + edge;
		// In portrait with a mini top toolbar the spread starts 40 scaled-density units lower.
		if (view.availableWidth() < view.availableHeight()) {
			if (GameOptions.getInstance().miniToolbar && GameOptions.getInstance().topToolbar) y = (int)(MyHelpers.getScaledDensity() * 40.0f + y);
		}

		ArrayList<TCard> cards = new ArrayList<TCard>();
		ArrayList<Point> points = new ArrayList<Point>();
		pendingPoints = new ArrayList<>();
		// lays the cards out in rows, reversing direction at each screen edge
		for (TCard c : pendingCards) {
			pendingPoints.add(c.getPoint());
			cards.add(c);
			points.add(new Point(x, y));
			int nextX = x + padding;
			if (TCard.getStandardWidth() + nextX >= view.availableWidth() - edge) {
				y = (int)(TCard.getStandardHeight() * 0.70f + y);
				x = nextX;
				padding = -padding;
			}
			else if (nextX <= 0) {
				padding = -padding;
				y = (int)(TCard.getStandardHeight() * 0.70f + y);
				x = edge - padding;
			}
			x += padding;
			y += padding2;
		}
		
		// The after-task raises the spread cards again once the animation ends, so later moves do
		// not cover them.
		view.addAfterTask(new Runnable() {
			@Override
			public void run() {
				if (pendingCards != null) bringCardsToFront(pendingCards);
			}
		});
		view.moveCardsAlong(cards, points, 0.2f, 0.00f);
	}
	
	@Override
	protected Point getTargetPoint(TCard card, int listType, int listIndex, int stackLimit) {
		Point point = super.getTargetPoint(card, listType, listIndex, stackLimit);
		if (point != null) return point;
		switch(listType) {
		case 1:
			point = getPointAt(listIndex, stackLimit);
			break;
		case 0:
			int limit = stackLimit;
			if (limit <= 1) limit = 0;
			point = getSlotPoint(listIndex, limit);
			ArrayList<TCard> cardList = tableauLists.get(listIndex);
			if (limit > 1 && cardList.size() >= limit) {
				point.y = cardList.get(limit -1).getPoint().y + cardSize;
			}
			break;
		}
		return point;
	}

	/**
	 * Pile positions come from getBasePointAt, which returns null unless overridden.
	 */
	protected Point getPointAt(int listIndex, int stackLimit) {
		return getBasePointAt(listIndex);
	}

	protected Point getBasePointAt(int listIndex) {
		return null;
	}

	/**
	 * Vertical offset of the lower row in dual-row mode: half the column height, or 40% in
	 * landscape. Example: limit 1000 and tableauY 100 give 450, or 360 in landscape.
	 */
	protected int getCardSpacing(int column, int position) {
		int height = getColumnBottomLimit(column) - tableauY;
		return landscapeMode ? (int)(height * 0.4) : height / 2;
	}

	// lowest y a card of the column may reach; with two rows the upper row ends halfway
	protected int getColumnBottomLimit(int column) {
		int limit = view.availableHeight() - CardGame.bonusScore + 0;
		if (dualRow && column < columnCount / 2) {
			// Example: limit 1000, tableauY 100, cardGap 20 gives (900 / 2) - 20 + 100 = 530 for
			// upper-row columns.
			limit = (limit - tableauY) / 2 - cardGap + tableauY;
		}
		return limit;
	}

	/**
	 * Position of a card slot: x from StringUtil.scaleOffset for the column within its row, y =
	 * position * cardSize down from tableauY; lower-row columns in dualRow mode are also shifted
	 * by getCardSpacing.
	 */
	protected Point getSlotPoint(int column, int position) {
		if (dualRow) {
			int half = columnCount / 2;
			getColumnBottomLimit(column);
			if (column < half) {
				float x = StringUtil.scaleOffset(TCard.getStandardWidth(), cardGap, column, tableauX);
				float y = position * cardSize + tableauY;
				return new Point(x, y);
			}
			int offset = getCardSpacing(column, position);
			float x = StringUtil.scaleOffset(TCard.getStandardWidth(), cardGap, column - half, tableauX);
			float y = position * cardSize + (tableauY + offset);
			return new Point(x, y);
		}
		float x = StringUtil.scaleOffset(TCard.getStandardWidth(), cardGap, column, tableauX);
		float y = position * cardSize + tableauY;
		return new Point(x, y);
	}

	protected boolean hasStackMode() {
		return false;
	}

	/**
	 * Despite the name this performs the move through moveStackTo with a 0.1 s animation, so
	 * findPutColumn and tryPutStack move cards when it returns true.
	 */
	protected boolean canStack(ArrayList<TCard> cardList, TCard destCard) {
		return moveStackTo(cardList, destCard, 0.1f);
	}

	protected boolean canPlaceOn(TCard card, TCard onCard) {
		return false;
	}

	protected boolean canPlaceStack(ArrayList<TCard> cardList, TCard destCard) {
		return false;
	}

	/**
	 * moveCard treats a card landing at index 13 or 26 of its pile as a final stack for
	 * playCardEffect.
	 */
	protected boolean isKingPosition(int index) {
		return (index == 13 || index == 26);
	}


	/**
	 * Only touch mode 2 tries to place a tapped card; a tableau card skips its own column, other
	 * sources try all columns.
	 */
	protected boolean tryPlaceCard(TCard card) {
		if (GameOptions.getInstance().touchMode == 2) {
			switch(card.getListType()) {
			case 0:
				return tryPutCard(card, card.getListIndex());
			default:
				return tryPutCard(card, -1);
			}
		}
		AppBean.playSoundEffect("se_cancel");
		return false;
	}

	/**
	 * Tries a plain placement before the stack-mode one; muteCancel silences the failure sound and
	 * nudge.
	 */
	protected boolean tryPutCard(TCard card, int exceptList) {
		ArrayList<TCard> cardList = new ArrayList<TCard>();
		cardList.add(card);
		if (!tryPutStack(cardList, exceptList, false) && !tryPutStack(cardList, exceptList, true)) {
			if (!muteCancel) {
				playSoundEffect("se_cancel");
				animateNudge(card);
			}
			return false;
		}
		AppBean.playSoundEffect("se_put_s");
		return true;
	}


	@Override
	public synchronized TCard findDropTarget(TCard card, float px, float py) {
		for (int i = tableauLists.size() -1; i >= 0; i--) {
			ArrayList<TCard> col = tableauLists.get(i);
			int size = col.size();
			TCard card2 = col.get(size - 1);
			if (card2 == card || !card2.isVisible() || !card2.touchable) continue;
			if (card.getListType() == 0 && i == card.getListIndex()) continue;
			if (dualRow) {
				int y = (int)getSlotPoint(i, 0).y;
				int y2 = getColumnBottomLimit(i);
				if (y <= py && py <= y2) {
					if (card2.containsX(px)) return card2;
				}
			}
			else {
				if (((!offsetFan && py >= tableauY) || (offsetFan && py < startY)) && card2.containsX(px)) return card2;
				if (offsetFan) {
					if (stockY > tableauY && py < stockY) {
						if (card2.containsX(px)) return card2;
					}
				}
			}
		}
		// Piles need a hit on both axes against their top card.
		for (int i = freeCellLists.size() -1; i >= 0; i--) {
			ArrayList<TCard> col = freeCellLists.get(i);
			TCard card2 = col.get(col.size() -1);
			if (card2 == card || !isInteractive(card2)) continue;
			if (card2.contains(px, py)) {
				return card2;
			}
		}
		return null;
	}

	protected boolean isInteractive(TCard card2) {
		return card2.isVisible() && card2.touchable;
	}

	@Override
	protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
		SparseArray<ArrayList<ArrayList<TCard>>> pileMap = super.getPileMap();
		if (freeCellLists.size() > 0) pileMap.put(1, freeCellLists);
		if (tableauLists.size() > 0) pileMap.put(0, tableauLists);
		return pileMap;
	}
	
	/**
	 * Number of deals left, not counting the base entry: ceil((size - 1) / columnCount). Example
	 * with 10 columns: size 21 gives 2, size 24 gives 3.
	 */
	protected int getStockPages() {
		return ((stockPile.size() -1) / columnCount) + (((stockPile.size() -1) % columnCount > 0) ? 1 : 0);
	}
	
	/**
	 * Deals one card onto each column from the stock's end section, opening each card. Nothing
	 * happens while the stock holds only its base entry or while any column top still has actions
	 * running.
	 */
	protected void dealFromStock() {
		if (stockPile.size() <= 1) return;
		
		ArrayList<TCard> cardList = new ArrayList<TCard>();
		ArrayList ptList = new ArrayList();
		for (int i = 0; i < columnCount; i++) {
			ArrayList<TCard> col = tableauLists.get(i);
			TCard lastCard = (TCard) StringUtil.listFromEndOffset(col, 1);
			if (lastCard.hasActions()) return;
		}
		int dealCount = Math.min(columnCount, stockPile.size() - 1);
		for (int i = 0; i < columnCount; i++) {
			int tmpStockCount = stockPile.size();
			if (tmpStockCount <= 1) break;
			// The index stays at stockSize - dealCount because the size drops by one as i grows by
			// one. Example: 11 cards, 10 columns removes index 1 ten times, dealing stock cards 1
			// to 10 to columns 0 to 9; with 5 cards only columns 0 to 3 receive one.
			TCard card = stockPile.remove(tmpStockCount - dealCount + (i));
			
			ArrayList<TCard> col = tableauLists.get(i);
			card.setListTypeIndex(0, i);
			card.toOpen(false); 
			card.noAutoMove = false;
			bringCardToFront(card);
			col.add(card);
			cardList.add(card);
			
			// The target is the former top's point, lowered by cardSize when the column held more
			// than its base entry.
			Vector2 point = col.get(col.size() -2).getPoint();
			if (col.size() > 2) point.y += cardSize;
			ptList.add(point);
		}
		
		if (autoPlayManager.enabled) {
			// The destination row 99 recorded here is what onAutoPlayItem reads as a deal to every
			// column.
			autoPlayManager.addItem(2, 0, stockPile.size(), dealCount, 0, 99, 0);
		}
		
		final int count = cardList.size();
		view.addAfterTask(new Runnable() {
			@Override
			public void run() {
				synchronized(TableauBase.this) {
					if (view == null) return;
					for (int i = 0; i < count; i++) {
						layoutColumn(i, false);
					}
					refreshBoard2();
				}
			}
		});
		
		AppBean.playSoundEffect("se_stockopen");
		view.moveCardsAlong(cardList, ptList, 0.17f, 0.0f);
	}

	/**
	 * Calls CardGame's onMoveCompleted directly, then retints; the same pair as this class's
	 * onMoveCompleted.
	 */
	protected void refreshBoard2() {
		super.onMoveCompleted();
		onBeforeDeal();
	}

	protected void refreshAfterMove() {
		super.onMoveCompleted();
		onBeforeDeal();
	}

	/**
	 * Opens the top card when the column holds more than its base entry; setIdler also re-spaces
	 * the column with an animation. onStateChanged runs either way.
	 */
	protected synchronized void flipTopOf(int columnIndex, boolean setIdler) {
		if (view == null) return;
		ArrayList<TCard> col = tableauLists.get(columnIndex);
		int i = col.size();
		if (i > 1) {
			TCard card = col.get(i - 1);
			openCard(card);
		}
		if (setIdler) {
			animateColumn(columnIndex, true);
		}
		onStateChanged();
	}

	/**
	 * Only a closed top is changed: it is marked closed for display and then opened.
	 */
	protected void revealColumnTop(int index) {
		ArrayList<TCard> col = tableauLists.get(index);
		int i = col.size();
		if (i > 1) {
			TCard card = col.get(i-1);
			if (card.isClose()) {
				card.setCloseForDisplay(true);
				openCard(card);
			}
		}
	}

	protected void openCard(TCard card) {
		card.toOpen(true);
	}

	/**
	 * moveStackTo calls this when a card leaves a freeCellLists pile; with scoreBoard.bonus 1 that
	 * costs 10 points.
	 */
	protected void onPickUp(TCard card) {
		if (scoreBoard.bonus == 1) {
			addScore(-10);
		}
	}
	
	protected void onPickUpCard(TCard card) {
	}

	// whether a run of this length is highlighted by onBeforeDeal
	protected boolean allowsRunLength(int runLength) {
		return true;
	}

	protected boolean isRevealedCard(TCard card) {
		return (!card.isClose() && card.no >= 1);
	}

	/**
	 * Runs after the first successful automatic move. It stores the flag in memory and in
	 * preferences at once, then shows the popup after 70 ms, or after 140 ms when not suspended
	 * and fewer than three auto moves have run. If the activity is not a resumed
	 * PlaySolitaireActivity nothing is shown and the flag stays set. If showAutoAlignPopup returns
	 * false the flag is cleared again, so a later auto move retries.
	 */
	protected void markAutoAlignmentMoved() {
		GameUser gu = GameUser.getInstance();
		SharedPreferences.Editor edit = MyHelpers.getPrefs().edit();
		gu.autoAlignmentMoved = true;
		edit.putBoolean("first.autoAlignmentMoved", true);
		edit.commit();
		
		float showDelay = 0.07f;
		if (!suspended) {
			if (autoMoveCount < 3) showDelay = 0.14f;
		}
		MyHelpers.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Activity activity = MyHelpers.currentActivity; 
				if (!(activity instanceof PlaySolitaireActivity)) return;
				
				PlaySolitaireActivity play = (PlaySolitaireActivity)activity;
				if (!play.resumed) return;
				boolean f = play.showAutoAlignPopup();
				if (!f) {
					GameUser gu = GameUser.getInstance();
					SharedPreferences.Editor edit = MyHelpers.getPrefs().edit();
					gu.autoAlignmentMoved = false;
					edit.putBoolean("first.autoAlignmentMoved", false);
					edit.commit();
				}
			}
		}, (long)(showDelay * 1000));
	}

	/**
	 * Schedules a delayed automatic move of the card onto a pile. It returns true when the option
	 * is off and autoPlay is not set, and false when moves are disabled, the card is flagged, or a
	 * touch, suspension, animation or drag is in progress.
	 */
	protected boolean tryAutoMove(final TCard movingCard, final int exceptList) {
		if (!GameOptions.getInstance().autoAlignmentCard && !autoPlay) return true;
		
		if (autoMoveDisabled) return false;
		
		if (movingCard.noAutoMove) return false;
		
		if (touchHandled || suspended || (!inputEnabled && view.animeCount > 0) || view.isDragging()) return false; 

		boolean playing = inputEnabled;
		
		int tm;
		int fastTm;
		// Delays are 500 ms during play (150 in a burst) and 350 ms otherwise (110 in a burst).
		if (playing) {
			tm = 500;
			fastTm = 150;
		}
		else {
			tm = 350;
			fastTm = 110;
		}
		long currentMillis = System.currentTimeMillis();
		if (currentMillis - lastAutoMoveTime > 1000) {
			autoMoveCount = 0; 
		}
		lastAutoMoveTime = currentMillis;
		
		if (autoMoveCount >= 3) {
			tm = fastTm;
		}
		
		if (!inputEnabled) tm = (int)(tm - 0.1f);
		
		if (!movingCard.noAutoMove) {
			// A card already in a freeCellLists pile counts as done without scheduling anything.
			if (movingCard.getListType() == 1) return true;
			// The view stays locked until the delayed action runs; every exit inside it that still
			// has a view unlocks it.
			view.locked = true;

			view.addAction(Actions.delay(tm / 1000.0f, Actions.run(new Runnable() {
				@Override
				public void run() {
					synchronized(TableauBase.this) {
						if (view == null) return;
						// Conditions are checked again because the board may have changed during
						// the delay.
						if (touchHandled || suspended || (!inputEnabled && view.animeCount > 0) || view.isDragging()) {
							view.locked = false;
							return; 
						}
						if (movingCard.getListType() != 1 && !CardGame.touchHandled) {
							boolean unneedMove = false;
							// A card no longer at the top of its column or of the waste was
							// covered or moved, so the auto move is dropped.
							if (movingCard.getListType() == 0) {
								ArrayList<TCard> col = tableauLists.get(movingCard.getListIndex());
								int size = col.size();
								int index = col.indexOf(movingCard);
								if (size - 1 != index) unneedMove = true;
							}
							else if (movingCard.getListType() == 3) {
								if (wastePile.size() - 1 != wastePile.indexOf(movingCard)) unneedMove = true;
							}
							if (unneedMove) {
								view.locked = false;
								return;
							}
							
							autoMoveCount++;
							if (moveCard(movingCard, exceptList, true)) {
								// Each automatic move is an undo step of its own, as in autoMoveAll.
								if (undoManager != null) undoManager.startNewUnit();
								onAutoMoved();
								if (!GameUser.getInstance().autoAlignmentMoved) {
									markAutoAlignmentMoved();
								}
							}
						}
						view.locked = false;
					}
				}
			})));
		}
		return true;
	}

	/**
	 * Moves one card onto the freeCellLists pile from findTargetColumn and queues the follow-up
	 * work. A closed card moves only when loadSlot is not 0. Returns false when no pile is found,
	 * except with loadSlot 3 and more than one pile, where pile 1 is used.
	 */
	protected synchronized boolean moveCard(final TCard card, int exceptList, boolean playSound) {
		if (!card.isOpen() && loadSlot == 0) return false;
		
		int col = findTargetColumn(card, exceptList);
		if (col < 0) {
			if (loadSlot != 3 || freeCellLists == null || freeCellLists.size() <= 1) return false;
			col = 1;
		}
		
		int topIndex;
		int fromRow;
		int fromListIndex = -1;
		int fromListType = card.getListType();
		boolean collect = false;
		switch (fromListType) {
		case 3:
			// Source indexes are looked up only when autoplay recording needs them; otherwise 0 is
			// recorded.
			topIndex = (autoPlayManager.enabled) ? wastePile.indexOf(card) : 0;
			wastePile.remove(card);
			enableTopWaste();
			fromRow = 0;
			if (stacked) collect = true;
			break;

		case 1:
			fromRow = card.getListIndex();
			topIndex = (autoPlayManager.enabled) ? freeCellLists.get(fromRow).indexOf(card) : 0;
			freeCellLists.get(card.getListIndex()).remove(card);
			break;

		default:
			int[] from = getSourceSlots(card);
			if (from != null) {
				fromRow = from[0];
				topIndex = from[1];
			}
			else {
				fromListIndex = card.getListIndex();
				topIndex = (autoPlayManager.enabled) ? tableauLists.get(fromListIndex).indexOf(card) : 0;
				tableauLists.get(fromListIndex).remove(card);
				int cardCount = tableauLists.get(fromListIndex).size();
				// The new column top becomes touchable right away; opening it waits for the
				// after-task below.
				if (cardCount > 0) tableauLists.get(fromListIndex).get(cardCount - 1).touchable = true;
				fromRow = fromListIndex;
			}
			break;
		}
		
		String.format(Locale.US, "moveto ag GOGO %d", col);
		
		card.setListTypeIndex(1, col);
		freeCellLists.get(col).add(card);
		if (card.isCloseForDisplay()) card.setCloseForDisplay(false);
		
		onAddCard(card);
		// A successful move to a pile makes every tableau and waste card eligible for auto moves
		// again.
		clearAutoMoveFlags();
		Point tgt = getPointAt(col, freeCellLists.get(col).size() -1);
		// With the default isMoveAllowed returning false, the source column's top is always
		// revealed.
		if (fromListIndex >= 0 && !isMoveAllowed(fromListIndex, col)) {
			revealColumnTop(fromListIndex);
		}
		// During autoMoveAll each move queues the next autoMoveAll for after its animation, so
		// moves chain one at a time until none succeeds.
		if (suspended) {
			view.addAfterTask(new Runnable() {
				@Override public void run() {
					synchronized(TableauBase.this) {
						if (view == null) return;
						autoMoveAll();
					}
				}
			});
		}
		if (GameOptions.getInstance().showWinStatus) {
			view.addAfterTask(new Runnable() {
				@Override public void run() {
					synchronized(TableauBase.this) {
						if (view == null) return;
						int listIndex = card.getListIndex();
						if (listIndex >= freeCellLists.size()) return;
						int index = freeCellLists.get(listIndex).indexOf(card);
						boolean finalStack = isKingPosition(index);
						playCardEffect(card, finalStack);
					}
				}
			});
		}
		// For a tableau source, the after-task flips the new top unless canFlipColumn returns true
		// (it returns false by default). Other sources run onCardMoved, which can start another
		// auto move.
		if (fromListIndex >= 0) {
			final int erow = fromListIndex;
			final int col2 = col;
			view.addAfterTask(new Runnable() {
				@Override
				public void run() {
					synchronized(TableauBase.this) {
						if (view == null) return;
						if (!inputEnabled) onMoveCompleted();
						bringCardsToFront(tableauLists.get(erow));
						if (!canFlipColumn(erow, col2, true)) flipTopOf(erow, true);
						onColumnChanged(col2);
					}
				}
			});
		}
		else {
			final int col2 = col;
			view.addAfterTask(new Runnable() {
				@Override public void run() {
					synchronized(TableauBase.this) {
						if (view == null) return;
						if (!inputEnabled) onMoveCompleted();
						onCardMoved(card);
						onColumnChanged(col2);
					}
				}
			});
		}
		if (playSound) AppBean.playSoundEffect("se_put_l");
		view.addBeforeTask(new Runnable() {
			@Override
			public void run() {
				synchronized(TableauBase.this) {
					if (view == null) return;
					bringCardToFront(card); 
				}
			}
		});
		
		if (autoPlayManager.enabled) {
			int toId = freeCellLists.get(col).size() -1;
			autoPlayManager.addItem(fromListType, fromRow, topIndex, 1, 1, col, toId);
		}
		card.clearActions();
		ArrayList<TCard> cardList = new ArrayList<TCard>();
		cardList.add(card);
		ArrayList<Point> ptList = new ArrayList<Point>();
		ptList.add(tgt);
		
		moveFlag = false;
		ArrayList<TCard> cols = prepareMove(cardList, ptList);
		if (collect || moveFlag) {
			collectStockCards(cols, ptList);
		}
		// Animation length: 0.04 s during autoMoveAll, 0.07 s in a burst of three or more,
		// otherwise 0.14 s.
		float ms = suspended ? 0.04f : (autoMoveCount >= 3) ? 0.07f : 0.14f;
		view.moveCardsAlong(cols, ptList, ms, 0.00f);
		// With input enabled the board is completed and retinted now; otherwise the after-tasks
		// above run onMoveCompleted.
		if (inputEnabled) {
			super.onMoveCompleted();
			onBeforeDeal();
		}
		return true;
	}

	protected boolean isTableauEnabled() {
		return true;
	}

	protected ArrayList<TCard> prepareMove(
			ArrayList<TCard> cardList, ArrayList<Point> ptList) {
		return cardList;
	}

	/**
	 * Both return {fromRow, topIndex} for a card from another source; null selects the fallback.
	 */
	protected int[] getSourceSlotsAlt(TCard card) {
		return null;
	}

	protected int[] getSourceSlots(TCard card) {
		return null;
	}

	/**
	 * Moves cardList1 onto destCard's column when canPlaceStack or canPlaceOn (first card) allows
	 * and isBlocked does not. Returns false with nothing changed otherwise.
	 */
	protected synchronized boolean moveStackTo(ArrayList<TCard> cardList1, TCard destCard, final float ms) {
		final TCard firstCard = cardList1.get(0);
		final int fromList = firstCard.getListIndex();
		if (!canPlaceStack(cardList1, destCard) && !canPlaceOn(firstCard, destCard)) return false;
		
		if (isBlocked(cardList1.size(), destCard.getListIndex())) return false;
		
		int topIndex;
		int fromRow;
		final int fromListType = firstCard.getListType();
		int fromList2 = -1;
		boolean collect = false;
		switch (fromListType) {
		case 3:
			topIndex = (autoPlayManager.enabled) ? wastePile.indexOf(firstCard) : 0;
			onPickUpCard(firstCard);
			wastePile.remove(firstCard);
			enableTopWaste();
			fromRow = 0;
			if (stacked) collect = true;
			break;

		case 0:
			fromRow = firstCard.getListIndex();
			fromList2 = firstCard.getListIndex();
			topIndex = (autoPlayManager.enabled) ? tableauLists.get(fromRow).indexOf(firstCard) : 0;
			// Every moved card leaves the source column; the new top becomes touchable and, when
			// an undo manager exists, is opened immediately, and flipTopOf is also queued.
			for (TCard card : cardList1) {
				tableauLists.get(firstCard.getListIndex()).remove(card);
			}
			int cardCount = tableauLists.get(firstCard.getListIndex()).size();
			if (cardCount > 0) {
				TCard top = tableauLists.get(firstCard.getListIndex()).get(cardCount -1);
				top.touchable = true;
				if (CardGame.undoManager != null) openCard(top);
			}
			view.addAfterTask(new Runnable() {
				@Override
				public void run() {
					if (view == null) return;
					flipTopOf(fromList, false);
				}
			});
			break;

		case 1:
			fromRow = firstCard.getListIndex();
			topIndex = (autoPlayManager.enabled) ? freeCellLists.get(fromRow).indexOf(firstCard) : 0;
			onPickUp(firstCard);
			freeCellLists.get(firstCard.getListIndex()).remove(firstCard);
			// A card taken from a pile is flagged so auto moves do not send it straight back.
			firstCard.noAutoMove = true;
			break;

		default:
			int[] from = getSourceSlotsAlt(firstCard);
			if (from != null) {
				fromRow = from[0];
				topIndex = from[1];
			}
			else {
				fromRow = 0;
				topIndex = 0;
			}
			break;
		}
			
		destCard.noAutoMove = false;
		if (fromList2 >= 0) {
			revealColumnTop(fromList2);
		}
		
		int listIndex = destCard.getListIndex();
		// Size before the cards are added, recorded by autoplay as the destination start index.
		int cardCount = tableauLists.get(listIndex).size();
		float x = destCard.getPoint().x;
		float y = destCard.getPoint().y;
		// The first card lands at destCard's point, or cardSize below it when the column holds
		// more than its base entry.
		if (tableauLists.get(destCard.getListIndex()).size() > 1) y += cardSize;
		Vector2 li = null;
		ArrayList<Point> ptList = new ArrayList<Point>();
		
		int cardCount2 = -1;
		for (final TCard card1 : cardList1) {
			cardCount2++;
			card1.setListTypeIndex(0, listIndex);
			tableauLists.get(listIndex).add(card1);
			bringCardToFront(card1);
			// Later cards keep their current spacing. Example: dest y 300, cardSize 40, cards now
			// at 500 and 530 go to 340 and 370.
			if (li != null) {
				y += card1.getPoint().y - li.y;
			}
			li = card1.getPoint();

			ptList.add(new Point(x, y));

			// A type 4 card moved first takes its number and joker type from the card now beneath
			// it.
			if (cardCount2 == 0 && card1.type == 4) {
				int deckSize = tableauLists.get(listIndex).size();
				TCard first2 = tableauLists.get(listIndex).get(deckSize - 2);
				card1.no = getJokerNo(first2);
				card1.setJokerType(getJokerType(first2));
			}
		}
		if (autoPlayManager.enabled) {
			autoPlayManager.addItem(fromListType, fromRow, topIndex, cardList1.size(), 0, listIndex, cardCount);
		}

		moveFlag = false;
		cardList1 = prepareStack(cardList1, ptList);
		
		if (collect || moveFlag) {
			collectStockCards(cardList1, ptList);
		}
		final int checkList = listIndex;
		final int clist2 = fromList2;
		final int clist3 = fromListType;
		view.addAfterTask(new Runnable() {
			@Override
			public void run() {
				if (view == null) return;
				// For a non-tableau source clist2 is -1, and layoutColumn returns null for a
				// negative index, so only the destination is re-spaced.
				if (clist3 == 0) bringCardsToFront(tableauLists.get(clist2));
				bringCardsToFront(tableauLists.get(checkList));
				animateColumns(clist2, checkList);
			}
		});
		this.view.addAfterTask(new Runnable() {
			@Override public void run() {
				synchronized(TableauBase.this) {
					if (view == null) return;
					refreshAfterMove();
				}
			}
		});
		
		this.view.moveCardsAlong(cardList1, ptList, ms, 0.00f);
		return true;
	}

	protected ArrayList<TCard> prepareStack(ArrayList<TCard> cardList,
			ArrayList<Point> ptList) {
		return cardList;
	}
	
	/**
	 * Re-spaces both columns in one 0.07 s animation; a column that needs no change contributes
	 * nothing.
	 */
	protected synchronized void animateColumns(int index1, int index2) {
		if (view == null) return;
		if (suspended) return;
		ArrayList<TCard> cards = new ArrayList<TCard>();
		ArrayList<Point> points = new ArrayList<Point>();
		Object[] obj = layoutColumn(index1, true);
		Object[] obj2 = layoutColumn(index2, true);
		if (obj != null) {
			cards.addAll((ArrayList<TCard>)obj[0]);
			points.addAll((ArrayList<Point>)obj[1]);
		}
		if (obj2 != null) {
			cards.addAll((ArrayList<TCard>)obj2[0]);
			points.addAll((ArrayList<Point>)obj2[1]);
		}
		
		if (cards.size() > 0) {
			view.moveCardsAlong(cards, points, 0.07f, 0.00f);
			view.animeCount--;
		}
	}
	
	/**
	 * With autoRepeat false, layoutColumn already placed the cards, so nothing is animated.
	 */
	protected synchronized void animateColumn(int index, boolean autoRepeat) {
		Object[] obj = layoutColumn(index, autoRepeat);
		if (!autoRepeat) return;
		if (obj != null) {
			view.moveCardsAlong((ArrayList<TCard>)obj[0], (ArrayList<Point>)obj[1], 0.07f, 0.00f);
			view.animeCount--;
		}
	}
	
	protected void refreshAllColumns() {
		for (int i = 0; i < columnCount; i++) {
			layoutColumn(i, false);
		}
	}

	// squeezes the column so its last card stays above the column limit;
	// returns the cards and target points, or moves the cards at once when autostart is false
	protected synchronized Object[] layoutColumn(int index, boolean autostart) {
		// Columns with fewer than three entries, a negative index, or a suspended game are left
		// alone.
		if (suspended) return null;
		if (index < 0) return null;
		ArrayList<TCard> cardList = tableauLists.get(index);
		int cardCount = cardList.size();
		if (cardCount < 3) return null;
		int MAX_Y = getColumnBottomLimit(index);
		
		int cardIndex = cardCount - 1;
		TCard lastCard = cardList.get(cardIndex);
		
		int cardCount2 = cardList.size();
		TCard card1 = cardList.get(1);
		float min = 0;
		// min is the smallest vertical gap between consecutive cards from index 1 on.
		for (int i = 2; i < cardCount2; i++) {
			TCard card2 = cardList.get(i);
			float cy = card2.getPoint().y - card1.getPoint().y;
			if (min == 0) min = cy;
			else min = Math.min(min, cy);
			card1 = card2;
		}

		// Smallest allowed gap: a twentieth of a card height, capped at pileGap.
		int min1 = Math.min(TCard.getStandardHeight() / 20, pileGap);
		
		boolean shift = (lastCard.getPoint().y + lastCard.getHeight() >= MAX_Y || min < cardSize - 1 || resizeCards);
		if (!shift) return null;
		Vector2 top = cardList.get(1).getPoint();
		// Even spacing that fits all cards above MAX_Y, clamped to [min1, cardSize]. Example:
		// MAX_Y 1000, first card y 200, height 150, 10 gaps gives 65, clamped to a cardSize of 40.
		int y = (int)((MAX_Y - top.y - lastCard.getHeight()) / cardIndex);
		
		if (y < min1) y = min1;
		else if (y > cardSize) y = cardSize;

		ArrayList<TCard> cards1 = new ArrayList<TCard>();
		ArrayList<Point> points1 = new ArrayList<Point>();
		
		float ny1 = top.y;
		
		if (y == cardSize && !resizeCards) {
			for (int i = 2; i < cardCount; i++) {
				TCard card = cardList.get(i);
				card.clearActions();
				ny1 += y;
				if (autostart) {
					cards1.add(card);
					points1.add(new Point(top.x, ny1));
				}
				else {
					card.setPoint(new Point(top.x, ny1));
				}
			}
		}
		else {
			// Otherwise closed cards (counted from index 1) get gap dy and open cards uy. Example:
			// MAX_Y 1000, y 200, height 150, min1 10, pileGap 20, cardSize 40, [base, c, c, o, o,
			// o]: uy = 40, dy = 20, giving y 200, 220, 240, 280, 320.
			int downs = 0;
			for (int i = 1; i < cardCount; i++) {
				if (tableauLists.get(index).get(i).isOpen()) break;
				downs++;
			}
			int value = cardCount - downs - 1;
			int uy = 0;
			if (value >= 2) uy = Math.min(cardSize, (int)((MAX_Y - top.y - lastCard.getHeight() - ((min1) * downs)) / (value -1)));
			int dy = 0;
			if (downs >= 1) dy = Math.min(Math.max(min1, (int)((MAX_Y - top.y - lastCard.getHeight() - (uy * (value -1))) / downs)), pileGap);
			int i = -1;
			int li = dy;
			if (cardList.get(1).isOpen()) li = uy;
			for (int n = 2; n < cardCount; n++) {
				i++;
				TCard card = cardList.get(n);
				card.clearActions();
				ny1 += li;
				if (autostart) {
					cards1.add(card);
					points1.add(new Point(top.x, ny1));
				}
				else {
					card.setPoint(new Point(top.x, ny1));
				}
				// The gap below each closed card is dy; after the last closed card every gap is
				// uy.
				if (i == downs -1) li = uy;
			}
		}
		return new Object[] {cards1, points1};
	}

	@Override
	protected int scaleIfClose(int cardGap2, int MAX_Y, int ncolumn, float extra) {
		int min1 = super.scaleIfClose(cardGap2, MAX_Y, ncolumn, extra);
		// Compact layout caps the result; e.g. ncolumn 500 and Score.scale 40 give (440 / 4 - 2) /
		// 1.5 = 72.
		if (compactLayout) {
			min1 = Math.min((int)((int)((ncolumn - Score.scale - 20) / 4 - 2) / 1.5f), min1);
		}
		return min1;
	}

	/**
	 * Centers the columns in width ax. The gap is 30% of a card width or the spare width split
	 * into col + 1 parts, whichever is smaller. Example: ax 1000, width 100, 7 columns gives gap
	 * 30 and tableauX 60; dual rows count half the columns, rounded up.
	 */
	protected void layoutHorizontal(int ax) {
		int col = columnCount;
		if (dualRow) col = columnCount / 2 + ((columnCount % 2 == 1) ? 1 : 0);
		this.cardGap = Math.min((int)(TCard.getStandardWidth() * 0.3f), (ax - col * TCard.getStandardWidth()) / (col + 1));
		tableauX = (ax - (col * (TCard.getStandardWidth() + cardGap) - cardGap)) / 2;
	}
	
	/**
	 * Sets cardGap, tableauX, tableauY, edgeMargin and startY for a MAX_X by MAX_Y area, shrinking
	 * the gap when the tableau plus getColumnSlots card widths would not fit.
	 */
	protected void computeLayout(int MAX_X, int MAX_Y) {
		int cardWidth = TCard.getStandardWidth();
		int tableauWidth = (TCard.getStandardWidth() + cardGap) * columnCount - cardGap;
		int slots = getColumnSlots();
		int totalWidth = (TCard.getStandardWidth() + 2) * slots + tableauWidth + cardWidth;
		if (TCard.getStandardWidth() + totalWidth > MAX_X) {
			cardGap = (StringUtil.subtractScaledWidth(2, slots, MAX_X - TCard.getStandardWidth() * columnCount, cardWidth) - TCard.getStandardWidth()) / columnCount;
		}
		tableauWidth = (TCard.getStandardWidth() + cardGap) * columnCount - cardGap;
		
		tableauY = 10;
		if (Score.layoutVariant == 1) tableauY = (int)Math.max(10, Score.scale + 2.0f);
		// The tableau top is 10, or just below the score when Score.layoutVariant is 1, plus 10% of a
		// card height.
		tableauY = (int)(TCard.getStandardHeight() * 0.1f + tableauY);
		int margin = (int)(MAX_X * 0.012f);
		if (isMirrored()) {
			edgeMargin = margin;
			if (this.startX < 0) {
				tableauX = (MAX_X - ((TCard.getStandardWidth() + 2) * slots + edgeMargin) - tableauWidth) / 2 + StringUtil.scaledWidthOffset(2, slots, margin);
			}
			else {
				this.startX -= TCard.getStandardWidth() / 3;
				tableauX = (startX - ((TCard.getStandardWidth() + 2) * slots + edgeMargin) - tableauWidth) / 2 + StringUtil.scaledWidthOffset(2, slots, edgeMargin);
				// In layout variant 0, a tableau starting at or left of the score board's right
				// edge is moved below the score board.
				if (Score.layoutVariant == 0 && tableauX <= scoreBoard.getWidth() + scoreBoard.getX()) tableauY = (int)(scoreBoard.getY() + Score.scale + 2.0f);
			}
		}
		else {
			edgeMargin = StringUtil.subtractScaledWidth(3, slots, MAX_X, margin);
			if (this.startX < 0) {
				tableauX = (edgeMargin - tableauWidth) / 2;
			} 
			else {
				this.startX = TCard.getStandardWidth() / 3 + startX;
				tableauX = (edgeMargin - (TCard.getStandardWidth() + startX) - tableauWidth) / 2 + (TCard.getStandardWidth() + startX);
			}
		}
		
		// startY drops 1.4 card heights, plus 0.5 more with a stack limit above 1 or a stacked
		// waste; e.g. 280 + 100 px for a 200 px card.
		startY = (int)(TCard.getStandardHeight() * 1.4f + startY);
		if (getStackLimit() > 1 || stacked) startY = (int)(TCard.getStandardHeight() * 0.5f + startY);
	}

	@Override
	protected void onAutoPlayItem(ArrayList<TCard> cardList, ArrayList<TCard> cardList2, AutoPlayManager.PlayItem item) {
		boolean relayout = false;
		AutoPlayManager.CardItem ci0 = item.from;
		if (ci0.type == 0) {
			TCard card = (TCard) StringUtil.listFromEndOffset(tableauLists.get(ci0.row), 1);
			if (card.isClose()) {
				card.toOpen(false); 
			}
			relayout = true;
		}
		ci0 = item.from2;
		if (ci0 != null) {
			if (ci0.type == 0) {
				TCard card = (TCard) StringUtil.listFromEndOffset(tableauLists.get(ci0.row), 1);
				if (card.isClose()) {
					card.toOpen(false); 
				}
				relayout = true;
			}
		}
		ci0 = item.to;
		if (ci0.type == 0) {
			relayout = true;
			if (ci0.row == 99) {
				for (ArrayList<TCard> col : tableauLists) {
					TCard card = (TCard) StringUtil.listFromEndOffset(col, 1);
					if (card.isClose()) {
						card.toOpen(false); 
					}
				}
			}
			else {
				int size = cardList2.size();
				if (size > 1) {
					TCard card = cardList2.get(size - 1);
					if (card.isClose()) {
						card.toOpen(false); 
					}
				}
			}
		}
		if (relayout) refreshAllColumns();
		onBeforeDeal();
	}

	@Override
	protected Point getStackPoint(TCard card, int listIndex, int position) {

		// computeStockLimit may replace listIndex through the one-element array.
		int[] result = {listIndex};
		int stackLimit = computeStockLimit(card, result, position);
		listIndex = result[0];
		// The compact layout uses a local cardSize of 2.7 card heights (plus 0.7 when stacking),
		// subtracted from 1.5 times getCardX; the mirrored case negates the x.
		if (compactLayout) {
			int cardSize = (int)(TCard.getStandardHeight() * 2.7f);
			if (getStackLimit() > 1 || stacked) cardSize = (int)(TCard.getStandardHeight() * 0.7f + cardSize);
			
			if (isMirrored()) {
				float mx = -(getCardX(listIndex, listIndex - stackLimit -1) * 1.5f);
				return new Point(0, mx -= cardSize);
			}
			
			float mx = getCardX(listIndex, stackLimit) * 1.5f;
			return new Point(0, mx -= cardSize);
		}

		return super.getStackPoint(card, listIndex, stackLimit);
	}
	
	/**
	 * Sends column tops to the piles one move at a time: suspended is set, and each successful
	 * moveCard queues the next autoMoveAll. If no card moves while the summed column counts are
	 * positive, suspended is cleared; otherwise it stays set.
	 */
	protected synchronized void autoMoveAll() {
		suspended = true;
		if (!moveSoundLoaded) {
			soundId = AppBean.playSoundEffect("se_move");
			moveSoundLoaded = true;
		}
		int cnt = 0;
		for (int i = 0; i < columnCount; i++) {
			int pileCount = tableauLists.get(i).size() -1;
			cnt += pileCount;
			if (pileCount <= 0) continue;
			TCard card = tableauLists.get(i).get(pileCount);
			card.clearActions();
			if (moveCard(card, -1, false)) {
				onInputAction();
				return;
			}
		}
		if (cnt > 0) {
			suspended = false;
			return;
		}
	}
	
	/**
	 * By default every move reveals the source column's top in moveCard.
	 */
	protected boolean isMoveAllowed(int srcList, int dstList) {
		return false;
	}

	/**
	 * By default moveCard's after-task flips the source column's top.
	 */
	protected boolean canFlipColumn(int srcList, int dstList, boolean animate) {
		return false;
	}

	protected void onColumnChanged(int index) {
		
	}

	protected void onCardMoved(TCard card) {
		onStateChanged();
		performAutoMove();
	}

}
