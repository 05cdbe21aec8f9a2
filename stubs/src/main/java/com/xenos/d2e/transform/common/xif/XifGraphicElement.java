/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif;

import com.xenos.d2e.transform.common.xif.struct.TemplateContainer;

/**
 * An element placed on a page over a rectangle (1/72000 inch), optionally tagged with the structure
 * container it belongs to and the link it carries.
 */
public abstract class XifGraphicElement implements ILinkSource {

	protected final int x, y, width, height;
	private TemplateContainer templateContainer;
	private XifLink link;

	protected XifGraphicElement(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean isInside(int areaX, int areaY, int areaWidth, int areaHeight) {
		return x >= areaX && y >= areaY && x + width <= areaX + areaWidth && y + height <= areaY + areaHeight;
	}

	public void setTemplateContainer(TemplateContainer templateContainer) {
		this.templateContainer = templateContainer;
	}

	public TemplateContainer getTemplateContainer() {
		return templateContainer;
	}

	public void setLink(XifLink link) {
		this.link = link;
	}

	public XifLink getLink() {
		return link;
	}

	/**
	 * @return the element as one line of plain text, without its tag and link
	 */
	public abstract String describe();

	protected String box() {
		return x + "," + y + " " + width + "x" + height;
	}
}
