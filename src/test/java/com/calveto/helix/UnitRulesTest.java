/*
 * Builds units directly on a blank resource bitmap and an empty ground mask. It then checks
 * damage, firing, movement, drawing and turning by reading unit fields and mask cells.
 */
package com.calveto.helix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.calveto.helix.units.UnitBunker;
import com.calveto.helix.units.UnitEnemyStandard;
import com.calveto.helix.units.UnitHQ;
import com.calveto.helix.units.UnitHelix;
import com.calveto.helix.units.UnitOwnSoldier;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the units that the battle rests on, on a 122x171 ground mask of 4 px cells. */
@RunWith(RobolectricTestRunner.class)
public class UnitRulesTest {

	/**
	 * The ground is 488x684 px, and 488/4 = 122 and 684/4 = 171 give the mask's dimensions.
	 */
	private final BitmapResources res = new BitmapResources(Bitmap.createBitmap(488, 684, Bitmap.Config.ARGB_8888), 488);
	private final int[][] mask = new int[122][171];

	@Test
	public void bunkerLosesASoldierPerEmptiedLivesAndARefillRevivesIt() {
		UnitBunker bunker = new UnitBunker(res, 1);
		// With two soldiers inside, 250 damage costs one soldier and resets lives to 200; 200 more
		// damage leaves 0 soldiers and 0 lives.
		bunker.soldiersInside = 2;
		bunker.getShooted(250);
		assertEquals(1, bunker.soldiersInside);
		assertEquals(200, bunker.lives);
		bunker.getShooted(200);
		assertEquals(0, bunker.soldiersInside);
		assertEquals(0, bunker.lives);
		// hits on an empty bunker take no more soldiers
		bunker.getShooted(10);
		assertEquals(0, bunker.soldiersInside);

		// an empty, destroyed bunker does not fire
		ArrayList<UnitEnemyStandard> enemies = new ArrayList<>();
		UnitEnemyStandard enemy = new UnitEnemyStandard(res);
		enemy.setPosition(bunker.posX + 20, bunker.posY + 20);
		enemies.add(enemy);
		int lives = enemy.lives;
		bunker.findNearestEnemyAndShootHim(enemies);
		assertEquals(lives, enemy.lives);

		// A refill succeeds and restores 200 lives, after which the same enemy, 20 px away, loses
		// lives.
		assertTrue(bunker.addOneSoldier());
		assertEquals(200, bunker.lives);
		bunker.findNearestEnemyAndShootHim(enemies);
		assertTrue(enemy.lives < lives);
	}

	@Test
	public void enemyStopsAtObstaclesAndThenTurnsAside() {
		UnitEnemyStandard enemy = new UnitEnemyStandard(res);
		enemy.setPosition(42, 40);
		enemy.moveTo(140, 40);
		// The enemy stands in cell 42/4 = 10, 40/4 = 10, and cell 14 on row 10 lies on its
		// straight path to x 140, so it stays at 42 and stops.
		mask[14][10] = 1;
		enemy.tryMoving(mask, 4f, 122, 171);
		assertEquals(42, enemy.posX);
		assertFalse(enemy.unitMoving());
		enemy.moveTo(140, 40);
		enemy.tryMoving(mask, 4f, 122, 171);
		// After repeated blocked tries its destination is expected to differ from 140,40.
		enemy.moveTo(140, 40);
		enemy.tryMoving(mask, 4f, 122, 171);
		assertTrue(enemy.dstX != 140 || enemy.dstY != 40);
		// its own cells stay marked where it stands
		assertEquals(1, mask[enemy.posX / 4][enemy.posY / 4]);
	}

	@Test
	public void deadEnemyMarksNoGround() {
		UnitEnemyStandard enemy = new UnitEnemyStandard(res);
		enemy.setPosition(42, 40);
		// Once 1000 damage has killed it, its cell 10,10 must stay 0 after tryMoving.
		enemy.getShooted(1000);
		enemy.tryMoving(mask, 4f, 122, 171);
		assertEquals(0, mask[10][10]);
	}

	@Test
	public void hqIsDrawnAtFullLives() {
		Bitmap hqImage = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		hqImage.eraseColor(Color.RED);
		// A solid red 80x60 image stored under hq2, so the pixel at offset 40,30 is its centre.
		res.addBitmap(hqImage, "hq2");
		UnitHQ hq = new UnitHQ(res, 488, 684);
		Bitmap screen = Bitmap.createBitmap(488, 684, Bitmap.Config.ARGB_8888);
		hq.doDraw(new Canvas(screen));
		assertEquals(Color.RED, screen.getPixel(hq.posX + 40, hq.posY + 30));
	}

	@Test
	public void helicopterTurnsTheShortWayAcrossNorth() {
		UnitHelix helix = new UnitHelix(res, 100, 100, 10, true);
		// The short way to 350 passes north, so after one step the rotation is expected below 10.
		helix.dstRotation = 350;
		helix.doTransfer();
		assertTrue(helix.rotation < 10);
	}

	@Test
	public void soldierTakesOnlyClearGroundInsideTheMask() {
		UnitOwnSoldier soldier = new UnitOwnSoldier(res);
		// x 480 lies near the right edge of the 488 px ground. Blocking cell 11,11 refuses a
		// soldier at 40,40 (cell 10,10), while at 60,40 it marks cell 15,10, which clearGround
		// then unmarks.
		assertFalse(soldier.tryToMove(480, 40, mask, 4f, 122, 171));
		mask[11][11] = 1;
		assertFalse(soldier.tryToMove(40, 40, mask, 4f, 122, 171));
		assertTrue(soldier.tryToMove(60, 40, mask, 4f, 122, 171));
		assertEquals(1, mask[15][10]);
		soldier.clearGround(mask, 4f);
		assertEquals(0, mask[15][10]);
	}
}
