package com.calveto.helix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * This class represents bitmap on clickable screen. It can change bitmap.
 * 
 */
public class ClickableBitmap {

	// --------------------------------------------------------------------
	// ATTRIBUTES OF THE CLASS
	// ************************************
	/** Bitmap displayed on the screen. */
	private Bitmap bitmap;

	/** Position on the X axis */
	private int posX;

	/** Position on the Y axis */
	private int posY;

	// --------------------------------------------------------------------
	// CONSTRUCTIONS PART
	// ************************************
	/** Constructor of the class. */
	public ClickableBitmap(Bitmap bitm) {
		// Position starts at 0, 0 until setPosition is called.
		this.bitmap = bitm;
	}

	// --------------------------------------------------------------------
	// METHOD ARE NEEDED TO SET POSITION OF THE OBJECT
	// ************************************
	/** Set position of the object. */
	public void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
	}

	// --------------------------------------------------------------------
	// changeBitmap() - CHANGING THE bitmap OF THIS CLASS.
	// ************************************
	public void changeBitmap(Bitmap bitm) {
		bitmap = bitm;
	}

	// --------------------------------------------------------------------
	// getDisplayedArea() and doDraw(Canvas canvas)
	// ************************************
	/**
	 * Return coordinates of the displayed bitmap.
	 * 
	 * @return Rect of the bitmap.
	 */
	public Rect getDisplayedArea() {
		// Size comes from the current bitmap, so changeBitmap with another size changes the area;
		// e.g. at (10, 20) a 50x30 bitmap gives (10, 20, 60, 50).
		return new Rect(posX, posY, posX + bitmap.getWidth(), posY
				+ bitmap.getHeight());
	}

	/**
	 * Draw on the screen on the coordinates.
	 * 
	 * @param canvas
	 *            Variable that represents the screen.
	 */
	public void doDraw(Canvas canvas) {
		// posX, posY is the top-left corner, matching getDisplayedArea.
		canvas.drawBitmap(bitmap, posX, posY, null);
	}
}
