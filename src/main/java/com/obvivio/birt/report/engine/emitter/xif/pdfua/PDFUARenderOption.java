/*
 * Carries a page resolution and five image colour-kind flags as render options on top of the
 * inherited XIF options, each read and written through a plain getter and setter with no other
 * logic.
 */
package com.obvivio.birt.report.engine.emitter.xif.pdfua;

import com.obvivio.birt.report.engine.emitter.xif.XIFRenderOption;

public class PDFUARenderOption extends XIFRenderOption
{
	/**
	 * Preset resolutions; setPageDPI does not check values against them, so any int is accepted.
	 */
	public static final int DPI_240 = 240;
	
	public static final int DPI_300 = 300;
	
	public static final int DPI_600 = 600;
	
	public static final int DPI_1440 = 1440;
	
	/**
	 * Defaults to 0 until setPageDPI is called, since Java zeroes int fields.
	 */
	protected int pageDPI;

	/**
	 * Each allow flag starts false and reads false until its setter passes true.
	 */
	protected boolean allowBlackAndWhiteImg;
	
	protected boolean allowSingleColorImg;
	
	protected boolean allowGrayscaleImg;
	
	protected boolean allowFullColorRGBImg;
	
	protected boolean allowFullColorCMYKImg;
	
	/**
	 * Option-name keys matching the fields; no method in this class reads or writes values by
	 * these keys.
	 */
	public final static String PAGE_DPI = "afpRenderOption.pageDPI";
	
	public final static String ALLOW_BW_IMG = "afpRenderOption.allowBlackAndWhiteImg";
	
	public final static String ALLOW_SINGLE_COLOR_IMG = "afpRenderOption.allowSingleColorImg";
	
	public final static String ALLOW_GRAYSCALE_IMG = "afpRenderOption.allowGrayscaleImg";
	
	public final static String ALLOW_FULL_COLOR_RGB_IMG = "afpRenderOption.allowFullColorRGBImg";
	
	public final static String ALLOW_FULL_COLOR_CMYK_IMG = "afpRenderOption.allowFullColorCMYKImg";
	
	public int getPageDPI() {
		return pageDPI;
	}

	/**
	 * Stores the value as given with no range check, so zero or negative values pass through
	 * unchanged.
	 */
	public void setPageDPI(int pageDPI) {
		this.pageDPI = pageDPI;
	}

	public boolean isAllowBlackAndWhiteImg()
	{
		return allowBlackAndWhiteImg;
	}
	
	public void setAllowBlackAndWhiteImg(boolean allowBlackAndWhiteImg) 
	{
		this.allowBlackAndWhiteImg = allowBlackAndWhiteImg;
	}

	public boolean isAllowSingleColorImg() 
	{
		return allowSingleColorImg;
	}

	public void setAllowSingleColorImg(boolean allowSingleColorImg) 
	{
		this.allowSingleColorImg = allowSingleColorImg;
	}

	public boolean isAllowGrayscaleImg() 
	{
		return allowGrayscaleImg;
	}

	public void setAllowGrayscaleImg(boolean allowGrayscaleImg)
	{
		this.allowGrayscaleImg = allowGrayscaleImg;
	}

	public boolean isAllowFullColorRGBImg() 
	{
		return allowFullColorRGBImg;
	}

	public void setAllowFullColorRGBImg(boolean allowFullColorRGBImg) 
	{
		this.allowFullColorRGBImg = allowFullColorRGBImg;
	}

	public boolean isAllowFullColorCMYKImg() 
	{
		return allowFullColorCMYKImg;
	}

	public void setAllowFullColorCMYKImg(boolean allowFullColorCMYKImg) 
	{
		this.allowFullColorCMYKImg = allowFullColorCMYKImg;
	}
}
