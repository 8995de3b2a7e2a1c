/*
 * SAX error handler that never throws: each warning, error or fatal error sets failed and appends
 * the exception text and a newline to messages, so callers can read both after parsing.
 */
package com.du.cc.config;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public final class XmlErrorCollector implements ErrorHandler {
	public boolean failed = false;

	public String messages = "";

	/**
	 * Warnings mark the run as failed in the same way as errors do.
	 */
	public final void warning(SAXParseException se) {
		this.failed = true;
		this.messages = (this.messages + se.toString() + "\n");
	}

	public final void error(SAXParseException se) {
		this.failed = true;
		this.messages = (this.messages + se.toString() + "\n");
	}

	public final void fatalError(SAXParseException se) {
		this.failed = true;
		this.messages = (this.messages + se.toString() + "\n");
	}
}
