package org.polarsys.capella.datascience.logging.impl;

import org.apache.log4j.Appender;

/** A logger of the plug-in. */
public interface ILogger {

	/**
	 * Takes plain strings only, with no format arguments or throwables.
	 */
	void info(String message);

	void warn(String message);

	void debug(String message);

	/** Adds an appender that this logger writes to, besides the configured ones. */
	void addLogAppender(Appender appender);
}
