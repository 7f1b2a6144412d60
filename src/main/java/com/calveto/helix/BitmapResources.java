/*
 * Keeps bitmaps scaled by one factor, screen width over background width, and finds them by index
 * or by name through a parallel list of names. The background is always index 0, and addBitmap
 * appends name and bitmap together so the indexes stay aligned.
 */
package com.calveto.helix;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class BitmapResources {
	private ArrayList<String> bitmapNames;
	private ArrayList<Bitmap> bitmaps;

	private float aspectRatio;

	public BitmapResources(Bitmap bg, int screenWidth) {
		bitmapNames = new ArrayList<String>();
		bitmaps = new ArrayList<Bitmap>();
		bitmapNames.add("background");// id = 0
		// The float cast keeps the ratio fractional: a 540-wide background on a 1080-wide screen
		// gives 2.0, so a later 100x50 bitmap becomes 200x100.
		aspectRatio = (float) screenWidth / bg.getWidth();
		bitmaps.add(Bitmap.createScaledBitmap(bg, (int) (bg.getWidth()
				* aspectRatio), (int) (bg.getHeight() * aspectRatio), true));
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	public Bitmap getBitmapById(int id) {
		return bitmaps.get(id);
	}

	public Bitmap getBitmapByName(String name) {
		for (int i = 0; i < bitmapNames.size(); i++) {
			if (bitmapNames.get(i).compareTo(name) == 0) {
				return bitmaps.get(i);
			}
		}
		return null;
	}
	
	public int getBitmapIdByName(String name) {
		for (int i = 0; i < bitmapNames.size(); i++) {
			if (bitmapNames.get(i).compareTo(name) == 0) {
				return i;
			}
		}
		// An unknown name returns 0, the background's id.
		return 0;
	}

	public void addBitmap(Bitmap bitm, String name) {
		bitmapNames.add(name);
		bitmaps.add(Bitmap.createScaledBitmap(bitm,
				(int) (bitm.getWidth() * aspectRatio),
				(int) (bitm.getHeight() * aspectRatio), true));
	}

	public void setBitmap(int id, Bitmap bitm) {
		// Stores the bitmap unscaled, unlike addBitmap.
		bitmaps.set(id, bitm);
	}
}
