/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif;

import com.xenos.d2e.transform.common.mfct.MfctColor;

/**
 * A form reference whose form content does not change from page to page.
 */
public class XifConstantFormRefElement extends XifFormRefElement {

	public XifConstantFormRefElement(int x, int y, int width, int height, MfctColor color, XifForm form,
			short rotation, int copies) {
		super(x, y, width, height, color, form, rotation);
	}
}
