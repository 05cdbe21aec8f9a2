package com.obvivio.birt.report.engine.emitter.xif.pdfua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivio.birt.report.engine.emitter.xif.XIFJobTest;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The PDF/UA job, run in its hosts on the sample design.
 */
public class PDFUAJobTest {

	@Test
	public void pdfuaRenderTagsTheStructureWithOutlineLinksAndPageTotals() throws Exception {
		String out = XIFJobTest.render("pdfua", Collections.<String, Object> emptyMap());
		assertTrue(out.contains("\ncomponent     AcrobatOpen\ncomponent       PageMode = Bookmarks\n"
				+ "component       PdfAuthor = Jane Doe\ncomponent       PdfTitle = Sample Report\n"));
		assertTrue(out.contains("\noutline bookmark \"Sample report\" page 0 at 18000,54000\n"
				+ "outline bookmark \"Details\" page 1 at 18000,54000\n"));

		// The pages' structure, ordered by the order property, with languages, alt text and clipping.
		String clip = " clip 18000,18000 576000x756000";
		assertTrue(out.contains("\nstructure Document \"Sample Report\" at 0,0 0x0 lang en\n"
				+ "structure   Page \"1\" at 0,0 612000x792000 lang en\n"
				+ "structure     P \"Intro\" at 0,15530 576000x11000 lang fr order 1" + clip + "\n"
				+ "structure     H1 \"Heading\" at 0,0 576000x15530 lang en order 2" + clip + "\n"));
		assertTrue(out.contains("structure     Figure \"Logo\" at 0,130869 144000x72000 lang en alt \"Blue logo\"" + clip));
		Matcher table = Pattern.compile("\nstructure     Table \"ItemTable\" .* summary \"Items of the sample\"\n"
				+ "structure       TR \"(\\d+)-0\" .*\n"
				+ "structure         TH \"\\1,0,0\" .* heading \"\\1,0,0\" scope Both\n"
				+ "structure         TH \"\\1,1,0\" .* heading \"\\1,1,0\" scope Column\n"
				+ "structure       TR \"\\1-1\" .*\n"
				+ "structure         TD \"\\1,0,1\" .* header \"\\1,0,0\"\n"
				+ "structure           P \"(container \\d+)\" .*\n").matcher(out);
		assertTrue(table.find());
		assertTrue(out.contains(" LEFT_TO_RIGHT \"Item 1\" tagged \"" + table.group(2) + "\"\n"));
		// An item tagged TD in a cell tagged TR joins the row, and a grid tagged Table in it leaves the
		// table's row count as it was.
		assertTrue(out.contains("\nstructure         TD \"" + table.group(1) + ",2,1\" "));
		assertTrue(out.contains("\nstructure       TR \"" + table.group(1) + "-3\" "));

		// Header, footer and items without a tag type stay out of the structure.
		assertTrue(out.contains(" LEFT_TO_RIGHT \"Sample header\"\n"));
		assertTrue(out.contains(" LEFT_TO_RIGHT \"Page\"\n"));
		assertTrue(out.contains(" LEFT_TO_RIGHT \"Fallback\"\n"));

		// A link to a bookmark rendered later, a link to one rendered before, and a URL link.
		assertTrue(out.contains("\"See the details\" tagged \"Intro\" link internal \"details\" page 1 xyz -1,738,0"));
		assertTrue(out.contains("\"Back to top\" tagged \"container ") && out.contains(" link internal \"top\" page 0 xyz -1,738,0"));
		assertTrue(out.contains("\"Right to left\" tagged \"container 10\" link url 1 \"https://example.com/\""));

		// Both pages wait for the total, then go out in order with it.
		Matcher totals = Pattern.compile("\npage (\\d) .*\n(  .*\n)*  form \"Page # \\1 - total page\" .*\n"
				+ "    text .* \"2\"\n").matcher(out);
		assertTrue(totals.find());
		assertEquals("1", totals.group(1));
		assertTrue(totals.find());
		assertEquals("2", totals.group(1));
	}
}
