// Stand-in for the Zalteren SDK's banner view: a placeholder box with the word AD, with the banner
// drawable drawn over it once one is set.
package jp.Zalteren.Android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ZalterenAdView extends View {
	Drawable bannerDrawable;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ZalterenAdView(Context context) {
		super(context);
	}

	// The area the banner takes in this view, or null while there is none.
	Rect getImageBounds() {
		return bannerDrawable == null ? null : bannerDrawable.copyBounds();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFC8C8C8);
		if (bannerDrawable != null) {
			bannerDrawable.setBounds(0, 0, getWidth(), getHeight());
			bannerDrawable.draw(canvas);
		}
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getHeight() / 4f + 1);
		canvas.drawText("AD", getWidth() / 2f, getHeight() / 2f, paint);
	}
}
