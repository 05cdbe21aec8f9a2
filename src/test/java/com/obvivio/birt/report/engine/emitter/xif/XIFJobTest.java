/*
 * Runs the real bundle inside Equinox and BIRT through RenderReport. render is shared with the AFP
 * and PDF/UA tests: it renders SAMPLE with the named emitter into a temp file, requires an empty
 * error list and returns the output as text. The other tests check the Activator's working path
 * across a bundle start and stop, the content of a xif render, and the failure when the bundle
 * folder lacks its system file.
 */
package com.obvivio.birt.report.engine.emitter.xif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.engine.api.EngineException;
import org.junit.Test;
import org.osgi.framework.launch.Framework;

/**
 * The bundle start and the XIF job, run in their hosts through RenderReport.
 */
public class XIFJobTest {

	public static final String SAMPLE = "src/test/resources/sample.rptdesign";

	/**
	 * Renders the sample design with the emitter and returns the D2e job's output.
	 */
	public static String render(String emitter, Map<String, Object> options) throws Exception {
		// The emitter key becomes the file suffix, for example ".afp"; the file is left on disk.
		File output = File.createTempFile("sample", "." + emitter);
		List<String> errors = RenderReport.render(SAMPLE, emitter, output.getPath(), options,
				RenderReport.BUNDLE_FOLDER);
		// Comparing with an empty list, rather than checking isEmpty, puts the render errors into
		// the failure message.
		assertEquals(Collections.emptyList(), errors);
		return new String(Files.readAllBytes(output.toPath()), "UTF-8");
	}

	@Test
	public void bundleStartPublishesTheBundleRootAsWorkingPath() throws Exception {
		Framework framework = RenderReport.startBundle(RenderReport.BUNDLE_FOLDER);
		try {
			// The working path is the bundle folder's absolute path with a trailing "/".
			assertEquals(RenderReport.BUNDLE_FOLDER.getAbsolutePath() + "/", Activator.getDefault().getWorkingPath());
		} finally {
			framework.stop();
			framework.waitForStop(0);
		}
		// Once the framework has stopped, the test expects the Activator's shared instance to be
		// cleared.
		assertNull(Activator.getDefault());
	}

	@Test
	public void xifRenderSendsThePagesInOrderToTheOutput() throws Exception {
		String out = render("xif", Collections.<String, Object> singletonMap(XIFRenderOption.PLEX_MODE, "DUPLEX"));
		assertTrue(out.startsWith("document"));
		assertTrue(out.endsWith("end of document\ncomponent Parser\ncomponent Generator\nend of file\n"));
		int page1 = out.indexOf("page 1 (document page 1) size 612000x792000 DUPLEX\n");
		int page2 = out.indexOf("page 2 (document page 2) size 612000x792000 DUPLEX\n");
		// page1 > 0 shows the first page line comes after the leading "document" text, and page2 >
		// page1 keeps the pages in order.
		assertTrue(page1 > 0 && page2 > page1);
		// Faces, direction and the fallback font.
		assertTrue(out.contains("font \"Times Bold\" size 10.0 color #000000 LEFT_TO_RIGHT \"Sample report\""));
		assertTrue(out.contains("font \"Times Italic\" size 10.0 color #0000ff LEFT_TO_RIGHT \"See the details\""));
		assertTrue(out.contains("font \"Times Bold Italic\" size 10.0 color #0000ff RIGHT_TO_LEFT \"Right to left\""));
		assertTrue(out.contains("font \"Verdana\" size 10.0 color #000000 LEFT_TO_RIGHT \"Fallback\""));
		// Solid, dotted (2pt) and dashed borders.
		assertTrue(out.contains("  line 18000,54000 576000x2000 color #000000 solid\n"));
		// With a 2000 border width, a dotted border draws and skips 2000 each (one width), and a
		// dashed border draws 6000 and skips 4000 (three and two widths), the same ratios as 600
		// and 1800/1200 in the page test.
		assertTrue(out.contains("  line 18000,67530 576000x2000 color #000000 draw 2000 skip 2000\n"));
		assertTrue(out.contains("  line 18000,54000 2000x10000 color #000000 draw 6000 skip 4000\n"));
		// The background form: its colour, then background image tiles drawn once, at the
		// origin of their form, and referenced.
		assertTrue(out.contains("  form \"Page # 1 - form\" 0,0 612000x792000\n    line 18000,54000 576000x15530 color #ffff00 solid\n"));
		// Exactly one image line at the form's indent, against more than four form references,
		// shows the background image is drawn once and reused by reference.
		assertEquals(1, count(out, "    image \"file:"));
		assertTrue(out.contains("    image \"file:" + new File("target/test-classes/logo.png").getAbsolutePath()
				+ "\" 0,0 36000x12000 "));
		assertTrue(count(out, "    form \"file:") > 4);
		// Images from data and from a file, each in a cached form.
		assertTrue(out.contains("  form \"NamedImage_logo.png - 144000.0 x 72000.0\" 18000,184869 144000x72000\n"
				+ "    image \"NamedImage_logo.png\" 0,0 144000x72000 of 4x2 pixels\n"));
		assertTrue(out.contains("\"file:" + new File("target/test-classes/logo.png").getAbsolutePath()));
	}

	@Test
	public void renderFailsWithTheMessageOfAnUnreadableSystemFile() throws Exception {
		// The new bundle folder holds only a copy of the manifest, so no sys.d2esys file is there;
		// the render throws EngineException, and its cause names that path.
		File bundle = Files.createTempDirectory("bundle").toFile();
		new File(bundle, "META-INF").mkdir();
		Files.copy(new File(RenderReport.BUNDLE_FOLDER, "META-INF/MANIFEST.MF").toPath(),
				new File(bundle, "META-INF/MANIFEST.MF").toPath(), StandardCopyOption.REPLACE_EXISTING);
		EngineException e = assertThrows(EngineException.class, () -> RenderReport.render(SAMPLE, "xif",
				new File(bundle, "out.xif").getPath(), Collections.<String, Object> emptyMap(), bundle));
		assertTrue(e.getCause().getMessage(),
				e.getCause().getMessage().startsWith("Unable to read the D2e system file " + bundle + "/sys.d2esys"));
	}

	static int count(String text, String part) {
		// The limit of -1 keeps trailing empty pieces, so pieces minus one counts every match:
		// "a,b," split on "," gives 3 pieces, so 2 matches.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}
}
