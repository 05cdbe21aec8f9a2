/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.exceptions;

/**
 * A D2e system or project file cannot be read.
 */
public class SystemException extends XenosException {

	public SystemException(String message, Throwable cause) {
		super(message, cause);
	}
}
