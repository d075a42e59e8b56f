/*
 * Wraps each WMSCapabilitiesType in the given collection in a new TDSWMSCapabilities1_3_0 named
 * WMS 1.3.0 and adds those wrappers to the owner. Any other object in the collection is dropped,
 * and no URL is set on the wrappers.
 */
package org.eclipse.polarsys.capella.datascience.thredds.commands;

import java.util.Collection;
import java.util.stream.Collectors;

import net.opengis.wms.WMSCapabilitiesType;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.polarsys.capella.datascience.thredds.services.TDSWMSCapabilities1_3_0;
import org.eclipse.polarsys.capella.datascience.thredds.threddsFactory;

/** Adds to a dataset's children a TDSWMSCapabilities1_3_0 holding each given WMSCapabilitiesType. */
public class AddThreddsWMSGetCapabilitiesElementsCommand extends AddCommand {

	public AddThreddsWMSGetCapabilitiesElementsCommand(EditingDomain domain, EObject owner, EStructuralFeature feature, Collection<?> collection) {
		// The wrappers are created when the command is constructed, not when it executes, so each
		// construction makes new objects.
		super(domain, owner, feature, collection.stream().filter(WMSCapabilitiesType.class::isInstance).map(wms -> {
			TDSWMSCapabilities1_3_0 capabilities = threddsFactory.eINSTANCE.createTDSWMSCapabilities1_3_0();
			capabilities.setName("WMS 1.3.0");
			capabilities.setWmsCapabilities((WMSCapabilitiesType) wms);
			return capabilities;
		}).collect(Collectors.toList()));
	}
}
