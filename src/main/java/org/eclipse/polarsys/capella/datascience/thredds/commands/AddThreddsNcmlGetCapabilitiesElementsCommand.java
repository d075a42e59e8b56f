/*
 * Turns each NetcdfType in the given collection into a new TDSNcmlCapabilities named NcML, whose
 * URL is the document's location, and passes the resulting list to AddCommand. Other objects in
 * the collection are dropped.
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
import org.eclipse.polarsys.capella.datascience.thredds.threddsFactory;

/** Adds to a dataset's children a TDSNcmlCapabilities holding each given NetcdfType. */
public class AddThreddsNcmlGetCapabilitiesElementsCommand extends AddCommand {

	public AddThreddsNcmlGetCapabilitiesElementsCommand(EditingDomain domain, EObject owner, EStructuralFeature feature, Collection<?> collection) {
		// The wrappers are built eagerly in the constructor. A collection without any NetcdfType
		// gives an empty list, which AddCommand cannot execute.
		super(domain, owner, feature, collection.stream().filter(NetcdfType.class::isInstance).map(ncml -> {
			TDSNcmlCapabilities capabilities = threddsFactory.eINSTANCE.createTDSNcmlCapabilities();
			capabilities.setName("NcML");
			// A null location gives a null URL.
			capabilities.setUrl(((NetcdfType) ncml).getLocation());
			capabilities.setNcmlCapabilities((NetcdfType) ncml);
			return capabilities;
		}).collect(Collectors.toList()));
	}
}
