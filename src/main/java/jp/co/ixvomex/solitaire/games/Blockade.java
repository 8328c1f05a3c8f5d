/*
 * Runs a two-deck game on the KlondikeBase machinery, with twelve tableau columns and eight slots
 * in freeCellLists. Dealing puts one open card in each column and sends the rest to the stock. A
 * card may go onto an open card of its own type whose no is one higher, and any card may go onto
 * an empty column base. Before each move or stack, fillEmptyColumns tops up every column holding
 * at most one entry, taking from the waste first and then the stock. performAutoMove waits until
 * stock and waste are spent and every column is one open run, then moves everything out or starts
 * the clear sequence.
 */
package jp.co.ixvomex.solitaire.games;

import com.badlogic.gdx.Gdx;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class Blockade extends KlondikeBase {

	@Override
	public int getDeckCount() {
		return 2;
	}

	@Override
	protected int[] getSourceSlotsAlt(TCard card) {
		if (card.getListType() == 2) {
			// The stock index is read before the card is removed, because indexOf would give -1
			// afterwards; it is recorded only when autoplay is enabled, otherwise 0 is stored.
			// Cards of any other list type yield null.
			int[] slots = { 0, autoPlayManager.enabled ? stockPile.indexOf(card) : 0 };
			stockPile.remove(card);
			return slots;
		}
		return null;
	}

	@Override
	public float getCardScale() {
		return 0.54f;
	}

	@Override
	public boolean isIdleHintEnabled() {
		return true;
	}

	@Override
	protected boolean isRevealedCard(TCard card) {
		// Revealed status here follows movability as a sequence, not face-up state.
		return isSequenceMovable(card);
	}

	public Blockade(CardGameView view, String userId) {
		super(view, userId);
		// Fan display is taken from the completeRow option when the game is built.
		fanDisplay = GameOptions.getInstance().completeRow;
		reserveCount = 8;
		columnCount = 12;
		// The loop bodies are empty: all the work happens in the update call, which also supplies
		// the next counter value.
		for (int lp = 0; lp < columnCount; lp = StringUtil.addListAndSum(tableauLists, lp, 1)) {
		}
		for (int lp = 0; lp < reserveCount; lp = StringUtil.addListAndSum(freeCellLists, lp, 1)) {
		}
	}

	@Override
	public synchronized void layoutBoard(int w, int h) {
		boolean classic = GameOptions.getInstance().landscapeClassicLayout;
		boolean portrait = w < h;

		// Compact layout applies only in landscape with the classic option off, and dualRow is set
		// exactly when the screen is portrait.
		compactLayout = !classic && w > h;
		dualRow = portrait;
		// In portrait extraColumns is -12/2+2 = -4, so the width divides by 8. In landscape it
		// divides by 13, but the landscape branch of the next call uses availableWidth/17 instead,
		// so this width only matters in portrait.
		int extraColumns = portrait ? -columnCount / 2 + 2 : 1;
		int width = view.availableWidth() / (columnCount + extraColumns);
		setStandardWidthFromScreen(scaleIfClose(w > h ? view.availableWidth() / 17 : width, w, h, 1.0f));
		setupGame(w, h);
	}

	@Override
	protected void resetGame() {
		super.resetGame();
		// Runs after the base reset, so every new game starts with redealCount at 0 whatever the
		// base leaves.
		redealCount = 0;
	}

	@Override
	protected Point getBasePointAt(int no) {
		Point pt = new Point();
		// There are three placements for the reserve slots. Portrait uses groups of four, with
		// no/4 as the row (slots 0-3 give 0, 4-7 give 1). Compact uses groups of two stepped by a
		// full card height. The default keeps every slot at stockY.
		if (view.availableWidth() < view.availableHeight()) {
			pt.x = StringUtil.moduloMultiplyAdd(no, (int) 4, TCard.getStandardWidth() + 3, edgeMargin);
			pt.y = StringUtil.scaledHeightOffset(1, no / 4, stockY);
		} else if (compactLayout) {
			pt.x = StringUtil.moduloMultiplyAdd(no, (int) 2, TCard.getStandardWidth() + 2, edgeMargin);
			pt.y = StringUtil.divideMultiplyAdd(no, (int) 2, TCard.getStandardHeight() + 2, stockY);
		} else {
			pt.x = StringUtil.scaledWidthOffset(2, no, edgeMargin);
			pt.y = stockY;
		}
		return pt;
	}

	@Override
	protected void setupBoardSize(int w, int h) {
		// stockY and edgeMargin start with provisional values here; later branches adjust them,
		// and outside compact layout edgeMargin is replaced at the end.
		stockY = computeSpacing(w, h);
		edgeMargin = StringUtil.subtractScaledWidth(3, 4, w, 10);
		cardSize = (int) (TCard.getStandardHeight() * 0.5);
		layoutHorizontal(w);
		tableauY = (int) (stockY + TCard.getStandardHeight() * 1.1 + Score.scale);
		if (1 == layoutMode) {
			edgeMargin = 10;
			startX = StringUtil.subtractStandardWidth(w, 10);
		} else {
			startX = 10;
		}
		startY = (int) (computeSpacing(w, h) + Score.scale);
		// In portrait tableauY is rebuilt from card height alone and then pushed down one more
		// card height plus 4: with a card height of 100 it ends at 125 + 104 = 229.
		if (w < h) {
			tableauY = (int) (TCard.getStandardHeight() * 1.25);
		}
		if (w < h) {
			tableauY += TCard.getStandardHeight() + 4;
		} else {
			stockY += Score.scale;
			if (layoutMode == 0) {
				edgeMargin = StringUtil.subtractScaledWidth(2, 8, w, 10);
			}
		}
		// Score board placement is mirrored between orientations: portrait calls setScorePosition
		// only in layoutMode 1, landscape only in other modes, and the remaining case pins the
		// board at 0,0.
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
		} else {
			// width0 and width1 come from the column and reserve counts split over the row count
			// (2 in portrait). In modes other than 1 the reserve row is offset from tableauX by
			// width0 - width1.
			int columns = w < h ? 2 : 1;
			int width0 = StringUtil.divideMultiplySubtract(columnCount, columns, TCard.getStandardWidth() + cardGap, cardGap);
			int width1 = StringUtil.divideMultiplySubtract(reserveCount, columns, TCard.getStandardWidth() + 2, 2);
			edgeMargin = 1 == layoutMode
					? tableauX : tableauX + width0 - width1;
		}
	}

	@Override
	protected boolean canPlaceOn(TCard card, TCard tcl) {
		// While loadSlot is 3, every placement is accepted. A target of negative type, an empty
		// column base, takes any card. Otherwise both cards must be open and of the same type, and
		// the moving card's no must be one below the target's: for example a 6 onto a 7 of its
		// type.
		return loadSlot == 3 ? true
				: tcl.type < 0 ? true
						: card.isOpen() && tcl.isOpen() && card.type == tcl.type
								&& card.no + 1 == tcl.no;
	}

	@Override
	protected boolean isSequence(TCard card, TCard tcl) {
		// This is the canPlaceOn test without the empty-base case. performAutoMove passes the
		// later card first, so each card must be one below the card before it.
		return loadSlot == 3 ? true
				: card.isOpen() && tcl.isOpen() && card.type == tcl.type
						&& card.no + 1 == tcl.no;
	}

	@Override
	protected void dealCards() {
		ArrayList<TCard> cards = createBaseCards();
		int lp;

		// Deals a single row: one open, touchable card per column, stopping early if the deck runs
		// out. Every remaining card then goes to the stock.
		for (int row = 0; row < 1; row++) {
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
		refillStock(cards, false, 0.f, 3);
		for (lp = 0; lp < tableauLists.size(); lp++) {
			animateColumn(lp, false);
		}
		animateGatherCards();
	}

	@Override
	protected boolean canMoveItem(AutoPlayManager.PlayItem play) {
		// Moves are possible only while the waste has a card or the stock holds more than its
		// index-0 entry, and some column holds at most one entry to receive a refill.
		if (wastePile.size() > 0 || stockPile.size() > 1) {
			for (int lp = 0; lp < columnCount; lp++) {
				if (tableauLists.get(lp).size() <= 1) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected boolean canApplyItem(AutoPlayManager.PlayItem play) {
		// Only items moving from list type 2 (the type that single taps treat as the stock) into a
		// tableau column (type 0) apply, and a target row of 99 is excluded.
		if (play.from.type == 2
				&& play.to.type == 0) {
			if (play.to.row != 99) {
				return true;
			}
		}
		return false;
	}

	// Fills each empty column with the top waste card, or else the top stock card.
	private ArrayList<TCard> fillEmptyColumns(ArrayList<TCard> cards, ArrayList<Point> path) {
		TCard card;
		int size, col, move;
		boolean changed;

		for (col = 0; col < columnCount; col++) {
			size = tableauLists.get(col).size();
			// A column with more than one entry already has a card above index 0, so it is
			// skipped.
			if (size > 1) {
				continue;
			}
			card = null;
			changed = false;
			// The waste is tried first. The stock is used only when it has more than one entry, so
			// its index-0 entry stays. Only a stock card is opened here and flags the counter text
			// for refresh.
			if ((move = wastePile.size()) > 0) {
				card = wastePile.get(move - 1);
				wastePile.remove(move - 1);
			} else if ((move = stockPile.size()) > 1) {
				card = stockPile.get(move - 1);
				stockPile.remove(move - 1);
				card.toOpen(false);
				changed = true;
			}
			if (card == null) {
				continue;
			}
			if (autoPlayManager.enabled) {
				// The autoplay item records the source list type, the card's former index (move -
				// 1), and the destination column and row; the row is the column size before the
				// add.
				autoPlayManager.addItem(card.getListType(), 0, move - 1, 1, 0, col, tableauLists.get(col).size());
			}
			tableauLists.get(col).add(card);
			card.setListTypeIndex(0, col);
			// cards and path grow in step, one slot point per moved card, so callers can pair them
			// by index.
			cards.add(card);
			path.add(getSlotPoint(col, 0));
			if ((counterText != null) && changed) {
				updateCounterText();
			}
			// The card is copied to a final local for the anonymous Runnable. Bringing it to front
			// is posted to run later on the libGDX application thread, not during this call.
			final TCard lastCard = card;
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					bringCardToFront(lastCard);
				}
			});
		}
		return cards;
	}

	@Override
	protected ArrayList<TCard> prepareMove(ArrayList<TCard> cards, ArrayList<Point> path) {
		// Returns the same list it was given, with any refill cards added to the end.
		return fillEmptyColumns(cards, path);
	}

	@Override
	protected ArrayList<TCard> prepareStack(ArrayList<TCard> cards, ArrayList<Point> path) {
		return fillEmptyColumns(cards, path);
	}

	@Override
	public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
		return findMovableCardsAt(x, y);
	}

	@Override
	public synchronized boolean onSingleTap(TCard tappedCard) {
		// Taps are consumed and ignored while the game is not running. A tap on a list-type-2 card
		// deals from the stock instead of going to the base tap handling.
		if (!isRunning()) {
			return true;
		}
		if (tappedCard.getListType() == 2) {
			dealFromStock();
			return true;
		}
		return super.onSingleTap(tappedCard);
	}

	@Override
	protected void initTableauBaseCard(TCard card) {
	}

	@Override
	protected void playMoveSound(ArrayList<TCard> cards, AutoPlayManager.PlayItem play) {
		// Moves from list type 2 that carry a card list play no sound here; all other moves use
		// the base sound.
		if (play.from.type == 2 && cards != null) {
			;
		} else {
			super.playMoveSound(cards, play);
		}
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
	protected int getRemainingStock() {
		return getStockPages();
	}

	@Override
	protected boolean hasNoMoves() {
		// When canAutoComplete holds during hint gathering, the stock's top card becomes the hint
		// if there is none yet, and the method reports that moves remain. Outside hint gathering
		// it returns true.
		if (canAutoComplete()) {
			if (checkingHints) {
				if (hintCards.size() == 0) {
					TCard card = (TCard) StringUtil.listFromEndOffset(stockPile, 1);

					addHintCards(card, null);
				}
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	protected int getStackLimit() {
		return 1;
	}

	@Override
	protected synchronized boolean performAutoMove() {
		int no, count = 0;
		TCard card, at;

		// Does nothing while loadSlot is 3. Any stock beyond index 0, or any waste card, hands
		// control to handleNoMoves instead of finishing.
		if (loadSlot == 3) {
			return false;
		}
		if (stockPile.size() > 1) {
			handleNoMoves();
			return false;
		}
		if (wastePile.size() != 0) {
			handleNoMoves();
			return false;
		}
		for (int lp = 0; lp < columnCount; lp++) {
			int size = tableauLists.get(lp).size();

			// Every card from index 1 upward must be open, and each later card must pass
			// isSequence against the one before it; any break calls handleNoMoves. count sums the
			// cards above index 0: a column of base, 9, 8 and 7 of one type adds 3.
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
		// With cards left, confirmGameEnd may stop the move; otherwise all cards are auto-moved
		// unless the game is suspended. With no cards at all, the clear sequence starts.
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
}
