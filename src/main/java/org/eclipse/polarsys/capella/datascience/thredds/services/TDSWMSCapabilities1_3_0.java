/*
 * Typed access to a capabilities object's WMS 1.3.0 document, read and written by feature name
 * through the object's EClass.
 */
package org.eclipse.polarsys.capella.datascience.thredds.services;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.get;
import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.set;

import net.opengis.wms.WMSCapabilitiesType;

import org.eclipse.polarsys.capella.datascience.thredds.TDSElement;

/** The WMS 1.3.0 capabilities of a dataset. */
public interface TDSWMSCapabilities1_3_0 extends TDSElement {

	default WMSCapabilitiesType getWmsCapabilities() {
		return get(this, "wmsCapabilities");
	}

	/**
	 * The feature is a single-valued containment, so a new document replaces the old one.
	 */
	default void setWmsCapabilities(WMSCapabilitiesType capabilities) {
		set(this, "wmsCapabilities", capabilities);
	}
}
