package com.fenvavia.xinshoushu.signview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.fenvavia.xinshoushu.Interface.PenMode;
import com.fenvavia.xinshoushu.resources.SkinResources;

/**
 * Transparent w by h ink surface. In pen mode touches draw in the skin's colour; in eraser mode a
 * touch selects the point (onSelectPoint). Touch coordinates are shifted by the offsets.
 */
abstract class SignGridBase extends View {
	private final int width;
	private final int height;
	private final int offsetX;
	private final int offsetY;
	private final Bitmap bitmap;
	private final Canvas canvas;
	private final Paint penPaint = new Paint();
	private final Paint eraserPaint = new Paint();
	private final float[] lastPoint = new float[2];
	private RectF excludedArea;
	private PenMode mode = PenMode.MODE_PEN;

	SignGridBase(Context context, SkinResources skin, int w, int h, int offsetX, int offsetY, boolean antialias) {
		super(context);
		this.width = w;
		this.height = h;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		penPaint.setColor(skin.getColor());
		penPaint.setAntiAlias(antialias);
		penPaint.setStyle(Paint.Style.STROKE);
		penPaint.setStrokeCap(Paint.Cap.ROUND);
		penPaint.setStrokeJoin(Paint.Join.ROUND);
		penPaint.setStrokeWidth(skin.scaleForScreen(6));
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	/**
	 * Called in eraser mode with the touched point.
	 */
	public void onSelectPoint(Point point) {
		invalidate();
	}

	/**
	 * Called with the DOWN and UP of every touch taken.
	 */
	public abstract void onTouchCell(MotionEvent motionEvent);

	/**
	 * Called on UP in pen mode with the stroke's last point {x, y}.
	 */
	public abstract void onSelectFloats(float[] lastTouchPoint);

	/**
	 * Called with every MOVE of a touch taken.
	 */
	public abstract void onDragCell(MotionEvent motionEvent);

	/**
	 * Touches starting in the area are not taken, and no ink stays there.
	 */
	public final void setExcludedArea(RectF area) {
		excludedArea = area;
	}

	public final void clearArea(Rect rect) {
		canvas.drawRect(rect, eraserPaint);
		invalidate();
	}

	/**
	 * The ink surface itself, not a copy.
	 */
	public final Bitmap getSignatureBitmap() {
		return bitmap;
	}

	public final void setMode(PenMode mode) {
		this.mode = mode;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() + offsetX;
		float y = event.getY() + offsetY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (excludedArea != null && excludedArea.contains(x, y)) {
				return false;
			}
			onTouchCell(event);
			if (mode == PenMode.MODE_ERASER) {
				onSelectPoint(new Point(Math.round(x), Math.round(y)));
				return true;
			}
			drawTo(x, y, x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
			onDragCell(event);
			if (mode == PenMode.MODE_PEN) {
				drawTo(lastPoint[0], lastPoint[1], x, y);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// The stroke is reported first, so a tap on a cell's clear icon still ends unsigned.
			if (mode == PenMode.MODE_PEN) {
				onSelectFloats(lastPoint);
			}
			onTouchCell(event);
			return true;
		default:
			return true;
		}
	}

	private void drawTo(float fromX, float fromY, float x, float y) {
		canvas.drawLine(fromX, fromY, x, y, penPaint);
		if (excludedArea != null) {
			canvas.drawRect(excludedArea, eraserPaint);
		}
		lastPoint[0] = x;
		lastPoint[1] = y;
		invalidate();
	}
}
