/*
 * Runnable that shows the hint popup over the selected cell when a condition holds.
 */
package com.fenvavia.xinshoushu.signview;

final class ConditionalCenterTask implements Runnable {
	ConditionalCenterTask(SignGridView signGridView) {
		view = signGridView;
	}

	private SignGridView view;

	@Override
	public final void run() {
		// Does nothing unless the hovered cell index is currently visible in the view.
		if (view.isCellVisible(view.hoveredIndex))
			view.showHintPopup(
					view.selectedCell[1] + (view.columnWidth >> 1),
					(view.rowHeight >> 1) - (view.getHeight() - view.selectedCell[0]));
	}

}
