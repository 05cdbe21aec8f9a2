/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.log;

/**
 * One message of a job's log, with its severity ('I', 'W' or 'E').
 */
public class JobLogMessage {

	private final char severity;
	private final String text;

	public JobLogMessage(char severity, String text) {
		this.severity = severity;
		this.text = text;
	}

	public char getSeverity() {
		return severity;
	}

	public String getLocalizedMessage() {
		return text;
	}

	@Override
	public String toString() {
		return severity + " " + text;
	}
}
