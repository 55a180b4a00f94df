/*
 * Checks that MyImageAdapter builds square ImageView cells of the size it is given and shows the
 * drawable array in order. It also checks that a recycled cell is reused and switched to the new
 * drawable.
 */
package com.rf.colorball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MyImageAdapter: square cells of the given size showing the given drawables. */
@RunWith(RobolectricTestRunner.class)
public class MyImageAdapterTest {

	@Test
	public void cellsAreSquaresOfTheGivenSizeShowingTheDrawables() {
		Context context = RuntimeEnvironment.getApplication();
		// 40 is the cell side in pixels; the third argument is a colour.
		MyImageAdapter adapter = new MyImageAdapter(context, 40, Color.GRAY);
		Drawable[] drawables = {new ColorDrawable(Color.RED), new ColorDrawable(Color.BLUE)};
		adapter.setDrawableArray(drawables);
		GridView grid = new GridView(context);
		// The count follows the array given to setDrawableArray.
		assertEquals(2, adapter.getCount());

		ImageView cell = (ImageView) adapter.getView(0, null, grid);
		assertEquals(40, cell.getLayoutParams().width);
		assertEquals(40, cell.getLayoutParams().height);
		assertSame(drawables[0], cell.getDrawable());
		// Passing a cell back as convertView returns that same view, now showing the second
		// drawable.
		assertSame(cell, adapter.getView(1, cell, grid));
		assertSame(drawables[1], cell.getDrawable());
	}
}
