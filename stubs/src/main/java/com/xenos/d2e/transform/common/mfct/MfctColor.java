/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.mfct;

import java.awt.Color;

/**
 * An RGB colour.
 */
public class MfctColor {

	private final int red, green, blue;

	public MfctColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public MfctColor(Color color) {
		this(color.getRed(), color.getGreen(), color.getBlue());
	}

	@Override
	public String toString() {
		return String.format("#%02x%02x%02x", red, green, blue);
	}
}
