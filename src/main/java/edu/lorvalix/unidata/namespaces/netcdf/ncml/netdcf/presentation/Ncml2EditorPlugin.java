package edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.presentation;

import java.io.IOException;
import java.net.URL;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.ui.EclipseUIPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

public final class Ncml2EditorPlugin extends EMFPlugin {
	/**
	 * Keep track of the singleton.
	 * 
	 */
	public static final Ncml2EditorPlugin INSTANCE = new Ncml2EditorPlugin();

	/**
	 * Keep track of the singleton.
	 * 
	 */
	private static Implementation plugin;

	/**
	 * Create the instance.
	 * 
	 */
	public Ncml2EditorPlugin() {
		// No delegate resource locators are passed; getPluginResourceLocator returns the Eclipse
		// implementation, which stays null until the platform creates it.
		super(new ResourceLocator[] {});
	}

	/**
	 * Returns the resource locator of the plug-in.
	 * 
	 * 
	 */
	public ResourceLocator getPluginResourceLocator() {
		return plugin;
	}

	/**
	 * Returns the singleton instance of the Eclipse plugin.
	 * 
	 * @return the singleton instance.
	 * 
	 * 
	 */
	public static Implementation getPlugin() {
		return plugin;
	}

	/**
	 * The actual implementation of the Eclipse <b>Plugin</b>.
	 * 
	 * 
	 */
	public static class Implementation extends EclipseUIPlugin {
		/**
		 * Creates an instance.
		 * 
		 */
		public Implementation() {
			super();

			// Remember the static instance.
			plugin = this;
			
			// log4j is configured as soon as the UI plugin is constructed, from the properties
			// file bundled in this plugin.
			URL confURL = getBundle().getEntry("resources/log4j.properties");
			try {
				LoggerUtil.instance.initializeLog4j("log4j.geoscience.server.logging.file", "thredds-editor.log", confURL);
			} catch (IOException e) {
				// A failure to read the log configuration is only printed, so plugin startup still
				// goes on.
				e.printStackTrace();
			}
		}
	}
}
