/*
 * Runs a one-deck game in which four foundation piles in freeCellLists are seeded at deal time.
 * The four tableauLists act as holding piles that accept only cards whose list type is 3.
 * findTargetColumn gives each foundation its own step: pile i takes the card whose no is the top's
 * no plus i + 1, wrapping past 13, and tryPlaceCard sends a card to the first pile that accepts
 * it. Drops through findPutColumn are always refused. performAutoMove ends the game once stock and
 * waste are spent, every foundation has grown past its seed and the tableau holds no cards.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.MyUndoManager;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class Calculation extends KlondikeBase {

	@Override
	public int getDeckCount() {
		return 1;
	}

	@Override
	public boolean isIdleHintEnabled() {
		return true;
	}

	@Override
	public float getCardScale() {
		return 1.0f;
	}

	@Override
	protected boolean hasExtraPiles() {
		return false;
	}

	@Override
	protected int getStackLimit() {
		return 1;
	}

	@Override
	protected boolean isTableauEnabled() {
		return false;
	}

	public Calculation(CardGameView view, String userId) {
		super(view, userId);
		autoStock = true;
		columnCount = 4;
		reserveCount = 4;
		redealCount = 0;
		// The loop bodies are empty; each update call supplies the next counter value.
		for (int lp = 0; lp < columnCount; lp = StringUtil.addListAndSum(tableauLists, lp, 1)) {
		}
		for (int lp = 0; lp < reserveCount; lp = StringUtil.addListAndSum(freeCellLists, lp, 1)) {
		}
	}

	@Override
	void adjustStartY() {
		super.adjustStartY();
		// After the base adjustment, the stock row is lifted by 15% of a card height: 15 pixels
		// for a height of 100.
		stockY = (int) (stockY - TCard.getStandardHeight() * 0.15f);
	}

	@Override
	public void restoreState(Bundle bundle) {
		long time;

		// Nothing is restored, not even base state, unless the bundle is present and holds a
		// non-negative time.
		if (bundle == null) {
			return;
		}
		if ((time = bundle.getLong("time", -1)) >= 0) {
			elapsedOffset = time;
		} else {
			return;
		}
		super.restoreState(bundle);

		// The four lists are replaced wholesale from the bundle after the base restore. The
		// unchecked casts assume these keys hold these list types.
		tableauLists = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("shuffle");
		freeCellLists = (ArrayList<ArrayList<TCard>>) bundle.getSerializable("alignment");
		stockPile = (ArrayList<TCard>) bundle.getSerializable("leftover");
		wastePile = (ArrayList<TCard>) bundle.getSerializable("leftoverOpen");
		MyUndoManager<CardGame.CardUndoItem> manager = CardGame.undoManager;
		if (manager != null) {
			manager.restoreState(bundle);
		}
		// Each restored tableau and foundation list must hold at least its index-0 entry. That
		// entry goes to dealtCards and every later card goes to allCards. The stock follows the
		// same split, and every waste card goes to allCards.
		for (ArrayList<TCard> tcl : tableauLists) {
			TCard at = tcl.get(0);

			dealtCards.add(at);
			for (int row = 1; row < tcl.size(); row++) {
				TCard card = tcl.get(row);
				allCards.add(card);
			}
		}
		for (ArrayList<TCard> tcl : freeCellLists) {
			TCard at = tcl.get(0);

			dealtCards.add(at);
			for (int row = 1; row < tcl.size(); row++) {
				TCard card = tcl.get(row);
				allCards.add(card);
			}
		}
		if (stockPile.size() > 0) {
			TCard card = stockPile.get(0);
			dealtCards.add(card);
			for (int lp = 1; lp < stockPile.size(); lp++) {
				card = stockPile.get(lp);
				allCards.add(card);
			}
		}
		for (int lp = 0; lp < wastePile.size(); lp++) {
			TCard card = wastePile.get(lp);

			allCards.add(card);
		}
	}

	@Override
	public void saveState(Bundle bundle) {
		// State is saved only while the game is running.
		if (!isRunning()) {
			return;
		}
		super.saveState(bundle);
	}

	@Override
	protected void layoutHorizontal(int width) {
		// Fits six card widths plus seven gaps. The gap is the smaller of 10% of a card width and
		// the leftover divided by 7: with width 700 and cards 100 wide, min(10, 100/7 = 14) = 10.
		int n = columnCount + 2;

		cardGap = Math
				.min((int) (TCard.getStandardWidth() * 0.1f), (width - TCard.getStandardWidth() * n)
						/ (n + 1));
	}

	@Override
	public synchronized void layoutBoard(int w, int h) {
		// Portrait sizes cards to an eighth of the available width (4 columns + 4); landscape uses
		// a twelfth.
		int width = (int) (view.availableWidth() / (columnCount + 4));

		if (w > h) {
			width = (int) (view.availableWidth() / 12);
		}
		setStandardWidthFromScreen(scaleIfClose(width, w, h, 1.0f));
		setupGame(w, h);
	}

	@Override
	protected Point getBasePointAt(int no) {
		Point pt = new Point();
		// All foundation slots sit in one row at stockY, stepped by card width and cardGap from
		// edgeMargin.
		pt.x = StringUtil.scaleOffset(TCard.getStandardWidth(), cardGap, no, edgeMargin);
		pt.y = stockY;
		return pt;
	}

	@Override
	protected boolean hasNoMoves() {
		// A waste card always counts as a move. During hint gathering, the waste top is added as a
		// hint and the search continues.
		if (wastePile.size() != 0) {
			if (!checkingHints) {
				return false;
			}
			addHintCards((TCard) StringUtil.listFromEndOffset(wastePile, 1), null);
		}
		for (int col = 0; col < columnCount; col++) {
			int size = tableauLists.get(col).size();
			TCard card = tableauLists.get(col).get(size - 1);
			// Each column's top card is tried against every foundation, and cards with no 0 are
			// skipped. Outside hint gathering the first match returns false; during it every match
			// is added.
			for (int index = 0; index < columnCount; index++) {
				if (card.no > 0 && findTargetColumn(card, index) >= 0) {
					if (!checkingHints) {
						return false;
					}
					addHintCards(card, null);
				}
			}
		}
		// A stock with more than its index-0 entry always leaves a draw. Its top card is suggested
		// only when no other hint was found.
		if (stockPile.size() > 1) {
			if (hintCards.size() == 0) {
				addHintCards((TCard) StringUtil.listFromEndOffset(stockPile, 1), null);
			}
			return false;
		}
		return true;
	}

	@Override
	protected synchronized boolean performAutoMove() {
		// Finishing needs an empty waste and a stock reduced to its index-0 entry; otherwise the
		// method returns false without calling handleNoMoves.
		if (loadSlot == 3) {
			return false;
		}
		if (wastePile.size() > 0) {
			return false;
		}
		if (stockPile.size() > 1) {
			return false;
		}
		for (int lp = 0; lp < columnCount; lp++) {
			// Every foundation must exceed two entries, its index-0 entry plus the dealt seed. The
			// loop bound is columnCount, which equals reserveCount here.
			if (freeCellLists.get(lp).size() <= 2) {
				handleNoMoves();
				return false;
			}
		}
		int count = 0;
		for (int lp = 0; lp < columnCount; lp++) {
			count += tableauLists.get(lp).size() - 1;
		}
		if (count > 0) {
			handleNoMoves();
			return false;
		}
		startClearSequence();
		return true;
	}

	@Override
	protected void setupBoardSize(int w, int h) {
		stockY = 10;
		cardSize = (int) (TCard.getStandardHeight() * 0.5);
		layoutHorizontal(w);
		if (w > h) {
			stockY += TCard.getStandardHeight() * 0.1f;
		}
		tableauY = (int) (stockY + TCard.getStandardHeight() * 1.1);
		// The two modes derive tableauX differently. startX is then clamped: in mode 1 to at most
		// w minus a card width minus 10, otherwise to at least 10.
		if (1 == layoutMode) {
			int r = columnCount;

			tableauX = (int) (StringUtil.divideSubtract((cardGap + TCard.getStandardWidth()),
					r, w, (int) 2) - TCard.getStandardWidth() * 1.2);
			StringUtil.setScorePosition(scoreBoard, w, 0);
			startX = Math.min(StringUtil.scaleOffset((int) columnCount, (int) 2,
					(cardGap + TCard.getStandardWidth()), tableauX), w - TCard
					.getStandardWidth() - 10);
		} else {
			int _tableauX = StringUtil.divideSubtract(
					(int) (TCard.getStandardWidth() + cardGap), columnCount, w, 2);

			tableauX = (int) (TCard.getStandardWidth() * 1.2 + _tableauX);
			scoreBoard.setPosition(0, 0);
			startX = (int) Math.max(
					tableauX - (TCard.getStandardWidth() + cardGap) * 2.5f, 10);
		}
		// The foundation row starts at the tableau's x position.
		edgeMargin = tableauX;
		startY = (int) (10 + Score.scale);
		if (w > h) {
			startY += TCard.getStandardHeight() * 0.1f;
		}
	}

	@Override
	protected boolean canPlaceOn(TCard card, TCard tcl) {
		// Only a card whose list type is 3 may be dropped on a tableau column, whatever the
		// target.
		return card.getListType() == 3 ? true : false;
	}

	@Override
	protected void dealCards() {
		ArrayList<TCard> cards = createBaseCards();
		int index = 0;

		// index runs from 1 to 4 and is passed to findCard with -1, giving each foundation one
		// opened, touchable seed placed straight at its slot point. All remaining cards go to the
		// stock.
		for (int lp = 0; lp < reserveCount; lp++) {
			index++;
			TCard card = findCard(cards, index, -1);
			card.setListTypeIndex(1, lp);
			card.toOpen(false);
			card.touchable = true;
			freeCellLists.get(lp).add(card);
			card.setPoint(getBasePointAt(lp));
		}
		refillStock(cards, false, 0, 3);
		animateGatherCards();
	}

	@Override
	protected int findTargetColumn(TCard card, int index) {
		// Worked example: foundation 1 topped by a 5 gives cset = 1 + 5 + 1 = 7, so only a 7 fits.
		if (index < 0) {
			return -1;
		}
		int n = freeCellLists.get(index).size();
		int z = freeCellLists.get(index).get(n - 1).no;
		int cset = index + z + 1;

		// A pile topped by 13 is complete and accepts nothing.
		if (z == 13) {
			return -1;
		}
		// One subtraction is enough: the largest sum is 3 + 12 + 1 = 16, which wraps to 3.
		if (cset > 13) {
			cset = cset - 13;
		}
		if (cset == card.no) {
			return index;
		} else {
			return -1;
		}
	}

	@Override
	protected boolean tryPlaceCard(TCard alt) {
		int cardType = alt.getListType();

		// Only cards of list type 0 or 3 are tried. Foundations are scanned from index 0, and the
		// first match takes the card.
		if ((cardType == 0)
				|| (cardType == 3)) {
			for (int index = 0; index < reserveCount; index++) {
				int column = findTargetColumn(alt, index);

				if (column >= 0) {
					moveCard(alt, column, true);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void drawFromStock() {
		// A draw happens only when the stock has more than its index-0 entry and the waste does
		// not hold exactly one card. Otherwise the cancel sound plays and the stock's top card is
		// nudged.
		if (stockPile.size() > 1 && wastePile.size() != 1) {
			super.drawFromStock();
			return;
		}
		AppBean.playSoundEffect("se_cancel");
		{
			TCard card = (TCard) StringUtil.listFromEndOffset(stockPile, 1);

			animateNudge(card);
		}
	}

	@Override
	protected void refreshAfterMove() {
		// Only onMoveCompleted runs; the superclass version is not called.
		onMoveCompleted();
	}

	@Override
	protected boolean findPutColumn(ArrayList<TCard> list, int row, boolean isPair,
			boolean touchAction) {
		// Every drop is refused: the cancel sound plays and the first dragged card is nudged back.
		AppBean.playSoundEffect("se_cancel");
		animateNudge(list.get(0));
		return false;
	}

	@Override
	protected void initReserveBaseCard(TCard card) {
	}

	@Override
	protected void initTableauBaseCard(TCard card) {
	}
}
