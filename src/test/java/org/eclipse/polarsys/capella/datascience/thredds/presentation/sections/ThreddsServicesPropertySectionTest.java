/*
 * Renders the services property section into a real shell and reads back the rows of its table for
 * three selections. rowsFor sets the selection and refreshes the section, then joins the first two
 * columns of each row. It finds the table by a depth-first search of the shell's controls.
 * createControls must run once, with a mocked page that supplies a widget factory, before any rows
 * are read.
 */
package org.eclipse.polarsys.capella.datascience.thredds.presentation.sections;

import static org.junit.Assert.assertEquals;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.polarsys.capella.datascience.thredds.TDSCatalogRef;
import org.eclipse.polarsys.capella.datascience.thredds.TDSDataset;
import org.eclipse.polarsys.capella.datascience.thredds.threddsFactory;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;
import org.junit.Test;
import org.mockito.Mockito;

import thredds.client.catalog.Catalog;
import thredds.client.catalog.builder.CatalogBuilder;

/** Needs a display (Xvfb). */
public class ThreddsServicesPropertySectionTest {

	/**
	 * One shell per test instance, disposed at the end of the test.
	 */
	private final Shell shell = new Shell(Display.getDefault());
	private final ThreddsServicesPropertySection section = new ThreddsServicesPropertySection();

	private List<String> rowsFor(Object selected) {
		// A null workbench part is passed; the selection alone picks the element shown.
		section.setInput(null, new StructuredSelection(selected));
		section.refresh();
		List<String> rows = new ArrayList<>();
		for (TableItem item : table(shell).getItems()) {
			// Each row is column 0 and column 1 joined by one space, such as a service name and
			// its URL.
			rows.add(item.getText(0) + " " + item.getText(1));
		}
		return rows;
	}

	/**
	 * Returns the first Table found depth-first under the control, or null when there is none.
	 */
	private static Table table(Control control) {
		if (control instanceof Table) {
			return (Table) control;
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			Table table = table(child);
			if (table != null) {
				return table;
			}
		}
		return null;
	}

	@Test
	public void rowsOfADatasetWithoutStoredUrlsAndOfCatalogRefs() throws Exception {
		TabbedPropertySheetPage page = Mockito.mock(TabbedPropertySheetPage.class);
		// Only the widget factory is stubbed; every other call on the mock gets Mockito's default
		// answer.
		Mockito.when(page.getWidgetFactory()).thenReturn(new TabbedPropertySheetWidgetFactory());
		shell.setLayout(new FormLayout());
		section.createControls(shell, page);
		String url = getClass().getResource("/catalog.xml").toString();
		Catalog catalog = new CatalogBuilder().buildFromURI(new URI(url));
		TDSDataset dataset = threddsFactory.eINSTANCE.createTDSDataset();
		// The dataset gets a nested dataset of the parsed catalog but no stored service URLs, so
		// its rows must come from the client dataset set here.
		dataset.setTdsDataset(catalog.getDatasets().get(0).getDatasets().get(0));
		TDSCatalogRef ref = threddsFactory.eINSTANCE.createTDSCatalogRef();
		ref.setTdsCatalogRef(catalog.getDatasets().get(1));
		// This ref has a URL but no client catalog ref.
		TDSCatalogRef unread = threddsFactory.eINSTANCE.createTDSCatalogRef();
		unread.setUrl("http://localhost/thredds/catalog.xml");

		// For the dataset each service base is followed by the dataset path data/leaf.nc, while
		// the ref shows the bare bases, in HTTPServer, OpenDAP, WMS order.
		assertEquals(List.of("HTTPServer " + url.replace("catalog.xml", "files/data/leaf.nc"), "OpenDAP file:/thredds/dodsC/data/leaf.nc",
				"WMS file:/thredds/wms/data/leaf.nc"), rowsFor(dataset));
		assertEquals(List.of("HTTPServer " + url.replace("catalog.xml", "files/"), "OpenDAP file:/thredds/dodsC/", "WMS file:/thredds/wms/"),
				rowsFor(ref));
		// Without a client catalog ref, a single CatalogRef row shows the stored URL.
		assertEquals(List.of("CatalogRef http://localhost/thredds/catalog.xml"), rowsFor(unread));
		shell.dispose();
	}
}
