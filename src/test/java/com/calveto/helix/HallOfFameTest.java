/*
 * Tests of the hall of fame view: the default table after launch, the back button and the back key
 * returning to the start menu, and a lost game whose score beats the fifth entry asking for a name
 * and inserting it in its place. Texts are read by reflection from the view's ClickableScreen,
 * names at indices 0 to 4 and scores at 5 to 9, in the order setScores writes them. A relaunch
 * checks that the new table was stored.
 */
package com.calveto.helix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;

import com.calveto.helix.units.UnitHQ;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HallOfFameTest extends HelixTestBase {

	/** Texts of the hall of fame: names 0 to 4, then scores 0 to 4 */
	private String shown(int text) {
		return (String) get(screenOf(content()).texts.get(text), "text");
	}

	@Test
	public void hallOfFameShowsDefaultsAndBackReturnsToMenu() {
		launch();
		tapMenu(3);
		assertTrue(content() instanceof HelixViewBestOf);
		assertEquals("Generál Hrom", shown(0));
		assertEquals("100000", shown(5));
		assertEquals("Desátník Kroupa", shown(4));
		assertEquals("60000", shown(9));
		tapButton(screenOf(content()), 0);
		assertTrue(content() instanceof HelixViewStart);
		tapMenu(3);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(content() instanceof HelixViewStart);
		assertTrue(menuMusicPlaying());
	}

	/** The HQ falls, and the lose screen's continue ends the game */
	private void loseWithScore(int score) {
		// The HQ falling switches the game to state 4, the lose screen; its button 0 ends the game
		// with state 100 and shows the hall of fame.
		GamePlayGround pg = startGame();
		pg.score = score;
		((UnitHQ) pg.ownUnits.get(0)).lives = 0;
		waitFor(() -> pg.getGameState() == 4);
		tapButton((ClickableScreen) get(pg, "screen4Loose"), 0);
		assertEquals(100, pg.getGameState());
		assertTrue(content() instanceof HelixViewBestOf);
	}

	/** The dialog that asks for the name is answered with Ok */
	private void enterName(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		// Idling the main looper lets the work posted by the Ok click run before the texts are
		// read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lostGameWithHighScoreEntersTheNameInItsPlace() {
		// 85000 lands third: the two entries above it stay, the old third moves to fourth, the old
		// fourth with 70000 becomes fifth and the old fifth drops out.
		loseWithScore(85000);
		enterName("Pilot");
		assertEquals("Major Blesk", shown(1));
		assertEquals("Pilot", shown(2));
		assertEquals("85000", shown(7));
		assertEquals("Kapitán Vichr", shown(3));
		assertEquals("70000", shown(9));

		// After a relaunch the table is read back from storage, so the inserted name must have
		// been saved.
		relaunch();
		tapMenu(3);
		assertEquals("Pilot", shown(2));
		assertEquals("Praporčík Mrak", shown(4));
	}

	@Test
	public void bestScoreTakesFirstPlace() {
		loseWithScore(150000);
		enterName("Eso");
		assertEquals("Eso", shown(0));
		assertEquals("150000", shown(5));
		assertEquals("Generál Hrom", shown(1));
		assertEquals("Praporčík Mrak", shown(4));
	}

	@Test
	public void scoreEqualToTheFifthAsksNoName() {
		// A score equal to the fifth is not enough; only a higher score asks for a name, so no
		// dialog appears.
		loseWithScore(60000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Desátník Kroupa", shown(4));
		assertEquals("60000", shown(9));
	}

	@Test
	public void optionsMenuSwitchesMusicInTheHallOfFameAfterAGame() {
		// A score of 0 asks no name, so no dialog stands between the end of the game and the
		// options menu.
		loseWithScore(0);
		assertTrue(menuMusicPlaying());
		Menu menu = openMenu();
		choose(menu, R.id.music);
		assertFalse(menuMusicPlaying());
		choose(menu, R.id.music);
		assertTrue(menuMusicPlaying());
	}
}
