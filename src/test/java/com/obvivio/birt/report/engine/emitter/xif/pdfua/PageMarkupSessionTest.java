/*
 * Unit tests for the pieces PDF/UA tagging uses: TableInfo's header cells, scope and heading ids;
 * ContainerOrderComparator's sort order; and PageMarkupSession.getClippingPath over a stack of
 * PageState. Containers come from one shared PageTemplate through push.
 */
package com.obvivio.birt.report.engine.emitter.xif.pdfua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xenos.d2e.transform.common.xif.struct.ElementRoleEnum;
import com.xenos.d2e.transform.common.xif.struct.PageTemplate;
import com.xenos.d2e.transform.common.xif.struct.TemplateContainer;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Stack;

import org.junit.Test;

/**
 * The tagging rules PDF/UA rests on: table headers, container order and clipping paths.
 */
public class PageMarkupSessionTest {

	private final PageTemplate template = new PageTemplate("test");

	private TemplateContainer push(ElementRoleEnum role) {
		// Each push makes the new container the template's active one, and that container is
		// returned.
		template.pushContainer(new Rectangle(), role.getRole(), role, 2);
		return template.getActiveContainer();
	}

	@Test
	public void headerCellsAreFoundAcrossTheirSpansAndSetTheScope() {
		// The table number 7 leads every heading id this table gives, as in "7,0,1" and "7,1,2".
		TableInfo table = new TableInfo(7);
		table.addheaderCells(0, 0, 1, 2);
		assertEquals("Both", table.getScope());
		table.addheaderCells(1, 0, 2, 1);
		assertEquals("Row", table.getScope());
		table.addheaderCells(3, 2, 1, 1);
		assertEquals("Row", table.getScope());
		table.addheaderCells(0, 2, 1, 1);
		assertEquals("Column", table.getScope());

		TemplateContainer.TableElementContainer cell = (TemplateContainer.TableElementContainer) push(ElementRoleEnum.TD);
		// Two heading ids are attached to the cell, "7,0,1" and then "7,0,0", taken from header
		// cells recorded by the calls above.
		table.addAssociatedHeadingIds(cell, 2, 1);
		StringBuilder out = new StringBuilder();
		cell.describe(out, "");
		assertTrue(out.toString(), out.toString().endsWith(" header \"7,0,1\" header \"7,0,0\"\n"));
		table.setRow(2);
		table.setColumn(1);
		// Row 2 and column 1 give "7,1,2": the table, then the column, then the row.
		assertEquals("7,1,2", table.getHeadingIdForCell());
	}

	@Test
	public void containersWithAnOrderComeFirstByItThenTheOthersByPosition() {
		PageMarkupSession session = new PageMarkupSession();
		PageMarkupSession.ContainerData[] data = new PageMarkupSession.ContainerData[4];
		// -1 is a container with no order. Orders 1 and 3 put ids 2 and 0 first. Ids 1 and 3 have
		// equal empty rectangles, and Arrays.sort on objects is stable, so they keep their input
		// order.
		int[] orders = { 3, -1, 1, -1 };
		for (int i = 0; i < 4; i++) {
			// ContainerData is an inner class, so each one is created through the session.
			data[i] = session.new ContainerData();
			data[i].container = push(ElementRoleEnum.P);
			data[i].container.setOrder(orders[i]);
			data[i].id = i;
		}
		Arrays.sort(data, ContainerOrderComparator.getInstance());
		int[] ids = new int[4];
		for (int i = 0; i < 4; i++) {
			ids[i] = data[i].id;
		}
		assertArrayEquals(new int[] { 2, 0, 1, 3 }, ids);
	}

	@Test
	public void clippingPathIsTheClampedIntersectionOfAllPageStates() {
		PageMarkupSession session = new PageMarkupSession();
		Stack<PageState> states = new Stack<PageState>();
		session.setPageStates(states);
		// With no page state on the stack there is no clipping path.
		assertNull(session.getClippingPath());

		states.push(new PageState());
		states.peek().addClipPath(-10, -10, 110, 110);
		assertEquals(new Rectangle2D.Double(-10, -10, 110, 110), session.getClippingPath());
		states.push(new PageState());
		states.peek().addClipPath(-20, -20, 70, 60);
		// The two paths meet over -10,-10 60x50; the result keeps that 60x50 size with its origin
		// moved to 0,0.
		assertEquals(new Rectangle2D.Double(0, 0, 60, 50), session.getClippingPath());
		states.peek().addClipPath(150, 0, 50, 50);
		// The new path starts at x 150, past the first state's right edge at 100, and the result
		// keeps x 150 with width 0.
		assertEquals(new Rectangle2D.Double(150, 0, 0, 50), session.getClippingPath());
	}
}
