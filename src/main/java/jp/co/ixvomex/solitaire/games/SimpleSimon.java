/*
 * Plays a ten-column, one-deck game dealt face up in a shrinking staircase with no stock. A card
 * builds on any card one higher, whatever its type. Only a same-type run headed by the touched
 * card can move, through isRevealedCard and findMovableCardsAt. performAutoMove declares the win
 * at no more than four filled columns of full same-type runs.
 */
package jp.co.ixvomex.solitaire.games;

import app.util.StringUtil;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class SimpleSimon extends KlondikeBase {
	int dragMode;

	public SimpleSimon(CardGameView v,String gid){
		super(v,gid);
		dragMode=GameOptions.getInstance().touchMode;
		columnCount=10;
		// the helper returns the next column index
		for (int columnNo=0;columnNo<columnCount;columnNo=StringUtil.addListAndSum(tableauLists,columnNo,1)){
		}
	}

	@Override
	protected boolean isRevealedCard(TCard card){
		// A card counts as revealed only when the run from it downward passes isSequenceMovable.
		if (super.isRevealedCard(card)){
			return isSequenceMovable(card);
		} else {
			return false;
		}
	}

	protected void layoutColumns(int w) {
		int maxCols=columnCount;
		int gap=(int)(TCard.getStandardWidth()*0.3f);
		cardGap=Math.min(gap,(w-TCard.getStandardWidth()*maxCols)/(maxCols+1));
		int rw=(TCard.getStandardWidth()+cardGap)*maxCols-cardGap;
		tableauX=(w-rw)/2;
	}

	@Override
	public int getDeckCount(){
		return 1;
	}
	@Override
	protected void resetGame(){
		super.resetGame();
		redealCount=0;
	}
	@Override
	protected boolean hasNoMoves(){
		return canAutoComplete();
	}
	@Override
	protected synchronized boolean performAutoMove(){
		if (loadSlot==3)	return false;
		// The win check calls handleNoMoves for more than one stock card or more than four filled
		// columns. It does the same for a column not of 14 entries, a face-down card, or a break
		// in same-type order.
		if (stockPile.size()>1){
			handleNoMoves();
			return false;
		}
		int count=0;
		for (int idx=0;idx<columnCount;idx++){
			int sz=tableauLists.get(idx).size();
			if (sz>1){
				count++;
				if (count>4 || sz!=14){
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
					if (isSequence(card,last)){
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
	protected boolean hasStackMode(){
		return true;
	}
	@Override
	public synchronized void layoutBoard(int w,int h) {
		int size=view.availableWidth()/(columnCount+1);
		// Landscape divides the available width by 12, portrait by 11.
		if (w>h){
			size=view.availableWidth()/12;
		}
		size=scaleIfClose(size,w,h,1.0f);
		setStandardWidthFromScreen(size);
		setupGame(w,h);
	}
	@Override
	protected void setupBoardSize(int w,int h){
		stockY=10;
		edgeMargin=StringUtil.subtractScaledWidth(3,4,w,10);
		cardSize=(int)(TCard.getStandardHeight()*0.5);
		layoutColumns(w);
		scoreBoard.setPosition(0,0);	//for play time
		tableauY=(int)(Score.scale+10.0f);
	}
	@Override
	protected boolean canPlaceOn(TCard card,TCard toCard){
		if (loadSlot==3)	return true;
		// A negative-type target accepts any card. Otherwise the card must be open and one no
		// lower, of any type; isSequence adds the same-type rule.
		if (toCard.type<0){
			return true;
		} else {
			if (card.isOpen() && toCard.isOpen() && card.no+1==toCard.no){
				return true;
			}
		}
		return false;
	}
	@Override
	protected boolean isSequence(TCard card,TCard toCard){
		if (loadSlot==3)	return true;
		return (card.isOpen() && toCard.isOpen() && card.type==toCard.type && card.no+1==toCard.no);
	}
	@Override
	protected void dealCards(){
		ArrayList<TCard> temp=createBaseCards();
		// Each pass deals one row to the first rows columns, then drops the last column. 52 cards
		// give 10+9+8+7+6+5+4+3, so eight rows, the last covering columns 0 to 2.
		int rows=columnCount;
		float delay=0;
		int rowNo=0;
		while (temp.size()>0){
			for (int col=0;col<rows && temp.size()>0;col++){
				TCard card=temp.remove(0);
				addCardToColumn(card,col,rowNo,delay);
				card.toOpen(false);
				card.touchable=true;
			}
			rowNo++;
			rows--;
		}
		for (int idx=0;idx<tableauLists.size();idx++){
			animateColumn(idx,false);
		}
		animateGatherCards();
	}
	@Override
	public synchronized ArrayList<TCard> findCardsAt(float x,float y){
		// Returns the movable run under the point, so drags pick up same-type runs only.
		return findMovableCardsAt(x,y);
	}
	@Override
	protected void refreshAfterMove(){
		onMoveCompleted();
	}
	@Override
	protected boolean isTableauEnabled(){
		return true;
	}
	@Override
	protected ArrayList<TCard> createBaseCards(){
		ArrayList<TCard> temp=new ArrayList<>();
		temp.addAll(allCards);
		for (int idx=0;idx<columnCount;idx++){
			TCard card=new TCard(0,-2);
			dealtCards.add(card);
			tableauLists.get(idx).add(card);
			card.touchable=true;
			card.setListTypeIndex(0,idx);
			card.setPoint(getSlotPoint(idx,0));
		}
		return temp;
	}
	@Override
	protected void initTableauBaseCard(TCard card) {
	}
	@Override
	public float getCardScale(){
		return 1.0f;
	}
	@Override
	public boolean isIdleHintEnabled(){
		return true;
	}

}
