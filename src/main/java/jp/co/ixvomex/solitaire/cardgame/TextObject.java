/*
 * Text element whose width and height come from the text's measured bounds at the given size; it
 * draws the text at that size and colour.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class TextObject extends UIObject {

	// インスタンス変数
	private String text;
	private int size;
	private int color;
	
	// コンストラクタ
	public TextObject(String t, int s, int c){
		text = t;
		size = s;
		color = c;
	
		Paint paint = new Paint();
		paint.setTextSize(s);
		Rect rc = new Rect();
			
		paint.getTextBounds(text, 0, text.length(), rc);
		width = rc.width();
		height = rc.height();
	}
	
	@Override
	public final void draw(Canvas canvas, Paint paint) {
		if (visible || text == null) return;
		
		paint.setTextSize(size);
		paint.setColor(color);
		// drawText places the baseline at its y value, so adding size puts the text's top near the
		// object's y.
		canvas.drawText(text, x, y + size, paint);
		
	}
}
