/*
 * Checks the game's rules on their own: AStar path search on a bare array, line clearing and
 * scoring through checkLine, the colour count growing with plusScore, MyCrypt round trips and the
 * five-entry high-score list that GameOver keeps per board size.
 */
package com.rf.colorball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the game rests on: path search, lines and their score, colour count, high scores. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * One empty row of the nine-column board.
	 */
	static final String EMPTY = ".........";

	@Test
	public void aStarGoesAroundWallsStepByStepAndFindsNoWayToAnEnclosedCell() {
		// The array is 13×13, but the search keeps to the static column count. Otherwise (8,8)
		// could be reached through (9,8).
		ColorBall.NumberOfColumn = 9;
		byte[][] board = new byte[13][13];
		for (byte[] column : board) {
			Arrays.fill(column, ColorBall.colorBallNumberMax);
		}
		// board is indexed [x][y], so this is a wall at x=2 over y 0–7. The ball to move sits at
		// (0,0).
		Arrays.fill(board[2], 0, 8, (byte) 0);
		board[0][0] = 1;
		board[7][8] = board[8][7] = 1;

		AStar aStar = new AStar(board, new MyPosition((byte) 0, (byte) 0), new MyPosition((byte) 4, (byte) 0));
		aStar.start();
		List<MyPosition> path = aStar.getPath();
		// The only way round is y=8. (0,0) to (2,8) is 10 steps and (2,8) to (4,0) another 10, so
		// 20 steps make 21 cells.
		assertEquals(21, path.size());
		assertEquals(0, path.get(0).getPosition());
		assertEquals(4, path.get(20).getPosition());
		for (int i = 1; i < path.size(); i++) {
			MyPosition a = path.get(i - 1), b = path.get(i);
			assertEquals(1, Math.abs(a.getX() - b.getX()) + Math.abs(a.getY() - b.getY()));
			// Each step moves one cell orthogonally onto an empty cell. The start cell, holding
			// the ball, is not checked.
			assertEquals(ColorBall.colorBallNumberMax, board[b.getX()][b.getY()]);
		}

		aStar = new AStar(board, new MyPosition((byte) 0, (byte) 0), new MyPosition((byte) 8, (byte) 8));
		aStar.start();
		// (7,8) and (8,7) enclose (8,8), and no path is found, as a path of one element shows.
		assertEquals(1, aStar.getPath().size());
	}

	static int score(ColorBall game) {
		// The running score is kept as an encrypted string.
		return Integer.parseInt(MyCrypt.decrypt(game.newScore));
	}

	@Test
	public void linesInEveryDirectionVanishLongerLinesScoreMoreAndShortOnesStay() {
		ColorBall game = Play.start();
		String[][] lines = {
				{"..1......", "..1......", "..1......", "..1......", "..1......", EMPTY, EMPTY, EMPTY, "........2"},
				{"1........", ".1.......", "..1......", "...1.....", "....1....", EMPTY, EMPTY, EMPTY, "........2"},
				{"....1....", "...1.....", "..1......", ".1.......", "1........", EMPTY, EMPTY, EMPTY, "........2"}};
		// A column, a diagonal and an anti-diagonal through (2,2), each cleared for 50, giving
		// 150. The 2 at (8,8) stays, so the board never empties.
		for (String[] line : lines) {
			Play.board(game, line);
			game.checkLine((byte) 2, (byte) 2);
			assertEquals(1, Play.balls());
		}
		assertEquals(150, score(game));

		Play.board(game, "333333...", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, "........2");
		game.checkLine((byte) 5, (byte) 0);
		assertEquals(1, Play.balls());
		// Six in a row scores 72 (222 − 150), more than five.
		assertEquals(222, score(game));

		Play.board(game, "3333.....", EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, "........2");
		game.checkLine((byte) 3, (byte) 0);
		assertEquals(5, Play.balls());
		// Four in a row stays on the board and scores nothing.
		assertEquals(222, score(game));
	}

	@Test
	public void moreColoursComeAtEachScoreThreshold() {
		ColorBall game = Play.start();
		// The running totals are 499, 500, 1499, 1500, 4499, 4500, 8999 and 9000. So colours go
		// from 5 to 6 at 500, to 7 at 1500, to 8 at 4500 and to 9 at 9000.
		int[] steps = {499, 1, 999, 1, 2999, 1, 4499, 1};
		int[] colours = {5, 6, 6, 7, 7, 8, 8, 9};
		for (int i = 0; i < steps.length; i++) {
			game.plusScore(steps[i]);
			assertEquals(colours[i], game.colorBallNumber);
		}
		// The colour count is stored per board size; the last status cell now shows its ball.
		assertEquals(9, ColorBallTest.colorMap().getInt("colorBallNumber2", 0));
		assertEquals(ColorBall.colorBallDrawables[8], game.ivStatus[8].getDrawable());
	}

	@Test
	public void storedScoresAndTimesRoundTripEncrypted() {
		for (String plain : new String[] {"9000", "2026-12-17 09:30"}) {
			// Encryption changes the text, and decrypt restores it exactly.
			assertNotEquals(plain, MyCrypt.encrypt(plain));
			assertEquals(plain, MyCrypt.decrypt(MyCrypt.encrypt(plain)));
		}
	}

	@Test
	public void theHighScoreListKeepsTheFiveBestInOrder() {
		ColorBallTest.colorMap().edit().putString("HighScore20", MyCrypt.encrypt("500"))
				.putString("HighScore21", MyCrypt.encrypt("400")).putString("HighScore22", MyCrypt.encrypt("300"))
				.putString("HighScore23", MyCrypt.encrypt("200")).putString("HighScore24", MyCrypt.encrypt("100")).commit();
		ColorBall game = Play.start();
		// 350 ranks third among 500 down to 100. It is stored as HighScore22 with its time, and
		// 100 drops off the end.
		game.plusScore(350);
		game.GameOver();
		String[] kept = new String[5];
		for (int i = 0; i < 5; i++) {
			kept[i] = ColorBallTest.stored("HighScore2" + i);
		}
		assertEquals("[500, 400, 350, 300, 200]", Arrays.toString(kept));
		assertTrue(ColorBallTest.stored("HighScoreTime22").startsWith("20"));

		// The score falls to 50, below all five entries. The game-over dialog shows instead of
		// congratulations, and the list is unchanged.
		game.plusScore(-300);
		game.GameOver();
		assertEquals(game.getString(R.string.gameOver), shadowOf(Play.dialog()).getTitle().toString());
		assertEquals("200", ColorBallTest.stored("HighScore24"));
	}
}
