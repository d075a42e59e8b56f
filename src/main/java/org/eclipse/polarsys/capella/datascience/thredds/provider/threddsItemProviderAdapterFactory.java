package org.eclipse.polarsys.capella.datascience.thredds.provider;

import java.util.Collection;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ReflectiveItemProvider;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.polarsys.capella.datascience.thredds.commands.AddThreddsCatalogElementsCommand;
import org.eclipse.polarsys.capella.datascience.thredds.threddsPackage;

/**
 * Item providers of the THREDDS model, to be composed with EMF's reflective adapter factory: an
 * object's label is its name, else its URL; the add commands of the commands package are built
 * from their command parameter.
 */
public class threddsItemProviderAdapterFactory extends ReflectiveItemProviderAdapterFactory {

	public threddsItemProviderAdapterFactory() {
		// One shared ReflectiveItemProvider serves every object, because createAdapter returns it
		// for all targets.
		reflectiveItemProviderAdapter = new ReflectiveItemProvider(this) {
			@Override
			public String getText(Object object) {
				EObject eObject = (EObject) object;
				// The first non-empty value among name, url and catlogXmlUrl wins, so a service
				// with an empty name shows its URL. Features that a class lacks are skipped.
				for (String name : new String[] { "name", "url", "catlogXmlUrl" }) {
					EStructuralFeature feature = eObject.eClass().getEStructuralFeature(name);
					Object label = feature == null ? null : eObject.eGet(feature);
					if (label != null && !label.toString().isEmpty()) {
						return label.toString();
					}
				}
				return super.getText(object);
			}

			/** Commands of the commands package have the constructor (domain, owner, feature, collection). */
			@Override
			public Command createCommand(Object object, EditingDomain domain, Class<? extends Command> commandClass, CommandParameter parameter) {
				// Only classes in the commands package take the reflective constructor path, and
				// every other command goes to EMF as usual.
				if (commandClass.getPackage() != AddThreddsCatalogElementsCommand.class.getPackage()) {
					return super.createCommand(object, domain, commandClass, parameter);
				}
				try {
					return commandClass.getConstructor(EditingDomain.class, EObject.class, EStructuralFeature.class, Collection.class)
							.newInstance(domain, parameter.getEOwner(), parameter.getEStructuralFeature(), parameter.getCollection());
				} catch (ReflectiveOperationException e) {
					return UnexecutableCommand.INSTANCE;
				}
			}
		};
	}

	/** Only the THREDDS package is this factory's; the others are left to the reflective one. */
	@Override
	public boolean isFactoryForType(Object type) {
		// Other EPackages answer false, so the composed factory hands them to the reflective
		// factory.
		return type instanceof EPackage ? type == threddsPackage.eINSTANCE : super.isFactoryForType(type);
	}

	@Override
	public Adapter createAdapter(Notifier target) {
		return reflectiveItemProviderAdapter;
	}
}
