/*
 * Renders the sample through the afp emitter and reads the Generator component line, which reports
 * the page DPI and the image kinds allowed. Options passed in replace the project's values, and
 * absent ones keep them. The second test shows the project's values: DPI_240, black-and-white,
 * single colour and grayscale allowed, and RGB and CMYK not allowed.
 */
package com.obvivio.birt.report.engine.emitter.xif.afp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obvivio.birt.report.engine.emitter.xif.XIFJobTest;
import com.obvivio.birt.report.engine.emitter.xif.nls.Messages;
import com.xenos.d2e.D2eProcess;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.birt.report.engine.api.EngineException;
import org.junit.Test;

/**
 * The AFP job, run in its hosts: the render option's generator settings over the project's.
 */
public class AFPJobTest {

	@Test
	public void afpRenderAppliesPageDpiAndImageFormatOptions() throws Exception {
		Map<String, Object> options = new HashMap<String, Object>();
		options.put(AFPRenderOption.PAGE_DPI, AFPRenderOption.DPI_600);
		options.put(AFPRenderOption.ALLOW_BW_IMG, Boolean.FALSE);
		options.put(AFPRenderOption.ALLOW_FULL_COLOR_RGB_IMG, Boolean.TRUE);
		String out = XIFJobTest.render("afp", options);
		// No plex option is passed, so the pages come out SIMPLEX.
		assertTrue(out.contains("page 2 (document page 2) size 612000x792000 SIMPLEX\n"));
		assertTrue(out.contains("component Generator: AFP page DPI DPI_600, permitted images: black-and-white false, "
				+ "single colour true, grayscale true, full colour RGB true, full colour CMYK false\n"));
	}

	@Test
	public void aDpiThatNamesNoDpiAndAbsentOptionsKeepTheProjectValues() throws Exception {
		// 500 names no DPI constant, so the project's DPI_240 stays, as do all five image
		// settings.
		String out = XIFJobTest.render("afp", Collections.<String, Object> singletonMap(AFPRenderOption.PAGE_DPI, 500));
		assertTrue(out.contains("component Generator: AFP page DPI DPI_240, permitted images: black-and-white true, "
				+ "single colour true, grayscale true, full colour RGB false, full colour CMYK false\n"));
	}

	/**
	 * The test fails if it runs longer than 60 seconds.
	 */
	@Test(timeout = 60000)
	public void aPageDpiThatIsNoIntegerFailsTheRenderBeforeTheJobRuns() throws Exception {
		// PAGE_DPI is passed as the string "600" rather than an Integer, and the render fails with
		// an EngineException.
		EngineException e = assertThrows(EngineException.class, () -> XIFJobTest.render("afp",
				Collections.<String, Object> singletonMap(AFPRenderOption.PAGE_DPI, "600")));
		// The failed start leaves the D2e system running.
		D2eProcess.getInstance().shutdownSystem();
		// The shutdown above runs before this check, so the D2e system is stopped even when the
		// message comparison fails.
		assertEquals(Messages.pdfAccessibility_xif_failed_driver_msg, e.getCause().getMessage());
	}
}
