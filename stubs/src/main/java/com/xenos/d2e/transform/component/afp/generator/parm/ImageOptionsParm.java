/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.component.afp.generator.parm;

import com.xenos.d2e.parm.ParmException;

/**
 * The AFP generator's image options.
 */
public class ImageOptionsParm {

	/**
	 * The image formats the generator may write.
	 */
	public static class PermittedImageFormats {
		boolean blackAndWhite, singleColor, grayscale, fullColorRGB, fullColorCMYK;

		public void setBlackAndWhite(boolean allowed) throws ParmException {
			blackAndWhite = allowed;
		}

		public void setSingleColor(boolean allowed) throws ParmException {
			singleColor = allowed;
		}

		public void setGrayscale(boolean allowed) throws ParmException {
			grayscale = allowed;
		}

		public void setFullColorRGB(boolean allowed) throws ParmException {
			fullColorRGB = allowed;
		}

		public void setFullColorCMYK(boolean allowed) throws ParmException {
			fullColorCMYK = allowed;
		}

		@Override
		public String toString() {
			return "black-and-white " + blackAndWhite + ", single colour " + singleColor + ", grayscale " + grayscale
					+ ", full colour RGB " + fullColorRGB + ", full colour CMYK " + fullColorCMYK;
		}
	}

	private final PermittedImageFormats permittedImageFormats = new PermittedImageFormats();

	public PermittedImageFormats getPermittedImageFormats() {
		return permittedImageFormats;
	}
}
