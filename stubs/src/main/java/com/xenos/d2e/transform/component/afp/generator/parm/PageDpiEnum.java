/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.component.afp.generator.parm;

/**
 * Page resolutions of the AFP generator.
 */
public enum PageDpiEnum {
	DPI_240, DPI_300, DPI_600, DPI_1440;

	/**
	 * @return the resolution of that number of dots per inch, or null
	 */
	public static PageDpiEnum parseString(String dpi) {
		for (PageDpiEnum value : values()) {
			if (value.name().equals("DPI_" + dpi)) {
				return value;
			}
		}
		return null;
	}
}
