package jp.co.ixvomex.solitaire.games;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * Red and Black solitaire: eight tableau columns and eight
 * foundation piles, played with two decks.
 */
class RedAndBlack extends KlondikeBase {

	public RedAndBlack(CardGameView view, String gameId) {
		super(view, gameId);
		this.autoStock = true;
		// Stacking follows the easyStockOpen option; it also moves the landscape tableau and stack
		// points below.
		this.stacked = GameOptions.getInstance().easyStockOpen;

		this.columnCount = 8;
		this.reserveCount = 8;

    for (int i = 0; i < columnCount; i = StringUtil.addListAndSum(tableauLists, i, 1)) ;
		for (int i = 0; i < reserveCount; i = StringUtil.addListAndSum(freeCellLists, i, 1)) ;
	}

	/**
	 * Compact layout is used in landscape unless landscapeClassicLayout is set.
	 */
	@Override
	public synchronized void layoutBoard(int bw, int bh) {
		// When playing in landscape mode, a
		// more compact layout is used.
    compactLayout = (!GameOptions.getInstance().landscapeClassicLayout
        && bw > bh);
		// Determine card size.
		int tmpW = view.availableWidth() / (columnCount + 1);

		if (bw > bh) {
			// Landscape screen.
			tmpW = view.availableWidth() / 13;
		} else if (isNearSquareScreen(view.availableWidth(),
				view.availableHeight())) {
			// Near-square screen - make cards smaller.
			tmpW *= .9f;
		}

		float scale = 1f;
		tmpW = scaleIfClose(tmpW, bw, bh, scale);
		setStandardWidthFromScreen(tmpW);

		// Layout playing area.
		setupGame(bw, bh);
	}

	@Override
	protected void resetGame() {
		super.resetGame();
		// redealCount is zeroed after the base reset.
		redealCount = 0;
	}
	/**
	 * @see KlondikeBase#getBasePointAt(int)
	 */
	@Override
	protected Point getBasePointAt(int i) {
		Point p = new Point();
		if (compactLayout) {
			// Place on two rows regardless of the orientation
			// of the screen.
			p.x = StringUtil.moduloMultiplyAdd(i, 2, TCard.getStandardWidth() + 2, edgeMargin);
			p.y = StringUtil.divideMultiplyAdd(i, 2, TCard.getStandardHeight() + 2, stockY);
		} else {
			// If device is in portrait mode, move the
			// last 4 foundations to the next row.
			if (view.availableWidth() < view.availableHeight()) {
				p.x = StringUtil.moduloMultiplyAdd(i, 4, TCard.getStandardWidth() + 3, edgeMargin);
				p.y = StringUtil.scaledHeightOffset(1, i / 4, stockY);
			} else {
				// Landscape, so the foundations
				// are all on the same row.
				p.x = StringUtil.scaledWidthOffset(2, i, edgeMargin);
				p.y = stockY;
			}
		}
		return p;
	}

	/**
	 * @see KlondikeBase#hasNoMoves()
	 */
	@Override
	protected boolean hasNoMoves() {
		return canAutoComplete();
	}

	@Override
	protected synchronized boolean performAutoMove() {
		if (noAutoCollect) {
			return false;
		}
		// While loadSlot is 3, nothing is auto-collected.
		if (loadSlot == 3) {
			return false;
		}
		// Ignore if there are more stock piles.
		if (stockPile.size() > 1) {
      handleNoMoves();
			return false;
		}
		// Ignore if there are unused cards.
		if (wastePile.size() > 0) {
      handleNoMoves();
			return false;
		}
		// Look for tableaux not in order.
		int copies = 0;
		for (int i = 0; i < columnCount; i++) {
			int cc = tableauLists.get(i).size();
			if (cc > 1) {
				// Index 1 is the column's first card; if it is face down, the column cannot be
				// collected.
				TCard src = tableauLists.get(i).get(1);
				if (!src.isOpen()) {
          handleNoMoves();
					return false;
				}
				if (cc == 2) {
					// Single card in column.
					copies++;
				} else {
					// Check the column for a nested sequence.
					for (int z = 2; z < cc; z++) {
						TCard c = tableauLists.get(i).get(z);
						if (canPlaceOn(c, src)) {
							src = c;
						} else {
              handleNoMoves();
							return false;
						}
					}
					// A column of size 4 adds 3 cards.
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
			// Returns true once collection starts, as it does when startClearSequence is reached.
			return true;
		}
		startClearSequence();
		return true;
	}


	@Override
	protected void setupBoardSize(int bw, int bh) {
		// computeSpacing is called again for startY, so both start from the same value.
		stockY = computeSpacing(bw, bh);
    edgeMargin = StringUtil.subtractScaledWidth(3, 4, bw, 10);
		cardSize = (int) (0.5 * TCard.getStandardHeight());
		layoutHorizontal(bw);

		tableauY = (int) (stockY + 1.10 * TCard.getStandardHeight() + Score.scale);

		if (1 == layoutMode) {
			edgeMargin = 10;
			startX = StringUtil.subtractStandardWidth(bw, 10);
		} else {
			startX = 10;
		}

		startY = (int) (computeSpacing(bw, bh) + Score.scale);

		if (bw < bh) {
			// Portrait recomputes tableauY, dropping the stockY-based value above. It is then
			// moved down one card height plus 4 for the second foundation row.
			tableauY = (int) (1.25 * TCard.getStandardHeight());
		}

		if (bw < bh) {
			tableauY += (4 + TCard.getStandardHeight());
		} else {
			stockY += Score.scale;
			if (layoutMode == 0) {
				edgeMargin = StringUtil.subtractScaledWidth(2, 8, bw, 10);
			}
		}

		if (bw < bh) {
			// The score board side flips with layoutMode, and portrait and landscape use opposite
			// sides for the same mode.
			if (1 == layoutMode) {
				StringUtil.setScorePosition(scoreBoard, bw, 0);
			} else {
				scoreBoard.setPosition(0, 0);
			}
		} else {
			if (1 == layoutMode) {
				scoreBoard.setPosition(0, 0);
			} else {
				StringUtil.setScorePosition(scoreBoard, bw, 0);
			}
		}

		if (compactLayout) {
			computeLayout(bw, bh);
		} else {
			// Landscape screen? Move tableau closer to foundations.
			if (bw > bh && stacked) {
				startY += (0.2f * TCard.getStandardHeight());
				tableauY += (0.5f * TCard.getStandardHeight());
			}

			int rowMax = (bw < bh) ? 2 : 1;
			int lx = 0;

      int wid = StringUtil.divideMultiplySubtract(columnCount, 1, TCard.getStandardWidth() + cardGap, cardGap);
			wid -= StringUtil.divideMultiplySubtract(reserveCount, rowMax, TCard.getStandardWidth() + 2, 2);

			if (1 == layoutMode) {
				lx = tableauX;
			} else {
				lx = tableauX + wid;
			}

			// Landscape screen? Shift foundations by one card width.
			edgeMargin = lx;
			if (bw > bh) {
				// The landscape shift is one card width left for layoutMode 1 and right otherwise.
				edgeMargin += (1 == layoutMode) ? 1f * -TCard.getStandardWidth() : 1f * TCard.getStandardWidth();
			}
		}
	}

	/**
	 * @see KlondikeBase#isNextInSequence(jp.co.ixvomex.solitaire.gameparts.TCard, jp.co.ixvomex.solitaire.gameparts.TCard)
	 */
	@Override
	protected boolean isNextInSequence(TCard src, TCard trg) {
		// Game "63" builds foundations up in alternating colours; other games build up within the
		// same type.
		if (gameId.equals("63")) {
			return src.isRed() != trg.isRed() && (src.no + 1) == trg.no;
		} else {
			return src.type == trg.type && (src.no + 1) == trg.no;
		}
	}


	@Override
	protected boolean canPlaceOn(TCard c, TCard target) {
		if (loadSlot == 3) {
			return true;
		}
		// Empty column?
		if (target.type < 0) {
			return true;
		}
		// Opposite colors and descending sequence?
		return c.isOpen() && target.isOpen() && c.isRed() != target.isRed()
				&& (c.no + 1) == target.no;
	}

	@Override
	protected boolean isSequence(TCard first, TCard second) {
		if (loadSlot == 3) {
			return true;
		}
		// Opposite colors and descending sequence?
		return first.isOpen() && second.isOpen() && first.isRed() != second.isRed()
				&& (first.no + 1) == second.no;
	}

	/**
	 * @see KlondikeBase#isTableauEnabled()
	 */
	@Override
	protected boolean isTableauEnabled() {
		return true;
	}

	@Override
	protected void dealCards() {
		// Keeps performAutoMove idle while cards are dealt; reset before the gather animation.
		noAutoCollect = true;
		// Cards to deal.
		ArrayList<TCard> pile = createBaseCards();


		// 63 starts with a card in each cell.
		if (gameId.equals("63")) {
			// The order lists each of 0-3 twice, filling cells 0-7 in turn.
			int[] order = {0,1,2,3,0,1,2,3};
			int no = -1;
			for (int i : order) {
				// Take a card from the main pile.
				no++;
				TCard c = findCard(pile, 1, i);
				// Place a card in the cell.
				freeCellLists.get(no).add(c);
				c.setListTypeIndex(1, no);
				c.setPoint(getBasePointAt(no));
				c.touchable = true;
				c.toOpen(false);
			}
		}

		// Place initial 8 cards to form the top row of the tableau.
		for (int i = 0; i < columnCount; i++) {
			// Take a card from the pile.
			TCard c = pile.remove(0);
			// Place card on table.
			addCardToColumn(c, i, 0, 0f);
			c.toOpen(false);
			c.touchable = true;
		}

		// Place the rest of the cards in the stock.
		refillStock(pile, false, 0f, 3);

		// Clear/center the col. piles.
		for (int i = 0; i < tableauLists.size(); i++) {
			animateColumn(i, false);
		}

		noAutoCollect = false;
		// Animate spread cards.
		animateGatherCards();
	}

	@Override
	public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
		ArrayList<TCard> res = super.findCardsAt(x, y);

		// A grab of several cards is returned even if it includes a 1.
		if (gameId.equals("63") && res != null && res.size() == 1) {
			// A single card with number 1 cannot be picked up.
			if (res.get(0).no == 1) {
				return null;
			}
		}

		return res;
	}

	@Override
	protected Point getStackPoint(TCard c, int i, int k) {
		Point p = super.getStackPoint(c, i, k);
		if (stacked && !compactLayout) {
			// Landscape mode?
			if (view.availableWidth() > view.availableHeight()) {
				// Stacked cards are raised by 15% of a card's height in landscape.
				p.y -= (0.15f * TCard.getStandardHeight());
			}
		}
		return p;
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
		return .95f;
	}

	@Override
	public int getDeckCount() {
		return 2;
	}
}
