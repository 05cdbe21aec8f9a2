/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e;

import com.xenos.d2e.api.parser.CallbackParser;
import com.xenos.d2e.api.parser.IXifPageProvider;
import com.xenos.d2e.parm.ParmHandler;
import com.xenos.d2e.transform.common.xif.XifBinder;
import com.xenos.d2e.transform.common.xif.XifBookmark;
import com.xenos.d2e.transform.common.xif.XifDocument;
import com.xenos.d2e.transform.common.xif.XifEndOfDocument;
import com.xenos.d2e.transform.common.xif.XifFormRefElement;
import com.xenos.d2e.transform.common.xif.XifGraphicElement;
import com.xenos.d2e.transform.common.xif.XifLink;
import com.xenos.d2e.transform.common.xif.XifPage;
import com.xenos.d2e.transform.common.xif.struct.PageTemplate;
import com.xenos.d2e.types.JobRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * A running callback job. In place of a real generator it writes each binder it gets from the page
 * provider to the job's output stream as plain text: pages with their elements, each form's content
 * the first time it is referenced, and at the end of the document the application's parameters,
 * the outline and the structure templates.
 */
public class Job {

	private final JobRecord record;
	private final Set<Object> formsWritten = new HashSet<Object>();
	private XifDocument document;

	Job(JobRecord record) {
		this.record = record;
	}

	JobRecord getRecord() {
		return record;
	}

	void run() throws Exception {
		IXifPageProvider provider = (IXifPageProvider) record.getUserContext();
		CallbackParser parser = new CallbackParser(D2eProcess.getInstance().getFontFamilies());
		provider.init(parser);
		provider.start(parser);
		for (XifBinder binder = provider.nextBinder(parser); binder != null; binder = provider.nextBinder(parser)) {
			write(binder);
		}
		provider.stop(parser);
	}

	private void write(XifBinder binder) throws IOException {
		StringBuilder out = new StringBuilder();
		if (binder instanceof XifDocument) {
			document = (XifDocument) binder;
			out.append("document ").append(document.getName()).append('\n');
		} else if (binder instanceof XifEndOfDocument) {
			out.append("end of document\n");
			for (ParmHandler component : record.getApplication().getComponents()) {
				component.describe(out, "component ");
			}
			for (XifBookmark bookmark : document.getBookmarks()) {
				bookmark.describe(out, "outline ");
			}
			for (PageTemplate template : document.getTemplates().values()) {
				template.getRoot().describe(out, "structure ");
			}
		} else if (((XifPage) binder).isEndOfFile()) {
			out.append("end of file\n");
		} else {
			XifPage page = (XifPage) binder;
			out.append("page ").append(page.getFilePageNumber()).append(" (document page ")
					.append(page.getDocumentPageNumber()).append(") size ").append(page.getPageSizeX()).append('x')
					.append(page.getPageSizeY()).append(' ').append(page.getPlexMode()).append('\n');
			writeElements(page, out, "  ");
		}
		OutputStream stream = record.getOutputStream();
		stream.write(out.toString().getBytes(StandardCharsets.UTF_8));
		stream.flush();
	}

	private void writeElements(XifPage page, StringBuilder out, String indent) {
		for (XifGraphicElement element : page.getElements()) {
			out.append(indent).append(element.describe());
			if (element.getTemplateContainer() != null) {
				out.append(" tagged \"").append(element.getTemplateContainer().getName()).append('"');
			}
			if (element.getLink() != null) {
				out.append(" link ").append(element.getLink());
			}
			out.append('\n');
			if (element instanceof XifFormRefElement && formsWritten.add(((XifFormRefElement) element).getForm())) {
				writeElements(((XifFormRefElement) element).getForm().getPage(), out, indent + "  ");
			}
		}
		for (XifLink link : page.getLinks()) {
			out.append(indent).append("link ").append(link).append('\n');
		}
	}
}
