package com.rf.colorball;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.SeekBar;

/**
 * A SeekBar whose bar and thumb take the given color; the thumb is thumbSize px square.
 */
public class MySeekBar extends SeekBar {

	public MySeekBar(Context context, int color, int thumbSize) {
		super(context);
		getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_thumb_b1);
		Drawable thumb = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, thumbSize, thumbSize, true));
		thumb.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		setThumb(thumb);
	}
}
