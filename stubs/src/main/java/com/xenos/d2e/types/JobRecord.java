/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.types;

import com.xenos.d2e.CompletionCode;
import com.xenos.d2e.log.JobLogMessage;
import com.xenos.d2e.transform.common.xif.XifFactory;
import com.xenos.d2e.xdc.common.XdcApplication;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A job of a project: its application, output stream and user context, and once it has run, its
 * status ('N' new, 'R' running, 'C' complete, 'E' error), completion code, log and exceptions.
 */
public class JobRecord {

	private static final XifFactory XIF_FACTORY = new XifFactory();

	private final String jobName;
	private XdcApplication application;
	private OutputStream outputStream;
	private Object userContext;
	private char status = 'N';
	private CompletionCode completionCode;
	private final List<JobLogMessage> messages = new ArrayList<JobLogMessage>();
	private final List<Throwable> exceptions = new ArrayList<Throwable>();

	public JobRecord(String jobName, XdcApplication application) {
		this.jobName = jobName;
		this.application = application;
	}

	public String getJobName() {
		return jobName;
	}

	public XifFactory getXifFactory() {
		return XIF_FACTORY;
	}

	public XdcApplication getApplication() {
		return application;
	}

	public void setApplication(XdcApplication application) {
		this.application = application;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public Object getUserContext() {
		return userContext;
	}

	public void setUserContext(Object userContext) {
		this.userContext = userContext;
	}

	public synchronized char getStatus() {
		return status;
	}

	public synchronized CompletionCode getCompletionCode() {
		return completionCode;
	}

	public synchronized void setRunning() {
		status = 'R';
	}

	/**
	 * Ends the job: successful, or failed with the exception that stopped it.
	 */
	public synchronized void end(Throwable failure) {
		if (failure == null) {
			completionCode = getWarningCount() > 0 ? CompletionCode.TASK_SUCCESSFUL_WITH_WARNINGS
					: CompletionCode.TASK_SUCCESSFUL;
			status = 'C';
		} else {
			exceptions.add(failure);
			messages.add(new JobLogMessage('E', "Job " + jobName + " failed: " + failure));
			completionCode = CompletionCode.TASK_FAILED;
			status = 'E';
		}
		notifyAll();
	}

	/**
	 * Returns once the job has ended.
	 */
	public synchronized void waitForJobToComplete() {
		while (status == 'N' || status == 'R') {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private synchronized JobLogMessage[] getMessages(char severity) {
		List<JobLogMessage> found = new ArrayList<JobLogMessage>();
		for (JobLogMessage message : messages) {
			if (message.getSeverity() == severity) {
				found.add(message);
			}
		}
		return found.toArray(new JobLogMessage[0]);
	}

	public int getErrorCount() {
		return getMessages('E').length;
	}

	public JobLogMessage[] getErrorMesssages() {
		return getMessages('E');
	}

	public int getWarningCount() {
		return getMessages('W').length;
	}

	public JobLogMessage[] getWarningMessages() {
		return getMessages('W');
	}

	/**
	 * @return the exceptions that failed the job, or null when there are none
	 */
	public synchronized Throwable[] getExceptions() {
		return exceptions.isEmpty() ? null : exceptions.toArray(new Throwable[0]);
	}

	/**
	 * @return the first error, else the first warning, or null
	 */
	public JobLogMessage getMostSevereMessage() {
		JobLogMessage[] errors = getMessages('E');
		JobLogMessage[] warnings = getMessages('W');
		return errors.length > 0 ? errors[0] : warnings.length > 0 ? warnings[0] : null;
	}
}
