/*
 * Runs a memory game on a grid of face-down cards. Each tap opens a card, and once two are open
 * their ranks are compared: a matching pair moves to the alignment pile after 0.7 s, while a
 * mismatch closes again. The game id chooses the deck ("9" uses the superclass deck; "88" and "89"
 * build smaller ones) and also drives the row count and the layout sizes. layoutBoard sets the
 * card width and column count before setupGame, and dealCards then fills the grid row by row. The
 * methods share the selected list, shuffleCards (the grid, list type 0) and alignmentCards (list
 * type 1).
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;
import android.util.SparseArray;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class Concentration extends MonteCarloBase {
	/**
	 * Holds the cards opened by taps, at most two; it is cleared by the delayed tasks in
	 * selectCard, by auto play, by saveState and by releaseView.
	 */
	ArrayList<TCard> selected = new ArrayList<TCard>();
	/**
	 * Used by getRowCount for game "89"; setupBoardSize declares its own local with the same name.
	 */
	int cardCount = 28;
	public Concentration(CardGameView view, String gameId){
		super(view, gameId);
		columns = 8;
	}
	private void selectCard(final TCard clicked){
		// A third tap while a pair is still showing is ignored until the delayed close empties the
		// list.
		if (selected.size() == 2){
			//何もしない
			return;
		}
		boolean match = true;
		clicked.toOpen(true);
		selected.add(clicked);
		if (selected.size() == 2){
			final TCard first = selected.get(0);
			// Only the rank is compared, so cards of different suits still match.
			if(first.no != clicked.no){
				match = false;
			}
			final boolean matched = match;
			if (match){
				if (autoPlayManager.enabled){
					// The grid indices and alignment size are read before the delayed task removes
					// the pair, so the recorded item shows the board as it was before the move.
					int sc = alignmentCards.size();
					int srcIdx1 = shuffleCards.indexOf(first);
					int srcIdx2 = shuffleCards.indexOf(clicked);
					autoPlayManager.addDoubleSourceItem(0, 0, srcIdx1, 0, 0, srcIdx2, 1, 0, sc);
				}

				view.addAction(Actions.delay(0.7f, Actions.run(new Runnable() {
					public void run() {
						AppBean.playSoundEffect("se_put_l");
						// The lock on the game object keeps the list changes below from
						// interleaving with the other synchronized methods such as onSingleTap and
						// refreshBoard.
						synchronized(Concentration.this){
							ArrayList<TCard> cardsToMove = new ArrayList<TCard>();
							ArrayList<Point> outPoints = new ArrayList<Point>();
							for (TCard c : selected){
								shuffleCards.remove(c);
								c.setListTypeIndex(1, 0);
								alignmentCards.add(c);
								cardsToMove.add(c);
								outPoints.add(alignmentPoint());
							}
							if (cardsToMove.size() != 0){
								// Runs before selected.clear() because the cleared list is the one
								// passed here.
								bringCardsToFront(selected);
								selected.clear();
								view.addAfterTask(new Runnable() {
									public void run() {
										onMoveCompleted();
									}
								});
								if (GameOptions.getInstance().showWinStatus){
									view.addAfterTask(new Runnable(){
										public void run(){
											if (view == null){
												return;
											}
											synchronized(this){
												if (view == null){
													return;
												}
												if (cardsToMove.size() == 0){
													return;
												}else{
													playCardEffect(cardsToMove.get(0), false);
												}
											}
										}
									});
								}
								view.moveCardsRaw(cardsToMove, outPoints, 0.17f, 0f);
							}
						}
					}
				})));
			}else{
				if (autoPlayManager.enabled) {
					int srcIdx1 = shuffleCards.indexOf(first);
					int srcIdx2 = shuffleCards.indexOf(clicked);
					// The 101 passed here is checked in playMoveSound to skip the placement sound
					// on replay.
					autoPlayManager.addDoubleSourceItem(0, 0, srcIdx1, 0, 0, srcIdx2, 1, 101, 0);
				}
			}
			// This second delayed task closes whatever is still selected; after a match the move
			// task may already have emptied the list, leaving nothing to close.
			view.addAction(Actions.delay(0.7f, Actions.run(new Runnable() {

				@Override
				public void run() {
					if (!matched){
						AppBean.playSoundEffect("se_cancel");
					}
					for (TCard c: selected){
						c.toClose(false);
					}
					selected.clear();
				}
			})));
		}
	}

	/**
	 * Rounds up to whole rows: for "89" with 8 columns, 28 / 8 = 3 remainder 4, which gives 4
	 * rows; for "88", 26 / 8 = 3 remainder 2, which also gives 4.
	 */
	private int getRowCount() {
		int totalCards;
		if (gameId.equals("88") || gameId.equals("89")) {
			totalCards = gameId.equals("88") ? 26 : cardCount;
		} else {
			totalCards = 52;
		}
		int cols = columns;
		int rows = totalCards / cols;
		if (totalCards % cols != 0) {
			rows++;
		}
		return rows;
	}

	@Override
	protected Point getTargetPoint(TCard c, int type, int row, int column) {
		Point p = null;
		switch (type){
		case 0:
		{
			// Grid position follows the deal order: index 10 with 8 columns is column 2, row 1.
			int index = c.getListIndex();
			int col = index % columns;
			int ro = index / columns;
			p = gridPoint(col, ro);
		}
		break;
		case 1:
			p = alignmentPoint();
			break;
		default:
			p = super.getTargetPoint(c, type, row, column);
		}
		return p;
	}

	@Override
	public synchronized void layoutBoard(int availableWidth, int availableHeight){
		if (!gameId.equals("88") && !gameId.equals("89")) {
			int minimum = availableWidth < availableHeight ? availableWidth : availableHeight;
			// On a 1080x1920 portrait screen, game "9" gives width 1080 / 10 = 108 and columns
			// 1080 / 109 = 9.
			int div = availableWidth > availableHeight ? 9 : 10;
			int width = minimum / div;
			columns = availableWidth / (width + 1);
			width = scaleIfClose(width, availableWidth, availableHeight, 1.0f);
			setStandardWidthFromScreen(width);
		} else {
			int minimum = availableWidth < availableHeight ? availableWidth : availableHeight;
			// On the same screen the smaller decks get width 1080 / 8 = 135 and columns 1080 / 136
			// = 7.
			int div = availableWidth > availableHeight ? 6 : 8;
			int width = minimum / div;
			columns = availableWidth / (width + 1);

			int rows = getRowCount();
			cardGap2 = 5;
			// スコアが重なる場合はカードのサイズを小さくする
			if (width * 1.5f * rows >= availableHeight - Score.scale) {
				// Cards are treated as 1.5 times as tall as wide, so the width is recomputed to
				// make every row plus gaps fit below the score.
				width = (int) (((availableHeight - Score.scale - cardGap2 * 2) / rows - cardGap2) / 1.5f);
			}
			if (isNearSquareScreen(view.availableWidth(), view.availableHeight())) {
				width *= 0.8f;
			}
			width = scaleIfClose(width, availableWidth, availableHeight, 1.0f);
			setStandardWidthFromScreen(width);
		}
		setupGame(availableWidth, availableHeight);
	}

	@Override
	protected void afterTapHighlight(TCard c, Runnable callback) {
		c.toOpen(false);
		selected.add(c);
		AppBean.playSoundEffect("se_put_s");
		// With animDelayMs of 800, the second card waits 0.4 s before the callback runs; the first
		// card runs it at once.
		long duration = selected.size() == 2 ? animDelayMs / 2 : 0;
		view.addAction(Actions.delay(duration / 1000f, Actions.run(callback)));
	}

	@Override
	protected boolean hasStockCards() {
		return false;
	}

	@Override
	protected void refreshBoard() {
		for (TCard card : allCards) {
			card.load();
		}
		for (TCard card : dealtCards) {
			card.load();
		}
		int selSize = selected.size();
		for (TCard card : shuffleCards) {
			int index = card.getListIndex();
			int col = index % columns;
			int row = index / columns;
			Point p = gridPoint(col, row);
			card.setPoint(p);
			// Open grid cards close only when no pair is in progress, so a pending selection stays
			// visible.
			if (selSize == 0 && card.isOpen()) {
				card.toClose(false);
			}
		}
		for (TCard card : stockPile) {
			card.setPoint(getStartPoint());
		}
		for (TCard card : alignmentCards) {
			card.setPoint(alignmentPoint());
		}
	}

	@Override
	protected synchronized boolean performAutoMove() {
		if (loadSlot == 3) {
			return false;
		}
		if (shuffleCards.size() > 0) {
			return false;
		}
		startClearSequence();
		return true;
	}

	@Override
	protected void setupBoardSize(int availableWidth, int availableHeight) {
		alignmentX = availableWidth - TCard.getStandardWidth() - 10;
		alignmentY = availableHeight - TCard.getStandardHeight() - 10;
		cardGap2 = (availableWidth - TCard.getStandardWidth() * columns) / (columns + 1);
		if (availableHeight - Score.scale < TCard.getStandardHeight() * getRowCount() + cardGap2 * (getRowCount() + 1)){
			// When the rows would not fit below the score, the gap is recomputed from the height
			// instead.
			cardGap2 = (int)((availableHeight - Score.scale * 2) / getRowCount() - TCard.getStandardHeight());
		}
		int boardWidth = TCard.getStandardWidth() * columns + cardGap2 * (columns-1);
		int cardCount = 0;
		// Any other game id leaves this local at 0, which gives zero rows.
		if (gameId.equals("9")) {
			cardCount = 52;
		} else if (gameId.equals("88")) {
			cardCount = 26;
		} else if (gameId.equals("89")) {
			cardCount = 28;
		}
		// rows without the last partial row
		int fullRows = cardCount / columns;
		int rows = fullRows;
		if (cardCount % columns > 0) {
			rows++;
		}
		int boardHeight = TCard.getStandardHeight() * rows + cardGap2 * (rows - 1);
		originX = (availableWidth - boardWidth) / 2;
		originY = (availableHeight - boardHeight) / 2;
		if (availableWidth < availableHeight) {
			originY = (int) Math.max(originY, Score.scale + 10 + cardGap2);
		}
		scoreBoard.setPosition(0, 0);
		// Keeps the full rows above the alignment pile, or failing that, keeps all rows within the
		// screen height.
		if (originY + TCard.getStandardHeight() * fullRows + cardGap2 * (fullRows - 1) >= alignmentY){
			originY = alignmentY - cardGap2 - (TCard.getStandardHeight() + cardGap2) * fullRows + cardGap2;
		}else if (originY + TCard.getStandardHeight() * rows + cardGap2 * (rows - 1) >= availableHeight){
			originY = availableHeight - cardGap2 - (TCard.getStandardHeight() + cardGap2) * rows + cardGap2;
		}
		originY = Math.max(originY, (int)Score.scale + 6);
		// startY is set two card heights above the bottom edge of the board.
		startY = originY + boardHeight - TCard.getStandardHeight() * 2;
	}

	@Override
	protected void createDeck(){
		if (gameId.equals("9")) {
			super.createDeck();
		} else if (gameId.equals("88")){
			int key = 1;
			for (int i=0;i < 1;i++){
				// Suits 0 and 1 with 13 ranks each give the 26 cards assumed for "88"; keys run
				// from 1 in creation order.
				int[] spades = {0,1};
				for (int suit : spades){
					for (int no=1;no<=13;no++){
						TCard ca = new TCard(no, suit);
						ca.key = key;
						key++;
						allCards.add(ca);
						view.stage.addActor(ca);
						ca.setZIndex(2);
					}
				}
			}
		} else if (gameId.equals("89")){
			// Seven ranks in each of four suits give the 28 cards of cardCount.
			int nosel[] = { 8,9,10,11,12,13,1 };
			int key = 1;
			for (int i=0;i < 1;i++){
				int suits[] = { 0,1,2,3 };
				for (int suit : suits){
					for (int no: nosel){
						TCard ca = new TCard(no, suit);
						ca.key = key;
						key++;
						allCards.add(ca);
						view.stage.addActor(ca);
						ca.setZIndex(2);
					}
				}
			}
		}

	}

	@Override
	protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
		SparseArray<ArrayList<ArrayList<TCard>>> map = super.getPileMap();
		ArrayList<ArrayList<TCard>> pile = new ArrayList<ArrayList<TCard>>();
		pile.add(alignmentCards);
		map.put(1, pile);
		pile= new ArrayList<ArrayList<TCard>>();
		pile.add(shuffleCards);
		map.put(0, pile);
		return map;
	}

	@Override
	protected void dealCards(){
		ArrayList<TCard> src = new ArrayList<TCard>();
		src.addAll(allCards);
		int idx = -1;
		while(src.size() > 0){
			for (int x=0;x < columns;x++){
				idx++;
				if (src.size() <= 0){
					break;
				}
				TCard deck = src.remove(0);
				bringCardToFront(deck);
				deck.touchable = true;
				shuffleCards.add(deck);
				deck.setListTypeIndex(0, idx);
				int col = idx % columns;
				int row = idx / columns;
				Point p = gridPoint(col, row);
				deck.setPoint(p);
			}
		}
		animateGatherCards();
	}

	@Override
	protected void endStockAnimation(){
		performAutoMove();
	}
	@Override
	protected void onAutoPlayItem(ArrayList<TCard> source, ArrayList<TCard> reserved, AutoPlayManager.PlayItem item){
		for (TCard selCards: selected){
			selCards.toClose(false);
		}
		selected.clear();
	}

	@Override
	protected void playMoveSound(ArrayList<TCard> source, AutoPlayManager.PlayItem dst){
		// Expects the source to hold exactly the two recorded cards.
		boolean match = source.get(0).no == source.get(1).no;
		if (match){
			selected.clear();
		}
		if (dst.to.type == 1 && dst.to.row != 101){
			AppBean.playSoundEffect("se_put_l");
		}
	}

	@Override
	protected boolean canMatch(TCard from, TCard to){
		return false;
	}

	@Override
	public synchronized TCard findCardAt(float stageX, float stageY) {
		for (TCard card : shuffleCards) {
			if (card.isVisible() && card.touchable && !card.isOpen() && card.type >= 0) {
				if (card.contains(stageX, stageY)) {
					return card;
				}
			}
		}
		return null;
	}

	@Override
	public boolean isDragEnabled() {
		return false;
	}

	@Override
	public ArrayList<TCard> findCardsAt(float stageX, float stageY) {
		return null;
	}

	@Override
	public synchronized boolean onSingleTap(TCard clicked) {
		if (super.onSingleTap(clicked)) {
			return true;
		}
		if (!isRunning()) {
			return true;
		}
		if (clicked.getListType() == 0){
			AppBean.playSoundEffect("se_put_s");
			selectCard(clicked);
		}
		return true;
	}

	@Override
	protected boolean hasNoMoves(){
		return true;
	}

	@Override
	protected float getGapRatio(){
		// Uses a wider gap ratio when animDelayMs is 800.
		return animDelayMs == 800 ? 0.3f : 0.15f;
	}

	@Override
	public synchronized void releaseView(){
		if (selected != null){
			selected.clear();
		}
		super.releaseView();
	}

	@Override
	public void saveState(Bundle frozenState){
		for (TCard c: selected){
			c.toClose(false);
		}
		selected.clear();
		super.saveState(frozenState);
	}
}
