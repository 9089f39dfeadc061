package com.fenvavia.xinshoushu.signview;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * One character of the commitment in its grid cell. The position is where the cell's clear icon
 * is drawn; signed is set by the last point of a stroke in the cell and cleared with the cell.
 */
final class SignCell {

	private final String text;
	private final Point position;
	private CellState state = CellState.normal;
	boolean signed;

	SignCell(String text, Point position) {
		this.text = text;
		this.position = position;
	}

	final String getText() {
		return text;
	}

	final Point getPosition() {
		return position;
	}

	final void setState(CellState state) {
		this.state = state;
	}

	/**
	 * The grid's shared icons, so they follow each SignGridView.resize().
	 */
	final Bitmap getIcon() {
		return state == CellState.pressed ? SignGridView.deletePressedIcon : SignGridView.deleteIcon;
	}
}
