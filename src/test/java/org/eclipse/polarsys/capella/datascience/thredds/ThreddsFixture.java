/*
 * Sets up an EMF editing domain for THREDDS model tests and builds catalogs inside it. Fields are
 * initialised in declaration order, so the composed adapter factory exists before the domain that
 * wraps it. The constructor then maps every file extension to XMI and creates one in-memory
 * resource. Each catalog call adds a new registry holding one server with the catalog, so the
 * catalog always sits in that resource.
 */
package org.eclipse.polarsys.capella.datascience.thredds;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.polarsys.capella.datascience.thredds.provider.threddsItemProviderAdapterFactory;

/** An editing domain over a THREDDS model, composed as the view composes it. */
public class ThreddsFixture {

	/**
	 * The THREDDS item providers are asked first; the reflective factory adapts any other EObject,
	 * such as the NcML and WMS model types.
	 */
	public final ComposedAdapterFactory adapterFactory = new ComposedAdapterFactory(
			new AdapterFactory[] { new threddsItemProviderAdapterFactory(), new ReflectiveItemProviderAdapterFactory() });
	public final AdapterFactoryEditingDomain domain = new AdapterFactoryEditingDomain(adapterFactory, new BasicCommandStack());
	public final Resource resource;

	public ThreddsFixture() {
		// The "*" key makes XMI the format for any extension, covering the memory: URI and the
		// .xmi files that tests write.
		domain.getResourceSet().getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		resource = domain.getResourceSet().createResource(URI.createURI("memory:/thredds.xmi"));
	}

	/** A catalog with the given URL, in a server of a registry in the resource. */
	public TDSCatalog catalog(String url) {
		// Each call adds another registry to the same resource, so two catalogs from one fixture
		// never share a server.
		TDSServersRegistry registry = threddsFactory.eINSTANCE.createTDSServersRegistry();
		TDSServer server = threddsFactory.eINSTANCE.createTDSServer();
		TDSCatalog catalog = threddsFactory.eINSTANCE.createTDSCatalog();
		catalog.setCatlogXmlUrl(url);
		server.getCatalogs().add(catalog);
		registry.getServers().add(server);
		resource.getContents().add(registry);
		return catalog;
	}

	/**
	 * Returns element names in list order, for comparing a model list against an expected list.
	 */
	public static List<String> names(List<? extends TDSElement> elements) {
		return elements.stream().map(TDSElement::getName).collect(Collectors.toList());
	}
}
