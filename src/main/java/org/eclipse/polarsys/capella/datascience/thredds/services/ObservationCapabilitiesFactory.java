package org.eclipse.polarsys.capella.datascience.thredds.services;

import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.NetcdfType;

import org.eclipse.polarsys.capella.datascience.thredds.threddsFactory;

/** Creates the capabilities of observation datasets. */
public final class ObservationCapabilitiesFactory {

	private ObservationCapabilitiesFactory() {
	}

	/** NcML capabilities of the observation EClass: the type, url = location, holding the NcML. */
	public static TDSNcmlCapabilities createObservationCapabilities(ObservationType type, NetcdfType ncml, String location) {
		// Created with the TDSObservationCapabilities EClass, so the observationType feature
		// exists for the reflective set below.
		TDSNcmlCapabilities capabilities = threddsFactory.eINSTANCE.createTDSObservationCapabilities();
		// Set by feature name, since the typed interface has no accessor for observationType. A
		// null type throws NullPointerException here.
		capabilities.eSet(capabilities.eClass().getEStructuralFeature("observationType"), type.getCode());
		capabilities.setName(type.getCode() + " observations");
		capabilities.setUrl(location);
		capabilities.setNcmlCapabilities(ncml);
		return capabilities;
	}
}
