/*
 * Stand-in for EMF's org.eclipse.emf.edit.ui.provider.AdapterFactoryContentProvider (the registry
 * does not serve org.eclipse.emf.edit.ui): a tree content provider that asks the adapters of an
 * adapter factory for an object's elements, children and parent, and refreshes its viewer when the
 * adapter factory tells of a change.
 */
package org.eclipse.emf.edit.ui.provider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;

public class AdapterFactoryContentProvider implements ITreeContentProvider, INotifyChangedListener {

	protected AdapterFactory adapterFactory;

	/** The viewer this provider serves, set by inputChanged. */
	protected Viewer viewer;

	public AdapterFactoryContentProvider(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
		if (adapterFactory instanceof IChangeNotifier) {
			((IChangeNotifier) adapterFactory).addListener(this);
		}
	}

	@Override
	public Object[] getElements(Object object) {
		IStructuredItemContentProvider provider = (IStructuredItemContentProvider) adapterFactory.adapt(object, IStructuredItemContentProvider.class);
		return provider == null ? new Object[0] : provider.getElements(object).toArray();
	}

	@Override
	public Object[] getChildren(Object object) {
		ITreeItemContentProvider provider = treeProvider(object);
		return provider == null ? new Object[0] : provider.getChildren(object).toArray();
	}

	@Override
	public boolean hasChildren(Object object) {
		ITreeItemContentProvider provider = treeProvider(object);
		return provider != null && provider.hasChildren(object);
	}

	@Override
	public Object getParent(Object object) {
		ITreeItemContentProvider provider = treeProvider(object);
		return provider == null ? null : provider.getParent(object);
	}

	private ITreeItemContentProvider treeProvider(Object object) {
		return (ITreeItemContentProvider) adapterFactory.adapt(object, ITreeItemContentProvider.class);
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = viewer;
	}

	@Override
	public void dispose() {
		if (adapterFactory instanceof IChangeNotifier) {
			((IChangeNotifier) adapterFactory).removeListener(this);
		}
	}

	/** Refreshes the changed object in the viewer, on the UI thread. */
	@Override
	public void notifyChanged(Notification notification) {
		Viewer target = viewer;
		if (target != null && !target.getControl().isDisposed()) {
			target.getControl().getDisplay().asyncExec(() -> {
				if (!target.getControl().isDisposed()) {
					if (target instanceof StructuredViewer) {
						((StructuredViewer) target).refresh(notification.getNotifier(), true);
					} else {
						target.refresh();
					}
				}
			});
		}
	}
}
