/*
 * Runs a Spider-style solitaire on top of KlondikeBase, using one or two decks depending on the
 * game id. The constructor fixes the column and reserve counts, layoutBoard picks a card width,
 * and setupBoardSize places the stock, reserves and tableau. Cards are dealt as a staircase for
 * one deck or in rows for two decks. canPlaceOn allows any-suit placement one rank down, while
 * isSequence needs the same suit. After each move, refreshAfterMove looks for a same-suit
 * King-to-Ace run at the end of a column and flies it into an empty reserve;
 * SpideretteRunRemovedTask then finishes the move and calls performAutoMove.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;
import java.util.Random;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.MyUndoManager;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;
import jp.co.ixvomex.solitaire.util.MyHelpers;

// Spiderette
class Spiderette extends KlondikeBase
{

	public Spiderette(CardGameView view, String gameType)
	{
		super(view, gameType);

		fanDisplay = GameOptions.getInstance().completeRow;

		// nextInt(4) < 1 holds only for 0, so avoidTriples is switched on in about one game in
		// four.
		if(new Random(System.currentTimeMillis()).nextInt(4) < 1) avoidTriples = true;

		// getDeckCount reads gameId, so it must already be set by the superclass constructor. Each
		// deck yields four 13-card runs, so the reserve count is four per deck: 4 for one deck and
		// 8 for two.
		if(getDeckCount() <= 1)
		{
			columnCount = 7;
			reserveCount = 4;
		}
		else
		{
			columnCount = 10;
			reserveCount = 8;
		}
		redealCount = 0;


		// プレイスペースのリストを用意
		for (int i=0; i<columnCount; i++) tableauLists.add(new ArrayList<>());
		for (int i=0; i<reserveCount; i++) freeCellLists.add(new ArrayList<>());

	}


	@Override
	public synchronized void layoutBoard(int width, int height)
	{


		int playWidth = view.availableWidth()-0-0;
		int playHeight = view.availableHeight()-0-0;
		int cardWidth;



		// A landscape screen (width > height) switches to the compact layout, which getBasePointAt
		// and setupBoardSize also read.
		compactLayout = (width > height);

		if(compactLayout)
		{
			int d = (getDeckCount() > 1) ? 4 : 3;
			// Example: two decks in landscape give d = 6, so the width is split into 15 card
			// widths; one deck gives d = 3 and 12 widths.
			if(compactLayout && getDeckCount() == 2) d = d + 2; // 横向き時は幅を小さく

			cardWidth = playWidth / (9 + d);
			cardWidth = scaleIfClose(cardWidth, playWidth, playHeight, 1.0f);
		}
		else
		{
			// Portrait: one deck divides the width by 7 + 2 = 9 and two decks by 10 + 1 = 11,
			// leaving spare width around the columns.
			int cellMultiplier = (getDeckCount() == 1) ? 2 : 1;
			cardWidth = playWidth / (columnCount + cellMultiplier);
			cardWidth = scaleIfClose(cardWidth, playWidth, playHeight, 1.0f);
		}

		setStandardWidthFromScreen(cardWidth);
		setupGame(playWidth, playHeight);

	} // end func



	/**
	 * Sets cardGap and tableauX so the columns are centred; overrideEnabled reserves room for one
	 * extra column.
	 */
	protected void computeSpacing(int playWidth, boolean overrideEnabled)
    {
        int desired = overrideEnabled ? (columnCount + 1) : columnCount;

        // The gap is the smaller of 30% of a card width and the leftover width split over desired
        // + 1 gaps. Example: width 1000, card 80, desired 10 gives min(24, 200/11 = 18) = 18.
        cardGap = Math.min(
                (int) (TCard.getStandardWidth() * 0.3f),
                (playWidth - TCard.getStandardWidth() * desired) / (desired + 1));

        int cardWidth = TCard.getStandardWidth();

        int totalWidth = cardWidth * desired + cardGap * (desired - 1);

        // Continuing the example, the total is 800 + 18*9 = 962, so tableauX = (1000 - 962) / 2 =
        // 19.
        tableauX = (playWidth - totalWidth) / 2;

    } // end func



	@Override
	protected int getRemainingStock()
	{
		return getStockPages();
	}


	@Override
	protected void resetGame()
	{
		super.resetGame();

	} // end func



	// リザーブの位置を取得
	@Override
    protected Point getBasePointAt(int index)
	{
		Point p = new Point();
		// In compact mode the reserves form a grid that is getDeckCount() cells wide. Example:
		// with two decks, index 5 lands in column 1, row 2.
		if(compactLayout)
		{
			int tier = getDeckCount();
			p.x = (TCard.getStandardWidth()+2) * (index % tier) + edgeMargin;
			p.y = (TCard.getStandardHeight()+2) * (index / tier) + stockY;
		}
		else
		{
			p.x = (TCard.getStandardWidth()+2) * index + edgeMargin;
			p.y = stockY;
		}
		return p;
	}

	
	
	@Override
	protected int getColumnBottomLimit(int listIndex)
	{
		// The column may extend down to the available height minus bonusScore and a 2-pixel
		// margin. In portrait, when the stock lies below the tableau, it stops 20% of a card
		// height above the stock instead.
		int endY = view.availableHeight() - CardGame.bonusScore + 0;
		endY -= 2;

		if(!compactLayout && (stockY > tableauY))
		{
			endY = (int)(stockY-TCard.getStandardHeight()*0.2f);
		}

		return endY;
	}


    @Override
	public synchronized boolean undoLastMove()
    {
		boolean ret = super.undoLastMove();
		if(ret)
		{
			// The undo manager is set to null while the 2-point undo penalty is applied, so
			// recordScoreUndo inside addScore runs with no manager installed; it is restored
			// afterwards.
			MyUndoManager<CardGame.CardUndoItem> bak = CardGame.undoManager;	
			CardGame.undoManager = null;
		
			addScore(-2);			
			
			CardGame.undoManager = bak;

		} // endif

		return ret;

    } // end func


	@Override
	protected boolean hasNoMoves()
	{
        // Returns true only when no move is found. With checkingHints set, it collects every move
        // as a hint instead of stopping at the first.
        boolean result = true;

		if(tableauLists.size() > 0 && tableauLists.get(0).size() > 0)
		{
			ArrayList<TCard> list;

			if(checkingHints)
			{

				TCard firstCard = tableauLists.get(0).get(0);

				// Columns holding at most one card (only the base placeholder) are hinted as open
				// spaces, and their presence alone means a move exists.
				if(firstCard.tableNo == 0)
				{
					int opCount = 0;

					for(int idx=0; idx<columnCount; idx++)
					{
						int cnt;
						cnt = tableauLists.get(idx).size();
						if(cnt <= 1)
						{
							opCount++;
							TCard c = null;
							c = tableauLists.get(idx).get(0);
							addHintCards(c, null);
						}
					}

					if(opCount > 0) return false;

				}

			}


			// from tableauList to tableauList
			for(int li=0; li<columnCount; li++)
			{
				list = tableauLists.get(li);
				
				int idx = list.size() - 1;
				TCard destCard = null;
				destCard = list.get(idx);
				
				for(int moveListIdx=0; moveListIdx<columnCount; moveListIdx++)
				{
					if(li == moveListIdx) continue;
					
					list = tableauLists.get(moveListIdx);
					TCard moveCard = null;
					for(TCard c : list)
					{
						moveCard = c;


						if(isSequenceMovable(moveCard))
						{
							if(canPlaceOn(moveCard, destCard))
							{
								if(!checkingHints) return false;

								addHintCards(moveCard, null);
								result = false;
								
							}
						}
					}
				}
			}


			// A stock holding more than one entry still allows a deal, so it counts as a move. Its
			// top card is hinted only if nothing else was hinted.
			if(stockPile.size() > 1)
			{
				if(hintCards.size() == 0)
				{
					TCard c = null;
					c = (TCard)stockPile.get(stockPile.size() - 1);
					addHintCards(c, null);

				}

				result = false;
			}

		}
		else
		{
			result = false;
		}

		return result;
	}


    @Override
	protected synchronized boolean performAutoMove()
	{
		// When loadSlot is 3, nothing is checked and false is returned.
		if(loadSlot == 3) return false;

		if(stockPile.size() > 1) return false;

		int suited = 0;
		int count;
		// target is the number of complete runs the decks can form, for example 8 for two decks.
		int target = getDeckCount() * 4;

		for(int i=0; i<columnCount; i++)
		{
			count = tableauLists.get(i).size();

			if(count > 1)
			{
				suited++;
				if(suited > target)
				{
					handleNoMoves();
					return false;
				}

				// Each non-empty column must hold exactly 14 entries: the base placeholder plus 13
				// cards.
				if(count == 14) {} else
				{
					handleNoMoves();
					return false;
				}

				TCard dest = tableauLists.get(i).get(1);

				if(dest.isClose())
				{
					handleNoMoves();
					return false;
				}

				// From index 1 each later card must be open and one rank below the card before it.
				// Suit is not checked here, because canPlaceOn ignores it.
				for(int j=2; j<count; j++)
				{
					TCard c2 = tableauLists.get(i).get(j);

					if(c2.isClose())
					{
						handleNoMoves();
						return false;
					}

					if(canPlaceOn(c2, dest) == false)
					{
						handleNoMoves();
						return false;
					}

					dest = c2;

				}
			}
		}

		// The clear sequence is reached only when every non-empty column passed all the checks
		// above.
		startClearSequence();
		return true;

	}

    @Override
	protected boolean canMoveItem(AutoPlayManager.PlayItem item)
    {
        // Only auto-play items that move exactly 13 cards, one full run, are accepted.
        return (item.targetCount == 13);
    }




	@Override
	protected void setupBoardSize(int playWidth, int playHeight)
	{
		// Calls the two-int overload, whose result becomes the top offset of the stock and the
		// score area.
		int scoreboardHeight = computeSpacing(playWidth, playHeight);

		boolean orientationBias = false;	
		offsetFan = false;


		stockY = scoreboardHeight;

		// Provisional margin that right-aligns the reserve row; it is overwritten below in every
		// branch except the compact one.
		edgeMargin = playWidth - (TCard.getStandardWidth() + 3) * reserveCount - 10;
		cardSize = (int)(TCard.getStandardHeight()*0.5);


		// One deck in portrait sizes the spacing for columnCount + 1 columns, then shifts the
		// tableau right by one card and gap to free a slot on the left.
		if(getDeckCount() == 1 && (playWidth < playHeight)) orientationBias = true;
		
		computeSpacing(playWidth, orientationBias);
		
		
		tableauY = (int)(stockY + TCard.getStandardHeight()*1.1 + Score.scale);



		// Mirrored layout places the reserves from the left edge and startX at the right edge.
		if(isMirrored())
		{
			edgeMargin = 10;
			startX = playWidth - TCard.getStandardWidth() - 10;			
		}
		else if(orientationBias)
		{
			tableauX += (TCard.getStandardWidth() + cardGap);
			startX = 10;
		}
		else
		{
			startX = 10;
		}

		startY = (int)(scoreboardHeight + Score.scale);

		scoreBoard.setPosition(0, 0);

		
		// Compact mode delegates to computeLayout and then uses fixed small offsets relative to
		// the card height.
		if(compactLayout)
		{
			computeLayout(playWidth, playHeight);
			startY = (int)(TCard.getStandardHeight()*0.2f);
			stockY = (int)(TCard.getStandardHeight()*0.2f);
			tableauY = (int)(TCard.getStandardHeight()*0.3f);
		}
		else
		{

			int tmpWidth = (TCard.getStandardWidth()+2) * reserveCount - 2;
			int tw2 = (TCard.getStandardWidth() + cardGap) * columnCount - cardGap;


			if(isNotMirrored())
			{
				// Aligns the reserve row's right edge with the tableau's right edge, using
				// tmpWidth for the reserve row and tw2 for the tableau width.
				edgeMargin = tableauX + tw2 - tmpWidth;
			}
			else
			{
				edgeMargin = tableauX;
			}


			// Two decks put the tableau at the top and the stock near the bottom, or 30% of the
			// way down when the game is opened from game selection.
			if(getDeckCount() == 2)
			{
				offsetFan = true;

				tableauY = Math.max(
					scoreboardHeight, (int)Score.scale+6);

				int h = (int)(fromSelectGame ? playHeight*0.3f : playHeight - TCard.getStandardHeight() - Score.scale - CardGame.bonusScore);
				startY = (int)(h);
				stockY = (int)(startY + Score.scale);

			}
			else
			{
				// One deck puts the tableau just below startY and the stock at the bottom edge.
				tableauY = (int)(startY + TCard.getStandardHeight()*0.1f);
				stockY = playHeight - TCard.getStandardHeight() - CardGame.bonusScore;
			}

		} // endif
		

	} // end func
	

	@Override
	protected void createDeck()
    {
		// Ids 56 and 43 build every card with type 0, so all 52 cards per deck share one suit;
		// keys run from 1 across all decks.
		if(gameId.equals("56") || gameId.equals("43"))
		{
			final int d = getDeckCount();
			
			int key = 1;
			
			for(int j=0; j<d; j++)
			{
				for(int i=0; i<4; i++)
				{
					int type = 0;
					
					for(int no=1; no<=13; no++)
					{
						TCard card;
						card = new TCard(no, type);
						card.key = key;
						key++;
						allCards.add(card);
						this.view.stage.addActor(card);
						card.setZIndex(2);
					} // next
				}
			} // next
		}
		else if(gameId.equals("57") || gameId.equals("44"))
		{
			final int d = getDeckCount();
			
			int key = 1;
			
			for(int j=0; j<d; j++)
			{
				for(int i=0; i<4; i++)
				{
					int type = i;
					// Ids 57 and 44 map types 2 and 3 onto 0 and 1, giving two suits of 26 cards
					// per deck.
					if(i == 2) type = 0;
					else if(i == 3) type = 1;
					
					for(int no=1; no<=13; no++)
					{
						TCard card;
						card = new TCard(no, type);
						card.key = key;
						key++;
						allCards.add(card);
						this.view.stage.addActor(card);
						card.setZIndex(2);
					} // next
				}
			} // next
		}
		else
		{
			super.createDeck();

		} // endif
		
	}


	@Override
	protected boolean canPlaceOn(TCard dest, TCard src)
	{
		// When loadSlot is 3, every placement is allowed.
		if(loadSlot == 3) return true;
		// Placeholders have negative types (-1 for reserves, -2 for columns), so any card may go
		// onto an empty column.
		if(src.type < 0) return true;

		boolean result = false;


		if(!dest.isOpen() || !src.isOpen()) return false;


		// The first argument is the card being moved: it must be one rank below the second, in any
		// suit. Example: a 5 goes onto a 6.
		if(dest.no + 1 == src.no)
		{
			result = true;
		}

		return result;
	}



	@Override
	protected boolean isSequence(TCard bottomCard, TCard topCard)
	{
		if(loadSlot == 3) return true;

		if(!bottomCard.isOpen() || !topCard.isOpen()) return false;

		// A run link needs the same type, with bottomCard one rank below topCard.
		if(bottomCard.type == topCard.type)
		{
			if(bottomCard.no + 1 == topCard.no) return true;
		}

		return false;
	}	



	@Override
	protected void dealCards()
	{
		ArrayList<TCard> cardList = createBaseCards();

		if(getDeckCount() <= 1)
		{
			// One deck deals a staircase: column i gets i + 1 cards, 1 + 2 + ... + 7 = 28 in all.
			int tierCount = 1;

			for(int i=0; i<columnCount; i++)
			{
				for(int j=0; j<tierCount; j++)
				{
					TCard c = cardList.remove(0);
					addCardToColumn(c, i, j, 0.0f);
				}
				tierCount++;
			}
		}
		else
		{
		
			
			// Two decks deal 6 rows across 10 columns, stopping after column 3 of the last row:
			// 5*10 + 4 = 54 cards.
			final int rows = getDeckCount() * 3;
			
			loop1: for(int j=0; j<rows; j++)
			{
				for(int k=0; k<columnCount; k++)
				{
					if(cardList.size() > 0)
					{
						TCard c = cardList.remove(0);
						addCardToColumn(c, k, j, 0.0f);
						if((j == rows-1) && k == 3) break loop1;
					} // endif
					
				} 
			} // next j
		}
		
		
		// Moves the dealt cards to the end of allCards in column order, skipping each column's
		// first entry (its placeholder), followed by the undealt cards.
		for(int i=0; i<columnCount; i++)
		{
			ArrayList<TCard> list = tableauLists.get(i);

			int idx = -1;
			for(TCard c : list)
			{
				idx++;
				if(idx <= 0) continue;
				allCards.remove(c);
				allCards.add(c);
			}

		} // next

		for(TCard c : cardList)
		{
			allCards.remove(c);
			allCards.add(c);
		}


		// Only the last card of each column is turned face up and made touchable.
		for(int i=0; i<columnCount; i++)
		{
			TCard c;
			ArrayList<TCard> column = tableauLists.get(i);
			c = (TCard)column.get(column.size() - 1);			
			c.toOpen(false);
			c.touchable = true;
		}

		// All cards left over from the deal go to the stock.
		refillStock(cardList, false, 0.0f, 3);





		for(int i=0; i<tableauLists.size(); i++)
		{
			animateColumn(i, false);
		}

		animateGatherCards();

	}

	@Override
	protected void onInputAction()
	{
		super.onInputAction();
	}


	@Override
	protected void drawFromStock()
	{
		boolean tabReady = true;

		// A deal is refused while any column holds only its placeholder. The player instead gets a
		// toast, a cancel sound and a nudge of the stock's top card.
		for(ArrayList<TCard> li : tableauLists)
		{
			if(li.size() < 2)
			{
				tabReady = false;
				break;
			}
		}

		if(!tabReady)
		{
			MyHelpers.showShortToastRes(2131820990);
			AppBean.playSoundEffect("se_cancel");
			TCard c = (TCard)stockPile.get(stockPile.size() - 1);
			animateNudge(c);
			return;
		}

		dealFromStock();
	}


    @Override
	protected void applyTimeBonus()
    {
        Score s = scoreBoard;

        if (s.bonus == 1)
		{
            int t = s.getSeconds();
            // Example: 350 seconds and 2 undos add 700000/350 = 2000 plus 3000/3 = 1000. A zero
            // time adds no time bonus.
            addScore((t > 0) ? (700000 / t) : 0);
            addScore(3000 / (undoCount + 1));
        }
    }


    @Override
	protected void initTableauBaseCard(TCard c)
	{
	}


	@Override
	public synchronized ArrayList<TCard> findCardsAt(float x, float y)
	{
		return findMovableCardsAt(x, y);
	}



    @Override
	protected void refreshBoard2()
	{
		refreshAfterMove();
	}


	@Override
	protected synchronized boolean moveStackTo(ArrayList<TCard> moveList, TCard dest, float d)
	{
		boolean result = super.moveStackTo(moveList, dest, d);

		if(result)
		{
			// Each successful stack move costs one point.
			addScore(-1);
		}

		return result;
	}


	@Override
	protected void addScore(int n)
	{
		// With bonus 0, scoring is off. Otherwise the score is floored at 0: a score of 3 with n =
		// -5 applies -3, and that clamped amount is what gets recorded for undo.
		if(scoreBoard.bonus == 0) return;

		if(score + n < 0) n = -score;

		CardGame.recordScoreUndo(n);
		score += n;
		scoreBoard.setOverrideValue(score);

	}

	

	@Override
	public synchronized boolean onSingleTap(TCard c)
	{
		// Always returns true. Only a tap on a column's last card acts: a face-down card is turned
		// over, and a face-up one is offered for placement.
		if(!isRunning()) return true;

		boolean result = true;

		switch(c.getListType())
		{
			case 0:

				ArrayList<TCard> list = tableauLists.get(c.getListIndex());

				TCard c2 = (TCard)list.get(list.size()-1);

				if(c == c2)
				{
					if(c.isClose())
					{
						c.toOpen(true);
					}
					else
					{
						tryPlaceCard(c);
					}

				} // endif

				break;

			// Tapping the stock (list type 2) deals through drawFromStock.
			case 2:
				drawFromStock();
				break;
		} // end switch

		return result;

	} // end func


	@Override
	protected void refreshAfterMove()
	{
		boolean found = false;
	

		// 同じスートでAからKまで揃った列を探し、空いているリザーブへ移す

		loop1: for(int i=0; i<columnCount; i++)
		{
			ArrayList<TCard> list = tableauLists.get(i);
			int topIdx = list.size()-1;
			int idx = topIdx;

			int no;
			int type;
			int nextNo = -1;
			int t;
			no = -1;
			t = -1;
			TCard deleteCard = null;
			// Scans from the column's end down to index 1, so the placeholder at index 0 is never
			// examined. The last card must be an open Ace, and each deeper card must be open, the
			// same type and the next rank, until a King marks the run.
			loop2: for(int index=idx; index>0; index--)
			{
				TCard c = list.get(index);
				if(index == topIdx)
				{
					if(c.no == 1 && c.isOpen())
					{
						nextNo = 2;
						t = c.type;
					}
					else break loop2;
				}
				else if(!c.isOpen()) break loop2;
				else
				{
					no = c.no;
					type = c.type;
					
					if((no != nextNo) || (type != t)) break loop2;
					
					if(no == 13)
					{
						deleteCard = c;
						break loop2;
					}
					
					nextNo++;
				}
			} // next idx
			
			if(deleteCard != null)
			{
				final int listIdx = deleteCard.getListIndex();

				int clearListIdx = -1;
				// An empty reserve is one holding only its placeholder, that is, one entry.
				loop3: for(int j=0; j<reserveCount; j++)
				{
					ArrayList<TCard> clearList = freeCellLists.get(j);
					if(clearList.size() == 1)
					{
						clearListIdx = j;
						break loop3;
					}
				}
				
				if(clearListIdx >= 0)
				{
					Point clearPoint = getBasePointAt(clearListIdx);
					
					ArrayList<TCard> fromList = null;
					ArrayList<Point> posList = null;
					
					fromList = new ArrayList<>();
					posList = new ArrayList<>();
					
					// Collects the King and every card above it, in column order.
					for(TCard c : list)
					{
						if(fromList.size() > 0)
						{
							fromList.add(c);
						}
						else if(c == deleteCard)
						{
							fromList.add(c);
							c.getPoint();
						}
					}
					
					ArrayList<TCard> clearList = freeCellLists.get(clearListIdx);
					
					Point p = clearPoint;
					int autoIndex = 0;
					// The King's index is read before removal so the auto-play item can record
					// where the run started.
					if(autoPlayManager.enabled)
					{
						autoIndex = tableauLists.get(listIdx).indexOf(deleteCard);		
					} // endif

					// Each card is retargeted to the reserve, made untouchable, and given the same
					// destination point, so the run stacks on one spot.
					for(TCard fc : fromList)
					{
						list.remove(fc);
						fc.setListTypeIndex(1, clearListIdx);
						clearList.add(fc);
						fc.touchable = false;
						
						posList.add(p);							
					}
					
					// The follow-up task is queued to run after the fly-in animation.
					view.addAfterTask(new SpideretteRunRemovedTask(this, fromList, clearList, list, listIdx, posList));

					AutoPlayManager apm = autoPlayManager;
					if(apm.enabled) apm.addItem(
						0,
						listIdx,
						autoIndex,
						fromList.size(),
						1,
						clearListIdx,
						1);


					AppBean.playSoundEffect("se_put_l");
					view.animateCardsTo(fromList, posList, 0.085f, 0.0f, true);
					addScore(100);

				} // endif free index is valid
				
				found = true;
				// At most one run is handled per call; onMoveCompleted runs only when no run was
				// found.
				break loop1;
			} // endif deleteCard != null
			
		} // next i
		
		if(found) return;

		onMoveCompleted();

	} // end func


	@Override
	protected ArrayList<TCard> createBaseCards()
	{
		ArrayList<TCard> cardList = new ArrayList<>();

		// Copies allCards so the deal can remove cards without touching the master list.
		cardList.addAll(allCards);

		for(int i=0; i<reserveCount; i++)
		{
			// Each reserve and column starts with one placeholder card, recorded in dealtCards.
			// That is why a size of 1 means empty elsewhere in this class.
			TCard c = new TCard(0, -1);
			dealtCards.add(c);

			if(freeCellLists.size() > i)
			{
				freeCellLists.get(i).add(c);
				c.setListTypeIndex(1, i);
				c.setPoint(getBasePointAt(i));
			}
			else
			{
				return cardList;
			}
							
		}

		// ダミーカードを配置
		for(int i=0; i<columnCount; i++)
		{
			TCard c = new TCard(0, -2);
			dealtCards.add(c);

			if(tableauLists.size() > i)
			{
				tableauLists.get(i).add(c);
				c.touchable = true;
				c.setListTypeIndex(0, i);
				Point p = getSlotPoint(i, 0);
				c.setPoint(p);					
			}
			else
			{
				return cardList;
			}

		} // next


        return cardList;

	}


	@Override
	public int getDeckCount()
	{
		// Ids 56, 57 and 40 use one deck; every other id uses two.
		if(gameId.equals("56") || gameId.equals("57") || gameId.equals("40")) return 1;
		
		return 2;
	}


    @Override
    protected boolean isTableauEnabled()
	{
		return true;
	}


    @Override
    protected boolean hasExtraPiles()
	{
		return false; 
	}


    @Override
    protected boolean hasStackMode()
	{
		return true;
	}


    @Override
    public float getCardScale()
    {
        return 0.95f;
    }


    @Override
    public boolean isIdleHintEnabled()
	{
		return true;
	}

}  // end class
