/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.util;

/**
 * An int that can be changed in place, e.g. as a counter kept in a map.
 */
public class ModifiableInt {

	public int m_i;

	public ModifiableInt(int i) {
		m_i = i;
	}
}
