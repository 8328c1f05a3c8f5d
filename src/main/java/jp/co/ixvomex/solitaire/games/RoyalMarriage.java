/*
 * Runs a one-row removal game. dealCards lays every card face up across the grid in deal order. A
 * tap on an open card sends it to the single foundation pile when canBuildOn finds a matching pair
 * of neighbours around it. moveToFoundation records the move for autoplay, animates it, then
 * realigns the row. hasAvailableMove and performAutoMove scan with the same rule for hints and
 * stuck boards, and two or fewer cards left start the clear sequence.
 */
package jp.co.ixvomex.solitaire.games;

import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class RoyalMarriage extends MonteCarloBase {
	public RoyalMarriage(CardGameView v,String gid){
		super(v,gid);
		columns=8;
	}
	/**
	 * A card with cards on both sides qualifies when two nearby cards share no or type: prev with
	 * next, prev with the card after next, or the card two before with next. Example: in [3 of
	 * type 0, 8 of type 2, 9 of type 0], tapping the 8 matches prev and next by type. The first
	 * and last cards always return false.
	 */
	private boolean canBuildOn(TCard card){
		int idx=shuffleCards.indexOf(card);
		int sz=shuffleCards.size();
		if (idx<=0 || idx>=sz-1)	return false;
		TCard prev=shuffleCards.get(idx-1);
		TCard next=shuffleCards.get(idx+1);
		if (prev.no==next.no || prev.type==next.type){
			return true;
		}
		if (sz>idx+2){
			TCard nn=shuffleCards.get(idx+2);
			if (prev.no==nn.no || prev.type==nn.type){
				return true;
			}
		}
		// idx-1>0 means idx is at least 2, so idx-2 is a valid index.
		if (idx-1>0){
			TCard pp=shuffleCards.get(idx-2);
			if (pp.no==next.no || pp.type==next.type){
				return true;
			}
		}
		return false;
	}
	private void moveToFoundation(TCard card){
		if (autoPlayManager.enabled){
			// Both indexes are read before the lists change: fromIdx is the card's place in the
			// row, toIdx the slot it takes at the end of the foundation.
			int fromIdx=shuffleCards.indexOf(card);
			int toIdx=alignmentCards.size();
			autoPlayManager.addItem(0,0,fromIdx,1,1,0,toIdx);
		}
		shuffleCards.remove(card);
		// List type 1, index 0 matches the foundation key in getPileMap.
		card.setListTypeIndex(1,0);
		alignmentCards.add(card);
		ArrayList<TCard> cards=new ArrayList<>();
		ArrayList<Point> points=new ArrayList<>();
		cards.add(card);
		points.add(alignmentPoint());
		bringCardToFront(card);
		// Queued tasks close the gap left in the row, and play the card effect when showWinStatus
		// is on.
		view.addAfterTask(new Runnable(){
			public void run(){
				realignShuffle();
			}
		});
		if (GameOptions.getInstance().showWinStatus){
			view.addAfterTask(new Runnable(){
				public void run(){
					playCardEffect(card,false);
				}
			});
		}
		view.moveCardsAlong(cards,points,0.14f,0);
	}

	@Override
	public ArrayList<TCard> findCardsAt(float x,float y){
		return null;
	}
	@Override
	public synchronized TCard findCardAt(float x,float y){
		for (TCard card:shuffleCards){
			// The first card in row order that is visible, touchable, face up, of non-negative
			// type and under the point is returned.
			if (card.isVisible() && card.touchable && card.isOpen() && card.type>=0 && card.contains(x,y)){
				return card;
			}
		}
		return null;
	}

	@Override
	public synchronized boolean onSingleTap(TCard card){
		if (super.onSingleTap(card))	return true;
		if (!isRunning())	return true;
		// List type 0 is the row in getPileMap; taps on foundation cards do nothing but still
		// return true.
		if (card.getListType()==0){
			if (canBuildOn(card)){
				AppBean.playSoundEffect("se_put_l");
				moveToFoundation(card);
			} else {
				AppBean.playSoundEffect("se_cancel");
				animateNudge(card);
			}
		}
		return true;
	}
	@Override
	protected boolean hasNoMoves(){
		return true;
	}

	@Override
	protected boolean canMatch(TCard card1,TCard card2) {
		return false;
	}

	@Override
	protected boolean hasStockCards(){
		return true;
	}

	@Override
	protected boolean canMoveItem(AutoPlayManager.PlayItem item){
		return item.from.type==2;
	}
	@Override
	protected boolean canApplyItem(AutoPlayManager.PlayItem item){
		return item.from.type==2 && item.to.type==0;
	}
	@Override
	protected void dealCards(){
		ArrayList<TCard> temp=new ArrayList<>();
		temp.addAll(allCards);
		// the queen of suit 1 is dealt first and the king of suit 1 last
		TCard head=findCard(temp,12,1);
		TCard tail=findCard(temp,13,1);

		float delay=0;
		int rowNo=-1;
		// Each slot deals head, then sets it back to card, which is null there. The next slot
		// refills head from the front of temp, and once temp is empty, from tail a single time.
		// rowNo grows by one per pass over the columns.
		while (temp.size()>0 || tail!=null){
			rowNo++;
			for (int col=0;col<columns;col++){
				TCard card=null;
				if (head==null){
					if (temp.size()>0){
						card=head;
						head=temp.remove(0);
					} else if (tail!=null){
						card=head;
						head=tail;
						tail=null;
					} else 	break;
				}
				bringCardToFront(head);
				head.toOpen(false);
				head.touchable=true;
				dealToColumn(head,col,rowNo,delay);
				head=card;
			}
		}
		animateGatherCards();
	}
	@Override
	protected void endStockAnimation(){
		onInputAction();
		onMoveCompleted();
	}

	@Override
	protected boolean hasAvailableMove(){
		// The finally block clears checkingHints on every return path; the first removable card
		// goes to addHintCards.
		checkingHints=true;
		try {
			int size=shuffleCards.size();
			if (size>2){
				for (int idx=0;idx<size;idx++){
					TCard card=shuffleCards.get(idx);
					if (canBuildOn(card)){
						addHintCards(card,null);
						return true;
					}
				}
				return false;
			} else {
				return false;
			}
		} finally {
			checkingHints=false;
		}
	}
	@Override
	protected synchronized boolean performAutoMove(){
		if (loadSlot==3)	return false;
		int size=shuffleCards.size();
		// With three or more cards, any removable card leaves play going, and none calls
		// handleNoMoves. Two or fewer start the clear sequence and return true.
		if (size>2){
			for (TCard card:shuffleCards){
				if (canBuildOn(card)){
					return false;
				}
			}
			handleNoMoves();
		} else{
			startClearSequence();
			return true;
		}
		return false;
	}

	@Override
	public float getCardScale(){
		return 0.54f;
	}
	@Override
	public boolean isIdleHintEnabled(){
		return true;
	}

	@Override
	public synchronized void layoutBoard(int w,int h) {
		int scrW=view.availableWidth();
		int scrH=view.availableHeight();
		int minScr=Math.min(scrW,scrH);
		// Example: a 1080×1920 screen gives 1080/10=108, so columns is 1080/109=9. The column
		// count uses the size before scaleIfClose changes it.
		int size=minScr/(scrW>scrH ? 9 : 10);
		columns=scrW/(size+1);
		size=scaleIfClose(size,scrW,scrH,0.95f);
		setStandardWidthFromScreen(size);
		setupGame(scrW,scrH);
	}
	@Override
	protected void setupBoardSize(int w,int h){
		alignmentX=w-TCard.getStandardWidth()-10;
		alignmentY=h-TCard.getStandardHeight()-10;
		scoreBoard.setPosition(0,0);	//for play time
		cardGap2=(w-(TCard.getStandardWidth())*columns)/(columns+1);
		int dw=(TCard.getStandardWidth()+cardGap2)*columns-cardGap2;
		// cy is the row count for 52 cards, rounded up: 9 columns give 52/9=5 remainder 7, so 6
		// rows.
		int cy=52/columns;
		if (52%columns>0){
			cy++;
		}
		int dh=(TCard.getStandardHeight()+cardGap2)*cy-cardGap2;
		originX=(w-dw)/2;
		originY=(h-dh)/2;
		// In portrait the grid moves below the score area. fromSelectGame then replaces originY
		// with a small fixed offset; otherwise originY stays at least Score.scale+6.
		if (w<h){
			originY=(int)Math.max(originY,Score.scale+10+cardGap2);
		}
		if (fromSelectGame){
			originY=(int)(Score.scale*0.3f);
		} else {
			originY=Math.max(originY,(int)(Score.scale)+6);
		}
		startY=(int)(originY+dh-TCard.getStandardHeight()*2);
	}

	@Override
	protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap(){
		SparseArray<ArrayList<ArrayList<TCard>>> map=super.getPileMap();
		ArrayList<ArrayList<TCard>> pile1=new ArrayList<>();
		pile1.add(shuffleCards);
		map.put(0,pile1);
		ArrayList<ArrayList<TCard>> pile2=new ArrayList<>();
		pile2.add(alignmentCards);
		map.put(1,pile2);
		return map;
	}
	@Override
	public void onInteractionEnd(){
	}
}
