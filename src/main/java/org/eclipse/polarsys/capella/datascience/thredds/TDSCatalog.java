package org.eclipse.polarsys.capella.datascience.thredds;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.get;
import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A THREDDS catalog: the URL of its catalog XML, its elements (services, datasets, catalog refs)
 * and, not persisted, the client catalog read from that URL.
 */
public interface TDSCatalog extends EObject {

	default EList<TDSElement> getElements() {
		return get(this, "elements");
	}

	/**
	 * The feature is spelled catlogXmlUrl. This getter, the setter and the label lookup in
	 * threddsItemProviderAdapterFactory use that spelling, so they must change together.
	 */
	default String getCatlogXmlUrl() {
		return get(this, "catlogXmlUrl");
	}

	default void setCatlogXmlUrl(String url) {
		set(this, "catlogXmlUrl", url);
	}

	/** The client `thredds.client.catalog.Catalog`, or null. */
	default Object getCatalog() {
		// AddThreddsCatalogElementsCommand compares this catalog's base URI with catlogXmlUrl to
		// decide whether to read the catalog again.
		return get(this, "catalog");
	}

	default void setCatalog(Object catalog) {
		set(this, "catalog", catalog);
	}
}
