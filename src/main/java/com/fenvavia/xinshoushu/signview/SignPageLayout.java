/*
 * Page frame that sets a SignGridPanel beside a vertical bar of page-up and page-down buttons with
 * captions. The constructor scales its sizes, builds the grid and lays a right-aligned
 * RelativeLayout holding the bar over it inside the FrameLayout, and a PageButtonTouchListener on
 * both buttons calls the grid's scrollUp and scrollDown. The other public methods pass straight
 * through to the grid view, and the grid's cell changes come back through the abstract
 * onPageChanged.
 */
package com.fenvavia.xinshoushu.signview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavia.xinshoushu.Interface.Resizable;
import com.fenvavia.xinshoushu.resources.SkinResources;

public abstract class SignPageLayout extends FrameLayout implements Resizable {
    /**
     * Unscaled defaults that resize scales in place. The layout params below take pageHeight as
     * width and pageWidth as height, so the grid is 1225 wide and 640 tall before scaling, and
     * buttonHeight starts at that same 640 so the bar spans the grid's height.
     */
    private int pageWidth = 640;
    private int pageHeight = 1225;
    private int buttonWidth = 100;
    private int buttonHeight = pageWidth;
    final SkinResources scaler;
    private final Context context;
    private String commitment;
    /**
     * PageButtonTouchListener reads this field directly to scroll.
     */
    SignGridView gridView;
    private LinearLayout buttonBar;

    /**
     * Builds no children and keeps no commitment. The scaler comes from SkinResources.getInstance with
     * a null second argument.
     */
    private SignPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaler = SkinResources.getInstance(context, null);
        this.context = context;
    }

    /**
     * resize runs first because every size below comes from the scaled fields. Order of addView
     * matters in a FrameLayout: the grid goes in first and the button overlay last, so the bar
     * draws over the grid's right side and receives touches there first.
     */
    public SignPageLayout(Context context, SkinResources scaler, String commitment) {
        super(context);
        this.scaler = scaler;
        this.context = context;
        this.commitment = commitment;
        resize();
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        gridView = new SignGridPanel(this, this.context, new ViewGroup.LayoutParams(pageHeight,pageWidth), this.scaler, this.commitment);
        RelativeLayout rootLayout = new RelativeLayout(this.context);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(pageHeight,pageWidth));
        rootLayout.setGravity( Gravity.RIGHT);
        buttonBar = new LinearLayout(this.context);
        buttonBar.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth,buttonHeight));
        buttonBar.setOrientation(LinearLayout.VERTICAL);

        buttonBar.setGravity(Gravity.CENTER);
        buttonBar.setPadding(0,this.scaler.scaleForScreen(7),this.scaler.scaleForScreen(4),0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout spliter = new LinearLayout(this.context);
        // An empty spacer of 300 scaled units between the two buttons sets them apart within the
        // centered bar.
        spliter.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.scaler.scaleForScreen(300)));
        ImageButton upButton = new ImageButton(this.context);
        ImageButton downButton = new ImageButton(this.context);
        TextView upText = new TextView(this.context);
        TextView downText = new TextView(this.context);
        upButton.setBackgroundDrawable(this.scaler.getScrollUpDrawable());
        downButton.setBackgroundDrawable(this.scaler.getScrollDownDrawable());
        upButton.setLayoutParams(lp);
        downButton.setLayoutParams(lp);
        upText.setPadding(0,0,0,this.scaler.scaleForScreen(7));
        downText.setPadding(0,this.scaler.scaleForScreen(7),0,0);
        upText.setTextSize(15);
        downText.setTextSize(15);
        upText.setTextColor(-370478599);
        downText.setTextColor(-370478599);
        upText.setText("上一页");
        downText.setText("下一页");
        upText.setLayoutParams(lp);
        downText.setLayoutParams(lp);
        // One listener serves both buttons, comparing the touched view with each.
        PageButtonTouchListener pageButtonTouchListener = new PageButtonTouchListener(this,
                upButton, downButton);
        upButton.setOnTouchListener(pageButtonTouchListener);
        downButton.setOnTouchListener(pageButtonTouchListener);
        buttonBar.addView(upText);
        buttonBar.addView(upButton);
        buttonBar.addView(spliter);
        buttonBar.addView(downButton);
        buttonBar.addView(downText);
        rootLayout.addView(buttonBar);
        addView(gridView);
        addView(rootLayout);
        // Insets the whole page by 27, 10 and 18 units on the left, top and right, scaled for the
        // screen.
        setPadding(this.scaler.scaleForScreen(27), this.scaler.scaleForScreen(10),
                this.scaler.scaleForScreen(18), 0);
    }

    /**
     * Repeats the constructor's build on this instance, starting with resize on the fields'
     * current values.
     */
    private void rebuildLayout() {
        resize();
        this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        gridView = new SignGridPanel(this, context, new ViewGroup.LayoutParams(pageHeight,pageWidth), this.scaler, this.commitment);
        RelativeLayout rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(pageHeight,pageWidth));
        rootLayout.setGravity( Gravity.RIGHT);
        buttonBar = new LinearLayout(context);
        buttonBar.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth,buttonHeight));
        buttonBar.setOrientation(LinearLayout.VERTICAL);

        buttonBar.setGravity(Gravity.CENTER);
        buttonBar.setPadding(0,scaler.scaleForScreen(7),scaler.scaleForScreen(4),0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout spliter = new LinearLayout(context);
        spliter.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scaler.scaleForScreen(300)));
        ImageButton upButton = new ImageButton(context);
        ImageButton downButton = new ImageButton(context);
        TextView upText = new TextView(context);
        TextView downText = new TextView(context);
        upButton.setBackgroundDrawable(scaler.getScrollUpDrawable());
        downButton.setBackgroundDrawable(scaler.getScrollDownDrawable());
        upButton.setLayoutParams(lp);
        downButton.setLayoutParams(lp);
        upText.setPadding(0,0,0,scaler.scaleForScreen(7));
        downText.setPadding(0,scaler.scaleForScreen(7),0,0);
        upText.setTextSize(15);
        downText.setTextSize(15);
        upText.setTextColor(-370478599);
        downText.setTextColor(-370478599);
        upText.setText("上一页");
        downText.setText("下一页");
        upText.setLayoutParams(lp);
        downText.setLayoutParams(lp);
        PageButtonTouchListener pageButtonTouchListener = new PageButtonTouchListener(this,
                upButton, downButton);
        upButton.setOnTouchListener(pageButtonTouchListener);
        downButton.setOnTouchListener(pageButtonTouchListener);
        buttonBar.addView(upText);
        buttonBar.addView(upButton);
        buttonBar.addView(spliter);
        buttonBar.addView(downButton);
        buttonBar.addView(downText);
        rootLayout.addView(buttonBar);
        addView(gridView);
        addView(rootLayout);
        setPadding(scaler.scaleForScreen(27), scaler.scaleForScreen(10),
                scaler.scaleForScreen(18), 0);
    }

    private void setEraserMode() {
        this.gridView.setEraserMode();
    }

    /**
     * Each call scales the fields' current values; the constructor calls it once, before any size
     * is used.
     */
    @Override
    public final void resize() {
        this.pageWidth = scaler.scaleForScreen(pageWidth);
        pageHeight = scaler.scaleForScreen(pageHeight);
        buttonWidth = scaler.scaleForScreen(buttonWidth);
        buttonHeight =  scaler.scaleForScreen(buttonHeight);
    }

    /**
     * Apart from the result, the grid may post scrolls toward the first unsigned cell.
     */
    public final boolean isComplete() {
        return gridView.isComplete();
    }

    /**
     * Called through SignGridPanel whenever a cell is cleared by selectPoint, whether from a touch
     * on its clear box or a point selected on the panel.
     */
    public abstract void onPageChanged();

    public final Bitmap getPagePreview() {
        // The 0.3 scale and 25-cell row width are fixed for every page preview.
        return gridView.renderPagePreview(0.3f, 25);
    }

    public final Bitmap getGridBitmap() {
        return gridView.getGridBitmap();
    }

    /**
     * The returned spans are exactly what restoreSignedCells takes back.
     */
    public final BitmapSpan[] getSignedCells() {
        return gridView.getSignedCells();
    }

    public final void restoreSignedCells(BitmapSpan[] spans) {
        gridView.restoreSignedCells(spans);
    }

    /**
     * The saved cell list is reused by the next grid built with the same skin resources.
     */
    public final void saveSignature() {
        gridView.saveSignature();
    }

    public final void setPenMode() {
        gridView.setPenMode();
    }

    @Override
    public final void recycle() {
    }

}
