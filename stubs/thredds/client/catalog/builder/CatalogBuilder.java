/*
 * Stand-in for the THREDDS client catalog API (see thredds.client.catalog.Catalog): reads a
 * THREDDS InvCatalog 1.0 XML document into a Catalog, with its services (Compound ones with their
 * nested services), its datasets (name, ID, urlPath, nested datasets) and its catalogRefs.
 */
package thredds.client.catalog.builder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import thredds.client.catalog.Catalog;
import thredds.client.catalog.CatalogRef;
import thredds.client.catalog.Dataset;
import thredds.client.catalog.Service;

/**
 * Parses the document once with a namespace-aware DOM parser and then walks the root's children
 * recursively. Referenced catalogs are not fetched here; that is left to CatalogRef.
 */
public class CatalogBuilder {

	private static final String XLINK = "http://www.w3.org/1999/xlink";

	/** Reads the catalog at uri; an IOException when it cannot be read or is no catalog. */
	public Catalog buildFromURI(URI uri) throws IOException {
		Element root;
		try (InputStream in = uri.toURL().openStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Cannot parse THREDDS catalog " + uri + ": " + e.getMessage(), e);
		}
		if (!"catalog".equals(root.getLocalName())) {
			throw new IOException("Not a THREDDS catalog: " + uri);
		}
		Catalog catalog = new Catalog(uri);
		for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
			if ("service".equals(node.getLocalName())) {
				catalog.getServices().add(service((Element) node));
			}
		}
		addDatasets(catalog, root, catalog.getDatasets());
		return catalog;
	}

	private Service service(Element element) {
		Service service = new Service(attribute(element, "name"), attribute(element, "serviceType"), attribute(element, "base"));
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if ("service".equals(node.getLocalName())) {
				service.getNestedServices().add(service((Element) node));
			}
		}
		return service;
	}

	private void addDatasets(Catalog catalog, Element parent, List<Dataset> datasets) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Only dataset and catalogRef children are read. The serviceName, access and metadata
			// elements are skipped here, while the library's builder reads them into each dataset.
			if ("dataset".equals(node.getLocalName())) {
				Element element = (Element) node;
				Dataset dataset = new Dataset(catalog, attribute(element, "name"), attribute(element, "ID"), attribute(element, "urlPath"));
				datasets.add(dataset);
				addDatasets(catalog, element, dataset.getDatasetsLocal());
			} else if ("catalogRef".equals(node.getLocalName())) {
				Element element = (Element) node;
				datasets.add(new CatalogRef(catalog, element.getAttributeNS(XLINK, "title"), element.getAttributeNS(XLINK, "href")));
			}
		}
	}

	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}
}
