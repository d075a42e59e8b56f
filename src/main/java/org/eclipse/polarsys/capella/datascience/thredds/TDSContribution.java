/*
 * Reads the contributed service through ModelBuilder.get under the feature name service.
 */
package org.eclipse.polarsys.capella.datascience.thredds;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.get;

import org.eclipse.emf.ecore.EObject;

/** A contribution of a service. */
public interface TDSContribution extends EObject {

	default TDSService getService() {
		return get(this, "service");
	}
}
