package com.fenvavia.xinshoushu.signview;

final class ScrollTask implements Runnable {

	private SignGridView pad;
	private final int line;

	ScrollTask(SignGridView pad, int line) {
		this.pad = pad;
		this.line = line;
	}

	@Override
	public final void run() {
		pad.smoothScrollTo(0, line * pad.rowHeight);
		
		if (pad.isCellVisible(pad.hoveredIndex))
			pad.focusAt(pad.selectedCell[1] + (pad.columnWidth >> 1), (pad.rowHeight >> 1) - (pad.getHeight() - pad.selectedCell[0]));
	}
	
}
