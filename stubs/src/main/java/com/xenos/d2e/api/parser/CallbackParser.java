/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.api.parser;

import com.xenos.d2e.exceptions.XenosException;
import com.xenos.d2e.transform.common.mfct.MfctColor;
import com.xenos.d2e.transform.common.xif.XifFactory;
import com.xenos.d2e.transform.common.xif.XifPage;
import com.xenos.d2e.transform.common.xif.XifTextElement;
import com.xenos.d2e.transform.common.xif.XifTextPrintDirection;

import java.awt.geom.Point2D;
import java.util.Set;

/**
 * The callback parser of a running job; it knows the font families of the system file, each with
 * its " Bold", " Italic" and " Bold Italic" faces.
 */
public class CallbackParser implements ICallbackParser {

	private final XifFactory xifFactory = new XifFactory();
	private final Set<String> fontFamilies;

	public CallbackParser(Set<String> fontFamilies) {
		this.fontFamilies = fontFamilies;
	}

	public XifFactory getXifFactory() {
		return xifFactory;
	}

	public XifTextElement[] createTextForXifPage(XifPage page, String fontName, String text, float fontSize,
			Point2D position, MfctColor color, XifTextPrintDirection direction) throws XenosException {
		if (!fontFamilies.contains(fontName.replaceFirst(" (Bold Italic|Bold|Italic)$", ""))) {
			throw new XenosException("Unknown font " + fontName);
		}
		XifTextElement element = new XifTextElement((int) Math.round(position.getX() * 72000),
				(int) Math.round(position.getY() * 72000), fontName, fontSize, color, direction, text);
		page.addText(element);
		return new XifTextElement[] { element };
	}
}
