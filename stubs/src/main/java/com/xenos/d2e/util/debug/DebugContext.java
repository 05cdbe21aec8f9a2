/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.util.debug;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A named debug channel, enabled while its logger takes FINE messages.
 */
public class DebugContext {

	private final Logger logger;

	DebugContext(String name) {
		logger = Logger.getLogger(name);
	}

	public boolean isEnabled(int level) {
		return logger.isLoggable(Level.FINE);
	}

	public void log(int level, String message) {
		logger.fine(message);
	}
}
