/*
 * Blinks one ball of the ColorBall grid by posting runnables to a Handler: ficker() swaps the ball
 * between the colorBallNumberMax image and its color image every 333 ms while
 * ColorBall.isFicker[x][y] stays true, and fickerOneTime() blanks and restores it once.
 */
package com.rf.colorball;

import android.os.Handler;

public class MyFlickerHandler_2D {
	Runnable runnable;
	byte count = 0;
	int delay = 333;
	/**
	 * Built with the instance, so it posts to the Looper of the constructing thread, which must
	 * have one.
	 */
	Handler handler = new Handler();
	boolean flag = true;
	byte x, y, colorIndex;
	int position;

	public MyFlickerHandler_2D(byte x, byte y) {
		this.x = x;
		this.y = y;
		colorIndex = ColorBall.ivColor[x][y];
		position = y * ColorBall.NumberOfColumn + x;
	}

	public MyFlickerHandler_2D(MyPosition myPosition) {
		x = myPosition.getX();
		y = myPosition.getY();
		colorIndex = ColorBall.ivColor[x][y];
		position = myPosition.getPosition();
	}

	public void ficker(byte colorIndex) {
		this.colorIndex = colorIndex;
		ficker();
	}

	public void ficker() {
		runnable = new Runnable() {
			@Override
			public void run() {
				if (ColorBall.isFicker[x][y]) {
					if (flag) {
						flag = false;
						ColorBall.ivBall[x][y].setImageDrawable(ColorBall.colorBallDrawables[ColorBall.colorBallNumberMax]);
					} else {
						flag = true;
						// Counts one full blink each time the color image comes back.
						count++;
						ColorBall.ivBall[x][y].setImageDrawable(ColorBall.colorBallDrawables[colorIndex]);
					}
					handler.postDelayed(this, delay);
				} else {
					// Not reposting ends the loop; flag is not reset, so a later ficker() resumes
					// from its last phase.
					handler.removeCallbacks(this);
				}
			}// void run
		};// runnable
		handler.postDelayed(runnable, delay);
	}

	public void fickerOneTime(byte colorIndex) {
		this.colorIndex = colorIndex;
		fickerOneTime();
	}

	/**
	 * Shows the colorBallNumberMax image after 333 ms, and colorIndex again 2000 ms later.
	 */
	public void fickerOneTime() {
		runnable = new Runnable() {
			@Override
			public void run() {
				long d = 2000;
				ColorBall.ivBall[x][y].setImageDrawable(ColorBall.colorBallDrawables[ColorBall.colorBallNumberMax]);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// colorIndex is read only when this runs, so setColorIndex during the 2000
						// ms changes the restored image.
						ColorBall.ivBall[x][y].setImageDrawable(ColorBall.colorBallDrawables[colorIndex]);
					}
				}, d);
			}// void run
		};// runnable
		handler.postDelayed(runnable, delay);
	}

	public void setColorIndex(byte colorIndex) {
		this.colorIndex = colorIndex;
	}
}
