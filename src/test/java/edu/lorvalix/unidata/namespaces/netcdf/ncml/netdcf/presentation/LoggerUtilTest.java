/*
 * Checks that LoggerUtil, given a log file name and a log4j properties resource, writes log output
 * into the folder named by the osgi.instance.area system property.
 */
package edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.presentation;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggerUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void logIsWrittenIntoTheWorkspaceFolder() throws Exception {
		File workspace = folder.newFolder("workspace");
		// The property is set as a file URI before initializeLog4j runs, and it stays set for the
		// rest of the JVM.
		System.setProperty("osgi.instance.area", workspace.toURI().toString());

		LoggerUtil.instance.initializeLog4j("unused", "thredds-editor.log", getClass().getResource("/resources/log4j.properties"));
		Logger.getLogger(getClass()).info("catalog read");

		// The log file name passed to initializeLog4j is looked up directly inside the workspace
		// folder.
		assertTrue(Files.readString(new File(workspace, "thredds-editor.log").toPath()).contains("catalog read"));
	}
}
