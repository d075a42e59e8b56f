package org.polarsys.capella.datascience.logging.impl;

import org.apache.log4j.Appender;

/** An ILogger over a log4j logger. */
public class Logger implements ILogger {

	private final org.apache.log4j.Logger log4jLogger;

	private Logger(Class<?> type) {
		// log4j returns the same logger for the same class, so all wrappers for one class share
		// its appenders and level.
		log4jLogger = org.apache.log4j.Logger.getLogger(type);
	}

	public static ILogger getLogger(Class<?> type) {
		// Creates a new wrapper on each call. State lives in the log4j logger, not in the wrapper.
		return new Logger(type);
	}

	@Override
	public void info(String message) {
		log4jLogger.info(message);
	}

	@Override
	public void warn(String message) {
		log4jLogger.warn(message);
	}

	@Override
	public void debug(String message) {
		log4jLogger.debug(message);
	}

	/** log4j adds an appender to a logger only once. */
	@Override
	public void addLogAppender(Appender appender) {
		log4jLogger.addAppender(appender);
	}
}
