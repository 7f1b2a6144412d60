/*
 * An enemy soldier that either shoots the nearest live target within range or walks to a point
 * near a random target, steps across a shared occupancy grid, and draws a rotated walk-cycle
 * sprite. decideNextMove acts only once the unit stands on its destination (posX == dstX and posY
 * == dstY), then calls shootEnemy, which starts a waiting countdown, or moveTo, which sets
 * dstX/dstY and a per-step velocity. tryMoving advances by that velocity: it clears the unit's
 * 4x4-cell footprint in groundMask, tests the candidate footprint, then writes the footprint back
 * so other units see it as occupied. recentlyFire and recentlyShooted stay at 1 until clearSounds
 * resets them.
 */
package com.calveto.helix.units;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.calveto.helix.BitmapResources;

import java.util.ArrayList;
import java.util.Random;

public class UnitEnemyStandard extends AbstractUnit {

	// graphics
	public int bmpSoldierPhase0Id;
	private int bmpSoldierPhase1Id;
	private int bmpSoldierPhase2Id;
	private int bmpSoldierPhase3Id;
	private int bmpSoldierShooting;

	private BitmapResources res;

	private Paint BmpPaintAntialias;
	private Matrix matrixSoldier;
	private float rotationCenterX;
	private float rotationCenterY;
	/**
	 * Counts moving steps from 0 to 11; doDraw divides by walkPhaseMultiplier, so each of the four
	 * walk frames shows for 3 steps.
	 */
	private Byte walkPhase = 0;
	private final byte walkPhaseMultiplier = 3;

	// moving
	private float posXfloat;
	private float posYfloat;
	private float dx;
	private float dy;
	/**
	 * Pixels per step; the constructor scales it by the screen aspect ratio.
	 */
	private float speedMax = 3;

	// methods

	public UnitEnemyStandard(BitmapResources r) {

		res = r;
		speedMax *= res.getAspectRatio();

		// init graphics

		BmpPaintAntialias = new Paint(Paint.ANTI_ALIAS_FLAG);

		bmpSoldierPhase0Id = res.getBitmapIdByName("enemy1_0");
		bmpSoldierPhase1Id = res.getBitmapIdByName("enemy1_1");
		bmpSoldierPhase2Id = res.getBitmapIdByName("enemy1_2");
		bmpSoldierPhase3Id = res.getBitmapIdByName("enemy1_3");
		bmpSoldierShooting = res.getBitmapIdByName("enemy1_shooting");

		matrixSoldier = new Matrix();
		// The rotation pivot is the horizontal centre and 35% down the phase-0 bitmap; a 40x60
		// bitmap gives pivot (20, 21).
		rotationCenterX = res.getBitmapById(bmpSoldierPhase0Id).getWidth() / 2;
		rotationCenterY = (float) (res.getBitmapById(bmpSoldierPhase0Id)
				.getHeight() * 0.35);

		// init stats
		generator = new Random();
		// Starting lives range from 75 to 124, and the unit is worth that many score points.
		lives = generator.nextInt(50) + 75;
		recentlyFire = 0;
		recentlyShooted = 0;
		scorePoints = lives;
		shootRange = 100;

	}

	/**
	 * Destination, float position and integer position all become the same point with zero
	 * velocity, so the unit counts as arrived and the next decideNextMove call picks an action.
	 */
	public void setPosition(int x, int y) {

		posX = x;
		posY = y;

		dstX = x;
		dstY = y;

		posXfloat = x;
		posYfloat = y;

		dx = 0;
		dy = 0;

	}

	private Random generator;
	/**
	 * Consecutive blocked steps; more than one triggers a random detour in tryMoving.
	 */
	private int collisionsInRow;
	/**
	 * Number of arrived decideNextMove calls skipped after each shot.
	 */
	private final int afterShootWaitTime = 25;
	private int waitingAfterShoot = 0;

	public void tryMoving(int[][] groundMask, float mask_pixels,
			int mapWidth_tiles, int mapHeight_tiles) {

		if (lives > 0) {

			// store current position
			float origX = posXfloat;
			float origY = posYfloat;

			// After two blocked steps in a row, head for a random point offset by -50..49 pixels
			// on each axis, clamped to the map's pixel extent, to get around the obstacle.
			if (collisionsInRow > 1) {

				int newX = posX + generator.nextInt(100) - 50;
				if (newX < 1)
					newX = 1;
				if (newX > mapWidth_tiles * mask_pixels)
					newX = (int) (mapWidth_tiles * mask_pixels - 1);
				int newY = posY + generator.nextInt(100) - 50;
				if (newY < 1)
					newY = 1;
				if (newY > mapHeight_tiles * mask_pixels)
					newY = (int) (mapHeight_tiles * mask_pixels - 1);

				moveTo(newX, newY);

			}

			// calculate candidate position

			float[] newCoords = getNextMovingCoordinates();

			float newX = newCoords[0];
			float newY = newCoords[1];

			Boolean collision = false;

			// clear current ground mask area
			clearGround(groundMask, mask_pixels);

			// check candidate position against map
			if (newX < 0 || newY < 0 || newX / mask_pixels + 4 >= mapWidth_tiles
					|| newY / mask_pixels + 4 >= mapHeight_tiles)
				collision = true;

			if (collision == false) {

				// i % 4 is the column offset and i / 4 the row offset, covering a 4x4 block; i = 6
				// tests column +2, row +1.
				for (int i = 0; i < 16; i++) {
					if (groundMask[(int) ((newX + i % 4 * mask_pixels) / mask_pixels)][(int) ((newY + i
							/ 4 * mask_pixels) / mask_pixels)] == 1) {
						collision = true;
					}
				}

			}

			if (collision == false) {

				// no collision
				// new valid coordinates
				posX = (int) newX;
				posY = (int) newY;
				posXfloat = newX;
				posYfloat = newY;
				collisionsInRow = 0;

				// increment walk phase
				walkPhase++;
				if (walkPhase >= walkPhaseMultiplier * 4)
					walkPhase = 0;

			} else {

				// collision occured
				posX = (int) origX;
				posY = (int) origY;
				dstX = posX;
				dstY = posY;
				collisionsInRow++;

			}

			// reset position, if destination is reached
			if (posX == dstX && posY == dstY) {

				// set new coordinates
				posXfloat = posX;
				posYfloat = posY;

				// immobilize unit
				dx = 0;
				dy = 0;

			}

			// draw current position onto ground mask
			// put unit pixel information onto ground mask
			for (int i = 0; i < 16; i++) {

				groundMask[(int) ((posX + i % 4 * mask_pixels) / mask_pixels)][(int) ((posY + i
						/ 4 * mask_pixels) / mask_pixels)] = 1;
			}

		}

	}

	// clear current ground mask area

	public void clearGround(int[][] groundMask, float mask_pixels) {

		for (int i = 0; i < 16; i++) {

			groundMask[(int) ((posX + i % 4 * mask_pixels) / mask_pixels)][(int) ((posY + i
					/ 4 * mask_pixels) / mask_pixels)] = 0;
		}

	}

	/**
	 * Adds the velocity to the float position; once within 2 * speedMax of the destination on both
	 * axes it snaps there to avoid overshooting, so with speedMax 3 a point 5 pixels off snaps.
	 */
	private float[] getNextMovingCoordinates() {

		float newX = posXfloat + dx;
		float newY = posYfloat + dy;

		if (Math.abs(newX - dstX) < speedMax * 2
				&& Math.abs(newY - dstY) < speedMax * 2) {

			newX = dstX;
			newY = dstY;

		}

		return new float[] { newX, newY };

	}

	public void decideNextMove(int playGroundWidth, int playGroundHeight,
			ArrayList<Object> enemies) {

		if (lives > 0) {

			// Decisions happen only when the unit stands on its destination.
			if (posX == dstX && posY == dstY) {

				// decide what to do

				if (waitingAfterShoot > 0) {

					// reduce waiting time
					waitingAfterShoot--;

				} else {

					int[] enemy = findNearestEnemy(enemies);

					// enemy[0] is the target index (-1 if none) and enemy[1] its distance; within
					// shootRange (100) the unit fires instead of moving.
					if (enemy[0] >= 0 && enemy[1] < shootRange) {

						// shoot
						shootEnemy(enemies, enemy[0]);

					} else {

						// Get random enemy
						int[] randomEnemy = findRandomEnemy(enemies);

						if (randomEnemy[0] >= 0) {

							// try to move nearby enemy
							float rot = (float) (Math.atan2(randomEnemy[1]
									- posX, -randomEnemy[2] + posY)
									* 180
									/ Math.PI) + 180;

							// The destination lies half the shooting range from the target on the
							// unit's side; a target straight above gives rot 180 and a point 50
							// pixels below the target.
							moveTo((int) (randomEnemy[1] + (float) (shootRange
									* 0.50 * Math.sin(rot / 180
									* Math.PI))),
									(int) (randomEnemy[2] - (float) (shootRange
											* 0.50 * Math.cos(rot / 180
										* Math.PI))));

						}

					}

				}

			}

		}

	}

	/**
	 * Returns {index, distance} of the closest live target, or {-1, 0} if none; distance is
	 * truncated to int, and a target at distance 0 is skipped.
	 */
	private int[] findNearestEnemy(ArrayList<Object> enemies) {

		int dst = 1000000;
		int currDst = 0;
		int enemyIndex = -1;
		int x = 0;
		int y = 0;
		Boolean alive = false;

		for (int i = 0; i < enemies.size(); i++) {

			if (enemies.get(i) != null) {

				if (enemies.get(i) instanceof UnitBunker) {
					x = ((UnitBunker) enemies.get(i)).posX;
					y = ((UnitBunker) enemies.get(i)).posY;
					alive = ((UnitBunker) enemies.get(i)).isUnitAlive();
				}

				if (enemies.get(i) instanceof UnitOwnSoldier) {
					x = ((UnitOwnSoldier) enemies.get(i)).posX;
					y = ((UnitOwnSoldier) enemies.get(i)).posY;
					alive = ((UnitOwnSoldier) enemies.get(i)).isUnitAlive();
				}

				if (enemies.get(i) instanceof UnitHQ) {
					x = ((UnitHQ) enemies.get(i)).posX;
					y = ((UnitHQ) enemies.get(i)).posY;
					alive = ((UnitHQ) enemies.get(i)).isUnitAlive();
				}

			} else {

				alive = false;

			}

			if (enemies.get(i) != null && alive) {

				currDst = (int) Math.hypot(x - posX, y - posY);

				if (currDst > 0 && currDst < dst) {
					dst = currDst;
					enemyIndex = i;
				}

			}

		}

		int[] ret = new int[2];
		ret[0] = -1;

		if (enemyIndex >= 0) {
			ret[0] = enemyIndex;
			ret[1] = dst;
		}

		return ret;

	}

	/**
	 * Collects every live bunker, own soldier and HQ with its coordinates in parallel lists, then
	 * picks one uniformly; returns {index, x, y} or {-1, 0, 0}.
	 */
	private int[] findRandomEnemy(ArrayList<Object> enemies) {

		ArrayList<Integer> enemiesAlive = new ArrayList<Integer>();

		ArrayList<Integer> enemiesAliveX = new ArrayList<Integer>();
		ArrayList<Integer> enemiesAliveY = new ArrayList<Integer>();

		for (int i = 0; i < enemies.size(); i++) {

			if (enemies.get(i) != null) {

				if (enemies.get(i) instanceof UnitBunker
						&& ((UnitBunker) enemies.get(i)).isUnitAlive() == true) {

					enemiesAlive.add(i);
					enemiesAliveX.add(((UnitBunker) enemies.get(i)).posX);
					enemiesAliveY.add(((UnitBunker) enemies.get(i)).posY);

				}

				if (enemies.get(i) instanceof UnitOwnSoldier
						&& ((UnitOwnSoldier) enemies.get(i)).isUnitAlive() == true) {

					enemiesAlive.add(i);
					enemiesAliveX.add(((UnitOwnSoldier) enemies.get(i)).posX);
					enemiesAliveY.add(((UnitOwnSoldier) enemies.get(i)).posY);

				}

				if (enemies.get(i) instanceof UnitHQ
						&& ((UnitHQ) enemies.get(i)).isUnitAlive() == true) {

					enemiesAlive.add(i);
					enemiesAliveX.add(((UnitHQ) enemies.get(i)).posX);
					enemiesAliveY.add(((UnitHQ) enemies.get(i)).posY);

				}

			}

		}

		int[] ret = new int[3];
		ret[0] = -1;

		if (enemiesAlive.size() > 0) {

			int rnd = generator.nextInt(enemiesAlive.size());

			ret[0] = enemiesAlive.get(rnd);
			ret[1] = enemiesAliveX.get(rnd);
			ret[2] = enemiesAliveY.get(rnd);

		}

		return ret;

	}

	/**
	 * Deals 5 to 14 damage, sets the fire sound flag, starts the wait countdown and turns the
	 * sprite toward the target with the same 180-degree offset moveTo uses.
	 */
	private void shootEnemy(ArrayList<Object> enemies, int index) {

		// shoot enemy, which is at index
		int x = 0;
		int y = 0;

		if (enemies.get(index) instanceof UnitBunker) {

			((UnitBunker) enemies.get(index)).getShooted(generator.nextInt(10)
					+ 5);
			x = ((UnitBunker) enemies.get(index)).posX;
			y = ((UnitBunker) enemies.get(index)).posY;

		}

		if (enemies.get(index) instanceof UnitOwnSoldier) {

			((UnitOwnSoldier) enemies.get(index))
					.getShooted(generator.nextInt(10) + 5);
			x = ((UnitOwnSoldier) enemies.get(index)).posX;
			y = ((UnitOwnSoldier) enemies.get(index)).posY;

		}

		if (enemies.get(index) instanceof UnitHQ) {

			((UnitHQ) enemies.get(index)).getShooted(generator.nextInt(10) + 5);
			x = ((UnitHQ) enemies.get(index)).posX;
			y = ((UnitHQ) enemies.get(index)).posY;

		}

		recentlyFire = 1;
		waitingAfterShoot = afterShootWaitTime;

		dstRotation = (float) (Math.atan2(x - posX, -y + posY) * 180 / Math.PI);
		rotation = dstRotation + 180;

	}

	/**
	 * Being hit stops the unit by making its destination its current position; lives are clamped
	 * at 0, which ends movement, decisions and drawing.
	 */
	public void getShooted(int damage) {

		dstX = posX;
		dstY = posY;

		lives -= damage;
		if (lives < 0)
			lives = 0;

		recentlyShooted = 1;

	}

	/**
	 * Resets both sound flags, so each shot or hit is reported once.
	 */
	public void clearSounds() {

		recentlyShooted = 0;
		recentlyFire = 0;

	}

	/**
	 * The velocity has length speedMax along the bearing; a target straight to the right gives 90
	 * degrees, dx = speedMax and dy = 0.
	 */
	public void moveTo(int x, int y) {

		dstX = x;
		dstY = y;

		dstRotation = (float) (Math.atan2(dstX - posX, -dstY + posY) * 180 / Math.PI);
		rotation = dstRotation + 180;

		dx = (float) (speedMax * Math.sin(dstRotation / 180 * Math.PI));
		dy = -(float) (speedMax * Math.cos(dstRotation / 180 * Math.PI));

		posXfloat = posX;
		posYfloat = posY;

	}

	/**
	 * The sprite is rotated about its pivot, then moved to screen space by subtracting the camera
	 * offset.
	 */
	public void doDraw(Canvas canvas) {

		int screenX = posX - offsetX, screenY = posY - offsetY;
		matrixSoldier
				.setRotate(rotation, rotationCenterX, rotationCenterY);
		matrixSoldier.postTranslate(screenX, screenY);

		if (lives > 0) {

			if (posX == dstX && posY == dstY) {

				// unit is not moving
				if (waitingAfterShoot % 2 == 0) {
					canvas.drawBitmap(res.getBitmapById(bmpSoldierPhase0Id),
							matrixSoldier, BmpPaintAntialias);
				} else {
					canvas.drawBitmap(res.getBitmapById(bmpSoldierShooting),
							matrixSoldier, BmpPaintAntialias);
				}

			} else {

				// unit is moving
				switch ((walkPhase / walkPhaseMultiplier) % 4) {
				case 0:
					canvas.drawBitmap(res.getBitmapById(bmpSoldierPhase0Id),
							matrixSoldier, BmpPaintAntialias);
					break;
				case 1:
					canvas.drawBitmap(res.getBitmapById(bmpSoldierPhase1Id),
							matrixSoldier, BmpPaintAntialias);
					break;
				case 2:
					canvas.drawBitmap(res.getBitmapById(bmpSoldierPhase2Id),
							matrixSoldier, BmpPaintAntialias);
					break;
				case 3:
					canvas.drawBitmap(res.getBitmapById(bmpSoldierPhase3Id),
							matrixSoldier, BmpPaintAntialias);
					break;

				}

			}

		}

	}

}
