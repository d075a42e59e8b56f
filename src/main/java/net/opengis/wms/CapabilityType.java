/*
 * Reads a Capability element's extendedCapabilities, which WmsPackage declares as an unbounded
 * list of strings.
 */
package net.opengis.wms;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.get;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** The `Capability` element of WMS capabilities. */
public interface CapabilityType extends EObject {

	default EList<String> getExtendedCapabilities() {
		return get(this, "extendedCapabilities");
	}
}
