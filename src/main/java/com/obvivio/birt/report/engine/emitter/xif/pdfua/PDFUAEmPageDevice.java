/*
 * Supplies pages for PDF/UA output and, once rendering ends, turns the report's table of contents
 * into a PDF outline. newPage clamps the requested size, numbers the page and paints its
 * background. The markup session created here is fetched by PDFUAEmRender, which reports container
 * events to it. createTOC receives the bookmarks the renderer recorded and walks the TOC tree,
 * giving an outline entry only to nodes whose bookmark was seen on a page.
 */
package com.obvivio.birt.report.engine.emitter.xif.pdfua;

import com.obvivio.birt.report.engine.emitter.xif.XIFEmPageDevice;
import com.obvivio.birt.report.engine.emitter.xif.driver.BirtPageProvider;
import com.ibm.icu.util.ULocale;
import com.xenos.d2e.transform.common.xif.XifBookmark;
import com.xenos.d2e.transform.common.xif.XifDocument;
import com.xenos.d2e.types.JobRecord;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.eclipse.birt.report.engine.api.ITOCTree;
import org.eclipse.birt.report.engine.api.TOCNode;
import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.instance.IScriptStyle;
import org.eclipse.birt.report.engine.content.IReportContent;
import org.eclipse.birt.report.engine.layout.emitter.IPage;
import org.eclipse.birt.report.engine.layout.pdf.util.PropertyUtil;

/*************************************************************************************
 * PDF Emitter Page Device
 
 *************************************************************************************/

public class  PDFUAEmPageDevice extends XIFEmPageDevice{

	/**
	 * The renderer fetches this in createPageDevice and keeps its own reference, so replacing it
	 * through setMarkupSession after that leaves the renderer on the old session.
	 */
	protected PageMarkupSession markupSession;
	private IReportContent report;
	
	/**
	 * Upper bound for each page side; newPage cuts larger requests down to it.
	 */
	protected static final int MAX_PAGE_WIDTH = 14400000;
	protected static final int MAX_PAGE_HEIGHT = 14400000;
	
	public PDFUAEmPageDevice(JobRecord jobRec, IReportContext context,
			IReportContent report)
	{
		super(jobRec, context);
		this.report = report;
		this.markupSession = new PageMarkupSession();
	}

	@Override
	public IPage newPage(int width, int height, Color backgroundColor)
	{
		int w = Math.min(width, MAX_PAGE_WIDTH);
		int h = Math.min(height, MAX_PAGE_HEIGHT);
		// The counter is incremented before the page is built, so the page carries the new value.
		this.currentPage = new PDFUAEmPage(w, h, this,++currentPageNum);
		currentPage.drawBackgroundColor(backgroundColor, 0, 0, w, h);
		return currentPage;
	}
	
	public PageMarkupSession getMarkupSession()
	{
		return markupSession;
	}

	public void setMarkupSession(PageMarkupSession markupSession) 
	{
		this.markupSession = markupSession;
	}
	
	public void createTOC(HashMap<String, BookmarkData> bookmarks)
	{		
		ULocale ulocale = null;
		Locale locale = reportContext.getLocale( );

		// Without a report locale the ICU default locale is used for the TOC labels.
		if ( locale == null )
		{
			ulocale = ULocale.getDefault( );
		}
		else
		{
			ulocale = ULocale.forLocale( locale );
		} 
		
		ITOCTree tocTree = report.getTOCTree(
				"pdf", ulocale);
		
		TOCNode rootNode = tocTree.getRoot();
		// A missing root or a root without children produces no outline at all.
		if(rootNode != null && !rootNode.getChildren().isEmpty())
		{
			handleTOC(rootNode, null, bookmarks);			
		}   	
	}	

	private void handleTOC(TOCNode parentNode, XifBookmark parentBookmark, 
							HashMap<String, BookmarkData> bookmarks)
	{
		XifBookmark xifBookmark;
		IScriptStyle style;
		
		if(null == parentNode || null == parentNode.getChildren()) return;
		Iterator i = parentNode.getChildren().iterator();
		while(i.hasNext())
		{
			TOCNode node = (TOCNode)i.next();
			// For a node whose bookmark was not recorded, null is passed as the parent, so its
			// children become top-level outline entries rather than nested ones.
			if(!bookmarks.containsKey(node.getBookmark()))
			{
				//node without bookmark in the page is skipped, its children are still handled
				handleTOC(node, null, bookmarks);
				continue;
			}
			
			// The entry points at the recorded page and box and carries the page size needed to
			// place it.
			BookmarkData data = bookmarks.get(node.getBookmark());
			//create each outline
			xifBookmark = new XifBookmark(node.getDisplayString(), 
	            (data.pageNumber), 
	            new Rectangle(data.x, data.y, data.width, data.height), 
	            new Point(data.pageSizeX, data.pageSizeY), 
	            0 , 
	            0.0f, 
	            4);
			//read style for bookmark
			style = node.getTOCStyle();
			String color = style.getColor();
			if(color != null) color = color.toLowerCase();
			PropertyUtil.getColor(color);
			
			String fontStyle = style.getFontStyle();
			String fontWeight = style.getFontWeight();
			PropertyUtil.getFontStyle(fontStyle, fontWeight);
			
			// Entries without a parent go straight into the XIF document; if the page provider or
			// its document is missing, the entry is dropped, but its children are still walked
			// with it as their parent.
			if(parentBookmark == null)
			{
				BirtPageProvider provider = getPageProvider();
				if(provider != null)
				{
					XifDocument xifDocument = provider.getXifDocument();					
					if(xifDocument !=null)
					{
						xifDocument.addBookmark(xifBookmark);
					}
				}
			} 
			else
			{
				parentBookmark.add(xifBookmark);
			}
			
			// Recursing with this entry makes it the parent of the node's children.
			handleTOC(node, xifBookmark, bookmarks);		
		}
	}
}
