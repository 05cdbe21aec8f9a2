/*
 * Builds an XIFEmPage directly, without BIRT or OSGi, and checks three drawing rules: how the plex
 * mode option maps to the page's plex mode, how dotted and dashed lines split into whole pattern
 * segments plus a filler, and how background images are tiled for each repeat mode. newPage wires
 * a device to a proxied report context and a job, and describe turns a page's elements into text
 * lines so whole pages can be compared as lists.
 */
package com.obvivio.birt.report.engine.emitter.xif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivio.birt.report.engine.emitter.xif.driver.BirtPageProvider;
import com.xenos.d2e.transform.common.xif.XifGraphicElement;
import com.xenos.d2e.transform.common.xif.XifPage;
import com.xenos.d2e.transform.common.xif.XifPagePlexMode;
import com.xenos.d2e.types.JobRecord;

import java.awt.Color;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.birt.report.engine.api.RenderOption;
import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.junit.Test;

/**
 * The drawing rules of XIFEmPage: plex mapping, line patterns and background tiling.
 */
public class XIFEmPageTest {

	/**
	 * A page of a device whose report context has the given plex mode option (none when null).
	 */
	static XIFEmPage newPage(String plexMode) {
		RenderOption renderOption = new RenderOption();
		if (plexMode != null) {
			renderOption.setOption(XIFRenderOption.PLEX_MODE, plexMode);
		}
		// The proxy answers getRenderOption with the render option built above and returns null
		// for every other method, so the device sees only that one option source.
		IReportContext context = (IReportContext) Proxy.newProxyInstance(XIFEmPageTest.class.getClassLoader(),
				new Class[] { IReportContext.class },
				(proxy, method, args) -> method.getName().equals("getRenderOption") ? renderOption : null);
		JobRecord job = new JobRecord("test", null);
		// The job's user context gets a page provider, and the device is built from this job; the
		// queue is never read here, so pages built in these tests go nowhere.
		job.setUserContext(new BirtPageProvider(new LinkedBlockingQueue<XifPage>()));
		// The 612000x792000 size is the same page size the job tests find in the rendered sample.
		return new XIFEmPage(612000, 792000, new XIFEmPageDevice(job, context), 1);
	}

	static List<String> describe(XifPage page) {
		List<String> lines = new ArrayList<String>();
		for (XifGraphicElement element : page.getElements()) {
			lines.add(element.describe());
		}
		return lines;
	}

	@Test
	public void plexModeOptionMapsToThePagePlexModeAndAnythingElseToSimplex() {
		assertEquals(XifPagePlexMode.DUPLEX, newPage("DUPLEX").getPage().getPlexMode());
		assertEquals(XifPagePlexMode.TUMBLE, newPage("TUMBLE").getPage().getPlexMode());
		assertEquals(XifPagePlexMode.SIMPLEX, newPage("SIMPLEX").getPage().getPlexMode());
		// A lower-case "duplex" falls through to SIMPLEX, so the mapping matches names
		// case-sensitively.
		assertEquals(XifPagePlexMode.SIMPLEX, newPage("duplex").getPage().getPlexMode());
	}

	@Test
	public void dottedAndDashedLinesDrawWholeSegmentsAndAFiller() {
		XIFEmPage page = newPage(null);
		// Dotted: segments of 600 drawn, 600 skipped; 3500 holds two, the filler is one more dot.
		page.drawLine(1000f, 5000f, 4500f, 5000f, 600f, Color.BLACK, 20);
		// Dashed, vertical: 1800 drawn, 1200 skipped; 3500 holds one, the filler takes the rest.
		page.drawLine(1000f, 0f, 1000f, 3500f, 600f, Color.RED, 22);
		// Style 21 draws solid, and its band is centred on the line: y 100 minus half of width 10
		// gives the top edge at 95.
		page.drawLine(0f, 100f, 200f, 100f, 10f, Color.BLACK, 21);
		// An unknown style is drawn solid, a diagonal not at all.
		page.drawLine(0f, 200f, 200f, 200f, 10f, Color.BLACK, 99);
		// The diagonal adds no element, so five calls yield six described lines: two each from the
		// dotted and dashed calls, and one each from styles 21 and 99.
		page.drawLine(0f, 0f, 200f, 200f, 10f, Color.BLACK, 21);
		// Each filler is listed before its patterned run, and both are offset by half the width:
		// 5000 - 300 gives y 4700 and 1000 - 300 gives x 700. For the dashed line, one 3000 period
		// (1800 + 1200) fits in 3500, leaving 500 for the filler at y 3000.
		assertEquals(List.of("line 3400,4700 600x600 color #000000 solid",
				"line 1000,4700 2400x600 color #000000 draw 600 skip 600",
				"line 700,3000 600x500 color #ff0000 solid",
				"line 700,0 600x3000 color #ff0000 draw 1800 skip 1200",
				"line 0,95 200x10 color #000000 solid",
				"line 0,195 200x10 color #000000 solid"), describe(page.getPage()));
	}

	/**
	 * The prefix of every background form reference: the one form made for logo.png, named with
	 * its 36000 x 12000 size.
	 */
	private static final String FORM = "form \"logo.png - 36000.0 x 12000.0\" ";

	@Test
	public void backgroundImagesAreTiledPerRepeatMode() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("src/test/resources/logo.png"));
		List<String> tiles = new ArrayList<String>();
		// Repeat modes 0 to 3 each get a fresh page. Each expected string pairs the tile count
		// with the last tile's position and size. In mode 1 the last tile sits at x 108000, three
		// widths of 36000 from the origin.
		for (int repeat = 0; repeat <= 3; repeat++) {
			XIFEmPage page = newPage(null);
			page.drawBackgroundImage(0f, 0f, 100000f, 50000f, 36000f, 12000f, repeat, "logo.png", png, 0f, 0f);
			// backgroundPage is read directly, as the test shares XIFEmPage's package.
			List<String> refs = describe(page.backgroundPage);
			// One cached form of the image serves every tile.
			String last = refs.get(refs.size() - 1);
			for (String ref : refs) {
				// Passing the reference as the message shows the offending line when a tile points
				// at a different form.
				assertTrue(ref, ref.startsWith(FORM));
			}
			tiles.add(refs.size() + " " + last.substring(FORM.length()));
		}
		assertEquals(List.of("1 0,0 100000x50000", "4 108000,0 100000x50000", "6 0,60000 100000x50000",
				"34 108000,72000 100000x50000"), tiles);
	}
}
