/*
 * Draws finger strokes into an offscreen bitmap that onDraw copies to the screen. Each touch
 * builds a Path that is redrawn whole on every move. clear wipes the ink and the point log
 * together. release frees the bitmap, after which touches are refused and nothing is painted.
 */
package com.fenvavia.xinshoushu.signview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.fenvavia.xinshoushu.resources.SkinResources;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 单页签名的涂鸦板：手指笔迹以笔的颜色画在一张与View同大小的透明位图上。With recording on, the
 * stroke points are kept as big-endian float pairs (x, y), each stroke ended by (-1, -1).
 */
public class DoodleCanvas extends View {

    /**
     * 是否已有笔迹
     */
    public boolean hasStroke = false;
    /**
     * Fixed size; onMeasure reports it whatever the parent asks.
     */
    private final int canvasWidth;
    private final int canvasHeight;
    private final boolean recording;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private final Paint paint;
    private final Path path = new Path();
    private float lastX, lastY;
    /**
     * Grows for the life of the view until clear resets it.
     */
    private ByteArrayOutputStream points = new ByteArrayOutputStream();
    private DataOutputStream pointsOut = new DataOutputStream(points);

    /**
     * @param context   上下文
     * @param skin      皮肤样式
     * @param width     宽
     * @param height    高
     * @param recording 是否记录笔迹点
     * @param penScale  笔宽倍数
     * @param antialias 是否抗锯齿
     */
    public DoodleCanvas(Context context, SkinResources skin, int width, int height, boolean recording,
                        int penScale, boolean antialias) {
        super(context);
        this.canvasWidth = width;
        this.canvasHeight = height;
        this.recording = recording;
        // Sized once to the view, so width and height must be positive for createBitmap.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        paint = new Paint();
        paint.setAntiAlias(antialias);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The screen-scaled base width of 6 times penScale, so penScale 2 doubles the line.
        paint.setStrokeWidth(skin.scaleForScreen(6) * penScale);
    }

    public void setPenColor(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(canvasWidth, canvasHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null)
            canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After release no touch is taken, so nothing is drawn or recorded.
        if (bitmap == null)
            return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                // a tap leaves a dot
                bitmapCanvas.drawPoint(x, y, paint);
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point is the control and the midpoint is the end, which smooths the
                // curve. Example: last (10,10), now (20,30): control (10,10), end (15,20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                bitmapCanvas.drawPath(path, paint);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                bitmapCanvas.drawPath(path, paint);
                path.reset();
                // Set only when a finger lifts, so a stroke still in progress does not count yet.
                hasStroke = true;
                break;
            default:
                // Other actions are consumed without drawing, recording or moving the last point.
                return true;
        }
        // One float pair per DOWN, MOVE and UP. UP then adds the (-1,-1) end marker, so a tap logs
        // three pairs, which is 24 bytes.
        record(x, y);
        if (event.getActionMasked() == MotionEvent.ACTION_UP)
            record(-1, -1);
        // Stored after drawing, so the next MOVE uses this event as its control point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void record(float x, float y) {
        if (!recording)
            return;
        try {
            pointsOut.writeFloat(x);
            pointsOut.writeFloat(y);
        } catch (IOException e) {
            // On failure the error is printed and that point is dropped.
            e.printStackTrace();
        }
    }

    /**
     * 清空笔迹
     */
    public void clear() {
        if (bitmap != null)
            bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        path.reset();
        // The log is emptied, and pointsOut keeps writing into the same buffer.
        points.reset();
        hasStroke = false;
        invalidate();
    }

    /**
     * @param area 截取的区域，null为整个画板
     * @return 签名图片的副本
     */
    public Bitmap getSignatureBitmap(Rect area) {
        if (area == null)
            return bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The area must lie inside the bitmap.
        return Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
    }

    /**
     * @return 记录的笔迹点（Base64），未记录时为null
     */
    public String getPointsB64() {
        // null both when recording is off and when nothing has been drawn since the last clear.
        if (!recording || points.size() == 0)
            return null;
        return Base64.encodeToString(points.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 释放位图
     */
    public void release() {
        if (bitmap != null) {
            // Nulling the fields makes onDraw, onTouchEvent and clear skip the freed bitmap.
            bitmap.recycle();
            bitmap = null;
            bitmapCanvas = null;
        }
    }
}
