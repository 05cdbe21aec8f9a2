/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.exceptions;

/**
 * Base of the D2e exceptions.
 */
public class XenosException extends Exception {

	public XenosException(String message) {
		super(message);
	}

	public XenosException(String message, Throwable cause) {
		super(message, cause);
	}
}
