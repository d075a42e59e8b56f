/*
 * Static helpers that send solver messages at info or warn level to one logger named after this
 * class.
 */
package org.polarsys.capella.datascience.server.thredds.solvers;

import org.polarsys.capella.datascience.logging.impl.ILogger;
import org.polarsys.capella.datascience.logging.impl.Logger;

/** Logs what the THREDDS solvers decide. */
public final class ThreddsSolverLogUtil {

	/**
	 * One logger, created when the class is initialized, serves every call.
	 */
	private static final ILogger LOGGER = Logger.getLogger(ThreddsSolverLogUtil.class);

	private ThreddsSolverLogUtil() {
	}

	public static void log(String message) {
		LOGGER.info(message);
	}

	public static void warn(String message) {
		LOGGER.warn(message);
	}
}
