package com.fenvavia.xinshoushu.signview;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives touches to the grid's cell handler; a touch on a cell's clear icon is consumed, so it
 * leaves no ink.
 */
final class GridTouchListener implements View.OnTouchListener {
	private SignGridView grid;

	GridTouchListener(SignGridView grid) {
		this.grid = grid;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return grid.onCellTouch(event);
	}
}
