/*
 * Abstract drawing view whose subclasses supply the pen and eraser paints, pen or eraser mode,
 * position, bounds, touch-down and move handling, stroke points, clearing, and the drawn and saved
 * bitmaps, while Resizable adds resize and recycle.
 */
package com.fenvavia.xinshoushu.Interface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public abstract class BaseDoodleView extends View implements Resizable {

	public BaseDoodleView(Context context) {
		super(context);
	}

	/**
	 * The AttributeSet form is the one layout inflation calls when the view is declared in XML;
	 * the defStyle form also passes a default style attribute on to View.
	 */
	public BaseDoodleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseDoodleView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置画笔
	 * @param paint
	 */
	public abstract void setPaint(Paint paint);

	/**
	 * 设置位置
	 * @param pos
	 */
	public abstract void setPosition(Point pos);

	/**
	 * 设置绘图边界
	 * @param bounds
	 */
	public abstract void setBounds(Rect bounds);

	/**
	 * 触屏绘图事件
	 * @param event
	 */
	public abstract void onTouchDown(MotionEvent event);

	/**
	 * Takes a PenMode value, MODE_PEN or MODE_ERASER.
	 */
	public abstract void setMode(PenMode mode);

	/**
	 * 设置笔迹链条
	 * @param strokes
	 */
	public abstract void setStrokePoints(float[] strokes);

	/**
	 * 返回当前的所处状态为绘画还是擦除
	 * @return
	 */
	public abstract PenMode getMode();

	/**
	 * 触屏滑动事件
	 * @param event
	 */
	public abstract void onTouchMove(MotionEvent event);

	/**
	 * 清空
	 */
	public abstract void clear();

	/**
	 * 回传画笔
	 * @return
	 */
	public abstract Paint getPenPaint();

	/**
	 * 回传擦除笔
	 * @return
	 */
	public abstract Paint getEraserPaint();

	/**
	 * 获取位图
	 * @return
	 */
	public abstract Bitmap getBitmap();

	/**
	 * 获取保存完好的签名区域为图像
	 * @return
	 */
	public abstract Bitmap getSavedBitmap();
	
}
