/*
 * The player's headquarters, placed in the bottom-right corner of the playground, which loses
 * lives through getShooted and switches to a damaged bitmap once lives reach one third of the
 * maximum.
 */
package com.calveto.helix.units;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calveto.helix.BitmapResources;

public class UnitHQ extends AbstractUnit {

	// graphics
	public int bmpHQ1Id;
	private int bmpHQ2Id;

	private BitmapResources res;

	private Matrix matrixHQ;

	// stats
	private final int livesMax = 500;


	public UnitHQ(BitmapResources resourceManager, int playGroundWidth, int playGroundHeight) {

		res = resourceManager;

		// init graphics

		bmpHQ1Id = res.getBitmapIdByName("hq2");
		bmpHQ2Id = res.getBitmapIdByName("hq3");

		matrixHQ = new Matrix();

		// init stats
		lives = livesMax;
		recentlyFire = 0;
		recentlyShooted = 0;

		// The HQ bitmap's bottom-right corner is placed on the playground's bottom-right corner.
		this.posX = playGroundWidth - res.getBitmapById(bmpHQ1Id).getWidth();
		this.posY = playGroundHeight - res.getBitmapById(bmpHQ1Id).getHeight();

	}

	/**
	 * Bounds come from the first bitmap's size.
	 */
	public Rect getPositionRect() {

		return new Rect(posX, posY, (posX + res.getBitmapById(bmpHQ1Id)
				.getWidth()), (posY + res.getBitmapById(bmpHQ1Id).getHeight()));
	}

	public int getLives() {

		return this.lives;

	}

	public void getShooted(int damage) {

		this.lives -= damage;

		// Lives never go below 0.
		if (this.lives <= 0)
			this.lives = 0;

		this.recentlyShooted = 1;

	}

	/**
	 * Draws a 5x20 bar filled from the bottom in proportion to lives, shading from green toward
	 * red; 250 lives give a fill starting at y + 10 in colour (127, 127, 0).
	 */
	private void drawLivesBar(Canvas canvas, int x, int y) {

		// draw background rectangle

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		paint.setColor(Color.argb(64, 0, 0, 0));
		canvas.drawRect(x, y, x + 5, y + 20, paint);

		float livesPercent = (float) this.lives / livesMax;
		paint.setColor(Color.argb(255,
				(int) (255 * (1 - livesPercent)), (int) (255 * livesPercent), 0));

		canvas.drawRect(x, y + 20 * (1 - livesPercent), x + 5, y + 20, paint);

	}

	public void doDraw(Canvas canvas) {

		// calculate screen coordinates
		int screenX = posX - offsetX, screenY = posY - offsetY;
		matrixHQ.setTranslate(screenX, screenY);

		// base graphics

		if (lives > livesMax / 3) {

			// > 1/3 lives, draw HQ graphics 1

			canvas.drawBitmap(res.getBitmapById(bmpHQ1Id), screenX, screenY, null);

		} else {

			// The threshold uses integer division: 500 / 3 = 166.
			// <= 1/3 lives, draw HQ graphics 2
			canvas.drawBitmap(res.getBitmapById(bmpHQ2Id), screenX, screenY,
					null);

		}

	}

}
