/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif;

public class XifFactory {

	public XifPage createXifPage(int filePageNumber) {
		return new XifPage(filePageNumber);
	}
}
