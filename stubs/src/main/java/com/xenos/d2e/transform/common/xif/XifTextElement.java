/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif;

import com.xenos.d2e.transform.common.mfct.MfctColor;

/**
 * A run of text in one font, placed at its baseline start.
 */
public class XifTextElement extends XifGraphicElement {

	private final String fontName, text;
	private final float fontSize;
	private final MfctColor color;
	private final XifTextPrintDirection direction;

	public XifTextElement(int x, int y, String fontName, float fontSize, MfctColor color,
			XifTextPrintDirection direction, String text) {
		super(x, y, 0, 0);
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.color = color;
		this.direction = direction;
		this.text = text;
	}

	@Override
	public String describe() {
		return "text " + x + "," + y + " font \"" + fontName + "\" size " + fontSize + " color " + color + " "
				+ direction + " \"" + text + "\"";
	}
}
