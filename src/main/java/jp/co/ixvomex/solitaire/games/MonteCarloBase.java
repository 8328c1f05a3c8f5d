/*
 * Runs a pair-matching game on a square grid of cards with `columns` cells per row and per column,
 * plus a pile of matched pairs and a stock. A drop onto a grid card calls canMatch. If it passes,
 * matchPair moves both cards to the alignment pile, logs the move for auto-play, adds 20 points
 * and queues continueAutoStock. That step either finishes the move or calls realignShuffle, which
 * closes the gaps in the grid and refills it from the stock through dealLeftover. The grid, the
 * alignment pile and the stock live in lists shared with the base class, and
 * saveState/restoreState keep them in a Bundle.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.TCard;

// List types: 0 = shuffle grid, 1 = alignment (matched pairs), 2 = stock, 3 = waste
abstract class MonteCarloBase extends CardGame{

	/**
	 * Width of the grid; dealLeftover also treats it as the number of rows, so the grid holds
	 * columns * columns cards.
	 */
	protected int columns;
	protected int originY,originX;
	protected int alignmentY,alignmentX;
	/**
	 * Space between grid cells in both directions, 5 by default.
	 */
	protected int cardGap2;

	/**
	 * Grid cards in row-major order; a card's position in this list is its cell, with index ci at
	 * column ci % columns and row ci / columns.
	 */
	protected ArrayList<TCard> shuffleCards = new ArrayList<TCard>();
	protected ArrayList<TCard> alignmentCards = new ArrayList<TCard>();

	
	public MonteCarloBase(CardGameView view, String classname) {
		super(view, classname);
		cardGap2 = 5;

	}
	
	protected abstract boolean canMatch(TCard card1, TCard card2);

	protected abstract boolean hasStockCards();

	@Override
	protected Point getTargetPoint(TCard card, int listType, int li, int ci) {
		Point p = super.getTargetPoint(card, listType, li, ci);
		if(p != null) return p;
		
		switch (listType) {
		case 0:
			p = gridPoint(ci % columns ,ci/ columns);
			break;
		case 1:
			p = alignmentPoint();
			break;
		}
		return p;
	}

	@Override
	protected Point getAutoPlayPoint(AutoPlayManager.PlayItem pi, int ci, Point p, TCard card) {
		if (pi.to.type == 0) {
			p = gridPoint(ci % columns ,ci/ columns);
		}else {
			p = getTargetPoint(card, pi.to.type, pi.to.row, ci); 
		}
		return p;
	}

	@Override
	protected void refreshBoard() {
		// Reloads every card, then places grid cards by their order in shuffleCards, every stock
		// card at the start point and every matched card on the single alignment point.
		for (TCard card : allCards) {
			card.load();
		}
		for (TCard card : dealtCards) {
			card.load();
		}
		int ci = -1;
		for (TCard card : shuffleCards) {
			ci++;
			card.setPoint(gridPoint(ci % columns ,ci/ columns));
		}
		for (TCard card : stockPile) {
			card.setPoint(getStartPoint());
		}
		for (TCard card : alignmentCards) {
			card.setPoint(alignmentPoint());
		}
	}

	@Override
	protected ArrayList<TCard> getItemCards(AutoPlayManager.PlayItem pi, ArrayList<TCard> refreshCards) {
		ArrayList<TCard> cards= new ArrayList<TCard>() ;
		if (pi.to.type == 0 ) {
			for (int i = 0; i < pi.targetCount; i++) {
				cards.add(0, refreshCards.get(pi.from.column + i));
			}
		}else {
			cards = super.getItemCards(pi, refreshCards);
		}
		return cards;
	}

	@Override
	protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
		SparseArray<ArrayList<ArrayList<TCard>>> pileMap = super.getPileMap();
		if (shuffleCards != null) {
			ArrayList<ArrayList<TCard>> arr = new ArrayList<ArrayList<TCard>>();
			arr.add(shuffleCards);
			// Grid registered as list type 0 and matched pairs as type 1, next to the piles the
			// base class maps.
			pileMap.put(0, arr);
		}
		if (alignmentCards != null) {
			ArrayList<ArrayList<TCard>> arr = new ArrayList<ArrayList<TCard>>();
			arr.add(alignmentCards);
			pileMap.put(1, arr);
		}
		return pileMap;

	}

	@Override
	protected void restoreCardState(TCard card, int lt, int ci, boolean touchable) {
		int beforelistType = card.getListType();
		switch (beforelistType) {
		case 2:
			stockPile.remove(card);
			break;
		case 1:
			alignmentCards.remove(card);
			break;
		case 0:
			shuffleCards.remove(card);
			break;
		case 3:
			wastePile.remove(card);
			break;
		}
		card.setListTypeIndex(lt, ci);
		switch (card.getListType()) {
		case 2:
			stockPile.add(card);
			break;
		case 1:
			alignmentCards.add(card);
			break;
		case 0:
			// Inserting at ci needs ci <= size; a larger ci, as happens when cards are restored
			// out of order, is appended instead of throwing.
			if (ci <= shuffleCards.size()) {
				shuffleCards.add(ci, card);
			}else {
				shuffleCards.add(card);
			}
			break;
		case 3:
			wastePile.add(card);
			break;
		}
		card.touchable = touchable;
		bringCardToFront(card);
	}

	/**
	 * Places the card in the grid cell for column ci and row row. The stored index is columns *
	 * row + ci, and delay is added to the x coordinate of the point.
	 */
	protected void dealToColumn(TCard card , int ci, int row, float delay) {
		shuffleCards.add(card);
		card.setListTypeIndex(0, columns * row + ci);
		card.getListIndex();
		Point p = gridPoint(ci, row);
		p.x += delay;
		card.setPoint(p);
	}

	protected void endStockAnimation() {
		onMoveCompleted();
	}
	
	/**
	 * Finishes the move when the stock is empty or cannot be recycled, clearing stockPending only
	 * when stock cards remain. Otherwise it plays the stock sound and compacts and refills the
	 * grid.
	 */
	void continueAutoStock(){
		if (!hasStockCards() || !canRecycleStock()){
			if (hasStockCards()) {
				stockPending = false;
			}
			onMoveCompleted();
		}else {
			AppBean.playSoundEffect("se_stockopen");
			realignShuffle();
		}
	}
	
	/**
	 * Fills empty grid cells from the top of the stock, taking at most columns * columns minus the
	 * grid size. The loop stops while one card is still in the stock, so stockPile.get(0) is never
	 * dealt. Moved cards and their target points are appended to the caller's lists for one
	 * animation.
	 */
	protected void dealLeftover(ArrayList<TCard> cards, ArrayList<Point> targetPoints){
		int n = columns * columns - shuffleCards.size();
		int cnt = 0;
		for (int i = 0; i < n && stockPile.size() > 1; i++) {
			TCard card = stockPile.get(stockPile.size() - 1);
			stockPile.remove(card);
			shuffleCards.add(card);
			int idx = shuffleCards.size() - 1;
			card.setListTypeIndexRev(0 , idx);
			// Cards are opened here only when an undo manager exists.
			if (undoManager != null) {
				card.toOpen(true);
			}
			Point p = gridPoint(idx % columns , idx / columns);
			cards.add(card);
			targetPoints.add(p);
			bringCardToFront(card);
			cnt++;
		}
		if (autoPlayManager.enabled) {
			// ci is the grid index of the first card dealt in this call and ri the stock size left
			// after dealing; both are logged as one stock-to-grid item.
			int ci = shuffleCards.size() - cnt;
			int ri = stockPile.size(); 
			autoPlayManager.addItem(2, 0, ri, cnt, 0,0, ci);
		}
	}
	
	@Override
	protected void addStockCardsToMove(AutoPlayManager.PlayItem pi, ArrayList<TCard> cards, ArrayList<Point> targetPoints) {
		if (pi.from.type == 2) {
			cards.size();
			int ci =- 1;
			for (TCard card : shuffleCards) {
				ci++;
				if (card.getListIndex() == ci) continue;
				if (cards.indexOf(card) >= 0) continue;
				Point p = gridPoint(ci % columns ,ci/ columns);
				if (p.x == card.getPoint().x && p.y == card.getPoint().y ) continue;
				card.setListTypeIndex(0, ci);
				cards.add(card);
				targetPoints.add(p);
			}
			for (TCard card : cards) {
				card.setListTypeIndex(0, shuffleCards.indexOf(card));
			}
		}

	}
	
	/**
	 * Returns false here, so continueAutoStock takes the finishing branch unless a subclass
	 * overrides this.
	 */
	protected boolean canRecycleStock(){
		return false;
	}

	protected Point alignmentPoint() {
		Point point = new Point();
		point.x = alignmentX;
		point.y = alignmentY;
		return point;
	}
	
	@Override
	public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
		ArrayList<TCard> cards = new ArrayList<TCard>();
		for (TCard card : shuffleCards) {
			if(card.touchable && card.isVisible() && card.contains(x,y)){
				cards.add(card);
				break;
			}
		}
		if (cards.size() == 0) {
			cards = null;
		}
		return cards;

	}
	
	@Override
	public boolean onDragStart(TCard card) {

		return true;
	}
	
	protected Point gridPoint(int ci , int row) {
		Point p = new Point();
		p.x= (TCard.getStandardWidth() + cardGap2) * ci + originX;
		p.y= (TCard.getStandardHeight() + cardGap2) * row + originY;
		return p;
	}

	@Override
	public synchronized TCard findDropTarget(TCard from, float x, float y) {
		for (TCard card : shuffleCards) {
			if(!card.touchable || !card.isVisible() || from == card) continue;

			if(card.contains(x,y)){
				return card;
			}
		}
		return null;
	}

	@Override
	protected void playMoveSound(ArrayList<TCard> cards, AutoPlayManager.PlayItem pi) {
		if (pi.from.type == 2) {
			updateCounterText();
		}
		if (pi.to.type == 0) {
			AppBean.playSoundEffect("se_stockopen");
			for (TCard card : cards) {
				if(card.isClose()) {
					card.toOpen(false);
				}
			}
		}else if (pi.to.type == 1) {
			AppBean.playSoundEffect("se_put_l");
		}else {
			super.playMoveSound(cards, pi);
		}


	}
	
	
	@Override
	public synchronized TCard findCardAt(float x, float y) {
		if (stockPile.size() > 0) {
			TCard card = stockPile.get(stockPile.size() - 1);
			if(card.touchable && !card.isHidden()){
				if(card.contains(x,y)){
					return card;
				}	
			}
		}
		return null;
	}
	
	protected void matchPair(final TCard card, final TCard card2) {

		// Source types and grid indices are read before removal, because removing the first card
		// shifts the index of the second.
		int from1 = card.getListType();
		int from2 = card2.getListType();
		int c1 = 0;
		int c2 = 0;
		if (autoPlayManager.enabled) {
			c1 = shuffleCards.indexOf(card);
			c2 = shuffleCards.indexOf(card2);
		}

		card.setListType(1);
		card2.setListType(1);
		shuffleCards.remove(card);
		shuffleCards.remove(card2);
		alignmentCards.add(card);
		alignmentCards.add(card2);

		if (autoPlayManager.enabled) {
			// Both cards were appended, so ri is the alignment index of the first card of the
			// pair.
			int ri = alignmentCards.size() - 2;
			autoPlayManager.addDoubleSourceItem(from1, 0, c1, from2, 0, c2, 1, 0, ri);
		}
		
		
		
		addScore(20);
		
		// Refilling waits as a view after-task, so it does not start immediately while the pair is
		// moved.
		view.addAfterTask(new Runnable() {
			@Override
			public void run() {
				continueAutoStock();
			}
		});


		ArrayList<TCard> cards = new ArrayList<TCard>();
		cards.add(card);
		cards.add(card2);
		// Both cards share one target point, so the pair lands stacked on the alignment spot.
		Point p = alignmentPoint();
		ArrayList<Point> points = new ArrayList<Point>();
		points.add(p);
		points.add(p);
		bringCardToFront(card);
		bringCardToFront(card2);

		if (GameOptions.getInstance().showWinStatus) {
			view.addAfterTask(new Runnable() {
				@Override
				public void run() {
					playCardEffect(card, false);
				}
			});	
		}

		// Set when stock remains after a match; continueAutoStock clears it when the stock cannot
		// be recycled.
		if (hasStockCards()) {
			stockPending=true;
		}
		view.moveCardsAlong(cards, points, 0.17f, 0.0f);
	}
	/**
	 * Whether a stock refill is pending after the last match.
	 */
	boolean stockPending;
	

	/**
	 * Works on a copy of the grid, so the loop is not affected by dealLeftover appending to
	 * shuffleCards.
	 */
	protected void realignShuffle() {
		if (!isRunning())return;
		ArrayList<TCard> srcCards = new ArrayList<TCard>();
		srcCards.addAll(shuffleCards);

		ArrayList<TCard> cards = new ArrayList<TCard>();
		ArrayList<Point> points = new ArrayList<Point>();
		int ci = -1;
		for (TCard card : srcCards) {
			ci++;
			// A card already at its index, or already drawn at its cell, is skipped. Any other
			// card gets its new index and is added to the move.
			if (card.getListIndex() == ci) continue;
			Point p =gridPoint(ci % columns,  ci / columns);
			if (p.x == card.getPoint().x && p.y == card.getPoint().y ) continue;
			card.setListTypeIndex(0, ci);
			cards.add(card);
			points.add(p);
		}
		// When nothing moves and at most one stock card remains, endStockAnimation is called
		// directly, so onMoveCompleted still runs.
		if (cards.size() > 0 || stockPile.size() > 1) {
			view.addAfterTask(new Runnable() {
				@Override
				public void run() {
					endStockAnimation();
				}
			});
			dealLeftover(cards, points);
			view.animateCardsTo(cards, points, 0.17f, 0.0f, true);
		}else {
			endStockAnimation();
		}
	}
	
	@Override
	public boolean onDrop(ArrayList<TCard> cards, TCard onCard) {
		if (!isRunning()) return false;
		boolean madeMatch = false;
		if (onCard.getListType() == 0) {
			TCard card = cards.get(0);
			if (canMatch(card, onCard)) {
				madeMatch = true;
				matchPair(card, onCard);
			}
		}

		if (madeMatch) {
			AppBean.playSoundEffect("se_put_l");
			return true;
		}


		return false;
	}

	@Override
	public synchronized void releaseView() {
		if (shuffleCards != null) shuffleCards.clear();
		if (alignmentCards != null) alignmentCards.clear();
		super.releaseView();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void restoreState(Bundle bundle) {
		// A bundle without "time" returns before anything is restored, leaving the current board
		// in place.
		if (bundle == null) return ;
		long ms = bundle.getLong("time",-1);
		if (ms < 0) return;
		elapsedOffset = ms;
		super.restoreState(bundle);
		shuffleCards = (ArrayList<TCard>) bundle.getSerializable("shuffle");
		alignmentCards = (ArrayList<TCard>) bundle.getSerializable("alignment");
		stockPile = (ArrayList<TCard>) bundle.getSerializable("leftover");
		if (undoManager != null) {
			undoManager.restoreState(bundle);
		}
		for(TCard card : shuffleCards){
			allCards.add(card);
		}
		for(TCard card : alignmentCards){
			allCards.add(card);
		}
		// The first stock card is kept in dealtCards and the others go to allCards, matching how
		// refreshBoard reloads both lists.
		if (stockPile.size() > 0) {
			TCard card = stockPile.get(0);
			dealtCards.add(card);
			for (int i = 1; i < stockPile.size(); i++) {
				card = stockPile.get(i);
				allCards.add(card);
			}
		}
	}
	
	@Override
	public void saveState(Bundle bundle) {
		// Nothing is saved unless the game is running, so a later restoreState finds no "time" key
		// and returns early.
		if (!isRunning())return ;
		super.saveState(bundle);
		bundle.putSerializable("shuffle", shuffleCards);
		bundle.putSerializable("leftover", stockPile);
		bundle.putSerializable("alignment", alignmentCards);
		if (undoManager != null) {
			undoManager.saveState(bundle);
		}
	}


}
