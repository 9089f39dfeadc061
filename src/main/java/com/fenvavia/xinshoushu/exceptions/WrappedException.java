/*
 * A checked exception with a message whose getCause returns its own stored field; only the private
 * constructor sets that field, so an instance built through the public constructor reports a null
 * cause.
 */
package com.fenvavia.xinshoushu.exceptions;

public final class WrappedException extends Exception {

	private WrappedException(String msg, Exception e) {
		super(msg);
		this.cause = e;
	}

	public WrappedException(String msg) {
		super(msg);
	}

	private Exception cause;

	@Override
	public final Throwable getCause() {
		return this.cause;
	}

}
