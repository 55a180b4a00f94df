/*
 * Static helpers for the activities: a per-call drawable copy, a cell size from the screen, and
 * short or long toasts from text or string resources.
 */
package com.rf.colorball;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.Toast;

public class MyMethod {
	// 使用複製之後的Drawable
	public static Drawable copyDrawable(Resources resources, int resIdentifer) {
		// A new Bitmap each call means filters on the result leave other drawables of the same
		// resource untouched.
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resIdentifer);
		BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
		return drawable;
	}

	public static int getMySize(Activity activity, int widthRatio) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int rw = dm.widthPixels;// 屏幕寬（像素，如：480px）
		int rh = dm.heightPixels;// 屏幕高（像素，如：800px）

		int rtn;

		// The shorter side is used either way: 480x800 or 800x480 with widthRatio 10 both give 48;
		// integer division drops remainders and widthRatio must not be 0.
		if (rw > rh) {
			// 橫向時 直接以高度為準
			rtn = rh / widthRatio;
		} else {
			rtn = rw / widthRatio;
		}
		return rtn;
	}

	public static void myToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void myToast(Context context, int resId) {
		// Resolves the string resource, then shows it as a short toast.
		myToast(context, context.getResources().getString(resId));
	}
	
	public static void myToast(Context context, int resId, boolean isShowLong) {
		myToast(context, context.getResources().getString(resId), isShowLong);
	}
	
	public static void myToast(Context context, String message, boolean isShowLong) {
		if (isShowLong) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
}
