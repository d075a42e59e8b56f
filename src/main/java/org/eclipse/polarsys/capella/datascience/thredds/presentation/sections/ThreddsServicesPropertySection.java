/*
 * Builds a tabbed-properties section that shows a sortable list of service name and access URL
 * pairs for the selected THREDDS model element, with buttons to copy a URL or open it in a
 * browser. createWidgets builds the header, two-column table, button bar and count label.
 * hookListeners wires the buttons and double-click to the copy and open helpers, which both act on
 * the first selected row. Each refresh calls getServiceEntries, which derives rows by element
 * type, and feeds them to the viewer. createWidgets must run before setSectionData, hookListeners
 * and refresh, since they use the widget fields it assigns.
 */
package org.eclipse.polarsys.capella.datascience.thredds.presentation.sections;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecoretools.tabbedproperties.sections.AbstractTabbedPropertySection;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.polarsys.capella.datascience.thredds.TDSBookmarkEntry;
import org.eclipse.polarsys.capella.datascience.thredds.TDSCatalog;
import org.eclipse.polarsys.capella.datascience.thredds.TDSCatalogRef;
import org.eclipse.polarsys.capella.datascience.thredds.TDSDataset;
import org.eclipse.polarsys.capella.datascience.thredds.TDSService;
import org.eclipse.polarsys.capella.datascience.thredds.threddsPackage;
import org.eclipse.polarsys.capella.datascience.thredds.util.ThreddsUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

import thredds.client.catalog.Catalog;
import thredds.client.catalog.CatalogRef;
import thredds.client.catalog.Dataset;

/**
 * Properties section that lists the available service access URLs for the current
 * THREDDS element (Service | Service Access URL), with buttons to copy or open a URL.
 */
public class ThreddsServicesPropertySection extends AbstractTabbedPropertySection {

	/**
	 * Immutable display row; both column label providers and the copy/open helpers read name and
	 * URL from it.
	 */
	public static class ServiceEntry {
		private final String serviceName;
		private final String serviceUrl;

		public ServiceEntry(String serviceName, String serviceUrl) {
			this.serviceName = serviceName;
			this.serviceUrl = serviceUrl;
		}

		public String getServiceName() {
			return serviceName;
		}

		public String getServiceUrl() {
			return serviceUrl;
		}
	}

	/**
	 * All five fields are assigned only in createWidgets; refresh checks tableViewer and
	 * countLabel for null and disposal, but the other methods use the fields directly.
	 */
	private Composite mainComposite;
	private TableViewer tableViewer;
	private Label countLabel;
	private Button copyButton;
	private Button openBrowserButton;

	@Override
	protected void createWidgets(Composite parent) {
		mainComposite = getWidgetFactory().createComposite(parent, SWT.NONE);
		// Two columns: the table fills the first and the button bar the second, while the header
		// and count label span both.
		mainComposite.setLayout(new GridLayout(2, false));

		Label headerLabel = getWidgetFactory().createLabel(mainComposite, "Configured THREDDS Service Access Endpoints:", SWT.NONE);
		headerLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
		GridData headerData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		headerData.horizontalSpan = 2;
		headerLabel.setLayoutData(headerData);

		Table table = getWidgetFactory().createTable(mainComposite,
				SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// These hints set the table's preferred size; because it grabs both directions it can
		// still grow with the section.
		tableData.heightHint = 180;
		tableData.widthHint = 500;
		table.setLayoutData(tableData);

		tableViewer = new TableViewer(table);
		// The List passed to setInput in refresh becomes the rows, one ServiceEntry per row.
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());

		TableViewerColumn colService = new TableViewerColumn(tableViewer, SWT.LEFT);
		colService.getColumn().setText("Service");
		colService.getColumn().setWidth(160);
		colService.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof ServiceEntry) {
					return ((ServiceEntry) element).getServiceName();
				}
				// Non-ServiceEntry elements fall back to the default label text.
				return super.getText(element);
			}
		});

		TableViewerColumn colUrl = new TableViewerColumn(tableViewer, SWT.LEFT);
		colUrl.getColumn().setText("Service Access URL");
		colUrl.getColumn().setWidth(450);
		colUrl.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof ServiceEntry) {
					return ((ServiceEntry) element).getServiceUrl();
				}
				return super.getText(element);
			}
		});

		// Sits in the second grid column beside the table; the one-column layout stacks the
		// buttons vertically.
		Composite btnBar = getWidgetFactory().createComposite(mainComposite, SWT.NONE);
		GridLayout btnLayout = new GridLayout(1, false);
		btnBar.setLayout(btnLayout);
		btnBar.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));

		copyButton = getWidgetFactory().createButton(btnBar, "Copy URL", SWT.PUSH);
		copyButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		openBrowserButton = getWidgetFactory().createButton(btnBar, "Open in Browser", SWT.PUSH);
		openBrowserButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Placeholder text; the first refresh replaces it with the per-dataset wording.
		countLabel = getWidgetFactory().createLabel(mainComposite, "0 service(s) available", SWT.NONE);
		GridData countData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		countData.horizontalSpan = 2;
		countLabel.setLayoutData(countData);
	}

	@Override
	protected void setSectionData(Composite parent) {
		// Stretches the main composite to all four edges of the parent, so the parent is expected
		// to use a FormLayout.
		FormData data = new FormData();
		data.left = new FormAttachment(0, 0);
		data.right = new FormAttachment(100, 0);
		data.top = new FormAttachment(0, 0);
		data.bottom = new FormAttachment(100, 0);
		mainComposite.setLayoutData(data);
	}

	@Override
	protected void hookListeners() {
		copyButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				copySelectedUrl();
			}
		});
		openBrowserButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				openSelectedUrl();
			}
		});
		// Double-clicking a row does the same as pressing Open in Browser.
		tableViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				openSelectedUrl();
			}
		});
	}

	private void copySelectedUrl() {
		// The table allows multiple selection, but only the first selected entry is ever used here
		// and in openSelectedUrl.
		IStructuredSelection sel = (IStructuredSelection) tableViewer.getSelection();
		if (!sel.isEmpty()) {
			Object first = sel.getFirstElement();
			if (first instanceof ServiceEntry) {
				String url = ((ServiceEntry) first).getServiceUrl();
				if (url != null && !url.isEmpty()) {
					// A clipboard is created per copy and disposed right after setting the
					// contents, releasing its native resources; rows with a null or empty URL copy
					// nothing.
					Clipboard clipboard = new Clipboard(Display.getDefault());
					clipboard.setContents(new Object[] { url },
							new Transfer[] { TextTransfer.getInstance() });
					clipboard.dispose();
				}
			}
		}
	}

	private void openSelectedUrl() {
		IStructuredSelection sel = (IStructuredSelection) tableViewer.getSelection();
		if (!sel.isEmpty()) {
			Object first = sel.getFirstElement();
			if (first instanceof ServiceEntry) {
				String urlStr = ((ServiceEntry) first).getServiceUrl();
				if (urlStr != null && !urlStr.isEmpty()) {
					try {
						// Opens an external browser under the fixed id thredds_service_browser;
						// the service name serves as both the browser name and its tooltip.
						IWorkbenchBrowserSupport browserSupport = PlatformUI.getWorkbench().getBrowserSupport();
						IWebBrowser browser = browserSupport.createBrowser(
								IWorkbenchBrowserSupport.AS_EXTERNAL
										| IWorkbenchBrowserSupport.LOCATION_BAR
										| IWorkbenchBrowserSupport.NAVIGATION_BAR,
								"thredds_service_browser",
								((ServiceEntry) first).getServiceName(),
								((ServiceEntry) first).getServiceName());
						// new URL throws MalformedURLException for text without a known protocol,
						// such as a bare path; that and any browser failure end in the error
						// dialog below with the exception message.
						browser.openURL(new URL(urlStr));
					} catch (Exception ex) {
						MessageDialog.openError(Display.getDefault().getActiveShell(),
								"Open Service URL", "Could not open URL: " + ex.getMessage());
					}
				}
			}
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		// refresh can be called before the widgets exist or after they are disposed; in those
		// cases the table and label are left untouched.
		if (tableViewer != null && !tableViewer.getControl().isDisposed()) {
			List<ServiceEntry> entries = getServiceEntries();
			tableViewer.setInput(entries);
			if (countLabel != null && !countLabel.isDisposed()) {
				countLabel.setText(entries.size() + " service(s) available for selected dataset");
			}
		}
	}

	@Override
	protected EStructuralFeature getFeature() {
		// Feature reported to the base section; the displayed rows come from getServiceEntries,
		// which covers more element types than this dataset feature.
		return threddsPackage.eINSTANCE.getTDSDataset_ServiceUrls();
	}

	@Override
	protected String getLabelText() {
		return "Services";
	}

	/**
	 * Chooses rows by the element's runtime type: dataset, catalog ref, catalog, service or
	 * bookmark; any other element yields an empty list and a count of 0.
	 */
	private List<ServiceEntry> getServiceEntries() {
		EObject eObj = getEObject();
		List<ServiceEntry> list = new ArrayList<>();
		if (eObj instanceof TDSDataset) {
			TDSDataset dataset = (TDSDataset) eObj;
			Map<String, String> urls = dataset.getServiceUrls();
			// Computed URLs are used only when the stored map is null or empty and the wrapped
			// object is a client Dataset; otherwise the stored map is shown as is.
			if ((urls == null || urls.isEmpty()) && dataset.getTdsDataset() instanceof Dataset) {
				// No stored URLs: derive them from the parent catalog's services and the dataset's URL path
				Dataset ds = (Dataset) dataset.getTdsDataset();
				// Without a parent catalog no base URLs can be built, so the list stays empty.
				if (ds.getParentCatalog() != null) {
					Map<String, String> baseUrls = ThreddsUtils.buildDatasetServiceAccessUrls(ds
							.getParentCatalog());
					if (baseUrls != null) {
						for (Map.Entry<String, String> entry : baseUrls.entrySet()) {
							// The dataset's urlPath is appended to each service base; for example
							// base /thredds/dodsC/ with urlPath a/b.nc gives
							// /thredds/dodsC/a/b.nc, and a null urlPath leaves the base unchanged.
							String urlPath = ds.getUrlPath() != null ? ds.getUrlPath() : "";
							list.add(new ServiceEntry(entry.getKey(), entry.getValue() + urlPath));
						}
					}
				}
			} else if (urls != null) {
				for (Map.Entry<String, String> entry : urls.entrySet()) {
					list.add(new ServiceEntry(entry.getKey(), entry.getValue()));
				}
			}
		} else if (eObj instanceof TDSCatalogRef) {
			TDSCatalogRef catRef = (TDSCatalogRef) eObj;
			// A catalog ref lists its parent catalog's service bases without any path appended.
			if (catRef.getTdsCatalogRef() instanceof CatalogRef) {
				CatalogRef cr = (CatalogRef) catRef.getTdsCatalogRef();
				if (cr.getParentCatalog() != null) {
					Map<String, String> baseUrls = ThreddsUtils.buildDatasetServiceAccessUrls(cr
							.getParentCatalog());
					if (baseUrls != null) {
						for (Map.Entry<String, String> entry : baseUrls.entrySet()) {
							list.add(new ServiceEntry(entry.getKey(), entry.getValue()));
						}
					}
				}
			}
			// Fallback only when no service rows were found: a single row named CatalogRef with
			// the ref's own URL.
			if (list.isEmpty() && catRef.getUrl() != null && !catRef.getUrl().isEmpty()) {
				list.add(new ServiceEntry("CatalogRef", catRef.getUrl()));
			}
		} else if (eObj instanceof TDSCatalog) {
			TDSCatalog catalog = (TDSCatalog) eObj;
			if (catalog.getCatalog() instanceof Catalog) {
				Catalog c = (Catalog) catalog.getCatalog();
				// Services come straight from this catalog, again as bare bases with no dataset
				// path.
				Map<String, String> baseUrls = ThreddsUtils.buildDatasetServiceAccessUrls(c);
				if (baseUrls != null) {
					for (Map.Entry<String, String> entry : baseUrls.entrySet()) {
						list.add(new ServiceEntry(entry.getKey(), entry.getValue()));
					}
				}
			}
			// Same fallback as for catalog refs, using the catalog XML URL as the only row.
			if (list.isEmpty() && catalog.getCatlogXmlUrl() != null && !catalog.getCatlogXmlUrl().isEmpty()) {
				list.add(new ServiceEntry("Catalog XML", catalog.getCatlogXmlUrl()));
			}
		} else if (eObj instanceof TDSService) {
			TDSService svc = (TDSService) eObj;
			// Name falls back to the service type and URL to its base; a row is added if either is
			// present, and a missing URL becomes an empty string, which copy and open both ignore.
			String name = svc.getName() != null ? svc.getName() : svc.getType();
			String url = svc.getUrl() != null ? svc.getUrl() : svc.getBase();
			if (name != null || url != null) {
				list.add(new ServiceEntry(name != null ? name : "Service", url != null ? url : ""));
			}
		} else if (eObj instanceof TDSBookmarkEntry) {
			TDSBookmarkEntry bm = (TDSBookmarkEntry) eObj;
			// Bookmarks without a URL produce no row; a missing name is shown as Bookmark.
			if (bm.getUrl() != null && !bm.getUrl().isEmpty()) {
				list.add(new ServiceEntry(bm.getName() != null ? bm.getName() : "Bookmark", bm.getUrl()));
			}
		}
		// Case-insensitive sort by service name, so odap, HTTPServer and WMS display as
		// HTTPServer, odap, WMS; Collections.sort is stable, so equal names keep their insertion
		// order.
		Collections.sort(list, (a, b) -> a.getServiceName().compareToIgnoreCase(b.getServiceName()));
		return list;
	}
}
