/*
 * Java side of two native AnySign routines: one returns an int for a quadratic curve given its
 * start, control and end points, the other alters a bitmap in place and is skipped for null or
 * zero-sized bitmaps.
 */
package com.fenvavia.xinshoushu.utils;

import android.graphics.Bitmap;

public class GraphicUtil {

	static {

		try {
			System.loadLibrary("AnySign");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static native int nBezierLength(float startX, float startY,
			float controlX, float controlY, float toX, float toY);

	private static native void nSmoothBmp(Bitmap bmp);

	public static void SmoothBitmap(Bitmap bmp) {
		if (bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0)
			return;
		nSmoothBmp(bmp);
	}

}
