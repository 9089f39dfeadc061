/*
 * Tests SignatureAPI's mass dialog under Robolectric with native graphics, so the bitmaps hold
 * real pixels. setUp registers type 30 with the commitment text, commits, and records result
 * bitmaps and close events in two lists. Each test opens the dialog with showMassInputDialog and
 * draws or taps through synthetic touches on views found by walking the dialog's view tree. The
 * helpers assume a grid of five columns with 225-pixel cells.
 */
package com.fenvavia.xinshoushu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.fennotec.seelive.TestSupport;
import com.fenvavia.xinshoushu.Interface.OnSignatureResultListener;
import com.fenvavia.xinshoushu.signview.SignGridView;
import com.fenvavia.xinshoushu.signview.SignPageLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The mass (commitment) dialog: one character a cell, confirm only when every cell is signed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MassSignatureTest {

    /** Two rows: 我 已 阅 读 。 / 同 "意 。" (only the last full stop shares a cell). */
    private static final String COMMITMENT = "我已阅读。同意。";
    /**
     * Cell side in pixels as the touch helpers use it: cell i sits at column i % 5 and row i / 5,
     * so cell 6 has its centre at (337.5, 337.5).
     */
    private static final int CELL = 225;

    private SignatureAPI api;
    private final List<Bitmap> results = new ArrayList<>();
    private final List<String> closings = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = new SignatureAPI(activity, null);
        api.addSignatureObj(30, COMMITMENT);
        api.commit();
        api.setOnSignatureResultListener(new OnSignatureResultListener() {
            public void onSignatureResult(int dataType, Bitmap signature) {
                results.add(signature);
            }
            public void onDialogCancel(int dataType) {
                closings.add("cancel");
            }
            public void onDialogDismiss(int dataType) {
                closings.add("dismiss");
            }
            public void onBufferSaved(boolean success) {
            }
        });
    }

    @Test
    public void confirmIsRefusedUntilEveryCellIsSigned() throws Exception {
        Dialog dialog = open();
        // Five strokes fill only the first row of the seven cells, so the two cells of the second
        // row stay empty.
        sign(dialog, 5);
        confirm(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void signedPageIsReturnedAndShownOnTheNextOpen() throws Exception {
        Dialog dialog = open();
        // Seven strokes cover every cell: cells 0 to 4 on the first row and cells 5 and 6 on the
        // second.
        sign(dialog, 7);
        confirm(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(1, results.size());
        Bitmap page = results.get(0);
        // The returned page is expected to be 68 * 25 = 1700 pixels wide.
        assertEquals(68 * 25, page.getWidth());
        // Comparing with a blank ARGB_8888 bitmap of the same size proves the page carries ink.
        assertFalse(page.sameAs(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));

        // The same type again: the strokes come back, so it confirms without new ink.
        Dialog again = open();
        Bitmap ink = grid(again).getGridBitmap();
        // ">>> 24" keeps the alpha byte, so a nonzero value at cell 6's centre (337, 337) means
        // the earlier stroke was restored on the new open.
        assertNotEquals(0, ink.getPixel(CELL + CELL / 2, CELL + CELL / 2) >>> 24);
        confirm(again);
        assertEquals(2, results.size());
    }

    @Test
    public void clearIconWipesItsCellAndUnsignsIt() throws Exception {
        Dialog dialog = open();
        sign(dialog, 7);
        View panel = grid(dialog).getChildAt(0);
        // (2 * CELL - 15, CELL + 15) = (435, 240) lies inside the top-right corner of cell 6,
        // where the test expects that cell's clear icon.
        TestSupport.touch(panel, MotionEvent.ACTION_DOWN, 2 * CELL - 15, CELL + 15);
        TestSupport.touch(panel, MotionEvent.ACTION_UP, 2 * CELL - 15, CELL + 15);
        // Zero alpha at cell 6's centre shows the stroke was wiped from the grid bitmap.
        assertEquals(0, grid(dialog).getGridBitmap().getPixel(CELL + CELL / 2, CELL + CELL / 2) >>> 24);
        confirm(dialog);
        // With cell 6 unsigned again, confirm must produce no result.
        assertTrue(results.isEmpty());
    }

    @Test
    public void cancelDismissesOnce() throws Exception {
        Dialog dialog = open();
        View root = dialog.getWindow().getDecorView();
        List<ImageButton> buttons = find(root, ImageButton.class);
        // Removing the page's own ImageButtons leaves only the dialog's buttons, and this test
        // treats index 1 among them as cancel.
        buttons.removeAll(find(find(root, SignPageLayout.class).get(0), ImageButton.class));
        TestSupport.touch(buttons.get(1), MotionEvent.ACTION_DOWN, 1, 1);
        TestSupport.touch(buttons.get(1), MotionEvent.ACTION_UP, 1, 1);
        // Idling the main looper runs any posted dismiss work before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Exactly one cancel followed by one dismiss is expected, with no duplicates.
        assertEquals(Arrays.asList("cancel", "dismiss"), closings);
    }

    private Dialog open() throws Exception {
        api.showMassInputDialog(30);
        // Idling lets the dialog finish showing, so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static SignGridView grid(Dialog dialog) {
        return find(dialog.getWindow().getDecorView(), SignGridView.class).get(0);
    }

    /** A line through the centre of each of the first cells. */
    private static void sign(Dialog dialog, int cells) {
        // Touches go to the grid's first child, the panel that takes the strokes.
        View panel = grid(dialog).getChildAt(0);
        for (int i = 0; i < cells; i++) {
            // For i = 6 this gives x = 1 * 225 + 112.5 = 337.5 and y = 1 * 225 + 112.5 = 337.5.
            float x = i % 5 * CELL + CELL / 2f, y = i / 5 * CELL + CELL / 2f;
            // Each stroke is an 80-pixel horizontal line through the cell's centre, from x - 40 to
            // x + 40.
            TestSupport.touch(panel, MotionEvent.ACTION_DOWN, x - 40, y);
            TestSupport.touch(panel, MotionEvent.ACTION_MOVE, x + 40, y);
            TestSupport.touch(panel, MotionEvent.ACTION_UP, x + 40, y);
        }
    }

    /** Confirm is the first button outside the page. */
    private static void confirm(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        List<ImageButton> buttons = find(root, ImageButton.class);
        buttons.removeAll(find(find(root, SignPageLayout.class).get(0), ImageButton.class));
        TestSupport.touch(buttons.get(0), MotionEvent.ACTION_DOWN, 1, 1);
        TestSupport.touch(buttons.get(0), MotionEvent.ACTION_UP, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first and pre-order, including the view itself, so get(0) is the first match in tree
     * order.
     */
    private static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
