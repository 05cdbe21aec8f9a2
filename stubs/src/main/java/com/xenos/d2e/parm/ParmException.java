/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.parm;

import com.xenos.d2e.exceptions.XenosException;

/**
 * A parameter cannot take the value given.
 */
public class ParmException extends XenosException {

	public ParmException(String message) {
		super(message);
	}
}
