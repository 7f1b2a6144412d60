/*
 * Runs a player ground soldier that occupies a 4x4 block of cells in a shared ground mask, shoots
 * the nearest living enemy within 100 px, and draws itself with a health bar. clearGround frees
 * the soldier's cells and has to run before tryToMove, otherwise its own marked cells can make the
 * move fail. The shot cooldown is set by findNearestEnemyAndShootHim and counts down in doDraw.
 * recentlyFire and recentlyShooted are set on events and reset by clearSounds.
 */
package com.calveto.helix.units;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.calveto.helix.BitmapResources;

import java.util.ArrayList;
import java.util.Random;

public class UnitOwnSoldier extends AbstractUnit {
		
	private int afterShootWaitTime;
	private int waitingAfterShoot;

	/**
	 * Full health, used to scale the lives bar.
	 */
	private final int livesMax;
	private UnitEnemyStandard followEnemy;
	
	/**
	 * Rotation pivot at 45% of the standing bitmap's size.
	 */
	private float rotationCenterX;
	private float rotationCenterY;
	
	private Matrix matrixSoldier;
	
	private int bmpShootId;
	private int bmpOwnSoldierId;
	
	private Paint BmpPaintAntialiasing;
	
	private BitmapResources res;
	/////////////////////////////////////////////////////////////////////////////////
	public UnitOwnSoldier(BitmapResources resources) {
		livesMax = 100;
		afterShootWaitTime = 25;
		waitingAfterShoot = 0;
		res = resources;
		BmpPaintAntialiasing = new Paint(Paint.ANTI_ALIAS_FLAG);
		bmpShootId = res.getBitmapIdByName("soldier_shooting");
		bmpOwnSoldierId = res.getBitmapIdByName("soldier_standing");
		matrixSoldier = new Matrix();
		rotationCenterX = (float) (res.getBitmapById(bmpOwnSoldierId).getWidth() * 0.45);
		rotationCenterY = (float) (res.getBitmapById(bmpOwnSoldierId).getHeight() * 0.45);
		lives = livesMax;
		recentlyFire = 0;
		recentlyShooted = 0;
		
	}
	//////////////////////////////////////////////////////////////////////////////////
	
	public Boolean tryToMove(int x, int y, int[][] groundMask, float mask_pixels, int maskX, int maskY) {
		Boolean groundClear = true;
		// Rejects negative coordinates, and blocks whose cell index plus 4 would reach the mask
		// size on either axis.
		if ((x<0)|(y<0)|((x/mask_pixels+4)>=maskX)|((y/mask_pixels+4)>=maskY)) {
			groundClear = false;
		}
		// i%4 is the column offset and i/4 the row offset, covering 16 cells. The mask is indexed
		// [x cell][y cell], and any nonzero cell blocks the move.
		for (int i=0; i<16 && groundClear; i++) {
			if ( groundMask[(int)((x+(i%4)*mask_pixels) / mask_pixels)]
			                [(int)((y+(i/4)*mask_pixels) / mask_pixels)] != 0) {
				groundClear = false;}
		}
		// Only a successful move updates the position and marks the cells with 1; on failure both
		// stay unchanged.
		if (groundClear==true) {
			posX = x;
			posY = y;
			for (int i=0; i<16; i++) {
				groundMask[(int)((x+(i%4)*mask_pixels) / mask_pixels)]
				          [(int)((y+(i/4)*mask_pixels) / mask_pixels)] = 1;
			}
			return true;
		} else { return false; }
	}
	
	public Boolean isUnitShooting () {
		if (waitingAfterShoot > 0) { return true; }
		else { return false; }
	}
	
	public void clearGround(int[][] groundMask, float mask_pixels) {
		//clear ground from soldiers - before movement
		for (int i=0; i<16; i++) {
			// Clears the block at the current position, which is the same block tryToMove marked
			// there.
			groundMask[(int)((posX+(i%4)*mask_pixels) / mask_pixels)]
			          [(int)((posY+(i/4)*mask_pixels) / mask_pixels)] = 0;
		}
	}
	
	public void findNearestEnemyAndShootHim(ArrayList<UnitEnemyStandard> enemies) {
		//calculate distance to every enemy
		//if have target - shoot 
		double dst = 1E06;
		int enemyIndex = -1;
		
		double currDst;
		for (int i=0; i<enemies.size(); i++) {
			if ( enemies.get(i) == null || enemies.get(i).isUnitAlive() == false) {
				continue;
			}
			currDst = Math.hypot(enemies.get(i).posX - posX, enemies.get(i).posY - posY);
			if ((currDst > 0)&&(currDst < dst)) {
				dst = currDst;
				enemyIndex = i;
			}
		}
		
		// Fires only at the nearest living enemy within 100 px, with the cooldown at 0 and the
		// soldier alive. Damage is 5 to 14; otherwise followEnemy is kept as it was.
		if ((enemyIndex!=-1)&&(dst<100)&&(waitingAfterShoot==0)&&(lives>0)) {
			followEnemy = enemies.get(enemyIndex);
			Random generator = new Random();
			followEnemy.getShooted(5 + generator.nextInt(10));
			recentlyFire = 1;
			waitingAfterShoot = afterShootWaitTime;
		}
		
	}
	///////////////////////////////////////////////////////////////////////
	public void getShooted(int damage) {
		// Lives are clamped at 0, and the hit is flagged for sound until clearSounds.
		lives = lives - damage;
		if (lives <= 0) {
			lives = 0;
		}
		recentlyShooted = 1;
	}
	
	public void clearSounds() {
		//Clear all sounds events
		recentlyShooted = 0;
		recentlyFire = 0;
	}
	
	private void drawLivesBar(Canvas canvas, int x, int y) {
		Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0x40, 0x00, 0x00, 0x00));
        canvas.drawRect(x, y, x+5, y+20, paint);
        // At 50 lives the fraction is 0.5, giving colour (127,127,0) and a fill over the lower 10
        // of the bar's 20 px.
        float livesPercent = (float)lives/livesMax;
        paint.setColor(Color.argb(0xFF, (int)(255*(1-livesPercent)), (int)(255*(livesPercent)),0x00));
        canvas.drawRect(x,y+20*(1-livesPercent),x+2,y+20,paint);
		
	}
	//////////////////////////////////////////////////////////////////////
	public void doDraw( Canvas canvas ) {
		 int screenX = posX - offsetX; 
		 int screenY = posY - offsetY;
         
            // Losing the target resets the cooldown, so the next target can be shot at once.
            if ( (followEnemy == null) || (followEnemy.isUnitAlive() == false) ) {
		         waitingAfterShoot = 0;
	         }
	         else {
	        	 // Faces the target: an enemy straight below gives 360 - 0 = 360, and one straight
	        	 // right gives 360 - 90 = 270.
	        	 rotation = (float)(360-(Math.atan2 (followEnemy.posX - posX, followEnemy.posY - posY) * 180 / Math.PI));
			 }
	         
            matrixSoldier.setRotate(rotation,rotationCenterX, rotationCenterY);
            matrixSoldier.postTranslate( screenX, screenY );
	            
            // Decremented before the parity check, so a 25-tick cooldown shows the shooting bitmap
            // on the odd values 23 down to 1.
            if (waitingAfterShoot>0) {
            	waitingAfterShoot-=1;            	

            }
	        
	        // A dead soldier draws nothing, including its bar.
	        if (lives>0) {
	            if (waitingAfterShoot%2 != 0) {
	            	canvas.drawBitmap(res.getBitmapById(bmpShootId), matrixSoldier, BmpPaintAntialiasing);
	            } else {
	            	canvas.drawBitmap(res.getBitmapById(bmpOwnSoldierId), matrixSoldier, BmpPaintAntialiasing);
	            }
	            drawLivesBar(canvas, screenX, screenY);
	        }
	        
		}
	
}
