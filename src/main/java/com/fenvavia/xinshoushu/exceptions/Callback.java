/*
 * Declares one operation, execute, taking no arguments and returning nothing, for callers to
 * implement.
 */
package com.fenvavia.xinshoushu.exceptions;

public interface Callback {
	public void execute();
}
