/*
 * Sets up a two-deck Klondike-style game with seven tableau columns and eight reserve cells on top
 * of KlondikeBase. The constructor fixes the counts and creates the empty piles. dealCards fills
 * the columns and passes the leftover cards to the stock. canPlaceOn accepts any card on a reserve
 * cell and otherwise needs alternating colour, descending by one. performAutoMove checks whether
 * the board can finish: it then either auto-moves everything or starts the clear sequence, and
 * otherwise calls handleNoMoves. The layout methods compute card size, margins and the positions
 * of piles and the score board for portrait and landscape screens.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/*
 * ステップス（Steps）.
 */
class Steps extends KlondikeBase {

	/**
	 * コンストラクタ.
	 * 
	 * @param v ビュー
	 */
	public Steps(final CardGameView v, final String id) {
		super(v, id);
		autoStock         = true;
		dualRow           = false;

		columnCount = 7;
		reserveCount     = 8;

		// One empty list per column and one per reserve cell, so tableauLists.get(i) and
		// freeCellLists.get(i) are valid for every index below the counts set above.
		for (int i = 0; i < columnCount; i++)
			tableauLists.add(new ArrayList<TCard>());

		for (int i = 0; i < reserveCount; i++)
			freeCellLists.add(new ArrayList<TCard>());
	}

	/**
	 * 画面の回転に応じてボードのレイアウトを設定します.
	 * 
	 * @param width  画面の幅
	 * @param height 画面の高さ
	 */
	@Override
	public synchronized void layoutBoard(int width, int height) {
		compactLayout = width > height;
		// Landscape divides the available width by 14 and portrait by columnCount + 2, which is 9,
		// so a portrait width of 900 gives a card width of 100 before scaleIfClose.
		int w = (width > height) ? (view.availableWidth() / 14) : (view.availableWidth() / (columnCount + 2));

		// カードサイズの設定
		setStandardWidthFromScreen(scaleIfClose(w, width, height, 1.0f));
		
		// ボード寸法の設定
		setupGame(width, height);
	}
	
	/**
	 * A card counts as revealed only when it is face up and its no is at least 1.
	 */
	@Override
	protected boolean isRevealedCard(final TCard card) {
		return !card.isClose() && (card.no >= 1);
	}
	
	@Override
	protected boolean canTakeCard(final TCard card) {
		return true;
	}

	@Override
	protected void initTableauBaseCard(final TCard card) {
	}
	
	@Override
	protected void resetGame() {
		super.resetGame();
		
		redealCount = 1;
	}
	
	@Override
	protected boolean isTableauEnabled() {
		return true;
	}
	
	@Override
	protected boolean hasExtraPiles() {
		return true;
	}
	
	@Override
	protected boolean allowsMoveFrom(final int tabNo) {
		return true;
	}

	@Override
	protected boolean canPlaceStack(final ArrayList<TCard> clist, final TCard card) {
		return false;
	}
	
	/**
	 * The loadSlot check comes first, so in that state any move is accepted. A reserve cell
	 * (negative type) takes any card. Otherwise, for example, a red 6 goes only on a black 7.
	 */
	@Override
	protected boolean canPlaceOn(final TCard card, final TCard tcard) {
		if (loadSlot == 3)
			return true;

		// フリーセルにカードを置ける
		if (tcard.type < 0)
			return true;
		
		return ((card.isRed() != tcard.isRed()) && ((card.no + 1) == tcard.no));
	}

	@Override
	protected void dealCards() {
		final ArrayList<TCard> cards = createBaseCards();
		
		// Column i receives i + 1 cards, so the seven columns take 1 + 2 + … + 7 = 28 cards from
		// the front of the list.
		for (int i = 0, j = 1; i < columnCount; i++, j++) {
			for (int k = 0; k < j; k++) {
				final TCard card = cards.remove(0);
				addCardToColumn(card, i, k, 0);
			}
		}

		// Only the last card of each column is turned up and made touchable. Cards below it stay
		// as dealt.
		for (int i = 0; i < columnCount; i++) {
			final ArrayList<TCard> clist = tableauLists.get(i);
			final TCard card = clist.get(clist.size() - 1);
			card.toOpen(false);
			
			card.touchable = true;
		}
		
		// リフィル
		refillStock(cards, false, 0, 3);
		
		// アニメーション
		for (int i = 0; i < tableauLists.size(); i++)
			animateColumn(i, false);
		
		animateGatherCards();
	}

	@Override
	protected Point getStackPoint(final TCard card, final int tabNo, final int pos) {
		return new Point(0, TCard.getStandardHeight() * 1.3f);
	}
	
	/**
	 * Returns false when auto-complete is not possible. Returns true only when no stock draw is
	 * possible. If there is still a draw and no hint is shown yet, it hints the top stock card.
	 */
	@Override
	protected boolean hasNoMoves() {
			if (!canAutoComplete()) 
				return false;
			
			if (!canDrawStock())
				return true;

			if (hintCards.size() == 0)
				addHintCards(stockPile.get(stockPile.size() - 1), null);
			
			return false;
	}
		
	/**
	 * Gives up early through handleNoMoves if more than one stock card, any waste card, or any
	 * face-down tableau card is left. Index 0 of each column is not counted, so size is the number
	 * of cards above it.
	 */
	@Override
	protected synchronized boolean performAutoMove() {
		if (loadSlot == 3)
			return false;
		
		if (stockPile.size() > 1) {
			handleNoMoves();
			return false;
		}
		
		if (wastePile.size() != 0) {
			handleNoMoves();
			return false;
		}
		
		int total = 0;
		int km = 0;
		for (int i = 0; i < columnCount; i++) {
			final int size = tableauLists.get(i).size() - 1;
			
			if (size <= 0)
				continue;
			
			for (int j = 1; j <= size; j++) {
				final TCard card = tableauLists.get(i).get(j);
				if (!card.isOpen()) {
					handleNoMoves();
					return false;
				}
				
				// A type-4 card is allowed only at position 1, or at position 2 directly above
				// another type-4 card. It is counted in km; anywhere else it blocks completion.
				if (card.type == 4) {
					if ((j == 1) || ((j == 2) && (tableauLists.get(i).get(1).type == 4))) {
						++km;
						continue;
					} else {
						handleNoMoves();
						return false;
					}
				}
			}

			total += size;
		}
		
		// If every remaining card is an allowed type-4 card (for example two at positions 1 and 2
		// give total = km = 2), or no cards remain, the clear sequence starts instead of
		// auto-moving.
		if ((total > 0) && (total != km)) {
			if (confirmGameEnd())
				return false;
			
			if (!suspended)
				autoMoveAll();
			return true;
		}
		
		startClearSequence();
		return true;
	}
	
	@Override
	protected void setupBoardSize(int width, int height) {
		stockY = computeSpacing(width, height);
		// Centres eight reserves with 2 px gaps: card width 60 gives 62 × 8 − 2 = 494, so width
		// 800 gives edgeMargin 153.
		edgeMargin = (width - (((TCard.getStandardWidth() + 2) * reserveCount) - 2)) / 2;
		cardSize = (int) (TCard.getStandardHeight() * 0.5);
		
		final int v = columnCount + 2;
		// With card width 60 and screen width 800: v = 9, (800 − 540) / 10 = 26, and 60 × 0.3 =
		// 18, so cardGap = 18, margin = 18 and x = 78 × 7 − 18 = 528.
		cardGap = Math.min((int) (TCard.getStandardWidth() * 0.3f), (width - (TCard.getStandardWidth() * v)) / (v + 1));
		cardGap = Math.max(2, cardGap);
		final int margin = Math.max(10, cardGap);
		int x = (TCard.getStandardWidth() + cardGap) * columnCount - cardGap;
		
		if (1 == layoutMode)
			startX = width - TCard.getStandardWidth() - margin;
		else
			startX = margin;
		
		// In layoutMode 0 this centres the tableau in the space right of the stock column.
		// Continuing the example: (800 − 528 − 60 − 36) / 2 + 60 + 18 = 166.
		if (1 == layoutMode)
			tableauX = (width - x - TCard.getStandardWidth() - (margin * 2)) / 2 + margin;
		else
			tableauX = (width - x - TCard.getStandardWidth() - (margin * 2)) / 2 + (TCard.getStandardWidth() + startX);

		tableauY = (int) (stockY + (TCard.getStandardHeight() * 1.1) + Score.scale);
		// tableauY above used stockY before this shift and adds Score.scale itself, so both move
		// down by the same amount.
		stockY = (int) (stockY + Score.scale);

		if (width < height) {
			startY = tableauY;
			
			if (1 == layoutMode)
				scoreBoard.setPosition(width - scoreBoard.getWidth(), 0.0f);
			else
				scoreBoard.setPosition(0.0f, 0.0f);
		}
		else {
			startY = stockY;

			if (1 == layoutMode)
				scoreBoard.setPosition(0.0f, 0.0f);
			else
				scoreBoard.setPosition(width - scoreBoard.getWidth(), 0.0f);
		}

		// The compact layout moves the starting row up by 1.3 card heights after computeLayout.
		if (compactLayout) {
			computeLayout(width, height);
			startY -= TCard.getStandardHeight() * 1.3f;
		}
	}
	
	/**
	 * Portrait places the eight reserves in one row with 2 px gaps. Landscape places them two per
	 * row, so tabNo 5 lands in the second slot of the third row.
	 */
	@Override
	protected Point getBasePointAt(final int tabNo) {
		int x;
		int y;
		final Point point = new Point();
		
		if (view.availableWidth() < view.availableHeight()) {
			x = edgeMargin + (TCard.getStandardWidth() + 2) * tabNo;
			y = stockY;
			
			point.x = x;
			point.y = y;
		} else {
			x = edgeMargin;
			x += (tabNo % 2) * (TCard.getStandardWidth() + 2);
			y = stockY;
			y += (tabNo / 2) * (TCard.getStandardHeight() + 2);
			
			point.x = x;
			point.y = y;
		}
		
		return point;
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
		return 1;
	}
}
