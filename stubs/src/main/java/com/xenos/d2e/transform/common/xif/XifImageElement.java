/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif;

/**
 * A decoded raster image scaled over a rectangle.
 */
public class XifImageElement extends XifGraphicElement {

	private final String name;
	private final int pixelWidth, pixelHeight;

	public XifImageElement(int x, int y, int width, int height, String name, int pixelWidth, int pixelHeight) {
		super(x, y, width, height);
		this.name = name;
		this.pixelWidth = pixelWidth;
		this.pixelHeight = pixelHeight;
	}

	@Override
	public String describe() {
		return "image \"" + name + "\" " + box() + " of " + pixelWidth + "x" + pixelHeight + " pixels";
	}
}
