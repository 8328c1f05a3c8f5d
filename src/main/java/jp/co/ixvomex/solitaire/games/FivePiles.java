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
import jp.co.ixvomex.solitaire.gameparts.MyUndoManager;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

/**
 * ファイブ・パイルス
 */
@SuppressWarnings("ALL")
class FivePiles extends TableauBase {
	/**
	 * Cards already paired off. They are positioned off-screen by getBasePointAt, and
	 * restoreCardState, getPileMap and save/restore treat them as list type 1.
	 */
	ArrayList<TCard> alignment = new ArrayList<>();
	protected int autoPlayCount = 0;

	public FivePiles(CardGameView view, String name) {
		super(view, name);

		// 7 columns
		columnCount = 7;
		redealCount = 0;

		for (int i = 0; i < columnCount; ) {
			i = StringUtil.addListAndSum(tableauLists, i, 1);
		}
	}

	@Override
	protected void layoutHorizontal(int width) {
		// Gap is the lesser of 0.3 card width and the spare width spread over 6 gaps.
		cardGap = Math.min( (int) (TCard.getStandardWidth() * 0.3f),
				(width - TCard.getStandardWidth() * 5) / (5 + 1));
		// center it
		tableauX = (width - (TCard.getStandardWidth() + cardGap) * 5 + cardGap) / 2;
	}

	/**
	 * ボードのサイズとレイアウトの設定
	 * @param w 画面のwidth
	 * @param h 画面のheight
	 */
	@Override
	protected void setupBoardSize(int w, int h) {
		// Vertical step between overlapping cards in a pile, half a card height.
		cardSize = (int) (TCard.getStandardHeight() * 0.5);
		layoutHorizontal(w);
		tableauX -= TCard.getStandardWidth() * 0.5f;

		scoreBoard.setPosition(0.0f, 0.0f);

		if (1 == layoutMode) {
			startX = StringUtil.subtractStandardWidth(w, 10);

			if (w > h) {
				startX -= TCard.getStandardWidth() * 0.3f;
			}
		}
		else {
			startX = 10;

			if (w > h) {
				startX += TCard.getStandardWidth() * 0.3f;
			}

			tableauX += startX + TCard.getStandardWidth();
		}

		startY = Math.max(15, (int) Score.scale + 6);
		tableauY = startY;

		edgeMargin = w / 2;
		// Negative y: the stock stays off the top of the board.
		stockY = -TCard.getStandardHeight() * 2;
	}

	/**
	 * Sizes the cards to the view and lays out the board.
	 * @param w view width
	 * @param h view height
	 */
	@Override
	public synchronized void layoutBoard(int w, int h) {
		int extra = 1;
		if (w > h) {
			extra = 0;
			Objects.requireNonNull(GameOptions.getInstance());
		}
		// The card width comes from the shorter view side: in portrait it is split into
		// columnCount + 1 parts, in landscape into columnCount parts. For example, a short side of
		// 800 gives 100 in portrait and about 114 in landscape.
		setStandardWidthFromScreen(scaleIfClose(Math.min(view.availableWidth(), view.availableHeight()) / (columnCount + extra), w, h, 1.0f));
		setupGame(w, h);
	}

	@Override
	protected void startPlay() {
		super.startPlay();
		if (!autoPlay) {
			// The first five cards are drawn only for a new game. The undo history is then reset
			// so that this opening draw cannot be undone.
			drawFromStock();
		}
		MyUndoManager<CardGame.CardUndoItem> manager = CardGame.undoManager;
		if (manager != null) {
			manager.reset();
		}
	}

	/**
	 * number of draws left in the stock.
	 */
	@Override
	protected int getStockPages() {
		int remaining = stockPile.size() - 1;
		if (remaining <= 0) {
			return 0;
		}
		// Index 0 of the stock is a base card, so real cards number size() - 1. Draws take 5
		// cards, and the last draw, with 2 cards left, fills piles 5 and 6. For example, 12 real
		// cards gives (12 - 2) / 5 + 1 = 3 draws (5, 5, 2).
		return (remaining - (columnCount - 5)) / 5 + 1;
	}

	/**
	 * get the position on the table of a card in the given list.
	 * @param card the card.
	 * @param listType 0 = tableau, 1 = alignment pile.
	 * @param listIndex index of the list (or of the card on the alignment pile).
	 * @param cardIndex the index number of the card on the pile.
	 * @return the point on the screen.
	 */
	@Override
	protected Point getTargetPoint(TCard card, int listType, int listIndex, int cardIndex) {
		if (listType != 0) {
			if (listType != 1) {
				return super.getTargetPoint(card, listType, listIndex, cardIndex);
			}
			Point pt = getBasePointAt(listIndex);
			pt.x -= (float) (TCard.getStandardWidth() / 2);
			pt.y -= (float) (TCard.getStandardHeight() / 2);
			return pt;
		}
		// Tableau position 0 is the base card, so card index n maps to slot n - 1.
		return getSlotPoint(listIndex, cardIndex - 1);
	}

	/**
	 * get the position on the table of the card slot.
	 * @param tableauIndex the tableau index of the pile.
	 * @param cardIndex the index number of the card on the pile.
	 * @return the point on the screen of the card slot.
	 */
	@Override
	protected Point getSlotPoint(int tableauIndex, int cardIndex) {
		float x, y;

		if (tableauIndex < 5) {
			x = StringUtil.scaleOffset(TCard.getStandardWidth(),
					cardGap, tableauIndex, tableauX);
			y = tableauY + cardIndex * cardSize;
		}
		else {
			// piles 5 and 6 sit below the first row, under columns 1 and 3
			int tabIndex = (tableauIndex == 5) ? 1 : 3;
			// Piles 5 and 6 go below the first row, raised by a fifth of a card height from the
			// shifted limit.
			y = (int) (getColumnBottomLimit(cardIndex) + (TCard.getStandardHeight() * 0.2f));
			x = StringUtil.scaleOffset(TCard.getStandardWidth(),
					cardGap, tabIndex, tableauX);
		}
		return new Point(x, y);
	}

	/**
	 * Calculates the lower y limit for the specified index, raised by
	 * one and a half card heights.
	 *
	 * @param index the column index.
	 * @return the limit as an integer.
	 */
	@Override
	protected int getColumnBottomLimit(int index) {
		// Shifted up by one and a half card heights. findDropTarget compares touch y against this
		// limit for piles 0-4.
		return (int) (super.getColumnBottomLimit(index) - (TCard.getStandardHeight() * 1.5f));
	}

	/**
	 * get base point for a card on the alignment pile
	 * @param i index of the card on the pile
	 * @return point on the table at which to position the card.
	 */
	@Override
	protected Point getBasePointAt(int i) {
		// stockY is two card heights above the top, so aligned cards end up off-screen at
		// mid-width. Each card sits 2 units lower than the one before it.
		return new Point(edgeMargin, stockY + i * 2);
	}

	/**
	 * counts auto play items.
	 * @return true only for the first item.
	 */
	@Override
	protected boolean canAutoPlay(AutoPlayManager.PlayItem item) {
		// Only the first call after autoPlayCount reaches zero returns true.
		return ++autoPlayCount == 1;
	}

	@Override
	protected boolean isTableauEnabled() {
		return false;
	}

	/**
	 * reset the board
	 */
	@Override
	protected void refreshBoard() {
		Objects.requireNonNull(view);

		for (TCard pc : allCards) {
			pc.load(null);
		}
		for (TCard pc : dealtCards) {
			pc.load(null);
		}

		int androidx = -1;
		for (TCard pc : alignment) {
			androidx++;
			pc.setPoint(getBasePointAt(androidx));
		}

		int i = -1;
		// for each pile...
		for (ArrayList<TCard> list : tableauLists) {
			i++;

			// Starting at -2, the base card gets j = -1 and is clamped to slot 0. The base card
			// therefore sits under the first real card.
			int j = -2;
			// for each card...
			for (TCard pc : list) {
				j++;
				Point pt = getSlotPoint(i, j < 0 ? 0 : j);
				pc.setPoint(pt);
			}
		}
		for (TCard pc : stockPile) {
			pc.setPoint(getStartPoint());
		}
		for (int index = 0; index < tableauLists.size(); index++) {
			animateColumn(index, false);
		}
	}

	/**
	 * This game has no alternative source slots.
	 * @param card the card to check.
	 * @return always null.
	 */
	@Override
	protected int[] getSourceSlotsAlt(TCard card) {
		return null;
	}

	/**
	 * moves a card from its current list to the given list and position.
	 * @param card the card to move
	 * @param pile list type to move the card to
	 * @param cardIndex list index / position for the card
	 * @param touchable whether the card should be enabled.
	 */
	@Override
	protected void restoreCardState(TCard card, int pile, int cardIndex, boolean touchable) {
		// remove reference.
		switch (card.getListType()) {
			case 0:
				tableauLists.get(card.getListIndex()).remove(card);
				break;

			case 3:
				wastePile.remove(card);
				break;

			case 2:
				stockPile.remove(card);
				break;

			case 1:
				alignment.remove(card);
				break;
		}
		// Reset it
		card.setListTypeIndex(pile, cardIndex);

		// Add the reference on the new list.
		switch (card.getListType()) {
			case 0:
				tableauLists.get(card.getListIndex()).add(card);
				break;

			case 3:
				// Fill with base cards up to cardIndex so that add(cardIndex, card) does not go
				// out of range.
				while (cardIndex > wastePile.size()) {
					wastePile.add(new TCard(0, -1)); // placeholder so that the index exists
				}
				wastePile.add(cardIndex, card);
				break;

			case 2:
				stockPile.add(card);
				break;

			case 1:
				alignment.add(card);
				break;
		}

		card.touchable = touchable;

		bringCardToFront(card);
	}

	/**
	 * perform a deal of all cards.
	 */
	@Override
	protected void dealCards() {
		Objects.requireNonNull(view);

		ArrayList<TCard> thisCards = new ArrayList<>();
		thisCards.addAll(allCards);

		for (int i = 0; i < columnCount; i++) {
			TCard pc = new TCard(0, -1);
			dealtCards.add(pc);

			tableauLists.get(i).add(pc);

			pc.touchable = true;
			// add the card to the specified tableau pile.
			pc.setListTypeIndex(0, i);
			pc.setPoint(getSlotPoint(i, 0));
		}
		refillStock(thisCards, false, 0, 3);

		animateGatherCards();
	}

	/**
	 * Deals cards from the stock onto the tableau piles:
	 * piles 0-4 normally, piles 5 and up when exactly 3 cards are left.
	 */
	@Override
	protected void drawFromStock() {
		ArrayList<TCard> targets = new ArrayList<>();
		ArrayList<Point> targetPositions = new ArrayList<>();
		int tsize;

		int with3Start = 5;

		// A size of 3 means 2 real cards above the stock's base card, so they go to piles 5 and 6
		// instead of piles 0-4.
		if (stockPile.size() == 3) {
			tsize = columnCount;
		}
		else {
			tsize = 5;
			with3Start = 0;
		}

		for (int i = with3Start; i < tsize; i++) {
			// Stop before the base card at index 0 of the stock.
			if (stockPile.size() <= 1) {
				break;
			}

			// find and remove the card on the stock pile
			TCard pc = stockPile.get(stockPile.size() - 1);
			stockPile.remove(pc);

			pc.setListTypeIndexRev(0, i);

			tableauLists.get(i).add(pc);
			pc.toOpen(false);
			bringCardToFront(pc);
			pc.touchable = true;

			targets.add(pc);
			// The new card sits at position size() - 1 above the base card, which is slot size() -
			// 2.
			targetPositions.add(getSlotPoint(i, tableauLists.get(i).size() - 2));
		}
		int tcount = targets.size();
		if (tcount <= 0) {
			return;
		}

		if (autoPlayManager.enabled) {
			// add play item for auto undo
			autoPlayManager.addItem(2,
					0, stockPile.size(), tcount, 0,
					99, 0);
		}

		// skip motion if replicating
		if (fromSelectGame) {
			int k = -1;
			for (TCard tc : targets) {
				k++;
				tc.setPoint(targetPositions.get(k));
			}
			return;
		}

		// run after the cards have moved.
		view.addAfterTask(new Runnable() {
			@Override
			public void run() {
				refreshAllColumns();
				onMoveCompleted();
			}
		});

		AppBean.playSoundEffect("se_stockopen");

		view.moveCardsRaw(targets, targetPositions, 0.17f, 0);

		updateCounterText();
	}

	/**
	 * Moves a card, or a pair of cards, to the alignment pile.
	 * @param sourceCard card to move.
	 * @param targetCard second card of the pair, or null for a single card.
	 * @return true if the cards sum to 13 and were moved; otherwise false.
	 */
	private boolean moveToAlignment(TCard sourceCard, TCard targetCard) {

		if (!isPairSumThirteen(sourceCard, targetCard)) {
			return false;
		}

		if (autoPlayManager.enabled) {
			// get slot index before move
			int spos = alignment.size();
			int index = tableauLists.get(sourceCard.getListIndex()).indexOf(sourceCard);

			if (targetCard == null) {
				autoPlayManager.addItem(
						0,
						sourceCard.getListIndex(), index,
						1, 1, 0, spos);
			}
			else {
				int index2 = tableauLists.get(targetCard.getListIndex()).indexOf(targetCard);
				autoPlayManager.addDoubleSourceItem(
						0,
						sourceCard.getListIndex(), index, 0,
						targetCard.getListIndex(), index2, 1, 0, spos);
			}
		}

		tableauLists.get(sourceCard.getListIndex()).remove(sourceCard);

		sourceCard.setListType(1);
		alignment.add(sourceCard);

		if (targetCard != null) {
			tableauLists.get(targetCard.getListIndex()).remove(targetCard);

			targetCard.setListType(1);
			alignment.add(targetCard);
		}

		enableTopWaste();

		// run after the cards have moved.
		view.addAfterTask(new Runnable() {
			@Override
			public void run() {
				onMoveCompleted();
			}
		});

		ArrayList<TCard> mt = new ArrayList<TCard>();
		mt.add(sourceCard);

		// Both cards fly to the same alignment point.
		Point pt = getBasePointAt(0);
		ArrayList<Point> mpt = new ArrayList<>();
		mpt.add(pt);

		if (targetCard != null) {
			mt.add(targetCard);
			mpt.add(pt);
		}

		AppBean.playSoundEffect("se_put_l");
		view.moveCardsRaw(mt, mpt, 0.17f, 0);

		return true;
	}

	/**
	 * Whether the card, alone or with the second card, sums to 13.
	 * @param sourceCard the card to check.
	 * @param targetCard the second card, or null to check the first card alone.
	 * @return true if the values sum to 13; otherwise false.
	 */
	protected boolean isPairSumThirteen(TCard sourceCard, TCard targetCard) {

		int s = 0;
		if (targetCard != null) {
			s = targetCard.no;
		}
		return (sourceCard.no + s == 13);
	}

	/**
	 * Called when a card/card stack is drag-dropped onto another card
	 * @param movedCards the dragged cards.
	 * @param droppedOn the card on which the cards were dropped.
	 * @return TRUE if the pair was moved to the alignment pile; otherwise FALSE.
	 */
	@Override
	public boolean onDrop(ArrayList<TCard> movedCards, TCard droppedOn) {
		if (!isRunning()) {
			return false;
		}

		// Only the first dragged card is paired with the card it is dropped on.
		return (droppedOn.getListType() == 0)
				&& moveToAlignment(movedCards.get(0), droppedOn);
	}

	/**
	 * Called when a tap event occurs on a player card.
	 * @param choice the tapped card.
	 * @return true if event was handled; false to pass to default handler.
	 */
	@Override
	public synchronized boolean onSingleTap(TCard choice) {
		if (super.onSingleTap(choice)) {
			return true;
		}

		if (!isRunning()) {
			return true; // event handled, but did nothing.
		}

		int sourcePile = choice.getListType();

		switch (sourcePile) {
			case 0:
				if (!moveToAlignment(choice, null)) {
					tryPlaceCard(choice);
				}
				break;

			case 2:
				drawFromStock();
				break;
		}
		return true;
	}

	/**
	 * In auto touch mode, looks for a tableau top card that sums to 13 with the
	 * chosen card and moves the pair to the alignment pile.
	 * @param choice the card object to place
	 * @return true if the pair was moved; otherwise false.
	 */
	@Override
	protected boolean tryPlaceCard(TCard choice) {
		if (GameOptions.getInstance().touchMode == 2) {
			if (choice.getListType() == 0) {
				for (ArrayList<TCard> ts : tableauLists) {
					// Only piles with a real top card, other than the chosen card itself, are
					// tried.
					if (ts.size() > 1) {
						TCard tc = ts.get(ts.size() - 1);
						if (tc != choice) {
							if (isPairSumThirteen(choice, tc)) {
								return moveToAlignment(choice, tc);
							}
						}
					}
				}
			}

			AppBean.playSoundEffect("se_cancel");
			animateNudge(choice);
			return false;
		}
		else {
			AppBean.playSoundEffect("se_cancel");
			return false;
		}
	}

	/**
	 * finds the player cards at supplied coordinates, if they are on a tableau pile.
	 * @param x x-coordinate of touch event.
	 * @param y y-coordinate of touch event.
	 * @return the found cards if they are on a tableau pile; null otherwise.
	 */
	@Override
	public synchronized ArrayList<TCard> findCardsAt(float x, float y) {
		ArrayList<TCard> tl = super.findCardsAt(x, y);

		if (tl != null) {
			if (tl.get(0).getListType() == 0) {
				return tl;
			}
		}

		return null;
	}

	/**
	 * finds the top card of a tableau pile at the specified coordinates, when in drop mode.
	 * @param x x-coordinate of touch event.
	 * @param y y-coordinate of touch event.
	 * @return the found card, if any; null otherwise.
	 */
	@Override
	public synchronized TCard findDropTarget(TCard choice, float x, float y) {
		// piles 0-4: match by column and y limit
		int nn = 0;
		int vm = 5;
		// Piles 0-4 hit when x is within the top card and y is above the column limit.
		for (int i = nn; i < vm; i++) {
			ArrayList<TCard> list = tableauLists.get(i);
			TCard tc = list.get(list.size() - 1);

			// skip if same object
			if (tc == choice) {
				continue;
			}

			if (!tc.isVisible() || !tc.touchable) {
				continue;
			}

			if (choice.getListType() == 0) {
				if (i == choice.getListIndex()) {
					continue;
				}
			}

			float rl = getColumnBottomLimit(i);
			if ((y >= rl) || !tc.containsX(x)) {
				continue;
			}
			// yes, we've found the card
			return tc;
		}

		// remaining piles: match by card bounds
		nn = 5;
		vm = columnCount;

		// Piles 5 and 6 hit only inside the top card's bounds.
		for (int i = nn; i < vm; i++) {
			ArrayList<TCard> list = tableauLists.get(i);
			TCard tc = list.get(list.size() - 1);

			// skip if same object
			if (tc == choice) {
				continue;
			}

			if (!tc.isVisible() || !tc.touchable) {
				continue;
			}

			// cannot drop back onto source tableau pile
			if (choice.getListType() == 0) {
				if (i == choice.getListIndex()) {
					continue;
				}
			}

			if (!tc.contains(x, y)) {
				continue;
			}

			// yes, we've found the card
			return tc;
		}

		return null;
	}

	/**
	 * Animates the specified tableau column.
	 * @param androidx index of the tableau list, 0-based
	 */
	@Override
	protected synchronized void flipTopOf(int androidx, boolean move) {
		animateColumn(androidx, true);
	}

	/**
	 * Checks for pairs that can go to the alignment pile; when collecting hints,
	 * records them instead of returning.
	 * @return true if no move remains; otherwise false.
	 */
	@Override
	protected boolean hasNoMoves() {
		// loop over the piles...
		for (int s = 0; s < columnCount; s++) {
			// top card
			int topPos = tableauLists.get(s).size();
			// The base card keeps every pile non-empty, so topPos - 1 is always valid.
			TCard top = tableauLists.get(s).get(topPos - 1);

			// can the top card go to alignment row alone?
			if (isPairSumThirteen(top, null)) {
				if (!checkingHints) {
					return false;
				}
				addHintCards(top, null);
			}

			// check the top cards of the other piles.
			for (int d = 0; d < columnCount; d++) {
				int nc = tableauLists.get(d).size();
				if (nc <= 0) {
					continue;
				}
				// get the other pile's top card.
				TCard next = tableauLists.get(d).get(nc - 1);

				// different piles, both holding a real card
				if (!(d != s && topPos > 1 && nc > 1)) {
					continue;
				}

				if (isPairSumThirteen(top, next)) {
					if (checkingHints == false) {
						return false;
					}
					addHintCards(top, next);
				}
			}
		}

		// Cards left in the stock mean a draw is still possible. If nothing else was hinted, the
		// stock card becomes the hint.
		if (stockPile.size() > 1) {
			if (hintCards.size() == 0) {
				TCard sc = (TCard) StringUtil.listFromEndOffset(stockPile, 1);
				addHintCards(sc, null);
			}
			return false;
		}

		return true;
	}

	/**
	 * checks whether the game is cleared.
	 * @return TRUE if all tableau cards are gone and the stock is empty; otherwise FALSE.
	 */
	@Override
	protected synchronized boolean performAutoMove() {
		// Slot 3 never reports a clear.
		if (loadSlot == 3) {
			return false;
		}

		// stock still has cards
		if (stockPile.size() > 1) {
			handleNoMoves();
			return false;
		}

		int count = 0;

		for (int c = 0; c < columnCount; c++) {
			ArrayList<TCard> list = tableauLists.get(c);

			// The base card is not counted, so zero means only base cards remain.
			count += list.size() - 1;
		}

		// tableau still has cards
		if (count != 0) {
			handleNoMoves();
			return false;
		}

		startClearSequence();

		return true;
	}

	/**
	 * Picks the cards an auto play item refers to.
	 * @param item item to use.
	 * @return the cards taken from the end of the list for stock draws; otherwise the inherited result.
	 */
	@Override
	protected ArrayList<TCard> getItemCards(AutoPlayManager.PlayItem item,
											ArrayList<TCard> list) {
		// Stock draw recorded by drawFromStock. It takes targetCount cards from the end of the
		// list, last card first.
		if (item.to.row == 99) {
			ArrayList<TCard> targets = new ArrayList<>();
			int mi = list.size();

			for (int g = 0; g < item.targetCount; g++) {
				TCard tc = list.get(mi - g - 1);
				targets.add(tc);
			}
			return targets;
		}
		else {
			return super.getItemCards(item, list);
		}
	}

	/**
	 * This version of the method adds the alignment pile to the map.
	 * @return the piles of the game by list type.
	 */
	@Override
	protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap() {
		SparseArray<ArrayList<ArrayList<TCard>>> rr = super.getPileMap();

		ArrayList<ArrayList<TCard>> androidx = new ArrayList<ArrayList<TCard>>();
		androidx.add(alignment);
		rr.put(1, androidx);
		return rr;
	}

	/**
	 * Restores the state of the board from a bundle.
	 * @param bundle the bundle from which to extract values.
	 */
	@Override
	public void restoreState(Bundle bundle) {
		if (bundle == null)
			return;

		// if no elapsed time is defined, the state is not valid; else..
		long ms = bundle.getLong("time", -1L);
		// A missing time (-1) means the bundle holds no saved game, and it is then ignored.
		if (ms >= 0) {
			elapsedOffset = ms;
			super.restoreState(bundle);

			score = (int)bundle.getLong("score", 0L);

			tableauLists = (ArrayList) bundle.getSerializable("shuffle");
			alignment = (ArrayList) bundle.getSerializable("alignment");
			stockPile = (ArrayList) bundle.getSerializable("leftover");

			if (CardGame.undoManager != null) {
				CardGame.undoManager.restoreState(bundle);
			}

			// the first card of each pile is its base; the rest are playing cards
			for (ArrayList<TCard> pile : tableauLists) {
				TCard dealtCard = pile.get(0);

				dealtCards.add(dealtCard);

				// for each card of this pile, starting from second...
				for (int q = 1; q < pile.size(); q++) {
					TCard vc = pile.get(q);
					allCards.add(vc);
				}
			}

			for (TCard tc : alignment) {
				allCards.add(tc);
			}
			// Index 0 of the stock is also a base card.
			if (stockPile.size() > 0) {
				TCard first = stockPile.get(0);
				dealtCards.add(first);

				for (int i = 1; i < stockPile.size(); i++) {
					TCard tc = stockPile.get(i);
					allCards.add(tc);
				}
			}
		}
	}

	/**
	 * Saves the state of the game. This version also
	 * saves the tableau piles, the alignment pile and the stock pile.
	 * @param bundle the bundle to use.
	 */
	@Override
	public void saveState(Bundle bundle) {
		// Nothing is saved unless a game is running.
		if (!isRunning()) {
			return;
		}

		super.saveState(bundle);

		bundle.putLong("score", score);
		bundle.putSerializable("shuffle", tableauLists);
		bundle.putSerializable("alignment", alignment);
		bundle.putSerializable("leftover", stockPile);

		if (CardGame.undoManager != null) {
			CardGame.undoManager.saveState(bundle);
		}
	}

	@Override
	public float getCardScale() {
		return 0.95f;
	}

	@Override
	public boolean onDragStart(TCard choice) {
		return true;
	}

	@Override
	public boolean isIdleHintEnabled() {
		return true;
	}

	@Override
	public synchronized void releaseView() {
		// Aligned cards are dropped before the inherited release.
		if (alignment != null) {
			alignment.clear();
		}
		super.releaseView();
	}

	/**
	 * finishes up game board update
	 */
	@Override
	protected void refreshAfterMove() {
		refreshAllColumns();
		onMoveCompleted();
	}

	@Override
	protected int getSpacingFor(int index, int space) {
		// Pile 5 gets the plain spacing, and every other index gets 5 more.
		if (index == 5) {
			return space;
		}
		return space + 5;
	}

	/**
	 * Resets the start y to the tableau y.
	 */
	@Override
	void adjustStartY() {
		startY = tableauY;
	}
}
