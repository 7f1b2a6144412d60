package com.calveto.helix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Holds the texts, images, buttons and checkboxes of one screen; each item is addressed by its
 * index in the list of its kind, in the order it was added.
 */
public class ClickableScreen {

	// --------------------------------------------------------------------
	// ATTRIBUTES OF THE CLASS
	// ************************************

	/** Texts, images, buttons and checkboxes of the screen */
	protected ArrayList<ClickableText> texts;
	protected ArrayList<ClickableBitmap> bitmaps;
	protected ArrayList<ClickableButton> buttons;
	protected ArrayList<ClickableButtonCheckbox> checkboxes;
	/**
	 * Multiplied into the size of every bitmap, button and checkbox image added here; text sizes
	 * are not scaled.
	 */
	protected float scaleFactor;
	/**
	 * Index of the button released by the last touch up, or -1; it stays set until doDraw counts
	 * counterToUnclick down to 0.
	 */
	protected int clickedButton;
	/**
	 * Number of doDraw calls the counter starts from after a button is released.
	 */
	protected final int timeToUnclick = 4;
	protected int counterToUnclick;

	// --------------------------------------------------------------------
	// CONSTRUCTIONS PART
	// ************************************
	/** Constructor */
	public ClickableScreen(float scaleFactor) {

		// Initialization of the ArrayList
		texts = new ArrayList<ClickableText>();
		bitmaps = new ArrayList<ClickableBitmap>();
		buttons = new ArrayList<ClickableButton>();
		checkboxes = new ArrayList<ClickableButtonCheckbox>();
		// Scaling of the bitmaps
		this.scaleFactor = scaleFactor;

		clickedButton = -1;
		counterToUnclick = 0;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	// ----------------------- TEXTS -----------------------
	/** Method addText */
	public void addText(String text, float textSize, int color, Typeface font) {
		texts.add(new ClickableText(text, textSize, color, font));
	}

	/** Returns the Rect of the displayed text */
	public Rect getTextRect(int id) {
		return texts.get(id).getDisplayedArea();
	}

	/** Position the text on the X, Y axis. */
	public void moveText(int id, int x, int y) {
		texts.get(id).setPosition(x, y);
	}

	/** Change some text on some id */
	public void changeTextId(int id, String text) {
		texts.get(id).changeText(text);
	}

	// ----------------------- BITMAPS -----------------------
	/** Methods addBitmap */
	public void addBitmap(Bitmap bitm, int X, int Y) {
		// Scaled sizes are truncated to int, e.g. 45 px at 1.5 gives 67 px.
		ClickableBitmap bitt = new ClickableBitmap(Bitmap.createScaledBitmap(
				bitm, (int) (bitm.getWidth() * scaleFactor),
				(int) (bitm.getHeight() * scaleFactor), true));
		bitt.setPosition(X, Y);
		bitmaps.add(bitt);
	}

	public void addBitmap(Bitmap bitm) {
		bitmaps.add(new ClickableBitmap(Bitmap.createScaledBitmap(bitm,
				(int) (bitm.getWidth() * scaleFactor),
				(int) (bitm.getHeight() * scaleFactor), true)));
	}

	/** Returns the Rect of the displayed bitmap */
	public Rect getBitmapRect(int id) {
		return bitmaps.get(id).getDisplayedArea();
	}

	/** Position the bitmap on the X, Y axis. */
	public void moveBitmap(int id, int x, int y) {
		bitmaps.get(id).setPosition(x, y);
	}

	/** Change some bitmap to the new one on id */
	public void changeBitmap(int id, Bitmap bitm) {
		bitmaps.get(id).changeBitmap(bitm);
	}

	// ----------------------- BUTTONS -----------------------
	/** Methods addButton with x, y coordinates */
	public void addButton(Bitmap bitm1, Bitmap bitm2, int X, int Y) {
		Bitmap bit1 = Bitmap.createScaledBitmap(bitm1,
				(int) (bitm1.getWidth() * scaleFactor),
				(int) (bitm1.getHeight() * scaleFactor), true);
		Bitmap bit2 = Bitmap.createScaledBitmap(bitm2,
				(int) (bitm2.getWidth() * scaleFactor),
				(int) (bitm2.getHeight() * scaleFactor), true);
		buttons.add(new ClickableButton(bit1, bit2, X, Y));
	}

	/** Methods addButton - adding buttons to position 0, 0 */
	public void addButton(Bitmap bitm1, Bitmap bitm2) {
		Bitmap bit1 = Bitmap.createScaledBitmap(bitm1,
				(int) (bitm1.getWidth() * scaleFactor),
				(int) (bitm1.getHeight() * scaleFactor), true);
		Bitmap bit2 = Bitmap.createScaledBitmap(bitm2,
				(int) (bitm2.getWidth() * scaleFactor),
				(int) (bitm2.getHeight() * scaleFactor), true);
		buttons.add(new ClickableButton(bit1, bit2));
	}

	/** Returns the Rect of the displayed button */
	public Rect getButtonRect(int id) {
		return buttons.get(id).getClickableArea();
	}

	/**
	 * Position the button on the X, Y axis - necessary for drawing button if
	 * clicked
	 */
	public void moveButton(int id, int x, int y) {
		buttons.get(id).setPosition(x, y);
	}

	/** Return one ClickableBitmap named id */
	public ClickableBitmap getBitmapId(int id) {
		return bitmaps.get(id);
	}

	/** Return one ClickableButton named id */
	public ClickableButton getButtonId(int id) {
		return buttons.get(id);
	}

	/** Returns the id of the clicked button or -1 if wasn't any */
	public int getClickedButton() {
		return clickedButton;
	}

	// ----------------------- CHECKBOXES -----------------------
	/** Methods addCheckbox with x, y coordinates */
	public void addCheckbox(Bitmap bitm1, Bitmap bitm2, int X, int Y) {
		Bitmap bit1 = Bitmap.createScaledBitmap(bitm1,
				(int) (bitm1.getWidth() * scaleFactor),
				(int) (bitm1.getHeight() * scaleFactor), true);
		Bitmap bit2 = Bitmap.createScaledBitmap(bitm2,
				(int) (bitm2.getWidth() * scaleFactor),
				(int) (bitm2.getHeight() * scaleFactor), true);
		checkboxes.add(new ClickableButtonCheckbox(bit1, bit2, X, Y));
	}

	/** Methods addCheckbox - adding checkboxes to position 0, 0 */
	public void addCheckbox(Bitmap bitm1, Bitmap bitm2) {
		Bitmap bit1 = Bitmap.createScaledBitmap(bitm1,
				(int) (bitm1.getWidth() * scaleFactor),
				(int) (bitm1.getHeight() * scaleFactor), true);
		Bitmap bit2 = Bitmap.createScaledBitmap(bitm2,
				(int) (bitm2.getWidth() * scaleFactor),
				(int) (bitm2.getHeight() * scaleFactor), true);
		checkboxes.add(new ClickableButtonCheckbox(bit1, bit2));
	}

	/** Returns the Rect of the displayed checkbox */
	public Rect getCheckboxRect(int id) {
		return checkboxes.get(id).getClickableArea();
	}

	/**
	 * Position the checkbox on the X, Y axis - necessary for drawing button if
	 * clicked
	 */
	public void moveCheckbox(int id, int x, int y) {
		checkboxes.get(id).setPosition(x, y);
	}

	/** Return one ClickableCheckbox named id */
	public ClickableButtonCheckbox getCheckboxId(int id) {
		return checkboxes.get(id);
	}

	/** Returns whether the checkbox with the id is checked */
	public Boolean getCheckboxStatusId(int id) {
		return checkboxes.get(id).getClicked();
	}

	// --------------------------------------------------------------------
	// doDraw(Canvas canvas) - DRAWING ONTO THE SCREEN
	// ************************************
	/**
	 * Draws images onto the Screen.
	 * 
	 * @param canvas
	 *            - canvas on witch we draw.
	 */
	public void doDraw(Canvas canvas) {
		// The counter drops once per frame; with timeToUnclick 4 the released button is drawn
		// pressed for three frames and reset before the fourth is drawn.
		if (counterToUnclick > 0) {
			counterToUnclick -= 1;
		}
		if(clickedButton>=0 && counterToUnclick==0)
		{
			this.buttons.get(clickedButton).setClicked(false);
			clickedButton=-1;
		}
		
		// Draw images
		for (ClickableBitmap bitm : bitmaps) {
			bitm.doDraw(canvas);
		}
		// Draw Buttons clicked or not
		for (ClickableButton butt : buttons) {
			butt.doDraw(canvas);
		}
		// Draw Checkboxes - checked or not
		for (ClickableButtonCheckbox chec : checkboxes) {
			chec.doDraw(canvas);
		}
		// Draw Texts

		for (ClickableText text : texts) {
			text.doDraw(canvas);
		}
	}

	// --------------------------------------------------------------------
	// setClicked(int x, int y, MotionEvent event) - HANDLING OF A TOUCH
	// ************************************
	/**
	 * Marks the buttons under the touch as clicked and the others as not. On
	 * touch up remembers the clicked button, or toggles the checkboxes under
	 * the touch when no button was hit.
	 */
	public void setClicked(int x, int y, MotionEvent event) {
		// USE AND UPDATE BUTTONS
		int action = event.getAction();
		// Every touch starts with no released button, so getClickedButton reports a button only
		// after the touch up that hit it.
		clickedButton = -1;
		for (int i = 0; i < buttons.size(); i++) {
			// Rect.contains excludes the right and bottom edges. When buttons overlap, all of them
			// are drawn pressed and the one with the highest index is kept as clickedButton.
			if (buttons.get(i).getClickableArea().contains(x, y)) {
				if (action == MotionEvent.ACTION_UP) // MOUSE UP
				{
					clickedButton = i;
					counterToUnclick = timeToUnclick;
				}
				// A touch that is not ACTION_UP only marks the button as pressed.
				buttons.get(i).setClicked(true);
			} else {
				buttons.get(i).setClicked(false);
			}
		}

		// USE AND UPDATE CHECKBOXES ONLY, WHEN CLICK UP
		if ((action == MotionEvent.ACTION_UP) && (clickedButton == -1)) {
			for (int i = 0; i < checkboxes.size(); i++) {
				if (checkboxes.get(i).getClickableArea().contains(x, y)) {
					if (checkboxes.get(i).getClicked() == true)
						checkboxes.get(i).setClicked(false);
					else
						checkboxes.get(i).setClicked(true);
				}
			}
		}
	}
}
