package org.polarsys.capella.datascience.netcdf.ui.logging;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.PatternLayout;

/** Writes log lines to the console (standard output). */
public class ConsoleLogAppender extends ConsoleAppender {

	public static final ConsoleLogAppender instance = new ConsoleLogAppender();

	private ConsoleLogAppender() {
		// %c{1} keeps only the last segment of the logger name, for example the simple class name.
		super(new PatternLayout("%d{HH:mm:ss} %-5p %c{1} - %m%n"));
	}
}
