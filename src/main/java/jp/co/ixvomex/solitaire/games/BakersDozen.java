/*
 * Sets up a card-game variant on top of KlondikeBase: the constructor fixes thirteen columns and
 * four reserves (eight columns for game id "85") and fills the tableau and free-cell lists.
 * layoutBoard picks a standard card width and then calls setupGame, while the overridden position
 * hooks place reserves and columns, with game "85" getting its own landscape and portrait
 * arrangement. canPlaceOn holds the move rule that hasNoMoves and performAutoMove both use to
 * collect hints, detect a stuck board or start the clear sequence. dealCards deals the deck column
 * by column and animates the deal.
 */
package jp.co.ixvomex.solitaire.games;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * ベイカーズダズン系ソリティア
 */
class BakersDozen extends KlondikeBase {
	/**
	 * Multiplier on card height that puts game "85"'s lower portrait row just below the stock;
	 * with a card height of 100, that row starts 105 below stockY.
	 */
	private static final float KING_HEIGHT_RATIO = 1.05f;

	public BakersDozen(CardGameView view, String gameId) {
		super(view, gameId);

		columnCount = 13;
		reserveCount = 4;

		// Game "85" keeps the four reserves but uses eight columns instead of thirteen.
		if(this.gameId.equals("85")) {
			columnCount = 8;
		}

		// Both loops have empty bodies, so each step comes only from addListAndSum, which receives
		// the list on every pass; the loop ends once it returns a value not below the count.
		for(int i = 0; i < columnCount; i = StringUtil.addListAndSum(tableauLists, i, 1)){}
		for(int i = 0; i < reserveCount; i = StringUtil.addListAndSum(freeCellLists, i, 1)){}
	}

	@Override
	public synchronized void layoutBoard(int w, int h) {
		// For game "85" the passed sizes are ignored and the view's available size is used
		// instead.
		if(this.gameId.equals("85")) {
			w = this.view.availableWidth();
			h = this.view.availableHeight();
		}

		// dualRow is cleared on every layout, so a rotation to landscape drops the two-row mode.
		this.dualRow = false;
		boolean isPortraitOrNarrow = w < h;
		// Game "85" lays its eight columns out as two rows of four in portrait, as getSlotPoint does.
		boolean needsDualRow = this.columnCount > 10 || this.gameId.equals("85");
		if(isPortraitOrNarrow && needsDualRow) {
			this.dualRow = true;
		}

		int sw;

		if(this.dualRow) {
			if(this.gameId.equals("46")) {
				Objects.requireNonNull(GameOptions.getInstance());
			}
			// Two rows split the width over half the columns plus four: with 13 columns, 13 / 2 +
			// 4 = 10, so a width of 1000 gives 100, against 1000 / 14 = 71 in one row.
			sw = this.view.availableWidth() / (this.columnCount / 2 + 4);
		}
		else {
			sw = this.view.availableWidth() / (this.columnCount + 1);
		}

		float scale = 1;
		// In landscape, game "85" caps the width by height: h = 900 gives 810 / 4 / 1.5 = 135,
		// width 1000 gives 1000 / 10 = 100, so sw becomes 100.
		if(this.gameId.equals("85")) {
			if(w > h) {
				double ih = h * 0.9;
				int sh = (int)(ih / this.reserveCount / 1.5);
				sw = Math.min(this.view.availableWidth() / (this.columnCount + 2), sh);
				scale = 0.95f;
			}
		}

		sw = scaleIfClose(sw, w, h, scale);
		setStandardWidthFromScreen(sw);

		setupGame(w, h);
	}

	@Override
	public float getCardScale() {
		if(this.gameId.equals("85")) {
			return 0.45f;
		}
		return 0.65f;
	}

	@Override
	protected Point getBasePointAt(int n) {
		Point pt = new Point();
		// Landscape "85" stacks the reserves down the left margin; in portrait they go four to a
		// row, so reserve 5 lands in row 5 / 4 = 1; otherwise they form one row at stockY.
		if(this.gameId.equals("85") && this.view.availableWidth() > this.view.availableHeight()) {
			pt.x = this.edgeMargin;
			pt.y = StringUtil.scaledHeightOffset(3, n, this.stockY);
		}
		else {
			if(this.view.availableWidth() < this.view.availableHeight()) {
				pt.x = StringUtil.moduloMultiplyAdd(n, 4, TCard.getStandardWidth() + 3, this.edgeMargin);
				pt.y = StringUtil.scaledHeightOffset(1, n / 4, this.stockY);
			}
			else {
				pt.x = StringUtil.scaledWidthOffset(3, n, this.edgeMargin);
				pt.y = this.stockY;
			}
		}
		return pt;
	}

	@Override
	protected int getCardSpacing(int column, int ix) {
		int d;
		// For game "46" spacing is a share of the space between tableauY and the column's bottom
		// limit: a gap of 400 gives 120 when fromSelectGame is set, otherwise 200.
		if(this.gameId.equals("46")) {
			d = getColumnBottomLimit(column) - this.tableauY;
			if(this.fromSelectGame) {
				d = (int)(d * 0.30);
			}
			else {
				d /= 2;
			}
		}
		else {
			d = super.getCardSpacing(column, ix);
		}
		return d;
	}

	@Override
	protected int getColumnBottomLimit(int column) {
		int limit;
		if(this.gameId.equals("85")) {
			if(view.availableWidth() > view.availableHeight()) {
				limit = super.getColumnBottomLimit(column);
			}
			else {
				// In portrait, columns in the first half (0 to 3 of eight) stop 5% of a card
				// height above the stock, and the rest run down to the view height minus
				// CardGame.bonusScore.
				limit = view.availableHeight() - CardGame.bonusScore;
				if(column < this.columnCount / 2) {
					limit = (int)(this.stockY - TCard.getStandardHeight() * 0.05f);
				}
			}
		}
		else {
			limit = super.getColumnBottomLimit(column);
		}
		return limit;
	}

	@Override
	protected Point getSlotPoint(int server, int client) {
		Point pt;
		if(this.gameId.equals("85")) {
			if(this.view.availableWidth() > this.view.availableHeight()) {
				// Columns 0 to 3 run from tableauX; columns 4 to 7 restart one card width plus gap
				// right of edgeMargin. Both fan down by cardSize per card index.
				if(server < this.columnCount / 2) {
					float x = StringUtil.scaleOffset(TCard.getStandardWidth(), this.cardGap, server, this.tableauX);
					float y = this.tableauY + client * this.cardSize;
					pt = new Point(x, y);
				}
				else {
					int right = this.edgeMargin + TCard.getStandardWidth() + this.cardGap;
					float x = StringUtil.scaleOffset(TCard.getStandardWidth(), this.cardGap, server - this.columnCount / 2, right);
					float y = this.tableauY + client * this.cardSize;
					pt = new Point(x, y);
				}
			}
			else {
				int half = this.columnCount / 2;
				getColumnBottomLimit(server);
				if(server < half) {
					float x = StringUtil.scaleOffset(TCard.getStandardWidth(), this.cardGap, server, this.tableauX);
					float y = this.tableauY + client * this.cardSize;
					pt = new Point(x, y);
				}
				else {
					// 下段の列はストックの下に並べる
					float x = StringUtil.scaleOffset(TCard.getStandardWidth(), this.cardGap, server - half, this.tableauX);
					float next = this.stockY + TCard.getStandardHeight() * KING_HEIGHT_RATIO;
					float y = next + client * this.cardSize;
					pt = new Point(x, y);
				}
			}
		}
		else {
			pt = super.getSlotPoint(server, client);
		}
		return pt;
	}

	@Override
	protected boolean hasNoMoves() {
		// First pass checks the top card of every column holding more than one card. Outside hint
		// mode, a successful auto move returns false at once, and a card that has a target but no
		// auto move still marks the board as movable.
		boolean toFreeCellAvailable = false;
		for(int sn = 0; sn < this.columnCount; sn++) {
			int size = this.tableauLists.get(sn).size();
			if(size <= 1) {
				continue;
			}

			TCard card = this.tableauLists.get(sn).get(size - 1);
			if(hasTarget(card)) {
				if(!this.checkingHints) {
					if(tryAutoMove(card, -1)) {
						return false;
					}
					toFreeCellAvailable = true;
					continue;
				}
				addHintCards(card, null);
			}
		}

		if(toFreeCellAvailable) {
			return false;
		}

		// Second pass tries each top card on every other column's top card; the target must hold
		// more than one card, or at least one for game "85".
		for(int sn = 0; sn < this.columnCount; sn++) {
			int size = this.tableauLists.get(sn).size();

			if(size > 1) {
				TCard card = this.tableauLists.get(sn).get(size - 1);
				for(int dropN = 0; dropN < this.columnCount; dropN++) {
					int dropSize = this.tableauLists.get(dropN).size();
					int limit = !this.gameId.equals("85") ? 1 : 0;
					if(dropN != sn && dropSize > limit) {
						if(canPlaceOn(card, this.tableauLists.get(dropN).get(dropSize - 1))) {
							if(!this.checkingHints) {
								return false;
							}
							addHintCards(card, null);
						}
					}
				}
			}
		}
		return true;
	}

	@Override
	protected synchronized boolean performAutoMove() {
		if(loadSlot == 3) {
			return false;
		}

		// Counts cards above index 0 in each column. A longer column must be an unbroken chain
		// under canPlaceOn, or handleNoMoves runs and the method stops; lengths 1, 2 and 4 count 0
		// + 1 + 3 = 4.
		int targetCount = 0;
		for(int sn = 0; sn < this.columnCount; sn++) {
			int length = this.tableauLists.get(sn).size();
			if(length <= 1) {
				continue;
			}
			if(length == 2) {
				targetCount++;
			}
			else {
				TCard base = this.tableauLists.get(sn).get(1);
				for(int i = 2; i < length; i++) {
					TCard current = this.tableauLists.get(sn).get(i);
					if(!canPlaceOn(current, base)) {
						handleNoMoves();
						return false;
					}
					base = current;
				}
				targetCount += length - 1;
			}
		}

		// Any counted card returns false, and autoMoveAll runs only when confirmGameEnd is false
		// and play is not suspended. Only a count of zero starts the clear sequence and returns
		// true.
		if(targetCount > 0) {
			boolean ending = confirmGameEnd();
			if(!ending) {
				if(!this.suspended) {
					autoMoveAll();
					return false;
				}
				return false;
			}

			return false;
		}
		startClearSequence();
		return true;
	}

	@Override
	protected void setupBoardSize(int w, int h) {
		this.stockY = computeSpacing(w, h);
		if (w > h) {
			this.stockY = (int)(this.stockY + TCard.getStandardHeight() * 0.10f);
		}
		this.edgeMargin = StringUtil.subtractScaledWidth(5, 4, w, 10);

		this.cardSize = (int)(TCard.getStandardHeight() * 0.5);

		layoutHorizontal(w);

		this.tableauY = (int)(TCard.getStandardHeight() * 1.25);
		// Centres the four reserves: with a width of 1000, card width 100 and gap 10, (1000 - 440
		// + 10) / 2 = 285.
		this.edgeMargin = (w - (TCard.getStandardWidth() + this.cardGap) * this.reserveCount + this.cardGap) / 2;

		// Landscape "85" centres one reserve column and puts the tableau 10% of a card height
		// below stockY. Portrait centres the stock vertically and the top half of the columns
		// horizontally.
		if(this.gameId.equals("85")) {
			if(view.availableWidth() > view.availableHeight()) {
				this.stockY = computeSpacing(w, h);
				this.stockY = (int)(this.stockY + TCard.getStandardHeight() * 0.10f);

				this.edgeMargin = (w - TCard.getStandardWidth()) / 2;
				this.tableauY = (int)(this.stockY + TCard.getStandardHeight() * 0.10f);
				this.tableauX = 10;
				// With edgeMargin 450, card 100 and gap 10, 450 - 110 * 8 / 2 = 10, so tableauX
				// stays at least 10.
				this.tableauX = Math.max(this.tableauX, this.edgeMargin - (TCard.getStandardWidth() + this.cardGap) * this.columnCount / 2);
			}
			else {
				this.stockY = (h - TCard.getStandardHeight()) / 2;
				this.tableauY = (int)(Score.scale + 10);
				this.tableauX = (w - (TCard.getStandardWidth() + this.cardGap) * this.columnCount / 2 + this.cardGap) / 2;
			}
		}
		this.scoreBoard.setPosition(0, 0);
	}

	@Override
	protected boolean canPlaceOn(TCard card0, TCard card1) {
		// When loadSlot is 3, every placement is accepted. A card of type -1 or -2 accepts
		// anything in game "85" and nothing elsewhere. Otherwise card0 must rank exactly one below
		// card1, for example 5 onto 6.
		if(this.loadSlot == 3) {
			return true;
		}
		if(card1.type == -1 || card1.type == -2) {
			if(this.gameId.equals("85")) {
				return true;
			}
			return false;
		}
		return (card0.no + 1 == card1.no);
	}

	@Override
	protected void dealCards() {
		Objects.requireNonNull(this.view);
		ArrayList<TCard> ds = createBaseCards();

		// Four cards per column, or six for game "85" after one card per reserve is pulled through
		// findCard. The size check stops the deal early if ds runs out.
		int count = 4;
		if(this.gameId.equals("85")) {
			count = 6;
			for(int j = 0; j < this.reserveCount; j++) {
				TCard card = findCard(ds, 1, -1);
				card.toOpen(false);
				card.touchable = true;
				card.setListTypeIndex(1, j);
				this.freeCellLists.get(j).add(card);
				card.setPoint(getBasePointAt(j));
			}
		}

		for(int j = 0; j < this.columnCount; j++) {
			for (int i = 0; i < count && ds.size() > 0; i++) {
				TCard card = ds.remove(0);
				addCardToColumn(card, j, i, 0.0f);
				card.toOpen(false);
				card.touchable = true;
			}
		}
		moveKingsToBase();

		for(int i = 0; i < this.tableauLists.size(); i++) {
			animateColumn(i, false);
		}

		animateGatherCards();
	}

	@Override
	public synchronized TCard findDropTarget(TCard card0, float x, float y) {
		if(this.gameId.equals("85")) {
			// Game "85" checks reserve tops from last to first before the tableau and skips the
			// dragged card. Each reserve list must hold at least one card here.
			for(int i = this.freeCellLists.size() - 1; i >= 0; i--) {
				ArrayList<TCard> as = this.freeCellLists.get(i);
				TCard card = as.get(as.size() - 1);
				if(card == card0) {
					continue;
				}
				if(card.isVisible() && card.touchable && card.contains(x, y)) {
					return card;
				}
			}
		}
		return super.findDropTarget(card0, x, y);
	}

	@Override
	void adjustStartY() {
		super.adjustStartY();

		// After the base adjustment, the stock moves up by 15% of a card height.
		this.stockY = (int)(this.stockY - TCard.getStandardHeight() * 0.15f);
	}

	@Override
	protected int getTableauBaseNo() {
		// Every id except "85" returns -1; only "85" returns -2.
		if(this.gameId.equals("46")) {
			return -1;
		}
		else if(this.gameId.equals("85")) {
			return -2;
		}
		return -1;
	}

	@Override
	protected boolean hasExtraPiles() {
		// Every game id except "85" reports extra piles.
		return !this.gameId.equals("85");
	}

	@Override
	protected void initTableauBaseCard(TCard card) {
	}

	@Override
	public boolean isIdleHintEnabled() {
		return true;
	}

	@Override
	public int getDeckCount() {
		return 1;
	}

	@Override
	protected boolean isTableauEnabled() {
		return false;
	}
}
