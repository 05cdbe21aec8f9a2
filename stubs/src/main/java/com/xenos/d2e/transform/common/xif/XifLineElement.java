/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif;

import com.xenos.d2e.transform.common.mfct.MfctColor;

/**
 * A line drawn as a filled rectangle, solid or with a draw/skip pattern.
 */
public class XifLineElement extends XifGraphicElement {

	/**
	 * Lengths drawn and skipped in turn along the line.
	 */
	public static class LinePattern {
		private int drawAmount, skipAmount;

		public int getDrawAmount() {
			return drawAmount;
		}

		public void setDrawAmount(int drawAmount) {
			this.drawAmount = drawAmount;
		}

		public int getSkipAmount() {
			return skipAmount;
		}

		public void setSkipAmount(int skipAmount) {
			this.skipAmount = skipAmount;
		}
	}

	private final MfctColor color;
	private LinePattern linePattern;

	public XifLineElement(int x, int y, int width, int height, MfctColor color) {
		super(x, y, width, height);
		this.color = color;
	}

	public void setLinePattern(LinePattern linePattern) {
		this.linePattern = linePattern;
	}

	@Override
	public String describe() {
		return "line " + box() + " color " + color
				+ (linePattern == null ? " solid" : " draw " + linePattern.drawAmount + " skip " + linePattern.skipAmount);
	}
}
