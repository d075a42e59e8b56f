package org.eclipse.polarsys.capella.datascience.thredds.commands;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.polarsys.capella.datascience.thredds.TDSCatalog;
import org.eclipse.polarsys.capella.datascience.thredds.TDSCatalogRef;
import org.eclipse.polarsys.capella.datascience.thredds.TDSDataset;
import org.eclipse.polarsys.capella.datascience.thredds.TDSElement;
import org.eclipse.polarsys.capella.datascience.thredds.TDSService;
import org.eclipse.polarsys.capella.datascience.thredds.threddsFactory;
import org.polarsys.capella.datascience.logging.impl.ILogger;
import org.polarsys.capella.datascience.logging.impl.Logger;

import thredds.client.catalog.Catalog;
import thredds.client.catalog.CatalogRef;
import thredds.client.catalog.Dataset;
import thredds.client.catalog.Service;
import thredds.client.catalog.builder.CatalogBuilder;

/**
 * Adds the elements of a catalog to a TDSCatalog: one TDSService per service, then one TDSDataset or
 * TDSCatalogRef per top-level dataset or catalog ref. With an empty collection they come from the
 * TDSCatalog's client catalog, which is read from catlogXmlUrl first when there is none or it was
 * read from another URL.
 */
public class AddThreddsCatalogElementsCommand extends AddCommand {

	private static final ILogger LOGGER = Logger.getLogger(AddThreddsCatalogElementsCommand.class);

	public AddThreddsCatalogElementsCommand(EditingDomain domain, EObject owner, EStructuralFeature feature, Collection<?> collection) {
		// Only an empty collection triggers reading, and only then is owner cast to TDSCatalog. A
		// non-empty collection is added exactly as given.
		super(domain, owner, feature, collection.isEmpty() ? elements(clientCatalog((TDSCatalog) owner)) : collection);
	}

	private static Catalog clientCatalog(TDSCatalog owner) {
		String url = owner.getCatlogXmlUrl();
		// The catalog is read again when there is no client catalog or its base URI differs from
		// catlogXmlUrl. A null URL keeps whatever is stored.
		if (url != null && !(owner.getCatalog() instanceof Catalog && ((Catalog) owner.getCatalog()).getBaseURI().toString().equals(url))) {
			// A failed read stores null, so the next construction tries again.
			owner.setCatalog(read(url));
		}
		// Returning null here yields an empty element list, not an exception.
		return owner.getCatalog() instanceof Catalog ? (Catalog) owner.getCatalog() : null;
	}

	/** The catalog at url, or null (logged) when it cannot be read. */
	static Catalog read(String url) {
		try {
			// Exception is caught so that a malformed or null URL and a failed build all end as
			// null.
			return new CatalogBuilder().buildFromURI(new URI(url));
		} catch (Exception e) {
			LOGGER.warn("Could not read THREDDS catalog " + url + " : " + e.getMessage());
			return null;
		}
	}

	/**
	 * Services are added first, then datasets, each in the catalog's order. A null catalog gives
	 * an empty list.
	 */
	static List<TDSElement> elements(Catalog catalog) {
		List<TDSElement> elements = new ArrayList<>();
		if (catalog != null) {
			catalog.getServices().forEach(service -> elements.add(service(catalog, service)));
			catalog.getDatasets().forEach(dataset -> elements.add(element(dataset)));
		}
		return elements;
	}

	/** A service, its URL the base resolved against the catalog; a Compound holds its services. */
	private static TDSService service(Catalog catalog, Service service) {
		TDSService element = threddsFactory.eINSTANCE.createTDSService();
		element.setName(service.getName());
		element.setType(service.getServiceTypeName());
		element.setBase(service.getBase());
		// Example: base "../dodsC/" against a base URI whose path is
		// "/thredds/catalog/catalog.xml" gives path "/thredds/dodsC/". An absolute base stays as
		// it is.
		element.setUrl(catalog.getBaseURI().resolve(service.getBase()).toString());
		// The recursion follows compound services. A service with no nested services gets no
		// children.
		service.getNestedServices().forEach(nested -> element.getChildren().add(service(catalog, nested)));
		return element;
	}

	/** A catalog ref (URL: the referenced catalog's) or a dataset (URL: its urlPath). */
	static TDSElement element(Dataset dataset) {
		if (dataset instanceof CatalogRef) {
			TDSCatalogRef element = threddsFactory.eINSTANCE.createTDSCatalogRef();
			element.setName(dataset.getName());
			// AddThreddsCatalogRefsSubElementsCommand reads the referenced catalog from this URL
			// when the client ref is gone.
			element.setUrl(((CatalogRef) dataset).getURI().toString());
			// Keeping the client ref lets its URI be read later without building the catalog
			// again.
			element.setTdsCatalogRef(dataset);
			return element;
		}
		TDSDataset element = threddsFactory.eINSTANCE.createTDSDataset();
		element.setName(dataset.getName());
		// String.valueOf turns a null urlPath into the text "null" rather than a null URL.
		element.setUrl(String.valueOf(dataset.getUrlPath()));
		// Keeping the client dataset lets AddThreddsDatasetsSubElementsCommand list nested
		// datasets without reading the catalog again.
		element.setTdsDataset(dataset);
		return element;
	}
}
