/*
 * Tests of what a launch shows and reads: the start menu in a full-screen window without title,
 * playing menu music and the default hall of fame arrays. The second test writes settings and one
 * score into the shared preferences before launching, to check they are read at start.
 */
package com.calveto.helix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import org.junit.Test;

public class HeliXLaunchTest extends HelixTestBase {

	@Test
	public void launchShowsStartMenuWithMusicAndDefaultHallOfFame() {
		launch();
		assertTrue(content() instanceof HelixViewStart);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(menuMusicPlaying());
		int[] scores = (int[]) get(activity, "bestOfScores");
		String[] names = (String[]) get(activity, "bestOfnames");
		assertEquals(100000, scores[0]);
		assertEquals(60000, scores[4]);
		assertEquals("Generál Hrom", names[0]);
		assertEquals("Desátník Kroupa", names[4]);
	}

	@Test
	public void launchReadsStoredSettingsAndScores() {
		// commit writes at once, so the values are there when launch reads them; score01 and
		// name01 fill index 0 of the arrays.
		activityPrefs().edit().putBoolean("music", false).putInt("score01", 123).putString("name01", "Eva").commit();
		launch();
		assertFalse(menuMusicPlaying());
		assertEquals(123, ((int[]) get(activity, "bestOfScores"))[0]);
		assertEquals("Eva", ((String[]) get(activity, "bestOfnames"))[0]);
	}

	private android.content.SharedPreferences activityPrefs() {
		// The same preferences file HeliX uses, named by HeliX.SETTINGS_NAME.
		return org.robolectric.RuntimeEnvironment.getApplication()
				.getSharedPreferences(HeliX.SETTINGS_NAME, Context.MODE_PRIVATE);
	}
}
