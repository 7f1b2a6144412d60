package com.calveto.helix;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Thread that runs the game process.
 * 
 * It is heart of computer game, it manages time by calculating number of frames
 * per seconds.
 */
class GameThread extends Thread {
	/** Handle to the surface manager object we interact with */
	private SurfaceHolder mSurfaceHolder;

	/** Work variable that indicates whether the game is running */
	private volatile boolean mRun = false;

	/** Instance of the playing surface */
	private GamePlayGround gPlayGround;

	// **************************************************************
	/**
	 * Constructor of the class. Creates the playing surface and sets its
	 * initial game state.
	 */
	public GameThread(SurfaceHolder surfaceHolder, Context context) {
		// get handles to some important objects
		mSurfaceHolder = surfaceHolder;
		
		gPlayGround = new GamePlayGround(context);
		// Every new thread starts its playground in game state 0.
		gPlayGround.setGameState(0);
	}

	/** Setting whether the game is running or not. */
	public void setRunning(boolean run) {
		mRun = run;
	}

	/** Returns the playing surface. */
	public GamePlayGround getPlayGround() {
		return gPlayGround;
	}

	// **************************************************************
	/** Repeating method to run and do all the needed thinks.. */
	@Override
	public void run() {
		boolean isdraw = true;
		int fps = 0;
		long cur = System.currentTimeMillis();
		FPSTimer timer = new FPSTimer(20);

		while (mRun) {
			// A frame is drawn and counted only when the last timer.elapsed() returned true; the
			// first pass always draws.
			if (isdraw) {
				Canvas c = null;

				try {
					// The finally block posts the canvas only if one was actually locked.
					c = mSurfaceHolder.lockCanvas(null);
					// Actions run right before drawing under the holder lock, so one frame's
					// update and draw stay together.
					synchronized (mSurfaceHolder) {
						// Calling some functions in class GamePlayGround
						gPlayGround.doAllActions();
						gPlayGround.doDraw(c);
					}
				} finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (c != null) {
						mSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
				
				fps++;
			}

			isdraw = timer.elapsed();

			long now = System.currentTimeMillis();

			// About once a second: e.g. 45 frames in 1012 ms logs about 44.5 and hands 45 to the
			// playground.
			if (now - cur > 1000) {
				Log.d("KZK", "FPS=" + (1000 * fps / (double) (now - cur)));
				gPlayGround.setFps(fps);
				fps = 0;
				cur = now;
			}
		}
	}

	/**
	 * Stops all sounds and ends the game loop.
	 * 
	 * This method set the mRun variable on false.. use only when finishing the
	 * game.
	 */
	public synchronized void requestStop() {
		// Sounds are stopped before the loop flag is cleared.
		gPlayGround.stopAllSounds();
		mRun = false;
	}
	// **************************************************************
}
