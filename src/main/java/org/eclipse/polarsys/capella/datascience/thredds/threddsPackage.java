/*
 * Defines the THREDDS metamodel in code. Field initializers create each EClass and add it to this
 * package, with each supertype declared before its subtypes. The constructor body then names the
 * package and adds the features with the ModelBuilder helpers. The factory instance is handed to
 * the superclass, so objects created for these classes use its reflective implementations. The
 * getters at the end return features by name for the command helpers.
 */
package org.eclipse.polarsys.capella.datascience.thredds;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.attribute;
import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.newEClass;
import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.reference;
import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.strings;

import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.NetdcfPackage;

import net.opengis.wms.WmsPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.polarsys.capella.datascience.thredds.services.TDSNcmlCapabilities;
import org.eclipse.polarsys.capella.datascience.thredds.services.TDSWMSCapabilities1_3_0;

/**
 * The THREDDS model: servers, catalogs and their elements, and the capabilities read for datasets.
 * The client objects (catalog, dataset, catalog ref) are transient.
 */
public class threddsPackage extends EPackageImpl {

	public static final String eNS_URI = "http://www.polarsys.org/capella/datascience/thredds";

	public static final threddsPackage eINSTANCE = new threddsPackage();

	public final EClass tdsServersRegistry = newEClass(this, "TDSServersRegistry", TDSServersRegistry.class);
	public final EClass tdsServer = newEClass(this, "TDSServer", TDSServer.class);
	public final EClass tdsCatalog = newEClass(this, "TDSCatalog", TDSCatalog.class);
	public final EClass tdsElement = newEClass(this, "TDSElement", TDSElement.class);
	/**
	 * Java forbids forward references in field initializers, so tdsElement must stay above the
	 * classes that extend it.
	 */
	public final EClass tdsCatalogRef = newEClass(this, "TDSCatalogRef", TDSCatalogRef.class, tdsElement);
	public final EClass tdsDataset = newEClass(this, "TDSDataset", TDSDataset.class, tdsElement);
	public final EClass tdsService = newEClass(this, "TDSService", TDSService.class, tdsElement);
	public final EClass tdsBookmarkEntry = newEClass(this, "TDSBookmarkEntry", TDSBookmarkEntry.class, tdsElement);
	public final EClass tdsContribution = newEClass(this, "TDSContribution", TDSContribution.class);
	/**
	 * Observation capabilities, declared just below, extend this class with the same Java
	 * interface, so they inherit ncmlCapabilities and only add observationType.
	 */
	public final EClass tdsNcmlCapabilities = newEClass(this, "TDSNcmlCapabilities", TDSNcmlCapabilities.class, tdsElement);
	/** The NcML capabilities of an observation dataset, with its CF feature type. */
	public final EClass tdsObservationCapabilities = newEClass(this, "TDSObservationCapabilities", TDSNcmlCapabilities.class, tdsNcmlCapabilities);
	public final EClass tdsWMSCapabilities1_3_0 = newEClass(this, "TDSWMSCapabilities1_3_0", TDSWMSCapabilities1_3_0.class, tdsElement);

	private threddsPackage() {
		super(eNS_URI, threddsFactory.eINSTANCE);
		setNsURI(eNS_URI);
		setName("thredds");
		setNsPrefix("thredds");
		// A many-valued containment has no upper bound; the registry owns its servers, and each
		// server owns its catalogs.
		reference(tdsServersRegistry, "servers", tdsServer, true, true);
		strings(tdsServer, "name", "url");
		reference(tdsServer, "catalogs", tdsCatalog, true, true);
		strings(tdsCatalog, "name", "catlogXmlUrl");
		reference(tdsCatalog, "elements", tdsElement, true, true);
		// Java object attributes hold client library objects; ModelBuilder marks them transient,
		// so they are not saved.
		attribute(tdsCatalog, "catalog", EcorePackage.Literals.EJAVA_OBJECT);
		strings(tdsElement, "name", "url");
		// Children are contained by elements of any subclass, so the tree can nest to any depth.
		reference(tdsElement, "children", tdsElement, true, true);
		attribute(tdsCatalogRef, "tdsCatalogRef", EcorePackage.Literals.EJAVA_OBJECT);
		reference(tdsDataset, "serviceUrls", EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY, true, true);
		attribute(tdsDataset, "tdsDataset", EcorePackage.Literals.EJAVA_OBJECT);
		strings(tdsService, "type", "base");
		// A single non-containment reference: a contribution points at a service owned elsewhere.
		reference(tdsContribution, "service", tdsService, false, false);
		// Single-valued containment of a root object from the NcML package; the WMS reference
		// below follows the same pattern.
		reference(tdsNcmlCapabilities, "ncmlCapabilities", NetdcfPackage.eINSTANCE.netcdfType, true, false);
		strings(tdsObservationCapabilities, "observationType");
		reference(tdsWMSCapabilities1_3_0, "wmsCapabilities", WmsPackage.eINSTANCE.wmsCapabilitiesType, true, false);
	}

	public EReference getTDSServer_Catalogs() {
		return (EReference) tdsServer.getEStructuralFeature("catalogs");
	}

	public EReference getTDSCatalog_Elements() {
		return (EReference) tdsCatalog.getEStructuralFeature("elements");
	}

	public EAttribute getTDSCatalog_CatlogXmlUrl() {
		return (EAttribute) tdsCatalog.getEStructuralFeature("catlogXmlUrl");
	}

	public EReference getTDSElement_Children() {
		return (EReference) tdsElement.getEStructuralFeature("children");
	}

	public EReference getTDSDataset_ServiceUrls() {
		return (EReference) tdsDataset.getEStructuralFeature("serviceUrls");
	}
}
