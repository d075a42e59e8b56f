package org.eclipse.polarsys.capella.datascience.thredds.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import thredds.client.catalog.Catalog;
import thredds.client.catalog.Service;

/** Service access URLs of THREDDS catalogs. */
public final class ThreddsUtils {

	private ThreddsUtils() {
	}

	/**
	 * Service type (OpenDAP, HTTPServer, WMS, NCML...) to the service's absolute base URL, its base
	 * resolved against the catalog's URI; the services of a Compound service stand for it. A
	 * dataset's URL for a service is that base followed by the dataset's urlPath.
	 */
	public static Map<String, String> buildDatasetServiceAccessUrls(Catalog catalog) {
		Map<String, String> urls = new LinkedHashMap<>();
		addServiceUrls(catalog, catalog.getServices(), urls);
		return urls;
	}

	private static void addServiceUrls(Catalog catalog, List<Service> services, Map<String, String> urls) {
		for (Service service : services) {
			// Compound services are flattened recursively, and only their nested leaves get
			// entries.
			if ("Compound".equalsIgnoreCase(service.getServiceTypeName())) {
				addServiceUrls(catalog, service.getNestedServices(), urls);
			} else {
				// Keyed by type name, so a later service of the same type replaces an earlier URL.
				// A base path such as /thredds/dodsC/ keeps the catalog URI's scheme and host.
				urls.put(service.getServiceTypeName(), catalog.getBaseURI().resolve(service.getBase()).toString());
			}
		}
	}
}
