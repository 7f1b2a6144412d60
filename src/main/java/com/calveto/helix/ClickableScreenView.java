package com.calveto.helix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * View of the menus: draws one ClickableScreen and hands it the touches. The touch up is not
 * consumed, so it reaches HeliX.onTouchEvent, which reads the released button.
 */
public class ClickableScreenView extends View {

	// --------------------------------------------------------------------
	// ATTRIBUTES OF THE CLASS
	// ************************************
	/** Screen with the images, buttons, checkboxes and texts of the view */
	protected ClickableScreen screen;

	/** Index of the button released by the last touch up, or -1 */
	public int buttonClicked = -1;

	// --------------------------------------------------------------------
	// CONSTRUCTIONS PART
	// ************************************
	/**
	 * Constructor, the background is scaled to the screen width and the other images by the same
	 * factor.
	 */
	public ClickableScreenView(Context context, int background) {
		super(context);
		Bitmap bckg = bitmap(background);
		screen = new ClickableScreen((float) getResources().getDisplayMetrics().widthPixels
				/ bckg.getWidth());
		screen.addBitmap(bckg);
	}

	/** Decodes a drawable of the application */
	protected Bitmap bitmap(int id) {
		return BitmapFactory.decodeResource(getResources(), id);
	}

	/** Returns the index of the button released by the last touch up, or -1 */
	public int getClickedButton() {
		return buttonClicked;
	}

	// --------------------------------------------------------------------
	// doDraw and touches
	// ************************************
	@Override
	protected void onDraw(Canvas canvas) {
		screen.doDraw(canvas);
		// a released button is drawn pressed for a few frames
		if (screen.getClickedButton() >= 0) {
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		screen.setClicked((int) event.getX(), (int) event.getY(), event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			buttonClicked = screen.getClickedButton();
		}
		invalidate();
		// the touch up goes on to the activity
		return event.getAction() != MotionEvent.ACTION_UP;
	}
}
