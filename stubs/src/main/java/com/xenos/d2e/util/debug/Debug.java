/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.util.debug;

public final class Debug {

	private Debug() {
	}

	public static DebugContext getDC(String name) {
		return new DebugContext(name);
	}
}
