package com.fenvavia.xinshoushu.signview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps the grid's timer holding a copy of the current touch while a finger is down, so each of its
 * ticks can check for a long press. Never consumes, so the panel still draws.
 */
final class GridLongPressListener implements View.OnTouchListener {
	private SignGridView grid;

	GridLongPressListener(SignGridView grid) {
		this.grid = grid;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			grid.flingTimer.start(MotionEvent.obtain(event));
			break;
		case MotionEvent.ACTION_MOVE:
			grid.flingTimer.setData(MotionEvent.obtain(event));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			grid.flingTimer.stop();
			break;
		default:
			break;
		}
		return false;
	}
}
