/*
 * Stand-in for EMF's org.eclipse.emf.common.ui.EclipseUIPlugin (the registry does not serve
 * org.eclipse.emf.common.ui): a UI plug-in that is also an EMF resource locator, handing on to the
 * served EMFPlugin.InternalHelper.
 */
package org.eclipse.emf.common.ui;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public abstract class EclipseUIPlugin extends AbstractUIPlugin implements ResourceLocator {

	protected EMFPlugin.InternalHelper helper = new EMFPlugin.InternalHelper(this);

	@Override
	public URL getBaseURL() {
		return helper.getBaseURL();
	}

	@Override
	public Object getImage(String key) {
		try {
			return helper.getImage(key);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String getString(String key) {
		return helper.getString(key, true);
	}

	@Override
	public String getString(String key, boolean translate) {
		return helper.getString(key, translate);
	}

	@Override
	public String getString(String key, Object[] substitutions) {
		return helper.getString(key, substitutions, true);
	}

	@Override
	public String getString(String key, Object[] substitutions, boolean translate) {
		return helper.getString(key, substitutions, translate);
	}
}
