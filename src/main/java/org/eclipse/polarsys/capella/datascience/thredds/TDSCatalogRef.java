package org.eclipse.polarsys.capella.datascience.thredds;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.get;
import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.set;

/** A reference to another catalog; its URL is the referenced catalog's. */
public interface TDSCatalogRef extends TDSElement {

	/** The client `thredds.client.catalog.CatalogRef`, or null (not persisted). */
	default Object getTdsCatalogRef() {
		// AddThreddsCatalogRefsSubElementsCommand reads the referenced catalog from this ref's
		// URI, and falls back to getUrl when the ref is missing.
		return get(this, "tdsCatalogRef");
	}

	default void setTdsCatalogRef(Object catalogRef) {
		set(this, "tdsCatalogRef", catalogRef);
	}
}
