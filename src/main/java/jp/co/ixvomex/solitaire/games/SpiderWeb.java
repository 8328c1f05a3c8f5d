/*
 * Runs a one-deck card game with seven tableau columns, one reserve pile and four side cells that
 * take finished runs. List type codes 0, 1, 2 and 4 mean tableau, side cell, stock and reserve,
 * and every card's stored type and index must match the list that holds it. The deal puts a base
 * card at index 0 of each column, cell and the reserve, then 24 face-up cards in the columns, with
 * the rest going to the stock. Taps and drops move cards, and refreshAfterMove then sends a
 * completed same-suit King-to-Ace run to a free cell. performAutoMove starts the clear sequence
 * once only base cards are left on the board.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;
import android.util.SparseArray;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.TCard;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Spider Web solitaire
 */
class SpiderWeb extends KlondikeBase {

	/**
	 * Set in setupBoardSize; every reserve card is drawn at this single point, so the pile shows
	 * as one stack.
	 */
	protected int reserveY;
	protected int reserveX;
	/**
	 * Index 0 holds the base card added in dealCards, so size() > 1 means the pile holds real
	 * cards. findDropTarget relies on that base to keep the list non-empty.
	 */
	ArrayList<TCard> reserve = new ArrayList<TCard>();

	/**
	 * The constructor only fixes counts; list contents and positions come later from dealCards and
	 * setupBoardSize.
	 */
	public SpiderWeb(CardGameView _g, String _className) {
		super(_g, _className);

		// 基本設定
		fanDisplay = GameOptions.getInstance().completeRow;
		columnCount = 7;
		reserveCount = 4;
		redealCount = 0;
		// Each pass advances i to the value returned by the helper, so how often the loop runs
		// depends on that return value.
		for (int i = 0; i < columnCount; i = StringUtil.addListAndSum(tableauLists, i, 1));
		for (int i = 0; i < reserveCount; i = StringUtil.addListAndSum(freeCellLists, i, 1));
	}

	private Point getReservePoint() {
		return new Point(reserveX, reserveY);
	}

	@Override
	protected Point getTargetPoint(TCard _card, int _listType, int _listNo, int _offsetY) {
		// The parent handles the list types it knows. A null result falls through to the reserve
		// case, and any other type still gives null.
		Point p = super.getTargetPoint(_card, _listType, _listNo, _offsetY);
		if (p != null)
			return p;
		// リザーブ
		if (_listType == 4)
			p = getReservePoint();
		return p;
	}

	@Override
	public synchronized void layoutBoard(int _width, int _height) {
		// With all margins zero, the usable area is the view's own size. _width and _height only
		// decide the orientation.
		int marginLeft = 0;
		int marginRight = 0;
		int marginTop = 0;
		int marginBottom = 0;
		int g_width = view.availableWidth();
		int g_height = view.availableHeight();
		int availableWidth = g_width - marginLeft - marginRight;
		int availableHeight = g_height - marginTop - marginBottom;
		compactLayout = _width > _height;
		int cellsize = 0;
		// compactLayout was just set to this same test, so delta is always 4 here and the cell is
		// width / 13: 1300 px gives 100. Portrait uses width / (7 + 3), so 1000 px also gives 100.
		if (_width > _height) {
			int delta = compactLayout ? 4 : 3;
			cellsize = availableWidth / (delta + 9);
		} else {
			cellsize = availableWidth
							/ (columnCount + 3);
		}
		cellsize = scaleIfClose(cellsize, availableWidth, availableHeight, 1f);
		setStandardWidthFromScreen(cellsize);
		setupGame(availableWidth, availableHeight);
	}

	/**
	 * カード間の間隔値を求めて設定する。
	 */
	protected void computeColumnSpacing(int widthForTableau, boolean hasReserve) {
		// The extra slot keeps room for the reserve column. Example: width 1000, card 100, reserve
		// present, so cn = 8 and the gap is min(30, (1000 - 800) / 9 = 22) = 22. The span is 8 *
		// 122 - 22 = 954, so tableauX = (1000 - 954) / 2 = 23.
		int cn = (hasReserve) ? columnCount + 1 : columnCount;
		cardGap = Math.min((int) (TCard.getStandardWidth() * 0.3f),
					(widthForTableau - TCard.getStandardWidth() * cn)
						/ (cn + 1));
		tableauX = (widthForTableau - (cn * (TCard.getStandardWidth() + cardGap) - cardGap)) / 2;
	}

	@Override
	protected int getRemainingStock() {
		return getStockPages();
	}

	/**
	 * Only moves out of a tableau column: the cards are removed from tableauLists at the first
	 * card's index, so any other non-reserve source would hit the wrong list. Returns false only
	 * when that first card is already in the reserve.
	 */
	protected boolean moveToReserve(ArrayList<TCard> _list) {
		TCard card0 = _list.get(0);

		boolean isReserve = card0.getListType() != 4;

		// リザーブからの移動は不可
		if (!isReserve) {
			return false;
		}
		AppBean.playSoundEffect("se_put_s");

		int listType = card0.getListType();
		int listIndex = card0.getListIndex();
		int sourceIndex = card0.getListIndex();

		// オートプレイ情報を保存
		int listPos = (autoPlayManager.enabled) ? tableauLists.get(listIndex).indexOf(card0) : 0;

		ArrayList<TCard> stockList = tableauLists.get(sourceIndex);
		for (TCard card : _list) {
			stockList.remove(card);
		}
		// The recorded target is type 4, index 0, at the reserve size before the append. That is
		// the slot the first moved card takes.
		if (autoPlayManager.enabled)
			autoPlayManager.addItem(listType, listIndex, listPos, _list.size(),
				4, 0, reserve.size());

		// 最初のカードから無条件で動かせるようにする。
		for (TCard card : reserve) {
			card.noAutoMove = false;
		}
		for (TCard card : _list) {
			reserve.add(card);
			card.setListTypeIndex(4, 0);
		}

		final int reserveIndex = reserve.size();
		final Point reservePoint = getReservePoint();

		// 位置を合わし、めくる処理。
		revealColumnTop(sourceIndex);
		// Flipping the newly exposed column card and onMoveCompleted are queued on the view, so
		// they follow the move rather than running inside this call.
		view.addAfterTask(new Runnable() {
			@Override
			public void run() {
				flipTopOf(sourceIndex, true);
				onMoveCompleted();
			}
		});
		bringCardsToFront(_list);

		ArrayList<TCard> middleCards = new ArrayList<TCard>();
		middleCards.addAll(_list);
		ArrayList<Point> pointsToMove = new ArrayList<Point>();
		for (TCard card : middleCards)
			pointsToMove.add(reservePoint);
		float ptime = (float) 0.10f;
		view.moveCardsRaw(middleCards, pointsToMove, ptime, 0.0f);
		return true;
	}

	@Override
	protected int[] getSourceSlotsAlt(TCard _card) {
		int[] ret = null;
		// Cards outside the reserve return null. A reserve card is also removed from the reserve
		// here, so callers must move it on. Its position is only looked up when autoplay is on;
		// otherwise it is 0.
		if (_card.getListType() == 4) {
			int pos = 0;
			if (autoPlayManager.enabled)
				pos = reserve.indexOf(_card);
			ret = new int[] {0, pos};
			reserve.remove(_card);
		}
		return ret;
	}

	@Override
	protected boolean selectFromExtra(float x, float y, ArrayList<TCard> resultSet) {
		int reserveCount = reserve.size();
		// Requiring more than one card keeps the base card at index 0 from being selected. Only
		// the last reserve card is hit-tested.
		if (reserveCount > 1) {
			TCard card = reserve.get(reserveCount - 1);
			if (card.contains(x, y)) {
				resultSet.add(card);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void resetGame() {
		super.resetGame();
	}

	@Override
	protected Point getBasePointAt(int _index) {
		Point point = new Point();
		// In portrait the cells sit in one row at stockY, offset from edgeMargin. In the compact
		// layout, card width + 2 and card height + 2 are passed with edgeMargin and stockY to the
		// StringUtil helpers.
		if (compactLayout) {
			point.x = StringUtil.moduloMultiplyAdd(_index, 1,
				TCard.getStandardWidth() + 2, edgeMargin);
			point.y = StringUtil.divideMultiplyAdd(_index, 1,
				TCard.getStandardHeight() + 2, stockY);
		} else {
			point.x = StringUtil.scaledWidthOffset(2, _index, edgeMargin);
			point.y = stockY;
		}
		return point;
	}

	@Override
	protected boolean canApplyItem(AutoPlayManager.PlayItem _item) {
		// Accepts only autoplay items that moved 13 cards, which is the length of a full
		// King-to-Ace run as recorded in refreshAfterMove.
		return _item.targetCount == 13;
	}

	@Override
	protected int getColumnBottomLimit(int column) {
		int screenHeight = view.availableHeight();
		// In portrait, when the stock row lies below the tableau, columns stop at 0.2 card heights
		// above that row instead.
		int bottom = screenHeight - CardGame.bonusScore
				+ 0 - 2;
		if (!compactLayout) {
			if (stockY > tableauY) {
				bottom = (int) (stockY - TCard.getStandardHeight() * 0.2f);
			}
		}
		return bottom;
	}

	@Override
	protected boolean hasNoMoves() {
		// 空列の有無
		if (checkingHints && tableauLists.get(0).get(0).tableNo == 0) {
			int emptyCount = 0;
			for (int i = 0; i < columnCount; i++) {
				// A list of size 1 holds only its base card, so the column counts as empty.
				if (tableauLists.get(i).size() <= 1) {
					++emptyCount;
					addHintCards(tableauLists.get(i).get(0), null);
				}
			}
			if (emptyCount > 0)
				return false;
		}

		// 場札カードの動かしの有無
		for (int i = 0; i < columnCount; i++) {
			int tableauRight = tableauLists.get(i).size() - 1;
			TCard rightCard = tableauLists.get(i).get(tableauRight);

			for (int k = 0; k < columnCount; k++) {
				// 移動元と先が同じ場札の場合、移動する意味はない。
				if (i == k)
					continue;
				for (TCard card0 : tableauLists.get(k)) {
					if (!isSequenceMovable(card0))
						continue;
					// The last card may be a column's base card, and canPlaceOn accepts any card
					// on a base whose type is negative.
					if (canPlaceOn(card0, rightCard)) {
						if (!checkingHints)
							return false;
						addHintCards(card0, null);
					}
				}
			}
		}

		// Reserveの先頭カードを場札に置けるか確認
		if (reserve.size() > 1) {
			TCard freeCard = reserve.get(reserve.size() - 1);

			// 場札の右端トランプカードで重ねられる数字か確認
			for (int i = 0; i < columnCount; i++) {
				int rightPos = tableauLists.get(i).size() - 1;
				TCard rightCard = tableauLists.get(i).get(rightPos);
				if (canPlaceOn(freeCard, rightCard)) {
					if (!checkingHints)
						return false;
					addHintCards(freeCard, null);
				}
			}
		}

		// stockMode
		if (stockPile.size() > 1) {
			// ヒントカードが見つかってなければ、次のストックカードか最後のカードを参考ヒントとする。
			if (hintCards.size() == 0) {
				addHintCards((TCard) StringUtil.listFromEndOffset(
					stockPile, 1), null);
			}
			return false;
		} else {
			if (hintCards.size() == 0) {
				addHintCards((TCard) StringUtil.listFromEndOffset(
					reserve, 1), null);
			}
		}
		return false;
	}

	@Override
	protected synchronized boolean performAutoMove() {
		// loadSlot 3 is the same value that makes canPlaceOn and isSequence accept anything.
		if (loadSlot == 3) {
			return false;
		}

		// 山札が残っている場合
		if (stockPile.size() > 1) {
			return false;
		}

		if (reserve.size() > 1) {
			handleNoMoves();
			return false;
		}

		// 場札にカードが残っている場合
		for (int i = 0; i < columnCount; ++i) {
			int count = tableauLists.get(i).size();
			if (count > 1) {
				handleNoMoves();
				return false;
			}
		}

		// クリア
		startClearSequence();
		return true;
	}

	@Override
	protected boolean canMoveItem(AutoPlayManager.PlayItem _item) {
		return _item.targetCount == 13;
	}

	@Override
	protected void setupBoardSize(int _width, int _height) {
		// This value is later replaced in portrait and restored in the compact branch below.
		stockY = computeSpacing(_width, _height);

		// 基準点を定める
		edgeMargin = (int) ((_width
			- (reserveCount * (TCard.getStandardWidth() + 3)) - (0 + 10)));
		cardSize = (int) (TCard.getStandardHeight() * 0.5);

		computeColumnSpacing(_width, !compactLayout);

		// 上の行からの起算
		startY = (int) (TCard.getStandardHeight() * 0.2f);
		tableauY = (int) (TCard.getStandardHeight() * 0.1f + startY);

		// 縦向きの場合は下端に配置
		if (!compactLayout)
			stockY = (int) (_height - TCard.getStandardHeight() * 1.1f);

		// 列間の隙間を少し詰める
		int gapAdjust = (cardGap > 4) ? 2 : 1;
		cardGap -= gapAdjust;

		// Mirrored puts the score at the top left and the reserve column right of the last column.
		// Otherwise portrait puts the score at the top right and the reserve column at the left,
		// moving the tableau one column plus gapAdjust per column to the right.
		if (isMirrored()) {
			scoreBoard.setPosition(0, 0);
			startX = tableauX + (TCard.getStandardWidth() + cardGap)
				* columnCount + gapAdjust * columnCount;
		} else if (compactLayout) {
			startX =
				(int) (tableauX - TCard.getStandardWidth() * 1.5f);
		} else {
			scoreBoard.setPosition(_width - scoreBoard.getWidth(), 0);
			startX = tableauX;
			if (!compactLayout)
				tableauX += (TCard.getStandardWidth() + cardGap)
					+ gapAdjust * columnCount;
			edgeMargin = startX + 10;
		}
		// This value is reached on every path, replacing both earlier edgeMargin values. It
		// centres a row of four cells that are two pixels apart.
		edgeMargin = (int) (_width
			- (reserveCount * (TCard.getStandardWidth() + 2) - 2)) / 2;
		reserveX = startX;
		reserveY = startY + 2 * TCard.getStandardHeight();

		// computeLayout may change these fields, so the top-row values are saved first and put
		// back. The reserve is then re-anchored to startX.
		if (compactLayout) {
			// レイアウトを計算し直し、一部の値を元に戻す
			int tmpCompact = startY;
			int tmpTableau = tableauY;
			computeLayout(_width, _height);
			startY = tmpCompact;
			tableauY = tmpTableau;
			reserveX = startX;
			stockY = tmpCompact;
		} else {
			int reserveWidth = (reserveCount * (TCard.getStandardWidth() + 2) - 2);
			int gameWidth = columnCount
				* (TCard.getStandardWidth() + cardGap) - cardGap;
			// Right-aligns the row of cells with the last tableau column, or left-aligns it with
			// tableauX when mirrored.
			edgeMargin = (isNotMirrored())
				? tableauX + gameWidth - reserveWidth
				: tableauX;
		}
	}

	@Override
	protected boolean canPlaceOn(TCard _card, TCard _targetCard) {
		if (loadSlot == 3)
			return true;
		// 空ウェルも重ねれる
		if (_targetCard.type < 0)
			return true;
		// Any suit may go onto the next higher open rank, such as an open 6 on an open 7.
		return (_card.isOpen()
					&& (_targetCard.isOpen()
					&& _card.no + 1 == _targetCard.no)
		);
	}

	@Override
	protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
		SparseArray<ArrayList<ArrayList<TCard>>> ret = super.getPileMap();
		if (reserve.size() > 0) {
			ArrayList<ArrayList<TCard>> al = new ArrayList<ArrayList<TCard>>();
			al.add(reserve);
			ret.put(4, al);
		}
		return ret;
	}

	@Override
	protected boolean isSequence(TCard _right, TCard _left) {
		if (loadSlot == 3)
			return true;
		// Unlike canPlaceOn, runs need the same suit as well: for example, a 7 of hearts after an
		// 8 of hearts.
		return (_right.isOpen()
					&& _left.isOpen()
					&& _right.type == _left.type
					&& _right.no + 1 == _left.no
		);
	}

	@Override
	protected void restoreCardState(TCard _card, int _type, int _index, boolean _touchable) {
		// 移動元のリストからカードを取り除く
		int listType0 = _card.getListType();
		// The old type must be read before setListTypeIndex overwrites it. A type with no case
		// here is left in its old list.
		switch(listType0) {
			case 0:
			{
				tableauLists.get(_card.getListIndex()).remove(_card);
			} break;
			case 1:
			{
				freeCellLists.get(_card.getListIndex()).remove(_card);
			} break;
			case 2:
			{
				stockPile.remove(_card);
			} break;
			case 4:
			{
				reserve.remove(_card);
			} break;
		}

		// ListTypeIndexの入れ替え
		_card.setListTypeIndex(_type, _index);

		// 追加先のリストにカードを含む
		int listType1 = _card.getListType();
		switch(listType1) {
			case 0:
			{
				ArrayList<TCard> stockList1 = tableauLists.get(_card.getListIndex());
				stockList1.add(_card);
				// Gets the source type so the tableau can update its noAutoMove flags for the card
				// just added.
				updateNoAutoMove(listType0, stockList1, _card);
			} break;
			case 1:
			{
				freeCellLists.get(_card.getListIndex()).add(_card);
			} break;
			case 2:
			{
				stockPile.add(_card);
			} break;
			case 4:
			{
				reserve.add(_card);
			} break;
		}
		_card.touchable = _touchable;

		bringCardToFront(_card);
	}

	@Override
	protected void dealCards() {
		ArrayList<TCard> plist = createBaseCards();

		// リザーブの土台カード
		TCard cardWeb = new TCard(0, -2);
		dealtCards.add(cardWeb);
		reserve.add(cardWeb);
		cardWeb.touchable = true;
		cardWeb.setListTypeIndex(4, 0);
		cardWeb.setPoint(getReservePoint());
		int maxCount = 4;
		// Columns 0 to 2 get 4 cards and columns 3 to 6 get 3, so 24 cards are dealt face up.
		for (int i = 0; i < columnCount; i++) {
			for (int k = 0; k < maxCount; k++) {
				TCard card = plist.remove(0);
				float deltaY = 0;
				addCardToColumn(card, i, k, deltaY);
				card.toOpen(false);
				card.touchable = true;
			}
			// 最初の3列だけ高くする
			if (i == 2)
				--maxCount;
		}

		// 残り
		refillStock(plist, false, 0.0f, 3);
		// 既存の場札の表裏フラグ書き変え。
		for (int i = 0; i < tableauLists.size(); i++) {
			animateColumn(i, false);
		}
		animateGatherCards();
	}

	@Override
	protected void drawFromStock() {
		// 空の列があれば配れない
		for (ArrayList<TCard> list : tableauLists) {
			// Size below 2 means a column holds only its base card, so dealing is refused and the
			// last stock card is nudged.
			if (list.size() < 2) {
				MyHelpers.showShortToastRes(R.string.toast_cannot_deal_for_empty);
				AppBean.playSoundEffect("se_cancel");
				animateNudge((TCard) StringUtil.listFromEnd(stockPile, -1));
				return;
			}
		}
		dealFromStock();
	}

	/***
	 *     指定した座標に該当するカードを検索する
	 *  @param x x座標
	 *  @param y y座標
	 *  @return 該当したカードのリスト（ない場合は長さ0のリスト）
	 ***/
	@Override
	public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
		return findMovableCardsAt(x, y);
	}

	@Override
	protected boolean tryPutCard(TCard _card, int _index) {
		// Only touch mode 2 places cards by tapping; any other mode cancels right away.
		if (GameOptions.getInstance().touchMode == 2) {
			ArrayList<TCard> al = new ArrayList<TCard>();
			al.add(_card);

			// 通常のモード
			if (tryPutStack(al, _index, false) || tryPutStack(al, _index, true)) {
				AppBean.playSoundEffect("se_put_s");
				return true;
			}

			// 適切な場所に置く
			boolean done = (_card.getListType() != 4);
			if (!done) {
				AppBean.playSoundEffect("se_cancel");
				animateNudge(_card);
				return false;
			}
			ArrayList<TCard> moveItems = new ArrayList<TCard>();
			moveItems.add(_card);
			TCard rightReserve = reserve.get(0);
			// The card is known not to be in the reserve, so this call does the move.
			moveToReserve(moveItems);
		} else {
			AppBean.playSoundEffect("se_cancel");
			return false;
		}
		return true;
	}

	/**
	 *      ドロップ先のカードを取得する
	 */
	@Override
	public synchronized TCard findDropTarget(TCard card, float x, float y) {
		// Reserve以外のカードの場合、Reserveかも
		if (card.getListType() != 4) {
			// The reserve is checked before the usual targets, and its base card counts as a
			// target when the pile is otherwise empty.
			int maxSize = reserve.size() - 1;
			TCard reserveCard = reserve.get(maxSize);
			if (reserveCard.contains(x, y)) {
				return reserveCard;
			}
		}
		return super.findDropTarget(card, x, y);
	}

	@Override
	protected void refreshBoard2() {
		refreshAfterMove();
	}

	/**
	 *     指定した座標に該当するカードを検索する（最上背面のカードだけ）
	 *  @param x x座標
	 *  @param y y座標
	 *  @return 該当したカード（ない場合はnull）
	 */
	@Override
	public synchronized TCard findCardAt(float x, float y) {
		TCard card = super.findCardAt(x, y);
		if (card != null)
			return card;
		// Reserve
		int maxSize = reserve.size();
		if (maxSize > 0) {
			TCard reserveCard = reserve.get(maxSize - 1);
			// The no > 0 test limits the hit to reserve cards with a positive no value.
			if (reserveCard.no > 0 && reserveCard.contains(x, y)) {
				return reserveCard;
			}
		}
		return null;
	}

	/**
	 * カードが落とされた（TouchUp）
	 */
	@Override
	public boolean onDrop(ArrayList<TCard> list, TCard targetCard) {
		if (list.size() <= 0)
			return false;
		// The parent gets the first chance; the reserve is tried only if it declines and the game
		// is running.
		boolean done = super.onDrop(list, targetCard);
		if (done)
			return true;
		if (!isRunning())
			return false;
		// リザーブへの移動
		if (targetCard.getListType() == 4) {
			return moveToReserve(list);
		}
		return false;
	}


	@Override
	public synchronized boolean onSingleTap(TCard card) {
		if (!isRunning())
			return true;

		switch (card.getListType()) {
			case 0: {
				ArrayList<TCard> alist = tableauLists.get(card.getListIndex());
				// Only the last card of a column reacts: a closed one is flipped, and an open one
				// is offered to tryPlaceCard.
				if (card == alist.get(alist.size() - 1)) {
					if (card.isClose())
						card.toOpen(true);
					else
						tryPlaceCard(card);
				}
				break;
			}
			// RESERVE
			case 4: {
				// A reserve card first tries moveCard with index -1, then falls back to
				// tryPlaceCard, whose result is returned.
				if (!moveCard(card, -1, true)) {
					return tryPlaceCard(card);
				}
				return true;
			}
			// 山札
			case 2: {
				drawFromStock();
				return true;
			}
			default:
				break;
		}

		return true;
	}

	@Override
	public synchronized void releaseView() {
		if (reserve != null)
			reserve.clear();
		super.releaseView();
	}

	/**
	 * 条件が整ったカード列の片付け処理
	 */
	@Override
	protected void refreshAfterMove() {
		boolean taskDone = false;
		for (int i = 0; i < columnCount; ++i) {
			// 右下カードから
			final ArrayList<TCard> tableauStack = tableauLists.get(i);
			int col = tableauStack.size() - 1;
			int baseNo = -1;
			int baseType = -1;
			TCard topCard = null;
			// The scan walks back from the last card and stops before index 0, so the base card is
			// never part of a run. The last card must be an open Ace; each earlier card must then
			// be the next rank of that suit. Example: [base, closed 5, K♥ … A♥] finds the King at
			// index 2.
			for (int k = col; k > 0; --k) {
				TCard card = tableauStack.get(k);
				// 右下カード条件
				if (k == col) {
					if (card.no != 1 || !card.isOpen())
						break;
					baseNo = 2;
					baseType = card.type;
					continue;
				}
				// スート違い
				if (!card.isOpen() || card.no != baseNo || card.type != baseType)
					break;
				// 左上カードに達した場合
				if (card.no == 13) {
					topCard = card;
					break;
				}
				++baseNo;
			}

			// ない場合
			if (topCard == null)
				continue;
			taskDone = true;

			final int listIndex = topCard.getListIndex();

			// カードが移動できる空きカラムを探す。
			int freeCellBase = 0;
			// The first cell holding only its base card receives the run. If every cell is taken,
			// the whole scan ends with taskDone already true, so onMoveCompleted is not called.
			for (; freeCellBase < reserveCount; ++freeCellBase) {
				if (freeCellLists.get(freeCellBase).size() == 1)
					break;
			}
			// なし
			if (freeCellBase >= reserveCount)
				break;

			// 移動先の位置
			Point plistTo = getBasePointAt(freeCellBase);

			// 移動元のカードの位置
			Point plistFrom = null;

			final ArrayList<TCard> movingList = new ArrayList<TCard>();
			ArrayList<Point> plist = new ArrayList<Point>();
			final ArrayList<Point> pointsTo = new ArrayList<Point>();

			// Collects topCard and every card after it, all starting from topCard's point, so the
			// run first gathers onto the King.
			for (TCard destCard : tableauStack) {
				if (movingList.size() > 0) {
					movingList.add(destCard);
					continue;
				}
				if (destCard == topCard) {
					movingList.add(destCard);
					plistFrom = destCard.getPoint();
				}
			}
			final ArrayList<TCard> freeCellStack = freeCellLists.get(freeCellBase);

			// オートプレイ情報を保存
			int listPos = (autoPlayManager.enabled) ? tableauLists.get(listIndex).indexOf(topCard) : 0;

			// フリーカラムに移動
			for (TCard destCard : movingList) {
				tableauStack.remove(destCard);
				destCard.setListTypeIndex(1, freeCellBase);
				freeCellStack.add(destCard);
				destCard.touchable = false;
				pointsTo.add(plistTo);
				plist.add(plistFrom);
				// 待機カードで変色
				destCard.setColor(MyHelpers.toColor(-214767L));
			}
			view.addAfterTask(new Runnable() {
				@Override
				public void run() {
					if (GameOptions.getInstance().showEffects) {
						view.addAfterTask(new Runnable() {
							@Override
							public void run() {
								// Queued tasks lock the game object, the same lock the
								// synchronized methods use.
								synchronized (SpiderWeb.this) {
									for (TCard card : movingList) {
										card.setColor(MyHelpers.toColor(-1L));
									}
									int lastPos = freeCellStack.size() - 1;
									TCard lastCard = freeCellStack.get(lastPos);
									// When the first cell's bottom fits on screen, the effect
									// plays now with true and is queued again with false;
									// otherwise it plays once with false.
									boolean inScreen = getBasePointAt(0).y + TCard.getStandardHeight()
										< view.availableHeight();
									if (inScreen) {
										view.addAfterTask(new Runnable() {
											@Override
											public void run() {
												playCardEffect(lastCard, false);
											}
										});
									}
									playCardEffect(lastCard, inScreen);
								}
							}
						});
					}

					view.addAfterTask(new Runnable() {
						@Override
						public void run() {
							synchronized(SpiderWeb.this) {
								// 順番を戻す
								setZIndices(tableauLists);
								// 残った列の一番上のカードをめくる
								if (tableauStack.size() > 1) {
									TCard frontCard = tableauStack.get(tableauStack.size() - 1);
									frontCard.touchable = true;
									frontCard.toOpen(false);
								}
								onBeforeDeal();
								animateColumn(listIndex, true);
								// undoをまとめる。
								if (undoManager != null) {
									// The undo entries from two before the end are merged, then a
									// new unit is opened so later moves undo separately.
									undoManager.mergeFrom(undoManager.undoSize() - (2));
									undoManager.startNewUnit();
								}
								// Called again after each clearing, so a won board starts the
								// clear sequence.
								performAutoMove();
							}
						}
					});
					view.moveCardsRaw(movingList, pointsTo, 0.17f, 0.0f);
				}
			});
			if (autoPlayManager.enabled)
				autoPlayManager.addItem(0, listIndex, listPos, movingList.size(),
					1, freeCellBase, 1);
			// 移動音
			AppBean.playSoundEffect("se_put_l");

			view.animateCardsTo(movingList, plist, (float) 0.085f, 0.0f, true);
			// Only one run is handled per call; any further run is picked up when performAutoMove
			// later runs the check again.
			break;
		}
		if (taskDone)
			return;
		onMoveCompleted();
	}


	@Override
	public void restoreState(Bundle state) {
		if (state == null)
			return;

		// 保存データがあるか調べる
		long startTime = state.getLong("time", -1);
		if (startTime < 0) {
			return;
		}

		// リザーブ
		super.restoreState(state);
		reserve = (ArrayList<TCard>) state.getSerializable("reserve");

		// 土台カードとその他のカードを振り分ける
		for (int i = 0; i < reserve.size(); i++) {
			TCard card = reserve.get(i);
			if (i == 0)
				dealtCards.add(card);
			else
				allCards.add(card);
		}
	}


	@Override
	protected ArrayList<TCard> createBaseCards() {
		ArrayList<TCard> plist = new ArrayList<TCard>();
		// The base cards made below go to dealtCards and the lists, not into the returned copy, so
		// they are never dealt.
		plist.addAll(allCards);

		// フリーセルの土台カードを作る
		for (int i = 0; i < reserveCount; i++) {
			TCard card = new TCard(0, -1);
			dealtCards.add(card);
			freeCellLists.get(i).add(card);
			card.setListTypeIndex(1, i);
			card.setPoint(getBasePointAt(i));
		}

		// 場札の土台カードを作る
		for (int i = 0; i < columnCount; i++) {
			TCard card = new TCard(0, -2);
			dealtCards.add(card);
			tableauLists.get(i).add(card);
			card.touchable = true;
			card.setListTypeIndex(0, i);
			card.setPoint(getSlotPoint(i, 0));
		}
		return plist;
	}

	@Override
	public void saveState(Bundle state) {
		// Nothing is written unless the game is running, so restoreState then finds no "time" and
		// skips restoring.
		if (!isRunning()) {
			return;
		}

		// リザーブ
		super.saveState(state);
		state.putSerializable("reserve", reserve);
	}

	@Override
	protected void onBoardRefreshed() {
		// Puts every reserve card back on the one reserve point after a redraw.
		for (TCard card : reserve) {
			card.setPoint(getReservePoint());
		}
	}

	@Override
	protected void initTableauBaseCard(TCard card) {
	}

	@Override
	public boolean isDragEnabled() {
		return false;
	}
	
	@Override
	public boolean isIdleHintEnabled() {
		return true;
	}
	
	@Override
	protected boolean hasStackMode() {
		return true;
	}

	@Override
	public int getDeckCount() {
		return 1;
	}

	@Override
	protected boolean hasExtraPiles() {
		return false;
	}

	@Override
	protected boolean isTableauEnabled() {
		return true;
	}
}
