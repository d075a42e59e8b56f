/*
 * Stand-in for EcoreTools' org.eclipse.emf.ecoretools.tabbedproperties.sections
 * .AbstractTabbedPropertySection (the registry does not serve it): a property section over the
 * selected EObject, whose controls are made by createWidgets, laid out by setSectionData and
 * wired by hookListeners.
 */
package org.eclipse.emf.ecoretools.tabbedproperties.sections;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public abstract class AbstractTabbedPropertySection extends AbstractPropertySection {

	private EObject eObject;

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage page) {
		super.createControls(parent, page);
		createWidgets(parent);
		setSectionData(parent);
		hookListeners();
	}

	/** Keeps the first selected element when it is an EObject. */
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection) {
		super.setInput(part, selection);
		Object first = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
		eObject = first instanceof EObject ? (EObject) first : null;
	}

	protected EObject getEObject() {
		return eObject;
	}

	protected abstract void createWidgets(Composite parent);

	protected abstract void setSectionData(Composite parent);

	protected abstract void hookListeners();

	protected abstract EStructuralFeature getFeature();

	protected abstract String getLabelText();
}
