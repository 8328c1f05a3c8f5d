/*
 * Card sprite whose kind and rank choose an asset image. Images are scaled to a shared card width
 * and kept in a static cache keyed by asset path, and the back image follows the card-back option.
 * Position, saved position and face changes are passed to CardGame.recordChange, with a code,
 * before the field changes. Card height is always 1.5 times the shared width. clone copies fields
 * through Object.clone.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.CardGame;

/*******************************************
 * カードクラス
 */
public class TCard extends UIObject implements Serializable, Cloneable {
	
	// クラス変数
	private static int cardWidth = 0;
	public static int overlap = 2;
	/**
	 * The cache is shared by all cards and is emptied whenever the card width changes.
	 */
	private static transient volatile HashMap bitmapCache = new HashMap();
	
	// インスタンス変数
	public int kind;//　カード種類
	public int rank;//　カードランク
	public int stackIndex;//　スタック上の位置
	public int slot;// ストック/スロット上の位置
	private int savedY;// ドラッグ前のＹ値保存場所
	private int savedX;//　ドラッグ前のＸ値保存場所
	private boolean faceDown;
	public int spaceNumber;
	
	// キャッシュ
	private transient String frontImagePath = "";
	private transient String backImagePath;
	
	/**
	 * kind indexes this array, so face-up cards need a kind from 0 to 3.
	 */
	private static char[] suitChars = {'s', 'h', 'c', 'd'};
	
	// コンストラクタ
	public TCard(int r, int k) {
		kind = k;
		rank = r;
		setup(view.getContext());
	}
	
	// 画像ロード
	private Bitmap loadBitmap(Context context, String name) {

		Bitmap b = null;
		// Nothing loads while the card width is still 0 or the name is empty.
		if ((width != 0.0f) && (name != null) && !name.equals("")) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
	        InputStream is = null;
			try {
				is = context.getResources().getAssets().open(name);
				b = BitmapFactory.decodeStream(is, null, options);
				
				String.format("imageWH=%f  %d,%d,%s",
						width,
						b.getWidth(), 
						b.getHeight(),
						name
				);
				
				// Scaling
				if (width != b.getWidth()) {
					// The scale is uniform and taken from width. A 200 px asset for a 100 px card
					// gives 0.5 on both axes.
					float scale = (float)width / (float)b.getWidth();
					Matrix mtx = new Matrix();                 
					mtx.postScale(scale, scale);
			        Bitmap b2 = Bitmap.createBitmap(b , 0, 0, b.getWidth(), b.getHeight(), mtx, true);
			        if (b != b2) {
			        	b.recycle();
			        }
			        b = b2;
				}
				
	        } catch (IOException e) {
        		String.format("load NG%s", name);
        		e.printStackTrace();
				b = null;
	        } finally {
	            if (is != null) {
	            	try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
	            }
	        }
		}
		
		return b;
	}
	

	private Bitmap getCachedBitmap(Context context, String name, boolean isFront) {
		
		if (isFront) {
			// The front path is stored even if loading fails, so draw can try again later.
			frontImagePath = name;
		}
		
		Bitmap b = (Bitmap)bitmapCache.get(name);
        // Entries recycled by setCardWidth are reloaded at the current width.
        if ((b == null) || b.isRecycled()) {
        	b = loadBitmap(context, name);
        	if (b != null) {
        		// キャッシュに登録
        		bitmapCache.put(name, b);
        	}
        }
        return b;
	}

	// カードサイズの変更
	public static void setCardWidth(int w) {
		// Cached bitmaps are sized for the old width, so they are all recycled and removed. Later
		// lookups reload them at the new size.
		if (cardWidth != w) {
			cardWidth = w;
			
			Collection values = bitmapCache.values();
			for (Iterator i = values.iterator(); i.hasNext();) {
				Bitmap b = (Bitmap)i.next();
				b.recycle();
			}
			bitmapCache.clear();System.gc();
		}
	}
	
	// カード横幅の取得
	public static int getCardWidth() {
		return cardWidth;
	}

	// カード縦幅の取得
	public static int getCardHeight() {
		// For example, width 80 gives height 120.
		return (int)(cardWidth * 1.5f);
	}

	// 背景ビットマップの取得
	private Bitmap getBackBitmap() {
		String name = String.format("card1/card_back_%d.png", GameOptions.getInstance().cardBack);
		
		if ((backImagePath == null) || !name.equals(backImagePath)) {
			backImagePath = name;	
		}
		return getCachedBitmap(view.getContext(), name, false);
	}

	// クローンのオーバーライド
	@Override
	public final TCard clone() {
		TCard card = null;
		try {
			card = (TCard) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			card = null;
		}
		return card;
	}
	
	@Override
	public final void setPosition(float x, float y) {
		// Position changes are reported with code 3; savePosition and saveY use 4, hide uses 1 and
		// show uses 2.
		CardGame.recordChange(this, 3);
		super.setPosition(x, y);
	}
	
	// 位置保存
	public final void savePosition(int ty, int tx) {
		CardGame.recordChange(this, 4);
		savedY = ty;
		savedX = tx;
	}
	
	// 設定
	public final void setup(Context context) {
		
		// The size comes from the shared width. If that is still 0, no image loads yet.
		width = cardWidth;
		height = width * 1.5f;

		String name = null;

		// フェースアップのカード
		if (rank > 0) {
			name = String.format("card1/crd_%c_%d.png", TCard.suitChars[kind], rank);
		} else {// フェースダウンのカード
			faceDown = true;
			switch (kind) {
			case -3:
				name = "card1/crd_space_2.png";
				break;
			case -2:
				name = "card1/crd_space_1.png";
				break;
			}	
		}
		
		if (name != null) {
			getCachedBitmap(context, name, true);
		}
		
		// A numbered space image replaces the front image path set above.
		if (spaceNumber > 0) {
			this.setSpaceNumber(spaceNumber);
		}
		
		// Loads the back image into the cache ahead of drawing.
		getBackBitmap();
		
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		if (visible) return;
		
		// 表と裏で別のたたみごみファイル
		Bitmap b = null;
		// Both images come through the cache, so bitmaps recycled by setCardWidth are reloaded
		// here.
		if (faceDown) {// 表
			b = getCachedBitmap(view.getContext(), frontImagePath, true);
		} else {// 裏
			b = getBackBitmap();
		}
		
		if (b != null && !b.isRecycled()) {
			canvas.drawBitmap(b, x, y, paint);
		}
	}

	@Override
	public final boolean isInRangeX(float x) {
		// The hit range is widened by half the overlap on each side; overlap 2 adds 1 px.
		int margin = overlap / 2;
		return ((this.x - margin <= x) && (x <= this.x + width + margin));		
	}
	
	public final void setSpaceNumber(int num) {
		spaceNumber = num;
		String name = String.format("card1/crd_space_3_%d.png", spaceNumber);
		getCachedBitmap(view.getContext(), name, true);
	}
	
	public final void saveY(int ty) {
		CardGame.recordChange(this, 4);
		savedY = ty;
	}
	
	// フェースダウン化
	public final void hide() {
		// A change is recorded only when the face actually flips. show, by contrast, always
		// requests a redraw.
		if (!faceDown) {
			CardGame.recordChange(this, 1);
			faceDown = true;
			view.requestRedraw();
		}
	}
	
	// フェースアップ化
	public final void show() {
		if (faceDown) {
			CardGame.recordChange(this, 2);
			faceDown = false;
		}
		view.requestRedraw();
	}
	
	// フェースダウン判定
	public final boolean isFaceDown() {
		return faceDown;
	}
	
	// フェースアップ判定
	public final boolean isFaceUp() {
		return !faceDown;
	}
	
	// 赤判定
	public final boolean isRed() {
		// Kinds 1 and 3 match 'h' and 'd' in suitChars.
		return (kind == 3 || kind == 1);
	}

	/**
	 * @return savedX
	 */
	public final int getSavedX() {
		return savedX;
	}

	/**
	 * @return savedY
	 */
	public final int getSavedY() {
		return savedY;
	}
}
