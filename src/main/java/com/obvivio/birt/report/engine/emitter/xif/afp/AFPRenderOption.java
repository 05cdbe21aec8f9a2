package com.obvivio.birt.report.engine.emitter.xif.afp;

import com.obvivio.birt.report.engine.emitter.xif.XIFRenderOption;

/**
 * extends the XIFRenderOption with some AFP specific configurations.
 * 
 * <p>
 * Supported objects for an option are:
 * <li> AFP page DPI
 * <li> allow black and white images
 * <li> allow single color images
 * <li> allow grayscale images
 * <li> allow full color RGB images
 * <li> allow full color CMYK images

 */
public class AFPRenderOption extends XIFRenderOption {

	/**
	 * Page resolution - 240
	 */
	public final static int DPI_240 = 240;
	/**
	 * Page resolution - 300
	 */
	public final static int DPI_300 = 300;
	/**
	 * Page resolution - 600
	 */
	public final static int DPI_600 = 600;
	/**
	 * Page resolution - 1440
	 */
	public final static int DPI_1440 = 1440;

	/**
	 * These fields are not the option map. AFPEmRender reads only the keys below through
	 * getOption, so values set here do not reach it.
	 */
	protected int pageDPI;
	protected boolean allowBlackAndWhiteImg;
	protected boolean allowSingleColorImg;
	protected boolean allowGrayscaleImg;
	protected boolean allowFullColorRGBImg;
	protected boolean allowFullColorCMYKImg;

	/**
	 * Keys read by AFPEmRender. PAGE_DPI takes an Integer, for example 300 from DPI_300. The
	 * others take a Boolean that turns that image format on or off in the generator.
	 */
	public static final String PAGE_DPI = "afpRenderOption.pageDPI";
	public static final String ALLOW_BW_IMG = "afpRenderOption.allowBlackAndWhiteImg";
	public static final String ALLOW_SINGLE_COLOR_IMG = "afpRenderOption.allowSingleColorImg";
	public static final String ALLOW_GRAYSCALE_IMG = "afpRenderOption.allowGrayscaleImg";
	public static final String ALLOW_FULL_COLOR_RGB_IMG = "afpRenderOption.allowFullColorRGBImg";
	public static final String ALLOW_FULL_COLOR_CMYK_IMG = "afpRenderOption.allowFullColorCMYKImg";

	/**
	 * @return the pageDPI
	 */
	public int getPageDPI() {
		return pageDPI;
	}

	/**
	 * @param pageDPI
	 *                   the pageDPI to set
	 */
	public void setPageDPI(int pageDPI) {
		// There is no check that the value is one of the DPI constants.
		this.pageDPI = pageDPI;
	}

	/**
	 * @return the allowBlackAndWhiteImg
	 */
	public boolean isAllowBlackAndWhiteImg() {
		return allowBlackAndWhiteImg;
	}

	/**
	 * @param allowBlackAndWhiteImg
	 *                                 the allowBlackAndWhiteImg to set
	 */
	public void setAllowBlackAndWhiteImg(boolean allowBlackAndWhiteImg) {
		this.allowBlackAndWhiteImg = allowBlackAndWhiteImg;
	}

	/**
	 * @return the allowSingleColorImg
	 */
	public boolean isAllowSingleColorImg() {
		return allowSingleColorImg;
	}

	/**
	 * @param allowSingleColorImg
	 *                               the allowSingleColorImg to set
	 */
	public void setAllowSingleColorImg(boolean allowSingleColorImg) {
		this.allowSingleColorImg = allowSingleColorImg;
	}

	/**
	 * @return the allowGrayscaleImg
	 */
	public boolean isAllowGrayscaleImg() {
		return allowGrayscaleImg;
	}

	/**
	 * @param allowGrayscaleImg
	 *                             the allowGrayscaleImg to set
	 */
	public void setAllowGrayscaleImg(boolean allowGrayscaleImg) {
		this.allowGrayscaleImg = allowGrayscaleImg;
	}

	/**
	 * @return the allowFullColorRGBImg
	 */
	public boolean isAllowFullColorRGBImg() {
		return allowFullColorRGBImg;
	}

	/**
	 * @param allowFullColorRGBImg
	 *                                the allowFullColorRGBImg to set
	 */
	public void setAllowFullColorRGBImg(boolean allowFullColorRGBImg) {
		this.allowFullColorRGBImg = allowFullColorRGBImg;
	}

	/**
	 * @return the allowFullColorCMYKImg
	 */
	public boolean isAllowFullColorCMYKImg() {
		return allowFullColorCMYKImg;
	}

	/**
	 * @param allowFullColorCMYKImg
	 *                                 the allowFullColorCMYKImg to set
	 */
	public void setAllowFullColorCMYKImg(boolean allowFullColorCMYKImg) {
		this.allowFullColorCMYKImg = allowFullColorCMYKImg;
	}

}
