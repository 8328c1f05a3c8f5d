/*
 * Holds elapsed seconds and an optional score and formats them as display text. Moves go to a
 * FrameLayout in the current activity, posted to the UI thread through a handler. draw does
 * nothing because the text is shown by that Android view, which saveBasePosition fills with the
 * current text.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.ixvomex.solitaire.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/********************************************************
* Scoreクラス
************************************************************/
public class Score extends UIObject{

	private String text = "";
	private int seconds;
	private int score = -1;
	
	// ＪＡＶＡ描画ライブラリ用
	TextView label;
	FrameLayout container;
	private int textSize;

	// コンストラクタ
	public Score() {
		textSize = 24;
		
		// ＪＡＶＡで描画 サイズ設定
		float density = MyHelpers.getScaledDensity();
		// The size follows scaled density; a density of 2 gives 128 by 30.
		width = density * 64;
		height = density * 15;
	}

	// 固定時の設定
	public final void saveBasePosition() {
		
		// 文字設定
		if (label != null) {
			label.setText(text);
		}
	}	
	
	@Override
	public final void setPosition(float x, float y) {
		super.setPosition(x, y);
		
		// UIスレッドでスコア表示の位置を更新
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// The views are looked up once, on the first posted update that runs while view is
				// set.
				if ((view != null) && (container == null)) {
					container = (FrameLayout) MyHelpers.currentActivity.findViewById(R.id.score_main);
					label = (TextView) MyHelpers.currentActivity.findViewById(R.id.score_text);
				}
				
				// スコア用　レイアウトパタメータ構築
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT
						);

				// The margins use the position held when the runnable runs, not when it was
				// posted.
				lp.leftMargin = (int)Score.this.x;
				lp.topMargin = (int)Score.this.y;
				container.setLayoutParams(lp);
				container.setVisibility(View.VISIBLE);
				
			}
		};

		MyHelpers.handler.post(run);
	}
	
	// 時刻を文字列に
	public final void setTime(int sec) {
		seconds = sec;
		// Zero seconds gives null text, so setTimeAndScore then shows only the padded score.
		if (sec == 0) {
			text = null;
		} else {
			// For example, 3725 s gives h 1, m 2, s 5, shown as "01:02:05".
			int h = sec / 60 / 60;
			int m = (sec - (h * 60 * 60)) / 60;
			int s = sec % 60;

			text = String.format("%02d:%02d:%02d", h, m, s);
		}
		
	}

	// 時刻とスコア
	public final void setTimeAndScore(int sec, int sc) {
		score = sc;
		setTime(sec);
		if (text != null) {
			// For example, 3600 s with score 50 gives "01:00:00 Score:0050".
			text += String.format(" Score:%04d", sc);
		} else {
			text = String.format("%04d", sc);
		}
	}
	
	
	@Override
	public final void draw(Canvas canvas, Paint paint) {
	}

	public final String getText() {
		return text;
	}

	public final int getScore() {
		// The score stays -1 until it is set, so time-only games report seconds instead.
		return (score >= 0) ? score : seconds;
	}
	
}
