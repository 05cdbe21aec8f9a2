/*
 * Wraps the shared D2eProcess singleton so that rendered pages can be pushed through a D2E job.
 * The constructor builds the system-config path, and startD2e must run before createJob, because
 * createJob dereferences m_d2e, which stays null until then. createJob binds the job to an output
 * stream and to one BirtPageProvider that reads the given page queue. runProject submits that job,
 * logs its results and reports failure to the listener. shutdown flushes and stops the system.
 */
package com.obvivio.birt.report.engine.emitter.xif.driver;

import com.obvivio.birt.report.engine.emitter.xif.Activator;
import com.obvivio.birt.report.engine.emitter.xif.XIFEmitter;
import com.obvivio.birt.report.engine.emitter.xif.nls.Messages;
import com.xenos.d2e.CompletionCode;
import com.xenos.d2e.D2eProcess;
import com.xenos.d2e.exceptions.SystemException;
import com.xenos.d2e.log.JobLogMessage;
import com.xenos.d2e.transform.common.xif.XifPage;
import com.xenos.d2e.types.JobRecord;
import com.xenos.d2e.xdc.common.XdcApplication;

import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.birt.report.engine.api.IRenderOption;

public class BirtCallbackParserDriver {
	/**
	 * Set by startD2e and cleared only by a successful shutdown; null means this driver has not
	 * started the system.
	 */
	private D2eProcess m_d2e = null;
	protected Logger logger = Logger.getLogger(BirtCallbackParserDriver.class
			.getName());
	private String m_d2eSys;
	IRenderOption renderOption;

	public BirtCallbackParserDriver(IRenderOption renderOption) {
		this.renderOption = renderOption;
		// The working path is joined directly to the file name, so no separator is added here.
		m_d2eSys = Activator.getDefault().getWorkingPath() + "sys.d2esys";
		logger.info(Messages.pdfAccessibility_xif_driver_load_d2e_msg + " "
				+ m_d2eSys);
	}

	/**
	 * The d2e process will be started
	 * 
	 * @throws SystemException
	 */
	public void startD2e() throws SystemException {
		// Only the first call on this driver acquires the singleton; later calls do nothing until
		// shutdown clears the field.
		if (m_d2e == null) {
			// startup D2E process
			m_d2e = D2eProcess.getInstance();
			// The singleton may already be running from another user, in which case this driver's
			// config path is not applied.
			if (!m_d2e.hasSystemBeenStarted()) {
				m_d2e.setSystemConfig(m_d2eSys);
				m_d2e.startSystem();
			}
		}
	}

	public void shutdown() {
		if (m_d2e != null) {
			// Pending jobs are flushed before the system is stopped.
			D2eProcess.getJobManager().flushSystem();

			// shutdown D2E process
			try {
				m_d2e.shutdownSystem();
				// The field is cleared only on success; after a SystemException it keeps the
				// instance, so a later shutdown call tries again.
				m_d2e = null;
			} catch (SystemException e) {
				logger.log(Level.WARNING,
						Messages.pdfAccessibility_xif_driver_failed_shutdown_d2e_msg,
						e);
			}
		}
	}

	public void runProject(JobRecord job, IXenosStateListener listener)
			throws Exception {
		// The completion code, messages and exceptions below are read from the job as soon as this
		// call returns.
		D2eProcess.getJobManager().submitJob(job, true);

		// get the completion code and log it
		CompletionCode compCode = job.getCompletionCode();
		logger.info(compCode.toString());
		// One index is reused by every logging loop below, and each loop resets it to 0.
		int count = 0;

		// get the error messages and log it
		int numErrors = job.getErrorCount();
		if (numErrors > 0) {
			JobLogMessage[] errorMessages = job.getErrorMesssages();
			for (count = 0; count < errorMessages.length; count++) {
				logger.severe(Messages.pdfAccessibility_xif_error_msg + " "
						+ count + errorMessages[count].getLocalizedMessage());
			}
		}

		// get the exception messages and log it
		Throwable[] exceptions = job.getExceptions();
		// Exceptions are guarded by a null check, while the message arrays are read only when
		// their count is above zero.
		if (exceptions != null) {
			for (count = 0; count < exceptions.length; count++) {
				logger.warning(Messages.pdfAccessibility_xif_exception_msg
						+ " " + count
						+ exceptions[count].getLocalizedMessage());
			}
		}

		// get the most severe exception and log it
		JobLogMessage mostSevere = job.getMostSevereMessage();
		if (mostSevere != null) {
			logger.severe(Messages.pdfAccessibility_xif_mostsevere_msg + " "
					+ mostSevere.getLocalizedMessage());
		}

		// get the warning messages and log it
		int numWarnings = job.getWarningCount();
		if (numWarnings > 0) {
			JobLogMessage[] warningMessages = job.getWarningMessages();
			for (count = 0; count < warningMessages.length; count++) {
				logger.warning(Messages.pdfAccessibility_xif_warning_msg
						+ " " + count + " "
						+ warningMessages[count].getLocalizedMessage());
			}
		}

		// Any code other than the two success codes, including a null one, is reported to the
		// listener and not thrown; a null listener means the failure is only logged.
		if (compCode != CompletionCode.TASK_SUCCESSFUL
				&& compCode != CompletionCode.TASK_SUCCESSFUL_WITH_WARNINGS) {
			if (listener != null)
				listener.onProviderError();
		}
	}

	public JobRecord createJob(String projectName,
			BlockingQueue<XifPage> pageQueue, OutputStream os)
			throws SystemException {
		// create a job for the project
		JobRecord job = m_d2e.createJob(Activator.getDefault().getWorkingPath()
				+ projectName, "", "");
		job.setOutputStream(os);

		// clone the existing application (project) with all its overrides
		XdcApplication app = null;
		try {
			// The clone gives this job its own copy of the application. If cloning fails, app
			// stays null and that null is what setApplication receives below.
			app = (XdcApplication) job.getApplication().clone();
		} catch (CloneNotSupportedException exception) {
			logger.warning(exception.getLocalizedMessage());
		}

		BirtPageProvider provider = new BirtPageProvider(pageQueue);
		// The same provider instance goes into the render option and the job's user context, so
		// the emitter side and the job side share one queue reader.
		renderOption.setOption(XIFEmitter.XIF_EMITTER_PAGE_PROVIDER, provider); // store provider in render option
		job.setUserContext(provider); // store provider into job
		job.setApplication(app);

		return job;
	}
}
