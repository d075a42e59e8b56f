/*
 * Stand-in for the THREDDS client catalog API (see Catalog): a dataset of a catalog, with its
 * nested datasets.
 */
package thredds.client.catalog;

import java.util.ArrayList;
import java.util.List;

public class Dataset {

	private final Catalog parentCatalog;
	private final String name;
	private final String id;
	private final String urlPath;
	private final List<Dataset> datasets = new ArrayList<>();

	public Dataset(Catalog parentCatalog, String name, String id, String urlPath) {
		this.parentCatalog = parentCatalog;
		this.name = name;
		this.id = id;
		this.urlPath = urlPath;
	}

	public Catalog getParentCatalog() {
		return parentCatalog;
	}

	public String getName() {
		return name;
	}

	public String getID() {
		return id;
	}

	/** The path that follows a service's base URL, or null for a container. */
	public String getUrlPath() {
		return urlPath;
	}

	/** The datasets nested in this one in its own catalog. */
	public List<Dataset> getDatasetsLocal() {
		return datasets;
	}

	public List<Dataset> getDatasets() {
		return getDatasetsLocal();
	}

	/** The datasets seen through this one: for a catalog ref, those of the referenced catalog. */
	public List<Dataset> getDatasetsLogical() {
		return getDatasetsLocal();
	}

	public boolean hasNestedDatasets() {
		return !getDatasetsLocal().isEmpty();
	}
}
