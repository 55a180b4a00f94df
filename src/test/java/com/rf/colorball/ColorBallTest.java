/*
 * Drives the ColorBall activity under Robolectric through the Play helpers. Each test starts a
 * game, seeds the board as strings of digit colours and '.' empties, taps cells or drawer items,
 * and advances the main looper by simulated milliseconds. It then checks the board, score,
 * drawables, dialogs, toasts and the encrypted values in the "ColorMap" preferences. midWay and
 * full build boards, and chooseSize switches the board size through the menu's dialog, for use
 * across tests.
 */
package com.rf.colorball;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The board, its moves and lines, the drawer menu and its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ColorBallTest {
	/**
	 * One empty row of the nine-column board, for the board() seeding strings.
	 */
	static final String EMPTY = ".........";

	/**
	 * Mode 0 is Context.MODE_PRIVATE. This is the file the game's scores are read back from and
	 * the high-score list is pre-seeded into.
	 */
	static SharedPreferences colorMap() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ColorMap", 0);
	}

	/**
	 * Decrypts a stored value to plain text; a missing key passes null straight to decrypt.
	 */
	static String stored(String key) {
		return MyCrypt.decrypt(colorMap().getString(key, null));
	}

	@Test
	public void newInstallShowsA9x9BoardWithFirstBallsNextBallsAndScore0() {
		ColorBall game = Play.start();
		assertEquals(9, game.layoutBall.getChildCount());
		assertEquals(10, Play.balls());
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				assertSame(ColorBall.colorBallDrawables[ColorBall.ivColor[x][y]], ColorBall.ivBall[x][y].getDrawable());
			}
		}
		assertTrue(Play.board().matches("[0-4.\n]+"));
		for (int i = 0; i < 3; i++) {
			assertTrue(game.nextColor[i] < 5);
			assertSame(ColorBall.colorBallDrawables[game.nextColor[i]], game.ivNextBall[i].getDrawable());
		}
		assertEquals("0", game.tvScore.getText().toString());
		for (int i = 0; i < 9; i++) {
			// The status row shows the drawable of each colour in play, five on a new game, and
			// drawable 9 (the one empty cells show) for the other four.
			assertSame(ColorBall.colorBallDrawables[i < 5 ? i : 9], game.ivStatus[i].getDrawable());
		}
	}

	/** A game with two balls left and a score of 50 from a line. */
	static ColorBall midWay() {
		ColorBall game = Play.start();
		// Row 0 holds five colour-0 balls. checkLine at (4,0), the line's end, clears them for 50
		// points and leaves the 3 at (3,1) and the 1 at (6,4).
		Play.board(game, "00000....", "...3.....", EMPTY, EMPTY, "......1..", EMPTY, EMPTY, EMPTY, EMPTY);
		game.checkLine((byte) 4, (byte) 0);
		return game;
	}

	@Test
	public void aGameLeftMidWayIsBackOnTheNextStart() {
		ColorBall game = midWay();
		String board = Play.board();
		byte[] next = game.nextColor.clone();

		// A second start reads the same preferences. The board, next balls and score must come
		// back unchanged, and ivBall[3][1] showing drawable 3 proves the restored cells are
		// redrawn as well.
		ColorBall again = Play.start();
		assertEquals(board, Play.board());
		assertArrayEquals(next, again.nextColor);
		assertEquals("50", again.tvScore.getText().toString());
		assertSame(ColorBall.colorBallDrawables[3], ColorBall.ivBall[3][1].getDrawable());
	}

	@Test
	public void aTappedBallFlickersAndMovesAlongThePathThenThreeBallsArrive() {
		ColorBall game = Play.start();
		Play.board(game, "0........", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY);
		byte[] next = game.nextColor.clone();
		// Tapping an empty cell with nothing selected does nothing: after three seconds the single
		// ball is still alone.
		Play.tap(3, 3);
		Play.run(game, 3000);
		assertEquals(1, Play.balls());

		Play.tap(0, 0);
		// Selecting the ball sets its flicker flag. 350 ms later it shows the empty-cell drawable,
		// the off phase of the flicker.
		assertTrue(ColorBall.isFicker[0][0]);
		Play.run(game, 350);
		assertSame(ColorBall.colorBallDrawables[9], ColorBall.ivBall[0][0].getDrawable());
		// 300 ms into the move to (4,0), cell (2,0) on the way already shows a ball, so the ball
		// is drawn stepping along the path rather than jumping.
		Play.tap(4, 0);
		Play.run(game, 300);
		assertNotSame(ColorBall.colorBallDrawables[9], ColorBall.ivBall[2][0].getDrawable());
		Play.run(game, 5000);

		assertEquals(0, ColorBall.ivColor[4][0]);
		assertEquals(4, Play.balls());
		// The three next colours land on cells the test cannot predict. Gathering every ball
		// except the moved one and sorting both arrays compares them as multisets.
		byte[] arrived = new byte[3];
		int n = 0;
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				if ((x != 4 || y != 0) && ColorBall.ivColor[x][y] != 9) {
					arrived[n++] = ColorBall.ivColor[x][y];
				}
			}
		}
		Arrays.sort(arrived);
		Arrays.sort(next);
		assertArrayEquals(next, arrived);
		for (int i = 0; i < 3; i++) {
			assertSame(ColorBall.colorBallDrawables[game.nextColor[i]], game.ivNextBall[i].getDrawable());
		}

		// fickerOneTime flashes one cell once: the empty drawable at 400 ms, then colour 0 again
		// by 2400 ms.
		game.ficker[4][0].fickerOneTime((byte) 0);
		Play.run(game, 400);
		assertSame(ColorBall.colorBallDrawables[9], ColorBall.ivBall[4][0].getDrawable());
		Play.run(game, 2000);
		assertSame(ColorBall.colorBallDrawables[0], ColorBall.ivBall[4][0].getDrawable());
	}

	@Test
	public void aWalledInTargetGivesTheWrongPathToastAndNothingMoves() {
		ColorBall game = Play.start();
		// The ball in row 7 sits at (8,7) and the one in row 8 at (7,8), so (8,8) is walled in
		// with no path to it.
		Play.board(game, "0........", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, "........1", ".......1.");
		String board = Play.board();
		Play.tap(0, 0);
		Play.tap(8, 8);
		assertEquals(game.getString(R.string.wrong_path), ShadowToast.getTextOfLatestToast());
		Play.run(game, 5000);
		// After five seconds the board is unchanged: a refused move neither moves the ball nor
		// brings new balls.
		assertEquals(board, Play.board());
	}

	@Test
	public void fiveInARowVanishScoreIsStoredAndAnEmptiedBoardGivesTheBonus() {
		ColorBall game = Play.start();
		Play.board(game, "0000.....", EMPTY, "....0....", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY);
		// Moving (4,2) to (4,0) completes five 0s in row 0. They are the only balls, so the board
		// empties.
		Play.tap(4, 2);
		Play.tap(4, 0);
		Play.run(game, 5000);
		assertEquals(0, Play.balls());
		assertEquals("50", game.tvScore.getText().toString());
		assertEquals("50", stored("newScore2"));

		assertEquals(game.getString(R.string.congratulations), shadowOf(Play.dialog()).getTitle().toString());
		// The negative button takes the empty-board bonus: 50 + 500 = 550, stored at once. 550
		// passes the 500 threshold, so the toast reports six colours and ten balls are dealt.
		Play.click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("550", game.tvScore.getText().toString());
		assertEquals("550", stored("newScore2"));
		assertEquals(game.getString(R.string.colorCount) + 6, ShadowToast.getTextOfLatestToast());
		assertEquals(10, Play.balls());
	}

	/** A full board with no two like balls side by side, but for the empty cells given as x, y. */
	static String[] full(int... empty) {
		char[][] rows = new char[9][9];
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				// Colour (x + 2y) mod 5 differs by 1 to the right, 2 below, 3 down-right and 4
				// up-right, so no two neighbours match in any direction and no line forms. For
				// example (0,0)=0, (1,0)=1 and (0,1)=2.
				rows[y][x] = (char) ('0' + (x + 2 * y) % 5);
			}
		}
		// Pairs are x then y, but rows are indexed by y first, so the pair (7, 8) blanks column 7
		// of row 8.
		for (int i = 0; i < empty.length; i += 2) {
			rows[empty[i + 1]][empty[i]] = '.';
		}
		String[] board = new String[9];
		for (int y = 0; y < 9; y++) {
			board[y] = new String(rows[y]);
		}
		return board;
	}

	@Test
	public void arrivingBallsThatCompleteALineVanish() {
		ColorBall game = Play.start();
		// Empty cells are (7,8) and (3,0),(4,0). Moving (6,8) to (7,8) leaves three gaps for three
		// colour-0 arrivals, and the two in row 0 complete 00000, which vanishes for 50.
		String[] rows = full(7, 8);
		rows[0] = "000..1234";
		Play.board(game, rows);
		Arrays.fill(game.nextColor, (byte) 0);
		Play.tap(6, 8);
		Play.tap(7, 8);
		Play.run(game, 5000);
		assertTrue(Play.board().startsWith(".....1234\n"));
		assertEquals("50", game.tvScore.getText().toString());
	}

	@Test
	public void aFullBoardEndsTheGameKeepsTheHighScoreAndResetStartsANewGame() {
		ColorBall game = Play.start();
		// Two gaps remain, (7,8) and (8,8). After the move only (6,8) and (8,8) are free, so the
		// arriving balls fill the board and end the game.
		Play.board(game, full(7, 8, 8, 8));
		game.plusScore(120);
		Play.tap(6, 8);
		Play.tap(7, 8);
		Play.run(game, 5000);

		assertEquals(game.getString(R.string.congratulations), shadowOf(Play.dialog()).getTitle().toString());
		assertEquals(game.getString(R.string.highScore) + " = 120", Play.message());
		assertEquals("120", stored("HighScore20"));
		// The time is stored encrypted in the form yyyy-MM-dd HH:mm.
		assertTrue(stored("HighScoreTime20").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		Play.click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("0", game.tvScore.getText().toString());
		assertEquals(10, Play.balls());
	}

	@Test
	public void theMenuButtonOpensTheDrawerBackClosesItAndBackAgainLeaves() {
		ColorBall game = Play.start();
		game.ibMenu.performClick();
		Play.run(game, 1000);
		assertTrue(game.layoutDrawer.isDrawerOpen(game.drawerHere));
		// The first back press only closes the drawer; the activity finishes on the second.
		game.onBackPressed();
		Play.run(game, 1000);
		assertFalse(game.layoutDrawer.isDrawerOpen(game.drawerHere));
		assertFalse(game.isFinishing());
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void newGameFromTheMenuConfirmsThenEndsTheGameAndResets() {
		ColorBall game = Play.start();
		game.plusScore(120);
		// Drawer item 0: the confirmation shows the current score first. Positive ends the game
		// with the high-score dialog; negative then starts afresh at score 0.
		Play.menu(game, 0);
		assertTrue(Play.message().startsWith(game.getString(R.string.score) + " = 120\n"));
		Play.click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(game.getString(R.string.highScore) + " = 120", Play.message());
		Play.click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("0", game.tvScore.getText().toString());
	}

	@Test
	public void theHighScoreListShowsEachBoardSize() {
		// The digit after HighScore picks the board size and the last digit the rank: size 0 lists
		// under 55, size 2 under 99 and size 4 under 1313. Unset entries read as 0 with an empty
		// time "( )".
		colorMap().edit().putString("HighScore00", MyCrypt.encrypt("300"))
				.putString("HighScoreTime00", MyCrypt.encrypt("2026-12-01 10:00"))
				.putString("HighScore40", MyCrypt.encrypt("900")).commit();
		ColorBall game = Play.start();
		Play.menu(game, 1);
		String[] sizes = Play.message().split("\n\n");
		assertEquals(5, sizes.length);
		String size = game.getString(R.string.MatrixSize);
		assertTrue(sizes[0].startsWith(size + "55\n1. 300 (2026-12-01 10:00)\n2. 0 ( )"));
		assertTrue(sizes[2].startsWith(size + "99\n1. 0 ( )"));
		assertTrue(sizes[4].startsWith(size + "1313\n1. 900 ( )"));
	}

	static void chooseSize(ColorBall game, int position) {
		// Drawer item 3's dialog has the size Spinner as its second child; position 0 is 5×5, 2 is
		// 9×9 and 4 is 13×13. The 500 ms run lets the selection arrive before OK is pressed.
		Play.menu(game, 3);
		Spinner spinner = (Spinner) ((ViewGroup) shadowOf(Play.dialog()).getView()).getChildAt(1);
		spinner.setSelection(position);
		Play.run(game, 500);
		Play.click(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void eachBoardSizeKeepsItsOwnGameAndANewSizeStartsANewGame() {
		ColorBall game = midWay();
		String nine = Play.board();

		// Switching to 5×5 rebuilds five rows and deals a new game; switching back to 9 restores
		// midWay's board and its 50.
		chooseSize(game, 0);
		assertEquals(5, ColorBall.NumberOfColumn);
		assertEquals(5, game.layoutBall.getChildCount());
		// Six random balls; a line of three among them vanishes at once and scores.
		assertEquals(Play.balls() == 6, "0".equals(game.tvScore.getText().toString()));

		chooseSize(game, 2);
		assertEquals(nine, Play.board());
		assertEquals("50", game.tvScore.getText().toString());

		chooseSize(game, 4);
		String[] rows = new String[13];
		Arrays.fill(rows, ".............");
		rows[0] = "1111111......";
		rows[10] = ".2...........";
		Play.board(game, rows);
		// Seven 1s in row 0 cleared from their end at (6,0). The result must survive a switch to
		// 9×9 and back.
		game.checkLine((byte) 6, (byte) 0);
		String thirteen = Play.board();
		chooseSize(game, 2);
		chooseSize(game, 4);
		assertEquals(thirteen, Play.board());
	}

	@Test
	public void informationShowsTheVersionOpensItsLinksAndCloses() {
		ColorBall game = Play.start();
		// Drawer item 4: the message ends with the version. The neutral button opens the app's
		// store page as an ACTION_VIEW intent, positive opens another link, and negative only
		// closes the dialog.
		Play.menu(game, 4);
		assertTrue(Play.message().endsWith(game.getString(R.string.version) + "1.0"));
		Play.click(DialogInterface.BUTTON_NEUTRAL);
		Intent rate = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.rf.colorball", rate.getDataString());

		Play.menu(game, 4);
		Play.click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("https://community.example/", shadowOf(game).getNextStartedActivity().getDataString());

		Play.menu(game, 4);
		Play.click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(Play.dialog().isShowing());
	}

	@Test
	public void exitFromTheMenuLeaves() {
		ColorBall game = Play.start();
		// Drawer item 5 finishes the activity.
		Play.menu(game, 5);
		assertTrue(game.isFinishing());
	}
}
