/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif;

import com.xenos.d2e.transform.common.mfct.MfctColor;

/**
 * Places a form on a page over a rectangle.
 */
public class XifFormRefElement extends XifGraphicElement {

	private final XifForm form;
	private final short rotation;

	public XifFormRefElement(int x, int y, int width, int height, MfctColor color, XifForm form, short rotation) {
		super(x, y, width, height);
		this.form = form;
		this.rotation = rotation;
	}

	public XifForm getForm() {
		return form;
	}

	@Override
	public String describe() {
		return "form \"" + form.getName() + "\" " + box() + (rotation != 0 ? " rotated " + rotation : "");
	}
}
