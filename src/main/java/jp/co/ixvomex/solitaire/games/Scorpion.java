/*
 * Plays a tableau game with one deck on seven columns, or two decks on ten columns for game id
 * "38". Each column starts with a slot card from createBaseCards. dealCards places the deal on
 * top, keeping the first rows of the early columns face down. Leftover cards go to the stock, or
 * onto the columns in the special variant. canPlaceOn is the build rule used by moves, by the
 * hints in hasNoMoves and by the win check in performAutoMove. moveStackTo scores tableau moves.
 */
package jp.co.ixvomex.solitaire.games;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class Scorpion extends KlondikeBase {
	boolean compactLayout2;
	boolean isSpecialVariant;

	public Scorpion(CardGameView v,String gid){
		super(v,gid);
		columnCount=7;
		if (gameId.equals("38")){
			columnCount=10;
			isSpecialVariant=true;
		}
		redealCount=0;
		// the helper returns the next column index
		for (int columnNo=0;columnNo<columnCount;columnNo=StringUtil.addListAndSum(tableauLists,columnNo,1)){
		}
	}
	protected void layoutColumns(int w) {
		// One column of width is kept beside the tableau unless the layout is compact or special.
		// The gap is capped at 30% of a card width. Example: w=1080, card width 120, 8 columns
		// gives (1080-960)/9=13, under the cap of 36. The row then spans 133*8-13=1051 and
		// tableauX=14.
		int maxCols=columnCount+1;
		if (compactLayout2 || isSpecialVariant){
			maxCols--;
		}
		int gap=(int)(TCard.getStandardWidth()*0.3f);
		cardGap=Math.min(gap,(w-TCard.getStandardWidth()*maxCols)/(maxCols+1));
		int rw=(TCard.getStandardWidth()+cardGap)*maxCols-cardGap;
		tableauX=(w-rw)/2;
	}

	@Override
	protected int getRemainingStock(){
		return getStockPages();
	}
	@Override
	protected void calculateCardSizes() {
		super.calculateCardSizes();
		pileGap=cardSize;
	}
	@Override
	protected void resetGame(){
		super.resetGame();
	}
	@Override
	public int getDeckCount(){
		return gameId.equals("38") ? 2 : 1;
	}
	/**
	 * Index 0 of each column is the slot card added in createBaseCards, so scanning starts at 1. A
	 * king at index 1 already sits on its slot, so moving it to another empty column is skipped.
	 * Outside hint mode, the first move found returns false. In hint mode every move is collected
	 * and the result is always true.
	 */
	@Override
	protected boolean hasNoMoves(){
		for (int idx=0;idx<columnCount;idx++){
			int sz=tableauLists.get(idx).size();
			if (sz>0){
				TCard last=tableauLists.get(idx).get(sz-1);
				// Every other column is searched, below its slot, for a card that could move onto
				// this column's last card.
				for (int i=0;i<columnCount;i++){
					if (idx==i)	continue;
					int idx2=-1;
					for (TCard card:tableauLists.get(i)){
						idx2++;
						if (idx2==0)	continue;
						if (canPlaceOn(card,last)){
							if (card.no==13 && idx2==1){
								continue;
							}
							if (!checkingHints){
								return false;
							} else {
								addHintCards(card,null);
							}
						}
					}
				}
			}
		}
		// In hint mode with no tableau hint, the top stock card is offered when the stock has more
		// than one card.
		if (checkingHints){
			int sz=stockPile.size();
			if (hintCards.size()==0 && sz>1){
				TCard top=stockPile.get(sz-1);
				addHintCards(top,null);
			}
		}
		return true;
	}
	@Override
	protected synchronized boolean performAutoMove(){
		if (loadSlot==3)	return false;
		// The win check needs at most one stock card and at most getDeckCount()*4 filled columns,
		// four with one deck. Each filled column must hold exactly 14 entries, its slot plus 13
		// face-up cards, each placeable on the one before. Any failure calls handleNoMoves.
		if (stockPile.size()>1)	return false;
		int count=0;
		int ucnt=getDeckCount()*4;
		for (int idx=0;idx<columnCount;idx++){
			if (tableauLists.size()<=idx)	return false;
			int sz=tableauLists.get(idx).size();
			if (sz>1){
				count++;
				if (count>ucnt || sz!=14){
					handleNoMoves();
					return false;
				}
				int idx2=1;
				TCard last=tableauLists.get(idx).get(idx2);
				if (last.isClose()){
					handleNoMoves();
					return false;
				}
				for (idx2++;idx2<sz;idx2++){
					TCard card=tableauLists.get(idx).get(idx2);
					if (card.isClose()){
						handleNoMoves();
						return false;
					}
					if (canPlaceOn(card,last)){
						last=card;
					} else {
						handleNoMoves();
						return false;
					}
				}
			}
		}
		startClearSequence();
		return true;
	}

	@Override
	public synchronized void layoutBoard(int w,int h) {
		int scrW=view.availableWidth();
		int scrH=view.availableHeight();
		// Portrait divides the width by columns plus two, or plus one when compact or special.
		// Landscape divides by 12 for one deck and by 13 for the two-deck special variant.
		compactLayout2=(scrW<scrH && getDeckCount()>1);
		int size=scrW/(columnCount+(compactLayout2 || isSpecialVariant ? 1 : 2));
		if (scrW>scrH){
			size=scrW/(9+(getDeckCount()==1 || isSpecialVariant ? 3 : 4)+(getDeckCount()==2 ? 1 : 0));
		}
		size=scaleIfClose(size,scrW,scrH,1.0f);
		setStandardWidthFromScreen(size);
		setupGame(scrW,scrH);
	}

	@Override
	protected void setupBoardSize(int w,int h){
		stockY=10;
		edgeMargin=StringUtil.subtractScaledWidth(3,4,w,10);
		cardSize=(int)(TCard.getStandardHeight()*0.5);
		layoutColumns(w);
		scoreBoard.setPosition(0,0);	//for play time
		tableauY=(int)Math.max(Score.scale+10.0f,computeSpacing(w,h)+10);
		if (getDeckCount()==1){
			tableauY=(int)(computeSpacing(w,h)+TCard.getStandardHeight()*0.18f);
		}
		if (compactLayout2 && !isSpecialVariant){
			tableauY=(int)(TCard.getStandardHeight()-Score.scale+tableauY);
		}
		// With layoutMode 1 the stock sits right of the last column. Otherwise a single deck puts
		// the stock at the old tableauX and shifts the tableau one card width plus gap right.
		if (1==layoutMode){
			startX=tableauX+(TCard.getStandardWidth()+cardGap)*columnCount;
			if (compactLayout2 && !isSpecialVariant){
				startX-=(TCard.getStandardWidth()-cardGap);
			}
		} else if (getDeckCount()==1){
			startX=tableauX;
			tableauX=startX+TCard.getStandardWidth()+cardGap;
			StringUtil.setScorePosition(scoreBoard,w,0);
		}
		startY=(int)(computeSpacing(w,h)+TCard.getStandardHeight()*0.08f);
	}
	@Override
	protected boolean canPlaceOn(TCard card,TCard toCard){
		// A negative-type target takes only an open card with no 13. Any other target takes an
		// open card of the same type and one lower no.
		if (loadSlot==3)	return true;
		if (toCard.type<0){
			if (card.isOpen() && card.no==13){
				return true;
			}
		} else {
			if (card.isOpen() && toCard.isOpen() && card.type==toCard.type && card.no+1==toCard.no){
				return true;
			}
		}
		return false;
	}
	@Override
	protected void dealCards(){
		ArrayList<TCard> temp=createBaseCards();
		// One deck fills 7 columns by 7 rows, two decks 10 by 10. With one deck, columns 0 to 3
		// keep rows 0 and 1 face down and columns 4 to 6 are all face up. Running out of cards
		// reports a startup error and stops the deal.
		int rows=7;
		int tableFirstOpens=2;
		int tableLastOpens=4;
		if (getDeckCount()>1){
			rows=10;
			tableFirstOpens=4;
			tableLastOpens=5;
		}
		float delay=0;

		for (int col=0;col<columnCount;col++){
			for (int row=0;row<rows;row++){
				if (temp.size()==0){
					reportStartupError();
					return;
				}
				TCard card=temp.remove(0);
				addCardToColumn(card,col,row,delay);
				// later columns and lower rows are dealt face up
				if (col>=tableLastOpens || row>=tableFirstOpens){
					card.toOpen(false);
					card.touchable=true;
				}
			}
		}
		// The special variant deals the leftovers face up, one per column in turn, instead of
		// filling the stock.
		if (isSpecialVariant){
			while (temp.size()>0){
				for (int col=0;col<columnCount;col++){
					if (temp.size()>0){
						TCard card=temp.remove(0);
						addCardToColumn(card,col,tableauLists.get(col).size()-1,delay);
						card.toOpen(false);
						card.touchable=true;
					} else {
						break;
					}
				}
			}
		} else {
			refillStock(temp,false,delay,3);
		}
		for (int idx=0;idx<tableauLists.size();idx++){
			animateColumn(idx,false);
		}
		animateGatherCards();
	}
	@Override
	public synchronized boolean onSingleTap(TCard card){
		if (super.onSingleTap(card))	return true;
		if (!isRunning())	return true;
		int listType=card.getListType();
		if (listType==2){
			dealFromStock();
		}
		return true;
	}

	@Override
	protected synchronized boolean moveStackTo(ArrayList<TCard> cards,TCard card,float delay){
		TCard moveCard=cards.get(0);
		int fromType=moveCard.getListType();
		// Worked out before super.moveStackTo moves the card. A king at index 1 already sits on
		// its slot and scores nothing; other tableau moves add 10.
		boolean isTableauKing=(moveCard.getListType()==0 && moveCard.no==13 
				&& (tableauLists.get(moveCard.getListIndex()).indexOf(moveCard)==1));
		boolean success=super.moveStackTo(cards,card,delay);
		if (success && fromType==0 && !isTableauKing){
			addScore(10);
		}
		return success;
	}
	@Override
	protected void initTableauBaseCard(TCard card) {
	}

	@Override
	protected void refreshAfterMove(){
		onMoveCompleted();
	}
	@Override
	protected void drawFromStock(){
		dealFromStock();
	}
	@Override
	protected boolean isTableauEnabled(){
		return true;
	}
	@Override
	protected void initOffsets(){
		super.initOffsets();
	}
	@Override
	protected ArrayList<TCard> createBaseCards(){
		ArrayList<TCard> temp=new ArrayList<>();
		temp.addAll(allCards);
		for (int idx=0;idx<columnCount;idx++){
			TCard card=new TCard(0,-2);
			dealtCards.add(card);
			// If tableauLists is shorter than columnCount, the remaining slots are not made.
			if (tableauLists.size()<=idx)	return temp;
			tableauLists.get(idx).add(card);
			card.touchable=true;
			card.setListTypeIndex(0,idx);
			card.setPoint(getSlotPoint(idx,0));
			card.setTableNo(13);
		}
		return temp;
	}
	@Override
	public boolean usesTallPreview(){
		return false;
	}
	@Override
	public boolean isIdleHintEnabled(){
		return true;
	}
}
