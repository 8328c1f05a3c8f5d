package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;
import android.util.SparseArray;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * Raglan solitaire: nine tableau columns, four foundation piles and a reserve.
 */
class Raglan extends KlondikeBase {
	protected int reserveY;
	protected int reserveGap;
	ArrayList<TCard> reserve = new ArrayList<>();

	/**
	 * C'tor.
	 */
	public Raglan(CardGameView view, String gameId) {
		super(view, gameId);
		this.columnCount = 9;
		this.reserveCount = 4;

    // The loop has no body. The call in the update part creates each list and yields the next
    // index, so it must return more than i or the loop never ends.
    for (int i = 0; i < columnCount; i = StringUtil.addListAndSum(tableauLists, i, 1)) ;
		for (int i = 0; i < reserveCount; i = StringUtil.addListAndSum(freeCellLists, i, 1)) ;
	}

  private Point reservePoint(int index) {
    return new Point(StringUtil.scaledWidthOffset(2, index, reserveGap), reserveY);
  }

	/**
	 * Card width splits the available width into columnCount + 1 slots in portrait and columnCount
	 * + 4 in landscape. For example, 1080 / 10 = 108, and 1920 / 13 = 147.
	 */
	@Override
	public synchronized void layoutBoard(int bw, int bh) {
		dualRow = false;
		// Determine card size.
		int tmpW = view.availableWidth() / (columnCount + 1);

		if (bw > bh) {
			// Landscape screen.
			tmpW = view.availableWidth() / ((columnCount) + 4);
		}

		float scale = 1f;
		tmpW = scaleIfClose(tmpW, bw, bh, scale);
		setStandardWidthFromScreen(tmpW);

		// Layout playing area.
		setupGame(bw, bh);
	}

	/**
	 * List type 4 is the reserve, and the card is removed from it here. Its old index goes in the
	 * second slot only during auto play, and is -1 if the card was not in the reserve. Other list
	 * types give null.
	 */
	@Override
	protected int[] getSourceSlots(TCard c) {
		int pile = c.getListType();
    switch (pile) {
			case 4:
        int[] cards = {0, 0};
        if (autoPlayManager.enabled) {
          cards[1] = reserve.indexOf(c);
        }
				reserve.remove(c);
				return cards;
		}
		return null;
	}

  /**
   * Same as getSourceSlots, applied to the traced card.
   */
  @Override
  protected int[] getSourceSlotsAlt(TCard traceCard) {
    int pile = traceCard.getListType();
    switch (pile) {
      case 4:
        int[] cards = {0, 0};
        if (autoPlayManager.enabled) {
          cards[1] = reserve.indexOf(traceCard);
        }
        reserve.remove(traceCard);
        return cards;
    }
    return null;
  }

  @Override
	protected boolean selectFromExtra(float x, float y, ArrayList<TCard> extraCards) {
		for (TCard c : reserve) {
			if (c.contains(x, y)) {
				extraCards.add(c);
				return true;
			}
		}
		return false;
	}

	/**
	 * @see KlondikeBase#getBasePointAt(int)
	 */
	@Override
	protected Point getBasePointAt(int i) {
		Point p = new Point();
		// In portrait mode the foundations are laid
		// out four to a row.
		if (view.availableWidth() < view.availableHeight()) {
			p.x = StringUtil.moduloMultiplyAdd(i, 4, TCard.getStandardWidth() + 3, edgeMargin);
			p.y = StringUtil.scaledHeightOffset(1, i / 4, stockY);
		} else {
			// Landscape, so the foundations
			// are all on the same row.
			p.x = StringUtil.scaledWidthOffset(3, i, edgeMargin);
			p.y = stockY;
		}
		return p;
	}

	/**
	 * @see KlondikeBase#getColumnBottomLimit(int)
	 */
	@Override
	protected int getColumnBottomLimit(int column) {
		int rx = super.getColumnBottomLimit(column);
		// In portrait mode, keep the columns clear
		// of the reserve cards.
		if (view.availableWidth() < view.availableHeight()) {
			rx = reserveY - 4;
		}
		return rx;
	}

	/**
	 * @see KlondikeBase#hasNoMoves()
	 */
	@Override
	protected boolean hasNoMoves() {
		// Hints
		boolean hasOpenCols = false;
		// Every column keeps an entry at index 0 even when empty, so a size above 1 means it holds
		// a card.
		for (int i = 0; i < columnCount; i++) {
			int n = tableauLists.get(i).size();
			if (n > 1) {
				TCard c = tableauLists.get(i).get(n - 1);
				// Can this card move?
				if (hasTarget(c)) {
					if (!checkingHints) {
						// Try to auto-move the card.
						if (tryAutoMove(c, -1)) {
							return false;
						} else {
							hasOpenCols = true;
						}
					} else {
						// Add to hint list.
						addHintCards(c, null);
					}
				}
			}
		}
		// Look for reserve cards that can move.
		for (TCard c : reserve) {
			// Can this card move?
			if (hasTarget(c)) {
				// Outside hint mode, one reserve card with a target ends the search with false,
				// whether or not the auto-move went through.
				if (!checkingHints) {
					// Try to auto-move the card.
					tryAutoMove(c, -1);
					return false;
				} else {
					// Add to hint list.
					addHintCards(c, null);
				}
			}
		}

		// A column card has a target.
		if (hasOpenCols) {
			return false;
		}

		// Hint the empty columns.
		if (checkingHints && tableauLists.get(0).get(0).tableNo == 0) {
			int opens = 0;
			for (int i = 0; i < columnCount; i++) {
				// A size of 1 or less counts as an empty column; its index-0 entry is the card
				// that gets hinted.
				if (tableauLists.get(i).size() <= 1) {
					opens++;
					addHintCards(tableauLists.get(i).get(0), null);
				}
			}
			if (opens > 0) {
				return false;
			}
		}

		// Look for cards that CAN move.
		for (int col = 0; col < columnCount; col++) {
			int n = tableauLists.get(col).size();
			if (n > 1) {
				TCard c = tableauLists.get(col).get(n - 1);
				// Check columns that 'c' can be moved to.
				for (int i = 0; i < columnCount; i++) {
					int k = tableauLists.get(i).size();
					// k is at least 1, since index 0 always exists, so k - 1 never goes negative.
					if (i != col && canPlaceOn(c, tableauLists.get(i).get(k - 1))) {
						// Found a target to place the card,
						if (checkingHints) {
							// Add to hint list.
							addHintCards(c, null);
						} else {
							return false;
						}
					}
				}
			}
		}

		// Check the reserve cards.
		for (TCard c : reserve) {
			// Check all columns.
			for (int i = 0; i < columnCount; i++) {
				int z = tableauLists.get(i).size();
				if (canPlaceOn(c, tableauLists.get(i).get(z - 1))) {
					// Found a target to place the card,
					if (checkingHints) {
						// Add to hint list.
						addHintCards(c, null);
					} else {
						return false;
					}
				}
			}
		}

		// No moves found.
		return true;
	}

	@Override
	protected synchronized boolean performAutoMove() {
		if (noAutoCollect) {
			return false;
		}
		if (loadSlot == 3) {
			return false;
		}
		// If reserves are left, check for moves.
		if (reserve.size() > 0) {
			handleNoMoves();
			return false;
		}
		// Look for tableaux without sequences.
		int copies = 0;
		for (int i = 0; i < columnCount; i++) {
			int cc = tableauLists.get(i).size();
			if (cc > 1) {
				if (cc == 2) {
					// Single card in column.
					copies++;
				} else {
					// Check the column for a nested sequence.
					TCard src = tableauLists.get(i).get(1);
					// Checking starts at index 1, the first real card. A single break in any
					// column stops the whole collection.
					for (int z = 2; z < cc; z++) {
						TCard c = tableauLists.get(i).get(z);
						if (canPlaceOn(c, src)) {
							src = c;
						} else {
							handleNoMoves();
							return false;
						}
					}
					// copies counts the cards above each base; a column of size 5 adds 4.
					copies += (cc - 1);
				}
			}
		}
		// All columns are in sequence: auto-move the cards
		// unless the game has ended.
		if (copies > 0) {
			if (confirmGameEnd()) {
				return false;
			}
			if (!suspended) {
				autoMoveAll();
			}
			return false;
		}
		// Only reached when every column is down to its base and the reserve is empty.
		startClearSequence();
		return true;
	}

	@Override
	protected void setupBoardSize(int bw, int bh) {
		stockY = 5;
		// This edgeMargin is only in place while layoutHorizontal runs; it is replaced below.
		edgeMargin = bw - (TCard.getStandardWidth() + 5) * 4 - 10;
		cardSize = (int) (0.5 * TCard.getStandardHeight());
		layoutHorizontal(bw);
		// Recalculate tableaux row position.
		tableauY = (int) (1.25 * TCard.getStandardHeight());
		// Center the row of piles.
    int wid = TCard.getStandardWidth() * reserveCount + (cardGap * (reserveCount - 1));
		edgeMargin = (bw - wid) / 2;
		// Set point for timer/move score.
		scoreBoard.setPosition(0, 0);
		// Layout reserve cards.
		if (bw < bh) {
			reserveGap = 5;
			reserveY = this.fromSelectGame ? (int) (view.availableHeight() * 0.55f) : view.availableHeight() - TCard.getStandardHeight() - 5;
		} else {
			reserveGap = 5;
			reserveY = (int) (2 + Score.scale);
			// Landscape pushes the row to the right edge, one cardGap in, instead of centring it.
			edgeMargin = bw - wid - cardGap;
			stockY += Score.scale;
			tableauY += Score.scale;
		}
	}

	@Override
	protected boolean canPlaceOn(TCard c, TCard target) {
		// While loadSlot is 3, every placement is accepted before any card field is read.
		if (loadSlot == 3) {
			return true;
		}
		// Empty column?
		if (target.type <= -1) {
			return true;
		}
		// Opposite colors and descending sequence?
		return target.isOpen() && c.isRed() != target.isRed() && c.no + 1 == target.no;
	}

	@Override
	protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
		SparseArray<ArrayList<ArrayList<TCard>>> array = super.getPileMap();
		if (reserve.size() > 0) {
			ArrayList<ArrayList<TCard>> op = new ArrayList<>();
			op.add(reserve);
			// Key 4 matches the reserve list type; an empty reserve is left out of the map.
			array.put(4, op);
		}

		return array;
	}

	/**
	 * @see KlondikeBase#restoreCardState(jp.co.ixvomex.solitaire.gameparts.TCard, int, int, boolean)
	 */
	@Override
	protected void restoreCardState(TCard c, int type, int num, boolean open) {
		// The old list type must be read before setListTypeIndex overwrites it, or the card would
		// stay in its previous list.
		int oldType = c.getListType();
		switch (oldType) {
		case 0:
			tableauLists.get(c.getListIndex()).remove(c);
			break;
		case 1:
			freeCellLists.get(c.getListIndex()).remove(c);
			break;
		case 4:
			reserve.remove(c);
			break;
		}
		c.setListTypeIndex(type, num);
		switch (c.getListType()) {
		case 0: {
			ArrayList<TCard> co = tableauLists.get(c.getListIndex());
			co.add(c);
			updateNoAutoMove(oldType, co, c);
		}
			break;
		case 1:
			freeCellLists.get(c.getListIndex()).add(c);
			break;
		case 4:
			reserve.add(c);
			break;
		}
		// Card touchable?
		c.touchable = open;
		// Move card to top of z-order.
		bringCardToFront(c);
	}

	@Override
	protected void dealCards() {
		Objects.requireNonNull(view);
		// Cards to deal.
		ArrayList<TCard> pile = createBaseCards();
		// Size of pile cards.
		final int PILE_SIZE = 7;

		// Which type of game?
		if (gameId.equals("53")) {
			// Take out 4 cards to start the foundations.
			addCardToReserve(findCard(pile, 1, 2), 0);
			// Four cards go straight to the foundations, then each row deals to one column fewer.
			// With 48 cards left, rows of 9 down to 3 use 42 and leave 6 for the reserve.
			addCardToReserve(findCard(pile, 1, 3), 1);
			addCardToReserve(findCard(pile, 1, 1), 2);
			addCardToReserve(findCard(pile, 1, 0), 3);

			// Deal the remaining cards.
			int depth = 0;
			int maxCol = columnCount;

			while (pile.size() > (PILE_SIZE - 1)) {
				// Deal one card to each column.
				for (int i = 0; i < maxCol; i++) {
					if (pile.size() <= 0) {
						break;
					}
					TCard c = pile.remove(0);
					// Place card on table.
					addCardToColumn(c, i, depth, 0f);
					c.toOpen(false);
					c.touchable = true;
				}
				// Next row.
				depth++;
				// Decrement pile sizes.
				--maxCol;
			}
		} else {
			int depth = 0;
			int maxCol = 0;

			// Each row starts one column further right. With 52 cards, rows of 9 down to 1 use 45
			// and leave 7 for the reserve.
			while (pile.size() > 7) {
				// Deal one card to each column.
				for (int i = maxCol; i < columnCount; i++) {
					if (pile.size() <= 0) {
						break;
					}
					TCard c = pile.remove(0);
					// Place card on table.
					addCardToColumn(c, i, depth, 0f);
					c.toOpen(false);
					c.touchable = true;
				}
				// Next row.
				depth++;
				// Start each row one column further right.
				maxCol++;
			}
		}

		// Clear/center the col. piles.
		for (int i = 0; i < tableauLists.size(); i++) {
			animateColumn(i, false);
		}

		// Place remaining cards in reserve.
    for (TCard c : pile) {
      // A reserve card's list index is its slot at deal time. repositionReserve places cards by
      // that index, and removing a card does not renumber the others.
      int z = reserve.size();
      reserve.add(c);
      c.toOpen(false);
      c.touchable = true;
      c.setListTypeIndex(4, z);
      c.setPoint(reservePoint(z));
    }

		// Animate spread cards.
		animateGatherCards();
	}

	@Override
	public synchronized TCard findCardAt(float x, float y) {
		// Checking tableaux?
		TCard c = super.findCardAt(x, y);
		if (c != null) {
			return c;
		}

		// Check the reserve cards.
		for (TCard j : reserve) {
			if (j.contains(x, y)) {
				return j;
			}
		}

		return null;
	}

	@Override
	public synchronized boolean onSingleTap(TCard c) {
		if (isRunning()) {
			if (c.getListType() == 4) {
				// First try to move card to foundations.
				if (moveCard(c, -1, true)) {
					return true;
				}
				// Next try to move card to a tableaux column.
				return tryPlaceCard(c);
			} else {
				return super.onSingleTap(c);
			}
		}
		// Taps while the game is not running are still reported as handled.
		return true;
	}

	@Override
	protected void initTableauBaseCard(TCard c) {
	}

	@Override
	public boolean isIdleHintEnabled() {
		return true;
	}

	@Override
	public float getCardScale() {
		return .6f;
	}

	/**
	 * @see KlondikeBase#getTableauBaseNo()
	 */
	@Override
	protected int getTableauBaseNo() {
		return -2;
	}

	@Override
	public int getDeckCount() {
		return 1;
	}

	/**
	 * @see KlondikeBase#isTableauEnabled()
	 */
	@Override
	protected boolean isTableauEnabled() {
		return false;
	}

	/**
	 * @see KlondikeBase#hasExtraPiles()
	 */
	@Override
	protected boolean hasExtraPiles() {
		return false;
	}

	@Override
	public synchronized void releaseView() {
		// The reserve is emptied before the base release runs.
		if (reserve != null) {
			reserve.clear();
		}
		super.releaseView();
	}

	@Override
	public void restoreState(Bundle inState) {
		if (inState == null) {
			return;
		}
		// Only restore a saved game.
		if (inState.getLong("time", -1) < 0) {
			return;
		}
		super.restoreState(inState);
		// Restore reserve.
		reserve = (ArrayList<TCard>) inState.getSerializable("reserve");
		for (int i = 0; i < reserve.size(); i++) {
			TCard c = reserve.get(i);
			// Track the restored card.
			allCards.add(c);
		}

	}
	/**
	 * @see jp.co.ixvomex.solitaire.games.KlondikeBase#adjustStartY()
	 */
	@Override
	void adjustStartY() {
		super.adjustStartY();
		// Game "65" raises the stock row by 15% of a card's height.
		if (gameId.equals("65")) {
			stockY -= TCard.getStandardHeight() * 0.15f;
		}
	}


	@Override
	public void saveState(Bundle outState) {
		// Nothing, not even the base state, is saved while the game is not running.
		if (!isRunning()) {
			return;
		}
		super.saveState(outState);
		// Save reserve pile.
		outState.putSerializable("reserve", reserve);
	}

  @Override
  protected void onBoardRefreshed() {
    for (TCard c : reserve) {
      c.setPoint(reservePoint(c.getListIndex()));
    }
  }
}
