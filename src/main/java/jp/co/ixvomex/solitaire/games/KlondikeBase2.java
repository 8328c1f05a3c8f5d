/*
 * Manages a board of shuffle columns, alignment columns and a leftover pile split into closed and
 * open parts, keeping the hiddenCards and visibleCards lists in step with them. dealInitialCards
 * puts one card at index 0 of every column, and the rest of the code relies on it: restoreState
 * and resetGame track index 0 as visible and the rest as hidden, and getStackAt never walks down
 * to it. Each card's saved position pairs an area code (0 shuffle, 1 alignment) with a column
 * index, which the drag, drop and tap handlers read. saveState and restoreState use the same six
 * bundle keys.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TCard;

public abstract class KlondikeBase2 extends KlondikeBase {
	public KlondikeBase2(CardGameView view, String rulesVariant) {
		super(view, rulesVariant);
	}

	@Override
	protected final void layoutCards() {
		Context context = view.getContext();
		for (TCard card: hiddenCards) {
			card.setup(context);
		}
		for (TCard card: visibleCards) {
			card.setup(context);
		}
		int column = -1;
		for (ArrayList<TCard> col: shuffleColumns) {
			++column;
			// the first two cards of a column share the top position
			int index = -2;
			for (TCard card: col) {
				++index;
				// Index starts at -2 and is clamped to 0, so in a column [a, b, c] both a and b
				// sit at position 0 and c at position 1.
				card.setPosition(getColumnPosition(column, index < 0 ? 0 : index));
			}
		}
		int alignColumn = -1;
		for (ArrayList<TCard> col: alignmentColumns) {
			++alignColumn;
			for (TCard card: col) {
				// Every card of an alignment column is drawn at the same spot.
				card.setPosition(getAlignPosition(alignColumn));
			}
		}
		for (TCard card: leftoverCards) {
			card.setPosition(getLeftoverPosition());
		}
		for (TCard card: leftoverOpen) {
			PointF point = getLeftoverPosition();
			// Open leftover cards sit one offset step to the right of the closed pile.
			point.x += getOffset(1, 0);
			card.setPosition(point);
		}
		// Per-column updates run only after every card has its base position.
		for (int i = 0; i < shuffleColumns.size(); ++i) {
			updateColumn(i, false);
		}
	}

	protected abstract void onCardDealt(TCard card);

	/**
	 * Requires at least columnCount shuffle lists and alignmentCount alignment lists; each new
	 * card is saved as area 0 or 1 with its column index.
	 */
	protected ArrayList dealInitialCards () {
		ArrayList cards = new ArrayList();
		cards.addAll(hiddenCards);
		for (int col = 0; col < columnCount; ++col) {
			TCard card = new TCard(0, getHiddenPileType());
			visibleCards.add(card);
			shuffleColumns.get(col).add(card);
			card.movable = true;
			card.savePosition(0, col);
			card.setPosition(getColumnPosition(col, 0));
			onCardDealt(card);
		}
		for (int col = 0; col < alignmentCount; ++col) {
			TCard card = new TCard(0, -2);
			visibleCards.add(card);
			alignmentColumns.get(col).add(card);
			card.savePosition(1, col);
			card.movable = true;
			card.setPosition(getAlignPosition(col));
			card.setSpaceNumber(1);
		}
		return cards;
	}

	/**
	 * Get shuffle and alignment columns to restore the game from the bundle
	 * @param bundle restore property bundle
	 */
	@Override
	public final void restoreState(Bundle bundle) {
		if (bundle != null) {
			// A missing "time" key yields -1, so a bundle without a saved game leaves the state
			// untouched.
			long time = bundle.getLong("time", -1);
			if (time >= 0) {
				elapsedTime = time;
				// Expects all six keys to have been written together, as saveState does.
				shuffleColumns = (ArrayList<ArrayList<TCard>>)bundle.getSerializable("shuffle");
				alignmentColumns = (ArrayList<ArrayList<TCard>>)bundle.getSerializable("alignment");
				leftoverCards = (ArrayList<TCard>)bundle.getSerializable("leftover");
				leftoverOpen = (ArrayList<TCard>)bundle.getSerializable("leftoverOpen");
				retryShuffleColumns = (ArrayList<ArrayList<TCard>>)bundle.getSerializable("retryShuffle");
				retryLeftoverCards = (ArrayList<TCard>)bundle.getSerializable("retryLeftover");
				if (persistence != null) {
					persistence.restoreState(bundle);
				}
				for (ArrayList<TCard> col: shuffleColumns) {
					// Each column must be non-empty; its index-0 card is tracked as visible and
					// the cards above it as hidden.
					TCard card = col.get(0);
					visibleCards.add(card);
					for (int i = 1; i < col.size(); ++i) {
						card = col.get(i);
						hiddenCards.add(card);
					}
				}
				for (ArrayList<TCard> col: alignmentColumns) {
					TCard card = col.get(0);
					visibleCards.add(card);
					for (int i = 1; i < col.size(); ++i) {
						card = col.get(i);
						hiddenCards.add(card);
					}
				}
				if (leftoverCards.size() > 0) {
					visibleCards.add(leftoverCards.get(0));
					for (int i = 1; i < leftoverCards.size(); ++i) {
						TCard card = leftoverCards.get(i);
						hiddenCards.add(card);
					}
				}
				// Every open leftover card is tracked as hidden, unlike the closed pile whose
				// first card is visible.
				for (int i = 0; i < leftoverOpen.size(); ++i) {
					TCard card = leftoverOpen.get(i);
					hiddenCards.add(card);
				}
			}
		}
	}

	protected int getHiddenPileType() {
		return -2;
	}

	/**
	 * Override to tell whether {@code target} may lie on {@code dragCard} within a shuffle column.
	 * @return true if the cards form a movable stack
	 */
	protected boolean canStackOn(TCard target, TCard dragCard) {
		return false;
	}

	// drag/drop/tap
	@Override
	public boolean onDragStart(TCard card) {
		// A drag lock gives true before the card is inspected; otherwise a negative kind gives
		// false and any other card gives its face-down state.
		if (isDragLocked(null)) {
			return true;
		} else if (card.kind < 0) {
			return false;
		}
		return card.isFaceDown();
	}

	protected final ArrayList getStackAt(float x, float y) {
		ArrayList list = super.findCardsAt(x, y);
		if (list != null) {
			boolean stackable = false;
			TCard card = (TCard)list.get(0);
			// Only area 0 can yield a stack; any other area leaves stackable false and the method
			// returns null.
			switch (card.getSavedY()) {
			case 0:		// movable shuffle column
				int count = shuffleColumns.get(card.getSavedX()).size();
				if (card == shuffleColumns.get(card.getSavedX()).get(count - 1)) {
					stackable = true;
				} else {
					boolean stacked = false;
					TCard prev = null;
					// Walks from the top card down, stopping before index 0, and each lower card
					// must accept the one above it. For [base, A, B, C] with B hit, C is taken
					// first, then canStackOn(C, B) decides whether B is reached. With the default
					// canStackOn only the top card qualifies.
					for (int i = count - 1; i > 0; --i) {
						TCard c = (TCard)shuffleColumns.get(card.getSavedX()).get(i);
						if (! stacked) {
							stacked = true;
						} else if (! canStackOn(prev, c)) {
							break;
						}
						if (c == card) {
							stackable = true;
						}
						prev = c;
					}
				}
				break;
			}
			if (! stackable) {
				list = null;
			}
		}
		return list;
	}

	@Override 
	public boolean onDrop(ArrayList list, TCard dest) {
		if (! isGameActive()) {
			return false;
		} else if (dest.getSavedY() == 0 && canDrop(list, dest)) {
			return true;
		} else {
			String.format("zzdrop? %d %d", list.size(), dest.getSavedY());
			return list.size() == 1 && dest.getSavedY() == 1 && moveCard((TCard)list.get(0), dest.getSavedX());
		}
	}
	@Override
	public boolean onSingleTap(TCard card) {
		// Acts only when the superclass did not handle the tap and the game is active; true is
		// returned in every case.
		if (! super.onSingleTap(card)) {
			if (isGameActive()) {
				switch (card.getSavedY()) {
				case 0:		// shuffle columns
					ArrayList<TCard> col = shuffleColumns.get(card.getSavedX());
					if (card == col.get(col.size() - 1)) {
						if (card.isFaceUp()) {
							card.hide();
						} else {
							moveCard(card, -1);
						}
					}
					break;
				case 3:
					// A rank-0 card recycles the open cards only while at most one closed leftover
					// card remains.
					if (card.rank > 0) {
						moveCard(card, -1);
					} else if (leftoverCards.size() <= 1) {
						moveLeftover(leftoverOpen, false);
					}
					break;
				case 2:
					dealFromStock();
					break;
				}
			}
		}
		return true;
	}

	@Override
	public final void resetGame() {
		cancelPending();
		clearSelection();
		// 1st cancel
		for (TCard card: (ArrayList<TCard>)leftoverOpen) {
			hiddenCards.remove(card);
			visibleCards.remove(card);
		}
		for (TCard card: (ArrayList<TCard>)leftoverCards) {
			hiddenCards.remove(card);
			visibleCards.remove(card);
		}
		for (ArrayList<TCard> col: shuffleColumns) {
			for (TCard card: (ArrayList<TCard>)col) {
				hiddenCards.remove(card);
				visibleCards.remove(card);
			}
		}
		for (ArrayList<TCard> col: alignmentColumns) {
			int count = 0;
			// Alignment columns keep their index-0 card and lose everything stacked on it.
			for (TCard card: (ArrayList<TCard>)col) {
				if (count++ != 0) {
					hiddenCards.remove(card);
					visibleCards.remove(card);
				}
			}
			TCard card = col.get(0);
			col.clear();
			col.add(card);
		}
		// 2nd setup
		shuffleColumns = copyColumns(retryShuffleColumns);
		leftoverCards = copyCards(retryLeftoverCards);
		leftoverOpen.clear();
		for (ArrayList<TCard> col: shuffleColumns) {
			int count = 0;
			for (TCard card: (ArrayList<TCard>)col) {
				if (count++ == 0) {
					visibleCards.add(card);
				} else {
					hiddenCards.add(card);
				}
			}
		}
		int count = 0;
		for (TCard card: (ArrayList<TCard>)leftoverCards) {
			if (count++ == 0) {
				visibleCards.add(card);
			} else {
				hiddenCards.add(card);
			}
		}
		layoutCards();
		onLayoutDone();
		afterReset();
	}

	/**
	 * Saves the game state into the bundle
	 * @param bundle saved property
	 */
	@Override
	public final void saveState(Bundle bundle) {
		// Nothing is written for an inactive game, so restoreState later finds no "time" key.
		if (isGameActive()) {
			bundle.putLong("time", getElapsedTime());
			bundle.putSerializable("shuffle", shuffleColumns);
			bundle.putSerializable("alignment", alignmentColumns);
			bundle.putSerializable("leftover", leftoverCards);
			bundle.putSerializable("leftoverOpen", leftoverOpen);
			bundle.putSerializable("retryShuffle", retryShuffleColumns);
			bundle.putSerializable("retryLeftover", retryLeftoverCards);
			if (persistence != null) {
				persistence.saveState(bundle);
			}
		}
	}

	// card operations
	protected final void dealLeftoverToColumns() {
		// Deals at most one card per column from the end of the closed pile and always leaves one
		// card there; with one card or fewer nothing happens.
		if (leftoverCards.size() > 1) {
			ArrayList list = new ArrayList();
			ArrayList points = new ArrayList();
			for (int i = 0; i < columnCount; ++i) {
				if (leftoverCards.size() <= 1) {
					break;
				}
				TCard card = leftoverCards.remove(leftoverCards.size() - 1);
				ArrayList<TCard> col = shuffleColumns.get(i);
				card.savePosition(0, i);
				card.hide();
				onCardMoved(card);
				col.add(card);
				list.add(card);
				// Uses col.size() - 2 because indexes 0 and 1 share the top position; a column
				// growing to three cards sends the new card to position 1, as layoutCards does.
				points.add(getColumnPosition(i, col.size() - 2));
			}
			final int count = list.size();
			// Columns 0 to count - 1 are exactly the ones dealt to, so only they are refreshed
			// after the animation, then a redraw and onDealt follow.
			view.postAfterAnimation(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < count; ++i) {
						refreshColumn(i, false);
					}
					view.requestRedraw();
					onDealt();
				}
			});
			view.animateCardsPath(list, points, .25f);
		}
	}
}
