/*
 * Finishes moving a completed run into a reserve, queued by Spiderette.refreshAfterMove after its
 * animation. Holding the game's lock, it reorders z-indices, turns up the source column's new last
 * card, re-lays that column and merges undo entries. It then rechecks the board through
 * performAutoMove.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.MyUndoManager;
import jp.co.ixvomex.solitaire.gameparts.TCard;

// 移動が完了
class SpideretteRunRemovedTask implements Runnable
{
	final Spiderette game;
	final ArrayList movedCards;
	final ArrayList targetPile;
	final ArrayList sourcePile;
	final int sourceIndex;

	SpideretteRunRemovedTask(Spiderette spiderette, ArrayList cards, ArrayList target, ArrayList source, int index, ArrayList points)
	{
		game = spiderette;
		movedCards = cards;
		targetPile = target;
		sourcePile = source;
		sourceIndex = index;
	}

	@Override
	public void run()
	{
		synchronized(game)
		{
			if(game.view == null) return;

			boolean complete = GameOptions.getInstance().showWinStatus;


			game.setZIndices(game.tableauLists);


			// A size above 1 means a card remains above the column's placeholder.
			if(sourcePile != null && sourcePile.size() > 1)
			{
				TCard c = (TCard)sourcePile.get(sourcePile.size() - 1);
				if(c != null)
				{
					c.touchable = true;
					c.toOpen(false);
				}
			}

			game.onBeforeDeal();


			game.animateColumn(sourceIndex, true);
			
			
			MyUndoManager<CardGame.CardUndoItem> manager = CardGame.undoManager;
			if(manager != null)
			{
				// Merges entries from undoSize()-2 onward, then opens a new undo unit.
				manager.mergeFrom(manager.undoSize() - 2);
				CardGame.undoManager.startNewUnit();
			}

			game.performAutoMove();
			return;
		} // endsync
		
	} // end func


} // end class
