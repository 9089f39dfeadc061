package com.fenvavia.xinshoushu.exceptions;

/**
 * Unchecked: thrown for a malformed signature object or an unreadable config file.
 */
public final class BadFormatException extends RuntimeException {

	public BadFormatException(String msg) {
		super(msg);
	}

	public BadFormatException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
