/*
 * One grid cell: column x, row y, a color byte, the flat index position, and a predecessor link
 * used for path tracing. All but the empty constructor and the three-argument setPosition derive
 * position as NumberOfColumn * y + x, so with 9 columns cell (2,3) is 29, and 29 % 9 = 2, 29 / 9 =
 * 3 leads back.
 */
package com.rf.colorball;

public class MyPosition {
	byte x, y, color;// 要將變數補上byte
	int position;// 在mazeArray中的位置
	/**
	 * No setter other than setPreMyPosition touches it, so it stays set until replaced.
	 */
	private MyPosition preMyPosition; // 記錄上一步的位置，以便最後回推路徑

	public MyPosition() {
	}

	public MyPosition(byte x, byte y) {
		this.x = x;
		this.y = y;
		position = ColorBall.NumberOfColumn * y + x;
	}

	public MyPosition(int position) {
		x = (byte) (position % ColorBall.NumberOfColumn);
		y = (byte) (position / ColorBall.NumberOfColumn);
		this.position = position;
	}

	public MyPosition(byte x, byte y, byte color) {
		this.x = x;
		this.y = y;
		position = ColorBall.NumberOfColumn * y + x;
		this.color = color;
	}

	public MyPosition(int position, byte color) {
		x = (byte) (position % ColorBall.NumberOfColumn);
		y = (byte) (position / ColorBall.NumberOfColumn);
		this.position = position;
		this.color = color;
	}

	public void setPosition(int position) {
		x = (byte) (position % ColorBall.NumberOfColumn);
		y = (byte) (position / ColorBall.NumberOfColumn);
		this.position = position;
	}

	public void setPosition(byte x, byte y) {
		this.x = x;
		this.y = y;
		position = ColorBall.NumberOfColumn * y + x;
	}

	/**
	 * Stores all three as given without recomputing, so the caller must pass a matching position.
	 */
	public void setPosition(byte x, byte y, int position) {
		this.x = x;
		this.y = y;
		this.position = position;
	}

	public byte getX() {
		return x;
	}

	public byte getY() {
		return y;
	}

	public byte getColor() {
		return color;
	}

	public int getPosition() {
		return position;
	}

	public MyPosition getPreMyPosition() {
		return preMyPosition;
	}

	public void setPreMyPosition(MyPosition preMyPosition) {
		this.preMyPosition = preMyPosition;
	}

	public void setColor(byte color) {
		this.color = color;
	}
}
