/*
 * Builds a small WMS capabilities model at runtime as an EMF package. Its three EClasses come from
 * field initializers. The constructor sets the namespace, adds two single-valued references from
 * the root to Service and Capability, gives Service name and title strings and Capability a string
 * list, and installs a factory that maps class names to Dynamic implementations.
 */
package net.opengis.wms;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.attribute;
import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.newEClass;
import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.reference;
import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.strings;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl.Container.Dynamic;
import org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.DynamicFactory;

/** The part of the WMS 1.3.0 capabilities model that the THREDDS tree shows, and its factory. */
public class WmsPackage extends EPackageImpl {

	public static final String eNS_URI = "http://www.opengis.net/wms";

	public static final WmsPackage eINSTANCE = new WmsPackage();

	/**
	 * Field initializers run after super(...) and before the constructor body, so these classes
	 * exist when their features are added.
	 */
	public final EClass wmsCapabilitiesType = newEClass(this, "WMSCapabilitiesType", WMSCapabilitiesType.class);
	public final EClass serviceType = newEClass(this, "ServiceType", ServiceType.class);
	public final EClass capabilityType = newEClass(this, "CapabilityType", CapabilityType.class);

	private WmsPackage() {
		super(eNS_URI, new DynamicFactory(name -> switch (name) {
		case "WMSCapabilitiesType" -> new WMSCapabilitiesTypeImpl();
		case "ServiceType" -> new ServiceTypeImpl();
		case "CapabilityType" -> new CapabilityTypeImpl();
		// An unknown class name throws IllegalArgumentException rather than yielding null.
		default -> throw new IllegalArgumentException(name);
		}));
		setNsURI(eNS_URI);
		setName("wms");
		setNsPrefix("wms");
		reference(wmsCapabilitiesType, "service", serviceType, true, false);
		reference(wmsCapabilitiesType, "capability", capabilityType, true, false);
		strings(serviceType, "name", "title");
		// An upper bound of -1 is EMF's unbounded marker, which turns extendedCapabilities into a
		// list of strings rather than a single string.
		attribute(capabilityType, "extendedCapabilities", EcorePackage.Literals.ESTRING).setUpperBound(-1);
	}

	static class WMSCapabilitiesTypeImpl extends Dynamic implements WMSCapabilitiesType {
	}

	static class ServiceTypeImpl extends Dynamic implements ServiceType {
	}

	static class CapabilityTypeImpl extends Dynamic implements CapabilityType {
	}
}
