package com.rf.colorball;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Feeds a grid or list with square ImageViews of side ww, one per drawable in the array from
 * setDrawableArray, which must be set before use since getCount reads its length.
 */
public class MyImageAdapter extends BaseAdapter {
	private Context context;
	private int ww;
	private Drawable[] drawables;
	private int setupColor;

	public MyImageAdapter(Context context, int ww, int setupColor) {
		this.context = context;
		this.ww = ww;
		this.setupColor = setupColor;
	}

	@Override
	public int getCount() {
		return drawables.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ww, ww);
		ImageView iv;

		// Size and tint are applied only to new views; a recycled view keeps what it was built
		// with and just gets the new drawable.
		if (convertView == null) {
			iv = new ImageView(context);
			iv.setLayoutParams(params);
			iv.setColorFilter(setupColor);
			iv.setBackgroundColor(setupColor);
		} else {
			iv = (ImageView) convertView;
		}
		iv.setImageDrawable(drawables[position]);

		return iv;
	}

	public void setDrawableArray(Drawable[] drawables) {
		this.drawables = drawables;
	}
}
