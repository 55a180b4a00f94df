/*
 * Tests the MyColor preference screen, opened as the game's drawer item opens it and answered back
 * through Play.back. Tapping a ball chooses what the red, green and blue bars edit, and the bars
 * recolour the shared colorBallDrawables at once. Write and read store or load numbered sets in
 * the "colors" preferences. Two radio groups set the move delay and the flash of new balls, both
 * kept across starts.
 */
package com.rf.colorball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The colour and speed preference screen, opened from the game's menu. */
@RunWith(RobolectricTestRunner.class)
public class MyColorTest {

	/**
	 * Private file of saved sets as ints keyed by channel letter and set number; "r10" holds set
	 * 1's red written while ball 0 was edited.
	 */
	static SharedPreferences colors() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("colors", 0);
	}

	/**
	 * Ball drawables are tinted by multiplying with their colour, so equal filters mean equal
	 * tints.
	 */
	static PorterDuffColorFilter tint(int color) {
		return new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Backgrounds checked here are plain colours, so the cast to ColorDrawable holds.
	 */
	static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void aBarRecoloursItsBallAndTheBallBackgroundReachesTheBoard() {
		ColorBall game = Play.start();
		MyColor preferences = Play.preferences(game);
		assertEquals(View.INVISIBLE, preferences.layoutBackground.getVisibility());
		preferences.ivBall[0].performClick();
		assertEquals(View.VISIBLE, preferences.layoutBackground.getVisibility());
		// Ball 0 starts pure red. Green at 128 with blue at 0 gives rgb(255,128,0), applied
		// without saving.
		assertEquals(255, preferences.sbR.getProgress());
		preferences.sbG.setProgress(128);
		assertEquals(tint(Color.rgb(255, 128, 0)), ColorBall.colorBallDrawables[0].getColorFilter());

		// Index 9 is the colour behind every ball. Its default here is grey 150, so blue 0 gives
		// rgb(150,150,0).
		preferences.ivBall[9].performClick();
		preferences.sbB.setProgress(0);
		assertEquals(Color.rgb(150, 150, 0), background(preferences.ivBall[0]));
		// Leaving unsaved toasts color_no_save but still finishes. The result sent back makes the
		// game repaint board cells and next-ball views with the new background.
		preferences.ibBack.performClick();
		assertEquals(game.getString(R.string.color_no_save), ShadowToast.getTextOfLatestToast());
		assertTrue(preferences.isFinishing());
		Play.back(game, preferences);
		assertEquals(Color.rgb(150, 150, 0), background(ColorBall.ivBall[8][8]));
		assertEquals(Color.rgb(150, 150, 0), background(game.ivNextBall[0]));
	}

	@Test
	public void coloursSaveToEachSetAndReadBackWithTheDefaults() {
		ColorBall game = Play.start();
		MyColor preferences = Play.preferences(game);
		preferences.ivBall[0].performClick();
		for (int set = 0; set < 3; set++) {
			preferences.sbR.setProgress(10 + set);
			preferences.ibWrite.performClick();
			// Picking item set writes to set set+1, so red 10, 11 and 12 land in r10, r20 and r30.
			shadowOf(Play.dialog()).clickOnItem(set);
			assertEquals(10 + set, colors().getInt("r" + (set + 1) + "0", 0));
		}
		assertTrue(MyColor.isColorSaved);
		for (int set = 0; set < 4; set++) {
			preferences.ibRead.performClick();
			shadowOf(Play.dialog()).clickOnItem(set);
			// The fourth item is not a saved set but the defaults, which bring ball 0 back to
			// Color.RED.
			int color = set < 3 ? Color.rgb(10 + set, 0, 0) : Color.RED;
			assertEquals(color, MyColor.colors[0]);
			assertEquals(tint(color), ColorBall.colorBallDrawables[0].getColorFilter());
		}

		preferences.ivBall[9].performClick();
		preferences.sbR.setProgress(40);
		preferences.ibWrite.performClick();
		shadowOf(Play.dialog()).clickOnItem(0);
		// A background saved to set 1 is in force on the next start: red 40 over the grey default
		// gives rgb(40,150,150).
		MyColor again = Play.preferences(Play.start());
		assertEquals(Color.rgb(40, 150, 150), background(again.ivBall[0]));
	}

	/**
	 * Depth-first, in layout order; it does not look inside a RadioGroup, so nested groups are not
	 * listed twice.
	 */
	static List<RadioGroup> groups(ViewGroup parent, List<RadioGroup> found) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child instanceof RadioGroup) {
				found.add((RadioGroup) child);
			} else if (child instanceof ViewGroup) {
				groups((ViewGroup) child, found);
			}
		}
		return found;
	}

	@Test
	public void trackingSpeedAndNewBallFlashAreUsedAndStored() {
		ColorBall game = Play.start();
		MyColor preferences = Play.preferences(game);
		List<RadioGroup> groups = groups(preferences.layoutColorHere, new ArrayList<RadioGroup>());
		RadioGroup speed = groups.get(0), flash = groups.get(1);
		// Speed has four options with the second checked by default, and new-ball flash is on by
		// default.
		assertEquals(4, speed.getChildCount());
		assertTrue(((RadioButton) speed.getChildAt(1)).isChecked());
		assertTrue(ColorBall.add3Flick);
		assertTrue(((RadioButton) flash.getChildAt(0)).isChecked());

		speed.getChildAt(2).performClick();
		// The third speed option means a 75 ms delay per step.
		assertEquals(75, ColorBall.trackingDelayTime);
		assertEquals(game.getString(R.string.speedSelected) + game.getString(R.string.speedFaster), ShadowToast.getTextOfLatestToast());
		flash.getChildAt(1).performClick();
		assertFalse(ColorBall.add3Flick);

		// Overwriting the statics and starting again shows the choices come back from storage, not
		// from memory.
		ColorBall.trackingDelayTime = 150;
		ColorBall.add3Flick = true;
		Play.start();
		assertEquals(75, ColorBall.trackingDelayTime);
		assertFalse(ColorBall.add3Flick);
	}
}
