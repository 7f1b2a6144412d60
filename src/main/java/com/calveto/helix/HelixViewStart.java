package com.calveto.helix;

import android.content.Context;
import android.graphics.Rect;

/**
 * Start menu: new game, continue, hall of fame, about, settings and end.
 */
public class HelixViewStart extends ClickableScreenView {

	/** Continue button for a saved game and the disabled one without it */
	private ClickableButton continueEnabled, continueDisabled;

	/** Whether a saved game can be continued */
	private Boolean savedGame = false;

	/** Constructor, the buttons stand in two columns under the logo */
	public HelixViewStart(Context context) {
		super(context, R.drawable.bckg_menu);
		int width = screen.getBitmapRect(0).width();

		screen.addBitmap(bitmap(R.drawable.logo));
		screen.moveBitmap(1, (width - screen.getBitmapRect(1).width()) / 2, 20);

		int[][] buttons = { { R.drawable.menu_new_1, R.drawable.menu_new_2 },
				{ R.drawable.menu_continue_1, R.drawable.menu_continue_2 },
				{ R.drawable.menu_score_1, R.drawable.menu_score_2 },
				{ R.drawable.menu_about_1, R.drawable.menu_about_2 },
				{ R.drawable.menu_settings_1, R.drawable.menu_settings_2 },
				{ R.drawable.menu_end_1, R.drawable.menu_end_2 } };
		for (int i = 0; i < buttons.length; i++) {
			screen.addButton(bitmap(buttons[i][0]), bitmap(buttons[i][1]));
			int w = screen.getButtonRect(i).width(), h = screen.getButtonRect(i).height();
			screen.moveButton(i, i < 3 ? width / 2 - w - 10 : width / 2 + 10,
					screen.getBitmapRect(1).bottom + 30 + (i % 3) * (h + 15));
		}
		continueEnabled = screen.getButtonId(1);
		Rect rect = screen.getButtonRect(1);
		screen.addButton(bitmap(R.drawable.menu_continue_3), bitmap(R.drawable.menu_continue_3),
				rect.left, rect.top);
		continueDisabled = screen.buttons.remove(6);
		setSavedGameStatus(false);
	}

	/** Without a saved game the continue button is disabled */
	public void setSavedGameStatus(Boolean saved) {
		savedGame = saved;
		screen.buttons.set(1, saved ? continueEnabled : continueDisabled);
		invalidate();
	}

	/** Forgets the last released button */
	public void clearClickedStatus() {
		for (ClickableButton button : screen.buttons) {
			button.setClicked(false);
		}
		buttonClicked = -1;
	}

	/**
	 * Returns the released button: 1 new game, 2 continue, 3 hall of fame, 4 about, 5 settings, 6
	 * end, 0 for none.
	 */
	@Override
	public int getClickedButton() {
		if (buttonClicked == 1 && !savedGame) {
			return 0;
		}
		return buttonClicked + 1;
	}
}
