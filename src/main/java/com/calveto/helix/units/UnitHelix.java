/*
 * Runs a player helicopter that each tick, through doMovement, chases and shoots a followed enemy,
 * flies to its helipad and descends, climbs to cruising height, or keeps flying to its
 * destination, checked in that order. doTransfer moves position and heading toward
 * dstX/dstY/dstRotation, speeding up while the squared speed is below the remaining distance and
 * braking once it exceeds it. followAndShootNearestEnemy only picks the target, and shootEnemy
 * fires from inside doMovement. The shot cooldown counts down only in doDraw, so firing again
 * depends on frames being drawn. height sets both the shadow offset and which rotor bitmap is
 * drawn.
 */
package com.calveto.helix.units;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.FloatMath;

import com.calveto.helix.BitmapResources;

import java.util.ArrayList;
import java.util.Random;

public class UnitHelix extends AbstractUnit {
	
	/**
	 * While non-null, doMovement chases this enemy. It is cleared when the enemy's lives reach 0,
	 * when ammo runs out, or by clearFollowingEnemy.
	 */
	public UnitEnemyStandard followEnemy;
	
	/**
	 * 0 means landed, as isHelixLanded reports. doDraw also uses it as the shadow's pixel offset.
	 */
	public int height;
	private int heightMax;

	/**
	 * Pixels per tick added to posX/posY in doTransfer; the result is truncated to int there.
	 */
	private float speedX, speedY;			// current helix speed
    private float speedRotation;			// speed of helix rotation
    private float acceleration, rot_acceleration;
	private int counter;					// counter for relative motions
	/**
	 * Set to afterShootWaitTime on each shot and decremented once per doDraw; shootEnemy fires
	 * only when it is 0.
	 */
	private int waitingAfterShoot;			// timing after enemy shooting done
	// physical model
	public float deltaT;
	public long curTime, lastTime;
	public float d_rotation;
	public float mass, rot_mass;
	public float F, Fx, Fy, ax, ay, vx, vy, v, x, y;
	public float navK;
	public double aeroLoss;
	public float maxForce, maxEpsilon;
	public float rot_direction;
	public float throughZero;
	public float windX, windY, windTurb;
	
	/**
	 * While true with no followed enemy, doMovement flies to the pad and descends instead of
	 * climbing. The moveTo override clears it.
	 */
	public Boolean doingLanding;	//true - heading to the helipad and landing there
	private int landingCoordsX;
	private int landingCoordsY;
	private int landingCoordsRotation;
	public int ammoInside;
	public int soldiersInside;
	private final int afterShootWaitTime = 10;
	/**
	 * In doMovement, an enemy closer than this makes the helicopter pick a point this far from it.
	 */
	private float shootingMinDistance = 5;
	/**
	 * Pixel distance from the pad within which the landing heading is forced to 0.
	 */
	private int rotDistanceLimit = 100;
	private float rotLandingTreshold = 4; 
	
	private Matrix matrixHelix;
	private Matrix matrixRotor;
	private Matrix matrixShadow;
	
	private int bmpHelixId;
	private int bmpHelixShadowId;
	private int bmpHelixRotorBlurId;
	private int bmpHelixRotorId;
	private int bmpShootId;
	private Paint BmpPaint;
	private BitmapResources res;
	
	private int XposRotHelix, YposRotHelix;
	private int XposRotCenter, YposRotCenter;
	
	private Random generator;
	/////////////////////////////////////////////////////////////////////////////////
	public UnitHelix (BitmapResources resources, int landingX, int landingY, int landingRotation, Boolean setToLandingCoords) {
		// height
		height = 0;
		heightMax = 15;
		// model
		speedX = 0;
		speedY = 0;
	    speedRotation = 0;
	    acceleration = 1;
	    rot_acceleration = 1;
		counter = 0;
		deltaT = 0;
		curTime = 0;
		lastTime = 0;
		d_rotation = 0;
		mass = 1500;
		rot_mass = 200;
		F = 0;
		Fx = 0;
		Fy = 0;
		ax = 0;
		ay = 0;
		vx = 0;
		vy = 0;
		v = 0;
		x = 0;
		y = 0;
		navK = 1;
		aeroLoss = 0;
		maxForce = 1500;
		maxEpsilon = 1000;
		rot_direction = 1f;
		throughZero = 1;
		windX = 0; windY = 0; windTurb=0;
		// handling targetPoints + rotations 
		
		doingLanding = false;
		// positions
		landingCoordsX = 0;
		landingCoordsY = 0;
		landingCoordsRotation = 0;
		//resources
		res = resources;
		landingCoordsX = landingX;
		landingCoordsY = landingY;
		landingCoordsRotation = landingRotation;
		// Place helicopters to landing points at the beginning
		if (setToLandingCoords) {
			posX = landingCoordsX;
			posY = landingCoordsY;
			rotation = landingCoordsRotation;
			dstX = landingCoordsX;
			dstY = landingCoordsY;
			dstRotation = landingCoordsRotation;
			doingLanding = true; //Prevent helix flying out of hangar at the beginning
			height = 0;
		}
		
		BmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //Anti-aliased drawing
		
		// images
		bmpHelixId = res.getBitmapIdByName("helicoptere");
		bmpHelixShadowId = res.getBitmapIdByName("helicoptere_shadow");
		bmpHelixRotorBlurId = res.getBitmapIdByName("heli_rotor_blur");
		bmpHelixRotorId = res.getBitmapIdByName("heli_rotor");
		bmpShootId = res.getBitmapIdByName("soldier_shoot");
		
		matrixHelix = new Matrix();
		matrixShadow = new Matrix();
		matrixRotor = new Matrix();
		
		generator = new Random();
		
		ammoInside = 100;
		shootRange = 100;
		
		// Rotation pivot of the body bitmap, used for both the body and shadow matrices in doDraw.
		XposRotHelix = res.getBitmapById(bmpHelixId).getWidth() / 2;
		YposRotHelix = (int)(res.getBitmapById(bmpHelixId).getWidth() * 0.5);
		// Rotor pivot, taken as fractions of the blur bitmap's size and used for both rotor
		// bitmaps.
		XposRotCenter = (int)(res.getBitmapById(bmpHelixRotorBlurId).getHeight() * 0.493);
		YposRotCenter = (int)(res.getBitmapById(bmpHelixRotorBlurId).getWidth() * 0.543);
	}
	/////////////////////////////////////////////////////////////////////
	
	public void moveTo (int toX, int toY) {
		// Any explicit move cancels landing. moveToHelipad must therefore set doingLanding after
		// calling this, not before.
		super.moveTo(toX,toY);
		doingLanding = false;
	}
	/////////////////////////////////////////////////////////////////////
	public void clearFollowingEnemy() {
		
		followEnemy = null;
	}
	/////////////////////////////////////////////////////////////////////
	public void moveToHelipad() {
		
		clearFollowingEnemy();
		moveTo(landingCoordsX, landingCoordsY);
		doingLanding = true;
		doMovement();
	}
	
	////////////////////////////////////////////////////////////////////
	public void followAndShootNearestEnemy(ArrayList<UnitEnemyStandard> enemies) {
		//calculate distance to every enemy
		//if have target - shoot 
		//only if helix have ammo

		if (ammoInside<=0) {return;} //totally absent ammo
		
		double dst;
		// Sentinel distance; enemies farther than this are never chosen.
		dst = 1E06;
		int enemyIndex = -1;
		double currDst;
		for (int i=0; i<enemies.size(); i++) {
			if ( enemies.get(i) == null || enemies.get(i).isUnitAlive() == false) {
				continue;
			}
			currDst = Math.hypot(enemies.get(i).posX - posX, enemies.get(i).posY - posY);
			// currDst > 0 skips an enemy at exactly the helicopter's position.
			if ((currDst > 0)&&(currDst < dst)) {
				dst = currDst;
				enemyIndex = i;
				// The heading is computed toward the current destination dstX/dstY, not the enemy;
				// doMovement replaces it with the enemy bearing while followEnemy is set.
				// atan2(dx, -dy) gives 0 for straight up and 90 for straight right.
				double alfa = Math.atan2(dstX - posX, -dstY + posY);
				float angle = (float)(alfa * 180 / Math.PI);
		        dstRotation = angle;
			}
		}
		// With no living enemy found, any previous followEnemy is left as it was.
		if (enemyIndex!=-1) {
			followEnemy = enemies.get(enemyIndex);
		}
		
	}
	
	//shoot feature
	private void shootEnemy() {
		if (followEnemy!=null) {
			float dst = (float) Math.hypot(followEnemy.posX - posX, followEnemy.posY - posY);
			// Fires only within shootRange (100) with the cooldown at 0. Damage is 20 to 39, and 4
			// ammo per shot gives 25 shots from the starting 100.
			if ((dst<=shootRange)&&(waitingAfterShoot==0)) {
				followEnemy.getShooted(20 + generator.nextInt(20));
				recentlyFire = 1;
				waitingAfterShoot = afterShootWaitTime;
				ammoInside=ammoInside-4;
			}
			// Checked even on ticks with no shot, so a target killed by someone else is also
			// dropped.
			if (followEnemy.lives <= 0) {
				followEnemy = null; } //for should take next enemy
		}
	}
	
	///////////////////////////////////////////////////////////
	public Boolean isHelixLanded() {
		if (height==0) { return true; } 
		else { return false;}
	}
	///////////////////////////////////////////////////////////
	public void doMovement () {
		
		// moving to next target point
		if (followEnemy != null) {
			// The followed enemy takes priority over landing, climbing and cruising.
			float dx = followEnemy.posX - posX;
			float dy = followEnemy.posY - posY;
			float alfaToEnemy = (float)Math.atan2(dy, dx);
			float dst = (float)Math.hypot(dx, dy);
			float moveDist = 0;
			// At 150 px away, moveDist is 80, so the destination is 80 px short of the enemy along
			// the line to it. Between 5 and 100 px, moveDist stays 0 and the previous destination
			// is kept.
			if (dst>shootRange) { moveDist = shootRange * 0.8f; }
			if (dst<shootingMinDistance) { moveDist = shootingMinDistance; } 
			int toX = (int)(followEnemy.posX - moveDist * Math.cos(alfaToEnemy));
			int toY = (int)(followEnemy.posY - moveDist * Math.sin(alfaToEnemy));
			// atan2 gives 0 for east; adding 90 turns it into the convention where 0 is up. An
			// enemy straight above gives -90 + 90 = 0.
			dstRotation = (float) (180 * alfaToEnemy / Math.PI) + 90;
			if (dstRotation > 360) {
				dstRotation = dstRotation - 360;
			}
			if (moveDist!=0) {moveTo(toX,toY);}
			doTransfer(); 
			shootEnemy ();
			
		} else if (doingLanding) {			//Landing procedure
			//here we must rotate to helipad 
			//and decrease helix at some speed
			int dx = landingCoordsX - posX;
			int dy = landingCoordsY - posY;
			// Integer distance to the pad, used only for the heading switch below.
			int r = (int)FloatMath.sqrt(dx*dx+dy*dy);
			if (r < rotDistanceLimit) { 
				dstRotation = 0; //Rotate to Helipad while flying
			}
			
			// Descends one height step per tick only after arriving, so landing from 15 takes 15
			// ticks at the pad.
			if (unitMoving()) {	
				doTransfer();
				
			} else {// arrived at destination point, landing
				if (height > 0) { 
					height--;
				}
				
			}

		} else if (height < heightMax) { //Take-up procedure
			//ready to fly forward
			//here we must increase helix at some speed
			height++;
		} else {
			// Cruising happens only at full height; during the climb doTransfer isn't called, so
			// the helicopter hovers in place.
			doTransfer(); 
		}
		
		//common part
		counter = counter + 1;
		// counter cycles 0..359. doDraw turns the rotor by counter*3, giving three rotor turns per
		// cycle.
		if (counter >= 360) {
			counter = 0;
		}

    	// With the target dropped, the next tick falls through to the landing, climb or cruise
    	// branches.
    	if ((ammoInside <= 0)) {
    		ammoInside = 0;
    		followEnemy = null;
    	} 
		
    	
	}

	/////////////////////////////////////////////////////////////////////
	public void doTransfer () {
		
		int dx, dy;
		// Position is only stepped while the destination differs; the rotation step below still
		// runs.
		if (dstX-posX != 0 || dstY-posY != 0) {
			
			dx = Math.round(dstX - posX);
			dy = Math.round(dstY - posY);
			
			// With the defaults, acceleration = 1500/1500 = 1 px per tick² and rot_acceleration =
			// 1000/200 = 5 degrees per tick².
			acceleration = maxForce / mass;
			rot_acceleration = maxEpsilon / rot_mass;
			
			// Braking rule: compare signed speed² with the remaining distance. With dx = 50, speed
			// 5 gives 25 < 50, so it accelerates to 6; speed 8 gives 64 > 50, so it slows to 7.
			// Wind adds a random fraction of windX, which is 0 by default.
			if (speedX*speedX*Math.signum(speedX) < dx) { speedX = speedX + acceleration + generator.nextFloat()*windX;}
			if (speedX*speedX*Math.signum(speedX) > dx) { speedX = speedX - acceleration - generator.nextFloat()*windX;}
			posX = (int)(posX + speedX);
	    	if (speedY*speedY*Math.signum(speedY) < dy) { speedY = speedY + acceleration + generator.nextFloat()*windY;}
	    	if (speedY*speedY*Math.signum(speedY) > dy) { speedY = speedY - acceleration - generator.nextFloat()*windY;}
	    	posY = (int)(posY + speedY);
	    	
	    	// Within 2*acceleration px on both axes, the helicopter snaps onto the destination and
	    	// stops, which ends the position stepping.
	    	if ( (Math.abs(posX-dstX)<acceleration*2)&&(Math.abs(posY-dstY)<acceleration*2) ) {
	    		posX = dstX;
	    		posY = dstY;
	    		speedX=0;
	    		speedY=0;
	    	}
			
		}	// and rotate to target angle

		if (dstRotation != rotation) {
			d_rotation = dstRotation - rotation;
			// Takes the short way round by moving dstRotation 360 to the other side. Rotation 10
			// with target 350 gives a target of -10 and d_rotation = -20; rotation 350 with target
			// 10 gives 370 and +20. rotation itself is never wrapped.
			if (Math.abs(d_rotation)>180) {
				if (rotation<dstRotation) {
					dstRotation = -180 -(180-dstRotation);
				}
				else if (rotation>dstRotation) {
					dstRotation = 180 + (180+dstRotation);
				}
				d_rotation = dstRotation - rotation;
			}
		    // Same signed-square braking as the position, in steps of rot_acceleration.
		    if (speedRotation*speedRotation*Math.signum(speedRotation) < d_rotation) { 
		    	speedRotation = speedRotation + rot_acceleration;	    	 
		    	}
	    	 if (speedRotation*speedRotation*Math.signum(speedRotation) > d_rotation) { 
		    	speedRotation = speedRotation - rot_acceleration; 
		    	}
	    	 rotation = rotation + speedRotation;
		}
	}

	public void doDraw( Canvas canvas ) { 
			 				
				// Rotates around the pivot, then translates so the pivot lands at the unit's
				// screen position (world minus offset).
				matrixHelix.setRotate(rotation, XposRotHelix, YposRotHelix);
	            matrixHelix.postTranslate( posX - offsetX - XposRotHelix, posY - offsetY - YposRotHelix );
	            
	            matrixShadow.setRotate(rotation, XposRotHelix, YposRotHelix);
	            // The shadow shifts height px right and down, so it sits under the body when
	            // landed and separates during the climb.
	            matrixShadow.postTranslate( posX - offsetX - XposRotHelix + height, posY - offsetY - YposRotHelix + height );
	            
	            // The rotor spin comes only from counter, on top of the body's position but not
	            // its heading.
	            matrixRotor.setRotate(counter*3, XposRotCenter, YposRotCenter);
	            matrixRotor.postTranslate(posX - offsetX - XposRotCenter, posY - offsetY - YposRotCenter );
	            
	            if (waitingAfterShoot>0) {
	            	
	            	// From a cooldown of 10, flashes appear while it reads 9, 7, 5, 3 and 1,
	            	// giving five flickering frames of four randomly scaled sprites pointing
	            	// backward from the heading.
	            	if (waitingAfterShoot%2 != 0) {
	            	
		            	Matrix matrixShoot = new Matrix();
	        	        matrixShoot.setTranslate(-7, 0);
	        	        matrixShoot.postScale(generator.nextFloat() + 1,  generator.nextFloat() + 2);
	        	        matrixShoot.postRotate(rotation + 180);
	        	        matrixShoot.postTranslate( posX - offsetX , posY - offsetY);
	        	        canvas.drawBitmap(res.getBitmapById(bmpShootId), matrixShoot, BmpPaint);
	        	        
		            	Matrix m2Shoot = new Matrix();
	        	        m2Shoot.setTranslate(0, 0);
	        	        m2Shoot.postScale(generator.nextFloat() + 1,  generator.nextFloat() + 2);
	        	        m2Shoot.postRotate(rotation + 180);
	        	        m2Shoot.postTranslate( posX - offsetX , posY - offsetY);
	        	        canvas.drawBitmap(res.getBitmapById(bmpShootId), m2Shoot, BmpPaint);
	        	        
	        	        Matrix m3Shoot = new Matrix();
	        	        m3Shoot.setTranslate(-10, 0);
	        	        m3Shoot.postScale(generator.nextFloat() + 1,  generator.nextFloat() + 1);
	        	        m3Shoot.postRotate(rotation + 180);
	        	        m3Shoot.postTranslate( posX - offsetX , posY - offsetY);
	        	        canvas.drawBitmap(res.getBitmapById(bmpShootId), m3Shoot, BmpPaint);
	        	        
	        	        Matrix m4Shoot = new Matrix();
	        	        m4Shoot.setTranslate(3, 0);
	        	        m4Shoot.postScale(generator.nextFloat() + 1,  generator.nextFloat() + 1);
	        	        m4Shoot.postRotate(rotation + 180);
	        	        m4Shoot.postTranslate( posX - offsetX , posY - offsetY);
	        	        canvas.drawBitmap(res.getBitmapById(bmpShootId), m4Shoot, BmpPaint);
	            	}
	            	// The only decrement of the cooldown, so the next shot waits 10 doDraw calls.
	            	waitingAfterShoot-=1;
	            }
	            
	            // Shadow first, then body, then rotor, so each layer covers the previous one.
	            canvas.drawBitmap(res.getBitmapById(bmpHelixShadowId), matrixShadow, BmpPaint);
	            canvas.drawBitmap(res.getBitmapById(bmpHelixId), matrixHelix, BmpPaint);
		         
		         // A landed helicopter shows the still rotor; in the air it shows the blurred one.
		         if (height==0) {
		            canvas.drawBitmap(res.getBitmapById(bmpHelixRotorId), matrixRotor, BmpPaint);
		         } else {
		            canvas.drawBitmap(res.getBitmapById(bmpHelixRotorBlurId), matrixRotor, BmpPaint);		            
		         }

	}
	////////////////////////////////////////////////////////////////////
	
	
	
}
