package com.rf.colorball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Shared set-up of the tests: ColorBall started as on a new process, board seeding, time. */
final class Play {

	/** Starts ColorBall; the statics a new process would have fresh are set back first. */
	static ColorBall start() {
		ColorBall.isFirstTimeGotoMyColor = true;
		ColorBall.isFirstTimeGoToColorSetting = true;
		MyColor.isColorSaved = true;
		MyColor.isColorChanged = false;
		for (byte[] column : ColorBall.ivColor) {
			Arrays.fill(column, (byte) 0);
		}
		return Robolectric.buildActivity(ColorBall.class).setup().get();
	}

	/** Sets every cell through the game: a digit is a ball of that colour, '.' an empty cell. */
	static void board(ColorBall game, String... rows) {
		for (byte y = 0; y < ColorBall.NumberOfColumn; y++) {
			for (byte x = 0; x < ColorBall.NumberOfColumn; x++) {
				char c = rows[y].charAt(x);
				game.setBallColor(x, y, c == '.' ? ColorBall.colorBallNumberMax : (byte) (c - '0'));
			}
		}
	}

	/** The board as board() takes it. */
	static String board() {
		StringBuilder rows = new StringBuilder();
		for (int y = 0; y < ColorBall.NumberOfColumn; y++) {
			for (int x = 0; x < ColorBall.NumberOfColumn; x++) {
				byte c = ColorBall.ivColor[x][y];
				rows.append(c == ColorBall.colorBallNumberMax ? '.' : (char) ('0' + c));
			}
			rows.append('\n');
		}
		return rows.toString();
	}

	static int balls() {
		return board().replaceAll("[.\n]", "").length();
	}

	static void tap(int x, int y) {
		ColorBall.ivBall[x][y].performClick();
	}

	/** Runs the main looper for ms, drawing the window meanwhile so that the drawer settles. */
	static void run(Activity activity, long ms) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			activity.getWindow().getDecorView().draw(canvas);
		}
	}

	/** Opens the drawer with the menu button and taps its item. */
	static void menu(ColorBall game, int item) {
		game.ibMenu.performClick();
		run(game, 1000);
		game.drawerHere.getChildAt(item).findViewById(R.id.textView_item).performClick();
		run(game, 1000);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Opens the preferences from the menu, as ColorBall starts them. */
	static MyColor preferences(ColorBall game) {
		menu(game, 2);
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		return Robolectric.buildActivity(MyColor.class, started.intent).setup().get();
	}

	/** Hands the preference screen's result back to the game, as Android does. */
	static void back(ColorBall game, MyColor preferences) {
		Intent intent = new Intent(game, MyColor.class);
		shadowOf(game).receiveResult(intent, shadowOf(preferences).getResultCode(), shadowOf(preferences).getResultIntent());
	}
}
