/*
 * Scrollable grid of signing cells, one per entry of a TextLayout cell list that is either taken
 * back from the skin resources' user data or built from the commitment. The constructor sizes the
 * grid from the cell count and mounts a SignCellSelector panel as the scroll child holding the
 * ink, with the last row's unused cells excluded from it; onDraw paints grid lines, cell icons and
 * labels beneath that child. The panel's callbacks come back through onCellTouch, selectPoint and
 * the selectedCell and cellIndex pair, where selectedCell is shared scratch state that several
 * methods overwrite, so cellIndex has to be read right after it is set. isComplete, the scroll
 * methods and getSignedCells with restoreSignedCells serve the owning page.
 */
package com.fenvavia.xinshoushu.signview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvavia.xinshoushu.Interface.PenMode;
import com.fenvavia.xinshoushu.Interface.Resizable;
import com.fenvavia.xinshoushu.beans.DeviceInfo;
import com.fenvavia.xinshoushu.resources.SkinResources;
import com.fenvavia.xinshoushu.utils.TimedTask;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class SignGridView extends ScrollView implements Resizable {
    final SkinResources scaler;
    final Context context;
    static Bitmap deleteIcon;
    static Bitmap deletePressedIcon;
    private boolean pendingRedraw;
    private int rowHeightHint;
    PopupWindow hintPopup;
    /**
     * Index of the cell last picked by a touch or panel callback, always taken from cellIndex and
     * then used to index cellList.
     */
    int selectedIndex;
    private int scrollOffset;

    /**
     * Unscaled defaults; resize replaces these metrics with screen-scaled values before any grid
     * size is derived from them.
     */
    int rowHeight = 225;
    int columnWidth = 225;
    int iconSize = 30;         // 图标尺寸
    private int signBoxHeight = 30;

    private int labelX = 80;
    private int labelY = 80;
    private int penWidth = 2;
    private int labelStrokeWidth = 4;
    private int labelTextSize = 60;
    final Rect visibleRect = new Rect();
    private final RectF cellRect = new RectF();
    /**
     * Holds row at [0] and column at [1], except after isCellVisible, which leaves pixel offsets
     * in it instead.
     */
    int[] selectedCell = new int[2];
    /**
     * First unsigned cell found by isComplete, or -1 when every cell is signed.
     */
    int hoveredIndex = -1;
    private int columns = 5;
    private boolean gridReady = false;
    /**
     * True from ACTION_DOWN to ACTION_UP on this view; checkLongPress does nothing while it is
     * set.
     */
    boolean dragging = false;
    /**
     * checkLongPress reads this timer's data as the MotionEvent to act on.
     */
    TimedTask flingTimer = new DragFlingTimer(this, 1000.0f);
    private final String commitment;
    private final ViewGroup.LayoutParams baseLayoutParams;
    TextLayout cellList;
    private int gridWidth;
    private int rowCount;
    private int emptyCells;
    private int gridHeight;
    private Paint linePaint;
    private Paint textPaint;
    SignGridBase gridPanel;

    public SignGridView(Context context, ViewGroup.LayoutParams params, SkinResources scaler, String commitment) {
        super(context);
        this.commitment = commitment;
        this.scaler = scaler;
        this.context = context;
        this.baseLayoutParams = params;
        // resize has to run first, because every width and height computed below uses the scaled
        // values.
        resize();
        setLayoutParams(params);
        // A list stored by saveSignature is picked up again here, keeping its signed flags;
        // otherwise a fresh list is built.
        Object userData = this.scaler.getUserData();
        if (userData != null) {
            this.cellList =  (TextLayout) userData;
        } else {
            this.cellList = new TextLayout(this, this.commitment);
        }
        // 网格坐标计算
        this.gridWidth = this.columnWidth * this.columns;
        // Rows round up: 23 cells over 5 columns gives 5 rows and 5 * 5 - 23 = 2 empty cells in
        // the last row.
        if (this.cellList.size() % this.columns == 0) {
            this.rowCount = this.cellList.size() / this.columns;
        } else {
            this.rowCount = (this.cellList.size() / this.columns) + 1;
        }
        this.gridHeight = this.rowHeight * this.rowCount;
        this.emptyCells = (this.rowCount * this.columns) - this.cellList.size();
        // 最后一行的空白区域
        this.cellRect.right = gridWidth;
        this.cellRect.bottom = gridHeight;
        this.cellRect.top = this.cellRect.bottom - this.rowHeight;
        // With those numbers the excluded rect covers the last row from two column widths left of
        // gridWidth to gridWidth, so no ink lands on the empty cells.
        this.cellRect.left = this.cellRect.right - (this.emptyCells * this.columnWidth);
        // 创建网格面板
        this.gridPanel = new SignCellSelector(this, this.context, this.scaler, this.gridWidth, this.gridHeight, 0, 0, false);
        this.gridPanel.setExcludedArea(this.cellRect);
        this.gridPanel.setOnTouchListener(new GridTouchListener(this));
        addView(this.gridPanel);
        this.linePaint = new Paint();
        this.linePaint.setColor(Color.GRAY);
        this.linePaint.setStrokeWidth(this.penWidth);
        this.textPaint = new Paint();
        this.textPaint.setColor(1602783368);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStrokeWidth(this.labelStrokeWidth);
        this.textPaint.setTextSize(this.labelTextSize);
        this.gridPanel.setOnTouchListener(new GridLongPressListener(this));
        // onDraw paints nothing of the grid until this is set.
        this.gridReady = true;
    }

    /**
     * Negative rows are dropped; the scroll is posted as a ScrollToRowTask to run later on the UI
     * thread.
     */
    private synchronized void scrollToRow(int row) {
        if (row >= 0) {
            post(new ScrollToRowTask(this, row));
        }
    }

    /**
     * Builds the bubble popup only on first use and reuses it after; being focusable and
     * outside-touchable with a background drawable, a tap outside closes it. showAsDropDown places
     * it below this view's bottom-left corner, shifted by the offsets.
     */
    void showHintPopup(int xOffset, int yOffset) {
        if (hintPopup == null) {
            TextView hintView = new TextView(context);
            hintView.setTextColor(Color.WHITE);
            hintView.setTextSize(20.0f);
            hintView.setText("请将此字签署");
            hintView.setPadding(25, 20, 20, 20);
            hintPopup = new PopupWindow(hintView);
            hintPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            hintPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            hintPopup.setBackgroundDrawable(scaler.getBubbleDrawable());
            hintPopup.setFocusable(true);
            hintPopup.setOutsideTouchable(true);
        }
        hintPopup.showAsDropDown(this, xOffset, yOffset);
    }

    /**
     * Moves the hint popup to the offset, showing it if it is not shown.
     */
    final void focusAt(int xOffset, int yOffset) {
        if (hintPopup != null) {
            // A showing PopupWindow ignores another showAsDropDown, so it is closed first to be
            // placed at the new offsets.
            hintPopup.dismiss();
        }
        showHintPopup(xOffset, yOffset);
    }

    /**
     * Draws rowCount - 1 horizontal and columns - 1 vertical lines, stopping vertical lines inside
     * the last row's empty part one row short. With 5 columns and 2 empty cells only i = 3, the
     * line at four column widths, is shortened; the line at three widths borders a filled cell and
     * runs full height.
     */
    private void drawGrid(Canvas canvas) {
        // draw horizontal lines
        int y = this.rowHeight;
        for (int i = 0; i < this.rowCount - 1; i++) {
            canvas.drawLine(0.0f, y, this.gridWidth, y, this.linePaint);
            y += this.rowHeight;
        }
        // draw vertical lines
        int x = this.columnWidth;
        for (int i = 0; i < this.columns - 1; i++) {
            if (i > (this.columns - 1) - this.emptyCells) {
                canvas.drawLine(x, 0.0f, x, this.gridHeight - this.rowHeight, this.linePaint);
            } else {
                canvas.drawLine(x, 0.0f, x, this.gridHeight, this.linePaint);
            }
            x += this.columnWidth;
        }
        // draw cell images
        for (int i = 0; i < this.cellList.size(); i++) {
            SignCell cell = this.cellList.get(i);
            canvas.drawBitmap(cell.getIcon(), cell.getPosition().x, cell.getPosition().y, this.linePaint);
        }
    }

    /**
     * Repeats the constructor's setup step for step on this instance.
     */
    private void reinitialize(ViewGroup.LayoutParams layoutParams) {
        resize();
        setLayoutParams(layoutParams);
        Object userData = this.scaler.getUserData();
        if (userData != null) {
            this.cellList = (TextLayout) userData;
        } else {
            this.cellList = new TextLayout(this, this.commitment);
        }
        // 网格坐标计算
        this.gridWidth = this.columnWidth * this.columns;
        if (this.cellList.size() % this.columns == 0) {
            this.rowCount = this.cellList.size() / this.columns;
        } else {
            this.rowCount = (this.cellList.size() / this.columns) + 1;
        }
        this.gridHeight = this.rowHeight * this.rowCount;
        this.emptyCells = (this.rowCount * this.columns) - this.cellList.size();
        // 最后一行的空白区域
        this.cellRect.right = gridWidth;
        this.cellRect.bottom = gridHeight;
        this.cellRect.top = this.cellRect.bottom - this.rowHeight;
        this.cellRect.left = this.cellRect.right - (this.emptyCells * this.columnWidth);
        // 创建网格面板
        this.gridPanel = new SignCellSelector(this, this.context, this.scaler, this.gridWidth, this.gridHeight, 0, 0, false);
        this.gridPanel.setExcludedArea(this.cellRect);
        this.gridPanel.setOnTouchListener(new GridTouchListener(this));
        addView(this.gridPanel);
        this.linePaint = new Paint();
        this.linePaint.setColor(Color.GRAY);
        this.linePaint.setStrokeWidth(this.penWidth);
        this.textPaint = new Paint();
        this.textPaint.setColor(1602783368);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setStrokeWidth(this.labelStrokeWidth);
        this.textPaint.setTextSize(this.labelTextSize);
        this.gridPanel.setOnTouchListener(new GridLongPressListener(this));
        this.gridReady = true;
    }

    /**
     * Treats the top-right corner of each cell, iconSize wide and signBoxHeight tall, as its clear
     * box. With 225-pixel cells and a 30-pixel box, a touch at (660, 240) lies in row 1, column 2,
     * whose box spans x 645 to 675 and y 225 to 255, so it hits. Up in the box clears the cell's
     * flag and ink and sets it normal, down sets it pressed, and either returns true; a touch
     * elsewhere sets its cell normal and returns false, as does any exception after its trace is
     * printed.
     */
    public final boolean onCellTouch(MotionEvent touchEvent) {
        try {
            Rect clickArea = new Rect();
            int touchX = Math.round(touchEvent.getX());
            int touchY = Math.round(touchEvent.getY());
            // Integer division snaps the touch to its cell's left edge before shifting right to
            // the box.
            clickArea.left = touchX / columnWidth * columnWidth + (columnWidth - iconSize);
            clickArea.right = clickArea.left + iconSize;
            clickArea.top = touchY / rowHeight * rowHeight;
            clickArea.bottom = clickArea.top + signBoxHeight;
            if (clickArea.contains(touchX, touchY)) {
                if (touchEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    setCellFromPoint(new Point(touchX, touchY));
                    selectedIndex = cellIndex();

                    // 清除签名
                    if (-1 < this.selectedIndex && this.selectedIndex < this.cellList.size()) {
                        this.cellList.get(this.selectedIndex).signed = false;
                    }
                    // 设置为默认状态
                    this.cellList.get(this.selectedIndex).setState(CellState.normal);
                    selectPoint(new Point(touchX, touchY));
                } else if (touchEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    setCellFromPoint(new Point(touchX, touchY));
                    selectedIndex = cellIndex();
                    this.cellList.get(this.selectedIndex).setState(CellState.pressed);
                    invalidate(clickArea);
                }
                return true;
            }
            setCellFromPoint(new Point(touchX, touchY));
            selectedIndex = cellIndex();
            if (-1 < this.selectedIndex && this.selectedIndex < this.cellList.size()) {
                this.cellList.get(this.selectedIndex).setState(CellState.normal);
                invalidate(clickArea);

            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Labels run left to right and wrap after every columns cells; y adds labelTextSize because
     * drawText takes the baseline, which puts the text's top near labelY.
     */
    private void drawLabels(Canvas canvas) {
        int x = this.labelX;
        int y = this.labelY + this.labelTextSize;
        for (int i = 0; i < this.cellList.size(); i++) {
            canvas.drawText(this.cellList.get(i).getText(), x, y, this.textPaint);
            if ((i + 1) % this.columns == 0) {
                x = this.labelX;
                y += this.rowHeight;
            } else {
                x += this.columnWidth;
            }
        }
    }

    /**
     * Writes three private ScrollView fields by reflection so the super call treats the event,
     * rewritten in place to ACTION_MOVE, as a move within a drag already started at this pointer
     * and y. Calling getSuperclass twice reaches ScrollView only when the runtime class directly
     * extends SignGridView, as SignGridPanel does; otherwise the lookup throws
     * NoSuchFieldException.
     */
    private boolean forwardDragEvent(MotionEvent motionEvent) throws IllegalAccessException, NoSuchFieldException {
        Field field;
        field = getClass().getSuperclass().getSuperclass().getDeclaredField("mActivePointerId");
        field.setAccessible(true);
        field.set(this,motionEvent.getPointerId(0));
        field = getClass().getSuperclass().getSuperclass().getDeclaredField("mLastMotionY");
        field.setAccessible(true);
        field.set(this,motionEvent.getY());
        motionEvent.setAction(MotionEvent.ACTION_MOVE);
        field = getClass().getSuperclass().getSuperclass().getDeclaredField("mIsBeingDragged");
        field.setAccessible(true);
        field.set(this,true);
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Integer division maps a pixel to its cell: (460, 240) with 225-pixel cells gives row 1,
     * column 2, so cellIndex gives 1 * 5 + 2 = 7.
     */
    void setCellFromPoint(Point point) {
        this.selectedCell[0] = point.y / this.rowHeight;
        this.selectedCell[1] = point.x / this.columnWidth;
    }

    void updateSelectedCell(float[] point) {
        // The cast truncates each float before the division, with y at [1] and x at [0].
        this.selectedCell[0] = (int) point[1] / this.rowHeight;
        this.selectedCell[1] = (int) point[0] / this.columnWidth;
    }

    /**
     * Same as scrollToRow with a ScrollToPageTask, and scrollToIndex below with a ScrollTask;
     * negative arguments are dropped.
     */
    private synchronized void scrollToPage(int row) {
        if (row >= 0) {
            post(new ScrollToPageTask(this, row));
        }
    }

    private synchronized void scrollToIndex(int cellIndex) {
        if (cellIndex >= 0) {
            post(new ScrollTask(this, cellIndex));
        }
    }

    /**
     * Reverse of cellIndex: index 7 with 5 columns gives row 1, column 2.
     */
    private void setCellFromIndex(int cellIndex) {
        selectedCell[0] = cellIndex / columns;
        selectedCell[1] = cellIndex % columns;
    }

    /**
     * Tests only the cell's top-left corner against the rect from getLocalVisibleRect. When it is
     * visible, selectedCell is left holding that corner's pixel offset within the visible area, x
     * at [1] and y at [0]; otherwise it holds the corner's grid pixels, so the row and column are
     * lost either way.
     */
    final boolean isCellVisible(int cellIndex) {
        this.selectedCell[0] = cellIndex / this.columns;
        this.selectedCell[1] = cellIndex % this.columns;
        getLocalVisibleRect(this.visibleRect);
        // 将行列索引转换为像素坐标
        this.selectedCell[1] *= this.columnWidth;
        this.selectedCell[0] *= this.rowHeight;
        boolean visible = this.visibleRect.contains(this.selectedCell[1], this.selectedCell[0]);
        if (visible) {
            this.selectedCell[1] = this.selectedCell[1] - this.visibleRect.left;
            this.selectedCell[0] = this.selectedCell[0] - this.visibleRect.top;
        }
        return visible;
    }

    private boolean isDragging() {
        return this.dragging;
    }

    private void resetTouchListener() {
        this.gridPanel.setOnTouchListener(new GridLongPressListener(this));
    }

    /**
     * Runs on each DragFlingTimer tick. It acts only when the timer holds an event and no drag is
     * running, and only for a touch beyond four column widths and below the first row; gridY adds
     * the focused rect's top, so y 300 at top 450 with 225-pixel rows gives 750, row 3, and the
     * scroll goes to row 4.
     */
    void checkLongPress() {
        MotionEvent motionEvent = (MotionEvent) flingTimer.getData();
        if (motionEvent != null && !this.isDragging()) {
            getFocusedRect(this.visibleRect);
            int gridY = Math.round(motionEvent.getY() + this.visibleRect.top);
            if (motionEvent.getX() > this.columnWidth * 4 && motionEvent.getY() > this.rowHeight) {
                this.scrollToRow((gridY / this.rowHeight) + 1);
            }
        }
    }

    /**
     * Row-major index; valid only while selectedCell holds a row and column, not pixel offsets.
     */
    final int cellIndex() {
        return selectedCell[0] * this.columns + this.selectedCell[1];
    }

    /**
     * Cuts each cell from the panel ink in grid order and draws it shrunk by 0.3 into a strip that
     * wraps after every 25 cells. A 225-pixel cell becomes round(67.5) = 68 pixels, and 30 cells
     * give 30 / 25 + 1 = 2 strip rows, each 25 * 68 = 1700 pixels wide.
     */
    public final Bitmap renderPagePreview(float scale, int columnsCount) {
        Bitmap gridBitmap = this.gridPanel.getSignatureBitmap();
        int scaledWidth = Math.round(this.columnWidth * 0.3f);
        int scaledHeight = Math.round(this.rowHeight * 0.3f);
        int rows = this.cellList.size() % 25 == 0 ?
                this.commitment.length() / 25 :
                this.cellList.size() / 25 + 1;

        Rect srcRect = new Rect(0, 0, this.columnWidth, this.rowHeight);
        Rect dstRect = new Rect(0, 0, scaledWidth, scaledHeight);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        Bitmap resultBitmap = Bitmap.createBitmap(scaledWidth * 25, rows * scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        for (int i = 0; i < cellList.size(); i++) {
            canvas.drawBitmap(gridBitmap, srcRect, dstRect, paint);
            // The source rect walks the grid one column at a time and drops a row after each
            // columns-th cell, independently of the 25-cell wrap of the target.
            if ((i + 1) % columns == 0) {
                srcRect.left = 0;
                srcRect.top += rowHeight;
                srcRect.right = srcRect.left + columnWidth;
                srcRect.bottom = srcRect.top + rowHeight;
            } else {
                srcRect.left += columnWidth;
                srcRect.right = srcRect.left + columnWidth;
            }
            if ((i + 1) % 25 == 0) {
                dstRect.left = 0;
                dstRect.top += scaledHeight;
                dstRect.right = dstRect.left + scaledWidth;
                dstRect.bottom = dstRect.top + scaledHeight;
            } else {
                dstRect.left += scaledWidth;
                dstRect.right = dstRect.left + scaledWidth;
            }
        }
        return resultBitmap;
    }

    /**
     * Scales each metric in place from its current value. The two delete icons are static, so
     * every instance shares them and each call rebuilds them at iconSize by signBoxHeight; the
     * skin's delete drawables must be BitmapDrawables or the casts throw.
     */
    @Override
    public final void resize() {
        rowHeight = scaler.scaleForScreen(rowHeight);
        columnWidth = scaler.scaleForScreen(columnWidth);
        labelX = scaler.scaleForScreen(labelX);
        labelY= scaler.scaleForScreen(labelY);
        labelTextSize = scaler.scaleForScreen(labelTextSize);
        penWidth = scaler.scaleForScreen(penWidth);
        labelStrokeWidth = scaler.scaleForScreen(labelStrokeWidth);
        signBoxHeight = scaler.scaleForScreen(signBoxHeight);
        iconSize = scaler.scaleForScreen(iconSize);
        deleteIcon =  Bitmap.createScaledBitmap(((BitmapDrawable) scaler.getGridDeleteDrawable()).getBitmap(), iconSize, signBoxHeight,true);
        deletePressedIcon =  Bitmap.createScaledBitmap(((BitmapDrawable) scaler.getGridDeletePDrawable()).getBitmap(), iconSize, signBoxHeight,true);
    }

    @Override
    public final void recycle() {
    }

    /**
     * Clears the whole cell containing the point from the panel ink, then reports it through
     * onCellChanged; with 225-pixel cells, (460, 240) clears x 450 to 675 and y 225 to 450.
     */
    public final void selectPoint(Point point) {
        Rect rect = new Rect();
        rect.left = point.x / this.columnWidth * this.columnWidth;
        rect.right = rect.left + this.columnWidth;
        rect.top = point.y / this.rowHeight * this.rowHeight;
        rect.bottom = rect.top + this.rowHeight;
        this.gridPanel.clearArea(rect);
        onCellChanged();
    }

    public abstract void onCellChanged();

    /**
     * The stored list becomes the skin resources' user data, which the next constructor takes in
     * place of a new list.
     */
    public final void saveSignature() {
        scaler.setUserData(cellList);
    }

    /**
     * Returns true only when every cell is signed, which includes an empty list. Otherwise it
     * records the first unsigned cell in hoveredIndex and brings it into view: if visible, a
     * CenterViewTask is posted; if not, a page scroll to its row is posted first and a
     * ConditionalCenterTask after it, so they run in that order. The row is the index divided by
     * 5, so index 12 gives row 2.
     */
    public final boolean isComplete() {
        boolean complete = false;
        this.hoveredIndex = -1;
        for (int i = 0; i < this.cellList.size(); i++) {
            if (!this.cellList.get(i).signed) {
                this.hoveredIndex = i;
                break;
            }
        }
        if (this.hoveredIndex == -1) {
            complete = true;
        } else {
            int row = this.hoveredIndex / 5;
            if (this.isCellVisible(this.hoveredIndex)) {
                post(new CenterViewTask(this));
            } else {
                scrollToPage(row);
                post(new ConditionalCenterTask(this));
            }
        }
        return complete;
    }

    /**
     * Aims three rows above the top visible row, never below row 0: a visible top of 1350 with
     * 225-pixel rows gives 6 - 3 = 3.
     */
    public final void scrollUp() {
        getLocalVisibleRect(this.visibleRect);
        int rowIndex = this.visibleRect.top / this.rowHeight - 3;
        scrollToRow(rowIndex < 0 ? 0 : rowIndex);
    }

    /**
     * Aims one row past the row at the visible bottom, falling back to the last row when that
     * passes rowCount: a bottom of 900 with 225-pixel rows gives 4 + 1 = 5, and with 5 rows 6 > 5
     * so row 4 is used.
     */
    public final void scrollDown() {
        getLocalVisibleRect(this.visibleRect);
        int rowIndex = this.visibleRect.bottom / this.rowHeight + 1;
        scrollToRow(rowIndex + 1 > this.rowCount ? this.rowCount - 1 : rowIndex);
    }

    public final void setEraserMode() {
        this.gridPanel.setMode(PenMode.MODE_ERASER);
    }

    public final void setPenMode() {
        this.gridPanel.setMode(PenMode.MODE_PEN);
    }

    public final Bitmap getGridBitmap() {
        return gridPanel.getSignatureBitmap();
    }

    /**
     * Each signed cell cut out of the panel's ink as a span holding its cell index.
     */
    public final BitmapSpan[] getSignedCells() {
        ArrayList<BitmapSpan> spans = new ArrayList<>();
        for (int i = 0; i < this.cellList.size(); i++) {
            if (this.cellList.get(i).signed) {
                // The crop origin comes from the index: i = 7 with 5 columns and 225-pixel cells
                // starts at x 450, y 225, and the panel ink has to cover that whole cell or
                // createBitmap throws.
                BitmapSpan span = new BitmapSpan(context, Bitmap.createBitmap(gridPanel.getSignatureBitmap(),
                        i % columns * columnWidth, i / columns * rowHeight, columnWidth, rowHeight));
                span.index = i;
                spans.add(span);
            }
        }
        return spans.toArray(new BitmapSpan[0]);
    }

    /**
     * Draws cells kept by getSignedCells back in their places and marks them signed.
     */
    public final void restoreSignedCells(BitmapSpan[] spans) {
        Canvas canvas = new Canvas(gridPanel.getSignatureBitmap());
        for (BitmapSpan span : spans) {
            // Spans past the end of the current list are skipped, so only cells that exist in this
            // grid are redrawn and flagged.
            if (span.index < this.cellList.size()) {
                canvas.drawBitmap(span.bitmap, span.index % columns * columnWidth, span.index / columns * rowHeight, null);
                this.cellList.get(span.index).signed = true;
            }
        }
        // Repaints the panel so the ink drawn into its bitmap shows.
        gridPanel.invalidate();
    }

    /**
     * Draws the same grid lines and labels as drawGrid and drawLabels, with each cell's icon at
     * its stored position between them, and then ScrollView's own drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (gridReady) {
            int y = this.rowHeight;
            for (int i = 0; i < this.rowCount - 1; i++) {
                canvas.drawLine(0.0f, y, this.gridWidth, y, this.linePaint);
                y += this.rowHeight;
            }
            int x = this.columnWidth;
            for (int i = 0; i < this.columns - 1; i++) {
                if (i > (this.columns - 1) - this.emptyCells) {
                    canvas.drawLine(x, 0.0f, x, this.gridHeight - this.rowHeight, this.linePaint);
                } else {
                    canvas.drawLine(x, 0.0f, x, this.gridHeight, this.linePaint);
                }
                x += this.columnWidth;
            }
            for (int i = 0; i < this.cellList.size(); i++) {
                SignCell cell = cellList.get(i);
                canvas.drawBitmap(cell.getIcon(), cell.getPosition().x, cell.getPosition().y, this.linePaint);
            }
            int textX = this.labelX;
            int textY = this.labelY + this.labelTextSize;
            for (int i = 0; i < this.cellList.size(); i++) {
                canvas.drawText(this.cellList.get(i).getText(), textX, textY, this.textPaint);
                if ((i + 1) % this.columns == 0) {
                    textX = this.labelX;
                    textY += this.rowHeight;
                } else {
                    textX += this.columnWidth;
                }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Never intercepts, so every touch reaches the panel first; this view sees only the events the
     * panel leaves unconsumed.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Positive width and height in the construction params override the measured size;
     * WRAP_CONTENT and MATCH_PARENT are negative, so they keep ScrollView's own measurement.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (baseLayoutParams.height > 0 && baseLayoutParams.width > 0) {
            setMeasuredDimension(baseLayoutParams.width, baseLayoutParams.height);
        }
    }

    /**
     * Tracks dragging from down to up for checkLongPress. On a device reporting API level FROYO, a
     * down event is turned into a move of an already started drag through the same reflection as
     * forwardDragEvent; if that throws, the trace is printed and the event reaches ScrollView in
     * the usual way.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = true;
            if (DeviceInfo.getDeviceInfo(context).getDeviceOSInt() == Build.VERSION_CODES.FROYO) {
                try {
                    Field mActivePointerIdField  = getClass().getSuperclass().getSuperclass().getDeclaredField("mActivePointerId");
                    mActivePointerIdField.setAccessible(true);
                    mActivePointerIdField.set(this,motionEvent.getPointerId(0));
                    Field mLastMotionYField = getClass().getSuperclass().getSuperclass().getDeclaredField("mLastMotionY");
                    mLastMotionYField.setAccessible(true);
                    mLastMotionYField.set(this,motionEvent.getY());
                    motionEvent.setAction(MotionEvent.ACTION_MOVE);
                    Field mIsBeingDraggedField = getClass().getSuperclass().getSuperclass().getDeclaredField("mIsBeingDragged");
                    mIsBeingDraggedField.setAccessible(true);
                    mIsBeingDraggedField.set(this,true);
                    return super.onTouchEvent(motionEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            dragging = false;
        }
        return super.onTouchEvent(motionEvent);
    }
}
