package org.polarsys.capella.datascience.thredds.utils;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.InternalEList;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.progress.UIJob;

/**
 * Loading marks of tree objects, kept per object and safe across threads, and the loading of model
 * fragments: elements that live in another model file are unresolved containment proxies until
 * they are loaded.
 */
public final class ThreddsFragmentUtils {

	/**
	 * Weak keys, so marks do not keep tree objects alive. Keys compare by equals, so an object's
	 * hash must not change while it is marked.
	 */
	private static final Set<Object> LOADING = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
	private static final Set<Object> LOADED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	private ThreddsFragmentUtils() {
	}

	public static void startLoading(Object object) {
		LOADING.add(object);
	}

	public static void finishLoading(Object object) {
		LOADING.remove(object);
	}

	public static boolean isLoading(Object object) {
		return LOADING.contains(object);
	}

	public static void markLoaded(Object object) {
		LOADED.add(object);
	}

	public static boolean isLoaded(Object object) {
		return LOADED.contains(object);
	}

	public static void clearLoaded(Object object) {
		LOADED.remove(object);
	}

	public static boolean isProxy(Object object) {
		return object instanceof EObject && ((EObject) object).eIsProxy();
	}

	/** Whether a containment list of the object holds an unresolved proxy; nothing is resolved. */
	public static boolean hasUnresolvedProxies(Object object) {
		if (object instanceof EObject) {
			EObject eObject = (EObject) object;
			for (EReference containment : eObject.eClass().getEAllContainments()) {
				// basicList reads stored entries without resolving them, so this check loads no
				// fragment.
				if (containment.isMany() && ((InternalEList<?>) eObject.eGet(containment)).basicList().stream().anyMatch(ThreddsFragmentUtils::isProxy)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A job that resolves the object's containment proxies (in its resource set, resourceSet),
	 * marks the object loaded, then refreshes the viewer on the UI thread and runs done, if any.
	 */
	public static Job loadFragmentAsync(Object object, ResourceSet resourceSet, Viewer viewer, Runnable done) {
		// Marked before scheduling, so isLoading is already true when this method returns.
		startLoading(object);
		Job job = new Job("Load THREDDS model fragment") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					// A non-EObject throws ClassCastException inside the job, not in the caller.
					EObject eObject = (EObject) object;
					for (EReference containment : eObject.eClass().getEAllContainments()) {
						if (containment.isMany()) {
							List<?> elements = (List<?>) eObject.eGet(containment);
							for (int i = 0; i < elements.size(); i++) {
								// get(i) resolves a proxy at that index as a side effect, and the
								// value itself is not used.
								elements.get(i);
							}
						}
					}
				} finally {
					// In finally, so a failed load still clears loading and marks loaded. The
					// exception then skips the refresh below.
					finishLoading(object);
					markLoaded(object);
				}
				new UIJob("Refresh THREDDS model fragment") {
					@Override
					public IStatus runInUIThread(IProgressMonitor uiMonitor) {
						// The viewer may already be disposed when the UI job runs.
						if (viewer != null && !viewer.getControl().isDisposed()) {
							viewer.refresh();
						}
						if (done != null) {
							done.run();
						}
						return Status.OK_STATUS;
					}
				}.schedule();
				return Status.OK_STATUS;
			}
		};
		job.schedule();
		return job;
	}
}
