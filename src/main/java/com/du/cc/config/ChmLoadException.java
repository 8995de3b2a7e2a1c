/*
 * Exception type built with either no arguments or a message plus an underlying cause.
 */
package com.du.cc.config;

import com.isydc.ISYException;

public final class ChmLoadException extends ISYException {
	public ChmLoadException() { }

	public ChmLoadException(String msg, Exception cause) {
		super(msg, cause);
	}
}
