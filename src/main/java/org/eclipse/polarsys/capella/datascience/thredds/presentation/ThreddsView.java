/*
 * Shows the THREDDS model in a tree. createPartControl composes the item providers, builds an
 * editing domain with its own command stack, and picks the content provider from the lineage
 * stored earlier by setInitializationData. It then loads or creates the model resource and makes
 * the tree the site's selection provider. One composed adapter factory serves the domain, the
 * content provider and the label provider, and it is disposed with the view.
 */
package org.eclipse.polarsys.capella.datascience.thredds.presentation;

import java.io.File;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;
import org.eclipse.emf.edit.provider.resource.ResourceItemProviderAdapterFactory;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.polarsys.capella.datascience.thredds.TDSDataLineage;
import org.eclipse.polarsys.capella.datascience.thredds.factory.LazyThreddsContentAdapterFactory;
import org.eclipse.polarsys.capella.datascience.thredds.factory.LazyThreddsContentAdapterFactory2;
import org.eclipse.polarsys.capella.datascience.thredds.provider.threddsItemProviderAdapterFactory;
import org.eclipse.polarsys.capella.datascience.thredds.threddsFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * A tree over the THREDDS model file: live (the servers' catalogs read as they are expanded) or, with
 * the initialization data HARVESTED, only what the model holds. The model file is the system
 * property thredds.model, by default thredds.xmi in the workspace; a missing file gives an empty
 * registry. The view is the selection provider and gives the Properties view its "Services" tab.
 */
public class ThreddsView extends ViewPart implements ITabbedPropertySheetPageContributor {

	public static final String MODEL_PROPERTY = "thredds.model";

	/**
	 * Null unless the initialization data names a TDSDataLineage constant.
	 */
	private TDSDataLineage dataLineage;
	private ComposedAdapterFactory adapterFactory;
	private TreeViewer viewer;

	@Override
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		super.setInitializationData(config, propertyName, data);
		// valueOf throws for any string that is not a constant name, so the data must be exactly
		// HARVESTED.
		if (data instanceof String) {
			dataLineage = TDSDataLineage.valueOf((String) data);
		}
	}

	@Override
	public void createPartControl(Composite parent) {
		// The THREDDS factory claims only the THREDDS package, so the reflective factory after it
		// serves every other package, such as the NcML and WMS models.
		adapterFactory = new ComposedAdapterFactory(new AdapterFactory[] { new ResourceItemProviderAdapterFactory(),
				new threddsItemProviderAdapterFactory(), new ReflectiveItemProviderAdapterFactory() });
		AdapterFactoryEditingDomain domain = new AdapterFactoryEditingDomain(adapterFactory, new BasicCommandStack());
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		// The lineage is already known here, because setInitializationData runs before
		// createPartControl.
		viewer.setContentProvider(dataLineage == TDSDataLineage.HARVESTED
				? new LazyThreddsContentAdapterFactory(adapterFactory, domain, dataLineage)
				: new LazyThreddsContentAdapterFactory2(adapterFactory, domain));
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// Labels come from the composed factory, so THREDDS objects show their name, URL
				// or catalog URL. Objects without a label provider fall back to String.valueOf.
				IItemLabelProvider provider = (IItemLabelProvider) adapterFactory.adapt(element, IItemLabelProvider.class);
				return provider != null ? provider.getText(element) : String.valueOf(element);
			}
		});
		// The thredds.model property takes precedence. Otherwise the file is thredds.xmi in the
		// directory whose path comes from the instance location URL.
		File model = new File(System.getProperty(MODEL_PROPERTY, new File(Platform.getInstanceLocation().getURL().getPath(), "thredds.xmi").getPath()));
		URI uri = URI.createFileURI(model.getAbsolutePath());
		Resource resource;
		if (model.isFile()) {
			// Loads the file on demand; a load failure propagates from getResource.
			resource = domain.getResourceSet().getResource(uri, true);
		} else {
			// Nothing writes the file here; the new resource starts with a single empty
			// TDSServersRegistry as its root.
			resource = domain.getResourceSet().createResource(uri);
			resource.getContents().add(threddsFactory.eINSTANCE.createTDSServersRegistry());
		}
		viewer.setInput(resource);
		// This lets the Properties view follow the tree selection.
		getSite().setSelectionProvider(viewer);
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public String getContributorId() {
		// The tabbed Properties page looks up its tabs under this id.
		return "org.eclipse.polarsys.capella.datascience.thredds.properties";
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		// Each request creates a new tabbed page with this view as contributor.
		if (adapter == IPropertySheetPage.class) {
			return adapter.cast(new TabbedPropertySheetPage(this));
		}
		return super.getAdapter(adapter);
	}

	@Override
	public void dispose() {
		// Disposes the composed child factories and the item providers they created.
		adapterFactory.dispose();
		super.dispose();
	}
}
