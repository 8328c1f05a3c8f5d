/*
 * Runs a twelve-column, single-deck patience game on TableauBase. The one-card-per-suit piles are
 * kept in freeCellLists (list type 1), and the rest of the deck is dealt four cards per column.
 * Columns are drawn in two rows of six. A separate stock card (list type 8) starts redeal, which
 * gathers every tableau card and deals them again in two chained animation phases. performAutoMove
 * and hasNoMoves read the column contents to start auto-completion, the clear sequence or a stock
 * hint. saveState and restoreState pass the piles through a Bundle under matching keys.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * Index 0 of every tableau and free-cell list is a placeholder card added in dealCards, and real
 * cards sit from index 1 up. redeal, refreshBoard and restoreState all depend on this layout.
 */
class Cruel extends TableauBase {

	// 山札
	TCard stockCard;
	// 1行に並べる列数
	int columns;
	/**
	 * Set by playMoveSound when the stock is down to one card, and cleared by the next runNow
	 * call. That call shows a tap highlight on stockCard before it runs its task.
	 */
	private boolean stockOpening;

	// コンストラクタ
	public Cruel(CardGameView v, String zipname) {
		super(v, zipname);
		// タブロー数
		columnCount = 12;
		// With 12 columns this is 6, and getSlotPoint splits the columns into indexes 0–5 on the
		// first row and 6–11 on the second.
		columns = columnCount / 2;
		// フリーセル数
		reserveCount = 4;
		dualRow = true;
		pendingFlag = true;
		// タブロー配列を生成
		for (int i = 0; i < columnCount; i++) {
			tableauLists.add(new ArrayList<TCard>());
		}
		// フリーセル配列を生成
		for (int i = 0; i < reserveCount; i++) {
			freeCellLists.add(new ArrayList<TCard>());
		}
	}

	// 場札を集めて配り直す
	private void redeal() {
		// Ignored while the view is busy. touchHandled stays true from here until the final
		// after-task sets it back to false.
		if (view.isBusy()) {
			return;
		}
		CardGame.touchHandled = true;
		final ArrayList<TCard> gathered = new ArrayList<>();
		ArrayList<Point> gatherPoints = new ArrayList<>();
		int order = 0;
		// 場札を山札の位置へ集める
		for (ArrayList<TCard> tlist : tableauLists) {
			for (int j = tlist.size() - 1; j >= 0; j--) {
				TCard c = tlist.get(j);
				// Only cards with a non-negative type are gathered, so the index-0 placeholder of
				// each column stays where it is. Cards are taken from the top of each column
				// downward.
				if (c.type >= 0) {
					gathered.add(c);
					gatherPoints.add(getStartPoint());
					bringCardToFront(c);
					if (autoPlayManager.enabled) {
						autoPlayManager.addAnimeItem(0, c.getListIndex(), j, 1, 2, 0, order, 1);
						order++;
					}
				}
			}
		}
		if (autoPlayManager.enabled) {
			autoPlayManager.addAnimeItem(0, 0, 0, 0, 0, 0, 0, 1);
		}
		// Registered before moveCardsAlong starts the gather animation, and rebuilds the columns
		// from the gathered list.
		view.addAfterTask(new Runnable() {
			@Override
			public void run() {
				// 置き場のカードだけを残す
				for (ArrayList<TCard> tlist : tableauLists) {
					TCard base = tlist.get(0);
					tlist.clear();
					tlist.add(base);
				}
				int next = -1;
				int size = gathered.size();
				ArrayList<TCard> dealt = new ArrayList<>();
				ArrayList<Point> dealtPoints = new ArrayList<>();
				// 各列に4枚づつ配り直す
				for (int i = 0; i < columnCount; i++) {
					// The pre-increment stops dealing once gathered runs out. With 30 cards,
					// columns 0–6 get four each, column 7 gets two and columns 8–11 get none.
					for (int j = 0; j < 4 && ++next < size; j++) {
						TCard c = gathered.get(next);
						c.setListTypeIndex(0, i);
						// Each card is inserted just above the placeholder, which pushes the
						// earlier ones upward. A column gathered top-first as d,c,b,a is dealt
						// back as base,a,b,c,d, so its order is kept.
						tableauLists.get(i).add(1, c);
						if (autoPlayManager.enabled) {
							autoPlayManager.addAnimeItem(2, 0, 0, 1, 0, c.getListIndex(), 1, 1);
						}
					}
					// Collects every card in the column with its slot position, so that one
					// animation moves the whole tableau.
					for (int j = 1; j < tableauLists.get(i).size(); j++) {
						TCard c = tableauLists.get(i).get(j);
						dealtPoints.add(getSlotPoint(i, j));
						dealt.add(c);
						bringCardToFront(c);
					}
				}
				if (autoPlayManager.enabled) {
					autoPlayManager.addAnimeItem(0, 0, 0, 0, 0, 0, 0, 1);
				}
				view.addAfterTask(new Runnable() {
					@Override
					public void run() {
						// Runs last in the chain. The undo history is cleared here, so a redeal
						// cannot be undone.
						CardGame.touchHandled = false;
						if (undoManager != null) {
							undoManager.clear();
						}
						onMoveCompleted();
					}
				});
				view.moveCardsAlong(dealt, dealtPoints, 0.17f, 0.0f);
			}
		});
		view.moveCardsAlong(gathered, gatherPoints, 0.17f, 0.0f);
	}

	@Override
	protected synchronized boolean performAutoMove() {
		// In this mode canPlaceOn also accepts every pairing, so auto-completion is not attempted.
		if (loadSlot == 3) {
			return false;
		}
		// ストックの残りが1枚より多い場合
		if (stockPile.size() > 1) {
			handleNoMoves();
			return false;
		}
		// 廻した山札が残っている場合
		if (wastePile.size() != 0) {
			handleNoMoves();
			return false;
		}
		// 場札の枚数を数える
		int cards = 0;
		for (int i = 0; i < columnCount; i++) {
			// 場札の枚数を取得
			int size = tableauLists.get(i).size();
			// More than 14 entries means more than 13 cards above the placeholder.
			if (size > 14) {
				// 列枚数を超えている
				handleNoMoves();
				return false;
			}
			// 1枚は置き場のみ
			if (size <= 1) {
				continue;

			} else if (size == 2) {
				cards++;
				continue;

			} else {
				// 3枚以上の場合
				TCard prev = tableauLists.get(i).get(1);
				int no = prev.no;
				// 枚数繰り返し
				for (int j = 2; j < size; j++) {
					TCard c = tableauLists.get(i).get(j);
					// 2枚目と同じ数字の場合
					if (c.no == no) {
						handleNoMoves();
						return false;
					} else if (canPlaceOn(c, prev) == false) {
						handleNoMoves();
						return false;
					}
					// 1つ上を保持
					prev = c;
				}
				cards += size - 1;
				continue;
			}
		}
		// 対象がある場合は自動実行
		if (cards > 0) {
			if (confirmGameEnd()) {
				return false;
			} else if (suspended == false) {
				autoMoveAll();
			}
			return false;
		} else {
			startClearSequence();
		}
		return true;
	}

	// 同じマークで次の数字か
	@Override
	protected boolean isNextInSequence(TCard a, TCard b) {
		// True when b is the same type as a and exactly one higher, for example 6 then 7.
		return (a.type == b.type && a.no + 1 == b.no);
	}

	// 山札カードを配置
	private void placeStockCard() {
		// 前回の山札が残っていたら削除
		if (stockCard != null) {
			// Removing the old instance keeps repeated calls from dealCards and restoreState from
			// leaving two stock cards in dealtCards.
			dealtCards.remove(stockCard);
		}
		// 山札カードを表示
		TCard c = new TCard(0, -4);
		// List type 8 is the case onSingleTap routes to redeal.
		c.setListTypeIndex(8, 0);
		dealtCards.add(c);
		c.setPoint(startX, startY);
		stockCard = c;
		// While redealCount is 0 the card is turned to type -1, and findCardAt does not return it
		// as a tap target.
		if (redealCount == 0) {
			stockCard.toType(-1, true);
		}
	}

	// 列の一番上のカードか
	@Override
	protected boolean isRevealedCard(TCard card) {
		TCard c = (TCard) StringUtil.listFromEndOffset(tableauLists.get(card.getListIndex()), 1);
		return (card == c);
	}

	@Override
	protected void runNow(Runnable r) {
		if (stockOpening) {
			stockOpening = false;
			showTapHighlight(stockCard, r);
		} else {
			r.run();
		}
	}

	// ボードの初期化
	@Override
	protected void resetGame() {
		super.resetGame();
		// Set after the base reset, so a new game starts with -1. With that value placeStockCard
		// does not change the card's type and findCardAt accepts taps on it.
		redealCount = -1;
	}

	@Override
	protected void refreshAllColumns() {
	}

	// ボードを再配置与えられた縦幅を元にカードの大きさを変更
	@Override
	public synchronized void layoutBoard(int w, int h) {
		// 縦と横で余白の取り方を変える
		int div = (w > h) ? 0 : 2;
		// Portrait reserves two extra card widths. For example, with a smaller side of 720,
		// portrait gives 720/8 = 90 and landscape gives 720/6 = 120.
		int cardWidth = Math.min(view.availableWidth(), view.availableHeight()) / (columns + div);
		this.setStandardWidthFromScreen(scaleIfClose(cardWidth, w, h, 1.0f));
		setupGame(w, h);
	}

	// 画面サイズに対してボードの設定を行う
	@Override
	protected void setupBoardSize(int w, int h) {
		// 場札とフリーセル・ファウンデーションの設定
		layoutHorizontal(w);
		// 場札のスペース
		cardSize = 0;
		//
		edgeMargin = StringUtil.divideSubtract(TCard.getStandardWidth() + 2, reserveCount, w, 2);
		// スコアボードの場所
		int pos = w - TCard.getStandardWidth();
		// Layout mode 1 puts the stock card near the right edge and the score board at the origin.
		// Other modes put the stock card at x = 10 and move the score board left of centre.
		if (layoutMode == 1) {
			pos -= 10;
			startX = pos;
			scoreBoard.setPosition(0, 0);
			if (w > h) {
				// 横長
				startX = (int) (pos - TCard.getStandardWidth() * 0.3f);
			}
		} else {
			scoreBoard.setPosition(w / 2 - scoreBoard.getWidth(), 0);
			startX = 10;
			if (w > h) {
				// 横長
				startX = (int) (10 + TCard.getStandardWidth() * 0.3f);
			}
		}
		startY = 20;
		// For example, with card height 100 and cardGap 5 when not coming from game selection,
		// stockY = 20 + 100 + 5 = 125 and tableauY = 125 + 120 = 245. Landscape lowers both by a
		// card height, to 25 and 145.
		if (fromSelectGame) {
			stockY = (int) (startY + TCard.getStandardHeight() * 0.3);
		} else {
			stockY = startY + TCard.getStandardHeight() + cardGap;
		}
		tableauY = (int) (stockY + TCard.getStandardHeight() * 1.2);
		if (w > h) {
			// 横長
			stockY -= TCard.getStandardHeight();
			tableauY -= TCard.getStandardHeight();
		}
	}

	// 場に置くことができるのか比較
	@Override
	protected boolean canPlaceOn(TCard c, TCard c2) {
		// In this mode every placement is allowed.
		if (loadSlot == 3) {
			return true;
		} else if (c2.type == -2) {
			return false;
		} else if (c.type == c2.type && c.no + 1 == c2.no) {
			return true;
		} else {
			return false;
		}
	}

	// 手動配置
	@Override
	protected void dealCards() {
		ArrayList<TCard> cardlist = new ArrayList<>();
		cardlist.addAll(allCards);
		// Placeholders are added before any card, which gives each list its index-0 base.
		placeStockCard();
		// 場
		for (int i = 0; i < columnCount; i++) {
			TCard c;
			c = new TCard(0, -1);
			dealtCards.add(c);
			tableauLists.get(i).add(c);
			c.touchable = true;
			c.setListTypeIndex(0, i);
			c.setPoint(getSlotPoint(i, 0));
		}
		// フリーセル
		for (int i = 0; i < reserveCount; i++) {
			TCard c;
			c = new TCard(0, -2);
			dealtCards.add(c);
			freeCellLists.get(i).add(c);
			c.setListTypeIndex(1, i);
			c.touchable = true;
			c.setPoint(getBasePointAt(i));
			c.setTableNo(1);
		}
		// フリーセルに各マークの1を配置
		addToFoundation(findCard(cardlist, 1, 2), 0);
		addToFoundation(findCard(cardlist, 1, 3), 1);
		addToFoundation(findCard(cardlist, 1, 1), 2);
		addToFoundation(findCard(cardlist, 1, 0), 3);
		// 場配置(4枚づつ配置)
		for (int i = 0; i < columnCount; i++) {
			for (int j = 0; j < 4; j++) {
				TCard c = cardlist.remove(0);
				c.toOpen(false);
				c.touchable = true;
				addCardToColumn(c, i, j, 0.0f);
			}
		}
		animateGatherCards();
	}

	// フリーセル等に配置
	protected void addToFoundation(TCard c, int loc) {
		c.toOpen(false);
		c.touchable = true;
		freeCellLists.get(loc).add(c);
		c.setListTypeIndex(1, loc);
		c.setPoint(getBasePointAt(loc));
	}

	// タップ座標に該当するカードを探す
	@Override
	public synchronized TCard findCardAt(float x, float y) {
		TCard c = super.findCardAt(x, y);
		if (c == null) {
			// The stock card is only a tap target when nothing else was hit and redealCount is not
			// 0.
			if (stockCard != null && redealCount != 0) {
				if (stockCard.contains(x, y)) {
					c = stockCard;
				}
			}
		}
		return c;
	}

	// タップ座標より、下にある山札や移動可能なカードを抽出
	@Override
	public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
		ArrayList<TCard> list = super.findCardsAt(x, y);
		// A pick-up that starts on a free-cell card is refused, so cards in those piles cannot be
		// dragged off.
		if (list != null && list.get(0).getListType() == 1) {
			// 1枚目がフリーセルの場合は対象外
			return null;
		} else {
			return list;
		}
	}

	@Override
	public boolean onDragStart(TCard card) {
		return true;
	}

	@Override
	public ArrayList<TCard> findCardsInRange(float x, float y) {
		return null;
	}

	// ドロップ先のカードを探す
	@Override
	public synchronized TCard findDropTarget(TCard card, float x, float y) {
		// フリーセル
		for (int i = freeCellLists.size() - 1; i >= 0; i--) {
			ArrayList<TCard> tlist = freeCellLists.get(i);
			TCard dropBase = tlist.get(tlist.size() - 1);
			if (dropBase != card && dropBase.isHidden() == false) {
				if (dropBase.contains(x, y)) {
					return dropBase;
				}
			}
		}
		// 場
		for (int i = tableauLists.size() - 1; i >= 0; i--) {
			ArrayList<TCard> tlist = tableauLists.get(i);
			TCard dropBase = tlist.get(tlist.size() - 1);
			if (dropBase != card && dropBase.isVisible() && dropBase.touchable) {
				if (!(card.getListType() == 0 && i == card.getListIndex())) {
					if (dropBase.contains(x, y)) {
						return dropBase;
					}
				}
			}
		}
		return null;
	}

	// 移動先と移動元のリスト種別に応じて、効果音を鳴らす
	@Override
	protected void playMoveSound(ArrayList<TCard> moveTarget, AutoPlayManager.PlayItem item) {
		switch (item.to.type) {
		case 0: // 場
			// A move from the stock into the tableau plays no sound. Instead, every tableau card
			// above its placeholder is brought to the front.
			if (item.from.type == 2) {
				// 山札から配り直したカードを前面へ
				for (int i = 0; i < columnCount; i++) {
					for (int j = 1; j < tableauLists.get(i).size(); j++) {
						bringCardToFront(tableauLists.get(i).get(j));
					}
				}
			} else {
				AppBean.playSoundEffect("se_put_s");
			}
			break;
		case 2: // 山札
			// Drawing down to the last stock card plays the open sound and arms stockOpening for
			// the next runNow.
			if (stockPile.size() == 1) {
				AppBean.playSoundEffect("se_stockopen");
				stockOpening = true;
			}
			break;
		default:
			super.playMoveSound(moveTarget, item);
			break;
		}
	}

	// ドロップされたカードを処理
	@Override
	public boolean onDrop(ArrayList<TCard> list, TCard card) {
		if (!isRunning()) {
			return false;
		}
		// フリーセルへは1枚のみ
		if (list.size() == 1 && card.getListType() == 1 && moveCard(list.get(0), card.getListIndex(), true)) {
			return true;
		}
		if (card.getListType() == 0 && moveStackTo(list, card, 0.1f)) {
			AppBean.playSoundEffect("se_put_s");
			return true;
		}
		return false;
	}

	// タップしたカードに応じてカードを動かす
	@Override
	public synchronized boolean onSingleTap(TCard card) {
		if (super.onSingleTap(card)) {
			return true;
		}
		// When the game is not running, the tap is still reported as handled.
		if (!isRunning()) {
			return true;
		}
		// タップ処理
		switch (card.getListType()) {
		case 8: // 山札カード
			AppBean.playSoundEffect("se_stockopen");
			redeal();
			break;
		case 2: // 山札
			drawFromStock();
			break;
		case 3: // 捨て札
			// A waste card with a number above 0 is sent to move target -1. Otherwise the waste is
			// recycled into the stock once the stock holds at most one card.
			if (card.no > 0) {
				moveCard(card, -1, true);
			} else if (stockPile.size() <= 1) {
				refillStock(wastePile, true, 0.0f, 3);
			}
			break;
		case 0: // 場
			ArrayList<TCard> l = tableauLists.get(card.getListIndex());
			// 一番上のカードの場合
			TCard c2 = l.get(l.size() - 1);
			// Only the top card of a column reacts. A closed card is opened, and an open card
			// tries move target -1 before tryPlaceCard.
			if (card == c2) {
				if (card.isClose()) {
					card.toOpen(true);
				} else {
					if (moveCard(card, -1, true) == false) {
						tryPlaceCard(card);
					}
				}
			}
			break;
		}
		return true;
	}

	// カードの位置を再設定
	@Override
	protected void refreshBoard() {
		for (TCard c : allCards) {
			c.load();
		}
		for (TCard c : dealtCards) {
			c.load();
		}
		int idx = -1;
		// 場札を整える
		for (ArrayList<TCard> tlist : tableauLists) {
			idx++;
			// Starting at -2 gives the placeholder -1, which is clamped to 0, and the first real
			// card also gets 0. Both sit at the same spot, because getSlotPoint ignores the row
			// argument.
			int off = -2;
			for (TCard c2 : tlist) {
				// オフセット
				c2.setPoint(getSlotPoint(idx, ++off < 0 ? 0 : off));
			}
		}
		// フリーセル
		idx = -1;
		for (ArrayList<TCard> tlist : freeCellLists) {
			idx++;
			for (TCard c : tlist) {
				c.setPoint(getBasePointAt(idx));
			}
		}
		if (stockCard != null) {
			stockCard.setPoint(startX, startY);
		}
	}

	@Override
	public synchronized void releaseView() {
		if (stockCard != null) {
			stockCard.clear();
		}
		// The stock card is cleared and dropped before the base class releases the view.
		stockCard = null;
		super.releaseView();
	}

	// カードサイズの幅と高さの比率
	@Override
	public float getCardScale() {
		// Width-to-height ratio used for the card size.
		return 0.73f;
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
	protected int getStackLimit() {
		// Limits stack handling to one card.
		return 1;
	}

	@Override
	public boolean isIdleHintEnabled() {
		return true;
	}

	// 個別に動かすカードを前面へ
	@Override
	protected void maybeBringToFront(AutoPlayManager.PlayItem ops, ArrayList<TCard> animeList2) {
		// Items animated together are left in their drawing order, and only individually animated
		// cards are raised.
		if (ops.animeTogether != 0) {
			return;
		}
		bringCardsToFront(animeList2);
	}

	// 移動先リストに応じて、移動先位置を場ごとに調整
	@Override
	protected Point getTargetPoint(TCard card, int toListType, int toListIndex, int y0) {
		switch (toListType) {
		case 0:
			// Tableau targets ignore the card and use only the column slot.
			return getSlotPoint(toListIndex, y0);
		default:
			return super.getTargetPoint(card, toListType, toListIndex, y0);
		}
	}

	// 指定位置(横方向の要素)の座標を取得
	// フリーセルと、ファウンデーション
	@Override
	protected Point getBasePointAt(int idx) {
		Point pt = new Point();
		// The free-cell piles share the stockY row, and their x spacing comes from edgeMargin set
		// in setupBoardSize.
		pt.x = StringUtil.scaledWidthOffset(2, idx, edgeMargin);
		pt.y = stockY;
		return pt;
	}

	// 場の指定列の座標を取得（列内の位置は使わない）
	@Override
	protected Point getSlotPoint(int x, int y) {
		return new Point(
				// 横軸
				StringUtil.scaleOffset(TCard.getStandardWidth(), cardGap, x % columns, tableauX),
				// 縦軸
				StringUtil.scaleOffset(TCard.getStandardHeight(), cardGap, x / columns, tableauY)
		);
	}

	@Override
	protected boolean hasNoMoves() {
		if (!canAutoComplete()) {
			return false;
		}
		int idx = 0;
		boolean ResultTarget = true;
		for (ArrayList<TCard> tlist : tableauLists) {
			// 1枚または5枚以外の列
			if (tlist.size() != 1 && tlist.size() != 5) {
				if (ResultTarget) {
					// 以降の列がすべて空か
					boolean Resulttarget2 = true;
					for (int i = idx + 1; i < columnCount; i++) {
						if (tableauLists.get(i).size() > 1) {
							Resulttarget2 = false;
							break;
						}
					}
					if (Resulttarget2) {
						return true;
					}
				}
				// In hint mode the stock card is offered as the hint and the check stops.
				// Otherwise later irregular columns skip the tail check.
				if (checkingHints) {
					addHintCards(stockCard, null);
					return false;
				}
				ResultTarget = false;
			}
			idx++;
		}
		// True when every column is empty or holds exactly four cards.
		if (ResultTarget) {
			return true;
		}
		return false;
	}

	// ロード
	@SuppressWarnings("unchecked")
	@Override
	public void restoreState(Bundle savedState) {
		if (savedState == null) {
			return;
		}
		long elapsedTime = savedState.getLong("time", -1);
		// A missing or negative "time" entry is treated as no saved game, and nothing is restored.
		if (elapsedTime < 0) {
			return;
		}
		elapsedOffset = elapsedTime;
		super.restoreState(savedState);
		// プレーヤーの見ているリスト
		tableauLists = (ArrayList<ArrayList<TCard>>) savedState.getSerializable("shuffle");
		freeCellLists = (ArrayList<ArrayList<TCard>>) savedState.getSerializable("alignment");
		stockPile = (ArrayList<TCard>) savedState.getSerializable("leftover");
		this.wastePile = (ArrayList<TCard>) savedState.getSerializable("leftoverOpen");
		if (undoManager != null) {
			undoManager.restoreState(savedState);
		}
		// Index 0 of each restored list goes back into dealtCards and the rest into allCards.
		// Stock and waste cards are not added to allCards here.
		for (ArrayList<TCard> tlist : tableauLists) {
			TCard c = tlist.get(0);
			dealtCards.add(c);
			for (int i = 1; i < tlist.size(); i++) {
				TCard c2 = tlist.get(i);
				allCards.add(c2);
			}
		}
		for (ArrayList<TCard> tlist : freeCellLists) {
			TCard c = tlist.get(0);
			dealtCards.add(c);
			for (int i = 1; i < tlist.size(); i++) {
				TCard c2 = tlist.get(i);
				allCards.add(c2);
			}
		}
		placeStockCard();
	}

	@Override
	protected boolean isTableauEnabled() {
		return false;
	}

	// セーブ
	// それぞれのリストを保存する
	@Override
	public void saveState(Bundle outState) {
		// Nothing is written unless a game is running.
		if (!isRunning()) {
			return;
		}
		super.saveState(outState);
		// プレーヤーの見ているリスト
		outState.putSerializable("shuffle", tableauLists);
		outState.putSerializable("alignment", freeCellLists);
		outState.putSerializable("leftover", stockPile);
		outState.putSerializable("leftoverOpen", wastePile);
		if (undoManager != null) {
			undoManager.saveState(outState);
		}
	}
}
