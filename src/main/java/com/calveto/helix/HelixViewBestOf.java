package com.calveto.helix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Hall of fame: the five best names with their scores and a back button (button 0).
 */
public class HelixViewBestOf extends ClickableScreenView {

	/** Constructor, names in the left column and scores in the right one */
	public HelixViewBestOf(Context context) {
		super(context, R.drawable.bckg_score_table);
		int width = screen.getBitmapRect(0).width();
		Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/army.ttf");

		screen.addButton(bitmap(R.drawable.stock_back), bitmap(R.drawable.stock_back_over));
		screen.moveButton(0, width - screen.getButtonRect(0).width() - 15, 15);
		for (int i = 0; i < 10; i++) {
			screen.addText("", 22, Color.WHITE, font);
			screen.moveText(i, i < 5 ? width / 10 : width * 2 / 3, 110 + (i % 5) * 40);
		}
	}

	/** Shows the entries 0 to 4 */
	public void setScores(int[] scores, String[] names) {
		for (int i = 0; i < 5; i++) {
			screen.changeTextId(i, names[i]);
			screen.changeTextId(i + 5, String.valueOf(scores[i]));
		}
	}
}
