package org.eclipse.polarsys.capella.datascience.thredds.commands;

import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.polarsys.capella.datascience.thredds.TDSDataset;

import thredds.client.catalog.Dataset;

/**
 * Adds one element per nested dataset of a TDSDataset's client dataset to its children; a leaf has
 * none, and the command then cannot execute.
 */
public class AddThreddsDatasetsSubElementsCommand extends AddCommand {

	public AddThreddsDatasetsSubElementsCommand(EditingDomain domain, EObject owner, EStructuralFeature feature, Collection<?> collection) {
		super(domain, owner, feature, collection.isEmpty() ? nestedElements((TDSDataset) owner) : collection);
	}

	private static Collection<?> nestedElements(TDSDataset owner) {
		// Without a client dataset, for example after the model is reloaded, nothing is added and
		// the command cannot execute.
		if (owner.getTdsDataset() instanceof Dataset) {
			// Each nested dataset becomes a TDSDataset or a TDSCatalogRef through the same
			// element() the catalog command uses.
			return ((Dataset) owner.getTdsDataset()).getDatasets().stream().map(AddThreddsCatalogElementsCommand::element).collect(Collectors.toList());
		}
		return Collections.emptyList();
	}
}
