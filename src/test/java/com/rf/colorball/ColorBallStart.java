package com.rf.colorball;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): launches ColorBall under Robolectric as Android starts a launcher activity,
 * lets its main looper run and prints the board (colour index per ball, '.' for an empty cell),
 * the score and the next balls. Surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorBallStart {

	@Test
	public void start() {
		ColorBall game = Robolectric.buildActivity(ColorBall.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder out = new StringBuilder();
		for (int y = 0; y < ColorBall.NumberOfColumn; y++) {
			for (int x = 0; x < ColorBall.NumberOfColumn; x++) {
				byte c = ColorBall.ivColor[x][y];
				out.append(c == ColorBall.colorBallNumberMax ? "." : Byte.toString(c));
			}
			out.append('\n');
		}
		out.append("score ").append(game.tvScore.getText()).append("\nnext");
		for (byte c : game.nextColor) {
			out.append(' ').append(c);
		}
		System.out.println(out);
	}
}
