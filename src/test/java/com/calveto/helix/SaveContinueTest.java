/*
 * Tests that the back key during a game saves it and that Continue on the start menu restores it.
 * The first test changes many values between two frames, leaves with the back key, passes through
 * the hall of fame, continues, and compares the loaded playground with the values kept before
 * leaving. The second puts text without XML in the save file and expects the default new game.
 */
package com.calveto.helix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

import com.calveto.helix.units.UnitBunker;
import com.calveto.helix.units.UnitEnemyStandard;
import com.calveto.helix.units.UnitHQ;
import com.calveto.helix.units.UnitOwnSoldier;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

public class SaveContinueTest extends HelixTestBase {

	/**
	 * Pausing goes through the options menu item R.id.paused, as a player would.
	 */
	private void pause() {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.paused));
	}

	private void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The surface is destroyed after the key, as when the device leaves the game view.
		destroySurface();
	}

	@Test
	public void backSavesTheGameAndContinueRestoresIt() {
		GamePlayGround pg = startGame();
		// Waiting until the helicopter is up and still, so the soldier tap drops a soldier at
		// ownUnits index 3.
		waitFor(() -> pg.helix.height == 15 && !pg.helix.unitMoving());
		tap((Rect) get(pg, "rectButtonClickableSoldiers"));
		waitFor(() -> pg.enemies.size() > 1);
		List<UnitEnemyStandard> enemies;
		UnitOwnSoldier soldier;
		int helixX, helixY, total;
		// paused between two frames, so no frame is half done while the game is changed
		synchronized (surface) {
			pause();
			// A null enemy checks that a dead enemy's slot is saved and restored as null.
			pg.enemies.set(0, null);
			pg.score = 1234;
			pg.money = 77;
			((UnitHQ) pg.ownUnits.get(0)).lives = 321;
			UnitBunker b1 = (UnitBunker) pg.ownUnits.get(1), b2 = (UnitBunker) pg.ownUnits.get(2);
			b1.soldiersInside = 3;
			b2.lives = 150;
			// Painting the background blue checks that the bitmap save file restores the painted
			// background.
			pg.res.getBitmapById(0).eraseColor(Color.BLUE);
			enemies = new ArrayList<>(pg.enemies);
			soldier = (UnitOwnSoldier) pg.ownUnits.get(3);
			helixX = pg.helix.posX;
			helixY = pg.helix.posY;
			total = pg.levelTotalTimeCounter;
		}

		back();
		assertTrue(content() instanceof HelixViewStart);
		// Two files are written: the game state and the background bitmap.
		assertTrue(new File(activity.getFilesDir(), "helixSavedGame").length() > 0);
		assertTrue(new File(activity.getFilesDir(), "helixSavedGame_BMP").length() > 0);
		// Visiting the hall of fame between leaving and continuing must not lose the saved game.
		tapMenu(3);
		tapButton(screenOf(content()), 0);

		tapMenu(2);
		GamePlayGround loaded = createSurface();
		synchronized (surface) {
			assertEquals(1, loaded.getGameState());
			assertEquals(1234, loaded.score);
			assertEquals(77, loaded.money);
			// The level values are the first level's defaults: 20 enemies, 8 at once and a time
			// limit of 100.
			assertEquals(1, loaded.level);
			assertEquals(20, loaded.levelEnemyCount);
			assertEquals(8, loaded.levelEnemyAtOnce);
			assertEquals(100, loaded.levelTimeLimit);
			assertEquals(321, ((UnitHQ) loaded.ownUnits.get(0)).lives);
			assertEquals(helixX, loaded.helix.posX);
			assertEquals(helixY, loaded.helix.posY);
			assertEquals(15, loaded.helix.height);
			assertEquals(100, loaded.helix.ammoInside);
			// One soldier is left after the one dropped before saving.
			assertEquals(1, loaded.helix.soldiersInside);
			assertEquals(3, ((UnitBunker) loaded.ownUnits.get(1)).soldiersInside);
			assertEquals(150, ((UnitBunker) loaded.ownUnits.get(2)).lives);
			UnitOwnSoldier s = (UnitOwnSoldier) loaded.ownUnits.get(3);
			assertEquals(soldier.posX, s.posX);
			assertEquals(soldier.posY, s.posY);
			assertEquals(soldier.lives, s.lives);
			// running frames since the load, each may move an enemy a step or add a new one
			int ticks = loaded.levelTotalTimeCounter - total;
			assertTrue(ticks >= 0 && loaded.enemies.size() <= enemies.size() + ticks);
			assertNull(loaded.enemies.get(0));
			for (int i = 1; i < enemies.size(); i++) {
				UnitEnemyStandard e = loaded.enemies.get(i);
				assertEquals(enemies.get(i).lives, e.lives);
				assertTrue(Math.abs(e.posX - enemies.get(i).posX) <= 5 * ticks);
				assertTrue(Math.abs(e.posY - enemies.get(i).posY) <= 5 * ticks);
			}
			Bitmap background = loaded.res.getBitmapById(0);
			int pixel = background.getPixel(5, 5);
			// Strong blue with little red means the painted background came back.
			assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
		}
	}

	@Test
	public void saveFileWithoutXmlStartsTheDefaultGame() throws Exception {
		launch();
		try (FileOutputStream f = activity.openFileOutput("helixSavedGame", 0)) {
			// The file exists but holds no XML, so the load fails and a default game starts: score
			// 0, money 50, HQ lives 500 and only the HQ and two bunkers as own units.
			f.write("no game here".getBytes());
		}
		relaunch();
		tapMenu(2);
		GamePlayGround pg = createSurface();
		assertEquals(1, pg.getGameState());
		assertEquals(0, pg.score);
		assertEquals(50, pg.money);
		assertEquals(500, ((UnitHQ) pg.ownUnits.get(0)).lives);
		assertEquals(3, pg.ownUnits.size());
	}
}
