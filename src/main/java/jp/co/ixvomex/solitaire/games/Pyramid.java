/*
 * Runs a pyramid-style solitaire: cards are dealt into a seven-row triangle, and cards whose `no`
 * values add up to `pairTarget` are removed together, or alone when one card's `no` equals it. A
 * pyramid card is addressed by its list index (its column) and `value1` (its row), and it can be
 * played only when no card of the next row overlaps it. A tap or drop goes through `isValidPair`
 * and `removeCards`. `removeCards` moves the cards to `removedCards`, records the move for
 * auto-play, and after the move calls `updatePlayableCards` and queues `hideTransientCards`. For
 * game id 116, `value1` of waste cards marks slots 0 and 1, so two waste cards can be reached.
 * `saveState` and `restoreState` must use the same bundle keys.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;
import android.util.SparseArray;

import com.badlogic.gdx.math.Vector2;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;
import jp.co.ixvomex.solitaire.util.MyHelpers;

class Pyramid extends CardGame
{
	/**
	 * Pyramid cards, with list type 0. A card's list index is its column and its `value1` is its
	 * row (0 is the apex).
	 */
	ArrayList<TCard> pyramidCards = new ArrayList<>();
	/**
	 * Cards taken out by pairing, with list type 1. All of them are drawn at `getFoundationPoint`.
	 */
	ArrayList<TCard> removedCards = new ArrayList<>();
	/**
	 * Row r holds r + 1 cards, so seven rows use 28 cards.
	 */
	int rowCount = 7;
	/**
	 * Overwritten with 2 in `setupBoardSize`.
	 */
	int cardSpacing = 5;
	/**
	 * Target sum for a pair, or for a single card on its own. It becomes 14 for game ids 7 and 8.
	 */
	int pairTarget = 13;
	boolean revealOnDeal = false;

	protected int originX, originY;
	protected int wasteX, wasteY;

	public Pyramid(CardGameView view, String name)
	{
		super(view, name);
		autoStock = true;

		// Game id 116 keeps the inherited `stacked` value and ignores the easy-stock option.
		if (!gameId.equals("116"))
		{
			this.stacked = GameOptions.getInstance().easyStockOpen;
		}

		if (gameId.equals("6") || gameId.equals("8") || gameId.equals("116"))
		{
			revealOnDeal = true;
		}
		if (gameId.equals("7") || gameId.equals("8"))
		{
			pairTarget = 14;
		}
	}

	/**
	 * Calls `toOpen(false)` again on each pyramid card that is still flagged close-for-display and
	 * is open, which are the cards that `updatePlayableCards` flagged.
	 */
	private void hideTransientCards()
	{
		for (TCard card : pyramidCards)
		{
			if (card.isCloseForDisplay() && card.isOpen())
			{
				card.toOpen(false);
			}
		}
	}

	/**
	 * Makes every uncovered pyramid card touchable. An uncovered card that is still closed is
	 * first flagged close-for-display and opened, so `hideTransientCards` can find it later.
	 */
	private void updatePlayableCards()
	{
		for (TCard card : pyramidCards)
		{
			if (!isCovered(card))
			{
				if (card.isClose())
				{
					card.setCloseForDisplay(true);
					card.toOpen(false);
				}
				card.touchable = true;
			}
		}
	}

	/**
	 * For game id 116, a top waste card with `value1` 0 marks a fresh draw, and the card under it
	 * (slot 1) stays reachable, giving two cards. After the top card is removed, the new top has
	 * `value1` 1 and the count falls back to 1.
	 */
	private int getVisibleWasteCount()
	{
		int count = 1;
		if (gameId.equals("116"))
		{
			int size = wastePile.size();
			if (size > 0 && wastePile.get(size - 1).getValue1() == 0)
			{
				count = 2;
			}
		}
		return count;
	}

	/**
	 * `rowStart` shifts each row right by half a card width for every row below it. With 7 rows,
	 * row 0 moves 3 widths and row 6 does not move. Rows are `cardSize` apart, which is half a
	 * card height, so each row overlaps the one above it.
	 */
	private Point getPyramidPoint(int colIndex, int rowIndex)
	{
		int rowStart = (int) (TCard.getStandardWidth() * (rowCount - rowIndex - 1) * 0.5);
		Point p = new Point();
		p.x = StringUtil.scaleOffset(TCard.getStandardWidth(), cardSpacing, colIndex, originX + rowStart);
		p.y = rowIndex * cardSize + originY;
		return p;
	}

	// A card is covered when a card of the next row sits at the same or the next index
	private boolean isCovered(TCard card)
	{
		// Example: the card at row 2, index 1 is covered by any row-3 card at index 1 or 2.
		int coverValue = card.getValue1() + 1;
		int leftIndex = card.getListIndex() + 1;
		int rightIndex = card.getListIndex();
		for (TCard other : pyramidCards)
		{
			if (other.getValue1() == coverValue)
			{
				if (rightIndex == other.getListIndex() || leftIndex == other.getListIndex())
				{
					return true;
				}
			}
		}
		return false;
	}

	// Counts the neighbours in the same row, plus one for a card at the row's edge
	private int countCovers(TCard card)
	{
		// Row r has r + 1 cards, so index r is the last one. A card at index 0 or index r gets one
		// extra count for its open side. Example: row 3, index 3, with a card still at index 2,
		// counts 1 + 1 = 2.
		int value = card.getValue1();
		int rightIndex = card.getListIndex() - 1;
		int leftIndex = card.getListIndex() + 1;
		int count = 0;
		if (rightIndex < 0 || leftIndex >= (value + 1))
		{
			count++;
		}
		for (TCard other : pyramidCards)
		{
			if (other.getValue1() == value)
			{
				if (leftIndex == other.getListIndex() || rightIndex == other.getListIndex())
				{
					count++;
				}
			}
		}
		return count;
	}

	private void removeCards(TCard card1, TCard card2)
	{
		boolean moveStock = false;
		// The source types and list positions are read before anything is removed. Once the cards
		// leave their lists, `indexOf` could no longer find them, and `setListType(1)` would hide
		// where they came from.
		int fromListType = card1.getListType();
		if (fromListType == 3)
		{
			moveStock = true;
		}
		// Starts as card1's type. It is replaced only when card2 exists and auto-play is
		// recording.
		int fromListType2 = card1.getListType();
		int fromListIndex2 = 0, fromListIndex = 0;
		if (autoPlayManager.enabled)
		{
			if (fromListType == 3)
			{
				fromListIndex = wastePile.indexOf(card1);
			}
			else
			{
				fromListIndex = pyramidCards.indexOf(card1);
			}
			if (card2 != null && autoPlayManager.enabled)
			{
				fromListType2 = card2.getListType();
				if (fromListType2 == 3)
				{
					fromListIndex2 = wastePile.indexOf(card2);
				}
				else
				{
					fromListIndex2 = pyramidCards.indexOf(card2);
				}
			}
		}
		// Scores 10 for each card taken from the pyramid. This must run before `setListType(1)`
		// below changes the type.
		if (card1.getListType() == 0)
		{
			addScore(10);
		}
		if (card2 != null && card2.getListType() == 0)
		{
			addScore(10);
		}
		pyramidCards.remove(card1);
		wastePile.remove(card1);
		card1.setListType(1);
		this.removedCards.add(card1);
		if (card2 != null)
		{
			// Also checked before the type changes, so a waste card given as card2 still triggers
			// the stock collection.
			moveStock |= (card2.getListType() == 3);
			pyramidCards.remove(card2);
			wastePile.remove(card2);
			card2.setListType(1);
			this.removedCards.add(card2);
		}
		// Called right after the waste change, so the new top waste card becomes playable.
		enableTopWaste();
		view.addAfterTask(new Runnable()
		{
			@Override
			public void run()
			{
				hideTransientCards();
				onMoveCompleted();
			}
		});
		if (autoPlayManager.enabled)
		{
			int moveType = 1;
			// Both cards are appended to `removedCards`, so the recorded destination is its last
			// position.
			int toListIndex = this.removedCards.size() - 1;
			if (card2 == null)
			{
				autoPlayManager.addItem(fromListType, 0, fromListIndex, moveType, 1, 0, toListIndex);
			}
			else
			{
				autoPlayManager.addDoubleSourceItem(fromListType, 0, fromListIndex, fromListType2, 0, fromListIndex2, moveType, 0, toListIndex);
			}
		}
		ArrayList<TCard> cards = new ArrayList<TCard>();
		cards.add(card1);
		Point to = getFoundationPoint();
		ArrayList<Point> toPoints = new ArrayList<Point>();
		toPoints.add(to);
		if (card2 != null)
		{
			cards.add(card2);
			toPoints.add(to);
		}
		if (moveStock)
		{
			// When a waste card was used, the waste and stock cards to move are added to the same
			// animation batch.
			collectStockCards(cards, toPoints);
		}
		// Removing a card can uncover cards in the row above, so playable flags are refreshed
		// before the animation starts.
		updatePlayableCards();

		if (GameOptions.getInstance().showWinStatus)
		{
			view.addAfterTask(new Runnable()
			{
				@Override
				public void run()
				{
					playCardEffect(card1, false);
				}
			});
		}
		AppBean.playSoundEffect("se_put_l");
		view.moveCardsRaw(cards, toPoints, 0.14f, 0f);
	}

	/**
	 * A null card2 checks card1 alone against `pairTarget`.
	 */
	private boolean tryRemovePair(TCard card1, TCard card2)
	{
		if (!isValidPair(card1, card2))
		{
			return false;
		}
		removeCards(card1, card2);
		return true;
	}

	@Override
	protected Point getTargetPoint(TCard card, int type, int index, int count)
	{
		// The base class handles the shared piles. Only a null result falls through to the removed
		// pile (type 1) and the pyramid slot (type 0).
		Point point = super.getTargetPoint(card, type, index, count);
		if (point != null)
		{
			return point;
		}else
		{
			switch(type)
			{
			case 1:
				point = getFoundationPoint();
				break;
			case 0:
				point = getPyramidPoint(card.getListIndex(), card.getValue1());
				break;
			}
		}
		return point;
	}

	@Override
	public synchronized void layoutBoard(int width, int height)
	{
		int screenWidth = view.availableWidth() + 0;
		int screenHeight = view.availableHeight() + 0;
		// In portrait the width is split into rowCount + 1 card slots, for example 1080 / 8 = 135.
		// In landscape the smaller of two height-based limits is used.
		int scale = screenWidth / (rowCount + 1);
		if (screenWidth > screenHeight)
		{
			scale = (int)Math.min(view.availableHeight() / rowCount, (float)(screenHeight - computeSpacing(width, height)) / (rowCount + 1 + 1) * 2.0f / 1.5f);
		}
		this.setStandardWidthFromScreen(scaleIfClose(scale, screenWidth, screenHeight, 1.0f));
		setupGame(screenWidth, screenHeight);
	}

	@Override
	protected void resetGame()
	{
		super.resetGame();
		// The deal allows two redeals.
		redealCount = 2;
	}

	@Override
	protected void refreshBoard()
	{
		// Reloads each card, then places each pile again from the current layout values, for
		// example after a size change.
		for (TCard card : this.allCards)
		{
			card.load();
		}
		for (TCard card : this.dealtCards)
		{
			card.load();
		}
		for (TCard card : pyramidCards)
		{
			card.setPoint(getPyramidPoint(card.getListIndex(), card.getValue1()));
		}
		for (TCard card : this.stockPile)
		{
			card.setPoint(getStartPoint());
		}
		for (TCard card : this.wastePile)
		{
			Point point = getStartPoint();
			// Each waste card is offset from the stock position by its own `value1` slot.
			Vector2 pt = getStackPoint(card, 1, card.getValue1());
			point.x += pt.x;
			point.y += pt.y;
			card.setPoint(point);
		}
		for (TCard card : this.removedCards)
		{
			card.setPoint(getFoundationPoint());
		}
	}

	@Override
	protected boolean isWasteEmpty()
	{
		// For game id 116 a single waste card counts as empty, matching the two-slot waste.
		if (gameId.equals("116"))
		{
			return this.wastePile.size() < 2;
		}
		else
		{
			return this.wastePile.size() < 1;
		}
	}

	@Override
	protected boolean hasNoMoves()
	{
		// A closed card that is no longer covered still has to be revealed, so that counts as a
		// move and becomes the hint.
		for (TCard card : pyramidCards)
		{
			if (card.isClose() && !isCovered(card))
			{
				addHintCards(card, null);
				return false;
			}
		}
		ArrayList<TCard> list = new ArrayList<TCard>();
		for (TCard card : pyramidCards)
		{
			if (card.touchable && !isCovered(card))
			{
				list.add(card);
			}
		}
		int count = getVisibleWasteCount();
		for (int j = 0; j < count; ++j)
		{
			int index = this.wastePile.size() - j - 1;
			if (index >= 0)
			{
				list.add(this.wastePile.get(index));
			}
		}
		// The cards are checked as singles equal to `pairTarget` and as distinct pairs whose sum
		// is `pairTarget`. Outside hint mode the first match returns false right away; in hint
		// mode every match is added to `hintCards`.
		for (TCard check1 : list)
		{
			for (TCard check2 : list)
			{
				if (check1.no == pairTarget)
				{
					if (!checkingHints)
					{
						return false;
					}
					addHintCards(check1, null);
				}
				if (check2.no == pairTarget)
				{
					if (!checkingHints)
					{
						return false;
					}
					addHintCards(check2, null);
				}
				if (check1 == check2)
				{
					continue;
				}
				if (check1.no + check2.no == pairTarget)
				{
					if (!checkingHints)
					{
						return false;
					}
					addHintCards(check1, check2);
				}
			}
		}
		// When the stock can still be drawn, there is a move. The stock card is used as the hint
		// only when nothing else was found.
		if (canDrawStock())
		{
			if (hintCards.size() == 0)
			{
				addHintCards((TCard) StringUtil.listFromEndOffset(this.stockPile, 1), null);
			}
			return false;
		}
		return true;
	}

	@Override 
	protected synchronized boolean performAutoMove()
	{
		// An empty pyramid means the game is cleared. Otherwise auto-move hands over to the
		// no-moves handling.
		if (pyramidCards.size() > 0)
		{
			handleNoMoves();
			return false;
		}
		else
		{
			this.startClearSequence();
			return true;
		}
	}

	@Override
	protected void setupBoardSize(int width, int height)
	{
		cardSpacing = 2;
		// Rows are placed half a card height apart, and this value is also the row step in
		// `getPyramidPoint`.
		cardSize = (int)(TCard.getStandardHeight() * 0.5f);
		// Width of one row of seven cards with gaps between them. Example: card width 100 and
		// spacing 2 give 102 * 7 - 2 = 712.
		int pyramidSize = (TCard.getStandardWidth() + cardSpacing) * rowCount - cardSpacing;
		int pyramidHeight = cardSize * rowCount + TCard.getStandardHeight();
		originX = (width - pyramidSize) / 2;
		originY = (height - pyramidHeight) / 2;
		originY += (TCard.getStandardHeight() / 2);
		startY = (int)(Score.scale + computeSpacing(width, height));
		if (isMirrored())
		{
			scoreBoard.setPosition(width - scoreBoard.getWidth(), 0);
			startX = (int)(width - TCard.getStandardWidth() * 1.2f - 10);
			wasteX = 10;
		}
		else
		{
			scoreBoard.setPosition(0, 0);
			startX = (int)(10 + TCard.getStandardWidth() * 0.2f);
			wasteX = StringUtil.subtractStandardWidth(width, 10);
		}
		wasteY = startY;

		if (Score.layoutVariant == 2)
		{
			originY -= TCard.getStandardHeight() * 0.3f;
			int offset = (1 == layoutMode ? -TCard.getStandardWidth() : TCard.getStandardWidth());
			originX += offset * 0.3f;
		}else
		{
			originY += TCard.getStandardHeight() * 0.3f;
		}

		// pyramidHeight - cardSize equals 6 * cardSize plus one card height, which is the bottom
		// edge of the last row. If that edge would pass the screen bottom, the pyramid is lifted
		// to fit with a small margin.
		if (originY + (pyramidHeight - cardSize) > height)
		{
			originY = (int)(height - (pyramidHeight - cardSize) - TCard.getStandardHeight() * 0.2f);
		}

		offsetFan = false;
		if (width < height)
		{
			// In portrait with layout mode 2 or 3, the stock is moved to the bottom of the screen
			// and the pyramid is raised by half a card.
			if (3 == layoutMode || 2 == layoutMode)
			{
				offsetFan = true;
				startY = (int)(height - TCard.getStandardHeight() - 18 * MyHelpers.getScaledDensity() - 0 * MyHelpers.getScaledDensity());
				if (3 == layoutMode)
				{
					startX = width / 2 + TCard.getStandardWidth() / 2;
				}
				else if (2 == layoutMode)
				{
					startX = (int)(width / 2 - TCard.getStandardWidth() * 1.5);
				}
				originY -= TCard.getStandardHeight() * 0.5f;
				// For a game-select preview, fixed screen fractions replace the computed
				// positions.
				if (fromSelectGame)
				{
					originY = (int)(height * 0.03f);
					startY = (int)(height * 0.5f);
				}
			}
		}
	}

	@Override
	protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap()
	{
		// The keys match the list types: 0 for the pyramid and 1 for removed cards.
		SparseArray<ArrayList<ArrayList<TCard>>> map = super.getPileMap();
		if (pyramidCards != null)
		{
			ArrayList<ArrayList<TCard>> list = new ArrayList<ArrayList<TCard>>();
			list.add(pyramidCards);
			map.put(0, list);
		}
		if (removedCards != null)
		{
			ArrayList<ArrayList<TCard>> list = new ArrayList<ArrayList<TCard>>();
			list.add(removedCards);
			map.put(1, list);
		}
		return map;
	}

	@Override
	protected void restoreCardState(TCard card, int toListType, int toListIndex, boolean open)
	{
		// Takes the card out of the list for its current type, then sets the new type and index
		// and inserts it into the matching list.
		int cardListType = card.getListType();
		switch (cardListType)
		{
		case 2:
			stockPile.remove(card);
			break;
		case 3:
			this.wastePile.remove(card);
			break;
		case 0:
			pyramidCards.remove(card);
			break;
		case 1:
			removedCards.remove(card);
			break;
		}
		card.setListTypeIndex(toListType, toListIndex);
		cardListType = card.getListType();
		switch (cardListType)
		{
		case 2:
			stockPile.add(card);
			break;
		case 3:
			// Keeps the card with `value1` 0 on top of the waste for game id 116. A slot-1 card is
			// put under the current top unless that top is itself a slot-1 card.
			if (gameId.equals("116"))
			{
				int size = this.wastePile.size();
				if (card.getValue1() == 0 || size <= 0)
				{
					this.wastePile.add(card);
				}
				else
				{
					if (this.wastePile.get(size - 1).getValue1() == 1)
					{
						this.wastePile.add(card);
					}
					else
					{
						this.wastePile.add(size - 1, card);
					}
				}
			}else
			{
				this.wastePile.add(card);
			}
			break;
		case 0:
			// The index is a list position, as recorded by `removeCards`. An index past the end
			// appends the card instead of throwing.
			if (toListIndex <= pyramidCards.size())
			{
				pyramidCards.add(toListIndex, card);
			}else
			{
				pyramidCards.add(card);
			}
			break;
		case 1:
			removedCards.add(card);
			break;
		}
		card.touchable = open;
		bringCardToFront(card);
	}

	@Override
	protected void dealCards()
	{
		ArrayList<TCard> deck = new ArrayList<TCard>();
		// Deals from the front of a copy of `allCards`, so `allCards` itself is left untouched.
		deck.addAll(allCards);
		int cardCount = 1;
		for (int rowIndex = 0; rowIndex < rowCount; ++rowIndex)
		{
			int count = cardCount;
			for (int colIndex = 0; colIndex < count; ++colIndex)
			{
				TCard card = deck.remove(0);
				if (revealOnDeal)
				{
					card.toOpen(false);
				}
				pyramidCards.add(card);
				card.setListTypeIndex(0, colIndex);
				card.setValue1(rowIndex);
				Point point = getPyramidPoint(colIndex, rowIndex);
				point.x += 0;
				card.setPoint(point);
			}
			cardCount++;
		}
		// Only the bottom row starts out open and touchable. Other cards become playable through
		// `updatePlayableCards`.
		for (TCard card : this.pyramidCards)
		{
			if (card.getValue1() == rowCount - 1)
			{
				card.touchable = true;
				card.toOpen(false);
			}
		}
		// The cards left over after the 28-card pyramid go to the stock.
		refillStock(deck, false, 0, 3);
		animateGatherCards();
	}

	@Override
	protected void addStockCardsToMove(AutoPlayManager.PlayItem item, ArrayList<TCard> cards, ArrayList<Point> toPoints)
	{
		// For game id 116, a move onto a waste that already has another card also takes a second
		// waste card back to stack slot 1.
		if (gameId.equals("116"))
			if (item.to.type == 3 && wastePile.size() > 1)
		{
			TCard card = (TCard) StringUtil.listFromEnd(wastePile, -2);
			cards.add(card);
			Point pt = getStartPoint();
			Vector2 tmp = getStackPoint(card, 1, 1);
			pt.x += tmp.x;
			pt.y += tmp.y;
			toPoints.add(pt);
		}
	}

	@Override
	protected void drawFromStock()
	{
		if (!gameId.equals("116"))
		{
			super.drawFromStock();
			return;
		}

		int drawCount = 1;
		// Game id 116 draws its own way only while more than one stock card is left. Otherwise the
		// base draw runs.
		if (this.stockPile.size() <= drawCount)
		{
			super.drawFromStock();
			return;
		}

		int wasteSize = this.wastePile.size();
		ArrayList<TCard> cards = new ArrayList<TCard>();
		ArrayList<Point> toPoints = new ArrayList<Point>();
		if (wasteSize > 0)
		{
			// The current top waste card moves down to slot 1 and stays in view next to the new
			// card.
			TCard card = this.wastePile.get(wasteSize - 1);
			bringCardToFront(card);
			Vector2 pt = getStartPoint();
			card.setValue1(1);
			Vector2 tmp = getStackPoint(card, 1, 1);
			cards.add(card);
			toPoints.add(new Point(pt.x + tmp.x, pt.y + tmp.y));
		}

		// Draws at most `drawCount` cards, each into slot `i`. It stops if only one stock card
		// would be left.
		for (int i = 0; i < drawCount; ++i)
		{
			int stockSize = this.stockPile.size();
			if (stockSize <= 1)
			{
				break;
			}
			TCard card = this.stockPile.get(stockSize - 1);
			this.stockPile.remove(card);
			card.setListTypeIndexRev(3, this.wastePile.size());
			this.wastePile.add(card);
			card.setValue1(i);
			card.noAutoMove = false;
			card.toOpen(true);
			bringCardToFront(card);
			card.touchable = true;
			Vector2 pt = getStackPoint(card, 1, i);
			cards.add(card);
			toPoints.add(new Point(card.getPoint().x + pt.x, card.getPoint().y + pt.y));
		}

		if (cards.size() <= 0)
		{
			return;
		}

		if (autoPlayManager.enabled)
		{
			// After the removal, the stock size equals the position the drawn card had in the
			// stock.
			int index = this.stockPile.size();
			autoPlayManager.addItem(2, 0, index, 1, 3, 0, this.wastePile.size() - 1);
		}

		// In a game-select preview, cards are placed at once with no sound or animation.
		if (fromSelectGame)
		{
			int rowIndex = -1;
			for (TCard card : cards)
			{
				rowIndex++;
				card.setPoint(toPoints.get(rowIndex));
			}

			updateCounterText();
			onMoveCompleted();
		}
		else
		{
			AppBean.playSoundEffect("se_stockopen");
			
			view.addAfterTask(new Runnable()
			{
				@Override
				public void run()
				{
					updateCounterText();
					onMoveCompleted();
				}
			});
			view.moveCardsRaw(cards, toPoints, fromSelectGame ? 0.0f : 0.1f, 0.0f);
			enableTopWaste();
		}
	}

	protected Point getFoundationPoint()
	{
		Point point = new Point();
		point.x = wasteX;
		point.y = wasteY;
		return point;
	}

	@Override
	public synchronized ArrayList<TCard> findCardsAt(float x, float y)
	{
		ArrayList<TCard> result = new ArrayList<TCard>();
		for (TCard card : pyramidCards)
		{
			if (card.touchable && card.isVisible() && !card.isClose() && !isCovered(card) && card.contains(x, y))
			{
				result.add(card);
				return result;
			}
		}
		int count = getVisibleWasteCount();
		for (int i = 0; i < count; ++i)
		{
			int index = this.wastePile.size() - i - 1;
			if (index >= 0)
			{
				TCard card = this.wastePile.get(index);
				if (card.touchable && card.isVisible() && !card.isClose() && card.contains(x, y))
				{
					result.add(card);
					return result;
				}
			}
		}
		return null;
	}

	@Override
	public synchronized TCard findCardAt(float x, float y)
	{
		for (TCard card : pyramidCards)
		{
			if (card.touchable && card.isVisible() && !card.isClose() && !isCovered(card) && card.contains(x, y))
			{
				return card;
			}
		}
		// Unlike `findCardsAt`, the top stock card can also be hit, so a tap can draw.
		if (this.stockPile.size() > 0)
		{
			TCard stockCard = this.stockPile.get(this.stockPile.size() - 1);
			if (stockCard.touchable && !stockCard.isHidden() && stockCard.contains(x, y))
			{
				return stockCard;
			}
		}
		int count = getVisibleWasteCount();
		for (int i = 0; i < count; ++i)
		{
			int index = this.wastePile.size() - i - 1;
			if (index >= 0)
			{
				TCard card = this.wastePile.get(index);
				if (card.touchable && card.isVisible() && !card.isClose() && card.contains(x, y))
				{
					return card;
				}
			}
		}
		return null;
	}

	@Override
	public synchronized TCard findDropTarget(TCard source, float x, float y)
	{
		for (TCard card : pyramidCards)
		{
			if (card.touchable && card.isVisible() && source != card && !card.isClose() && !isCovered(card) && card.contains(x, y))
			{
				return card;
			}
		}
		// Waste targets are not checked for touchable or open state, only for position and for
		// being a card other than the source.
		int count = getVisibleWasteCount();
		for (int i = 0; i < count; ++i)
		{
			int index = this.wastePile.size() - i - 1;
			if (index >= 0)
			{
				TCard card = this.wastePile.get(index);
				if (source == card)
				{
					continue;
				}
				if (card.contains(x, y))
				{
					return card;
				}
			}
		}
		return null;
	}

	protected boolean isValidPair(TCard card1, TCard card2)
	{
		// With `loadSlot` 3, every pair is accepted.
		if (loadSlot == 3)
		{
			return true;
		}
		// A null card2 adds 0, so a single card is valid only when its own `no` equals
		// `pairTarget`.
		int value = (card2 != null ? card2.no : 0);
		return (card1.no + value) == pairTarget;
	}

	@Override
	protected void initOffsets()
	{
		super.initOffsets();
		originX += 0;
		originY += 0;
		wasteX += 0;
		wasteY += 0;
	}

	protected boolean tryPairWithAny(TCard card)
	{
		// With touch mode 2, a tapped card is paired automatically. Otherwise the tap is refused
		// with a sound.
		if (GameOptions.getInstance().touchMode == 2)
		{
			TCard found = null;
			int minCardValue = -1;
			int leftCoverCount = 0;
			for (TCard other : this.pyramidCards)
			{
				if (other.isOpen() && !isCovered(other))
				{
					if (other != card && isValidPair(card, other))
					{
						// Prefers the partner in the deepest row. Among partners in the same row
						// it prefers the one with fewer same-row neighbours. Example: partners at
						// row 5 and row 6 give the row-6 card.
						if (other.getValue1() > minCardValue)
						{
							minCardValue = other.getValue1();
							TCard check = other;
							leftCoverCount = countCovers(check);
							found = other;
						}
						else if (other.getValue1() == minCardValue)
						{
							TCard check = other;
							int newCovers = countCovers(check);
							if (newCovers < leftCoverCount)
							{
								leftCoverCount = newCovers;
								found = other;
								minCardValue = other.getValue1();
							}
						}
					}
				}
			}

			if (found != null)
			{
				return tryRemovePair(card, found);
			}
			// The pyramid is searched first, and the reachable waste cards only when no pyramid
			// partner was found.
			int count = getVisibleWasteCount();
			for (int j = 0; j < count; ++j)
			{
				int index = this.wastePile.size() - j - 1;
				if (index >= 0)
				{
					TCard other = this.wastePile.get(index);
					if (other == card)
					{
						continue;
					}
					if (isValidPair(card, other))
					{
						return tryRemovePair(card, other);
					}
				}
			}
			AppBean.playSoundEffect("se_cancel");
			this.animateNudge(card);
		}
		else
		{
			AppBean.playSoundEffect("se_cancel");
		}
		return false;
	}

	@Override
	public boolean onDragStart(TCard draggedCard)
	{
		return true;
	}

	@Override
	public boolean onDrop(ArrayList<TCard> selection, TCard dropTarget)
	{
		if (!isRunning())
		{
			return false;
		}
		// Only pyramid and waste targets can form a pair. Only the first card of the selection is
		// used.
		switch (dropTarget.getListType())
		{
		case 0:
			if (tryRemovePair(selection.get(0), dropTarget))
			{
				return true;
			}
			break;
		case 3:
			if (tryRemovePair(selection.get(0), dropTarget))
			{
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected int mapLayoutMode(int layoutMode)
	{
		return layoutMode;
	}

	@Override
	public synchronized boolean onSingleTap(TCard card)
	{
		// Returns true even when the game is not running, so the tap is always consumed.
		if (super.onSingleTap(card))
		{
			return true;
		}
		if (!isRunning())
		{
			return true;
		}
		switch (card.getListType())
		{
		case 2:
			drawFromStock();
			break;
		case 3:
			// A waste card equal to `pairTarget` is removed on its own. Otherwise a partner is
			// searched for.
			if (isValidPair(card, null))
			{
				removeCards(card, null);
			}
			else
			{
				tryPairWithAny(card);
			}
			break;
		case 0:
			if (!tryRemovePair(card, null))
			{
				tryPairWithAny(card);
			}
			break;
		}
		return true;
	}

	@Override
	public synchronized void releaseView()
	{
		// Clears the lists before the base release.
		if (pyramidCards != null)
		{
			pyramidCards.clear();
		}
		if (removedCards != null)
		{
			removedCards.clear();
		}
		super.releaseView();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void restoreState(Bundle state)
	{
		if (state == null)
			return;
		// A missing or negative time means nothing was saved, so the whole restore is skipped.
		long time = state.getLong("time", -1);
		if (time >= 0)
		{
			this.elapsedOffset = time;

			super.restoreState(state);
			// These keys must match the ones written in `saveState`.
			this.redealCount = state.getInt("restLeftover");
			this.pyramidCards = (ArrayList<TCard>)state.getSerializable("shuffle");
			this.removedCards = (ArrayList<TCard>)state.getSerializable("alignment");
			this.stockPile = (ArrayList<TCard>)state.getSerializable("leftover");
			this.wastePile = (ArrayList<TCard>)state.getSerializable("leftoverOpen");
			if (undoManager != null)
			{
				undoManager.restoreState(state);
			}
			for (TCard card : pyramidCards)
			{
				allCards.add(card);
			}
			for (TCard card : removedCards)
			{
				allCards.add(card);
			}
			// The first stock card goes to `dealtCards` and the rest to `allCards`, so both lists
			// are rebuilt from the restored piles.
			if (stockPile.size() > 0)
			{
				TCard card = this.stockPile.get(0);
				this.dealtCards.add(card);
				for (int j = 1; j < this.stockPile.size(); ++j)
				{
					card = this.stockPile.get(j);
					allCards.add(card);
				}
			}
			for (int i = 0; i < this.wastePile.size(); ++i)
			{
				TCard card = this.wastePile.get(i);
				allCards.add(card);
			}
		}
	}

	@Override
	protected float getCardX(int value1, int listType)
	{
		float offset = super.getCardX(value1, listType);
		// For game id 116, the x offset for the removed pile (list type 1) is scaled by 2.5 when
		// mirrored and by 1.5 otherwise.
		if (gameId.equals("116"))
			if (listType != 0)
		{
			switch (listType)
			{
			case 1:
				offset *= (isMirrored() ? 2.5f : 1.5f);
				break;
			}
		}
		return offset;
	}

	@Override
	public void saveState(Bundle outState)
	{
		// Saves nothing when no game is running, so `restoreState` then finds no time key.
		if (!isRunning())
			return;

		super.saveState(outState);
		outState.putInt("restLeftover", this.redealCount);
		outState.putSerializable("shuffle", this.pyramidCards);
		outState.putSerializable("leftover", this.stockPile);
		outState.putSerializable("leftoverOpen", this.wastePile);
		outState.putSerializable("alignment", this.removedCards);
		if (undoManager != null)
		{
			undoManager.saveState(outState);
		}
	}

	@Override
	public boolean isIdleHintEnabled()
	{
		return true;
	}

	@Override
	public float getCardScale()
	{
		return 0.58f;
	}

	@Override
	protected void onAutoPlayItem(ArrayList<TCard> cards, ArrayList<TCard> tempCards, AutoPlayManager.PlayItem item)
	{
		// After an auto-play step, playable flags are recomputed and close-for-display cards get
		// the same `toOpen(false)` call as after a manual move.
		updatePlayableCards();
		hideTransientCards();
	}

	@Override
	protected Point getStackPoint(TCard card, int toPile, int index)
	{
		// A one-element array lets `computeStockLimit` return a changed pile type along with the
		// adjusted index.
		int[] toTypes = new int[] { toPile };
		index = computeStockLimit(card, toTypes, index);
		toPile = toTypes[0];
		Point result = super.getStackPoint(card, toPile, index);
		return result;
	}
}
