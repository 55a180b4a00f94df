/*
 * Sends an explicit broadcast to MyFlickReceiver carrying byte extras x, y and colorIndex, then
 * checks that the cell's drawable takes that colour's multiply tint.
 */
package com.rf.colorball;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MyFlickReceiver: a broadcast with x, y and colorIndex redraws that cell. */
@RunWith(RobolectricTestRunner.class)
public class MyFlickReceiverTest {

	static void flick(ColorBall game, int x, int y, int colorIndex) {
		Intent intent = new Intent(game, MyFlickReceiver.class);
		intent.putExtra("x", (byte) x).putExtra("y", (byte) y).putExtra("colorIndex", (byte) colorIndex);
		game.sendBroadcast(intent);
		// Delivery is posted to the main looper; idling it makes the redraw happen before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aBroadcastRedrawsTheCellAsThatBallOrAsAnEmptyCell() {
		ColorBall game = Play.start();
		flick(game, 3, 4, 2);
		assertEquals(new PorterDuffColorFilter(MyColor.colors[2], PorterDuff.Mode.MULTIPLY),
				ColorBall.ivBall[3][4].getDrawable().getColorFilter());
		// colorBallNumberMax means an empty cell, which is drawn with the background colour at
		// index 9.
		flick(game, 3, 4, ColorBall.colorBallNumberMax);
		assertEquals(new PorterDuffColorFilter(MyColor.colors[9], PorterDuff.Mode.MULTIPLY),
				ColorBall.ivBall[3][4].getDrawable().getColorFilter());
	}
}
