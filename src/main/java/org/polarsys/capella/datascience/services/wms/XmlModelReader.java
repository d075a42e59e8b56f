/*
 * Fetches a URL's text, or turns its XML into EMF objects. The public read parses the document and
 * checks the root's local name. It then builds objects recursively: each XML attribute and child
 * element is matched to a feature of the current EClass, and child elements that match a reference
 * become nested objects of the reference's type. Anything without a matching feature is ignored.
 */
package org.polarsys.capella.datascience.services.wms;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.util.ExtendedMetaData;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Reads the answers of remote services: plain text, or an XML document into an EMF model whose
 * features are named as the document's elements and attributes (case ignored, or as their
 * extended metadata names them). What the model has no feature for is passed over.
 */
final class XmlModelReader {

	private XmlModelReader() {
	}

	static String readText(String url) throws IOException {
		// The whole body is read into memory and decoded as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The document at url, whose root element must be rootName, as an object of type. */
	static EObject read(String url, String rootName, EClass type) throws IOException {
		Element root;
		try (InputStream in = new URL(url).openStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for getLocalName, which the root check and feature
			// matching use.
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Cannot parse " + url + ": " + e.getMessage(), e);
		}
		if (!rootName.equals(root.getLocalName())) {
			throw new IOException("Not a " + rootName + " document: " + url);
		}
		return read(root, type);
	}

	@SuppressWarnings("unchecked")
	private static EObject read(Element element, EClass type) {
		EObject object = EcoreUtil.create(type);
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			setValue(object, feature(type, attributes.item(i).getLocalName()), attributes.item(i).getNodeValue());
		}
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Text and comment nodes get a null feature, and setValue skips them.
			EStructuralFeature feature = node instanceof Element ? feature(type, node.getLocalName()) : null;
			if (feature instanceof EReference) {
				EObject child = read((Element) node, ((EReference) feature).getEReferenceType());
				if (feature.isMany()) {
					((List<Object>) object.eGet(feature)).add(child);
				} else {
					object.eSet(feature, child);
				}
			} else {
				// An element that matches an attribute stores its trimmed text; repeated elements
				// add to a many-valued feature.
				setValue(object, feature, node.getTextContent().trim());
			}
		}
		// A feature named text, if the class has one, receives all text of the element and its
		// descendants, trimmed.
		setValue(object, type.getEStructuralFeature("text"), element.getTextContent().trim());
		return object;
	}

	@SuppressWarnings("unchecked")
	private static void setValue(EObject object, EStructuralFeature feature, String value) {
		if (feature != null && feature.isMany()) {
			((List<Object>) object.eGet(feature)).add(value);
		} else if (feature != null) {
			object.eSet(feature, value);
		}
	}

	private static EStructuralFeature feature(EClass type, String name) {
		for (EStructuralFeature feature : type.getEAllStructuralFeatures()) {
			// ExtendedMetaData falls back to the feature's own name when the feature has no
			// annotation; the first feature that matches wins.
			if (ExtendedMetaData.INSTANCE.getName(feature).equalsIgnoreCase(name)) {
				return feature;
			}
		}
		return null;
	}
}
