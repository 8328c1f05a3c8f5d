package jp.co.ixvomex.solitaire.gameparts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * A text label on the game stage, such as the stock counter. Its point is given in the Android
 * coordinates of TCard.parentView and marks the centre of the text. All labels share one font,
 * which releaseTexture disposes; the next label made loads it again.
 */
public class TextObject extends Label {
	private static BitmapFont font;

	private static LabelStyle createStyle(Color color) {
		if (font == null) {
			font = new BitmapFont();
		}
		return new LabelStyle(font, color);
	}

	public TextObject(Stage stage, String text, int textSize, Color color) {
		super(text, createStyle(color));
		// The font is scaled so that its line height matches textSize.
		setFontScale(textSize / font.getLineHeight());
		setAlignment(Align.center);
		setSize(getPrefWidth(), getPrefHeight());
		stage.addActor(this);
	}

	/**
	 * A null text shows nothing. The label keeps its centre when the text changes.
	 */
	public void setText(String text) {
		float x = getX(Align.center);
		float y = getY(Align.center);
		super.setText(text);
		setSize(getPrefWidth(), getPrefHeight());
		setPosition(x, y, Align.center);
	}

	public void setPoint(float x, float y) {
		Vector2 point = TCard.androidP2gdxP(x, y);
		setPosition(point.x, point.y, Align.center);
	}

	public void release() {
		clearActions();
		remove();
	}

	public static void releaseTexture() {
		if (font != null) {
			font.dispose();
			font = null;
		}
	}
}
