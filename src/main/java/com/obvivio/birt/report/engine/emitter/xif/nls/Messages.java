/*
 * Exposes localized log-message texts as public static final strings, each read once from the
 * resource bundle when the class is initialized. The driver, the page provider and the emitter use
 * these strings in their log output. getString returns the key itself when a lookup fails, so a
 * missing entry shows up as its dotted key in the log and does not throw. Texts are resolved with
 * the default locale at class-initialization time, so a later change of the default locale does
 * not change them.
 */
package com.obvivio.birt.report.engine.emitter.xif.nls;

import java.util.ResourceBundle;

public class Messages {

	/**
	 * The base name resolves to a bundle of that name on the classpath, with locale variants tried
	 * by the usual ResourceBundle suffix rules.
	 */
	private static final String BUNDLE_NAME = "com.obvivio.birt.report.engine.emitter.xif.nls.Bundle"; //$NON-NLS-1$

	/**
	 * This must stay declared above the message constants, because static initializers run in
	 * textual order. If it were moved below, getString would hit a null bundle, catch the
	 * NullPointerException and turn every message into its own key. If no bundle can be found at
	 * all, getBundle throws, and class initialization fails instead of falling back.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	/**
	 * Each constant name mostly mirrors its key, with dots replaced by underscores. To find where
	 * a text is defined, search the bundle by the key string.
	 */
	public static final String pdfAccessibility_xif_unknown_xifpath_msg = getString("pdfAccessibility.xif.unknown.xifpath.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_unknown_plexmode_msg = getString("pdfAccessibility.xif.unknown.plexmode.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_assume_simplex_msg = getString("pdfAccessibility.xif.assume.simplex.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_unable_parse_imagefile_msg = getString("pdfAccessibility.xif.unable.parse.imagefile.msg"); //$NON-NLS-1$
	/**
	 * Here the key carries an extra "detect" segment that the constant name lacks, so the name
	 * alone does not give the key.
	 */
	public static final String pdfAccessibility_xif_unable_detectimagedimemsion_msg = getString("pdfAccessibility.xif.unable.detect.imagedimemsion.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_unable_draw_line_msg = getString("pdfAccessibility.xif.unable.draw.line.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_unhandled_line_pattern_msg = getString("pdfAccessibility.xif.unhandled.line.pattern.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_unable_load_font_msg = getString("pdfAccessibility.xif.unable.load.font.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_unable_create_font_msg = getString("pdfAccessibility.xif.unable.create.font.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_unable_engine_response_msg = getString("pdfAccessibility.xif.unable.engine.response.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_unable_delete_tempfile_msg = getString("pdfAccessibility.xif.unable.delete.tempfile.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_attemp_cleanup_msg = getString("pdfAccessibility.xif.attemp.cleanup.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_BirtPageProviderError_msg = getString("pdfAccessibility.xif.BirtPageProviderError.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_timeout_pageProvider_msg = getString("pdfAccessibility.xif.timeout.pageProvider.msg"); //$NON-NLS-1$

	/**
	 * These four prefixes are written by runProject before the index and text of each job error,
	 * exception, most severe message and warning.
	 */
	public static final String pdfAccessibility_xif_error_msg = getString("pdfAccessibility.xif.error.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_exception_msg = getString("pdfAccessibility.xif.exception.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_mostsevere_msg = getString("pdfAccessibility.xif.mostsevere.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_warning_msg = getString("pdfAccessibility.xif.warning.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_error_driver_msg = getString("pdfAccessibility.xif.error.driver.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_failed_driver_msg = getString("pdfAccessibility.xif.failed.driver.msg"); //$NON-NLS-1$
	
	public static final String pdfAccessibility_xif_info_putpage_msg = getString("pdfAccessibility.xif.info.putpage.msg"); //$NON-NLS-1$
	public static final String pdfAccessibility_xif_info_birtprovider_stop_msg = getString("pdfAccessibility.xif.info.birtprovider.stop.msg"); //$NON-NLS-1$
	
	public static final String pdfAccessibility_xif_info_create_xifempagedevice_msg =getString("pdfAccessibility.xif.info.create.xifempagedevice.msg"); //$NON-NLS-1$

	public static final String pdfAccessibility_xif_info_create_newpage_msg = getString("pdfAccessibility.xif.info.create.newpage.msg"); //$NON-NLS-1$

	public static final String pdfAccessibility_xif_info_xifrender_init_msg = getString("pdfAccessibility.xif.info.xifrender.init.msg"); //$NON-NLS-1$

	public static final String pdfAccessibility_xif_info_xifrender_start_msg = getString("pdfAccessibility.xif.info.xifrender.start.msg"); //$NON-NLS-1$

	public static final String pdfAccessibility_xif_info_ceate_pagedevice_msg = getString("pdfAccessibility.xif.info.ceate.pagedevice.msg"); //$NON-NLS-1$

	public static final String pdfAccessibility_xif_info_xifrender_end_msg = getString("pdfAccessibility.xif.info.xifrender.end.msg"); //$NON-NLS-1$
	
	/**
	 * The group below reads its keys the same way. A key missing from the bundle yields the
	 * literal key, for example "pdfAccessibility.accpdf.cannot.end.page.msg".
	 */
	public static final String pdfAccessibility_accpdf_flash_not_support_msg = getString("pdfAccessibility.accpdf.flash.not.support.msg");
	public static final String pdfAccessibility_accpdf_exception_reason_msg = getString("pdfAccessibility.accpdf.exception.reason.msg");		
	public static final String pdfAccessibility_accpdf_not_generate_output_msg = getString("pdfAccessibility.accpdf.not.generate.output.msg");	
	public static final String pdfAccessibility_accpdf_cannot_set_tr_msg = getString("pdfAccessibility.accpdf.cannot.set.tr.msg");
	public static final String pdfAccessibility_accpdf_cannot_set_td_msg = getString("pdfAccessibility.accpdf.cannot.set.td.msg");
	public static final String pdfAccessibility_accpdf_cannot_set_table_msg = getString("pdfAccessibility.accpdf.cannot.set.table.msg");
	public static final String pdfAccessibility_accpdf_missing_active_template_msg = getString("pdfAccessibility.accpdf.missing.active.template.msg");	
	public static final String pdfAccessibility_accpdf_cannot_end_page_msg = getString("pdfAccessibility.accpdf.cannot.end.page.msg");	
	public static final String pdfAccessibility_accpdf_failed_convert_image_msg = getString("pdfAccessibility.accpdf.failed.convert.image.msg");
	/**
	 * Load and shutdown messages are used when the driver builds its config path and when it
	 * cannot stop the D2E system.
	 */
	public static final String pdfAccessibility_xif_driver_load_d2e_msg = getString("pdfAccessibility.xif.driver.load.d2e.msg");
	public static final String pdfAccessibility_xif_driver_start_d2e_msg = getString("pdfAccessibility.xif.driver.start.d2e.msg");
	public static final String pdfAccessibility_xif_driver_failed_shutdown_d2e_msg = getString("pdfAccessibility.xif.driver.failed.shutdown.d2e.msg");

	/**
	 * These texts are logged by the page provider at init, start and stop, for each page taken
	 * from the queue, on a poll timeout, on the last page and when the end-of-stream page is sent.
	 */
	public static final String pdfAccessibility_xif_driver_birtprovider_init_msg = getString("pdfAccessibility.xif.driver.birtprovider.init.msg");	
	public static final String pdfAccessibility_xif_driver_timeout_nextpage_msg = getString("pdfAccessibility.xif.driver.timeout.nextpage.msg");
	public static final String pdfAccessibility_xif_driver_got_lastpage_msg = getString("pdfAccessibility.xif.driver.got.lastpage.msg");	
	public static final String pdfAccessibility_xif_driver_got_page_msg = getString("pdfAccessibility.xif.driver.got.page.msg");
	public static final String pdfAccessibility_xif_driver_end_stream_msg = getString("pdfAccessibility.xif.driver.end.stream.msg");
	public static final String pdfAccessibility_xif_driver_birtprovider_start_msg = getString("pdfAccessibility.xif.driver.birtprovider.start.msg");
	public static final String pdfAccessibility_xif_driver_birtprovider_stop_msg = getString("pdfAccessibility.xif.driver.birtprovider.stop.msg"); 

	/**
	 * Every lookup failure is caught, not only a missing key. A value stored under the key as a
	 * non-string, or a null key, also ends in the fallback.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (Exception e) {
			// The fallback returns the key unchanged, so a null key yields null.
			return key;
		}
	}
}
