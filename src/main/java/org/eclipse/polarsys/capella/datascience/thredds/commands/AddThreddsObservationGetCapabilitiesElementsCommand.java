/*
 * Keeps only the TDSNcmlCapabilities in the given collection and adds those. Each one that holds
 * no NcML yet gets the first NetcdfType found in the same collection. The NetcdfTypes themselves
 * are not added.
 */
package org.eclipse.polarsys.capella.datascience.thredds.commands;

import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.NetcdfType;

import java.util.Collection;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.polarsys.capella.datascience.thredds.services.TDSNcmlCapabilities;

/**
 * Adds to a dataset's children the given observation capabilities, each holding the given
 * NetcdfType when it holds none yet.
 */
public class AddThreddsObservationGetCapabilitiesElementsCommand extends AddCommand {

	public AddThreddsObservationGetCapabilitiesElementsCommand(EditingDomain domain, EObject owner, EStructuralFeature feature, Collection<?> collection) {
		// peek runs while collect builds the list, so the NcML is attached before AddCommand
		// receives the capabilities.
		super(domain, owner, feature, collection.stream().filter(TDSNcmlCapabilities.class::isInstance).map(TDSNcmlCapabilities.class::cast).peek(capabilities -> {
			if (capabilities.getNcmlCapabilities() == null) {
				// Existing NcML is kept, and if the collection has no NetcdfType, the capability
				// stays without one.
				collection.stream().filter(NetcdfType.class::isInstance).findFirst().ifPresent(ncml -> capabilities.setNcmlCapabilities((NetcdfType) ncml));
			}
		}).collect(Collectors.toList()));
	}
}
