/*
 * Stand-in for the THREDDS client catalog API (see Catalog): a catalogRef, whose datasets are
 * those of the referenced catalog, read when first asked for.
 */
package thredds.client.catalog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.List;

import thredds.client.catalog.builder.CatalogBuilder;

public class CatalogRef extends Dataset {

	private final URI uri;
	private List<Dataset> logical;

	/** href is resolved against the parent catalog's base URI. */
	public CatalogRef(Catalog parentCatalog, String title, String href) {
		super(parentCatalog, title, null, null);
		this.uri = parentCatalog.getBaseURI().resolve(href);
	}

	/** The URI of the referenced catalog. */
	public URI getURI() {
		return uri;
	}

	/** Reads the referenced catalog once; fails unchecked when it cannot be read. */
	@Override
	public synchronized List<Dataset> getDatasetsLogical() {
		if (logical == null) {
			try {
				logical = new CatalogBuilder().buildFromURI(uri).getDatasets();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return logical;
	}
}
