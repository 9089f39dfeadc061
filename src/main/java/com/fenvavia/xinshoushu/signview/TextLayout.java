/*
 * Splits text into SignCell entries placed five per row, starting at x = columnWidth - iconSize
 * and stepping by columnWidth, with y growing by rowHeight after each fifth cell; size and get
 * read the result.
 */
package com.fenvavia.xinshoushu.signview;

import android.graphics.Point;

import java.util.ArrayList;

final class TextLayout {

	private SignGridView pad;
	private SignCell[] cells;

	public TextLayout(SignGridView pad, String text) {
		this.pad = pad;
		layoutText(text);
	}

	// 每行5个字符排列，以句号结尾时末字与句号合并为一格
	private void layoutText(final String text) {
		final ArrayList<SignCell> charCells = new ArrayList<>();
		final char[] chars = text.toCharArray();

		Point offset = new Point(pad.columnWidth - pad.iconSize, 0);
		// Text must be non-empty, since its last char is read here. For "你好。", i=0 gives the cell
		// "你", then i=1 equals length-2, so "好 。" becomes the last cell and the loop stops. A lone
		// "。" never meets i == length-2 and stays a single cell.
		if (chars[chars.length - 1] == '。') {
			for (int i = 0; i < chars.length; i++) {
				SignCell cell;
				if (i == chars.length - 2) {
					cell = new SignCell(String.valueOf(chars[i]) + " " + chars[++i], new Point(offset));
					charCells.add(cell);
					break;
				}

				cell = new SignCell(String.valueOf(chars[i]), new Point(offset));
				charCells.add(cell);
				if (charCells.size() % 5 == 0) {
					offset.x = pad.columnWidth - pad.iconSize;
					offset.y += pad.rowHeight;
				} else {
					offset.x += pad.columnWidth;
				}
			}
		} else {
			for (int i = 0; i < chars.length; i++) {
				SignCell cell = new SignCell(String.valueOf(chars[i]), new Point(offset));
				charCells.add(cell);
				if (charCells.size() % 5 == 0) {
					offset.x = pad.columnWidth - pad.iconSize;
					offset.y += pad.rowHeight;
				} else {
					offset.x += pad.columnWidth;
				}
			}
		}

		this.cells = new SignCell[charCells.size()];
		this.cells = charCells.toArray(cells);
	}

	public final int size() {
		return cells.length;
	}
	
	public final SignCell get(int i) {
		return cells[i];
	}
}
