/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif;

/**
 * A named destination in the document: a zero-based page and a view position (x, y in points from
 * the page bottom, zoom; -1 keeps the viewer's value).
 */
public class XifLinkTarget {

	private final String name;
	private int pageNumber = -1;
	private int x, y, zoom;

	public XifLinkTarget(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setXYZ(int x, int y, int zoom) {
		this.x = x;
		this.y = y;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "\"" + name + "\" page " + pageNumber + " xyz " + x + "," + y + "," + zoom;
	}
}
