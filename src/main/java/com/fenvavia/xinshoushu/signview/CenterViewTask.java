/*
 * Runnable that shows the grid view's hint popup over the selected cell.
 */
package com.fenvavia.xinshoushu.signview;

final class CenterViewTask implements Runnable {
	CenterViewTask(SignGridView signGridView) {
		view = signGridView;
	}
	private SignGridView view;
	@Override
	public final void run() {
		// X is the cell's horizontal middle; y is its vertical middle minus the view height.
		view.showHintPopup(
				view.selectedCell[1] + (view.columnWidth >> 1),
				(view.rowHeight >> 1) - (view.getHeight() - view.selectedCell[0]));
	}

}
