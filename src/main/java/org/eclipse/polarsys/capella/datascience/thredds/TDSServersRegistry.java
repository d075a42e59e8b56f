package org.eclipse.polarsys.capella.datascience.thredds;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.get;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** The root of a THREDDS model file: the known THREDDS Data Servers. */
public interface TDSServersRegistry extends EObject {

	/**
	 * When the model file is missing, ThreddsView adds an empty registry as the resource root.
	 */
	default EList<TDSServer> getServers() {
		return get(this, "servers");
	}
}
