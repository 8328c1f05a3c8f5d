/*
 * Draws the card table: a background image, then the game's cards and reserve, then an end-of-game
 * panel on top. relayout picks the background either from four bundled resources or from a saved
 * internal file chosen by orientation, and scales resources to the view size. showPanel builds a
 * column of image and text objects placed one screen above the view, queues a custom animation and
 * sets state 7; onAnimeCustom then slides them down with bounces. drawOverlay re-centres the panel
 * when the width changes, and resetDraggedCards drops it so it can be shown again.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public class CardGameView extends UIBaseView {

	// バックグランド画像
	private Bitmap background;
	
	
	// コンストラクタ
	public CardGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// リレイアウト
	@Override
	public final void relayout() {
		
		// 画像ロード
		Context context = getContext();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores no alpha and uses two bytes per pixel, which is enough for an opaque
        // backdrop.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        FileInputStream is = null;
		
		// 画像ロード
		final int backList[] = new int[] {
				R.drawable.my_back_3,
				R.drawable.my_back_2,
				R.drawable.my_back_1,
				R.drawable.my_back_0,
		};
		
		int index;
		// Both branches read the same preset, so orientation only affects the file names chosen
		// below.
		if (getWidth() < getHeight()) {
			index = GameOptions.getInstance().presetBackImage;
		} else {
			index = GameOptions.getInstance().presetBackImage;
		}
    	
		// 内部ファイルから取得
    	if (index >= backList.length) {
    		// An index past the four bundled images means a saved file, with the portrait name
    		// first and the landscape name second.
    		final String backFileNames[] = new String [] {
    				"my_back_p",
    				"my_back_l",
    		};
    		String name = backFileNames[getWidth() < getHeight() ? 0 : 1];
    		// The old bitmap is recycled before decoding so two full-size images are not held at
    		// once.
    		if (background != null) {
    			background.recycle();
    			background = null;
    		}
    		try {
    			Context c = MyHelpers.getAppContext();
    			is = c.openFileInput(name);
        		background = BitmapFactory.decodeStream(is, null, options);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
	            if (is != null) {
	            	try {
						is.close();
					} catch (IOException e) {
					}
	            }
	        }
    		
    		// If the file is missing or cannot be decoded, this falls back to the first bundled
    		// image so the block below still loads one. A file that decodes skips that block and
    		// is drawn unscaled.
    		if (background == null) {
    			index = 0;// デフォルトに戻す
    		}
    		
    	}
    	
		if (index < backList.length) {
    		background = BitmapFactory.decodeResource(getResources(), backList[index], options);
    		
    	// 背景画像Scaling
			String.format("sizesize %d %d %d %d",
					(int)width,
					(int)height, 
					background.getWidth(),
					background.getHeight()
			);
			
			
			// Each axis scales on its own, so the image is stretched to fill the view. For
			// example, a 480 px wide image in a 720 px view gives scaleX 1.5.
			float scaleX = width / (float)background.getWidth();
			float scaleY = height / (float)background.getHeight();
			Matrix mx = new Matrix();
			mx.postScale(scaleX, scaleY);
			Bitmap backBitmap = Bitmap.createBitmap(background , 0, 0, background.getWidth(), background.getHeight(), mx, true);
			// createBitmap can return its source when nothing changes, so the source is recycled
			// only when a new bitmap was made.
			if (backBitmap != background) {
				background.recycle();
			}
			background = backBitmap;
		}
        
		// The base layout runs after the background is ready.
		super.relayout();
		
	}
	
	// 背景描画
	@Override
	protected final void drawBackground(Canvas canvas, Paint paint) {
		// Opaque black first, so any area an unscaled file image does not cover is black.
		canvas.drawColor(0xff000000);
		if (background != null) {
			canvas.drawBitmap(background, 0, 0, paint);
		}
	}

	/******************************************************* 
	 * ゲーム終了時の処理
	 */
	// 終了パネル
	private UIObject panel;
	// パネル上の表示オブジェクト
	private ArrayList<UIObject> objects;
	// 画面変更判別
	private int lastWidth;
	
	// パネル表示
	public final void showPanel(boolean won, String info1, String info2) {// win=正解,info2=レベル,info1=(時間 スコア)
		
		// Only one panel exists at a time. Later calls are ignored until resetDraggedCards clears
		// it.
		if (panel != null) return;
		
		panel = new ImageObject(R.drawable.big_button);
		panel.width = getWidth();
		panel.height = getHeight();
		
		objects = new ArrayList();
		// Remembered so drawOverlay can tell when the width changes, for example on rotation.
		lastWidth = getWidth();
		
		UIObject w;
		if (won) {
			w = new ImageObject(R.drawable.img_congrat);
		} else {
			w = new ImageObject(R.drawable.img_gameover);
		}
		
		objects.add(w);
		
		int margin = 10;
		
		// ステージと時間
		if (info1 != null || info2 != null) {
			
			// Text is 70% of the header image's height, and the gap is 30% of the text size. A 100
			// px header gives 70 px text and a 21 px margin.
			int textSize = (int) (w.height * 0.7);
			margin = (int)(textSize * 0.3);
			
			int color = Color.rgb(0xff, 0x66, 0x00);
			
			// レベル
			if (info2 != null) {
				ImageObject icon = new ImageObject(R.drawable.img_stage);
				objects.add(icon);
				w = new TextObject(info2, textSize, color);
				objects.add(w);
			}
		
			// 時間/スコア
			if (info1 != null) {
				// This doubles the height of the previous object (the level text, or the header
				// when there is no level), which pushes the time row further down.
				w.height *= 2;// 重複する分
				ImageObject icon = new ImageObject(R.drawable.img_time);
				objects.add(icon);
				
				w = new TextObject(info1, textSize, color);
				objects.add(w);
			}
		}
		
		int y = 0;
		int centerX = getWidth();
		for (UIObject o : objects) {
			// centerX holds the full width, so (width - object width) / 2 centres each object;
			// objects stack downward, each followed by the margin.
			o.setPosition((centerX - o.width) / 2, y);
			y += (o.height + margin);
			String.format("y=%d,h=%d", y, (int)o.height);
		}
		
		// 位置そろえ
		final int bottom = y;
		// This is the top that centres the column. For example, height 1000, bottom 400 and margin
		// 20 give a content height of 380 and y = 310. Subtracting the height then starts every
		// object one screen above its resting place.
		y = (getHeight() - (bottom - margin)) / 2;
		for(UIObject o : objects) {
			o.setPosition(o.getX(), o.getY() + y - getHeight());
		}
		
		AnimeItem anime = new AnimeItem();
		anime.type = 7;
		animations.add(anime);
		setState(7);
		
	}
	
	// ウィンドウを開くアニメーション
	@Override
	protected final void onAnimeCustom(AnimeItem anime) {

		// painterRunning is checked before every step so a stopped painter ends the slide at once.
		// The finally block still clears moving and resets state.
		if (!painterRunning) return;

		moving = true;
		try {
		
			painter.update();
			
			// The first pass drops the panel by one full view height.
			float yRate = getHeight();
			
			// ウィンドウ上げ下げ
			for (int si = 0; si < 5; si++) {// 上げ下げのカウント
				
				if (!painterRunning) return;
				
				float slideA = yRate / 8.0f;
				float r = 0;
				if (si % 2 == 1) {
					slideA = - (yRate / 6.0f);// 落ちた後ちょっと上がる
					r = 2.0f;
				}
				
				long outerTime = System.currentTimeMillis();
				// 今回の移動量を次の基準にする
				yRate = 0;
				long interval = 0;
				
				for (int ai = 0; ai < 8; ai++) {// アニメカウント
					
					if (!painterRunning) return;
					
					if (ai > 0) {
						// Frame ai is due ai×25 ms after the pass starts, and only the remaining
						// time is slept. A slow frame therefore does not delay the later frames,
						// and a pass lasts about 175 ms.
						long target = (long)((float)ai * 0.025f * 1000.0f);
						long delta = target - (System.currentTimeMillis() - outerTime);
						if (delta > 0) {
							interval += delta;
							try {
								Thread.sleep(delta);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					
					for (UIObject o : objects) {
						if (!painterRunning) return;
						o.moveBy(0, slideA);
					}
					
					yRate += Math.abs(slideA);
					
					painter.update();
		
					if (r > 0) {
						slideA /= r;
					}
				}
				
				String.format("animetime=%dms allwait=%d", System.currentTimeMillis() - outerTime, interval);
			}
			
			onAnimeFinished(anime);
			
		} finally {
			moving = false;
			state = 0;
		}
		
	}	
	
	// オーバーレイ描画
	@Override
	protected final void drawOverlay(Canvas canvas, Paint paint) {
		if (panel != null) {
			
			// サイズ変更
			if (getWidth() != lastWidth) {
				lastWidth = getWidth();
				int bh = getHeight();
				panel.width = lastWidth;
				panel.height = bh;
				
				// 中央合わせ
				UIObject obj0 = objects.get(0);
				UIObject obj1 = objects.get(objects.size() - 1);
				
				int y = (bh - (int)(obj1.height + obj1.getY() - obj0.getY())) / 2;
				int diff = (int)(obj0.getY() - y);
				for (UIObject o : objects) {
					o.setPosition((lastWidth - o.width) / 2, o.getY() - diff);
				}
				
			}
			
			panel.draw(canvas, paint);
			
			if (objects != null) {
				for (UIObject o : objects) {
					o.draw(canvas, paint);
				}
			}
		}
	}

	// コンテント描画
	@Override
	protected final void drawContent(Canvas canvas, Paint paint) {
		
		if (game == null) return;
		
		// The lock on game keeps the card lists steady while they are drawn. Cards are drawn in
		// list order, so later cards lie on top, and the reserve is drawn over the cards.
		synchronized (game) {
			
			// 背景
			game.background.draw(canvas, paint);
			
			// カード
			ArrayList cards = game.cards;
			int c = cards.size();
			for (int i = 0; i < c; i++) {
				TCard card = (TCard)cards.get(i);
				card.draw(canvas, paint);
			}
			
			// リザーブ
			cards = game.reserve;
			c = cards.size();
			for (int i = 0; i < c; i++) {
				TCard card = (TCard)cards.get(i);
				card.draw(canvas, paint);
			}
		}
		
	}

	// パネルの開放
	public final void resetDraggedCards() {
		// With panel null, drawOverlay draws nothing and showPanel can build a new panel.
		panel = null;
		objects = null;
	}
}
