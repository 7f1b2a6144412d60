package com.calveto.helix;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileInputStream;

/**
 * GameView
 * 
 * View that draws and takes touches for the game.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {

	/** Context the view runs in */
	private Context context;

	/** Thread in which will run whole animation */
	private GameThread mThread = null;

	/** Boolean when the game is over -> when we find out we install to TRUE */
	public Boolean gameOver = false;

	/** The boolean variable if it will load saved game or not */
	public Boolean loadSavedGame;
	/**
	 * Handed to the playground in surfaceCreated, so it must be set before the surface exists.
	 */
	public Bitmap bitmapBackgroundLoaded;
	/** Stream of the saved game */
	public FileInputStream fileSavedGame;

	/**
	 * Constructor of the view.
	 */
	public GameView(Context context, Boolean loadSavedGame) {
		super(context);

		this.context = context;
		this.loadSavedGame = loadSavedGame;

		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		setFocusable(true);
	}

	/**
	 * Boolean that is represents state of the loading saved game
	 * 
	 * @param loadSavedGame
	 *            Boolean variable whether load game
	 * @param fileSavedGame
	 *            Stream of the saved game
	 */
	public void setLoadStoredGameStatus(Boolean loadSavedGame,
			FileInputStream fileSavedGame) {
		// Takes effect only for a thread created by a later surfaceCreated.
		this.loadSavedGame = loadSavedGame;
		this.fileSavedGame = fileSavedGame;
	}

	/**
	 * Returns the GameThread
	 * 
	 * @return GameThread which controlls game
	 */
	public GameThread getThread() {
		return mThread;
	}

	/** Stops the game. */
	public void stopGame() {
		mThread.requestStop();
	}

	/** Creates and starts the game thread once the surface exists */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each new surface gets a new thread and playground, so game state is rebuilt every time
		// the surface is created.
		mThread = new GameThread(holder, context);
		mThread.getPlayGround()
				.setLoadStoredGameStatus(loadSavedGame, fileSavedGame);
		mThread.getPlayGround().initialize(holder.getSurfaceFrame().width(),
				holder.getSurfaceFrame().height());
		// The playground gets the background only after initialize has run.
		mThread.getPlayGround().bitmapBackgroundLoaded = this.bitmapBackgroundLoaded;
		// Running must be set before start, or the loop would end at once.
		mThread.setRunning(true);
		mThread.start();
	}

	/**
	 * Standard window-configuration-change callback. Nothing to do here, but we
	 * have to override it.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Standard override to tell thread that it needs to stop getting called, and
	 * we should wait around here until it has finished.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Rendering has to end before this callback returns and the surface goes away; the join is
		// retried after every interrupt.
		boolean retry = true;
		mThread.setRunning(false);

		while (retry) {
			try {
				mThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}

		Log.d("GameView", "surfaceDestroyed");
	}

	/**
	 * Passes touch up events to the playing surface and ends the game when it
	 * is lost.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent touchEvent) {
		boolean returnValue = true;

		// Remove action
		if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
			// Only touch up events reach the playground; other actions return true without effect.
			mThread.getPlayGround().setClickedXY((int) touchEvent.getX(),
					(int) touchEvent.getY(), touchEvent);

			// game state 100: the game is lost
			if (mThread.getPlayGround().getGameState() == 100) {
				// Stop the sounds of the game FX
				mThread.getPlayGround().stopAllSounds();
				mThread.getPlayGround().muteFXSounds();

				// Stop the game
				this.stopGame();
				Log.e("konec", String.valueOf(this.gameOver));
				this.gameOver = true;
			}
			// Once the game is lost, touch up events return false; gameOver is never reset here.
			returnValue = !this.gameOver;
		}

		// returns true when the touch event was handled properly and false when
		// it was not
		return returnValue;
	}
}
