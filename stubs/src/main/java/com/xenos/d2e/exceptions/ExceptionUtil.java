/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.exceptions;

public final class ExceptionUtil {

	private ExceptionUtil() {
	}

	/**
	 * @return class and message of the innermost cause of the given throwable
	 */
	public static String getRootCauseDescription(Throwable t) {
		Throwable root = t;
		while (root.getCause() != null && root.getCause() != root) {
			root = root.getCause();
		}
		return root.getClass().getName() + ": " + root.getMessage();
	}
}
