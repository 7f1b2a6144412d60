package com.calveto.helix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * This class represents Clickable Button Checkbox. There are two rasters, one
 * is on and one is off.
 * 
 * 
 */
public class ClickableButtonCheckbox {

	// --------------------------------------------------------------------
	// ATTRIBUTES OF THE CLASS
	// ************************************
	/** Bitmap displayed on the screen. */
	private Bitmap bitmap;
	/**
	 * Image for the checked state, drawn at the same top-left corner as bitmap.
	 */
	private Bitmap bitmapOver;

	/** Position on the X axis */
	private int posX;

	/** Position on the Y axis */
	private int posY;

	/** If the checkbox is checked */
	private Boolean checked;

	// --------------------------------------------------------------------
	// CONSTRUCTIONS PART
	// ************************************
	/** Constructor that places the checkbox at position 0, 0 */
	public ClickableButtonCheckbox(Bitmap bitm, Bitmap bitmOver) {
		this.bitmap = bitm;
		this.bitmapOver = bitmOver;

		posX = 0;
		posY = 0;

		// Every checkbox starts unchecked.
		checked = false;
	}

	/** Constructor that give the object a position */
	public ClickableButtonCheckbox(Bitmap bitm, Bitmap bitmOver, int x, int y) {
		this.bitmap = bitm;
		this.bitmapOver = bitmOver;

		posX = x;
		posY = y;

		checked = false;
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
		// Hit area uses only the unchecked image's size, so it matches the drawing only when both
		// images share a size.
		return new Rect(posX, posY, posX + bitmap.getWidth(), posY
				+ bitmap.getHeight());
	}

	/** Returns whether the checkbox is checked. */
	public Boolean getClicked() {
		// Unlike a button, the state persists; ClickableScreen flips it on each touch up inside
		// the area.
		return checked;
	}

	/** Sets the checkbox as checked or not */
	public void setClicked(Boolean isClicked) {
		checked = isClicked;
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
		// Chosen from checked on every frame, so a change shows on the next draw.
		if (checked == true) {
			canvas.drawBitmap(bitmapOver, posX, posY, null);
		} else {
			canvas.drawBitmap(bitmap, posX, posY, null);
		}
	}

}
