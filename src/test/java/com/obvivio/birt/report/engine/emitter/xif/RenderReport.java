package com.obvivio.birt.report.engine.emitter.xif;

import com.obvivio.birt.report.engine.emitter.xif.afp.AFPRenderOption;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;
import org.eclipse.birt.report.engine.api.IPDFRenderOption;
import org.eclipse.birt.report.engine.api.IRenderTask;
import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.IRunTask;
import org.eclipse.birt.report.engine.api.RenderOption;
import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Runs the plug-in in its hosts and no more: an Equinox framework starts the bundle (so OSGi calls
 * Activator.start), then BIRT registers the emitters from plugin.xml and runs and renders a design.
 * 
 * <pre>
 * RenderReport &lt;design&gt; &lt;xif|afp|pdfua&gt; &lt;output&gt; [option=value ...]
 * </pre>
 * 
 * Options are render option keys: xifRenderOption.plexMode (a string), afpRenderOption.pageDPI (an
 * Integer) and the afpRenderOption.allow* keys (Booleans).
 */
public class RenderReport {

	/**
	 * The plug-in's bundle folder, as the build lays it out.
	 */
	public static final File BUNDLE_FOLDER = new File("target/classes");

	/**
	 * Output format and emitter id of each emitter.
	 */
	static final Map<String, String[]> EMITTERS = new HashMap<String, String[]>();
	static {
		EMITTERS.put("xif", new String[] { "xif.pdf", Activator.PLUGIN_ID });
		EMITTERS.put("afp", new String[] { "afp", Activator.PLUGIN_ID + ".afp" });
		EMITTERS.put("pdfua", new String[] { "pdf", Activator.PLUGIN_ID + ".pdfua" });
	}

	private static final List<String> BOOLEAN_OPTIONS = Arrays.asList(AFPRenderOption.ALLOW_BW_IMG,
			AFPRenderOption.ALLOW_SINGLE_COLOR_IMG, AFPRenderOption.ALLOW_GRAYSCALE_IMG,
			AFPRenderOption.ALLOW_FULL_COLOR_RGB_IMG, AFPRenderOption.ALLOW_FULL_COLOR_CMYK_IMG);

	public static void main(String[] args) throws Exception {
		if (args.length < 3 || !EMITTERS.containsKey(args[1])) {
			System.err.println("usage: RenderReport <design> <xif|afp|pdfua> <output> [option=value ...]");
			System.exit(2);
		}
		Map<String, Object> options = new LinkedHashMap<String, Object>();
		for (String arg : Arrays.asList(args).subList(3, args.length)) {
			String key = arg.substring(0, arg.indexOf('='));
			String value = arg.substring(key.length() + 1);
			options.put(key, key.equals(AFPRenderOption.PAGE_DPI) ? Integer.valueOf(value)
					: BOOLEAN_OPTIONS.contains(key) ? (Object) Boolean.valueOf(value) : value);
		}
		List<String> errors = render(args[0], args[1], args[2], options, BUNDLE_FOLDER);
		for (String error : errors) {
			System.err.println("ERROR: " + error);
		}
		System.exit(errors.isEmpty() ? 0 : 1);
	}

	/**
	 * Starts the bundle from the given folder in OSGi, then BIRT; renders the design with the
	 * emitter, then shuts both down.
	 * 
	 * @return the errors of the render task
	 */
	public static List<String> render(String design, String emitter, String output, Map<String, Object> options,
			File bundleFolder) throws Exception {
		Framework framework = startBundle(bundleFolder);
		List<String> errors = new ArrayList<String>();
		try {
			EngineConfig config = new EngineConfig();
			Platform.startup(config);
			IReportEngineFactory factory = (IReportEngineFactory) Platform
					.createFactoryObject(IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY);
			IReportEngine engine = factory.createReportEngine(config);
			// Run to a report document first, as a viewer does, so the TOC is complete when
			// rendering starts.
			File document = File.createTempFile("report", ".rptdocument");
			try {
				IRunTask runTask = engine.createRunTask(engine.openReportDesign(design));
				runTask.run(document.getPath());
				runTask.close();
				IReportDocument reportDocument = engine.openReportDocument(document.getPath());
				IRenderTask task = engine.createRenderTask(reportDocument);
				RenderOption renderOption = new RenderOption();
				// Pages are counted as they are laid out, so "page N of M" totals come at the end.
				renderOption.setOption(IPDFRenderOption.RESERVE_DOCUMENT_PAGE_NUMBERS, Boolean.FALSE);
				renderOption.setOutputFileName(output);
				renderOption.setOutputFormat(EMITTERS.get(emitter)[0]);
				renderOption.setEmitterID(EMITTERS.get(emitter)[1]);
				for (Map.Entry<String, Object> option : options.entrySet()) {
					renderOption.setOption(option.getKey(), option.getValue());
				}
				task.setRenderOption(renderOption);
				try {
					task.render();
					for (Object error : task.getErrors()) {
						errors.add(String.valueOf(error));
					}
				} finally {
					task.close();
					reportDocument.close();
				}
			} finally {
				document.delete();
				engine.destroy();
				Platform.shutdown();
			}
		} finally {
			framework.stop();
			framework.waitForStop(0);
		}
		return errors;
	}

	/**
	 * Starts an Equinox framework whose bundles take their classes from the class path, then
	 * org.eclipse.equinox.common and the bundle in the given folder.
	 */
	static Framework startBundle(File bundleFolder) throws Exception {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString());
		properties.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
		properties.put("osgi.parentClassloader", "fwk");
		Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(properties);
		framework.start();
		try {
			String common = FileLocator.class.getProtectionDomain().getCodeSource().getLocation().toString();
			framework.getBundleContext().installBundle("reference:" + common).start();
			framework.getBundleContext().installBundle("reference:" + bundleFolder.getAbsoluteFile().toURI()).start();
		} catch (Exception e) {
			framework.stop();
			throw e;
		}
		return framework;
	}
}
