package com.calveto.helix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Ovladanie helixu. Kupovanie vojakov, muncie a pod. a stock na lodi.
 * 
 * 
 */
public class ClickableScreenStock extends ClickableScreen {

	// --------------------------------------------------------------------
	// ATTRIBUTES OF THE CLASS ClickableScreenStock
	// ************************************
	private int countMoney;
	private int countSoldiers;
	private int countAmmo;
	private ArrayList<Bitmap> symbols;
	private int stockFull; // ako plny je sklad vozidla
	private int[] stock; // kazde policko v sklade

	// 0, pre prazdne
	// 1, pre vojaka
	// 2, pre ammo

	// --------------------------------------------------------------------
	// Status of the sound from this class
	public byte soundMoneyStart = 0;

	// --------------------------------------------------------------------
	// CONSTRUCTIONS PART
	// ************************************
	/** Constructor */
	public ClickableScreenStock(float scaleFactor) {

		// Call the superclass
		super(scaleFactor);

		// Call the properties, etc...
		symbols = new ArrayList<Bitmap>();
		// Four slots in total for soldiers and ammo, filled from index 0 without gaps; stockFull
		// counts the used ones.
		stock = new int[4];
	}

	/** Finalize method. */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	// --------------------------------------------------------------------
	// addSymbol(Bitmap bitm)
	// ************************************
	public void addSymbol(Bitmap bitm) {
		// Symbols are looked up by slot value, 0 empty, 1 soldier, 2 ammo, so they must be added
		// in that order.
		symbols.add(Bitmap.createScaledBitmap(bitm,
				(int) (bitm.getWidth() * scaleFactor),
				(int) (bitm.getHeight() * scaleFactor), true));
	}

	// --------------------------------------------------------------------
	// updateMoneyText()
	// ************************************
	/**
	 * Method to update the Text method for displaying current account in the
	 * screen.
	 */
	private void updateMoneyText() {
		// Requires texts 0 and 1; text 1 shows the money and is centred under text 0, 30 px below
		// its bottom.
		texts.get(1).changeText(String.valueOf(countMoney) + " $");
		Rect rectMoney = texts.get(1).getDisplayedArea();
		Rect rectHelix = texts.get(0).getDisplayedArea();
		texts.get(1).setPosition(rectHelix.centerX() - rectMoney.width() / 2,
				rectHelix.bottom + 30);
	}

	// --------------------------------------------------------------------
	// playMoneySound()
	// ************************************
	/** Flags the money sound to be started. */
	private void playMoneySound() {
		// Only sets a flag; the sound itself is started by whoever reads soundMoneyStart.
		soundMoneyStart = 1;
		Log.i("Start money sound", "");
	}

	// --------------------------------------------------------------------
	// setHelixStatus(int money, int soldiers, int ammo)
	// ************************************
	/**
	 * Sets the status of the helix.
	 * 
	 * @param money
	 *            Count of the money.
	 * @param soldiers
	 *            Count of the soldiers.
	 * @param ammo
	 *            Count of the ammo.
	 */
	public void setHelixStatus(int money, int soldiers, int ammo) {
		countMoney = money;
		countSoldiers = soldiers;
		countAmmo = ammo;
		updateMoneyText();

		// obsadenie vojakmi
		for (int i = 0; i < stock.length; i++)
			stock[i] = 0;
		// k counts soldier slots, so ammo fills the slots right after them.
		int k = 0;
		// Soldiers plus ammo slots must not exceed stock.length, which is 4.
		for (int i = 1; i <= soldiers; i++) {
			stock[i - 1] = 1;
			k += 1;
		}

		// obsadenie ammom
		int plne = ammo / 100;
		int zvysok = ammo % 100;
		if (zvysok != 0 && ammo > 0)
			plne += 1;
		for (int i = 0; i < plne; i++)
			stock[k + i] = 2;

		stockFull = soldiers + plne;
	}

	/** Returns the number of soldiers. */
	public int getCountSoldiers() {
		return countSoldiers;
	}

	/** Returns the number of ammo's. */
	public int getCountAmmo() {
		return countAmmo;
	}

	/** Returns the amount of money. */
	public int getCountMoney() {
		return countMoney;
	}

	// --------------------------------------------------------------------
	// public void doDraw(Canvas canvas)
	// ************************************
	/** Draws to the canvas of the screen. */
	@Override
	public void doDraw(Canvas canvas) {
		super.doDraw(canvas);

		// draw the stock slots in one row
		int posX = (int) (bitmaps.get(0).getDisplayedArea().left + bitmaps.get(
				0).getDisplayedArea().width() * 0.25);
		int posY = (int) (bitmaps.get(0).getDisplayedArea().top + bitmaps.get(0)
				.getDisplayedArea().height() * 0.20);
		// Every slot is spaced by the empty symbol's width plus 5 px, e.g. 40 px symbols give x
		// offsets 0, 45, 90, 135.
		for (int i = 0; i < stock.length; i++) {
			if (stock[i] == 0)
				canvas.drawBitmap(symbols.get(0), posX + i
						* (symbols.get(0).getWidth() + 5), posY, null);
			if (stock[i] == 1)
				canvas.drawBitmap(symbols.get(1), posX + i
						* (symbols.get(0).getWidth() + 5), posY, null);
			if (stock[i] == 2)
				canvas.drawBitmap(symbols.get(2), posX + i
						* (symbols.get(0).getWidth() + 5), posY, null);
		}
	}

	// --------------------------------------------------------------------
	// setClicked(int x, int y, MotionEvent event)
	// ************************************
	@Override
	public void setClicked(int x, int y, MotionEvent event) {
		// Runs after the base handling, so clickedButton is the button released by this touch.
		// Button 1 buys a soldier for 20, 2 buys 100 bullets for 30, 3 empties the last filled
		// slot.
		super.setClicked(x, y, event);

		// Appliance of the product - buy soldiers
		if (clickedButton == 1) {
			// 20$ for soldier.
			if (countMoney >= 20 && stockFull < stock.length) {
				countSoldiers += 1;
				countMoney -= 20;
				// stockFull is the first free slot because slots fill from index 0.
				stock[stockFull] = 1;
				stockFull += 1;
				updateMoneyText();
				this.playMoneySound();
			}
		}

		// Appliance of the product - produce Ammo
		if (clickedButton == 2) {
			// 30$ for 100 bullets.
			if (countMoney >= 30 && stockFull < stock.length) {
				countAmmo += 100;
				countMoney -= 30;
				stock[stockFull] = 2;
				stockFull += 1;
				updateMoneyText();
				this.playMoneySound();
			}
		}

		// Appliance of the product - delete last soldier or ammo
		if (clickedButton == 3) {
			// Removing an item gives no money back.
			if (stockFull > 0) {
				// last slot holds a soldier
				if (stock[stockFull - 1] == 1)
					countSoldiers -= 1;
				// last slot holds 100 bullets
				if (stock[stockFull - 1] == 2) {
					countAmmo -= 100;
					// A partly filled last ammo slot, e.g. 50 bullets, still takes a slot, so
					// subtracting 100 can go below zero.
					if (countAmmo < 0)
						countAmmo = 0;
				}
				stock[stockFull - 1] = 0;
				stockFull -= 1;

				updateMoneyText();
			}
		}
	}

}
