/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif;

import com.xenos.d2e.transform.common.mfct.MfctColor;

import java.awt.Rectangle;

/**
 * A link area on a page, to a URL or to an internal target.
 */
public class XifLink {

	private final int type;
	private final String url;
	private final XifLinkTarget internalTarget;
	private final Rectangle area;
	private final MfctColor color;
	private final boolean border;
	private int internalDestinationType;

	public XifLink(int type, String url, Rectangle area, MfctColor color, boolean border) {
		this(type, url, null, area, color, border);
	}

	public XifLink(XifLinkTarget internalTarget, Rectangle area, MfctColor color, boolean border) {
		this(0, null, internalTarget, area, color, border);
	}

	private XifLink(int type, String url, XifLinkTarget internalTarget, Rectangle area, MfctColor color,
			boolean border) {
		this.type = type;
		this.url = url;
		this.internalTarget = internalTarget;
		this.area = area;
		this.color = color;
		this.border = border;
	}

	public XifLinkTarget getInternalTarget() {
		return internalTarget;
	}

	public void setInternalDestinationType(int internalDestinationType) {
		this.internalDestinationType = internalDestinationType;
	}

	@Override
	public String toString() {
		String to = internalTarget == null ? "url " + type + " \"" + url + "\""
				: "internal " + internalTarget + " destination " + internalDestinationType;
		return to + " over " + area.x + "," + area.y + " " + area.width + "x" + area.height + " color " + color
				+ (border ? " border" : "");
	}
}
