package org.polarsys.capella.datascience.thredds.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.polarsys.capella.datascience.thredds.TDSCatalog;
import org.eclipse.polarsys.capella.datascience.thredds.TDSCatalogRef;
import org.eclipse.polarsys.capella.datascience.thredds.TDSDataset;
import org.eclipse.polarsys.capella.datascience.thredds.commands.AddThreddsCatalogElementsCommand;
import org.eclipse.polarsys.capella.datascience.thredds.commands.AddThreddsCatalogRefsSubElementsCommand;
import org.eclipse.polarsys.capella.datascience.thredds.commands.AddThreddsDatasetsSubElementsCommand;
import org.eclipse.polarsys.capella.datascience.thredds.threddsPackage;

/** The commands that load the children of tree objects. */
public final class ThreddsCommandUtils {

	private ThreddsCommandUtils() {
	}

	/**
	 * The command that adds the children of a catalog, catalog ref or dataset (collection, or worked
	 * out by the command when empty), made through the object's editing domain; none for other
	 * objects or an object without a domain.
	 */
	public static List<Command> resolveCommand(Object object, Collection<?> collection) {
		EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(object);
		Class<? extends Command> commandClass;
		// Children is the default feature. Only catalogs add to elements instead.
		EStructuralFeature feature = threddsPackage.eINSTANCE.getTDSElement_Children();
		if (object instanceof TDSCatalog) {
			commandClass = AddThreddsCatalogElementsCommand.class;
			feature = threddsPackage.eINSTANCE.getTDSCatalog_Elements();
		} else if (object instanceof TDSCatalogRef) {
			commandClass = AddThreddsCatalogRefsSubElementsCommand.class;
		} else if (object instanceof TDSDataset) {
			commandClass = AddThreddsDatasetsSubElementsCommand.class;
		} else {
			return Collections.emptyList();
		}
		// Only the three matched types get this far, so only they return empty for a missing
		// domain.
		if (domain == null) {
			return Collections.emptyList();
		}
		// The domain builds the command from the class and parameter, and the list always holds
		// exactly that one command.
		return Collections.singletonList(domain.createCommand(commandClass, new CommandParameter(object, feature, collection)));
	}
}
