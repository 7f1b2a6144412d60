/*
 * Checks that the music and effect switches in the settings screen and the options menu take
 * effect at once, and that they survive a relaunch. Each test starts from launch() or startGame()
 * of the shared base. It then taps by screen rectangle or by menu id and reads the result from
 * views, from the shared soundAndMusicSettings object, or from playground fields fetched by name.
 */
package com.calveto.helix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.Menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

public class SettingsTest extends HelixTestBase {

	@Test
	public void checkboxesSwitchMusicAndEffectsAndAreKept() {
		launch();
		// Menu entry 5 opens the settings view, and both switches are expected to be on by
		// default.
		tapMenu(5);
		HelixViewSettings settings = (HelixViewSettings) content();
		ClickableScreen screen = screenOf(settings);
		assertTrue(settings.getMusicEnabled());
		assertTrue(settings.getFxEnabled());

		// Checkbox 0 is music and checkbox 1 is effects; each tap flips one of them, and the menu
		// music stops and restarts with the first.
		tap(screen.getCheckboxRect(0));
		assertFalse(menuMusicPlaying());
		tap(screen.getCheckboxRect(0));
		assertTrue(menuMusicPlaying());
		tap(screen.getCheckboxRect(1));
		assertFalse(soundAndMusicSettings.soundFXEnabled);
		tapButton(screen, 0);
		assertTrue(content() instanceof HelixViewStart);

		// After a relaunch the settings view still shows music on and effects off, so the choices
		// are stored and not only held in the view.
		relaunch();
		assertTrue(menuMusicPlaying());
		tapMenu(5);
		assertTrue(((HelixViewSettings) content()).getMusicEnabled());
		assertFalse(((HelixViewSettings) content()).getFxEnabled());
	}

	@Test
	public void optionsMenuInStartMenuOffersMusicAndWeb() {
		launch();
		Menu menu = openMenu();
		// In the start menu only item 0, the music switch, is shown; items 1 and 2 appear only
		// during a game.
		assertTrue(menu.getItem(0).isVisible());
		assertFalse(menu.getItem(1).isVisible());
		assertFalse(menu.getItem(2).isVisible());
		assertEquals("Bez hudby", menu.getItem(0).getTitle());

		choose(menu, R.id.music);
		assertFalse(menuMusicPlaying());
		assertFalse(soundAndMusicSettings.soundMusicEnabled);
		assertEquals("S hudbou", openMenu().getItem(0).getTitle());

		choose(menu, R.id.web);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.studio.example/", intent.getDataString());
	}

	@Test
	public void optionsMenuInGamePausesAndSwitchesSounds() {
		GamePlayGround pg = startGame();
		Menu menu = openMenu();
		assertTrue(menu.getItem(1).isVisible());
		assertTrue(menu.getItem(2).isVisible());
		assertEquals("Bez zvuků", menu.getItem(1).getTitle());

		// Pausing moves the game to state 5, and button 0 of the pause screen returns it to state
		// 1.
		choose(menu, R.id.paused);
		assertEquals(5, pg.getGameState());
		tapButton((ClickableScreen) get(pg, "screen5Pause"), 0);
		assertEquals(1, pg.getGameState());

		MediaPlayer heli = (MediaPlayer) get(pg, "heliSound");
		// Sound changes are polled for; effects count as on while the helicopter player's left
		// volume is above 0.
		waitFor(() -> playing((MediaPlayer) get(pg, "hudba")) && shadowOf(heli).getLeftVolume() > 0);
		choose(menu, R.id.sound);
		choose(menu, R.id.music);
		assertFalse(soundAndMusicSettings.soundFXEnabled);
		assertEquals("Se zvukem", openMenu().getItem(1).getTitle());
		waitFor(() -> !playing((MediaPlayer) get(pg, "hudba")) && shadowOf(heli).getLeftVolume() == 0);

		choose(menu, R.id.sound);
		choose(menu, R.id.music);
		waitFor(() -> playing((MediaPlayer) get(pg, "hudba")) && shadowOf(heli).getLeftVolume() > 0);
	}

	/** A sound pool that gives each stream an id of its own, as the device does */
	@Implements(SoundPool.class)
	public static class StreamSoundPool extends ShadowSoundPool {
		/**
		 * Static so the test can read the stopped ids from the pool that SoundManager builds
		 * itself; ids are kept in the order stop() is called.
		 */
		static final List<Integer> stopped = new ArrayList<>();
		private int streams = 40;

		@Implementation
		protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
			// Counting from 40, the first play gets stream 41 and the second gets 42.
			return ++streams;
		}

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}
	}

	@Test
	@Config(shadows = StreamSoundPool.class)
	public void stopAllSoundsStopsTheLoopedStreams() {
		SoundManager sounds = new SoundManager();
		sounds.initSounds(RuntimeEnvironment.getApplication());
		sounds.addSound(1, R.raw.dead);
		sounds.addSound(2, R.raw.money);
		sounds.playLoopedSound(1);
		sounds.playLoopedMusic(2);
		sounds.stopAllSounds();
		// Both looped streams must be stopped in the order they were started: the sound at 41,
		// then the music at 42.
		assertEquals(Arrays.asList(41, 42), StreamSoundPool.stopped);
	}
}
