/*
 * Image element that decodes a drawable resource into an RGB_565 bitmap, takes the bitmap's pixel
 * size as its own width and height, and draws it at its position. If width or height is changed
 * later, the image is stretched to fit.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

// 画像表示用クラス
public class ImageObject extends UIObject {

	private Bitmap bitmap;
	private transient int resId;
	
	// 指定イメージで初期化
	public ImageObject(int resourceId) {
		
		resId = resourceId;
		
		// 画像ロード
		Context context = view.getContext();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId, options);
        
		if (b != null) String.format("imageWH=%f  %d,%d",
				width,
				b.getWidth(), 
				b.getHeight()
		);
        // If decoding fails, the size keeps the base class values and the bitmap stays null, so
        // draw paints nothing.
        if (b != null) {
			width = b.getWidth();
			height = b.getHeight();
        }
        bitmap = b;
	}
	
	// 描画
	@Override
	public final void draw(Canvas canvas, Paint paint) {
		if (visible) return;
		
		if ((bitmap != null) && !bitmap.isRecycled()) {
			// A resized object, such as the end panel set to the view size, is drawn stretched
			// into its rectangle; an object at its natural size is drawn directly.
			if ((width != bitmap.getWidth()) || (height != bitmap.getHeight())) {
				Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				RectF dst = new RectF(x, y, x + width, y + height);
				canvas.drawBitmap(bitmap, src, dst, paint);
			} else {
				canvas.drawBitmap(bitmap, x, y, paint);
			}
		}
	}
	
}
