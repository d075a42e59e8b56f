package org.eclipse.polarsys.capella.datascience.thredds;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.get;
import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.set;

import java.util.Map;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder;

/** A dataset of a catalog, with its service access URLs (service type to URL). */
public interface TDSDataset extends TDSElement {

	/** The stored service access URLs, never null. */
	default Map<String, String> getServiceUrls() {
		// The feature is an EMap, and map() gives its Map view, so writes through the returned map
		// change the model.
		return ModelBuilder.<EMap<String, String>> get(this, "serviceUrls").map();
	}

	/**
	 * The map is cleared before putting, so keys absent from serviceUrls are removed rather than
	 * kept.
	 */
	default void setServiceUrls(Map<String, String> serviceUrls) {
		getServiceUrls().clear();
		getServiceUrls().putAll(serviceUrls);
	}

	/** The client `thredds.client.catalog.Dataset`, or null (not persisted). */
	default Object getTdsDataset() {
		return get(this, "tdsDataset");
	}

	default void setTdsDataset(Object dataset) {
		set(this, "tdsDataset", dataset);
	}
}
