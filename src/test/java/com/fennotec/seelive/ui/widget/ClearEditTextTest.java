/*
 * Checks ClearEditText's clear icon, the right compound drawable at index 2. It is absent while
 * the field is empty and appears once the field has text. The field is laid out at 600 by 120
 * pixels so taps can be placed by x. A tap mid-field leaves the text, while a tap just inside the
 * right padding edge clears the field and removes the icon again.
 */
package com.fennotec.seelive.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    @Test
    public void clearIconShowsWithTextAndATapOnItEmptiesTheField() {
        ClearEditText field = new ClearEditText(RuntimeEnvironment.getApplication());
        assertNull(field.getCompoundDrawables()[2]);
        field.setText("13800138000");
        assertNotNull(field.getCompoundDrawables()[2]);
        field.setLayoutParams(new ViewGroup.LayoutParams(600, 120));
        field.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        field.layout(0, 0, 600, 120);

        tap(field, 300);
        assertEquals("13800138000", field.getText().toString());
        // 600 minus the right padding minus 2 puts the tap 2 pixels inside the padding edge, where
        // the icon is drawn.
        tap(field, 600 - field.getPaddingRight() - 2);
        assertEquals("", field.getText().toString());
        assertNull(field.getCompoundDrawables()[2]);
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        // y 60 is the vertical middle of the 120-pixel field; a down and an up at the same point
        // make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 60, 0));
    }
}
