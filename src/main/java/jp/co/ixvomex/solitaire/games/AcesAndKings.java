/*
 * Runs a two-deck game with four tableau columns, eight foundations and two reserve piles, on top
 * of the shared TableauBase engine. dealCards builds the board: each tableau column and foundation
 * starts with a base card, the first four foundations build up from 1 and the last four build down
 * from 13, and each reserve pile gets 13 cards. Player input (tap, drag and drop) and autoplay go
 * through moveCard, findPutColumn and restoreCardState, which keep the list type and index of each
 * card in step with the list that holds it. A card can go onto a tableau column only when the
 * column holds nothing but its base card. flipTopOf refills such a column from the stock, and the
 * game is finished once the stock, waste and reserves are used up and the tableau is empty.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;
import android.util.SparseArray;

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

class AcesAndKings extends TableauBase {
	/**
	 * X position of reserve pile 0, set in setupBoardSize and read by reservePoint.
	 */
	int firstColumnX;
	/**
	 * X position of every reserve pile other than pile 0.
	 */
	int otherColumnX;
	int columnGap;
	/**
	 * The reserve piles, registered as list type 4 in getPileMap and saved under the key
	 * "reserve".
	 */
	ArrayList<ArrayList<TCard>> listsReserve = new ArrayList<ArrayList<TCard>>();
	/**
	 * Top y of the reserve cascades: tableauY in portrait, stockY in landscape.
	 */
	int firsrRow1;
	/**
	 * Number of reserve piles; canMoveItem reads piles 0 and 1 by index, so it depends on this
	 * being 2.
	 */
	private int rstLeftoverCount = 2;

	public AcesAndKings(CardGameView scene, String gameType) {
		super(scene, gameType);

		autoStock = true;
		autoMoveDisabled = true;

		stacked = GameOptions.getInstance().easyStockOpen;

		columnCount = 4;
		reserveCount = 8;

		// The lists are created up front because dealCards and refreshBoard index into them by
		// column and pile number.
		for (int i = 0; i < columnCount; i++) {
			tableauLists.add(new ArrayList<>());
		}

		for (int i = 0; i < reserveCount; i++) {
			freeCellLists.add(new ArrayList<>());
		}

		for (int i = 0; i < rstLeftoverCount; i++) {
			listsReserve.add(new ArrayList<>());
		}
	}

	/**
	 * Fills the first tableau column that holds at most one card with the top stock card, then
	 * stops after that column even when no card was moved. The stock has to hold more than one
	 * card because its index 0 is treated as a base card in restoreState. A column with size 0 is
	 * skipped because get(0) needs the base card as the drop target.
	 */
	private void moveLeftoverToEmptyColumn() {
		for (int col = 0; col < columnCount; col++) {
			int listSize = tableauLists.get(col).size();
			if (1 < listSize)
				continue;

			int leftOverSize = stockPile.size();
			if (1 < leftOverSize) {
				TCard targetCard = tableauLists.get(col).get(0);
				ArrayList<TCard> list = new ArrayList<TCard>();
				TCard card = stockPile.get(leftOverSize - 1);
				card.toOpen(false);

				list.add(card);

				moveStackTo(list, targetCard, 0.17f);
			}

			break;
		}
		onInputAction();
	}

	@Override
	public synchronized void layoutBoard(int width, int height) {
		// The card width is the available width split into the four columns plus gap slots: 11
		// slots in landscape, 6 in portrait. For example, 1500 px in landscape gives 1500 / 15 =
		// 100.
		int columnGaps = (width > height) ? 11 : 6;

		int maxWidth = view.availableWidth();
		int avaW = maxWidth / (columnCount + columnGaps);

		setStandardWidthFromScreen(scaleIfClose(avaW, width, height, 1));

		setupGame(width, height);

	}

	@Override
	protected boolean isInteractive(TCard card) {
		return card.isVisible();
	}

	@Override
	protected int[] getSourceSlots(TCard card) {
		// A reserve card returns {pile index, its position in the pile when autoplay is on, else
		// 0}. It is also removed from the reserve pile, so this call changes the board.
		if (4 == card.getListType()) {
			ArrayList<TCard> lst = listsReserve.get(card.getListIndex());
			final int[] ret = { card.getListIndex(), (autoPlayManager.enabled) ? lst.indexOf(card) : 0 };
			lst.remove(card);
			return ret;
		}
		return null;
	}

	@Override
	protected int[] getSourceSlotsAlt(TCard card) {
		if (4 == card.getListType()) {
			ArrayList<TCard> lst = listsReserve.get(card.getListIndex());
			final int[] ret = { card.getListIndex(), (autoPlayManager.enabled) ? lst.indexOf(card) : 0 };
			lst.remove(card);
			return ret;
		} else if (2 == card.getListType()) {
			// Stock cards report pile 0 and are removed from the stock in the same way.
			final int[] ret = { 0, (autoPlayManager.enabled) ? stockPile.indexOf(card) : 0 };
			stockPile.remove(card);
			return ret;
		}
		return null;
	}

	@Override
	protected void resetGame() {
		super.resetGame();

		redealCount = 0;
	}

	@Override
	protected int findTargetColumn(TCard card, int tabNo) {
		return findFoundation(freeCellLists, card, tabNo);

	}

	@Override
	protected void refreshBoard() {

		// Images are reloaded for dealt cards and base cards alike before every pile is
		// repositioned.
		for (TCard card : allCards) {
			card.load(null);
		}

		for (TCard card : dealtCards) {
			card.load(null);
		}

		int col = -1;
		for (ArrayList<TCard> list : tableauLists) {
			col++;
			int row1 = -2;
			for (TCard card : list) {
				row1++;
				// the base card and the first real card share row 0
				card.setPoint(getSlotPoint(col, row1 < 0 ? 0 : row1));
			}
		}

		col = -1;
		// All foundation cards sit on the base point of their pile, so only the top card shows.
		for (ArrayList<TCard> list : freeCellLists) {
			col++;
			for (TCard card : list) {
				card.setPoint(getBasePointAt(col));
			}
		}

		// leftover cards
		for (TCard card : stockPile) {
			card.setPoint(getStartPoint());
		}
		// Waste cards are offset from the stock point by getStackPoint using each card's
		// getValue1(), and each one is brought to the front so that later cards draw on top.
		for (TCard card : wastePile) {
			Point pt = getStartPoint();
			Vector2 pt2 = getStackPoint(card, 1, card.getValue1());
			pt.x += pt2.x;
			pt.y += pt2.y;

			card.setPoint(pt);
			bringCardToFront(card);

		}

		col = -1;
		for (ArrayList<TCard> list : listsReserve) {
			col++;
			int row2 = -1;
			for (TCard card : list) {
				row2++;
				card.setPoint(reservePoint(col, row2));
			}
		}

		// animate-cards
		for (int col2 = 0; col2 < tableauLists.size(); col2++) {
			animateColumn(col2, false);
		}
	}

	@Override
	protected Point getBasePointAt(int pos) {
		Point pt = new Point();
		// Foundation piles sit in one row spaced by card width plus columnGap. For example,
		// edgeMargin 20, width 60, gap 10 and pos 3 gives x = 20 + 70 * 3 = 230.
		pt.x = edgeMargin + ((TCard.getStandardWidth() + columnGap) * pos);
		pt.y = stockY;

		return pt;
	}

	@Override
	protected boolean canApplyItem(AutoPlayManager.PlayItem item) {
		// Autoplay only applies moves from the stock (type 2) to the tableau (type 0).
		return item.from.type == 2 && item.to.type == 0;
	}

	@Override
	protected int findFoundation(ArrayList<ArrayList<TCard>> destLists, TCard card, int col) {
		if (0 <= col) {
			// target-column
			int no = freeCellLists.get(col).get(0).tableNo;
			// special case
			if ((card.no == no) && (1 == destLists.get(col).size())) {
				return col;
			}

			// sequential-no. in row
			int size1 = destLists.get(col).size();
			TCard lastCard = destLists.get(col).get(size1 - 1);
			if (isNextInSequence(lastCard, card))
				return col;
		} else {
			// With no target column, empty piles with a matching start rank are tried first, then
			// any pile the card continues. The first match wins, so the lowest index is chosen.
			for (int i = 0; i < reserveCount; i++) {
				int no = freeCellLists.get(i).get(0).tableNo;
				if ((card.no == no) && (1 == destLists.get(i).size())) {
					return i;
				}
			}
			for (int i = 0; i < reserveCount; i++) {
				int size1 = destLists.get(i).size();
				if (0 < size1) {
					TCard lastCard = destLists.get(i).get(size1 - 1);
					if (isNextInSequence(lastCard, card))
						return i;
				}
			}
		}

		return -1;
	}

	@Override
	protected boolean hasNoMoves() {

		// The top card of each reserve pile is checked first. When not collecting hints, the first
		// card with a target is moved at once and the board is reported as still having moves.
		for (ArrayList<TCard> list : listsReserve) {
			int size = list.size();
			if (0 < size) {
				TCard card = list.get(size - 1);

				if (hasTarget(card)) {
					if (!checkingHints) {
						tryAutoMove(card, -1);
						return false;
					} else {
						addHintCards(card, null);
					}
				}
			}
		}

		boolean canAc = canAutoComplete();

		for (ArrayList<TCard> list : listsReserve) {
			int size = list.size();
			if (0 < size) {
				TCard card = list.get(size - 1);

				// canPlaceOn only accepts a base card, so this finds empty tableau columns. The
				// get(size2 - 1) call relies on each column still holding its base card.
				for (int i = 0; i < columnCount; i++) {
					int size2 = tableauLists.get(i).size();
					TCard card2 = tableauLists.get(i).get(size2 - 1);

					if (canPlaceOn(card, card2) && !isBlocked(1, card2.getListIndex())) {
						if (!checkingHints) {
							return false;
						} else {
							addHintCards(card, null);
						}
					}
				}
			}
		}

		// When canAutoComplete holds, the board has no moves only if the stock cannot be drawn.
		// Otherwise the stock top is offered as a hint when no other hint exists.
		if (canAc) {

			if (canDrawStock()) {
				if (hintCards.size() == 0) {
					addHintCards((TCard) StringUtil.listFromEndOffset(stockPile, 1), null);
				}

				return false;
			}

			return true;
		} else {
			return false;
		}

	}

	@Override
	protected synchronized boolean performAutoMove() {

		// loadSlot 3 disables the end check; canPlaceOn also accepts any target in that mode.
		if (loadSlot == 3)
			return false;

		// Any card left in the stock beyond its base card, in the waste or in a reserve routes to
		// handleNoMoves instead of finishing the game.
		if (1 < stockPile.size()) {
			handleNoMoves();
			return false;
		}
		if (0 != wastePile.size()) {
			handleNoMoves();
			return false;
		}

		// check reserve
		for (ArrayList<TCard> lst : listsReserve) {
			if (0 < lst.size()) {
				handleNoMoves();
				return false;
			}
		}

		if (!suspended) {
			if (!hasAvailableMove2()) {
				// With no move left, an empty tableau starts the clear sequence and returns true;
				// any other board goes to handleNoMoves.
				if (isEmptyTableau()) {
					startClearSequence();
					return true;
				} else {
					handleNoMoves();
					return false;
				}
			} else {
				if (confirmGameEnd())
					return false;
				
				autoMoveAll();

				return false;
			}
		} else {
			if (isEmptyTableau()) {
				startClearSequence();
				return true;
			}
			return false;
		}
	}

	@Override
	protected boolean canMoveItem(AutoPlayManager.PlayItem item) {
		
		// True when a reserve still has cards and some tableau column holds no more than its base
		// card, meaning an empty column is waiting to be filled.
		if(0 < listsReserve.get(0).size() || 0 < listsReserve.get(1).size()){
			for (int i = 0; i < columnCount; i++) {

				int sz2 = tableauLists.get(i).size();

				if (1 >= sz2) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void setupBoardSize(int width, int height) {
		// Cards in this game are drawn at half the standard height, matching getCardScale.
		cardSize = (int) (TCard.getStandardHeight() * 0.5);

		layoutHorizontal(width);

		// The gap is capped at 20% of the card width. For example, cardGap 15 and width 60 give
		// min(15, 12) = 12.
		columnGap = (int) (Math.min(cardGap, TCard.getStandardWidth() * 0.2f));

		if (1 == layoutMode) {
			startX = (int) (StringUtil.subtractStandardWidth(width, 10) - TCard.getStandardWidth() * 1.5f);
			scoreBoard.setPosition(0, 0);

			if (width > height) {
				startX -= TCard.getStandardWidth() * 0.3f;
			}
		} else {
			startX = (int) (10 + (TCard.getStandardWidth() * 1.5f));

			if (width > height) {
				startX += TCard.getStandardWidth() * 0.3f;
			}

			StringUtil.setScorePosition(scoreBoard, width, 0);
		}

		stockY = (int) (computeSpacing(width, height) + Score.scale);
		edgeMargin = tableauX;

		// The eight foundations are centred: the row is width times 8 plus 7 gaps wide. For
		// example, w 60, gap 10 and screen 750 give cardSum 560 and a row width of 550, so (750 -
		// 550) / 2 = 100.
		int cardSum = (TCard.getStandardWidth() + columnGap) * reserveCount;
		int baseOffsetX = (width - (cardSum - columnGap)) / 2;
		edgeMargin = baseOffsetX;

		tableauY = (int) (stockY + (TCard.getStandardHeight() * 1.2));

		firstColumnX = 10;
		otherColumnX = StringUtil.subtractStandardWidth(width, 10);

		firsrRow1 = tableauY;

		// In portrait the tableau drops a further 1.1 card heights below the reserve start row.
		// startY is clamped so the stock stays 1.2 card heights above the bottom edge.
		if (width < height) {

			tableauY = (int) (tableauY + TCard.getStandardHeight() * 1.1f);
			startY = (int) (Math.min(tableauY + TCard.getStandardHeight() * 2.5f, height - (TCard.getStandardHeight() * 1.2f)));
		} else {
			startY = (int) (tableauY + TCard.getStandardHeight() * 1.8f);
			// In landscape the reserves start level with the foundation row.
			firsrRow1 = stockY;

			if (stacked) {
				tableauY = (int) (tableauY + TCard.getStandardHeight() * 0.4f);
			}
		}
	}

	@Override
	protected boolean isNextInSequence(TCard card, TCard card2) {
		// A base card (negative type) accepts the card matching its tableNo. Above that, the first
		// half of the foundations by list index builds up by one and the second half builds down
		// by one.
		if (card.type < 0) {
			return (card.tableNo == card2.no);
		} else {
			if (card.getListIndex() < (reserveCount / 2)) {
				return (card.no + 1 == card2.no);
			} else {
				return (card.no - 1 == card2.no);
			}
		}
	}

	/**
	 * Set by moveCard when a successful move started in a tableau column. The release handlers
	 * copy it into undoBlocked for one input pass and then clear both.
	 */
	boolean moved;

	@Override
	public void onCardsReleased() {
		undoBlocked = moved;
		onInputAction();
		undoBlocked = false;
		moved = false;
	}

	@Override
	protected boolean canPlaceOn(TCard card, TCard toCard) {
		if (loadSlot == 3) {
			return true;
		}

		// Only an empty column, which shows just its base card (type -2), accepts a card.
		return (toCard.type == -2);
	}

	@Override
	protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
		SparseArray<ArrayList<ArrayList<TCard>>> listMap = super.getPileMap();

		// Registers the reserves under list type 4 so that shared code resolving piles by type can
		// reach them.
		if (0 < listsReserve.size())
			listMap.put(4, listsReserve);

		return listMap;
	}

	@Override
	public void onInteractionEnd() {
		undoBlocked = moved;
		super.onInteractionEnd();
		undoBlocked = false;
		moved = false;
	}

	@Override
	protected void restoreCardState(TCard card, int listType, int listNo, boolean touchable) {
		int fromType = card.getListType();
		// out-of lists
		switch (fromType) {
		case 0:
			tableauLists.get(card.getListIndex()).remove(card);
			break;
		case 1:
			freeCellLists.get(card.getListIndex()).remove(card);
			card.toFixed(false);
			break;
		case 2:
			stockPile.remove(card);
			break;
		case 3:
			wastePile.remove(card);
			break;
		case 4:
			listsReserve.get(card.getListIndex()).remove(card);
			break;
		}

		// into the new lists
		card.setListTypeIndex(listType, listNo);

		switch (card.getListType()) {
		case 0:
			ArrayList<TCard> lst = tableauLists.get(card.getListIndex());
			lst.add(card);

			updateNoAutoMove(fromType, lst, card);
			break;
		case 1:
			ArrayList<TCard> lst2 = freeCellLists.get(card.getListIndex());
			lst2.add(card);
			// A foundation with 14 cards, its base plus 13, fixes its top card.
			card.toFixed((lst2.size() == 14) ? true : false);
			break;
		case 2:
			stockPile.add(card);
			break;
		case 3:
			// The waste is padded with placeholder cards until listNo is a valid insert index. For
			// example, size 2 and listNo 4 adds placeholders at indices 2 and 3, then inserts the
			// card at 4.
			while (listNo > wastePile.size()) {
				wastePile.add(new TCard(0, -1));
			}
			wastePile.add(listNo, card);
			updateNoAutoMove(fromType, wastePile, card);
			break;
		case 4:
			listsReserve.get(card.getListIndex()).add(card);
			break;
		}
		card.touchable = touchable;

		bringCardToFront(card);
	}

	@Override
	protected boolean isBlocked(int depth, int tabNo) {
		// Reduces to size + depth > 2. With depth 1, a column holding only its base card (size 1)
		// is open, and any column with a real card (size 2) is blocked.
		return ((tableauLists.get(tabNo).size() + depth) - 1) > 1;
	}

	@Override
	protected void dealCards() {

		ArrayList<TCard> cards = new ArrayList<TCard>();
		// Cards are taken from the front of a copy, so allCards keeps its order while the deal
		// consumes the copy.
		cards.addAll(allCards);

		for (int i = 0; i < columnCount; i++) {
			TCard card = new TCard(0, -2);
			dealtCards.add(card);

			tableauLists.get(i).add(card);
			card.touchable = true;
			card.setListTypeIndex(0, i);
			card.setPoint(getSlotPoint(i, 0));
		}
		// foundation-cards
		for (int i = 0; i < reserveCount; i++) {
			TCard card = new TCard(0, -2);
			dealtCards.add(card);

			freeCellLists.get(i).add(card);
			card.setListTypeIndex(1, i);
			card.touchable = true;
			card.setPoint(getBasePointAt(i));
			// The first four foundations start at 1 and the last four at 13, matching
			// isNextInSequence.
			card.setTableNo((i < (reserveCount / 2)) ? 1 : 13);
		}

		for (int i = 0; i < columnCount; i++) {
			TCard card = cards.remove(0);
			card.toOpen(false);
			card.touchable = true;

			addCardToColumn(card, i, 0, 0);
		}
		int index = -1;
		for (ArrayList<TCard> lst : listsReserve) {
			index++;
			// Each reserve pile gets 13 cards, cascaded with reservePoint.
			for (int i = 0; i < 13; i++) {
				TCard card = cards.remove(0);
				card.toOpen(false);
				card.setListTypeIndex(4, index);
				card.touchable = true;
				lst.add(card);
				card.setPoint(reservePoint(index, i));
			}
		}

		// add Stock
		refillStock(cards, false, 0, 3);

		animateGatherCards();
	}

	@Override
	protected synchronized boolean moveCard(TCard card, int listNo, boolean transToDst) {
		// isFreeCell is true when the card starts in a tableau column (list type 0); it is read
		// before super.moveCard changes the card's list.
		boolean isFreeCell = card.getListType() == 0;

		boolean result = super.moveCard(card, listNo, transToDst);

		if (result && isFreeCell) {
			moved = true;
		}

		return result;
	}

	@Override
	protected boolean findPutColumn(ArrayList<TCard> cards, int reserve, boolean transfer, boolean resetCards) {
		TCard card = cards.get(0);
		// A foundation card is first offered to the other foundations, starting at the next index
		// and wrapping past reserveCount back to 0. For example, from pile 6 it checks 7, 0, 1, 2,
		// 3, 4, 5 and stops on reaching its own pile.
		if (card.getListType() == 1) {
			// search the other foundations, wrapping around
			for (int row = card.getListIndex() + 1;; row++) {
				if (reserveCount <= row) {
					row = 0;
				}

				if (row == card.getListIndex())
					break;

				TCard pidx = (TCard) StringUtil.listFromEndOffset(freeCellLists.get(row), 1);
				if (isNextInSequence(pidx, card)) {
					return moveCard(card, row, true);
				}
			}
		}

		return super.findPutColumn(cards, reserve, transfer, resetCards);
	}

	@Override
	protected boolean tryPlaceCard(TCard card) {

		// Placing by tap only works in touch mode 2; other modes play the cancel sound and refuse.
		if (GameOptions.getInstance().touchMode != 2) {
			AppBean.playSoundEffect("se_cancel");
			return false;
		}

		if (card.getListType() != 4)
			return super.tryPlaceCard(card);

		return tryPutCard(card, -1);
	}

	@Override
	public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
		ArrayList<TCard> stack = super.findCardsAt(x, y);

		if (null != stack)
			return stack;

		// check reserve
		for (ArrayList<TCard> lst : listsReserve) {
			int size = lst.size();

			if (0 < size) {
				TCard card = lst.get(size - 1);
				if (card.contains(x, y)) {
					stack = new ArrayList<TCard>();
					stack.add(card);
					return stack;
				}
			}

		}
		return null;
	}

	@Override
	public synchronized TCard findCardAt(float x, float y) {
		TCard card = super.findCardAt(x, y);
		if (null != card)
			return card;

		// reserve-item
		for (ArrayList<TCard> lst : listsReserve) {
			int size = lst.size();

			if (0 < size) {
				TCard c = lst.get(size - 1);
				if (c.contains(x, y))
					return c;
			}
		}
		return null;
	}

	@Override
	protected synchronized void flipTopOf(int listNo, boolean delay) {
		if (delay)
			animateColumn(listNo, true);

		moveLeftoverToEmptyColumn();
	}

	@Override
	public boolean onDragStart(TCard card) {

		if (restorePendingCards(null)) {
			return true;
		}

		// Only real, open cards can be dragged; base cards have a negative type.
		return (card.type >= 0 && card.isOpen());
	}

	@Override
	public boolean onDrop(ArrayList<TCard> cards, TCard toCard) {
		if (!isRunning())
			return false;

		// Drops on a tableau column go through moveStackTo; a single card dropped on a foundation
		// is moved onto that pile's index.
		if ((toCard.getListType() == 0) && moveStackTo(cards, toCard, 0.1f)) {
			AppBean.playSoundEffect("se_put_s");
			return true;

		} else if (cards.size() == 1 && (toCard.getListType() == 1)) {

			return moveCard(cards.get(0), toCard.getListIndex(), true);
		}
		return false;
	}

	@Override
	public synchronized boolean onSingleTap(TCard card) {
		if (super.onSingleTap(card))
			return true;

		if (!isRunning())
			return true;

		switch (card.getListType()) {
		case 0:
			ArrayList<TCard> lst = tableauLists.get(card.getListIndex());
			// Only the top card of a column reacts: a closed card is opened, and an open one goes
			// to a foundation or else to tryPlaceCard.
			if (card == lst.get(lst.size() - 1)) {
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
			// A tapped waste card with no above 0 is moved. A waste placeholder refills the stock
			// from the waste once the stock holds at most its base card.
			if (0 < card.no) {
				if (!moveCard(card, -1, true)) {
					tryPlaceCard(card);
				}

			} else {
				if (stockPile.size() <= 1)
					refillStock(wastePile, true, 0, 3);
			}

			break;
		case 4:
			if (0 < card.no) {
				if (!moveCard(card, -1, true)) {
					tryPlaceCard(card);
				}
			}
			break;
		}
		// Every tap is consumed, even when nothing moves.
		return true;
	}

	@Override
	protected void onPickUp(TCard card) {
		super.onPickUp(card);
		card.toFixed(false);
	}

	@Override
	public synchronized void releaseView() {
		if (null != listsReserve) {
			listsReserve.clear();
		}
		super.releaseView();
	}

	@Override
	protected void onColumnChanged(int srcThread) {
		ArrayList<TCard> lst = freeCellLists.get(srcThread);
		int size = lst.size();
		TCard card = lst.get(size - 1);

		// A foundation of 14 cards fixes its top card. Any other size unfixes a top card that is
		// still fixed, such as after a card is taken back off.
		if (size == 14) {
			card.toFixed(true);
		} else if (card.isFixed()) {
			card.toFixed(false);
		}

	}

	@Override
	public void restoreState(Bundle bundle) {
		// state check
		if (null == bundle)
			return;

		// A missing "time" entry returns the default -1, which stops the restore before any list
		// is replaced.
		final long time = bundle.getLong("time", -1l);
		if (0 > time)
			return;

		elapsedOffset = time;

		super.restoreState(bundle);

		tableauLists = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("shuffle");
		freeCellLists = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("alignment");
		stockPile = (ArrayList<TCard>) bundle.getSerializable("leftover");
		wastePile = (ArrayList<TCard>) bundle.getSerializable("leftoverOpen");
		listsReserve = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("reserve");

		if(null != CardGame.undoManager){
			CardGame.undoManager.restoreState(bundle);
		}

		// The lists index 0 of each tableau, foundation and stock list as a base card, so index 0
		// goes to dealtCards and the rest to allCards. Waste and reserve lists have no base card
		// and are added whole.
		for (ArrayList<TCard> lst : tableauLists) {
			TCard card = lst.get(0);
			dealtCards.add(card);
			for (int i = 1; i < lst.size(); i++) {
				card = lst.get(i);
				allCards.add(card);
			}
		}

		for (ArrayList<TCard> lst : freeCellLists) {
			TCard card = lst.get(0);
			dealtCards.add(card);
			for (int i = 1; i < lst.size(); i++) {
				card = lst.get(i);
				allCards.add(card);
			}
		}

		{
			TCard card = stockPile.get(0);
			dealtCards.add(card);
			for (int i = 1; i < stockPile.size(); i++) {
				card = stockPile.get(i);
				allCards.add(card);
			}
		}

		for (int i = 0; i < wastePile.size(); i++) {
			TCard card = wastePile.get(i);
			allCards.add(card);
		}

		for (ArrayList<TCard> lst : listsReserve) {
			for (int i = 0; i < lst.size(); i++) {
				TCard card = lst.get(i);
				allCards.add(card);
			}
		}

		// アレンジ
		for (ArrayList<TCard> lst : freeCellLists) {
			final int size = lst.size();
			if (size == 14) {
				lst.get(size - 1).toFixed(true);
			}
		}

	}

	protected Point reservePoint(int pileNo, int cardNo) {
		// Reserve cards cascade down by 0.3 card heights. For example, height 100 puts card 12 at
		// 360 below firsrRow1.
		int cardOffsetY = (int) (TCard.getStandardHeight() * 0.3f);

		if (0 == pileNo) {
			return new Point(firstColumnX, (cardOffsetY * cardNo) + firsrRow1);
		} else {
			return new Point(otherColumnX, (cardOffsetY * cardNo) + firsrRow1);
		}

	}

	@Override
	public float getCardScale() {
		return 0.5f;
	}

	@Override
	public void saveState(Bundle bundle) {

		// State check
		if (!isRunning())
			return;

		super.saveState(bundle);

		bundle.putSerializable("shuffle", tableauLists);
		bundle.putSerializable("alignment", freeCellLists);
		bundle.putSerializable("leftover", stockPile);
		bundle.putSerializable("leftoverOpen", wastePile);
		bundle.putSerializable("reserve", listsReserve);

		bundle.putInt("restLeftover", redealCount);

		if(null != CardGame.undoManager){
			CardGame.undoManager.saveState(bundle);
		}
	}

	@Override
	protected void onAutoPlayItem(ArrayList<TCard> cards, ArrayList<TCard> restore, AutoPlayManager.PlayItem playItem) {
		super.onAutoPlayItem(cards, restore, playItem);

		// Foundation changes from autoplay re-run the fixed-top rule on both the source pile and
		// the destination pile.
		if (playItem.from.type == 1) {
			onColumnChanged(playItem.from.row);
		}

		if (playItem.to.type == 1) {
			onColumnChanged(playItem.to.row);
		}
	}

	@Override
	public boolean isIdleHintEnabled() {
		return true;
	}

	@Override
	public int getDeckCount() {
		return 2;
	}

	@Override
	protected int getStackLimit() {
		// Moves in this game carry one card at a time.
		return 1;
	}

	@Override
	protected boolean hasExtraPiles() {
		return true;
	}
}
