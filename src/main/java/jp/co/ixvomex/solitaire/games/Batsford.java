/*
 * Runs a two-deck Klondike variant on ten columns, with one extra reserve pile (list type 4) that
 * takes kings, on top of KlondikeBase. The switch in restoreCardState uses the list type codes 0
 * tableau, 1 free cell, 2 stock, 3 waste and 4 reserve. dealCards seeds the reserve with a
 * placeholder card at index 0, so the code treats a size above 1 as "holds a king". The reserve is
 * added to the pile map, saved and restored with the Bundle, and repositioned on refresh.
 * hasNoMoves and performAutoMove decide between hints, auto-moves and finishing. Follow-up work
 * after a reserve move runs in Runnables queued with view.addAfterTask.
 */
package jp.co.ixvomex.solitaire.games;

import android.os.Bundle;
import android.util.SparseArray;

import com.badlogic.gdx.math.Vector2;

import app.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.gameparts.CardGameView;
import jp.co.ixvomex.solitaire.gameparts.Point;
import jp.co.ixvomex.solitaire.gameparts.Score;
import jp.co.ixvomex.solitaire.gameparts.TCard;

class Batsford extends KlondikeBase {
	/**
	 * Reserve pile: index 0 is the placeholder base card from dealCards, and any kings are
	 * appended after it; every entry carries list type 4, index 0.
	 */
	ArrayList<TCard> reserveCards = new ArrayList<TCard>();

	/**
	 * Top-left of the reserve slot, computed in setupBoardSize and read by getReservePoint.
	 */
	protected int reserveX;
	protected int reserveY;

	public Batsford(CardGameView parent, String title){
		super(parent, title);

		autoStock = true;
		// When set, layout shifts rows in landscape (setupBoardSize, getStackPoint).
		stacked = GameOptions.getInstance().easyStockOpen;

		columnCount = 10;
		reserveCount = 8;

		// The loop bodies are empty; StringUtil.addListAndSum does the per-step work with
		// tableauLists and freeCellLists, and its return value advances i until columnCount or
		// reserveCount is reached.
		for (int i = 0; i < columnCount; i = StringUtil.addListAndSum(tableauLists, i, 1)){
		}
		for (int i = 0; i < reserveCount; i = StringUtil.addListAndSum(freeCellLists, i, 1)){
		}
	}
	@Override
	public int getDeckCount(){
		return 2;
	}
	@Override
	protected int getStackLimit(){
		return 1;
	}
	@Override
	protected boolean hasExtraPiles(){
		return true;
	}
	@Override
	protected boolean canPlaceStack(ArrayList<TCard> cards, TCard target){
		return false;
	}

	@Override
	public synchronized void layoutBoard(int width, int height){
		// Compact layout is used only in landscape when the classic landscape option is off.
		compactLayout = !GameOptions.getInstance().landscapeClassicLayout && width > height;
		// One slot more than the column count. For example, an available width of 1100 gives 1100
		// / 11 = 100 in portrait, while landscape divides by 15 instead.
		int cardWidth = view.availableWidth() / (columnCount + 1);
		setStandardWidthFromScreen(scaleIfClose(width > height ? view.availableWidth() / 15 : cardWidth, width, height, 1.0f));
		setupGame(width, height);
	}

	@Override
	protected void initTableauBaseCard(TCard card){
		card.setTableNo(13);
	}

	@Override
	protected Point getTargetPoint(TCard card, int listType, int listIndex, int stackSize){
		// The base class positions every list type it knows; only list type 4, the reserve, is
		// resolved here.
		Point target = super.getTargetPoint(card, listType, listIndex, stackSize);
		if (target != null){
			return target;
		}
		if (listType == 4){
			return getReservePoint(stackSize);
		}
		return target;
	}


	// The base slot and the first reserve card share a position; later cards are fanned 2px apart.
	private Point getReservePoint(int index) {
		// Example: indices 0 and 1 both give reserveX, index 2 gives reserveX + 2, and index 3
		// gives reserveX + 4.
		int n = index > 0 ? index - 1 : index;
		return new Point(reserveX + n * 2, reserveY);
	}

	@Override
	protected int getColumnBottomLimit(int columnIndex){
		return super.getColumnBottomLimit(columnIndex);
	}

	@Override
	public boolean isIdleHintEnabled(){
		return true;
	}

	@Override
	protected boolean hasNoMoves(){

		for(int i = 0; i < columnCount; i++){
			ArrayList<TCard> column = tableauLists.get(i);
			int lastIndex = 0;
			lastIndex = column.size();
			// Sizes above 1 skip index 0, which holds the column's base card.
			if (lastIndex > 1){
				TCard card = tableauLists.get(i).get(lastIndex - 1);
				// A face-down top card counts as a move, because it can be turned.
				if (card.isClose()){
					addHintCards(card, null);
					return false;
				}

				if (hasTarget(card)){
					if (checkingHints == false){
						if (tryAutoMove(card, -1)){
							return false;
						}
					}
					else {
						addHintCards(card, null);
					}
				}
			}
		}

		int lastIndex = wastePile.size();
		if (lastIndex > 0){
			TCard last = wastePile.get(lastIndex - 1);
			if (hasTarget(last)){
				if (checkingHints == false){
					// Unlike the column case, the result of tryAutoMove is ignored here and the
					// method reports a move anyway.
					tryAutoMove(last, -1);
					return false;
				}
				addHintCards(last, null);
			}
		}

		lastIndex = reserveCards.size();
		// A size of 1 means only the placeholder is present, so no king waits in the reserve.
		if (lastIndex > 1){
			TCard last = reserveCards.get(lastIndex - 1);
			if (hasTarget(last)){
				if (checkingHints == false){
					tryAutoMove(last, -1);;
					return false;
				}
				addHintCards(last, null);
			}
		}

		for(int i = 0; i < columnCount; i++){
			int lastIndex2 = 0;
			lastIndex2 = tableauLists.get(i).size();
			if (lastIndex2 > 1){
				TCard card = tableauLists.get(i).get(lastIndex2 - 1);
				if (card.isClose()){
					addHintCards(card, null);
					return false;
				}
				else if (card.no == 13){
					if (checkingHints == false){
						return false;
					}
					addHintCards(card, null);
				}
				// Walks down from the top through face-up cards and stops at a face-down card or
				// the base (no < 1). Each card is tested against the top card of every other
				// column.
				for(int seq = lastIndex2 - 1; seq >= 0; seq--){
					TCard seqCard = tableauLists.get(i).get(seq);
					if (seqCard.isClose() || seqCard.no < 1){
						break;
					}
					for (int a = 0; a < columnCount; a++){
						TCard aCard = tableauLists.get(a).get(tableauLists.get(a).size() - 1);
						if (i == a){
							continue;
						}
						if (canPlaceOn(seqCard, aCard)){
							if (checkingHints == false){
								return false;
							}
							addHintCards(seqCard, null);
						}
					}
				}
			}
		}
		lastIndex = wastePile.size();
		if (lastIndex > 0){
			TCard last = wastePile.get(lastIndex - 1);
			for(int i = 0; i < columnCount; i++){
				int lastIndex2 = tableauLists.get(i).size();
				if (canPlaceOn(last, tableauLists.get(i).get(lastIndex2 - 1))){
					if (checkingHints == false){
						return false;
					}
					addHintCards(last, null);
				}
			}
			// A king from the waste can always be sent to the reserve.
			if (last.no == 13){
				if (checkingHints == false){
					return false;
				}
				addHintCards(last, null);
			}
		}
		lastIndex = reserveCards.size();
		if (lastIndex > 1){
			TCard last = reserveCards.get(lastIndex - 1);
			for(int i = 0; i < columnCount; i++){
				int lastIndex2 = tableauLists.get(i).size();
				if (canPlaceOn(last, tableauLists.get(i).get(lastIndex2 - 1))){
					if (checkingHints == false){
						return false;
					}
					addHintCards(last, null);
				}
			}
		}


		if (checkingHints == true){
			lastIndex =stockPile.size();
			if (lastIndex > 1){
				addHintCards(stockPile.get(lastIndex - 1), null);
			}
		}
		// A stock of size 1 or less has nothing left to deal.
		return stockPile.size() <= 1;
	}

	@Override
	protected synchronized boolean performAutoMove(){
		if (noAutoCollect){
			return false;
		}

		if(loadSlot == 3){
			return false;
		}
		int stock = stockPile.size();
		if (stock > 1){
			handleNoMoves();
			return false;
		}

		int waste =  wastePile.size();
		if (waste == 0){
		}
		else {
			handleNoMoves();
			return false;
		}

		int reserve = reserveCards.size();
		if (reserve > 1){
			handleNoMoves();
			return false;
		}

		int wst = 0;
		for(int i = 0; i < columnCount; i++){
			ArrayList<TCard> column = tableauLists.get(i);
			int lastIndex2 = column.size();
			if (lastIndex2 > 1){
				for(int seq = 1;  seq < lastIndex2; seq++){
					TCard seqCard = column.get(seq);
					if (!seqCard.isOpen()){
						handleNoMoves();

						return false;
					}
				}
				// wst counts the non-base cards still lying in the columns.
				wst += lastIndex2 - 1;
			}
		}
		if (wst > 0) {
			if (wst == 0) {
			} else {
				// When confirmGameEnd returns true, nothing is moved here and false is returned.
				if (confirmGameEnd()) {
					return false;
				}
				if (!suspended) {
					autoMoveAll();
				}
				return true;
			}
		}
		else {
			// No cards remain in any column, so the clear sequence starts.
			startClearSequence();
			return true;
		}
		return false;
	}

	@Override
	protected void resetGame(){
		super.resetGame();
		redealCount = 0;
	}

	@Override
	protected void setupBoardSize(int screenWidth, int screenHeight){
		stockY = computeSpacing(screenWidth, screenHeight); // vertically
		edgeMargin = StringUtil.subtractScaledWidth(3, 4, screenWidth, 10);

		cardSize = (int)(TCard.getStandardHeight()*0.5);
		layoutHorizontal(screenWidth);

		// This value is replaced below in portrait. For example, a card height of 100 gives 125
		// and then 125 + 100 + 4 = 229.
		tableauY = (int)(stockY + TCard.getStandardHeight() * 1.1 + Score.scale);

		if(1 == layoutMode){
			edgeMargin = 10;
			startX = StringUtil.subtractStandardWidth(screenWidth, 10);
		}
		else {
			startX = 10;
		}

		startY = (int)(computeSpacing(screenWidth, screenHeight) + Score.scale);

		if (screenWidth < screenHeight) {
			tableauY = (int)(TCard.getStandardHeight() * 1.25);
		}

		if( screenWidth < screenHeight ){
			tableauY = tableauY + TCard.getStandardHeight() + 4;
		}
		else {
			stockY = (int)(stockY + Score.scale);
			if(0 == layoutMode){
				edgeMargin = StringUtil.subtractScaledWidth(2, 8, screenWidth, 10);
			}
		}

		// r is the right edge of the last of the reserveCount base piles, and fr is the left edge
		// of the first.
		int r =  (int)(getBasePointAt(reserveCount - 1).x  + TCard.getStandardWidth());
		int fr = (int)(getBasePointAt(0).x);

		//reserve placement
		if (screenWidth < screenHeight){ // portrait
			reserveY = (tableauY - TCard.getStandardHeight()) / 2;

			if (1 == layoutMode) {
				StringUtil.setScorePosition(scoreBoard, screenWidth, 0);
				reserveX = (int)(startX + getCardX(1, 0));
				// r + (x - r) / 2 - width / 2 centres the reserve card midway between r and x. For
				// example, r = 100, x = 300 and width 60 give 170, so the card spans 170 to 230
				// around 200.
				reserveX = r + (reserveX - r) / 2 - TCard.getStandardWidth() / 2;
			}
			else {
				scoreBoard.setPosition(0, 0);
				// In this branch r becomes the right edge of the slot at startX + getCardX(1, 0),
				// and the reserve is centred between it and the first base pile.
				r = (int)(startX + getCardX(1, 0) + TCard.getStandardWidth());
				reserveX = fr;
				reserveX =  r + (reserveX - r) / 2 - TCard.getStandardWidth() / 2;
			}
		}
		else{ // landscape
			reserveY = stockY;

			if( 1 != layoutMode ) { // left
				StringUtil.setScorePosition(scoreBoard, screenWidth, 0);

				r = (int)(startX + getCardX(1, 0) + TCard.getStandardWidth());
				reserveX = fr;
				reserveX =  r + (reserveX - r) / 2 - TCard.getStandardWidth() / 2;
			}
			else { // right
				scoreBoard.setPosition(0, 0);
				reserveX = (int)(startX + getCardX(1, 0));
				reserveX = r + (reserveX - r) / 2 - TCard.getStandardWidth() / 2;
			}
		}

		// Compact layout overrides the placement above and puts the reserve at startX, one and a
		// half card heights below startY.
		if(compactLayout){

			computeLayout(screenWidth, screenHeight);

			reserveY = (int)(startY + TCard.getStandardHeight() * 1.5);
			reserveX = startX;
		}
		else {
			if (screenWidth > screenHeight && stacked){
				startY = (int)(startY + TCard.getStandardHeight() * 0.2F);
				tableauY = (int)(tableauY + TCard.getStandardHeight() * 0.5F);
			}

			// Portrait passes 2 and landscape passes 1 to the reserve-row width helper.
			int screenMode = screenWidth < screenHeight  ? 2 : 1;

			int left = StringUtil.divideMultiplySubtract(columnCount, 1, TCard.getStandardWidth() + cardGap, cardGap);
			int right = StringUtil.divideMultiplySubtract(reserveCount, screenMode, TCard.getStandardWidth() + 2, 2);
			if( 1 != layoutMode ) {
				// edgeMargin becomes the left edge for the base-pile row: tableauX plus the width
				// from the column helper minus the width from the reserve-row helper.
				edgeMargin = tableauX + left - right;
			}
			else {
				edgeMargin = tableauX;
			}

			if (screenWidth > screenHeight){
				// Landscape shifts the row by half a card width, to the left in layoutMode 1 and
				// to the right otherwise.
				edgeMargin = (int)(edgeMargin + (1 == layoutMode ? -TCard.getStandardWidth() : TCard.getStandardWidth()) * 0.5F);
			}
		}
	}

	@Override
	public float getCardScale(){
		return 0.95f;
	}

	@Override
	protected Point getBasePointAt(int i) {
		Point pt = new Point();

		if (view.availableWidth() < view.availableHeight()){
			// 2 rows from 8 piles, 4 piles on the next line
			pt.x = StringUtil.moduloMultiplyAdd(i, 4, TCard.getStandardWidth() + 3, edgeMargin);
			pt.y = StringUtil.scaledHeightOffset(1, (i / 4), stockY);
		}
		else {
			if (compactLayout){
				pt.x = StringUtil.moduloMultiplyAdd(i, 2, TCard.getStandardWidth() + 2, edgeMargin);
				pt.y = StringUtil.divideMultiplyAdd(i, 2, TCard.getStandardHeight() + 2, stockY);
			}
			else {
				pt.x = StringUtil.scaledWidthOffset(2, i, edgeMargin);
				pt.y = stockY;
			}
		}
		return pt;
	}

	@Override
	protected boolean canPlaceOn(TCard src, TCard dst){
		if(loadSlot == 3){
			return true;
		}

		// A destination with negative type, such as an empty column's base, accepts only a king
		// (no 13). Otherwise the colours must differ and the source must rank one lower, so a red
		// 7 goes on a black 8.
		if (dst.type < 0){
			return (src.no == 13);
		}
		else if(!src.isRed() == dst.isRed() && src.no + 1 == dst.no) {
			return true;
		}
		return false;
	}

	@Override
	protected SparseArray<ArrayList<ArrayList<TCard>>> getPileMap(){
		SparseArray<ArrayList<ArrayList<TCard>>> pileMap = super.getPileMap();
		// The reserve joins the pile map under key 4 only when the list is non-empty.
		if( reserveCards.size() > 0) {
			ArrayList<ArrayList<TCard>> stonks = new ArrayList<ArrayList<TCard>>();
			stonks.add(reserveCards);
			pileMap.put(4, stonks);
		}
		return pileMap;
	}

	@Override
	protected void restoreCardState(TCard card, int listType, int listIndex, boolean on){
		int srcListType = card.getListType();
		// The card is first removed from the list its current list type names, then added to the
		// list named by the new type and index.
		switch (srcListType){
		case 0:
			tableauLists.get(card.getListIndex()).remove(card);
			break;
		case 1:
			freeCellLists.get(card.getListIndex()).remove(card);
			break;
		case 2:
			stockPile.remove(card);
			break;
		case 3:
			wastePile.remove(card);
			break;
		case 4:
			reserveCards.remove(card);
			break;
		}
		card.setListTypeIndex(listType, listIndex);
		switch (card.getListType()){
		case 0:
			ArrayList<TCard> tableau0 = tableauLists.get(card.getListIndex());
			tableau0.add(card);
			updateNoAutoMove(srcListType, tableau0, card);
			break;
		case 1:
			freeCellLists.get(card.getListIndex()).add(card);
			break;
		case 2:
			stockPile.add(card);
			break;
		case 3:
			// The waste is padded with placeholder cards until listIndex is a valid insert
			// position, so a card can be restored at its recorded index.
			while (listIndex > wastePile.size()){
				wastePile.add(new TCard(0, -1));
			}
			wastePile.add(listIndex, card);
			updateNoAutoMove(srcListType, wastePile, card);
			break;
		case 4:
			// Reserve cards are always appended, whatever listIndex is.
			reserveCards.add(card);
			break;
		}
		card.touchable = on;
		bringCardToFront(card);
	}

	@Override
	protected void dealCards(){
		ArrayList<TCard> all = createBaseCards();
		// The reserve's placeholder base goes in first, at index 0 of the reserve and into
		// dealtCards. restoreState relies on that position.
		TCard dammy = new TCard(0, -2);
		dealtCards.add(dammy);
		reserveCards.add(dammy);
		dammy.touchable = true;
		dammy.setListTypeIndex(4, 0);
		dammy.setPoint(getReservePoint(0));
		dammy.setTableNo(13);

		// Column i receives i + 1 cards, so ten columns take 1 + 2 + ... + 10 = 55 cards.
		int n = 1;
		for(int i = 0; i < columnCount; i++){
			for (int j = 0; j < n; j++){
				TCard card = all.remove(0);
				addCardToColumn(card, i, j, 0);
			}
			n++;
		}
		for(int i = 0; i < columnCount; i++){
			TCard card = (TCard)StringUtil.listFromEndOffset(tableauLists.get(i), 1);
			card.toOpen(false);
			card.touchable = true;
		}

		// All undealt cards go to the stock.
		refillStock(all, false, 0.0f, 3);
		for (int i = 0; i < tableauLists.size(); i++) {
			animateColumn(i, false);
		}
		animateGatherCards();
	}
	@Override
	protected boolean tryPutCard(TCard card, int dstType){
		// Only touch mode 2 places cards by tap; every other mode cancels with a sound.
		if (GameOptions.getInstance().touchMode == 2){
		}
		else {
			AppBean.playSoundEffect("se_cancel");
			return false;
		}

		ArrayList<TCard>list = new ArrayList<TCard>();
		list.add(card);

		// tryPutStack is tried with its flag false and then true before a king is sent to the
		// reserve.
		if (tryPutStack(list, dstType, false)){
			AppBean.playSoundEffect("se_put_s");
			return true;
		}
		if (tryPutStack(list, dstType, true)){
			AppBean.playSoundEffect("se_put_s");
			return true;
		}
		if (isKingMovable(card)){
			ArrayList<TCard> kings = new ArrayList<TCard>();
			kings.add(card);
			TCard first = reserveCards.get(0);
			moveToReserve(kings);
			AppBean.playSoundEffect("se_put_s");
			return true;
		}
		else {
			AppBean.playSoundEffect("se_cancel");
			animateNudge(card);
		}
		return false;
	}

	@Override
	public synchronized TCard findDropTarget(TCard dragged, float x, float y){
		if (dragged.getListType() != 4){
			// The reserve top, which is the placeholder when no king is there, is hit-tested
			// before the base class, so kings can be dropped onto it. Cards already in the reserve
			// skip this test.
			int r = reserveCards.size();
			TCard chk = reserveCards.get(r - 1);
			if (chk.contains(x, y)){
				return chk;
			}
		}
		return super.findDropTarget(dragged, x, y);
	}

	@Override
	public synchronized TCard findCardAt(float x, float y){
		TCard chk = super.findCardAt(x, y);
		if (chk != null) {
			return chk;
		}

		int size = reserveCards.size();
		if (size > 0){
			TCard dummy = reserveCards.get(size - 1);
			// no > 0 excludes the placeholder, so an empty reserve is never picked.
			if (dummy.no > 0 && dummy.contains(x, y)){
				return dummy;
			}
		}
		return null;
	}

	private boolean isKingMovable(TCard card){
		return  card.no == 13 && card.getListType() != 4;
	}
	/**
	 * Detaches the king from the tableau, a free cell or the waste and appends it to the reserve.
	 * It records the move for autoPlayManager and schedules follow-up work. It returns false for
	 * anything but a king from outside the reserve.
	 */
	protected boolean moveToReserve(ArrayList<TCard> moved){
		TCard first = moved.get(0);
		if (!isKingMovable(first)) {
			return false;
		}

		int srcColIndex = -1;
		int move_no = 0;
		int colIndex = 0;
		AppBean.playSoundEffect("se_put_s");

		int srcListType = first.getListType();
		if (first.getListType() == 0){
			srcColIndex = first.getListIndex();
			colIndex = first.getListIndex();
			if( autoPlayManager.enabled ) {
				move_no = tableauLists.get(colIndex).indexOf(first);
			}
			tableauLists.get(srcColIndex).remove(first);
			int lastSize = tableauLists.get(srcColIndex).size();
			// A size of 1 leaves only the base card, which is not made touchable.
			if (lastSize > 1){
				tableauLists.get(srcColIndex).get(lastSize - 1).touchable = true;
			}
		}
		else if (first.getListType() == 1){
			freeCellLists.get(first.getListIndex()).remove(first);
			// The reset loop below covers only cards already in the reserve, so this flag stays
			// set on the king.
			first.noAutoMove = true;
		}
		else if (first.getListType() == 3){
			if( autoPlayManager.enabled ) {
				move_no = wastePile.indexOf(first);
			}
			wastePile.remove(first);
		}

		if(autoPlayManager.enabled){
			autoPlayManager.addItem(srcListType, colIndex, move_no, 1, 4, 0, reserveCards.size());
		}
		Iterator<TCard> iterator = reserveCards.iterator();
		while (iterator.hasNext()){
			TCard card = iterator.next();
			card.noAutoMove = false;
		}

		reserveCards.add(first);
		first.setListTypeIndex(4, 0);
		// The position is taken from the king's index after the append.
		Vector2 first_pt = getReservePoint(reserveCards.size() - 1);

		// A tableau source gets its new top revealed and flipped after the move. Other sources
		// instead trigger an auto-move pass.
		if (srcColIndex >= 0){
			revealColumnTop(srcColIndex);
			view.addAfterTask(new FlipColumnTopTask(this, srcColIndex));
		}
		else {
			view.addAfterTask(new AutoMoveAfterReserveTask(this, first));
		}

		bringCardToFront(first);
		view.moveCardTo(first, first_pt.x, first_pt.y, 0.1f);
		return true;
	}

	@Override
	protected int[] getSourceSlots(TCard card){
		// A reserve card is removed from the reserve and reported as {0, index}. The index is
		// looked up only when autoPlayManager is enabled and is 0 otherwise. Other sources return
		// null.
		if (card.getListType() == 4){
			int index = 0;
			if( autoPlayManager.enabled ) {
				index = reserveCards.indexOf(card);
			}
			reserveCards.remove(card);
			return new int[] {0, index};
		}
		return null;
	}
	@Override
	protected int[] getSourceSlotsAlt(TCard card){
		if (card.getListType() == 4){
			int index = 0;
			if( autoPlayManager.enabled ) {
				index = reserveCards.indexOf(card);
			}
			reserveCards.remove(card);
			return new int[] {0, index};
		}
		return null;
	}
	@Override
	protected boolean selectFromExtra(float x, float y, ArrayList<TCard> target){
		int index = reserveCards.size();
		// Requires more than the placeholder, and then selects only the top king.
		if( index > 1 ) {
			TCard card = reserveCards.get(index - 1);
			if(card.contains(x, y)){
				target.add(card);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onDrop(ArrayList<TCard> cards, TCard target){
		if (cards.size() <= 0){
			return false;
		}
		// The base class handles ordinary drops first; only single cards dropped on the reserve
		// fall through to moveToReserve.
		if (super.onDrop(cards, target)){
			return true;
		}

		if (!isRunning()) {
			return false;
		}
		if( target.getListType() == 4){
			if (cards.size() == 1){
				return moveToReserve(cards);
			}
		}
		return false;
	}

	@Override
	public synchronized boolean onSingleTap(TCard target){
		// Taps are consumed while the game is not running.
		if (!isRunning()){
			return true;
		}

		if (target.getListType() != 4){
			if (super.onSingleTap(target)){
				return true;
			}
			return false;
		}

		// For a reserve king, moveCard is tried first, then tryPlaceCard.
		if( !moveCard(target, -1,true) ) {
			return tryPlaceCard(target);
		}
		return true;
	}

	@Override
	public synchronized void releaseView(){
		if (freeCellLists != null){
			freeCellLists.clear();
		}
		super.releaseView();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void restoreState(Bundle state){
		if (state == null){
			return;
		}
		long time = state.getLong("time", -1);
		// A negative or missing time means no saved game, so nothing is restored.
		if( time >= 0 ) {
			super.restoreState(state);

			reserveCards = (ArrayList<TCard>) state.getSerializable("reserve");

			TCard card;
			for(int i = 0; i < reserveCards.size(); i++){
				card = reserveCards.get(i);
				// Index 0 is the placeholder, which joins dealtCards as in dealCards; kings join
				// allCards.
				if (i == 0){
					dealtCards.add(card);
				}
				else{
					allCards.add(card);
				}
			}
		}
	}

	@Override
	public void saveState(Bundle state){
		if(!isRunning()){
			return;
		}

		super.saveState(state);
		state.putSerializable("reserve", reserveCards);
	}

	@Override
	protected void onBoardRefreshed(){
		int i = -1;
		// Each reserve card is placed by its index, giving the same fan that getReservePoint
		// produces during play.
		for (TCard card : reserveCards) {
			i++;
			card.setPoint(getReservePoint(i));

		}
	}

	@Override
	protected Point getStackPoint(TCard card, int columnIndex, int spaceIndex){
		Point point = super.getStackPoint(card, columnIndex, spaceIndex);
		if (stacked){
			// In stacked, non-compact landscape, stacked cards are raised by 15% of a card height.
			if (compactLayout == false && view.availableWidth() > view.availableHeight()){
				point.y -= TCard.getStandardHeight() * 0.15f;
			}
		}
		return point;
	}

	static class FlipColumnTopTask implements Runnable {
		final Batsford game;
		final int columnIndex;

		FlipColumnTopTask(Batsford game, int columnIndex) {
			this.game = game;
			this.columnIndex = columnIndex;
		}

		@Override
		public void run() {
			// Runs after the reserve move: it flips the source column's top card and then
			// completes the move.
			this.game.flipTopOf(this.columnIndex, true);
			this.game.onMoveCompleted();
		}
	}

	static class AutoMoveAfterReserveTask implements Runnable {
		final TCard card;
		final Batsford game;

		AutoMoveAfterReserveTask(Batsford game, TCard card) {
			this.game = game;
			this.card = card;
		}

		@Override
		public void run() {
			// Runs after a king leaves a free cell or the waste: it refreshes state, tries to
			// finish automatically and completes the move.
			this.game.onStateChanged();
			this.game.performAutoMove();
			this.game.onMoveCompleted();
		}
	}
}
