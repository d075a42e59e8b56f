/*
 * Stand-in for the THREDDS client catalog API (see Catalog): a service of a catalog, with the
 * services nested in it when it is a Compound service.
 */
package thredds.client.catalog;

import java.util.ArrayList;
import java.util.List;

public class Service {

	private final String name;
	private final String serviceTypeName;
	private final String base;
	private final List<Service> nestedServices = new ArrayList<>();

	public Service(String name, String serviceTypeName, String base) {
		this.name = name;
		this.serviceTypeName = serviceTypeName;
		this.base = base;
	}

	public String getName() {
		return name;
	}

	/** The serviceType as the catalog writes it: OpenDAP, HTTPServer, WMS, NCML, Compound... */
	public String getServiceTypeName() {
		return serviceTypeName;
	}

	/** The base URL as written, often relative to the catalog. */
	public String getBase() {
		return base;
	}

	public List<Service> getNestedServices() {
		return nestedServices;
	}
}
