package com.calveto.helix;

import android.content.Context;

/**
 * Settings: checkboxes for the music (0) and the effects (1) and a back button (button 0).
 */
public class HelixViewSettings extends ClickableScreenView {

	/** Constructor, the checkboxes stand one under the other in the middle */
	public HelixViewSettings(Context context) {
		super(context, R.drawable.bckg_menu);
		int width = screen.getBitmapRect(0).width();

		screen.addButton(bitmap(R.drawable.stock_back), bitmap(R.drawable.stock_back_over));
		screen.moveButton(0, width - screen.getButtonRect(0).width() - 15, 15);
		screen.addCheckbox(bitmap(R.drawable.settings_button_music),
				bitmap(R.drawable.settings_button_music_over));
		screen.addCheckbox(bitmap(R.drawable.settings_button_effects),
				bitmap(R.drawable.settings_button_effects_over));
		for (int i = 0; i < 2; i++) {
			screen.moveCheckbox(i, (width - screen.getCheckboxRect(i).width()) / 2,
					100 + i * (screen.getCheckboxRect(i).height() + 30));
		}
	}

	/** Checks the checkboxes by the flags */
	public void setSoundsEnabled(Boolean music, Boolean fx) {
		screen.getCheckboxId(0).setClicked(music);
		screen.getCheckboxId(1).setClicked(fx);
		invalidate();
	}

	public Boolean getMusicEnabled() {
		return screen.getCheckboxStatusId(0);
	}

	public Boolean getFxEnabled() {
		return screen.getCheckboxStatusId(1);
	}
}
