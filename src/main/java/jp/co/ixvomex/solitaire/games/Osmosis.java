/*
 * Runs an Osmosis-style game with four tableau columns and four foundation piles. The foundations
 * are held in freeCellLists and drawn as downward fans beside the tableau. dealCards seeds each
 * pile with a placeholder card, deals the first card to foundation 0, records its number on every
 * foundation placeholder as tableNo, and deals four cards per column. Only the fourth card of each
 * column is opened, and the remaining cards go to the stock. isNextInSequence decides what a
 * foundation accepts. completedColumns records which foundations have reached 14 cards, which is a
 * placeholder plus 13, so each completion triggers one refresh; it is reset on restore and on
 * reset.
 */
package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.AutoPlayManager;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class Osmosis extends KlondikeBase{
	int tableBottom;
	ArrayList<Boolean> completedColumns=new ArrayList<Boolean>();


	public Osmosis(CardGameView view, String classname) {
		super(view, classname);
		// Configures the game's options: stocking is automatic, the stacked layout follows the
		// easy-stock option, and redealCount is set to -1.
		autoStock=true;
		stacked= GameOptions.getInstance().easyStockOpen;
		autoMoveDisabled=true;
		columnCount=4;
		reserveCount=4;
		redealCount=-1;
		int ci=-1;
        while(++ci<columnCount){
            tableauLists.add(new ArrayList<TCard>());
        }
        int ri=-1;
        while(++ri<reserveCount){
            freeCellLists.add(new ArrayList<TCard>());
            completedColumns.add(false);
		}
		
	}

	@Override
	protected Point getBasePointAt(int channel) {
		return getPointAt(channel,0);
		
		
	}

	@Override
	protected Point getPointAt(int c, int ridx){
		int ri=ridx<=1? 0:ridx-1;
        int gap2= Math.min((int)(TCard.getStandardHeight()*0.4f), (tableBottom-stockY-TCard.getStandardHeight())/11);
        // a completed pile (14 cards) is drawn compressed
        if(freeCellLists.get(c).size()==14)gap2=(int)Math.min(2f, gap2 * 0.2f);
        Point p=new Point();
        p.x= (TCard.getStandardWidth() + cardGap) * c + edgeMargin;
        p.y=gap2*ri+stockY;
		return p;
		
	}

	@Override
	public ArrayList<TCard> highlightCard(TCard card, boolean z, boolean showAll) {
        ArrayList<TCard> arr=new ArrayList<TCard>();
        if(showAll && card.getListType()==0){
        }else{
			card.toHighlight(z);
			arr.add(card);
        }
		return arr;

	}

	@Override
	protected int getColumnBottomLimit(int column) {
		return (int) (view.availableHeight()-CardGame.bonusScore-TCard.getStandardHeight()*0.2f);
	}

	@Override
	protected boolean hasNoMoves() {
		if(canAutoComplete()){
			if(hasAvailableMove()){
				if(0==hintCards.size()){
					addHintCards(stockPile.get(stockPile.size() - 1),null);
				}
				return false;
			}
			return true;
		}	
		return false;
	}

	@Override
	protected synchronized boolean performAutoMove() {
		// Gives up while loadSlot is 3. Stock beyond one card, or any waste card, goes to
		// handleNoMoves. The clear sequence starts only once the tableau is empty.
		if(loadSlot==3)return false;
        if(stockPile.size()>1){
			handleNoMoves();
            return false;
        }
		if(wastePile.size()!=0){
			handleNoMoves();
			return false;
		}
		if(!isEmptyTableau())return false;
		startClearSequence();
		return true;
	}

	@Override
	protected void setupBoardSize(int width, int height) {
        cardSize=(int)(TCard.getStandardHeight()*0.5);
        layoutHorizontal(width);
        edgeMargin=tableauX;
        scoreBoard.setPosition(width-scoreBoard.getWidth(), 0);
        final int margin=10;
        // Portrait layout puts the foundations under the score board and the tableau low on
        // screen. Layout mode 1 puts the stock on the right and shrinks cardGap so the tableau
        // ends before the stock area. Other modes keep the tableau at least 2.8 card widths right
        // of the stock and recompute cardGap if it is pushed.
        if(width<height){
        	if(stacked){
        		cardGap=Math.min((int)(TCard.getStandardWidth() *0.15f),cardGap);
        	}
            stockY=(int)(scoreBoard.getY()+Score.scale+TCard.getStandardHeight()*0.1f);
            if(1==layoutMode){
            	startX=width-TCard.getStandardWidth()-margin;
                tableauX=margin;
                int space=(int)(startX-TCard.getStandardWidth()*1.8f);
                if(space<tableauX+(cardGap+TCard.getStandardWidth())*columnCount-cardGap){
                    cardGap=(space-tableauX-TCard.getStandardWidth()*columnCount)/columnCount;
                }
            }else{
                startX=margin;
                tableauX=width-margin-((cardGap+TCard.getStandardWidth())*columnCount-cardGap);
                int minTableauX=(int)(startX+TCard.getStandardWidth()*2.8f);
                if(minTableauX>tableauX){
                    tableauX=minTableauX;
                    cardGap=(width-tableauX-TCard.getStandardWidth()*columnCount)/columnCount;
                }
            }
            tableauY=(int)(fromSelectGame?height*0.45f:height*0.75f);
            startY=(int)Math.min(tableauY+TCard.getStandardHeight() * 3.5f, height - TCard.getStandardHeight() * 1.2f);
            if(fromSelectGame)startY=(int)(tableauY-TCard.getStandardHeight() * 0.5f);
            // The foundation fans must end just above the tableau; getPointAt spreads cards over
            // the space from stockY to tableBottom.
            tableBottom=tableauY-margin;

        }else{
            float cardAreaHeight=computeSpacing(width,height);
            stockY=(int)(TCard.getStandardHeight()*0.1f+cardAreaHeight);
			if(1==layoutMode){
                scoreBoard.setPosition(width-scoreBoard.getWidth(), 0);
                startX=(int)((startX=width-TCard.getStandardWidth()-margin)-TCard.getStandardWidth()*0.3f);
                tableauX=startX-((cardGap+TCard.getStandardWidth())*columnCount-cardGap)+TCard.getStandardWidth();
                edgeMargin=margin;
			}else{
            	scoreBoard.setPosition(0, 0);
            	startX=margin;
                tableauX=startX=(int)(TCard.getStandardWidth()*0.3f+margin);
                edgeMargin=width-margin-((TCard.getStandardWidth()+cardGap)*reserveCount-cardGap);

            }
            tableauY=(int)(height*0.5f);
            startY=(int)(scoreBoard.getY()+Score.scale+TCard.getStandardHeight()*0.1f);
            // In landscape the foundations may extend 0.6 card heights below the screen height.
            tableBottom=(int)(height+TCard.getStandardHeight() * 0.6f);
		}
	}
	
    @Override
    protected boolean isNextInSequence(TCard card1, TCard selectedCard) {
        // Requires the same type as the card already in the target pile. An empty pile
        // (placeholder only) accepts only the number stored as tableNo, and pile 0 otherwise
        // accepts any card of that type. Higher piles accept a number only if the pile to their
        // left already holds it.
        if(card1.type!=selectedCard.type)return false;
        int ch=card1.getListIndex();
        ArrayList<TCard> cards=freeCellLists.get(ch);
        if(cards.size()==1)return selectedCard.no==cards.get(0).tableNo;
        else if(ch==0){
            return true;
        }else{
            ArrayList<TCard> cards2=freeCellLists.get(ch-1);
            for(TCard card2:cards2){
                if(card2.no==selectedCard.no)return true;
            }
            return false;
        }
    }
    
    
    @Override
	protected void restoreCardState(TCard card, int lt, int ci, boolean touchable) {
    	// Restoring may take cards out of a pile, so every completion flag is cleared.
    	super.restoreCardState(card, lt, ci, touchable);
        for(int i=0;i<reserveCount;i++){
        	completedColumns.set(i, false);
        }
	}

	@Override
    protected void dealCards() {
        ArrayList<TCard> cardList=new ArrayList<TCard>();
        cardList.addAll(allCards);
        int i=-1;
        while(++i<columnCount){
        	// Placeholder cards (0, -1) anchor each tableau column.
        	TCard card=new TCard(0, -1);
        	dealtCards.add(card);
            tableauLists.get(i).add(card);
            card.touchable=true;
            card.setListTypeIndex(0, i);
            card.setPoint(getSlotPoint(i,0));
        }
        i=-1;
        while(++i<reserveCount){
        	TCard card=new TCard(0, -2);
        	dealtCards.add(card);
            freeCellLists.get(i).add(card);
            card.setListTypeIndex(1, i);
            card.touchable=true;
            card.setPoint(getPointAt(i,0));
        }
        // The first card of the shuffled list opens foundation 0, and its number becomes the
        // starting number every other foundation needs.
        TCard card=cardList.remove(0);
		card.toOpen(false); 
		card.touchable = true;
        card.setListTypeIndex(1, 0);
        freeCellLists.get(0).add(card);
 		card.setPoint(getPointAt(0,1));
 		for(int j=0;j<freeCellLists.size();j++){
 			freeCellLists.get(j).get(0).setTableNo(card.no);
 		}
        i=-1;
        while(++i<columnCount){
        	int j=-1;
            while(++j<4){
            	card=cardList.remove(0);
                addCardToColumn(card, i, j, 0);
                if(j==3){
                	card.toOpen(false); 
                    card.touchable=true;
                }
            }
        }
        refillStock(cardList,false, 0, 3);
        i=-1;
        while(++i<tableauLists.size()){
        	animateColumn(i, false);
        }
        animateGatherCards();

    }
	

	@Override
	protected void onCardMoved(TCard card) {
		onStateChanged();
		performAutoMove();
		checkCompletedColumns();

	}
	
	private void checkCompletedColumns() {
        int j=-1;
        while(++j<reserveCount){
        	if(completedColumns.get(j)==false && freeCellLists.get(j).size()==14){
        		completedColumns.set(j, true);
        		synchronized (Osmosis.this) {
        			refreshBoard();
				}
        		return;
        	}
        }
	}

	@Override
	protected boolean canPlaceOn(TCard card1, TCard dropTargetCard) {
		return false;
	}
	
	
	@Override
	protected synchronized boolean canFlipColumn(int soldier1, int i, boolean b) {
		checkCompletedColumns();

		return false;
	}

	@Override
	public boolean isIdleHintEnabled() {
        return true;
	}

	@Override
	public float getCardScale() {
		return 0.6f; 
	}
	
	@Override
	protected int getStackLimit() {
		return 1;
	}

	@Override
	public int getDeckCount() {
		return 1;
	}
	

	@Override
	public synchronized void layoutBoard(int width, int height) {
		// The standard card width is the available width divided by 8 when the screen is taller
		// than wide, or by 12 otherwise.
		int n = view.availableHeight();
        boolean wider=view.availableWidth() < view.availableHeight();
        int num = wider? 8:12;
		setStandardWidthFromScreen(scaleIfClose(view.availableWidth()/num,width, n, 1));
		setupGame(width, n);
	}
	
	@Override
	public synchronized void releaseView() {
		if (completedColumns != null) completedColumns.clear();
		super.releaseView();
	}
	
	@Override
	protected void initTableauBaseCard(TCard card) {
	}
	
	@Override
	protected void onAutoPlayItem(ArrayList<TCard> cards, ArrayList<TCard> waste,
			AutoPlayManager.PlayItem pi) {
		super.onAutoPlayItem(cards, waste, pi);
		checkCompletedColumns();
	}
	

	@Override
	protected void resetGame() {
		super.resetGame();
		for(int i=0;i<reserveCount;i++){
        	completedColumns.set(i, false);
        }
	}
	
	@Override
	protected Point getStackPoint(TCard card, int idx, int ii) {
		Point p = super.getStackPoint(card, idx, ii);
		// In stacked mode on a portrait screen, stack points are raised by 0.3 card heights.
		if (stacked && view.availableWidth() < view.availableHeight() ) {
			p.y -= TCard.getStandardHeight() * 0.3f;
		}
		return p;
	}
}
