/*
 * Runs a one-deck game with eight tableau columns, four foundation slots and no stock deal: every
 * card goes face up into the columns. A card may move onto an open card whose no is one higher,
 * whatever its type, and any card may go onto an empty column base. hasNoMoves defers to
 * canAutoComplete. performAutoMove finishes once every column is a single open descending run,
 * auto-moving the cards, or starts the clear sequence when none are left.
 */
package jp.co.ixvomex.solitaire.games;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class Canister extends KlondikeBase {

	@Override
	public int getDeckCount() {
		return 1;
	}

	@Override
	protected boolean isTableauEnabled() {
		return true;
	}

	@Override
	protected boolean hasExtraPiles() {
		return false;
	}

	@Override
	public float getCardScale() {
		return 0.78f;
	}

	@Override
	public boolean isIdleHintEnabled() {
		return true;
	}
	
	@Override
	protected boolean isRevealedCard(TCard card) {
		return isSequenceMovable(card);
	}

	public Canister(CardGameView view, String userId) {
		super(view, userId);
		fanDisplay = GameOptions.getInstance().completeRow;
		reserveCount = 4;
		columnCount = 8;
		for (int lp = 0; lp < columnCount; lp = StringUtil.addListAndSum(tableauLists, lp, 1)) {
		}
		for (int lp = 0; lp < reserveCount; lp = StringUtil.addListAndSum(freeCellLists, lp, 1)) {
		}
	}

	@Override
	public synchronized void layoutBoard(int w, int h) {
		boolean classic = GameOptions.getInstance().landscapeClassicLayout;
		// Portrait divides the available width by 9 (eight columns plus one); landscape divides it
		// by 13.
		int width = (int) (view.availableWidth() / (columnCount + 1));

		compactLayout = (!classic && w > h);
		if (w > h) {
			width = (int) (view.availableWidth() / 13);
		}
		setStandardWidthFromScreen(scaleIfClose(width, w, h, 1.0f));
		setupGame(w, h);
	}

	@Override
	protected void resetGame() {
		super.resetGame();
	}

	@Override
	protected Point getBasePointAt(int no) {
		Point pt = new Point();
		if (view.availableWidth() < view.availableHeight()) {
			// Portrait lays the four slots out four to a row; compact passes 1 as the grouping
			// value to both helpers. The default keeps the slots in one row at stockY.
			pt.x = StringUtil.moduloMultiplyAdd(no, (int) 4, TCard.getStandardWidth() + 3, edgeMargin);
			pt.y = StringUtil.scaledHeightOffset(1, no / 4, stockY);
		} else if (compactLayout) {
			pt.x = StringUtil.moduloMultiplyAdd(no, (int) 1, TCard.getStandardWidth() + 2, edgeMargin);
			pt.y = StringUtil.divideMultiplyAdd(no, (int) 1, TCard.getStandardHeight() + 2, stockY);
		} else {
			pt.x = StringUtil.scaledWidthOffset(2, no, edgeMargin);
			pt.y = stockY;
		}
		return pt;
	}

	@Override
	protected void setupBoardSize(int w, int h) {
		stockY = computeSpacing(w, h);
		if (w > h) {
			stockY += TCard.getStandardHeight() * 0.1f;
		}
		// In landscape mode 0 this is replaced further down. With w = 1300 and cards 100 wide, it
		// becomes 1300 - 102 * 8 - 10 = 474.
		edgeMargin = StringUtil.divideSubtract((int) (TCard.getStandardWidth() + 3),
				reserveCount, w, 2);
		cardSize = (int) (TCard.getStandardHeight() * 0.5);
		layoutHorizontal(w);
		tableauY = (int) (stockY + TCard.getStandardHeight() * 1.1);
		startY = startX = -1;
		if (w >= h) {
			if (compactLayout) {
				stockY += Score.scale;
			}
			if (layoutMode == 0) {
				edgeMargin = w - (TCard.getStandardWidth() + 2) * 8 - 10;
			}
		}
		// Score board placement is mirrored: portrait calls setScorePosition only in layoutMode 1,
		// landscape only in other modes.
		if (w < h) {
			if (1 == layoutMode) {
				StringUtil.setScorePosition(scoreBoard, w, 0);
			} else {
				scoreBoard.setPosition(0, 0);
			}
		} else {
			if (1 != layoutMode) {
				StringUtil.setScorePosition(scoreBoard, w, 0);
			} else {
				scoreBoard.setPosition(0, 0);
			}
		}
		if (compactLayout) {
			computeLayout(w, h);
		}
	}

	@Override
	protected boolean isSequence(TCard bottom, TCard top) {
		// The type is ignored: both cards must be open and the first card's no must be one below
		// the second's.
		return loadSlot == 3 ? true
				: bottom.isOpen() && top.isOpen() && bottom.no + 1 == top.no;
	}

	@Override
	protected boolean canPlaceOn(TCard card, TCard tcl) {
		// While loadSlot is 3, anything goes. An empty base (negative type) takes any card;
		// otherwise the open moving card must be one below the target, of any type.
		return loadSlot == 3 ? true
				: tcl.type < 0 ? true : card.isOpen() && tcl.isOpen()
						&& card.no + 1 == tcl.no;
	}

	@Override
	protected void dealCards() {
		ArrayList<TCard> cards = createBaseCards();

		// Up to seven rows are dealt, and the inner break fires once the deck is empty. With 52
		// cards, rows 0-5 fill all eight columns and row 6 reaches only columns 0-3.
		for (int row = 0; row < 7; row++) {
			for (int col = 0; col < columnCount; col++) {
				if (cards.size() > 0) {
					TCard card = cards.remove(0);
					addCardToColumn(card, col, row, 0.f);
					card.toOpen(false);
					card.touchable = true;
				} else {
					break;
				}
			}
		}
		for (int lp = 0; lp < tableauLists.size(); lp++) {
			animateColumn(lp, false);
		}
		animateGatherCards();
	}

	@Override
	public synchronized ArrayList<TCard> findCardsAt(float worldX, float worldY) {
		return findMovableCardsAt(worldX, worldY);
	}

	@Override
	void adjustStartY() {
		super.adjustStartY();
		// The stock row is lifted by 15% of a card height after the base adjustment.
		stockY -= TCard.getStandardHeight() * 0.15f;
	}

	@Override
	protected boolean hasNoMoves() {
		return canAutoComplete();
	}

	@Override
	protected synchronized boolean performAutoMove() {
		int no, count = 0;
		TCard card, at;

		// Each column from index 1 must be open and strictly descending by one. count sums the
		// cards above index 0, and a non-zero count leads to the auto-move path, not the clear
		// sequence.
		if (loadSlot == 3) {
			return false;
		}
		for (int lp = 0; lp < columnCount; lp++) {
			int size = tableauLists.get(lp).size();

			if (size > 1) {
				card = tableauLists.get(lp).get(1);
				if (!card.isOpen()) {
					handleNoMoves();
					return false;
				}
				if (size == 2) {
					count++;
				} else {
					for (no = 2; no < size; no++) {
						at = tableauLists.get(lp).get(no);
						if (!isSequence(at, card)) {
							handleNoMoves();
							return false;
						}
						card = at;
					}
					count += size - 1;
				}
			}
		}
		if (count > 0) {
			if (confirmGameEnd()) {
				return false;
			}
			if (!suspended) {
				autoMoveAll();
			}
			return true;
		}
		startClearSequence();
		return true;
	}

	@Override
	protected void initTableauBaseCard(TCard card) {
	}
}
