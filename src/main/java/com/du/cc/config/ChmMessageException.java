/*
 * Exception type built with either no arguments or a message only, with no cause.
 */
package com.du.cc.config;

import com.isydc.ISYException;

public final class ChmMessageException extends ISYException {
	public ChmMessageException() { }

	public ChmMessageException(String msg) {
		super(msg);
	}
}
