/*
 * Stand-in for the THREDDS client catalog API (thredds.client.catalog of Unidata's netCDF-Java 5),
 * which the registry does not serve: only the members that the plug-in calls. A catalog read by
 * CatalogBuilder: the URI it was read from, its services and its top-level datasets.
 */
package thredds.client.catalog;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class Catalog {

	private final URI baseURI;
	private final List<Service> services = new ArrayList<>();
	private final List<Dataset> datasets = new ArrayList<>();

	public Catalog(URI baseURI) {
		this.baseURI = baseURI;
	}

	/** The URI the catalog was read from, against which its relative URLs resolve. */
	public URI getBaseURI() {
		return baseURI;
	}

	public List<Service> getServices() {
		return services;
	}

	/** The top-level datasets and catalog refs. */
	public List<Dataset> getDatasets() {
		return datasets;
	}
}
