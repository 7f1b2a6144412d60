/*
 * Taps each start menu entry and checks the result through the shown view, the started intent, the
 * saved-game file, the activity's finishing flag and whether the menu music plays. Entry 1 starts
 * a new game, 4 opens the studio page, 6 ends the app, and 2 is a disabled continue.
 */
package com.calveto.helix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class StartMenuTest extends HelixTestBase {

	@Test
	public void newGameShowsLoadingThenIntroAndStartsPlay() throws Exception {
		launch();
		// A non-empty saved game is written first, so that the check below shows a new game
		// cutting it to 0 bytes.
		try (FileOutputStream old = activity.openFileOutput("helixSavedGame", 0)) {
			old.write("<root/>".getBytes());
		}
		tapMenu(1);
		assertTrue(content() instanceof GameView);
		assertEquals(0, new File(activity.getFilesDir(), "helixSavedGame").length());
		assertFalse(menuMusicPlaying());

		// The game gets a 480x320 bitmap surface, and its centre pixel at 240,160 turning non-zero
		// shows that the loading screen was drawn.
		surface = new BitmapSurfaceHolder(480, 320);
		game().surfaceCreated(surface);
		GamePlayGround pg = playground();
		// the loading screen is drawn first, in the middle of the surface
		waitFor(() -> surface.frame.getPixel(240, 160) != 0);
		waitFor(() -> (Boolean) get(pg, "initDone"));
		// Once set up, the game waits in state 0, the intro, with the playground stopped, until
		// intro button 0 moves it to state 1.
		assertEquals(0, pg.getGameState());
		assertTrue(pg.getPlayGroundStopped());

		tapButton((ClickableScreen) get(pg, "screen0Intro"), 0);
		assertEquals(1, pg.getGameState());
		assertFalse(pg.getPlayGroundStopped());
	}

	@Test
	public void aboutOpensTheStudioPage() {
		launch();
		tapMenu(4);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.studio.example/", intent.getDataString());
	}

	@Test
	public void endStopsMusicAndFinishes() {
		launch();
		tapMenu(6);
		assertFalse(menuMusicPlaying());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingTheAppPausesTheMenuMusicAndReturningPlaysIt() {
		launch();
		// Pause and stop stand for leaving the app; restart and resume stand for returning to it.
		controller.pause().stop();
		assertFalse(menuMusicPlaying());
		controller.restart().resume();
		assertTrue(menuMusicPlaying());
	}

	@Test
	public void backInStartMenuStopsMusic() {
		launch();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(menuMusicPlaying());
	}

	@Test
	public void tapsBesideButtonsAndOnDisabledContinueDoNothing() {
		launch();
		HelixViewStart start = (HelixViewStart) content();
		// Taps at (5,5) and (240,310) are expected to hit no button, so neither they nor continue
		// may change the view, launch anything, finish the activity or stop the music.
		tap(5, 5);
		tap(240, 310);
		tapMenu(2);
		assertSame(start, content());
		assertEquals(0, start.getClickedButton());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		assertTrue(menuMusicPlaying());
	}
}
