package org.eclipse.polarsys.capella.datascience.thredds;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.get;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** A THREDDS Data Server (name, url) and its catalogs. */
public interface TDSServer extends EObject {

	/**
	 * Each TDSCatalog in this list keeps its own catlogXmlUrl and its own client catalog.
	 */
	default EList<TDSCatalog> getCatalogs() {
		return get(this, "catalogs");
	}
}
