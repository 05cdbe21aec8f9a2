package com.obvivio.birt.report.engine.emitter.xif.pdfua;

import com.obvivio.birt.report.engine.emitter.xif.XIFEmPage;
import com.xenos.d2e.transform.common.mfct.MfctColor;
import com.xenos.d2e.transform.common.xif.XifForm;
import com.xenos.d2e.transform.common.xif.XifFormRefElement;
import com.xenos.d2e.transform.common.xif.XifGraphicElement;
import com.xenos.d2e.transform.common.xif.XifLink;
import com.xenos.d2e.transform.common.xif.XifLinkTarget;
import com.xenos.d2e.transform.common.xif.XifPage;
import com.xenos.d2e.transform.common.xif.XifTextElement;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.eclipse.birt.report.engine.nLayout.area.style.TextStyle;

/*************************************************************************************
 * PDFUA emitter page: a XIF page whose text and images are tagged with the markup session's
 * active container, with links, bookmarks and a "page N of M" placeholder.
 *************************************************************************************/

public class PDFUAEmPage extends XIFEmPage {

	/**
	 * The device's markup session; this page is started in it on construction.
	 */
	protected PageMarkupSession markupSession;

	/**
	 * Graphic states saved by saveState, each with the clipping paths added since.
	 */
	protected Stack<PageState> pageStates = new Stack<PageState>();

	/**
	 * Link that text and images drawn from now on carry, or null.
	 */
	protected XifLink hyperlink;

	/**
	 * Form that receives the total page count, once the page has one.
	 */
	protected XifPage totalPageForm;

	public PDFUAEmPage(int pageWidth, int pageHeight, PDFUAEmPageDevice pageDevice, int pageNumber) {
		super(pageWidth, pageHeight, pageDevice, pageNumber);
		markupSession = pageDevice.getMarkupSession();
		markupSession.setPageStates(pageStates);
		markupSession.startPage(page);
	}

	public void setHyperlink(XifLink hyperlink) {
		this.hyperlink = hyperlink;
	}

	@Override
	protected void saveState() {
		pageStates.push(new PageState());
	}

	@Override
	protected void restoreState() {
		pageStates.pop();
	}

	@Override
	protected void clip(float startX, float startY, float width, float height) {
		pageStates.peek().addClipPath(startX, startY, width, height);
	}

	/**
	 * Attaches an element to the active container, unless it is an artifact, and to the current
	 * link.
	 */
	private void tag(XifGraphicElement element) {
		if (!markupSession.isArtifactContainer()) {
			element.setTemplateContainer(markupSession.getActiveContainer());
		}
		if (hyperlink != null) {
			element.setLink(hyperlink);
		}
	}

	@Override
	protected XifTextElement[] createText(String text, float textX, float textY, float baseline, float width,
			float height, TextStyle textStyle) {
		XifTextElement[] textElements = super.createText(text, textX, textY, baseline, width, height, textStyle);
		if (textElements != null) {
			for (XifTextElement textElement : textElements) {
				tag(textElement);
			}
		}
		return textElements;
	}

	@Override
	protected void drawImage(String imageId, byte[] imageData, String extension, float imageX, float imageY,
			float height, float width, String helpText, Map params) throws Exception {
		super.drawImage(imageId, imageData, extension, imageX, imageY, height, width, helpText, params);
		// The image's form reference is the element just added.
		List<XifGraphicElement> elements = page.getElements();
		tag(elements.get(elements.size() - 1));
	}

	/**
	 * Makes a link of the given type to a URL over an area of this page.
	 */
	public XifLink createHyperLink(int type, String url, boolean border, MfctColor color, int x, int y, int width,
			int height) {
		XifLink link = new XifLink(type, url, new Rectangle(x, y, width, height), color, border);
		page.addLink(link);
		return link;
	}

	/**
	 * Makes a link over an area of this page to the target named by the bookmark; its page and
	 * position are set once the bookmark is known.
	 */
	public XifLink createHyperLink(String bookmark, boolean border, MfctColor color, int x, int y, int width,
			int height) {
		XifLink link = new XifLink(new XifLinkTarget(bookmark), new Rectangle(x, y, width, height), color, border);
		page.addLink(link);
		return link;
	}

	/**
	 * @return the first element on this page that lies within the area, or null
	 */
	public XifGraphicElement findXifGraphicElement(int x, int y, int width, int height) {
		for (XifGraphicElement element : page.getElements()) {
			if (element.isInside(x, y, width, height)) {
				return element;
			}
		}
		return null;
	}

	public BookmarkData createBookmark(String name, int x, int y, int width, int height) {
		return new BookmarkData(name, x, y, width, height, page.getDocumentPageNumber() - 1, page.getPageSizeX(),
				page.getPageSizeY());
	}

	/**
	 * Places an empty form over the auto-text area; drawTotalPage fills it in.
	 */
	public void createTotalPagePlaceHolder(int x, int y, int width, int height, float scale) {
		totalPageForm = new XifPage();
		totalPageForm.setPageSizeX(width);
		totalPageForm.setPageSizeY(height);
		XifForm form = new XifForm("Page # " + page.getFilePageNumber() + " - total page", totalPageForm);
		page.addFormRef(new XifFormRefElement(x, y, width, height, new MfctColor(Color.WHITE), form, (short) 0));
	}

	public boolean hasTotalPage() {
		return totalPageForm != null;
	}

	/**
	 * Draws the total page text into the placeholder form, in the form's own coordinates.
	 */
	public void drawTotalPage(String text, int x, int y, int width, int height, TextStyle textStyle, float scale) {
		XifPage contentPage = page;
		page = totalPageForm;
		try {
			drawText(text, x, y, width, height, textStyle);
		} finally {
			page = contentPage;
		}
	}
}
