package com.fenvavia.xinshoushu.exceptions;

/**
 * Thrown when a data_type or a value lies outside what the API or its configuration accepts.
 */
public final class WrongDataTypeException extends Exception {

	public WrongDataTypeException(String msg) {
		super(msg);
	}

}
