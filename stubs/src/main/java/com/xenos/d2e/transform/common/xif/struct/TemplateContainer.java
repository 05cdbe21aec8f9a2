/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif.struct;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * One node of a structure template: a role and name over an area, its properties and its children
 * in order.
 */
public class TemplateContainer {

	/**
	 * A table, row or cell, with the table properties of tagged output.
	 */
	public static class TableElementContainer extends TemplateContainer {
		private boolean heading;
		private String scope, headingId, tableSummary;
		private int colSpan = 1, rowSpan = 1;
		private final List<String> associatedHeadingIds = new ArrayList<String>();

		TableElementContainer(Rectangle area, String name, ElementRoleEnum role) {
			super(area, name, role);
		}

		public void setIsHeading(boolean heading) {
			this.heading = heading;
		}

		public void setScope(String scope) {
			this.scope = scope;
		}

		public String getHeadingId() {
			return headingId;
		}

		public void setHeadingId(String headingId) {
			this.headingId = headingId;
		}

		public void setColSpan(int colSpan) {
			this.colSpan = colSpan;
		}

		public void setRowSpan(int rowSpan) {
			this.rowSpan = rowSpan;
		}

		public void addAssociatedHeadingId(String id) {
			associatedHeadingIds.add(id);
		}

		public void setTableSummary(String tableSummary) {
			this.tableSummary = tableSummary;
		}

		@Override
		protected void describeProperties(StringBuilder out) {
			super.describeProperties(out);
			if (heading) {
				out.append(" heading \"").append(headingId).append("\" scope ").append(scope);
			}
			for (String id : associatedHeadingIds) {
				out.append(" header \"").append(id).append('"');
			}
			if (colSpan != 1) {
				out.append(" colspan ").append(colSpan);
			}
			if (rowSpan != 1) {
				out.append(" rowspan ").append(rowSpan);
			}
			if (tableSummary != null) {
				out.append(" summary \"").append(tableSummary).append('"');
			}
		}
	}

	private final Rectangle area;
	private final ElementRoleEnum role;
	private String name, language, altText;
	private boolean title = true;
	private int order = -1;
	private Rectangle2D clippingPath;
	private ArrayList children = new ArrayList();
	TemplateContainer parent;

	TemplateContainer(Rectangle area, String name, ElementRoleEnum role) {
		this.area = area;
		this.name = name;
		this.role = role;
	}

	public ElementRoleEnum getRole() {
		return role;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setAltText(String altText) {
		this.altText = altText;
	}

	public void setTttle(boolean title) {
		this.title = title;
	}

	/**
	 * @return the reading order, negative when none was given
	 */
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setClippingPath(Rectangle2D clippingPath) {
		this.clippingPath = clippingPath;
	}

	public ArrayList getChildren() {
		return children;
	}

	public void setChildren(ArrayList children) {
		this.children = children;
	}

	/**
	 * Appends this container and its children, one per line, indented by depth.
	 */
	public void describe(StringBuilder out, String indent) {
		out.append(indent).append(role.getRole()).append(" \"").append(name).append('"');
		describeProperties(out);
		out.append('\n');
		for (Object child : children) {
			((TemplateContainer) child).describe(out, indent + "  ");
		}
	}

	protected void describeProperties(StringBuilder out) {
		out.append(" at ").append(area.x).append(',').append(area.y).append(' ').append(area.width).append('x')
				.append(area.height);
		if (language != null) {
			out.append(" lang ").append(language);
		}
		if (altText != null) {
			out.append(" alt \"").append(altText).append('"');
		}
		if (!title) {
			out.append(" untitled");
		}
		if (order >= 0) {
			out.append(" order ").append(order);
		}
		if (clippingPath != null) {
			out.append(String.format(" clip %.0f,%.0f %.0fx%.0f", clippingPath.getX(), clippingPath.getY(),
					clippingPath.getWidth(), clippingPath.getHeight()));
		}
	}
}
