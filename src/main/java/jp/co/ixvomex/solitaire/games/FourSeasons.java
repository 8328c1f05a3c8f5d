/*
 * Implements a one-deck solitaire on top of TableauBase in two layouts chosen by gameId: five
 * single-card piles arranged as a cross on a 3×3 grid, or, for "69", twelve piles in two rows of
 * six, plus four side cells. layoutBoard sizes the cards, and setupBoardSize computes the spans
 * and origins that getSlotPoint and getBasePointAt later read. dealCards puts a dummy card at
 * index 0 of every tableau and cell list, and canPlaceOn, refreshBoard, performAutoMove and
 * restoreState all rely on that slot. Cards in the cells cannot be picked up. Tableau cards build
 * down one rank, with King going onto Ace; "68" ignores colour, and every other id needs
 * alternating colours.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;

import com.badlogic.gdx.math.Vector2;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class FourSeasons extends TableauBase {
	/**
	 * Extra gap between the two cell columns, derived in setupBoardSize so that one step of card
	 * width plus this span lands on the far edge of the tableau.
	 */
	int			horizontalSpan;
	/**
	 * Extra gap between the two cell rows; getBasePointAt steps by card height plus this value.
	 */
	int			verticalSpan;
	/** タブロー実質カラム数 */
	int			columnCount2;

	public FourSeasons(CardGameView cardGameView, String gameId) {
		super(cardGameView, gameId);

		this.autoStock = true;

		// Also read by getStackPoint and by the portrait offsets in setupBoardSize.
		this.stacked = GameOptions.getInstance().easyStockOpen;

		// 空きセル：4
		this.reserveCount = 4;
		// 場札
		this.columnCount = 5;
		this.columnCount2 = 3;

		// Variant "69": twelve piles laid out as two rows of six.
		if (this.gameId.equals("69")) {
			columnCount = 12;
			dualRow = true;
			columnCount2 = 6;
		}

		// ------------------------------
		// タブローリスト
		// ------------------------------
		// リストを追加しながら次のインデックスへ進む
		for (int index = 0; index < columnCount; index = StringUtil.addListAndSum(this.tableauLists, index, 1)) {
		}

		// ------------------------------
		// フリーセルリスト
		// ------------------------------
		for (int index = 0; index < reserveCount; index = StringUtil.addListAndSum(freeCellLists, index, 1)) {
		}
	}

	@Override
	public synchronized void layoutBoard(int theScreenWidth, int theScreenHeight) {
		// DIV is added to the column count to get the card-width divisor, which leaves room beside
		// the tableau. Example: the cross layout uses 3+4=7 in portrait and 3+3=6 in landscape,
		// and "69" uses 6+2=8.
		int DIV = 2;
		int columnCount2 = this.columnCount2;

		if (columnCount2 == 3) {
			DIV = 4;
			if (theScreenWidth > theScreenHeight) {
				DIV = 3; // 画面を有効活用
			}
		}

		if (theScreenWidth > theScreenHeight && gameId.equals("69")) {
			Objects.requireNonNull(GameOptions.getInstance());
		}

		// Example: in portrait with a shorter available side of 700, the cross layout gives 700/7
		// = 100 before scaleIfClose adjusts it.
		int cardWidth = scaleIfClose(Math.min(view.availableWidth(), view.availableHeight()) / (columnCount2 + DIV),
				theScreenWidth, theScreenHeight, 1f);

		// --------------------------------
		// カードサイズを設定する
		// --------------------------------
		if (gameId.equals("69") && isNearSquareScreen(theScreenWidth, theScreenHeight)) {
			// Near-square screens shrink "69" cards by 5% so the two rows of six still fit.
			setStandardWidthFromScreen((int) (cardWidth * 0.95f));
		} else {
			setStandardWidthFromScreen(cardWidth);
		}

		setupGame(theScreenWidth, theScreenHeight);

	}

	@Override
	protected boolean isRevealedCard(TCard card) {
		int boardIndex = card.getListIndex();
		ArrayList<TCard> cardList = tableauLists.get(boardIndex);
		// Looks up the card's list by its list index as a tableau index. Only the card that
		// listFromEndOffset returns for offset 1 counts as revealed.
		return card == StringUtil.listFromEndOffset(cardList, 1);
	}

	@Override
	public float getCardScale() {
		if (gameId.equals("69")) {
			return 0.44f;
		} else {
			return 0.46f;
		}
	}

	@Override
	protected void resetGame() {
		super.resetGame();
		redealCount = 0;
	}

	@Override
	protected void refreshBoard() {
		for (TCard card : allCards) {
			card.load();
		}
		for (TCard card : dealtCards) {
			card.load();
		}

		// タブローのカード配置
		int boardIndex = -1;
		for (ArrayList<TCard> cardList : tableauLists) {
			boardIndex++;
			// Starting at -2 gives both the dummy and the first real card index 0. getSlotPoint
			// ignores cardIdx, so every card in a column gets the same point and the cards lie
			// exactly on top of each other.
			int cardIdx = -2;
			for (TCard card : cardList) {
				Point position = getSlotPoint(boardIndex, (++cardIdx < 0 ? 0 : cardIdx));
				card.setPoint(position);
			}
		}

		// フリーセルのカード配置
		int reserveIndex = -1;
		for (ArrayList<TCard> cellList : freeCellLists) {
			reserveIndex++;
			for (TCard card : cellList) {
				card.setPoint(getBasePointAt(reserveIndex));
			}
		}

		// 山札のカード配置
		for (TCard card : stockPile) {
			card.setPoint(getStartPoint());
		}

		// めくったカードを配置
		for (TCard card : wastePile) {
			Point stockPos = getStartPoint();
			// Each waste card is offset from the stock position by getStackPoint, using the card's
			// getValue1 as the fan count.
			Vector2 stackVec = getStackPoint(card, 1, card.getValue1());
			stockPos.x += stackVec.x;
			stockPos.y += stackVec.y;
			card.setPoint(stockPos);
			// Raising cards in list order leaves the last waste card drawn on top.
			bringCardToFront(card);
		}
	}

	@Override
	protected Point getBasePointAt(int index) {
		Point result = new Point();
		// Cells are split by 2 into a column and a row. Example: with card width 100, gap 10 and
		// three grid columns, the step is 100+120 = 220, which equals two grid columns of 110.
		result.x = StringUtil.moduloMultiplyAdd(index, 2, TCard.getStandardWidth() + horizontalSpan, edgeMargin);
		result.y = StringUtil.divideMultiplyAdd(index, 2, TCard.getStandardHeight() + verticalSpan, this.stockY);
		return result;
	}

	@Override
	protected Point getSlotPoint(int index, int cardIdx) {
		if (columnCount2 == 3) {
			// 3x3の格子に十字形に並べる
			int[] boardIndexes = new int[]{1, 3, 4, 5, 7};
			// Maps the five piles onto grid cells 1, 3, 4, 5 and 7 (top, left, centre, right,
			// bottom). Example: pile 2 maps to cell 4, which is column 1, row 1, the centre.
			index = boardIndexes[index];
		}
		// The grid column is index % columnCount2 and the row is index / columnCount2. For "69",
		// pile 7 is column 1, row 1.
		float x = StringUtil.scaleOffset(TCard.getStandardWidth(), this.cardGap, index % columnCount2, tableauX);
		float y = StringUtil.scaleOffset(TCard.getStandardHeight(), this.cardGap, index / columnCount2, tableauY);
		Point result = new Point(x, y);
		return result;
	}

	@Override
	protected boolean hasNoMoves() {
		// When canAutoComplete is false this reports that moves remain, without looking at the
		// stock.
		if (canAutoComplete() == false) {
			return false;
		}

		// A drawable stock counts as a move. Its top card becomes the hint if none is set yet.
		if (canDrawStock()) {
			if (hintCards.size() == 0) {
				addHintCards((TCard) StringUtil.listFromEndOffset(stockPile, 1), null);
			}
			return false;
		}

		return true;
	}

	@Override
	protected synchronized boolean performAutoMove() {
		// Auto-finish is skipped whenever loadSlot is 3, the same value that makes canPlaceOn
		// accept any move.
		if (this.loadSlot == 3) {
			return false;
		}

		// 山札の残り
		if (stockPile.size() > 1) {
			// Index 0 of the stock is its dummy, so a size above one means real cards remain. Any
			// stock or waste card rules out finishing.
			handleNoMoves();
			return false;
		}

		// 山札の上
		if (this.wastePile.size() != 0) {
			handleNoMoves();
			return false;
		}

		// Despite its name, this counts the real cards left in the tableau, excluding the dummies.
		int emptySlots = 0;
		for (int index = 0; index < columnCount; index++) {
			int columnSize = tableauLists.get(index).size();

			// One dummy plus thirteen ranks gives at most 14 entries. A longer column must repeat
			// a rank, so it cannot be a clean run.
			if (columnSize > 14) {
				// スートの順番或いは逆順以外と仮定
				handleNoMoves();
				return false;
			} else if (columnSize > 1) {
				// The top card must have somewhere to go, as judged by hasTarget.
				if (hasTarget(tableauLists.get(index).get(columnSize - 1)) == false) {
					handleNoMoves();
					return false;
				}

				if (columnSize == 2) {
					// 終端に合うもの
					emptySlots++;
				} else {
					// 縦列の上から2枚目
					TCard firstCard = tableauLists.get(index).get(1);

					// The rank of the lowest real card. Meeting it again higher up means the run
					// has wrapped all the way round.
					int target = firstCard.no;

					// タブロー全走査
					TCard card;
					// The update step moves firstCard to the card just checked, so canPlaceOn
					// always tests adjacent pairs. Example: 9, 8, 7 checks 8 on 9, then 7 on 8.
					for (int cardIndex = 2; cardIndex < columnSize; firstCard = card) {
						card = tableauLists.get(index).get(cardIndex);
						if (card.no == target) {
							handleNoMoves();
							return false;
						}

						if (canPlaceOn(card, firstCard) == false) {
							handleNoMoves();
							return false;
						}
						cardIndex++;
					}

					// Excludes the dummy from the count.
					emptySlots += columnSize - 1;
				}
			}
		}

		// Cards remain, so either a game-end check takes over or, if not yet confirmed,
		// autoMoveAll plays them off. An empty tableau starts the clear sequence.
		if (emptySlots > 0) {
			if (confirmGameEnd()) {
				return false;
			}
			if (!confirmed) {
				autoMoveAll();
			}
		} else {
			startClearSequence();
			return true;
		}
		return false;
	}

	@Override
	protected void setupBoardSize(int theScreenWidth, int theScreenHeight) {
		// エリア開始位置
		layoutHorizontal(theScreenWidth);

		this.cardSize = 0;

		// スコア
		if (1 == this.layoutMode) {
			// layoutMode 1 places the area from the right edge. Landscape pulls it further inward
			// by 0.3 card widths, mirroring the other branch.
			startX = StringUtil.subtractStandardWidth(theScreenWidth, 10);
			scoreBoard.setPosition(0, 0);
			if (theScreenWidth > theScreenHeight) {
				startX -= TCard.getStandardWidth() * 0.3f;
			}
		} else {
			startX = 10;
			if (theScreenWidth > theScreenHeight) {
				startX += TCard.getStandardWidth() * 0.3f;
			}
			StringUtil.setScorePosition(this.scoreBoard, theScreenWidth, 0.0f);
		}

		// 上段
		int sty = startY = (int) (TCard.getStandardHeight() * 0.2f);

		// 山札
		stockY = sty += TCard.getStandardHeight() + this.cardGap;

		// 両側の余白を合わせる
		edgeMargin = tableauX;

		// Horizontal Span
		int colCount2 = columnCount2;
		int cardWidth = TCard.getStandardWidth();
		int gap = this.cardGap;
		int cardWidgtGap = cardWidth + gap;
		// Example: width 100 and gap 10 over three columns give 110*3-10 = 320, so horizontalSpan
		// is 320-200 = 120.
		int boardWidth = cardWidgtGap * colCount2 - gap;
		this.horizontalSpan = boardWidth - TCard.getStandardWidth() * 2;

		// タブロー1行目
		if (columnCount2 == 3) {
			// Card height plus this span is 2H+2gap, which equals two grid rows. With tableauY =
			// stockY and edgeMargin = tableauX, the four cells land on the grid corners that the
			// cross leaves empty.
			verticalSpan = 2 * this.cardGap + TCard.getStandardHeight();

			tableauY = stockY;

			// 両側の余白を合わせる
			tableauX = (theScreenWidth - boardWidth) / 2;
			edgeMargin = tableauX;
		} else {
			// Wide layout: the tableau starts 1.2 card heights below the cell row.
			verticalSpan = StringUtil.scaleOffset(TCard.getStandardHeight(), this.cardGap, 2, this.cardGap);
			tableauY = (int) (stockY + TCard.getStandardHeight() * 1.2);
		}

		if (theScreenWidth > theScreenHeight) {
			// Landscape lifts both rows by a card height. The adjustments below then shift them
			// down or sideways.
			stockY = stockY - TCard.getStandardHeight();
			tableauY = tableauY - TCard.getStandardHeight();

			if (gameId.equals("69")) {
				Objects.requireNonNull(GameOptions.getInstance());
			}

			if (gameId.equals("69") && nearSquareScreen) {
				float mul;
				if (stacked) {
					// Stacked waste fans downward (see getStackPoint), so "69" needs more drop in
					// that mode.
					mul = 1.4f;
				} else {
					mul = 0.9f;
				}

				tableauY = (int) (tableauY + TCard.getStandardHeight() * mul);
				stockY = (int) (stockY + TCard.getStandardHeight() * mul);
			}

			// 横長
			boolean useX = ((float) theScreenHeight / theScreenWidth < 0.8f);
			// Example: 1920x1080 gives 0.5625 < 0.8, so the tableau and cells shift sideways by
			// 0.8 card heights, or 1.1 for "68".
			if (nearSquareScreen || useX) {
				float f = 0.8f;
				if (gameId.equals("68")) {
					f = 1.1f;
				}
				int dw = (int) (TCard.getStandardHeight() * f);

				// The shift runs leftwards when layoutMode is 1 and rightwards otherwise, away
				// from the side the area starts on.
				int dir = (1 == layoutMode) ? -1 : +1;
				int delta = dw * dir;

				tableauX += delta;
				edgeMargin += delta;
			}
		} else {
			// 縦長
			if (stacked) {
				if (gameId.equals("68")) {
					// The sum is truncated to int for tableauY, and stockY copies the result, so
					// both rows move together.
					stockY = tableauY += TCard.getStandardHeight() * 0.5f;
				} else if (gameId.equals("69")) {
					tableauY += TCard.getStandardHeight() * 0.4f;
					stockY += TCard.getStandardHeight() * 0.4f;
				}
			}
		}
	}

	@Override
	protected boolean isNextInSequence(final TCard card1, final TCard card2) {
		// 同じスートであること
		if (card1.type != card2.type) {
			return false;
		}

		// 上のカードが下のカードに隣接すること
		if (card1.no + 1 == card2.no || (card1.no == 13 && card2.no == 1)) {
			// Same suit, and card2 is one rank higher, e.g. 5 then 6, or King then Ace.
			return true;
		}
		return false;
	}

	@Override
	protected boolean canPlaceOn(TCard firstCard, TCard secondCard) {
		if (this.loadSlot == 3) {
			return true;
		}

		// The dummy of an empty pile or cell accepts any card.
		if (secondCard.type == -2) {
			return true;
		}

		// シーケンスになっているか？
		int target;
		// King is treated as 0, so a King may go onto an Ace. Otherwise the moved card must be
		// exactly one below, e.g. 7 onto 8.
		if (firstCard.no == 13) {
			target = 0;
		} else {
			target = firstCard.no;
		}

		if (gameId.equals("68")) {
			// "68" checks rank only, while other ids also reject same-colour pairs such as red 7
			// on red 8.
			if (target + 1 != secondCard.no) {
				return false;
			}
		} else {
			if (firstCard.isRed() == secondCard.isRed()) {
				return false;
			}
			if (target + 1 != secondCard.no) {
				return false;
			}
		}

		return true;
	}

	@Override
	protected void dealCards() {
		ArrayList<TCard> cards = new ArrayList<TCard>();
		cards.addAll(this.allCards);

		// タブロー置き場：フィルダミー
		for (int boardIndex = 0; boardIndex < columnCount; boardIndex++) {
			// The placeholder has number 0 and type -2. Tableau dummies are list type 0 and are
			// touchable, so empty piles still accept drops.
			TCard dummy = new TCard(0, -2);
			dealtCards.add(dummy);
			ArrayList<TCard> stack = tableauLists.get(boardIndex);
			stack.add(dummy);
			dummy.touchable = true;
			dummy.setListTypeIndex(0, boardIndex);
			dummy.setPoint(getSlotPoint(boardIndex, 0));
		}

		// 空きセル：フィルダミー
		for (int reserveIndex = 0; reserveIndex < reserveCount; reserveIndex++) {
			// ダミーを配置
			TCard dummy = new TCard(0, -2);
			dealtCards.add(dummy);
			freeCellLists.get(reserveIndex).add(dummy);
			dummy.setListTypeIndex(1, reserveIndex);
			dummy.touchable = true;
			dummy.setPoint(getBasePointAt(reserveIndex));
		}

		// タブローに1枚ずつ配置
		for (int boardIndex = 0; boardIndex < columnCount; boardIndex++) {
			TCard card = cards.remove(0);
			// Each pile starts with one face-up card on top of its dummy.
			card.toOpen(false);
			card.touchable = true;
			addCardToColumn(card, boardIndex, 0, 0.0f);
		}

		// 空きセルに始めの一枚を配置
		TCard card = cards.remove(0);
		card.toOpen(false);
		card.setListTypeIndex(1, 0);
		freeCellLists.get(0).add(card);
		card.setPoint(getBasePointAt(0));

		for (int reserveIndex = 0; reserveIndex < freeCellLists.size(); reserveIndex++) {
			// Every cell's dummy records the rank of the card just placed in cell 0.
			freeCellLists.get(reserveIndex).get(0).setTableNo(card.no);
		}

		// The remaining cards go to the stock.
		refillStock(cards, false, 0.0f, 3);

		// アニメーション開始
		animateGatherCards();
	}

	@Override
	public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
		ArrayList<TCard> list = super.findCardsAt(x, y);
		// Anything found in a cell (list type 1) is dropped, so cell cards cannot be picked up.
		if (list != null && list.get(0).getListType() != 1) {
			return list;
		}

		return null;
	}

	@Override
	public ArrayList<TCard> findCardsInRange(float x, float y) {
		// Range selection is disabled.
		return null;
	}

	@Override
	public boolean onDragStart(TCard card) {
		// タッチを許可
		return true;
	}

	@Override
	public synchronized TCard findDropTarget(final TCard currentCard, float x, float y) {
		// 空きセル
		for (int s = freeCellLists.size() - 1; s >= 0; s--) {
			ArrayList<TCard> stack = freeCellLists.get(s);
			// Only the top card of each cell, the dummy when empty, can be a target.
			TCard card = stack.get(stack.size() - 1);
			if (card == currentCard) {
				continue;
			}

			if (card.isHidden()) {
				continue;
			}

			if (card.contains(x, y)) {
				return card;
			}
		}

		// タブロー
		// 後ろから順に検索
		// （カードが後ろに重なって見えるように配置されているので）
		for (int s = tableauLists.size() - 1; s >= 0; s--) {
			ArrayList<TCard> stack = tableauLists.get(s);
			TCard card = stack.get(stack.size() - 1);
			if (card == currentCard) {
				continue;
			}

			if (card.isVisible() == false) {
				continue;
			}
			if (card.touchable == false) {
				continue;
			}
			// A card dragged from a tableau pile cannot be dropped back on its own pile.
			if (currentCard.getListType() == 0 && s == currentCard.getListIndex()) {
				continue;
			}

			if (card.contains(x, y)) {
				return card;
			}
		}

		return null;
	}

	@Override
	public boolean onDrop(ArrayList<TCard> selection, TCard card) {
		if (!isRunning()) {
			return false;
		}

		// 空きセルへの移動
		if (selection.size() == 1 && card.getListType() == 1) {
			// A single card dropped on a cell goes through moveCard. If that fails, the tableau
			// check below also fails, because the list type is 1.
			int reserveIndex = card.getListIndex();
			if (moveCard(selection.get(0), reserveIndex, true)) {
				return true;
			}
		}

		if (card.getListType() == 0) {
			// Whole selections move onto tableau tops, and the sound plays only on success.
			if (moveStackTo(selection, card, 0.1f)) {
				AppBean.playSoundEffect("se_put_s");
				return true;
			}
		}

		return false;
	}

	@Override
	public synchronized boolean onSingleTap(TCard card) {
		// The base class handles the tap first. If it consumes it, nothing else runs.
		if (super.onSingleTap(card)) {
			return true;
		}

		if (!isRunning()) {
			return true; // consume event
		}

		int listType = card.getListType();
		if (listType == 0) {
			// タブローのカード
			// 取得
			ArrayList<TCard> stack = tableauLists.get(card.getListIndex());

			// 最後のカードのみ選択可能
			if (card == stack.get(stack.size() - 1)) {
				// Only the top card reacts. A face-down card is turned over, and a face-up one
				// tries moveCard with -1 and falls back to tryPlaceCard.
				if (card.isClose()) {
					card.toOpen(true);
				} else {
					// 組み札に戻す
					if (!moveCard(card, -1, true)) {
						// 可能なら並べる
						tryPlaceCard(card);
					}
				}
			}
		} else if (listType == 2) {
			drawFromStock();
		} else if (listType == 3) {
			// 山札オープンカードのカードタッチ

			// 組み札に戻す
			if (card.no > 0) {
				// Real waste cards (number above 0) behave like tableau tops.
				if (!moveCard(card, -1, true)) {
					// 可能なら並べる
					tryPlaceCard(card);
				}
			} else {
				// 山札を捲る
				if (stockPile.size() <= 1) {
					// The waste dummy recycles the waste into the stock, but only once the stock
					// holds just its dummy.
					refillStock(wastePile, true, 0.0f, 3);
				}
			}
		}

		return true; // consume event
	}

	@Override
	public void restoreState(Bundle state) {
		// ▽ ゲーム固有の復元処理
		if (state == null) {
			return;
		}
		// Without a non-negative "time" entry nothing is restored.
		long etime = state.getLong("time", -1);
		if (etime < 0) {
			return;
		}

		// The elapsed offset is set before the base restore runs.
		this.elapsedOffset = etime;

		super.restoreState(state);

		// --------------------------------
		// タブロー
		// --------------------------------
		tableauLists = (ArrayList<ArrayList<TCard>>) state.getSerializable("shuffle");

		// ------------------------------
		// フリーセル
		// ------------------------------
		freeCellLists = (ArrayList<ArrayList<TCard>>) state.getSerializable("alignment");

		// ------------------------------
		// 山札
		// ------------------------------
		stockPile = (ArrayList<TCard>) state.getSerializable("leftover");

		// ------------------------------
		// 山札の上
		// ------------------------------
		wastePile = (ArrayList<TCard>) state.getSerializable("leftoverOpen");

		// The undo history is restored from the same bundle after the pile lists are replaced.
		if (CardGame.undoManager != null) {
			CardGame.undoManager.restoreState(state);
		}

		// --------------------------------
		// ダミーリストを構築する
		// --------------------------------
		for (ArrayList<TCard> stack : tableauLists) {
			// フィルダミー
			TCard dummy = stack.get(0);
			// Index 0 of every restored list is a dummy and goes to dealtCards. The rest go to
			// allCards so refreshBoard reloads them all.
			dealtCards.add(dummy);

			// 配置
			for (int cardIndex = 1; cardIndex < stack.size(); cardIndex++) {
				TCard card = stack.get(cardIndex);
				allCards.add(card);
			}
		}
		for (ArrayList<TCard> stack : this.freeCellLists) {
			// フィルダミー
			TCard dummy = stack.get(0);
			dealtCards.add(dummy);

			// 配置
			for (int cardIndex = 1; cardIndex < stack.size(); cardIndex++) {
				TCard card = stack.get(cardIndex);
				allCards.add(card);
			}
		}
		// The stock keeps its dummy at index 0 as well.
		dealtCards.add(stockPile.get(0));

		for (int cardIndex = 1; cardIndex < stockPile.size(); cardIndex++) {
			TCard card = stockPile.get(cardIndex);
			allCards.add(card);
		}

		// The waste has no dummy, so every entry is a real card.
		for (int cardIndex = 0; cardIndex < this.wastePile.size(); cardIndex++) {
			TCard card = this.wastePile.get(cardIndex);
			allCards.add(card);

		}
	}

	@Override
	public void saveState(Bundle outState) {
		// When not running, nothing is written, including the base-class state.
		if (!isRunning()) {
			return;
		}

		super.saveState(outState);

		// --------------------------------
		// タブロー
		// --------------------------------
		outState.putSerializable("shuffle", this.tableauLists);

		// --------------------------------
		// フリーセルリスト
		// --------------------------------
		outState.putSerializable("alignment", this.freeCellLists);

		// --------------------------------
		// 山札
		// --------------------------------
		outState.putSerializable("leftover", this.stockPile);

		// --------------------------------
		// めくった山札
		// --------------------------------
		outState.putSerializable("leftoverOpen", this.wastePile);

		// 状態を保存する
		if (CardGame.undoManager != null) {
			CardGame.undoManager.saveState(outState);
		}
	}

	@Override
	protected Point getStackPoint(TCard card, int mode, int fanCount) {
		Point result = super.getStackPoint(card, mode, fanCount);
		if (this.stacked) {
			// In stacked mode the waste fan moves an extra 0.15 card heights down, which the
			// landscape "69" and portrait offsets make room for.
			result.y += TCard.getStandardHeight() * 0.15f;
		}
		return result;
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
	protected int getStackLimit() {
		return 1;
	}

	@Override
	protected boolean isTableauEnabled() {
		return false;
	}

	@Override
	protected boolean hasExtraPiles() {
		return false;
	}
}
