/*
 * Sets up a two-deck, ten-column, eight-reserve Klondike-style game whose rules change with the
 * game id. Under id "52" every dealt card is face up, revealed cards must also pass
 * isSequenceMovable, and cards are drawn at 0.65 scale. Under id "54" only the top card of each
 * column is turned up after the deal. dealCards builds a pyramid-shaped deal and sends the rest to
 * the stock. performAutoMove treats the board as finished when every column is one face-up
 * alternating-colour descending run. setupBoardSize and getBasePointAt place the reserves in one
 * row, two rows of four, or a two-wide grid, depending on orientation and compactLayout.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/*
 * エジプトの盗賊（ThievesOfEgypt）.
 */
class ThievesOfEgypt extends KlondikeBase {
	
	/**
	 * コンストラクタ.
	 * @param v ビュー
	 */
	public ThievesOfEgypt(final CardGameView v, final String id) {
		super(v, id);
		autoStock         = true;
		// stacked comes from the easyStockOpen option. It later shifts rows and stack points in
		// the non-compact landscape layout.
		stacked         = GameOptions.getInstance().easyStockOpen;
		if (id.equals("52"))
			fanDisplay    = GameOptions.getInstance().completeRow;

		columnCount = 10;
		reserveCount     = 8;
		
		for (int i = 0; i < columnCount; i++)
			tableauLists.add(new ArrayList<TCard>());

		for (int i = 0; i < reserveCount; i++)
			freeCellLists.add(new ArrayList<TCard>());
	}

	/**
	 * 画面の回転に応じてボードのレイアウトを設定します.
	 * 
	 * @param width
	 *            画面の幅
	 * @param height
	 *            画面の高さ
	 */
	@Override
	public synchronized void layoutBoard(final int width, final int height) {
		// Compact layout is used only on a landscape screen when the classic landscape option is
		// off.
		compactLayout = !GameOptions.getInstance().landscapeClassicLayout && (width > height);
		// Landscape divides the available width by 15 and portrait by 11, so a portrait width of
		// 1100 gives a card width of 100 before scaling.
		int w = (width > height) ? (view.availableWidth() / 15) : (view.availableWidth() / (columnCount + 1));

		// カードサイズの設定
		setStandardWidthFromScreen(scaleIfClose(w, width, height, 1.0f));
		
		// ボードサイズの設定
		setupGame(width, height);
	}
	
	@Override
	protected boolean isRevealedCard(final TCard card) {
		if (super.isRevealedCard(card)) {
			if (gameId.equals("52"))
				return isSequenceMovable(card);
			
			return true;
		}
		
		return false;
	}
	
	@Override
	protected void initTableauBaseCard(final TCard card) {
		card.setTableNo(13);
	}
	
	@Override
	protected void resetGame() {
		super.resetGame();
		
		redealCount = 1;
	}
	
	/**
	 * A reserve cell (negative type) accepts only a card whose no is 13. Elsewhere both cards must
	 * be face up, with alternating colour and descending by one.
	 */
	@Override
	protected boolean canPlaceOn(final TCard card, final TCard tcard) {
		if (loadSlot == 3)
			return true;

		// フリーセルにカードを置ける
		if (tcard.type < 0)
			return (card.no == 13);
		
		if (!card.isOpen() || !tcard.isOpen())
			return false;
		
		return ((card.isRed() != tcard.isRed()) && ((card.no + 1) == tcard.no));
	}

	@Override
	protected boolean isSequence(final TCard lcard, final TCard card) {
		if (loadSlot == 3)
			return true;

		if (!lcard.isOpen() || !card.isOpen())
			return false;
		
		return ((lcard.isRed() != card.isRed()) && ((lcard.no + 1) == card.no));
	}
	
	@Override
	protected void dealCards() {
		final ArrayList<TCard> cards = createBaseCards();
		// Pass j deals one card to each column from c[j] to e[j]. The ten passes give columns 0–9
		// counts of 1, 3, 5, 7, 9, 10, 8, 6, 4, 2, which is 55 cards in total.
		final int[] c = { 0, 1, 1, 2, 2, 3, 3, 4, 4, 5 };
		final int[] e = { 9, 9, 8, 8, 7, 7, 6, 6, 5, 5 };
		
		for (int j = 0; j < 0 + (c.length - 0); j++) {
			for (int k = c[j]; k <= e[j]; k++) {
				// Running out of cards mid-deal reports a startup error and stops the deal,
				// leaving the columns partly filled.
				if (cards.size() == 0) {
					reportStartupError();
					return;
				}
				
				final TCard card = cards.remove(0);
				addCardToColumn(card, k, 0, 0);
				
				// 52では配るカードをすべて表向きに
				if (gameId.equals("52")) {
					card.toOpen(false);
				}
		
				card.touchable = true;
			}
		}
		
		// For id "54" only the last card of each column is turned up; other ids except "52" keep
		// the dealt face.
		if (gameId.equals("54")) {
			for (final ArrayList<TCard> clist : tableauLists)  {
				final TCard card = clist.get(clist.size() - 1);
				card.toOpen(false);
			}
		}
		
		// リフィル
		refillStock(cards, false, 0, 3);
		
		for (int i = 0; i < tableauLists.size(); i++)
			animateColumn(i, false);
		
		animateGatherCards();
	}
	
	/**
	 * Returns false when auto-complete is not possible. Returns true only when no stock draw is
	 * possible. Otherwise it hints the top stock card if no hint is shown.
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
	 * Index 0 of each column is skipped. Every card from index 1 must be face up, and each card
	 * must fit on the one below it by canPlaceOn, otherwise handleNoMoves is called and false is
	 * returned.
	 */
	@Override
	protected synchronized boolean performAutoMove() {
		if (loadSlot == 3)
			return false;
		
		if (stockPile.size() > 1) {
			handleNoMoves();
			return false;
		}
		
		if (wastePile.size() > 0) {
			handleNoMoves();
			return false;
		}
		
		int total = 0;
		for (int i = 0; i < columnCount; i++) {
			final int size = tableauLists.get(i).size() - 1;
			
			if (size <= 0)
				continue;
			
			TCard prev = tableauLists.get(i).get(1);
			if (!prev.isOpen()) {
				handleNoMoves();
				return false;
			}
		
			if (size == 1) {
				++total;
				continue;
			}
		
			for (int j = 2; j <= size; j++) {
				final TCard cur = tableauLists.get(i).get(j);
				if (!canPlaceOn(cur, prev)) {
					handleNoMoves();
					return false;
				}
				
				prev = cur;
			}

			total += size;
		}
		
		// If cards remain and confirmGameEnd returns false, everything is auto-moved unless
		// suspended. If it returns true, false is returned. With no cards left the clear sequence
		// starts.
		if (total > 0) {
			if (!confirmGameEnd())
			{
				if (!suspended)
					autoMoveAll();

				return true;
			}
			return false;
		} else
			startClearSequence();
		
		return true;
	}
	
	@Override
	protected void setupBoardSize(final int width, final int height) {
		stockY = computeSpacing(width, height);
		// edgeMargin is reassigned below by layoutMode, orientation and the final branch, so this
		// first value survives only in paths that override none of them.
		edgeMargin = width - (TCard.getStandardWidth() + 3) * 4 - 10;
		cardSize = (int) (TCard.getStandardHeight() * 0.5);
		
		layoutHorizontal(width);
		tableauY = (int) (stockY + (TCard.getStandardHeight() * 1.1) + Score.scale);
		
		if (1 == layoutMode) {
			edgeMargin  = 10;
			startX = width - TCard.getStandardWidth() - 10;
		} else
			startX = 10;

		startY    = (int) (computeSpacing(width, height) + Score.scale);
		
		// In portrait the tableau starts below 1.25 card heights plus one more card height and 4
		// px, leaving space for the two reserve rows above it.
		if (width < height)
			tableauY = (int) (TCard.getStandardHeight() * 1.25);
		
		if (width < height) {
			tableauY += TCard.getStandardHeight() + 4;
		} else {
			stockY += Score.scale;
			
			if (layoutMode == 0) {
				edgeMargin = width - (TCard.getStandardWidth() + 2) * 8 - 10;
			}
		}
		
		if (width < height) {
			if (1 == layoutMode)
				scoreBoard.setPosition(width - scoreBoard.getWidth(), 0.0f);
			else
				scoreBoard.setPosition(0.0f, 0.0f);
		} else {
			if (1 == layoutMode)
				scoreBoard.setPosition(0.0f, 0.0f);
			else
				scoreBoard.setPosition(width - scoreBoard.getWidth(), 0.0f);
		}
		
		if (compactLayout)
			computeLayout(width, height);
		else
		{
			if ((width > height) && stacked) {
				startY += TCard.getStandardHeight() * 0.2f;
				tableauY += TCard.getStandardHeight() * 0.5f;
			}

			// Portrait halves the reserve row to four cards. With card width 60, tableauX 20 and
			// cardGap 10 in landscape: reserveWidth = 8 × 62 − 2 = 494 and tableWidth = 700 − 10 =
			// 690. Mode 0 then gives edgeMargin = 20 + 690 − 494 = 216, so the reserves end at the
			// tableau's right edge.
			int hsdiv = (width < height) ? 2 : 1;
			int reserveWidth = reserveCount / hsdiv * (TCard.getStandardWidth() + 2) - 2;
			int tableWidth = columnCount * (TCard.getStandardWidth() + cardGap) - cardGap;
			
			edgeMargin = (1 == layoutMode) ? tableauX : ((tableauX + tableWidth) - reserveWidth);
		}
	}
	
	@Override
	protected Point getStackPoint(final TCard card, final int tabNo, final int pos) {
		Point point = super.getStackPoint(card, tabNo, pos);

		// In the non-compact landscape layout with stacked on, stacked cards sit 0.15 card heights
		// higher than the base offset.
		if ((stacked && !compactLayout) && (view.availableWidth() > view.availableHeight()))
			point.y -= TCard.getStandardHeight() * 0.15f;
		
		return point;
	}
	
	@Override
	public float getCardScale() {
		if (gameId.equals("52"))
			return 0.65f;
		
		return 0.95f;
	}
	
	/**
	 * Portrait gives two rows of four with 3 px gaps, compact landscape a two-wide grid, and other
	 * landscape layouts one row.
	 */
	@Override
	protected Point getBasePointAt(final int tabNo) {
		int x;
		int y;
		final Point point = new Point();
		
		if (view.availableWidth() < view.availableHeight()) {
			x  = edgeMargin;
			x += (tabNo % 4) * (TCard.getStandardWidth() + 3);
				
			y  = stockY;
			y += (TCard.getStandardHeight() + 1) * (tabNo / 4);
			
			point.x = x;
			point.y = y;
		} else if (compactLayout) {
			x  = edgeMargin;
			x += (tabNo % 2) * (TCard.getStandardWidth() + 2);
			y  = stockY;
			y += (tabNo / 2) * (TCard.getStandardHeight() + 2);
 
			point.x = x;
			point.y = y;
		} else {
			x  = edgeMargin;
			x += (TCard.getStandardWidth() + 2) * tabNo;
			y  = stockY;
 
			point.x = x;
			point.y = y;
			
		}

		return point;
	}
	
	@Override
	public synchronized ArrayList<TCard> findCardsAt(final float x1, final float y1) {
		return findMovableCardsAt(x1, y1);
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
	protected boolean hasExtraPiles() {
		return false;
	}
}
