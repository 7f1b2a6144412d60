package com.calveto.helix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * This class represents clickable button on the clickable screen. It has one
 * image for the normal state and one for the clicked state.
 * 
 * 
 */
public class ClickableButton {

	// --------------------------------------------------------------------
	// ATTRIBUTES OF THE CLASS
	// ************************************
	/** Bitmap displayed on the screen. */
	private Bitmap bitmap;
	/**
	 * Pressed-state image, drawn at the same top-left corner as bitmap.
	 */
	private Bitmap bitmapOver;

	/** Position on the X axis */
	private int posX;

	/** Position on the Y axis */
	private int posY;

	private Boolean clicked;

	// --------------------------------------------------------------------
	// CONSTRUCTIONS PART
	// ************************************
	/** Constructor that places the button at position 0, 0 */
	public ClickableButton(Bitmap bitm, Bitmap bitmOver) {
		this.bitmap = bitm;
		this.bitmapOver = bitmOver;

		posX = 0;
		posY = 0;

		clicked = false;
	}

	public ClickableButton(Bitmap bitm, Bitmap bitmOver, int x, int y) {
		this.bitmap = bitm;
		this.bitmapOver = bitmOver;

		posX = x;
		posY = y;

		clicked = false;
	}

	// --------------------------------------------------------------------
	// METHOD ARE NEEDED TO SET POSITION OF THE OBJECT
	// ************************************
	/** Set position of the object. */
	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	/** Returns the area of the clickable area. */
	public Rect getClickableArea() {
		// Hit area uses only the normal bitmap's size, even while the pressed image is shown.
		return new Rect(posX, posY, posX + bitmap.getWidth(), posY
				+ bitmap.getHeight());
	}

	/** Sets the button as clicked or not */
	public void setClicked(Boolean isClicked) {
		clicked = isClicked;
	}

	// --------------------------------------------------------------------
	// doDraw(Canvas canvas) - DRAWING ONTO THE SCREEN
	// ************************************
	/**
	 * Draws images onto the ClickableScreen.
	 * 
	 * @param canvas
	 *            Canvas on which we draw.
	 */
	public void doDraw(Canvas canvas) {
		// The pressed image is shown only while clicked is set; ClickableScreen clears it a few
		// frames after a touch up.
		if (clicked == true) {
			canvas.drawBitmap(bitmapOver, posX, posY, null);
		} else {

			canvas.drawBitmap(bitmap, posX, posY, null);
		}
	}

}
