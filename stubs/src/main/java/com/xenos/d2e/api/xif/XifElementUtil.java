/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.api.xif;

import com.xenos.d2e.Job;
import com.xenos.d2e.exceptions.XenosException;
import com.xenos.d2e.transform.common.xif.XifImageElement;
import com.xenos.d2e.transform.common.xif.XifPage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class XifElementUtil {

	/**
	 * The image data and name, the running job, the page and the position and box (1/72000 inch)
	 * that the image is fitted into.
	 */
	public static class AddImageParameters {
		public byte[] imageData;
		public String imageName;
		public Job job;
		public XifPage page;
		public int xPos72kDpi, yPos72kDpi, fitToWidth72kDpi, fitToHeight72kDpi;
	}

	public static class AddImageResults {
		public XifImageElement xifImageElement;
	}

	private XifElementUtil() {
	}

	/**
	 * Decodes the image and puts it on the page, scaled to fit the box with its aspect ratio kept.
	 * 
	 * @throws XenosException when the data is not an image that can be decoded
	 */
	public static AddImageResults addImageToPage(AddImageParameters parms) throws XenosException {
		BufferedImage image;
		try {
			image = parms.imageData == null ? null : ImageIO.read(new ByteArrayInputStream(parms.imageData));
		} catch (IOException e) {
			throw new XenosException("Unable to decode image " + parms.imageName, e);
		}
		if (image == null) {
			throw new XenosException("Unable to decode image " + parms.imageName);
		}
		double scale = Math.min(parms.fitToWidth72kDpi / (double) image.getWidth(),
				parms.fitToHeight72kDpi / (double) image.getHeight());
		AddImageResults results = new AddImageResults();
		results.xifImageElement = new XifImageElement(parms.xPos72kDpi, parms.yPos72kDpi,
				(int) (image.getWidth() * scale), (int) (image.getHeight() * scale), parms.imageName,
				image.getWidth(), image.getHeight());
		parms.page.addImage(results.xifImageElement);
		return results;
	}
}
