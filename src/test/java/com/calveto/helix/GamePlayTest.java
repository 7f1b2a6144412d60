/*
 * Robolectric tests that play a real game on a 480 by 320 bitmap surface: each test starts a new
 * game through play, taps playground rectangles read by reflection, and checks the helicopter, the
 * stock, enemies, scores and levels. The game loop runs on its own thread, so results are polled
 * with waitFor. Blocks synchronized on the surface group several changes and checks between two
 * frames, which the test's comments rely on so that no frame moves units in the middle.
 */
package com.calveto.helix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;

import com.calveto.helix.units.UnitBunker;
import com.calveto.helix.units.UnitEnemyStandard;
import com.calveto.helix.units.UnitHQ;
import com.calveto.helix.units.UnitOwnSoldier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class GamePlayTest extends HelixTestBase {

	/** Colour of the disabled button placeholders */
	private static final int DISABLED = Color.rgb(0x80, 0x80, 0x80);

	private GamePlayGround pg;

	/** A new game whose levels have the given number of enemies */
	private void play(int levelEnemies) {
		launch();
		tapMenu(1);
		pg = createSurface();
		// Set after the surface is initialised but before the intro button starts play, so the
		// first level uses this count.
		pg.levelEnemyCount = levelEnemies;
		tapButton((ClickableScreen) get(pg, "screen0Intro"), 0);
		waitFor(() -> pg.helix.height == 15);
	}

	private Rect rect(String name) {
		return (Rect) get(pg, name);
	}

	/** Puts the hovering helicopter at x, y of the playground */
	private void hoverAt(int x, int y) {
		// The destination is moved too, otherwise the helicopter would fly back toward its earlier
		// target.
		synchronized (surface) {
			pg.helix.setPosition(x, y);
			pg.helix.dstX = x;
			pg.helix.dstY = y;
		}
	}

	/**
	 * A copy is returned, so nulls or additions in pg.enemies after this call do not change the
	 * caller's list.
	 */
	private List<UnitEnemyStandard> spawned(int count) {
		waitFor(() -> pg.enemies.size() >= count);
		return new ArrayList<>(pg.enemies);
	}

	@Test
	public void tapFliesTheHelicopterAndTheViewFollows() {
		play(20);
		int offsetY = (Integer) get(pg, "offsetY");
		// Screen coordinates become playground coordinates by adding the view offset; with offsetX
		// 0 and offsetY 200 the target is 240, 240, and the view then scrolls until offsetY is
		// dstY minus 160, half the surface height, which is above the old offset.
		tap(240, 40);
		int dstX = pg.helix.dstX, dstY = pg.helix.dstY;
		assertEquals(240 + (Integer) get(pg, "offsetX"), dstX);
		assertEquals(40 + offsetY, dstY);
		waitFor(() -> pg.helix.posX == dstX && pg.helix.posY == dstY);
		waitFor(() -> (Integer) get(pg, "offsetY") == dstY - 160);
		assertTrue((Integer) get(pg, "offsetY") < offsetY);
	}

	@Test
	public void shootFollowsTheNearestEnemyUntilAmmoRunsOut() {
		play(20);
		spawned(1);
		UnitEnemyStandard enemy;
		// no frame runs between the pick and the tap, so no enemy spawns or moves nearer
		synchronized (surface) {
			// The nearest live enemy by straight-line distance is the one the shoot button must
			// pick; its lives are raised to 1000 so the four shots cannot kill it.
			enemy = pg.enemies.stream().filter(e -> e != null && e.lives > 0)
					.min(Comparator.comparingDouble(e -> Math.hypot(e.posX - pg.helix.posX, e.posY - pg.helix.posY))).get();
			enemy.lives = 1000;
			pg.helix.ammoInside = 4;
			tap(rect("rectButtonClickableShoots"));
			assertSame(enemy, pg.helix.followEnemy);
		}
		waitFor(() -> pg.helix.ammoInside == 0);
		// The four shots together took at least 20 lives.
		assertTrue(enemy.lives <= 980);
		waitFor(() -> pg.helix.followEnemy == null);
		Rect button = rect("rectBmpButtonDstShoots");
		waitFor(() -> surface.frame.getPixel(button.left + 2, button.top + 2) == DISABLED);
		// With no ammo the shoot button picks no target.
		tap(rect("rectButtonClickableShoots"));
		assertNull(pg.helix.followEnemy);
	}

	@Test
	public void soldierGoesIntoBunkerOrOnClearGroundOnly() {
		play(20);
		// ownUnits holds the HQ at 0, the bunkers at 1 and 2, and dropped soldiers from 3 on.
		UnitBunker bunker = (UnitBunker) pg.ownUnits.get(1);
		Rect inside = bunker.getPositionRect();
		bunker.soldiersInside = 4;
		hoverAt(inside.centerX(), inside.centerY());
		tap(rect("rectButtonClickableSoldiers"));
		assertEquals(5, bunker.soldiersInside);
		assertEquals(1, pg.helix.soldiersInside);

		// a full bunker takes none, and its ground is blocked
		tap(rect("rectButtonClickableSoldiers"));
		assertEquals(5, bunker.soldiersInside);
		assertEquals(1, pg.helix.soldiersInside);
		// Still three own units, so the refused soldier was not put on the ground beside the
		// bunker either.
		assertEquals(3, pg.ownUnits.size());

		// nor is there ground beside the right edge of the mask
		hoverAt(475, 480);
		tap(rect("rectButtonClickableSoldiers"));
		assertEquals(1, pg.helix.soldiersInside);

		hoverAt(100, 480);
		tap(rect("rectButtonClickableSoldiers"));
		assertEquals(0, pg.helix.soldiersInside);
		// The dropped soldier stands exactly at the hovering helicopter's position.
		UnitOwnSoldier soldier = (UnitOwnSoldier) pg.ownUnits.get(3);
		assertEquals(100, soldier.posX);
		assertEquals(480, soldier.posY);
	}

	@Test
	public void heliportLandsAndStockSellsWithinMoneyAndSlots() {
		play(20);
		// Trace with 60 money: ammo costs 30 and adds 100 to the 100 on board, the bin removes the
		// last slot without a refund, a soldier costs 20 and leaves 10, and after binning it 10 is
		// too little for another.
		pg.money = 60;
		tap(rect("rectButtonClickableHeliport"));
		waitFor(() -> pg.getGameState() == 2);
		assertTrue(pg.helix.isHelixLanded());
		ClickableScreenStock stock = (ClickableScreenStock) get(pg, "screen2Stock");

		tapButton(stock, 2); // ammo: slots soldier, soldier, ammo, ammo
		assertEquals(30, stock.getCountMoney());
		assertEquals(200, stock.getCountAmmo());
		tapButton(stock, 1); // no free slot
		assertEquals(2, stock.getCountSoldiers());
		tapButton(stock, 3); // the bin empties the last slot, the money stays spent
		assertEquals(100, stock.getCountAmmo());
		assertEquals(30, stock.getCountMoney());
		tapButton(stock, 1);
		assertEquals(3, stock.getCountSoldiers());
		assertEquals(10, stock.getCountMoney());
		tapButton(stock, 3);
		tapButton(stock, 1); // not enough money
		assertEquals(2, stock.getCountSoldiers());

		tapButton(stock, 0);
		assertEquals(1, pg.getGameState());
		assertEquals(10, pg.money);
		assertEquals(2, pg.helix.soldiersInside);
		assertEquals(100, pg.helix.ammoInside);
		waitFor(() -> pg.helix.height > 0);
	}

	@Test
	public void stockCountsAPartAmmoLoadAsASlot() {
		play(20);
		// 150 ammo fills two slots, since a part load of 50 counts as a whole slot, so one bin
		// leaves 50 and the next 0.
		pg.helix.ammoInside = 150;
		tap(rect("rectButtonClickableHeliport"));
		waitFor(() -> pg.getGameState() == 2);
		ClickableScreenStock stock = (ClickableScreenStock) get(pg, "screen2Stock");
		tapButton(stock, 1); // soldier, soldier, ammo, ammo: full
		assertEquals(2, stock.getCountSoldiers());
		tapButton(stock, 3);
		assertEquals(50, stock.getCountAmmo());
		tapButton(stock, 3);
		assertEquals(0, stock.getCountAmmo());
		tapButton(stock, 3);
		assertEquals(1, stock.getCountSoldiers());
	}

	@Test
	public void enemiesFightUnitsAndLeaveScoreMoneyAndBlood() {
		play(2);
		List<UnitEnemyStandard> enemies = spawned(3);
		UnitBunker bunker = (UnitBunker) pg.ownUnits.get(1);
		UnitHQ hq = (UnitHQ) pg.ownUnits.get(0);
		hoverAt(100, 480);
		tap(rect("rectButtonClickableSoldiers"));
		UnitOwnSoldier soldier = (UnitOwnSoldier) pg.ownUnits.get(3);
		synchronized (surface) {
			// Enemies are set beside the bunker, the soldier and the HQ with 1000 lives each, so
			// they live long enough to fight.
			enemies.get(0).setPosition(bunker.posX - 40, bunker.posY + 10);
			enemies.get(1).setPosition(soldier.posX + 60, soldier.posY);
			enemies.get(2).setPosition(hq.posX - 40, hq.posY + 20);
			for (UnitEnemyStandard e : enemies) {
				e.lives = 1000;
			}
		}
		Rect bunkerRect = bunker.getPositionRect();
		waitFor(() -> {
			for (UnitEnemyStandard e : enemies) {
				// Checked on every poll: no enemy ever walks inside the bunker.
				assertFalse(bunkerRect.contains(e.posX, e.posY));
			}
			return (bunker.lives < 200 || bunker.soldiersInside < 5) && soldier.lives < 100 && hq.lives < 500
					&& enemies.get(0).lives < 1000 && enemies.get(1).lives < 1000;
		});

		UnitEnemyStandard dead = enemies.get(0);
		int score, money;
		synchronized (surface) {
			score = pg.score;
			money = pg.money;
			// Setting lives to 0 lets the next frame replace the enemy with null, add its score
			// points and 7 money, and paint blood on the background bitmap, id 0, within 30 pixels
			// of its position.
			dead.lives = 0;
		}
		waitFor(() -> pg.enemies.get(0) == null);
		assertEquals(score + dead.scorePoints, pg.score);
		assertEquals(money + 7, pg.money);
		boolean blood = false;
		for (int x = dead.posX; x < dead.posX + 30; x++) {
			for (int y = dead.posY; y < dead.posY + 30; y++) {
				int pixel = pg.res.getBitmapById(0).getPixel(x, y);
				blood |= Color.red(pixel) > 100 && Color.green(pixel) < 60;
			}
		}
		assertTrue(blood);
	}

	/** Kills every enemy that comes, until the level is over: their score points and number */
	private int[] clearLevel() {
		// Every poll kills all live enemies and counts their score points and number, until the
		// level number goes up; an array is used because the lambda cannot assign to local
		// variables.
		int level = pg.level;
		int[] killed = { 0, 0 };
		waitFor(() -> {
			synchronized (surface) {
				for (UnitEnemyStandard e : new ArrayList<>(pg.enemies)) {
					if (e != null && e.lives > 0) {
						killed[0] += e.scorePoints;
						killed[1]++;
						e.lives = 0;
					}
				}
			}
			return pg.level > level;
		});
		return killed;
	}

	@Test
	public void clearedLevelsGiveBonusesAndLevelFiveWins() {
		play(2);
		int points = clearLevel()[0];
		assertEquals(2, pg.level);
		// After level 1, level 2 has 3 enemies and up to 10 at once, and the score grew by the
		// killed points plus the level score bonus.
		assertEquals(3, pg.levelEnemyCount);
		assertEquals(10, pg.levelEnemyAtOnce);
		assertEquals(points + (Integer) get(pg, "levelScoreBonus"), pg.score);
		assertTrue((Integer) get(pg, "levelMoneyBonus") > 0);
		assertTrue(pg.levelTimeCounter > 0);
		assertTrue(pg.enemies.isEmpty());
		// a level cleared after its time limit gives no bonus
		int money = pg.money, score = pg.score;
		synchronized (surface) {
			// A total time far past the limit makes the cleared level pay no money bonus, so money
			// grows only by 7 per kill.
			pg.levelTotalTimeCounter = 100000;
			pg.levelTimeCounter = 5;
		}
		spawned(1);
		int[] killed = clearLevel();
		assertEquals(score + killed[0], pg.score);
		assertEquals(0, (int) (Integer) get(pg, "levelMoneyBonus"));
		assertEquals(money + 7 * killed[1], pg.money);
		pg.levelTimeCounter = 0;

		// Clearing level 5 wins the game, game state 3.
		pg.level = 5;
		clearLevel();
		waitFor(() -> pg.getGameState() == 3);
		// the score stands once on the win screen, however many frames show it
		for (int i = 0; i < 3; i++) {
			synchronized (surface) {
				// Erasing the frame and waiting until a pixel is drawn again proves that one more
				// frame of the win screen was shown.
				surface.frame.eraseColor(0);
			}
			waitFor(() -> surface.frame.getPixel(5, 5) != 0);
		}
		assertEquals(1, ((ClickableScreen) get(pg, "screen3Win")).texts.size());
	}
}
