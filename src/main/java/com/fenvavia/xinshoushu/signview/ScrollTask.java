package com.fenvavia.xinshoushu.signview;

final class ScrollTask implements Runnable {

	private SignGridView pad;
	private final int line;

	ScrollTask(SignGridView p, int l) {
		this.pad = p;
		this.line = l;
	}

	@Override
	public final void run() {
		pad.smoothScrollTo(0, line * pad.rowHeight);
		
		if (pad.isCellVisible(pad.hoveredIndex))
			pad.focusAt(pad.selectedCell[1] + (pad.columnWidth >> 1), (pad.rowHeight >> 1) - (pad.getHeight() - pad.selectedCell[0]));
	}
	
}
