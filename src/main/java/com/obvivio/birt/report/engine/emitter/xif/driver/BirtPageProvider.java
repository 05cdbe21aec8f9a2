package com.obvivio.birt.report.engine.emitter.xif.driver;

import com.obvivio.birt.report.engine.emitter.xif.nls.Messages;
import com.xenos.d2e.api.parser.ICallbackParser;
import com.xenos.d2e.api.parser.IXifPageProvider;
import com.xenos.d2e.transform.common.xif.XifBinder;
import com.xenos.d2e.transform.common.xif.XifDocument;
import com.xenos.d2e.transform.common.xif.XifEndOfDocument;
import com.xenos.d2e.transform.common.xif.XifPage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public class BirtPageProvider implements IXifPageProvider {
	/**
	 * Each page request waits at most 300 seconds (5 minutes) before the document is treated as
	 * finished.
	 */
	private static final int PAGE_REQUEST_TIMEOUT_SECS = 300;

	/**
	 * Callers must use the queue constructor, so pageQueue is always set at construction.
	 */
	private BirtPageProvider(){}
	
	public BirtPageProvider(BlockingQueue<XifPage> pageQueue){
		this();
		this.pageQueue = pageQueue;
	}

	protected Logger logger = Logger.getLogger(BirtPageProvider.class.getName());
	
	/**
	 * The flags only go from false to true, so one provider serves a single document and cannot be
	 * reused.
	 */
	private boolean docStarted = false;
	private boolean docEnded = false;
	private boolean endStreamSent = false;
	
	private XifDocument xifDocument = new XifDocument("");
	private XifEndOfDocument xifEndOfDocument = new XifEndOfDocument();
	
	protected ICallbackParser callbackParser; // provided by parser when init() is called
	protected BlockingQueue<XifPage> pageQueue;
	protected IXenosStateListener providerListener; // listens to events from provider
		
	public void setListener(IXenosStateListener providerListener) {
		this.providerListener = providerListener;
	}
	
	public void init(ICallbackParser callbackParser) throws Exception {
		this.callbackParser = callbackParser;
		logger.info(Messages.pdfAccessibility_xif_driver_birtprovider_init_msg);
		if (providerListener != null)
			providerListener.onProviderInit(this);
	}

	/**
	 * @see com.xenos.d2e.api.parser.IXifPageProvider#nextBinder
	 * retrieve XifPage off the queue and give it to Xenos; returns the XifDocument first,
	 * then the queued pages until the end of the document, then an end-of-file page
	 */
	public XifBinder nextBinder(ICallbackParser callbackParser) throws Exception {
		XifBinder binder = null;
		// Order of binders: document, queued pages, end of document, one end-of-file page, then
		// null on every later call.
		if (!docStarted) {			
			binder = xifDocument; // the first binder returned is the XifDocument
			docStarted = true;
		} else if (!docEnded) {
			// A producer that is silent for more than 300 seconds ends the document early; pages
			// queued after that are never read.
			XifPage currPage = pageQueue.poll(PAGE_REQUEST_TIMEOUT_SECS, TimeUnit.SECONDS);
			if (currPage == null) {
				logger.info(Messages.pdfAccessibility_xif_driver_timeout_nextpage_msg);
					
				binder = new XifEndOfDocument();
				docEnded = true;
			}
			// check if this is the end of XifPage batch stream
			else if (currPage.isEndOfFile()) {
				logger.info(Messages.pdfAccessibility_xif_driver_got_lastpage_msg + " " + currPage.getFilePageNumber());
				binder = xifEndOfDocument; // send the end of document
				docEnded = true;
			} else {
				logger.info(Messages.pdfAccessibility_xif_driver_got_page_msg + " " + currPage.getFilePageNumber());
				binder = currPage;
			}
		} else if (!endStreamSent) {
			// force our converter to end
			logger.info(Messages.pdfAccessibility_xif_driver_end_stream_msg);
			// This extra page flagged as end of file follows the end of document, and the sequence
			// stops after it.
			XifPage page = callbackParser.getXifFactory().createXifPage(0);
			page.setEndOfFile(true);
			binder = page;
			endStreamSent = true;
		}
		// return the XifPage or XifDocument or XifEndOfDocument we got
		return binder;
	} 

	public final ICallbackParser getCallbackParser() {
		return callbackParser;
	}
	
	public final BlockingQueue<XifPage> getPageQueue() {
		return pageQueue;
	}

	public void start(ICallbackParser callbackParser) throws Exception {
		logger.info(Messages.pdfAccessibility_xif_driver_birtprovider_start_msg);
		if (providerListener != null)
			providerListener.onProviderStart(this);
	}
	
	public void stop(ICallbackParser callbackParser) throws Exception {
		logger.info(Messages.pdfAccessibility_xif_driver_birtprovider_stop_msg);
		if (providerListener != null)
			providerListener.onProviderStop(this);
	}

	/**
	 * Get XifDocument
	 * 
	 * @return the xifDocument
	 */
	public XifDocument getXifDocument() {
		return xifDocument;
	}

	/**
	 * @return the xifEndOfDocument
	 */
	public XifEndOfDocument getXifEndOfDocument() {
		return xifEndOfDocument;
	}
}
