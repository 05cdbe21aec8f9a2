/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * An outline entry: a title pointing at an area of a zero-based page, with nested entries.
 */
public class XifBookmark {

	private final String title;
	private final int pageNumber;
	private final Rectangle area;
	private final List<XifBookmark> children = new ArrayList<XifBookmark>();

	public XifBookmark(String title, int pageNumber, Rectangle area, Point pageSize, int style, float zoom,
			int fit) {
		this.title = title;
		this.pageNumber = pageNumber;
		this.area = area;
	}

	public void add(XifBookmark child) {
		children.add(child);
	}

	public void describe(StringBuilder out, String indent) {
		out.append(indent).append("bookmark \"").append(title).append("\" page ").append(pageNumber).append(" at ")
				.append(area.x).append(',').append(area.y).append('\n');
		for (XifBookmark child : children) {
			child.describe(out, indent + "  ");
		}
	}
}
