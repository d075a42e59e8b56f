package org.eclipse.polarsys.capella.datascience.thredds.commands;

import java.util.Collection;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.polarsys.capella.datascience.thredds.TDSCatalogRef;

import thredds.client.catalog.CatalogRef;

/**
 * Adds the elements of the referenced catalog (services, datasets, catalog refs) to a TDSCatalogRef's
 * children; with an empty collection the catalog is read from the client catalog ref's URI, or else
 * from the TDSCatalogRef's URL.
 */
public class AddThreddsCatalogRefsSubElementsCommand extends AddCommand {

	public AddThreddsCatalogRefsSubElementsCommand(EditingDomain domain, EObject owner, EStructuralFeature feature, Collection<?> collection) {
		// With an empty collection, the referenced catalog is read on every construction. A read
		// failure adds no elements.
		super(domain, owner, feature, collection.isEmpty() ? AddThreddsCatalogElementsCommand.elements(AddThreddsCatalogElementsCommand.read(referencedUrl((TDSCatalogRef) owner))) : collection);
	}

	private static String referencedUrl(TDSCatalogRef owner) {
		// The client ref's URI comes first. The stored URL covers a reloaded model, where the
		// client ref is not persisted.
		return owner.getTdsCatalogRef() instanceof CatalogRef ? ((CatalogRef) owner.getTdsCatalogRef()).getURI().toString() : owner.getUrl();
	}
}
