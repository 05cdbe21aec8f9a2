/*
 * Connects BIRT's page layout to a separate job that consumes the pages. The render starts that
 * job on its own thread, passes it each laid-out page through a shared queue and waits for it to
 * finish. start() builds the parser driver and the job, registers this render as the job's state
 * listener, launches the project run, and blocks until the provider reports a state or five
 * minutes pass. During layout, endContainer() queues each page area. end() queues an end-of-file
 * page, waits for the job, shuts the driver down, and flushes and closes the job's output stream.
 * The listener callbacks set providerState under providerStateLock and wake any waiting thread.
 */
package com.obvivio.birt.report.engine.emitter.xif;

import com.obvivio.birt.report.engine.emitter.xif.driver.BirtCallbackParserDriver;
import com.obvivio.birt.report.engine.emitter.xif.driver.BirtPageProvider;
import com.obvivio.birt.report.engine.emitter.xif.driver.IXenosStateListener;
import com.obvivio.birt.report.engine.emitter.xif.nls.Messages;
import com.xenos.d2e.exceptions.ExceptionUtil;
import com.xenos.d2e.exceptions.SystemException;
import com.xenos.d2e.log.JobLogMessage;
import com.xenos.d2e.transform.common.xif.XifPage;
import com.xenos.d2e.types.JobRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;

import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IRenderOption;
import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.content.IReportContent;
import org.eclipse.birt.report.engine.emitter.EmitterUtil;
import org.eclipse.birt.report.engine.emitter.IEmitterServices;
import org.eclipse.birt.report.engine.layout.emitter.IPageDevice;
import org.eclipse.birt.report.engine.layout.emitter.PageDeviceRender;
import org.eclipse.birt.report.engine.nLayout.area.IContainerArea;
import org.eclipse.birt.report.engine.nLayout.area.impl.PageArea;
import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class XIFEmRender extends PageDeviceRender implements IXenosStateListener {

	/**
	 * Opened in initialize() and handed to the job in start(). BIRT is told not to close it; end()
	 * closes the job's output stream instead.
	 */
	private OutputStream emitterOutputStream = null;

	protected XIFEmPageDevice contentPageDevice;

	protected BirtCallbackParserDriver parserDriver;
	/**
	 * Unbounded queue between the render thread and the job created over it in start(). The render
	 * thread adds each page and the final end-of-file page, and add() never blocks here.
	 */
	protected BlockingQueue<XifPage> pageQueue = new LinkedBlockingQueue<XifPage>();
	protected JobRecord job;
	/**
	 * Read only in start(), so a subclass may replace it in its constructor after super() returns,
	 * as the AFP render does.
	 */
	protected String projectName = "Callback.d2eproj";

	/**
	 * Declaration order matters: waitForProviderInit() compares ordinals, so every state from
	 * INITIALIZED onward, ERRORED and FAILED included, ends the wait.
	 */
	protected enum ProviderState {
		NONE, INITIALIZED, STARTED, STOPPED, ERRORED, FAILED
	};

	/**
	 * Written by the listener callbacks while they hold providerStateLock; NONE means the provider
	 * has reported nothing yet.
	 */
	protected ProviderState providerState = ProviderState.NONE;
	protected Lock providerStateLock = new ReentrantLock();
	protected Condition providerInitializedCond = providerStateLock.newCondition();
	protected Condition providerStartedCond = providerStateLock.newCondition();
	protected Condition providerStoppedCond = providerStateLock.newCondition();

	/**
	 * initialize() runs from here, before any subclass constructor body, so an override of it sees
	 * subclass fields still unset.
	 */
	public XIFEmRender(IEmitterServices services) throws EngineException {
		super();
		initialize(services);
	}

	protected void initialize(IEmitterServices services) throws EngineException {
		logger.info(Messages.pdfAccessibility_xif_info_xifrender_init_msg);

		// Kept in the inherited field so that start() and applyJobRenderOptions() can read the
		// render options later.
		this.services = services;

		// the output stream is closed by this render in end(), not by BIRT
		services.getRenderOption().setOption(IRenderOption.CLOSE_OUTPUTSTREAM_ON_EXIT, Boolean.FALSE);

		reportRunnable = services.getReportRunnable();
		if (reportRunnable != null) {
			reportDesign = (ReportDesignHandle) reportRunnable.getDesignHandle();
		}
		context = services.getReportContext();

		// obtain the emitter output stream
		emitterOutputStream = EmitterUtil.getOuputStream(services, "report.xif");
	}

	// **********************
	// override start and end
	// **********************
	@Override
	public void start(IReportContent rc) {
		logger.info(Messages.pdfAccessibility_xif_info_xifrender_start_msg);

		try {
			// The driver is started before createJob(), and job exists only after these calls.
			// applyJobRenderOptions() and createPageDevice() therefore depend on start() having
			// got this far.
			parserDriver = new BirtCallbackParserDriver(services.getRenderOption());

			parserDriver.startD2e();
			job = parserDriver.createJob(projectName, pageQueue, emitterOutputStream);

			applyJobRenderOptions();

			((BirtPageProvider) job.getUserContext()).setListener(this);

			Runnable r = new Runnable() {
				public void run() {
					try {
						// Exceptions from the project run are only logged on that thread. The
						// render thread learns of failure only through onProviderError() or the
						// wait timing out.
						parserDriver.runProject(job, XIFEmRender.this);
					} catch (Exception e) {
						log(e, Level.SEVERE);
					}

				}

			};

			new Thread(r).start();
			// If five minutes pass with no callback, the state stays NONE. The check below then
			// does not fire, and start() goes on after the timeout is logged.
			waitForProviderInit();

			// Check to see if the job minimally ran.
			if (providerState == ProviderState.ERRORED || providerState == ProviderState.FAILED) {
				JobLogMessage message = job.getMostSevereMessage();
				throw new Exception(Messages.pdfAccessibility_xif_error_driver_msg + "\r\n" + message);
			}

		} catch (Throwable t) {
			// Only a SystemException, a FAILED provider state or a provider that never initialized
			// (NONE) makes start() throw. Any other error, ERRORED included, is only logged and
			// rendering goes on.
			String rootCause = ExceptionUtil.getRootCauseDescription(t);
			if (t instanceof SystemException) {
				SystemException sysException = (SystemException) t;
				String error = sysException.getLocalizedMessage();
				logger.severe(error);
				logger.severe(rootCause);
				throw new RuntimeException(error + ", " + rootCause);
			} else {
				log(t, Level.SEVERE);
				if (providerState == ProviderState.FAILED || providerState == ProviderState.NONE) {
					throw new RuntimeException(Messages.pdfAccessibility_xif_failed_driver_msg, t);
				}
			}
		}

		// Reached whenever nothing above threw, including after an ERRORED provider, so layout
		// proceeds in that case.
		super.start(rc);
	}

	protected void applyJobRenderOptions() { // allow subclasses to do custom processing
	}

	// **********************
	// create page
	// **********************
	public IPageDevice createPageDevice(String title, String author, String subject, String comments,
			IReportContext context, IReportContent report) throws Exception {

		logger.info(Messages.pdfAccessibility_xif_info_ceate_pagedevice_msg);

		// Needs job from start(); if start() never created it, the device receives null.
		contentPageDevice = new XIFEmPageDevice(job, context);
		return contentPageDevice;
	}

	public String getOutputFormat() {
		return "xif.pdf";
	}

	// ***************
	// other overrides
	// ***************

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void end(IReportContent report) {
		logger.info(Messages.pdfAccessibility_xif_info_xifrender_end_msg);

		super.end(report);

		// let the parser driver know that no more pages will be produced.
		XifPage lastPage = new XifPage();
		lastPage.setEndOfFile(true);
		pageQueue.add(lastPage);

		// Blocks until the job completes, so the stream below is flushed and closed only after the
		// job is done with it.
		waitForProviderStop();
		if (parserDriver != null) {
			parserDriver.shutdown();
		}

		try {
			// Closed here because initialize() turned off BIRT's close on exit. If flush() throws,
			// the finally block still closes the stream, and the IOException is logged.
			OutputStream ostream = job.getOutputStream();
			try {
				ostream.flush();
			} finally {
				ostream.close();
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, Messages.pdfAccessibility_xif_unable_engine_response_msg, e);
		}

	}

	/**
	 * Runs the base class endContainer() directly, so a page area passed here is not added to
	 * pageQueue.
	 */
	public void superEndContainer(IContainerArea container) {
		super.endContainer(container);
	}

	@Override
	protected void endContainer(IContainerArea container) {
		super.endContainer(container);

		if (container instanceof PageArea) {
			// pageGraphic, the inherited current page, must be an XIFEmPage. Its XifPage is queued
			// only after the base class has handled the page area.
			XifPage currPage = ((XIFEmPage) pageGraphic).getPage();
			logger.log(Level.FINE, Messages.pdfAccessibility_xif_info_putpage_msg + " " + currPage.getFilePageNumber());
			pageQueue.add(currPage);
		}
	}

	@Override
	public void onProviderInit(BirtPageProvider provider) {
		providerStateLock.lock();
		try {
			providerState = ProviderState.INITIALIZED;
			providerInitializedCond.signalAll();
		} finally {
			providerStateLock.unlock();
		}
	}

	@Override
	public void onProviderStart(BirtPageProvider provider) {
		providerStateLock.lock();
		try {
			providerState = ProviderState.STARTED;
			providerStartedCond.signalAll();
		} finally {
			providerStateLock.unlock();
		}
	}

	@Override
	public void onProviderStop(BirtPageProvider provider) {
		providerStateLock.lock();
		try {
			providerState = ProviderState.STOPPED;
			providerStoppedCond.signalAll();
			logger.info(Messages.pdfAccessibility_xif_info_birtprovider_stop_msg);
		} finally {
			providerStateLock.unlock();
		}

	}

	@Override
	public void onProviderError() {
		providerStateLock.lock();
		try {
			// Job status 'E' gives FAILED, which makes start() throw; any other status gives
			// ERRORED, which start() only logs.
			if (job.getStatus() == 'E')
				providerState = ProviderState.FAILED;
			else
				providerState = ProviderState.ERRORED;
			// All three conditions are signalled so that a thread waiting for any stage wakes up
			// rather than waiting for a state that will not come.
			providerInitializedCond.signalAll();
			providerStartedCond.signalAll();
			providerStoppedCond.signalAll();
			logger.severe(Messages.pdfAccessibility_xif_BirtPageProviderError_msg);
		} finally {
			providerStateLock.unlock();
		}

	}

	protected void waitForProviderInit() {
		providerStateLock.lock();
		try {
			// An absolute deadline five minutes from now, so spurious wakeups do not restart the
			// timeout.
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MINUTE, 5);
			Date deadline = cal.getTime();

			boolean stillWaiting = true;

			while (stillWaiting && providerState.compareTo(ProviderState.INITIALIZED) < 0) {
				System.err.println("waiting for page provider");
				// awaitUntil returns false once the deadline has passed, which ends the loop even
				// though the state is still NONE.
				stillWaiting = providerInitializedCond.awaitUntil(deadline);
			}
			if (providerState.compareTo(ProviderState.INITIALIZED) < 0) {
				logger.log(Level.SEVERE, Messages.pdfAccessibility_xif_timeout_pageProvider_msg);
			}
		} catch (InterruptedException ex) {
			// An interrupt ends the wait and is logged at INFO without rechecking the state; the
			// thread keeps its interrupt status.
			log(ex, Level.INFO);
			Thread.currentThread().interrupt();
		} finally {
			providerStateLock.unlock();
		}
	}

	protected void waitForProviderStop() {
		// Blocks on the job itself until it completes, whatever providerState holds.
		job.waitForJobToComplete();
	}
}
