package com.calveto.helix;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * This class represents texts on the ClickableScreen.
 * 
 * 
 */
public class ClickableText {

	// --------------------------------------------------------------------
	// ATTRIBUTES OF THE CLASS
	// ************************************
	/** Text displayed on the screen. */
	private String text;

	/** Position on the X axis */
	private int posX;

	/** Position on the Y axis */
	private int posY;

	/**
	 * Each text owns its paint, so size, colour and typeface stay per text.
	 */
	Paint paint = new Paint();

	// --------------------------------------------------------------------
	// CONSTRUCTIONS PART
	// ************************************
	/** Constructor of the class. */
	public ClickableText(String text, float textSize, int color, Typeface font) {
		this.text = text;
		// With a null font the paint keeps its default typeface.
		if (font != null) {
			paint.setTypeface(font);
		}
		paint.setTextSize(textSize);
		paint.setColor(color);
		paint.setAntiAlias(true);
	}

	// --------------------------------------------------------------------
	// METHOD ARE NEEDED TO SET POSITION OF THE OBJECT
	// ************************************
	/** Set position of the object. */
	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	// --------------------------------------------------------------------
	// changeText() - CHANGING THE TEXT OF THIS CLASS.
	// ************************************
	public void changeText(String text) {
		this.text = text;
	}

	// --------------------------------------------------------------------
	// getDisplayedArea() and doDraw(Canvas canvas)
	// ************************************
	/**
	 * Return coordinates of the displayed text.
	 * 
	 * @return Rect of the text.
	 */
	public Rect getDisplayedArea() {
		Rect textBounds = new Rect();
		// Measured from the current text, so the size changes after changeText.
		paint.getTextBounds(text, 0, text.length(), textBounds);
		// The rect's top-left is moved to (posX, posY), while doDraw uses posY as the text
		// baseline.
		textBounds.offsetTo(posX, posY);
		return textBounds;
	}

	/**
	 * Draw on the screen on the coordinates.
	 * 
	 * @param canvas
	 *            Variable that represents the screen.
	 */
	public void doDraw(Canvas canvas) {
		// posY is the baseline, so the letters sit above it.
		canvas.drawText(text, posX, posY, paint);
	}
}
