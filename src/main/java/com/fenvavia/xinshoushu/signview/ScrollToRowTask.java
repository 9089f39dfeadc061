/*
 * Smoothly scrolls the pad so that the given row's top, row times rowHeight, becomes the top of
 * the view.
 */
package com.fenvavia.xinshoushu.signview;

final class ScrollToRowTask implements Runnable {

	private SignGridView pad;
	private final int row;

	ScrollToRowTask(SignGridView pad, int row) {
		this.pad = pad;
		this.row = row;
	}

	@Override
	public final void run() {
		pad.smoothScrollTo(0, row * pad.rowHeight);
	}
}
