/*
 * Handles a broadcast whose extras carry x, y and colorIndex as bytes and swaps that ball's image
 * in the shared ColorBall.ivBall grid.
 */
package com.rf.colorball;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * Redraws ball x,y: the plain circle for colorBallNumberMax, the animation circle otherwise,
 * tinted with MyColor.colors[colorIndex]. Without extras nothing changes.
 */
public class MyFlickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			byte x, y, colorIndex;
			x = bundle.getByte("x");
			y = bundle.getByte("y");
			colorIndex = bundle.getByte("colorIndex");

			Drawable drawable;
			if (colorIndex == ColorBall.colorBallNumberMax) {
				// copyDrawable decodes a new bitmap per call, so the MULTIPLY filter set below
				// tints only this ball's drawable.
				drawable = MyMethod.copyDrawable(context.getResources(), R.drawable.circle_100);
			} else {
				drawable = MyMethod.copyDrawable(context.getResources(), R.drawable.circle_100_animation);
			}
			// colorIndex doubles as the index into MyColor.colors, so it must fall within that
			// array.
			drawable.setColorFilter(MyColor.colors[colorIndex], PorterDuff.Mode.MULTIPLY);
			ColorBall.ivBall[x][y].setImageDrawable(drawable);
		}
	}
}
