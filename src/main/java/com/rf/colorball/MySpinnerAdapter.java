/*
 * Adapts a string array to spinner rows inflated from R.layout.textview and restyles every row the
 * base ArrayAdapter hands back. getView styles the row shown in the closed spinner and
 * getDropDownView the rows of the open list, each with its own text colour, background and size.
 */
package com.rf.colorball;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner rows from R.layout.textview, with their own text color, background and text size (px)
 * for the closed spinner and for the drop-down list.
 */
public class MySpinnerAdapter extends ArrayAdapter<String> {
	/**
	 * Colours are packed ARGB ints. Both sizes are applied as raw pixels, so callers must scale
	 * them for the screen themselves.
	 */
	private int textColor, backgroundColor, dropDownTextColor, dropDownBackgroundColor, textSize, dropDownTextSize;

	public MySpinnerAdapter(Context context, String[] items, int textColor, int backgroundColor,
			int dropDownTextColor, int dropDownBackgroundColor, int textSize, int dropDownTextSize) {
		super(context, R.layout.textview, R.id.text1, items);
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		this.dropDownTextColor = dropDownTextColor;
		this.dropDownBackgroundColor = dropDownBackgroundColor;
		this.textSize = textSize;
		this.dropDownTextSize = dropDownTextSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast needs the view ArrayAdapter returns, the root of R.layout.textview, to be a
		// TextView. Style is set again on each call, so a recycled convertView never keeps an
		// earlier row's look.
		TextView tv = (TextView) super.getView(position, convertView, parent);
		tv.setTextColor(textColor);
		tv.setBackgroundColor(backgroundColor);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		return tv;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Same steps as getView, but with the drop-down values, so the open list can differ from
		// the closed spinner.
		TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
		tv.setTextColor(dropDownTextColor);
		tv.setBackgroundColor(dropDownBackgroundColor);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dropDownTextSize);
		return tv;
	}
}
