package com.fenvavia.xinshoushu.signview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/**
 * A handwritten character as a span: the bitmap of its cell and the cell's index.
 */
public final class BitmapSpan extends ImageSpan {

	public int index;
	final Bitmap bitmap;

	public BitmapSpan(Context context, Bitmap bitmap) {
		super(context, bitmap);
		this.bitmap = bitmap;
	}
}
