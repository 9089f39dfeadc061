package com.fenvavia.xinshoushu.exceptions;

/**
 * Unchecked: thrown when a property is missing from the config file.
 */
public final class ConfigNotFoundException extends RuntimeException {

	public ConfigNotFoundException(String msg) {
		super(msg);
	}

}
