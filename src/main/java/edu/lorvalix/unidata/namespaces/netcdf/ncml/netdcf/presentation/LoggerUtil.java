/*
 * Configures log4j from a properties file inside the bundle, but points the file appender at a log
 * file in the OSGi instance area before applying the settings.
 */
package edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.presentation;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;

public class LoggerUtil {
	
	public static LoggerUtil instance = new LoggerUtil();
	
	public void initializeLog4j(String logFileKey, String logFileName, URL confURL) throws IOException {
        // FileLocator turns the bundle entry URL into a local file URL, so that FileInputStream
        // can open it as a plain path.
        String propertiesFile = FileLocator.toFileURL(confURL).getFile();
        Properties serverProps = new Properties();
        try (FileInputStream propertiesStream = new FileInputStream(propertiesFile)) {
            serverProps.load(propertiesStream);
        }
        
        // Set log to workspace
        Path path = new Path(System.getProperty("osgi.instance.area").replace("file:/", "/"));
        // The osgi.instance.area property must be set. For example, file:/home/u/ws/ becomes
        // /home/u/ws/, and the log file becomes /home/u/ws/thredds-editor.log.
        String propsAbsFilename = path.append(logFileName).toOSString();
        serverProps.setProperty("log4j.appender.file.File", propsAbsFilename);
        serverProps.entrySet().stream().forEach(e -> System.out.println(e.getKey()+"="+e.getValue()));
        PropertyConfigurator.configure(serverProps);
	}
}
