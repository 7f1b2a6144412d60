package com.calveto.helix;

/**
 * Frame timer for the game loop.
 * 
 * Tells the loop when the time of one frame has passed.
 */
class FPSTimer {
	/** Length of one frame in milliseconds */
	private long frameTime;

	/** Time when elapsed() last returned true */
	private long last;

	/** Constructor of the class, fps is the number of frames per second. */
	public FPSTimer(int fps) {
		frameTime = 1000 / fps;
		last = System.currentTimeMillis();
	}

	/** Returns true once a frame time has passed since it last returned true. */
	public boolean elapsed() {
		long now = System.currentTimeMillis();

		if (now - last >= frameTime) {
			last = now;
			return true;
		}
		return false;
	}
}
