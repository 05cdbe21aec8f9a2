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

/**
 * The parser side of a callback job, handed to its page provider.
 */
public interface ICallbackParser {

	XifFactory getXifFactory();

	/**
	 * Puts text in a known font on the page at a baseline position given in inches.
	 * 
	 * @return the elements put on the page
	 * @throws XenosException when the font is not known
	 */
	XifTextElement[] createTextForXifPage(XifPage page, String fontName, String text, float fontSize,
			Point2D position, MfctColor color, XifTextPrintDirection direction) throws XenosException;
}
