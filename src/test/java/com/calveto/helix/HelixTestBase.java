package com.calveto.helix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts HeliX as the device does and taps it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class HelixTestBase {

	protected ActivityController<HeliX> controller;
	protected HeliX activity;
	/** The display surface of the game view, while it is shown */
	protected BitmapSurfaceHolder surface;

	@Before
	public void registerMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		soundAndMusicSettings.soundMusicEnabled = true;
		soundAndMusicSettings.soundFXEnabled = true;
	}

	@After
	public void leaveGame() {
		destroySurface();
	}

	protected HeliX launch() {
		controller = Robolectric.buildActivity(HeliX.class).setup();
		activity = controller.get();
		return activity;
	}

	/** Stops HeliX and starts it anew, as after the player left it */
	protected HeliX relaunch() {
		destroySurface();
		controller.pause().stop().destroy();
		return launch();
	}

	protected View content() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A finger down and up at x, y of the content view, between two frames of the game */
	protected void tap(int x, int y) {
		int[] at = new int[2];
		content().getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		synchronized (surface != null ? surface : this) {
			activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + at[0], y + at[1], 0));
			activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x + at[0], y + at[1], 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void tap(Rect r) {
		tap(r.centerX(), r.centerY());
	}

	protected void tapButton(ClickableScreen screen, int id) {
		tap(screen.getButtonRect(id));
	}

	protected ClickableScreen screenOf(View view) {
		return ((ClickableScreenView) view).screen;
	}

	/** Menu button 1 to 6 of the start menu */
	protected void tapMenu(int button) {
		tapButton(screenOf(content()), button - 1);
	}

	protected GameView game() {
		return (GameView) content();
	}

	protected GamePlayGround playground() {
		return game().getThread().getPlayGround();
	}

	/** The game view is shown: its surface is created as on the device */
	protected GamePlayGround createSurface() {
		surface = new BitmapSurfaceHolder(480, 320);
		game().surfaceCreated(surface);
		GamePlayGround pg = playground();
		waitFor(() -> (Boolean) get(pg, "initDone"));
		return pg;
	}

	/** The game view is left: its surface goes away */
	protected void destroySurface() {
		if (surface != null) {
			GameView view = (GameView) get(activity, "game");
			view.surfaceDestroyed(surface);
			surface = null;
		}
	}

	/** A new game from the start menu, played from its intro on */
	protected GamePlayGround startGame() {
		launch();
		tapMenu(1);
		GamePlayGround pg = createSurface();
		tapButton((ClickableScreen) get(pg, "screen0Intro"), 0);
		return pg;
	}

	/** The options menu, opened as the device opens it */
	protected Menu openMenu() {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	protected void choose(Menu menu, int id) {
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
	}

	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static Object get(Object target, String name) {
		try {
			Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static boolean playing(MediaPlayer player) {
		return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
	}

	protected boolean menuMusicPlaying() {
		return (Boolean) get(activity, "isMusicPlaying") && playing((MediaPlayer) get(activity, "musicMenu"));
	}
}
