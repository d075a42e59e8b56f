/*
 * Creates THREDDS model objects. Each typed create method looks up the EClass of that name in the
 * package. The inherited reflective create then maps the name to an implementation class and binds
 * the new object to that EClass. The implementation classes add no code: their values live in the
 * dynamic storage of their base class, reached by the interfaces' default accessors. Observation
 * and plain NcML capabilities share one implementation class and differ only in the EClass they
 * are bound to.
 */
package org.eclipse.polarsys.capella.datascience.thredds;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl.Container.Dynamic;
import org.eclipse.polarsys.capella.datascience.thredds.services.TDSNcmlCapabilities;
import org.eclipse.polarsys.capella.datascience.thredds.services.TDSWMSCapabilities1_3_0;
import org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.DynamicFactory;

/** Creates the objects of the THREDDS model: reflective storage behind the typed interfaces. */
public class threddsFactory extends DynamicFactory {

	/**
	 * Shared instance; the package passes it to its own constructor as its factory.
	 */
	public static final threddsFactory eINSTANCE = new threddsFactory();

	private threddsFactory() {
		// The switch must list every EClass name of the package; an unlisted name throws
		// IllegalArgumentException when created.
		super(name -> switch (name) {
		case "TDSServersRegistry" -> new TDSServersRegistryImpl();
		case "TDSServer" -> new TDSServerImpl();
		case "TDSCatalog" -> new TDSCatalogImpl();
		case "TDSElement" -> new TDSElementImpl();
		case "TDSCatalogRef" -> new TDSCatalogRefImpl();
		case "TDSDataset" -> new TDSDatasetImpl();
		case "TDSService" -> new TDSServiceImpl();
		case "TDSBookmarkEntry" -> new TDSBookmarkEntryImpl();
		case "TDSContribution" -> new TDSContributionImpl();
		// Both names give the same class; eSetClass then decides which features, such as
		// observationType, the object has.
		case "TDSNcmlCapabilities", "TDSObservationCapabilities" -> new TDSNcmlCapabilitiesImpl();
		case "TDSWMSCapabilities1_3_0" -> new TDSWMSCapabilities1_3_0Impl();
		default -> throw new IllegalArgumentException(name);
		});
	}

	/**
	 * The cast is unchecked, so a name bound to another interface than the caller's return type
	 * fails only at the call site, with a ClassCastException.
	 */
	private <T> T create(String eClassName) {
		@SuppressWarnings("unchecked")
		T object = (T) create((EClass) threddsPackage.eINSTANCE.getEClassifier(eClassName));
		return object;
	}

	public TDSServersRegistry createTDSServersRegistry() {
		return create("TDSServersRegistry");
	}

	public TDSServer createTDSServer() {
		return create("TDSServer");
	}

	public TDSCatalog createTDSCatalog() {
		return create("TDSCatalog");
	}

	public TDSCatalogRef createTDSCatalogRef() {
		return create("TDSCatalogRef");
	}

	public TDSDataset createTDSDataset() {
		return create("TDSDataset");
	}

	public TDSService createTDSService() {
		return create("TDSService");
	}

	public TDSNcmlCapabilities createTDSNcmlCapabilities() {
		return create("TDSNcmlCapabilities");
	}

	/** NcML capabilities of their own EClass, for observation datasets. */
	public TDSNcmlCapabilities createTDSObservationCapabilities() {
		return create("TDSObservationCapabilities");
	}

	public TDSWMSCapabilities1_3_0 createTDSWMSCapabilities1_3_0() {
		return create("TDSWMSCapabilities1_3_0");
	}

	static class TDSServersRegistryImpl extends Dynamic implements TDSServersRegistry {
	}

	static class TDSServerImpl extends Dynamic implements TDSServer {
	}

	static class TDSCatalogImpl extends Dynamic implements TDSCatalog {
	}

	static class TDSElementImpl extends Dynamic implements TDSElement {
	}

	static class TDSCatalogRefImpl extends Dynamic implements TDSCatalogRef {
	}

	static class TDSDatasetImpl extends Dynamic implements TDSDataset {
	}

	static class TDSServiceImpl extends Dynamic implements TDSService {
	}

	static class TDSBookmarkEntryImpl extends Dynamic implements TDSBookmarkEntry {
	}

	static class TDSContributionImpl extends Dynamic implements TDSContribution {
	}

	static class TDSNcmlCapabilitiesImpl extends Dynamic implements TDSNcmlCapabilities {
	}

	static class TDSWMSCapabilities1_3_0Impl extends Dynamic implements TDSWMSCapabilities1_3_0 {
	}
}
