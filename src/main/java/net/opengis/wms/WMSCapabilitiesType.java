/*
 * Reads the single Service and Capability children of a WMS capabilities root through
 * ModelBuilder.get, under the feature names WmsPackage declares.
 */
package net.opengis.wms;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.get;

import org.eclipse.emf.ecore.EObject;

/** A WMS 1.3.0 GetCapabilities document (`WMS_Capabilities` element). */
public interface WMSCapabilitiesType extends EObject {

	default ServiceType getService() {
		return get(this, "service");
	}

	default CapabilityType getCapability() {
		return get(this, "capability");
	}
}
