/*
 * Drives the page-up and page-down buttons: a press swaps in the pressed skin drawable and
 * consumes the event, and a release or cancel restores the normal drawable and scrolls the owner's
 * grid. One instance serves both buttons and tells them apart by comparing the touched view with
 * the two stored buttons.
 */
package com.fenvavia.xinshoushu.signview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

final class PageButtonTouchListener implements View.OnTouchListener {
    private SignPageLayout owner;
    private final ImageButton backButton;
    private final ImageButton forwardButton;

    PageButtonTouchListener(SignPageLayout owner, ImageButton backButton,
                            ImageButton forwardButton) {
        this.owner = owner;
        this.backButton = backButton;
        this.forwardButton = forwardButton;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (view.equals(backButton)) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundDrawable(owner.scaler.getScrollUpPressedDrawable());
                return true;
            }
            // Release and cancel both scroll, so a gesture slid off the button still pages; these
            // cases fall through to return false and leave the event unconsumed.
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent
                    .ACTION_CANCEL) {
                view.setBackgroundDrawable(owner.scaler.getScrollUpDrawable());
                owner.gridView.scrollUp();
            } else {
                return true;
            }
        } else if (view.equals(forwardButton)) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                view.setBackgroundDrawable(owner.scaler.getScrollDownPressedDrawable());
                return true;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundDrawable(owner.scaler.getScrollDownDrawable());
                owner.gridView.scrollDown();
            } else {
                return true;
            }
        }
        // Reached after a release or cancel, or for any view that is neither stored button.
        return false;
    }
}
