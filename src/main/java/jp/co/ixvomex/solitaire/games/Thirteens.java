/*
 * Runs a Thirteens solitaire layout of ten cards in five columns and two rows. A single card whose
 * no equals targetSum, or two cards whose no values add up to it, are taken off to alignmentPile.
 * Taps and drops reach canPair through tryPair, and a failed tap can fall back to a partner search
 * in tryAutoPair. After each removal, moveToAlignment calls refillTableau, which deals from the
 * end of stockPile into empty slots while always keeping stockPile's first card back. saveState
 * and restoreState write and read the four card lists under matching keys.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;
import android.util.SparseArray;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.TCard;

//---------------------------------------------------------------------
// Thirteens
class Thirteens extends CardGame {
// field ---------------------------
	ArrayList<TCard> tableauCards = new ArrayList<TCard>();			// 初期配牌のカード
	/**
	 * Removed cards, all placed on the one point given by alignmentPoint.
	 */
	ArrayList<TCard> alignmentPile = new ArrayList<TCard>();	// 場札の山

// property ---------------------------
	int columns = 5;							// 配牌の列
	/**
	 * Only used for the grid height in setupBoardSize.
	 */
	int verticalGap;							// 初期配牌の縦方向のギャップ距離
	/**
	 * setupBoardSize replaces this start value with 30% of the card width; tableauPoint and startY
	 * also use it as the row spacing.
	 */
	int horizontalGap = 5;						// 初期配牌の横方向のギャップ距離
	protected int originX;						// 初期配牌の開始位置
	protected int originY;
	protected int foundationX, foundationY;		// 土台の開始位置
	int targetSum = 13;							// 組合せ目標値

//---------------------------------------------------------------------
// コンストラクタ
	public Thirteens(CardGameView view, String name) {
		super(view, name);
	}

//---------------------------------------------------------------------
//  再配牌         
	private void refillTableau(ArrayList<TCard> movecards,ArrayList<Point> points) {
		// The card at stockPile index 0 is never dealt: dealCards hides it and restoreState puts
		// it in dealtCards.
		if(stockPile.size() <= 1) return;					// 最低1枚を残す
		// A slot is the pair (listIndex = column i, value1 = row k), so the two loops visit all
		// ten slots row by row.
		for(int k = 0; k < 2; k++) {
			for(int i = 0; i < columns; i++) {
				int sz;
				if((sz = stockPile.size()) <= 1) break;		// 最低1枚を残す
				TCard card = null;
				// Linear search for the card that already holds this slot.
				for(TCard f : tableauCards)	{
					if((f.getListIndex() == i) && (f.getValue1() == k))	{
						card = f;
						break;
					}
				}
				// The slot is empty, so the last card of stockPile fills it.
				if(card == null) {
					card = stockPile.get(sz - 1);
					stockPile.remove(sz-1);
					tableauCards.add(card);
					card.setListTypeIndexRev(0,i);
					card.setValue1(k);
					bringCardToFront(card);
					// The new card joins the caller's lists, so it animates in the same
					// moveCardsRaw batch as the cards just removed.
					movecards.add(card);
					points.add(tableauPoint(i,k));
				}
				// Cards already in their slots are also turned face up and made touchable again.
				card.toOpen(false);
				card.touchable = true;
			}
		}
	}
//	---------------------------------------------------------------------
//  初期配牌座標の計算      
	private Point tableauPoint(int col,int row) {
		Point pt = new Point();
		// Both x and y use horizontalGap as the spacing, so columns and rows share one gap.
		pt.x = StringUtil.scaleOffset(TCard.getStandardWidth(), horizontalGap, col,originX);
		pt.y = StringUtil.scaleOffset(TCard.getStandardHeight(), horizontalGap, row,originY);
		return pt;
	}
//---------------------------------------------------------------------
//  土台座標の計算           
	protected Point alignmentPoint() {
		Point pt = new Point();
		pt.x = foundationX;
		pt.y = foundationY;
		return pt;
	}
//---------------------------------------------------------------------
// ペアが成立するか？
	protected boolean canPair(TCard card1, TCard card2) {
		// With card2 null the sum starts at 0, so only card1 counts: a lone card with no 13
		// passes. Example: 6 and 7 give 13 and pass; 6 and 8 give 14 and fail.
		int sum = (card2 != null)? card2.no: 0;
		if(sum == 0) {
			// When loadSlot is 3, a single card always passes once at most one tableau card is
			// left.
			if((loadSlot == 3) && (tableauCards.size() <= 1))	return true;
		}else if(loadSlot == 3) {
			// When loadSlot is 3, any two different cards pair whatever their sum; the same card
			// twice does not.
			return (card1 != card2);
		}
		sum += card1.no;
		if(sum == targetSum)	return true;
		return false;
	}
//---------------------------------------------------------------------
// マークを目的の位置へディールさせる
	private void moveToAlignment(final TCard card1,final TCard card2) {
		// トランプをフィールドから取り除く
		int src_index1 = 0;
		// Indexes are read before the removals below, because removing a card shifts the positions
		// of later cards; the auto-play record is the only thing that uses them.
		int src_index2 = 0;
		if(autoPlayManager.enabled)	{
			src_index1 = tableauCards.indexOf(card1);
		}
		if(autoPlayManager.enabled && (card2 != null)) {
			src_index2 = tableauCards.indexOf(card2);
		}
		tableauCards.remove(card1);
		// Also removed from wastePile, because the card may come from there instead of the
		// tableau.
		wastePile.remove(card1);
		card1.setListType(1);
		alignmentPile.add(card1);
		if(card2 != null){
			tableauCards.remove(card2);
			wastePile.remove(card2);
			card2.setListType(1);
			alignmentPile.add(card2);
		}
		if(autoPlayManager.enabled)	{		//自動プレイ機能
			// Position of the last card added to alignmentPile, given as the destination in the
			// auto-play record.
			int index = alignmentPile.size() - 1;
			if(card2 == null) {
				autoPlayManager.addItem(0, 0, src_index1, 1, 1, 0, index);
			}else {
				autoPlayManager.addDoubleSourceItem(0, 0, src_index1, 0, 0, src_index2, 1, 0, index);
			}
		}
		enableTopWaste();
		// Counter and completion handling are queued through addAfterTask instead of running at
		// once.
		view.addAfterTask(new Runnable() {
			@Override
			public void run() {
				updateCounterText();
				onMoveCompleted();
			}
		});
		ArrayList<TCard> movecards = new ArrayList<TCard>();
		movecards.add(card1);
		// Both cards travel to the same point, so they land stacked.
		Point pt = alignmentPoint();
		ArrayList<Point> points = new ArrayList<Point>();
		points.add(pt);
		if(card2 != null){
			movecards.add(card2);
			points.add(pt);
		}
		// This must follow the removals, because refillTableau finds empty slots by what is left
		// in tableauCards.
		refillTableau(movecards,points);
		if(GameOptions.getInstance().showWinStatus) {
			view.addAfterTask(new Runnable() {
				@Override
				public void run() {
					playCardEffect(card1,false);
				}
			});
		}
		view.moveCardsRaw(movecards, points, 0.17f, 0.0f);
	}
//---------------------------------------------------------------------
//  ペアになる相手を場から探す         
	private void tryAutoPair(TCard card) {
		// Only touch mode 2 searches the tableau; the first card in list order that canPair
		// accepts is taken.
		if(GameOptions.getInstance().touchMode == 2) {
			for(TCard f : tableauCards)	{
				if(f != card) {
					if(canPair(f,card)) {
						AppBean.playSoundEffect("se_put_l");
						moveToAlignment(f,card);
						return;
					}
				}
			}
			// No partner was found, so the cancel sound plays and the tapped card gets a nudge
			// animation.
			AppBean.playSoundEffect("se_cancel");
			animateNudge(card);
		}else {
			AppBean.playSoundEffect("se_cancel");
		}
	}
//---------------------------------------------------------------------
//  ペア成立を試みる         
	private boolean tryPair(TCard card1,TCard card2) {
		// ペア成立の可否
		if(!canPair(card1,card2)) {
			AppBean.playSoundEffect("se_cancel");
			return false;
		}
		AppBean.playSoundEffect("se_put_l");
		moveToAlignment(card1,card2);					// マークを消す
		return true;
	}
//---------------------------------------------------------------------
//  目的地の座標を返す       
	@Override
	protected Point getTargetPoint(TCard card,int type, int index,int subindex) {
		Point pt;
		// Type 1 is the alignment pile, type 0 the tableau slot from column and row; every other
		// type goes to the base class.
		switch(type) {
		case 1:
			pt = alignmentPoint();
			break;
		case 0:
			pt = tableauPoint(card.getListIndex(),card.getValue1());
			break;
		default:
			pt = super.getTargetPoint(card,type, index,subindex);
			break;
		}
		return pt;
	}
// 各ゲーム盤のサイズを設定する
//---------------------------------------------------------------------
//  盤面の大きさを決定する       
	@Override
	public synchronized void layoutBoard(int w, int h) {
		// Portrait gives each card one of columns + 2 shares of the width; for example, 700 / 7 =
		// 100. Landscape divides the height by columns + 1 instead.
		int width = (view.availableWidth() / (columns + 2));
		if(w > h)	width = view.availableHeight()/(columns + 1);
		width = scaleIfClose(width,w,h,1.0f);
		setStandardWidthFromScreen(width);
		setupGame(w,h);
	}
//---------------------------------------------------------------------
// ゲームのリセット
	@Override
	protected void resetGame() {
		super.resetGame();
		// Cleared after the base reset, so the base class cannot put a different value back.
		redealCount = 0;
	}
//---------------------------------------------------------------------
// 位置の再設定
	@Override
	protected void refreshBoard() {
		Objects.requireNonNull(view);
		// Reloads the card images before the cards are moved back to their positions.
		for(TCard f : allCards)	f.load(null);
		for(TCard f : dealtCards) f.load(null);
		for(TCard f : tableauCards) {
			f.setPoint(tableauPoint(f.getListIndex(),f.getValue1()));
		}
		for(TCard f : stockPile) f.setPoint(getStartPoint());
		for(TCard f : alignmentPile) f.setPoint(alignmentPoint());
	}

//---------------------------------------------------------------------
//  ペアにできるカードが無いか調べる         
	@Override
	protected boolean hasNoMoves() {
		// Each ordered pair is visited, so in hint mode the loop goes on and reports every find,
		// both orders of a pair included. Otherwise it returns false at the first move. An empty
		// tableau gives true.
		for(TCard f : tableauCards) {
			for(TCard g : tableauCards) {
				if(f.no == targetSum) {
					if(!checkingHints)	return false;
					addHintCards(f,null);
				}
				if(g.no == targetSum) {
					if(!checkingHints)	return false;
					addHintCards(g,null);
				}
				if(f != g)	{
					if((f.no + g.no) == targetSum) {
						if(!checkingHints)	return false;
						addHintCards(f,g);
					}
				}
			}
		}
		return true;
	}
//---------------------------------------------------------------------
	@Override
	protected synchronized boolean performAutoMove() {
		// The game counts as cleared only when at most the reserved stock card is left and the
		// tableau is empty.
		if(stockPile.size() > 1) {
			handleNoMoves();
			return false;
		}
		if(tableauCards.size() > 0) {
			handleNoMoves();
			return false;
		}
		startClearSequence();
		return true;
	}
//---------------------------------------------------------------------
	@Override
	protected void setupBoardSize(int w,int h) {
// 各ゲーム盤のカードの配置を設定する
		horizontalGap = (int)(TCard.getStandardWidth() * 0.3f);
		verticalGap = (int)(TCard.getStandardHeight() * 0.5);

		int width = TCard.getStandardWidth() * columns + horizontalGap * (columns - 1);
		int heigth = TCard.getStandardHeight() + verticalGap * columns;
		originX = (w - width) / 2;
		originY = (h - heigth) / 2;
		// Raises the grid by half a card and clamps it at 30. Example: h 1000, card height 140,
		// verticalGap 70 give height 490 and originY 255, then 255 + 70 − 140 = 185.
		originY = Math.max(originY + TCard.getStandardHeight()/2 - TCard.getStandardHeight(),30);

		// Stock row sits two row pitches below the grid plus 10, and stays at least 5 px above the
		// bottom. Example: 185 + 170 × 2 + 10 = 535, less than 1000 − 140 − 5 = 855.
		startY = (int)Math.min(originY + ((TCard.getStandardHeight() + horizontalGap) * 2) + 10
				,(h - TCard.getStandardHeight() - 5));
		scoreBoard.setPosition(0.0f,0.0f);
		startX = 10;
		// Foundation sits at the right edge, level with the stock.
		foundationX = StringUtil.subtractStandardWidth(w,10);
		foundationY = startY;
	}
//---------------------------------------------------------------------
// Pile マップの作成
	@Override
	protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
		// Keys 1 and 0 are the list types that getTargetPoint and restoreCardState use.
		SparseArray<ArrayList<ArrayList<TCard>>> pileMap = super.getPileMap();

		ArrayList<ArrayList<TCard>> payouts = new ArrayList<>();
		payouts.add(alignmentPile);
		pileMap.put(1,payouts);
		payouts = new ArrayList<ArrayList<TCard>>();
		payouts.add(tableauCards);
		pileMap.put(0,payouts);

		return pileMap;
	}
//---------------------------------------------------------------------
// カード状態の復元処理
	@Override
	protected void restoreCardState(TCard card,int listType,int index,boolean touchable) {
		// The card is first removed from the list of its current type, then given its new type and
		// index and inserted.
		switch(card.getListType()) {
		case 0:
			tableauCards.remove(card);
			break;
		case 1:
			alignmentPile.remove(card);
			break;
		case 2:
			stockPile.remove(card);
			break;
		case 3:
			wastePile.remove(card);
			break;
		}
		card.setListTypeIndex(listType,index);
		switch(card.getListType()) {
		case 0:
			// An index past the end of the list becomes an append.
			if(index <= tableauCards.size())	tableauCards.add(index,card);
			else tableauCards.add(card);
			break;
		case 1:
			alignmentPile.add(card);
			break;
		case 2:
			stockPile.add(card);
			break;
		case 3:
			wastePile.add(card);
			break;
		}
		card.touchable = touchable;
		bringCardToFront(card);
	}
// カードをセットアップ
//---------------------------------------------------------------------
//  カードを配置する          
	@Override
    protected void dealCards() {
		// The first ten cards of allCards fill the grid row by row, and the rest go to the stock.
		ArrayList<TCard> restcards = new ArrayList<TCard>();
		restcards.addAll(allCards);

		// 初期配牌枚数の配牌
		for(int k = 0; k < 2; k++) {
			for(int i = 0; i < columns; i++) {
				TCard card = restcards.remove(0);
				card.toOpen(false);
				card.touchable = true;
				tableauCards.add(card);
				card.setListTypeIndex(0,i);
				card.setValue1(k);
				Point pt = tableauPoint(i,k);
				pt.x += 0.0f;
				card.setPoint(pt);
			}
		}
		// 残りのカードを山札にセットする
		refillStock(restcards,false,0.0f,3);
		// Hides the stock card that refillTableau never deals.
		stockPile.get(0).toNone();
        animateGatherCards();
	}

//---------------------------------------------------------------------
// 自動プレイによる移動後の処理
	@Override
	protected void addStockCardsToMove(AutoPlayManager.PlayItem item, ArrayList<TCard> movecards, ArrayList<Point> points) {
		// After an auto-play move, empty slots refill inside the same animation batch.
		refillTableau(movecards,points);
		updateCounterText();
	}

// タッチした場所にあるカードを探す
	@Override
	public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
		ArrayList<TCard> movecards = new ArrayList<TCard>();
		// 一番手前の一括移動可能なテーブルカードを取得する
		for(TCard card : tableauCards)	{
			if(!card.touchable) continue;
			if(!card.isVisible()) continue;
			if(card.isClose()) continue;
			if(card.contains(x,y)) {
				movecards.add(card);
				return movecards;
			}
		}
		// 捨て札を得る
		if(wastePile.size() > 0) {
			TCard card = wastePile.get(wastePile.size() - 1);
			// Any failed check on the top waste card ends the search with null.
			if(!card.touchable) return null;
			if(!card.isVisible()) return null;
			if(card.isClose()) return null;
			if(card.contains(x,y)) {
				movecards.add(card);
				return movecards;
			}
		}
		return null;
	}

// タッチした場所にあるカードを探す
	@Override
	public synchronized TCard findCardAt(float x, float y) {
		for(TCard card : tableauCards)	{
			if(!card.touchable) continue;
			if(!card.isVisible()) continue;
			if(card.isClose()) continue;
			if(card.contains(x,y)) return card;
		}
		// 山札のカード
		if(stockPile.size() > 0) {
			TCard card = stockPile.get(stockPile.size() - 1);
			// Unlike findCardsAt, the top stock card can also be hit.
			if(card.touchable && !card.isHidden() && card.contains(x,y)) return card;
		}
		if(wastePile.size() > 0) {
			TCard card = wastePile.get(wastePile.size() - 1);
			if(!card.touchable) return null;
			if(!card.isVisible()) return null;
			if(card.isClose()) return null;
			if(card.contains(x,y)) return card;
		}
		return null;
	}

// ドラッグによる移動先を取得する
	@Override
	public synchronized TCard findDropTarget(TCard card,float x, float y) {
		for(TCard targetcard : tableauCards) {
			if(!targetcard.touchable) continue;
			if(!targetcard.isVisible()) continue;
			if(card == targetcard)	continue;
			if(targetcard.isClose()) continue;
			if(targetcard.contains(x,y)) {
				return targetcard;
			}
		}
		// 捨て札を得る
		if(wastePile.size() > 0) {
			TCard targetcard = wastePile.get(wastePile.size() - 1);
			// The top waste card is accepted by its bounds alone, without the touchable or
			// visibility checks.
			if(card != targetcard) {
				if(targetcard.contains(x, y)) {
					return targetcard;
				}
			}
		}
		return null;
	}

// ドラッグ開始受領
	@Override
	public boolean onDragStart(TCard card) {
		return true;
	}
// ドロップ通知
	@Override
	public boolean onDrop(ArrayList<TCard> movecards, TCard targetcard) {
		if(!isRunning())	return false;
		// Only tableau targets try a pair, with the first dragged card.
		if(targetcard.getListType() == 0) {
			TCard card = movecards.get(0);
			return tryPair(card,targetcard);
		}
		return false;
	}
// 標準ハンドラで捕捉されなかったシングルタップの受領
	@Override
	public synchronized boolean onSingleTap(TCard card) {
		// A failed single-card try plays the cancel sound before tryAutoPair runs; once the base
		// handler declines, the tap is always reported as handled.
		if(super.onSingleTap(card))	return true;
		if(!isRunning())	return true;
		if(card.getListType() == 0) {			// テーブル上のカードのタップ処理
			if(!tryPair(card,null))	tryAutoPair(card);
			return true;
		}
		return true;
	}
//---------------------------------------------------------------------
// 終了
	@Override
	public synchronized void releaseView() {
		if(tableauCards != null) tableauCards.clear();
		if(alignmentPile != null) alignmentPile.clear();
		super.releaseView();
	}

// 中断からの復旧
//---------------------------------------------------------------------
//  中断からの復旧時の処理
	@Override
	public void restoreState(Bundle bundle) {
		if(bundle == null)	return;
		// The default −1 marks a bundle without a saved game, which restores nothing.
		long time = bundle.getLong("time",-1L);
		if(time >= 0L)	{
			elapsedOffset = time;
			super.restoreState(bundle);
			redealCount = bundle.getInt("restLeftover");
			// Keys match those written by saveState.
			tableauCards = (ArrayList<TCard>)bundle.getSerializable("shuffle");
			alignmentPile = (ArrayList<TCard>)bundle.getSerializable("alignment");
			stockPile = (ArrayList<TCard>)bundle.getSerializable("leftover");
			wastePile = (ArrayList<TCard>)bundle.getSerializable("leftoverOpen");
			if(undoManager != null) undoManager.restoreState(bundle);
			// allCards is rebuilt from the restored lists, but stock index 0 goes to dealtCards,
			// in line with the reserved card.
			for(TCard f : tableauCards) allCards.add(f);
			for(TCard f : alignmentPile) allCards.add(f);
			if(stockPile.size() > 0) {
				dealtCards.add(stockPile.get(0));
				for(int i = 1;i < stockPile.size();i++) {
					TCard f = stockPile.get(i);
					allCards.add(f);
				}
			}
			for(int i = 0;i < wastePile.size();i++) {
				TCard f = wastePile.get(i);
				allCards.add(f);
			}
		}
	}
// 中断時の処理
	@Override
	public void saveState(Bundle bundle) {
		// Nothing is saved unless a game is running.
		if(!isRunning())	return;
		super.saveState(bundle);
		bundle.putInt("restLeftover",redealCount);
		bundle.putSerializable("shuffle", tableauCards);
		bundle.putSerializable("leftover", stockPile);
		bundle.putSerializable("leftoverOpen", wastePile);
		bundle.putSerializable("alignment", alignmentPile);
		if(undoManager != null)	undoManager.saveState(bundle);
	}

	public boolean isAutoCompleteEnabled() {
		return false;
	}

	@Override
	public boolean isIdleHintEnabled() {
		return true;
	}

}
