package com.fenvavia.xinshoushu.signview;

/**
 * Scrolls at once, not smoothly, so a task posted after it already sees the row in view.
 */
final class ScrollToPageTask implements Runnable {

	private SignGridView pad;
	private final int row;

	ScrollToPageTask(SignGridView pad, int row) {
		this.pad = pad;
		this.row = row;
	}

	@Override
	public final void run() {
		pad.scrollTo(0, row * pad.rowHeight);
	}
}
