/*
 * Walks the laid-out report page by page and emits it as PDF/UA through the XIF page layer. Each
 * container start and end, and each page end, is reported to the markup session shared with
 * PDFUAEmPageDevice, and a page-state stack marks the header, body and footer. While visiting,
 * areas with bookmarks are recorded, pending internal links are resolved against them, and
 * hyperlink actions become XIF links. Pages that hold a total-page placeholder are held back:
 * setTotalPage draws the total into them, and end appends them to the page queue after the TOC is
 * built.
 */
package com.obvivio.birt.report.engine.emitter.xif.pdfua;

import com.obvivio.birt.report.engine.emitter.xif.XIFEmPage;
import com.obvivio.birt.report.engine.emitter.xif.XIFEmRender;
import com.obvivio.birt.report.engine.emitter.xif.driver.BirtPageProvider;
import com.obvivio.birt.report.engine.emitter.xif.nls.Messages;
import com.ibm.icu.util.ULocale;
import com.xenos.d2e.parm.ParmHandler;
import com.xenos.d2e.transform.common.mfct.MfctColor;
import com.xenos.d2e.transform.common.xif.ILinkSource;
import com.xenos.d2e.transform.common.xif.XifGraphicElement;
import com.xenos.d2e.transform.common.xif.XifLink;
import com.xenos.d2e.transform.common.xif.XifLinkTarget;
import com.xenos.d2e.transform.common.xif.XifPage;

import java.io.BufferedWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IHTMLActionHandler;
import org.eclipse.birt.report.engine.api.IRenderOption;
import org.eclipse.birt.report.engine.api.ITOCTree;
import org.eclipse.birt.report.engine.api.TOCNode;
import org.eclipse.birt.report.engine.api.impl.Action;
import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.content.IHyperlinkAction;
import org.eclipse.birt.report.engine.content.IReportContent;
import org.eclipse.birt.report.engine.emitter.IEmitterServices;
import org.eclipse.birt.report.engine.layout.emitter.IPageDevice;
import org.eclipse.birt.report.engine.nLayout.area.IArea;
import org.eclipse.birt.report.engine.nLayout.area.IContainerArea;
import org.eclipse.birt.report.engine.nLayout.area.IImageArea;
import org.eclipse.birt.report.engine.nLayout.area.ITemplateArea;
import org.eclipse.birt.report.engine.nLayout.area.ITextArea;
import org.eclipse.birt.report.engine.nLayout.area.impl.PageArea;
import org.eclipse.birt.report.engine.nLayout.area.style.TextStyle;

/*************************************************************************************
 * PDF Renderer
 * 
 *************************************************************************************/
public class PDFUAEmRender extends XIFEmRender {

	/**
	 * Indent unit and depth used by the dump and println helpers.
	 */
	String m_indent = "    ";
	int m_level = 0;
	/**
	 * Writer for the println helpers; each call writes to it and flushes at once.
	 */
	BufferedWriter fos = null;
	String location = "c:\\test\\containers.txt";
	String NEWLINE = System.getProperty("line.separator");
	
	/**
	 * The same object as the page device's session, cached in createPageDevice; it stays null
	 * until then, so pages must not be rendered before the device is created.
	 */
	protected PageMarkupSession markupSession;
	
	/**
	 * Created as blue on the first action that is handled, then reused for every link.
	 */
	MfctColor m_linkColor = null;
	
	//cache the hyperlinks point to current page
	List internalLinks = null;
	
	//save bookmarks added to the page
	protected HashMap<String, BookmarkData> bookmarks = new HashMap<String, BookmarkData>();
	
	/**
	 * The page being drawn, taken from pageGraphic in addPage; setTotalPage points it at each
	 * held-back page in turn.
	 */
	PDFUAEmPage currentPage = null;
	
	//cache TotalPageMessage template Page
	private ArrayList<PDFUAEmPage> templatePageList = null;
	
	protected static final long MAX_BOOKMARK_SIZE = 1000000; 
	
	//total bookmark size
	private long bookmarkSize = 0;
	
	/**
	 * True only inside setTotalPage, where it sends drawTextAt to the total-page drawing.
	 */
	private boolean isTotalPage = false;

	public PDFUAEmRender(IEmitterServices services) throws EngineException 
	{
		super(services);
		internalLinks = new ArrayList( );
		projectName="Callback-pdfua.d2eproj";
	}

	@Override
	public String getOutputFormat() 
	{
		return "pdf";
	}
	
	@Override
	protected void applyJobRenderOptions() 
	{
		super.applyJobRenderOptions();
	}

	@Override
	public IPageDevice createPageDevice(String title, String author, String subject,
			String comments, IReportContext context, IReportContent report ) 
			throws Exception
	{
		logger.info(Messages.pdfAccessibility_xif_info_ceate_pagedevice_msg);
		
		contentPageDevice = new PDFUAEmPageDevice(job, context, report);
		
		// Author and title go into the AcrobatOpen group, found under the "parms" group of the job
		// application's component 1.
		ParmHandler component = (ParmHandler) job.getApplication( ).getComponent( 1 );
		ParmHandler parms = (ParmHandler) component.getParmByName( "parms" );
		ParmHandler pdfParms = (ParmHandler) parms.getParmByName( "AcrobatOpen" );		
			
		if( author != null ) pdfParms.setParmByName("PdfAuthor", author);
		if( title != null ) pdfParms.setParmByName("PdfTitle", title);
			
		ULocale ulocale = null;
		Locale locale = context.getLocale( );

		if ( locale == null )
		{
			ulocale = ULocale.getDefault( );
		}
		else
		{
			ulocale = ULocale.forLocale( locale );
		} 
		
		// Gets TOC tree
		ITOCTree tocTree = report.getTOCTree(
				"pdf", ulocale);
		
		TOCNode rootNode = tocTree.getRoot();
		// The viewer opens with the bookmark panel when the TOC has entries, and in plain document
		// mode otherwise.
		if(rootNode != null && !rootNode.getChildren().isEmpty())
		{
			pdfParms.setParmByName( "PageMode", "Bookmarks");				
		}
		else
		{
			pdfParms.setParmByName( "PageMode", "Document");
		}	
		
		//cache the markup session of the page device
		markupSession = ((PDFUAEmPageDevice)contentPageDevice).getMarkupSession();	
		// The session needs the page provider from the job's user context and the report before
		// any page is rendered.
		markupSession.setPageProvider((BirtPageProvider) job.getUserContext());
		markupSession.initialize(report);
		
		return contentPageDevice;
	}
	
	/**
	 * Pairs with exitBody around the body's children, so body positions are taken relative to the
	 * body offset; undoing the shift afterwards keeps footer coordinates unaffected.
	 */
	private void enterBody() 
	{
		currentX -= offsetX;
		currentY -= offsetY;
	}

	private void exitBody() 
	{
		currentX += offsetX;
		currentY += offsetY;
	}
	
	protected void addPage( PageArea page ) 
	{
		//call super.newpage, will call newPage on pageDevice
		super.newPage( page );
		
		//current page is generated in newPage on page device
		currentPage = (PDFUAEmPage)pageGraphic;		
		// Positions start at the page origin, and each child adds its own offset.
		currentX=0;
		currentY=0;
		
		IContainerArea pageRoot = page.getRoot( );
		if ( pageRoot != null ) // Render the ROOT container
		{
			// The root is started here and ended after the footer, so header, body and footer are
			// reported inside it.
			startContainer( page.getRoot( ) );
	        
			// Render the header
			IContainerArea pageHeader = page.getHeader( );
			if ( pageHeader != null )
			{
				// Header, body and footer each run under their own page state, pushed before and
				// popped after, so each region's containers are reported to the session under that
				// state.
				markupSession.pushPageStateStack(PageMarkupSession.PAGESTATE.PageHeader);
				visitContainer( pageHeader );
				markupSession.popPageStateStack( );
			}

			IContainerArea pageBody = page.getBody( );
			if ( pageBody != null )
			{
				markupSession.pushPageStateStack(PageMarkupSession.PAGESTATE.PageBody);
				startContainer( pageBody );
				enterBody( );
				visitChildren( pageBody );
				exitBody( );
				endContainer( pageBody );
				 markupSession.popPageStateStack( );
			}
	
			// Render the footer
			IContainerArea pageFooter = page.getFooter( );
			if ( pageFooter != null )
			{
				markupSession.pushPageStateStack(PageMarkupSession.PAGESTATE.PageFooter);
				visitContainer( pageFooter );
				markupSession.popPageStateStack( );
			}
		
			endContainer( page.getRoot( ) );
			
		} // pageRoot != null
		
		// Ending the page itself ends the page in the markup session and either queues the page or
		// holds it back.
		endContainer(page);
	}
	
	@Override
	public void start(IReportContent rc)
	{
		super.start(rc);
	}

	@Override
	public void end(IReportContent rc) 
	{
		//create TOC
		createTOC();
		
		//add total page template page to pageQueue in the end
		if(templatePageList != null && !templatePageList.isEmpty())
		{
			// Held-back total-page pages join the queue only here, after every page queued in
			// endContainer.
			for(PDFUAEmPage page : templatePageList)
			{
				pageQueue.add(page.getPage());
			}
		}
		
		// The base end runs last, so the outline and the held-back pages are in place before it.
		super.end(rc);
	}
	
	private void createTOC()
	{
		((PDFUAEmPageDevice)contentPageDevice).createTOC(bookmarks);
	}
	
	@Override
	public void startContainer(IContainerArea container) 
	{
		// The session hears of the container before the base class draws it.
		markupSession.startContainer(container);
		super.startContainer(container);
	}
	
	@Override
	public void endContainer(IContainerArea container) 
	{
		// The base end step runs first; the session is told afterwards, with page areas ending the
		// page rather than a container.
		super.superEndContainer(container);
		
		if(container instanceof PageArea)
		{
			markupSession.endPage();
		}
		else
		{
			markupSession.endContainer(container);
		}		
		
		if ( container instanceof PageArea )
		{
			XifPage currPage= ((XIFEmPage) pageGraphic).getPage();
			
			logger.log(Level.FINE, Messages.pdfAccessibility_xif_info_putpage_msg + " " + currPage.getFilePageNumber());
			
			// A page with a total-page placeholder waits in templatePageList until the total is
			// known; any other page goes to the queue at once.
			if(currentPage.hasTotalPage())
			{
				if(templatePageList == null) templatePageList = new ArrayList<PDFUAEmPage>();
				templatePageList.add((PDFUAEmPage)pageGraphic);
			}
			else
			{
				pageQueue.add(currPage);
			}
		}
	}
		
	public void visitContainer( IContainerArea container ) 
	{
		// A page gets only the artifact check before visitPage; other containers are started
		// first, so the check runs inside them.
		if(container instanceof PageArea) 
		{
			markupSession.checkArtifact(container);			
			visitPage( (PageArea) container );
		} 
		else 
		{
			startContainer(container);
			markupSession.checkArtifact(container);
			visitChildren(container);
			endContainer(container);
		}	
	}
	
	protected void visitChildren( IContainerArea container ) 
	{
		Iterator iter = container.getChildren( );
		while ( iter.hasNext( ) ) 
		{
			IArea child = (IArea) iter.next( );
			// The absolute position is the running offset plus the child's own offset.
			int x = currentX + getX(child);
			int y = currentY + getY(child);
			
			// Recording the bookmark before the child is visited resolves pending links early; the
			// later createBookmark calls from visitText, visitImage or drawContainer for the same
			// area find the name already stored and no matching link left to resolve.
			if(child.getBookmark() != null)
			{
				createBookmark(child, x, y);
			}
			
			child.accept( this );
		}
	}
	
	@Override
	public void visitAutoText( ITemplateArea templateArea ) 
	{
		super.visitAutoText(templateArea);
		
		// The placeholder takes the same absolute box as the auto-text, at the current scale, so
		// the total can later be drawn over it.
		int x = currentX + getX(templateArea);
		int y = currentY + getY(templateArea);
		
		createTotalPageTemplate(x, y, getWidth(templateArea), getHeight(templateArea), 
				scale);		
	}
	
	private void createTotalPageTemplate(int x, int y, int width, int height, float scale)
	{	
		currentPage.createTotalPagePlaceHolder(x, y, width, height, scale);
	}
	
	protected void drawTextAt(ITextArea text, int x, int y, int width, int height, TextStyle textInfo) 
	{	
		// While the flag is set, text goes to the total-page drawing with the current scale
		// instead of plain text drawing.
		if(isTotalPage)
		{
			currentPage.drawTotalPage(text.getText( ), x, y, width, height, textInfo, scale);
		}
		else
		{
			currentPage.drawText( text.getText( ), x, y, width, height, textInfo);
		}
	}
	
	@Override
	public void setTotalPage(ITextArea totalPage) 
	{
		super.setTotalPage(totalPage);
		
		isTotalPage  = true;
		
		// Each held-back page becomes currentPage in turn and the total is drawn on it with the
		// flag set.
		if(templatePageList != null)
		{
			for(PDFUAEmPage page : templatePageList)
			{			
				currentPage = page;
				drawText(totalPage);
			}
		}
		
		// Cleared so that text drawn later is drawn normally.
		isTotalPage = false;
	}

	@Override
	public void visitImage(IImageArea imageArea) 
	{
		int x = currentX + getX(imageArea);
		int y = currentY + getY(imageArea);
		
		// Bookmark and link are created before the base class draws the image.
		createBookmark(imageArea, x, y);
		
		//support image as hyperlink
		createHyperlinks(imageArea, x, y);
		super.visitImage(imageArea);
	}

	@Override
	public void visitPage( PageArea page ) 
	{
		super.visitPage(page);
	}
	
	@Override
	public void visitText(ITextArea textArea) 
	{
		int x = currentX + getX(textArea);
		int y = currentY + getY(textArea);
		
		createBookmark(textArea, x, y);

		//support image or text as hyperlink
		createHyperlinks(textArea, x, y);
		super.visitText(textArea);
	}
	
	@Override
	protected void drawContainer( IContainerArea container ) 
	{
		int x = currentX + getX(container);
		int y = currentY + getY(container);
		
		createBookmark(container, x, y);
		
		//support image or text as hyperlink
		createHyperlinks(container, x, y);
		
		super.drawContainer(container);
	}
	
	//pdf Render needs to deal with internal links
	protected void createBookmark(IArea area, int x, int y)
	{		
		//Process bookmark and hyperlink
		String bookmark = area.getBookmark();
		// Areas without a bookmark are ignored.
		if( bookmark != null)
		{					
			//the internal hyperlink type is contents.
			List removeList = null;
			// Resolved links are gathered in removeList and dropped after the loop, so the list
			// does not shrink during the index-based scan.
			for(int i=0; i<internalLinks.size(); i++)
			{
				//check out for named
				XifLink activeLink = (XifLink) internalLinks.get(i);
				if(activeLink.getInternalTarget().getName().equals(bookmark))
				{
					//find the matched link
					XifLinkTarget target = activeLink.getInternalTarget();
					// The target page is the current page's document page number minus one.
					target.setPageNumber(
							currentPage.getPage().getDocumentPageNumber()-1);
					
					// Y is flipped to count from the bottom of the page and divided by 1000; a
					// page height of 792000 and a y of 72000 give 720.
					target.setXYZ(-1, (currentPage.getPage().getPageSizeY() - y)/1000, 0);
					activeLink.setInternalDestinationType(1);
					//remove from list
					if(removeList == null) removeList = new ArrayList( );
					removeList.add(activeLink);
				}
			}
			
			//remove the resolved links from the pending list
			if(removeList != null) internalLinks.removeAll(removeList);
			
			int height = getHeight(area);
			int width  = getWidth(area); 
			
			// Only the first area with a given name is recorded, so later areas with that name do
			// not change the outline position.
			if(!bookmarks.containsKey(bookmark))
			{
				BookmarkData data = currentPage.createBookmark(bookmark, x, y, width, height);
				bookmarks.put(bookmark, data);
			}
		}
	}
	
	/**
	 * Hyperlink and drill-through actions become links to the resolved URL, and bookmark actions
	 * become internal links to a bookmark. Any exception is logged and rendering goes on.
	 */
	private void createHyperlinks(IArea area, int x, int y)
	{
		XifLink xifLink = null;
		XifLinkTarget xifLinkTarget = null;
		
		//support image or text as hyperlink
		IHyperlinkAction hlAction = area.getAction();
		
		if(null != hlAction)
		{
			try
			{
				// The report name, or null when there is no runnable, identifies the report for
				// the Action.
				String systemId = reportRunnable == null
					? null
					: reportRunnable.getReportName( );

				int width = getWidth(area);
				int height = getHeight(area);
				String bookmark = hlAction.getBookmark( );
				int type = hlAction.getType();

				Action act = new Action( systemId, hlAction );

				String link = null;
				IHTMLActionHandler actionHandler = null;
				// A registered HTML action handler builds the URL; without one, the action's raw
				// hyperlink is used.
				Object ac = services.getOption(
						IRenderOption.ACTION_HANDLER);
				if ( ac != null
						&& ac instanceof IHTMLActionHandler )
				{
					actionHandler = (IHTMLActionHandler) ac;
				}
				if ( actionHandler != null )
				{
					link = actionHandler.getURL( act, context );
				}
				else
				{
					link = hlAction.getHyperlink( );
				}
				
				if(m_linkColor == null) 
				{
					m_linkColor =  new MfctColor ( 0, 0, 255 );					
				}
				
				// Hyperlink and drill-through actions build the same external link; a bookmark
				// action builds an internal link named after the bookmark.
				switch ( type )
				{
					case IHyperlinkAction.ACTION_HYPERLINK :						
						xifLink = currentPage.createHyperLink(1, link, false, m_linkColor, x, y, width, height);
						break;
					case IHyperlinkAction.ACTION_BOOKMARK :						
						xifLink = currentPage.createHyperLink(bookmark, false, m_linkColor, x, y, width, height);
						// The link stays pending even when it is resolved below, so a later area
						// carrying this bookmark re-targets the link to that area.
						internalLinks.add(xifLink);
						
						//search bookmark
						if(bookmarks.containsKey(bookmark))
						{
							BookmarkData data = bookmarks.get(bookmark);
							xifLink.getInternalTarget().setPageNumber(data.pageNumber);
							xifLink.getInternalTarget().setXYZ(-1, 
								((data.pageSizeY - data.y) / 1000), 0);							
						}						
						
						//Add to the image area
						XifGraphicElement imageElement = 
							currentPage.findXifGraphicElement(x, y, width, height);
						
						//attach this link to Graphic Element
                        if(imageElement != null)
                        {
                        	((ILinkSource)imageElement).setLink(xifLink);
                        }
						
						break;
					case IHyperlinkAction.ACTION_DRILLTHROUGH :
						xifLink = currentPage.createHyperLink(1, link, false, m_linkColor, x, y, width, height);
						
						break;
				}
			} 
			catch ( Exception e ) 
			{
				logger.log(Level.WARNING, e.getMessage(), e);
			} 
			
		}
		// xifLink is still null when the area has no action, the type matches no case or creation
		// threw, and that null is passed on as well.
		if ( pageGraphic != null )
		{
			((PDFUAEmPage)pageGraphic).setHyperlink(xifLink);
		}
	}
	
	private String dump(String indentString, Object o)
	{
		return dump(indentString, o, 0);
	}
		
	private String dump(String indentString, Object o, int nestedCount)
	{
		// Depth cap: once nestedCount reaches 5, the dump returns empty text.
		if(nestedCount >= 5)
			return "";
		StringBuffer buffer = new StringBuffer();
		Class oClass = o.getClass();
		// Arrays print their elements in brackets, with boxed primitives and strings inline and
		// other values dumped recursively; objects print every declared field up the superclass
		// chain.
		if(oClass.isArray())
		{    
			buffer.append("Array: ");
			buffer.append("[");
			for(int i=0; i<Array.getLength(o); i++)
			{
				Object value = Array.get(o, i);
				if(value.getClass().isPrimitive() ||
						value.getClass() == Long.class ||
						value.getClass() == Integer.class ||
						value.getClass() == Boolean.class ||
						value.getClass() == String.class ||
						value.getClass() == Double.class ||
						value.getClass() == Short.class ||
						value.getClass() == Byte.class )
				{
					buffer.append(value);
					if(i != Array.getLength(o) -1)
						buffer.append(",");
				}
				else
				{
					buffer.append(dump(indentString + m_indent, value, nestedCount++));
				}
			}
			
			buffer.append("]")
			.append(NEWLINE)
			.append(indentString);
			
		}
		else
		{
			buffer.append("Class: " + oClass.getName() );
			buffer.append("{")
			.append(NEWLINE)
			.append(indentString);
			
			while(oClass != null)
			{
				Field[] fields = oClass.getDeclaredFields();
				for(int i=0; i < fields.length; i++)
				{
					// setAccessible allows private fields to be read; an IllegalAccessException
					// message is written in place of the value.
					fields[i].setAccessible(true);
					buffer.append(fields[i].getName());
					buffer.append("=");
					try
					{
						Object value = fields[i].get(o);
						if(value != null )
						{
							if(  value.getClass().isPrimitive() ||
									value.getClass() == Long.class ||
									value.getClass() == String.class ||
									value.getClass() == Integer.class ||
									value.getClass() == Boolean.class ||
									value.getClass() == Double.class ||
									value.getClass() == Short.class ||
									value.getClass() == Byte.class )
									buffer.append(value);
							else
							{
								if(nestedCount < 5)
									buffer.append(dump(indentString + m_indent, value, ++nestedCount));
							}
						}
					} catch (IllegalAccessException e)
					{
						buffer.append(e.getMessage());
					}
					buffer.append(NEWLINE)
					.append(indentString);
				}
				
				oClass = oClass.getSuperclass();
			}
			buffer.append("}")
			.append(NEWLINE);
		}
		return buffer.toString();
	}
	
	
	private void printlnVisit(String method, IArea object)
	{
		// Writes the method name, the area and its class, then its box, scale and bookmark,
		// indented by m_level, and flushes at once; write errors are printed, not thrown.
		StringBuffer b = new StringBuffer();
		
		for(int i=0;i<m_level;i++)
			b.append(m_indent);

		b.append(method)
		.append("  ")
		.append(object)
		.append("  ")
		.append(object.getClass().getName())
		.append(NEWLINE)
		.append("  ")
		;
		
		for(int i=0;i<m_level;i++)
			b.append(m_indent);
		
		b.append("(x,y,w.h)=(")
		.append(object.getX())
		.append(", ")
		.append(object.getY())
		.append(", ")
		.append(object.getWidth())
		
		.append(", ")
		.append(object.getHeight()+ "), scale=")
		.append(object.getScale()).append(", bookmark=[")
		.append(object.getBookmark())
		
		.append("]")
		.append(NEWLINE)		
		;
		try
		{
			fos.write(b.toString());
			fos.flush();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void println(String...tokens)
	{
		
		// Writes the tokens space-separated on one line indented by m_level.
		StringBuffer b = new StringBuffer();
		
		for(int i=0;i<m_level;i++)
			b.append(m_indent);
		
		b.append(" ");

		for(String t : tokens)
		{
			b.append(t).append(" ");
		}
		
		b.append(NEWLINE);			
		
		try
		{
			fos.write(b.toString());
			fos.flush();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
