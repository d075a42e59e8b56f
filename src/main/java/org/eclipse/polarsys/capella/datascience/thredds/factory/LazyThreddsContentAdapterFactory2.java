/*
 * Supplies tree content for THREDDS servers, catalogs, catalog references, datasets and their NcML
 * and WMS capability objects to a JFace viewer, and fetches remote content only when a node's
 * children are first asked for. For each node type, getChildren returns what the model already
 * holds and, where content is missing, schedules a background Job that does the network work off
 * the UI thread. That Job brackets the work with ThreddsFragmentUtils startLoading, finishLoading
 * and markLoaded, then passes any EMF commands to a UIJob that runs them on the editing domain's
 * command stack and refreshes the node. hasChildren uses matching conditions, so unloaded nodes
 * still show an expand arrow and the viewer calls getChildren when they are expanded. A listener
 * registered in the constructor schedules catalog element commands when a server gains a catalog
 * or a catalog's XML URL changes, and dispose removes that listener.
 */
package org.eclipse.polarsys.capella.datascience.thredds.factory;

import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.GroupType;
import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.NetcdfType;
import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.VariableType;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.opengis.wms.WMSCapabilitiesType;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.polarsys.capella.datascience.thredds.TDSCatalog;
import org.eclipse.polarsys.capella.datascience.thredds.TDSCatalogRef;
import org.eclipse.polarsys.capella.datascience.thredds.TDSContribution;
import org.eclipse.polarsys.capella.datascience.thredds.TDSDataLineage;
import org.eclipse.polarsys.capella.datascience.thredds.TDSDataset;
import org.eclipse.polarsys.capella.datascience.thredds.TDSElement;
import org.eclipse.polarsys.capella.datascience.thredds.TDSServer;
import org.eclipse.polarsys.capella.datascience.thredds.TDSServersRegistry;
import org.eclipse.polarsys.capella.datascience.thredds.TDSService;
import org.eclipse.polarsys.capella.datascience.thredds.commands.AddThreddsCatalogElementsCommand;
import org.eclipse.polarsys.capella.datascience.thredds.commands.AddThreddsCatalogRefsSubElementsCommand;
import org.eclipse.polarsys.capella.datascience.thredds.commands.AddThreddsDatasetsSubElementsCommand;
import org.eclipse.polarsys.capella.datascience.thredds.commands.AddThreddsNcmlGetCapabilitiesElementsCommand;
import org.eclipse.polarsys.capella.datascience.thredds.commands.AddThreddsObservationGetCapabilitiesElementsCommand;
import org.eclipse.polarsys.capella.datascience.thredds.commands.AddThreddsWMSGetCapabilitiesElementsCommand;
import org.eclipse.polarsys.capella.datascience.thredds.services.TDSNcmlCapabilities;
import org.eclipse.polarsys.capella.datascience.thredds.services.TDSWMSCapabilities1_3_0;
import org.eclipse.polarsys.capella.datascience.thredds.threddsPackage;
import org.eclipse.ui.progress.UIJob;
import org.polarsys.capella.datascience.logging.impl.ILogger;
import org.polarsys.capella.datascience.logging.impl.Logger;
import org.polarsys.capella.datascience.netcdf.ui.logging.ConsoleLogAppender;
import org.polarsys.capella.datascience.server.thredds.solvers.ThreddsSolverLogUtil;
import org.polarsys.capella.datascience.services.wms.NcmlRequestHandler;
import org.polarsys.capella.datascience.services.wms.Odap2NcmlRequestHandler;
import org.polarsys.capella.datascience.services.wms.WMSRequestHandler;
import org.polarsys.capella.datascience.thredds.utils.ThreddsFragmentUtils;

import thredds.client.catalog.Catalog;
import thredds.client.catalog.builder.CatalogBuilder;

public class LazyThreddsContentAdapterFactory2 extends AdapterFactoryContentProvider  {

	/**
	 * Per-instance logger; the constructor attaches the console appender, and the background jobs
	 * log fetch failures through it.
	 */
	ILogger logger = Logger.getLogger(LazyThreddsContentAdapterFactory2.class);

	/**
	 * Source of every command this provider creates, of the command stack those commands run on,
	 * and of the resource set used for fragment loading; that fragment loading at the top of
	 * getChildren is skipped when this field or its resource set is null.
	 */
	protected EditingDomain domain;

	/**
	 * Optional; the two-argument constructor stores null here.
	 */
	private TDSDataLineage dataLineage;

	/**
	 * Kept so that dispose can remove the same listener instance from the adapter factory.
	 */
	private INotifyChangedListener notifyChangedListener;
	/**
	 * @return the dataLineage
	 */
	public TDSDataLineage getDataLineage() {
		return dataLineage;
	}
	/**
	 * @param dataLineage the dataLineage to set
	 */
	public void setDataLineage(TDSDataLineage dataLineage) {
		this.dataLineage = dataLineage;
	}
	
	/**
	 * Delegates to the full constructor with a null data lineage.
	 */
	public LazyThreddsContentAdapterFactory2(ComposedAdapterFactory adapterFactory, final AdapterFactoryEditingDomain domain) {
		this(adapterFactory, domain, null);
	}

	/**
	 * Registers the notification listener on the composed adapter factory, so changes fired by
	 * objects adapted through that factory reach it; the listener captures domain, which is the
	 * same editing domain getChildren uses.
	 */
	public LazyThreddsContentAdapterFactory2(ComposedAdapterFactory adapterFactory, final AdapterFactoryEditingDomain domain , TDSDataLineage dataLineage) {
		super(adapterFactory);
		// Attaches console output before any job can log through this provider.
		logger.addLogAppender(ConsoleLogAppender.instance);
		this.domain = domain;
		this.dataLineage = dataLineage;
		notifyChangedListener = new INotifyChangedListener() { 
			public void notifyChanged(Notification notification) {
				// A change to a server's catalogs list: the notification's new value is taken as
				// the catalog to fill, and removals, whose new value is null, are ignored.
				if(threddsPackage.eINSTANCE.getTDSServer_Catalogs().equals(notification.getFeature())) {
					if (notification.getNewValue()!=null) {
						// Created on the notifying thread with an empty value list; it only runs
						// later inside the UIJob, which checks canExecute again at that point.
						Command command = domain.createCommand(AddThreddsCatalogElementsCommand.class, new CommandParameter(notification.getNewValue(),threddsPackage.eINSTANCE.getTDSCatalog_Elements(),Collections.emptyList()));
						
						
						UIJob uiJob = new UIJob("Add THREDDS Catalog Elements") {
							public IStatus runInUIThread(IProgressMonitor monitor) {
								// go to ui thread to update viewer
								if (command!=null && command.canExecute())
									domain.getCommandStack().execute(command);
								return Status.OK_STATUS;
							}
						};
						// Scheduling returns at once, so notifyChanged never waits for the command
						// to run.
						uiJob.schedule();
					}
				} else if (threddsPackage.eINSTANCE.getTDSCatalog_CatlogXmlUrl().equals(notification.getFeature())) {
					// The notifier is the catalog whose XML URL changed.
					TDSCatalog catalog = (TDSCatalog) notification.getNotifier();
					// Clear loaded flag so it can be re-loaded
					ThreddsFragmentUtils.clearLoaded(catalog);
					
					// Old elements are deleted at once on the notifying thread, before any reload
					// is queued, so a reload never mixes in content from the previous URL.
					if (!catalog.getElements().isEmpty()) {
						domain.getCommandStack().execute(DeleteCommand.create(domain, catalog.getElements()));
					}
					
					// Reloads only for a non-empty URL that differs from the old one; for example,
					// clearing the URL to "" or null leaves the catalog empty after the delete
					// above.
					if (! "".equals(notification.getNewStringValue()) && notification.getNewStringValue()!=null && ! notification.getNewStringValue().equals(notification.getOldStringValue())) {
						// Same command as in the catalogs case, but its owner is the notifier
						// itself rather than the notification's new value.
						Command command = domain.createCommand(AddThreddsCatalogElementsCommand.class, new CommandParameter(notification.getNotifier(),threddsPackage.eINSTANCE.getTDSCatalog_Elements(),Collections.emptyList()));
						
						UIJob uiJob = new UIJob("Reload THREDDS Catalog Elements") {
							public IStatus runInUIThread(IProgressMonitor monitor) {
								// go to ui thread to update viewer
								if (command!=null && command.canExecute())
									domain.getCommandStack().execute(command);
								return Status.OK_STATUS;
							}
						};
						uiJob.schedule();
					}
					
				}
			}
		};
		// None of the listener logic runs without this registration; dispose removes it again.
		adapterFactory.addListener(notifyChangedListener);
	}

	/**
	 * Removes the listener first, so notifications that arrive during or after disposal no longer
	 * schedule catalog jobs; the cast matches the ComposedAdapterFactory type both constructors
	 * take.
	 */
	@Override
	public void dispose() {
		((ComposedAdapterFactory) adapterFactory).removeListener(notifyChangedListener);
		super.dispose();
	}

	/**
	 * Returns each node type's current children at once and, for remote-backed nodes whose content
	 * is missing, starts a background load; loaded children appear only after the UIJob refreshes
	 * the node and the viewer calls this method again. The first matching instanceof wins, so a
	 * node that matches both a typed branch and TDSElement gets typed handling only when that
	 * branch comes earlier.
	 */
	@Override
	public Object[] getChildren(Object object) {
		// Force load if there are unresolved proxies
		if (domain != null && domain.getResourceSet() != null && ThreddsFragmentUtils.hasUnresolvedProxies(object)) {
			if (!ThreddsFragmentUtils.isLoaded(object) && !ThreddsFragmentUtils.isLoading(object)) {
				// The inherited viewer field is handed over and is null until the viewer has set
				// an input; the last argument is passed as null.
				ThreddsFragmentUtils.loadFragmentAsync(object, domain.getResourceSet(), viewer, null);
			}
		}

		// Registry and server levels hold their children directly in the model and never trigger a
		// load.
		if (object instanceof TDSServersRegistry) {
			TDSServersRegistry ts = (TDSServersRegistry) object;
			return ts.getServers().toArray();
		} else if (object instanceof TDSServer) {
			TDSServer ts = (TDSServer) object;
			return ts.getCatalogs().toArray();
		} else if (object instanceof TDSWMSCapabilities1_3_0) {
			TDSWMSCapabilities1_3_0 ts = (TDSWMSCapabilities1_3_0) object;

			if (ts.getWmsCapabilities()!=null) {
				List<Object> children = new ArrayList<Object>();
				
				if(ts.getWmsCapabilities().getCapability()!= null) {
					children.add(ts.getWmsCapabilities().getCapability());
				}
				if (ts.getWmsCapabilities().getService()!=null) {
					children.add(ts.getWmsCapabilities().getService());
				}
				
				return children.toArray();
				
			} else return new Object[0];
		} else if (object instanceof TDSNcmlCapabilities) {
			TDSNcmlCapabilities ts = (TDSNcmlCapabilities) object;
			// Capabilities that were already fetched become the single child.
			if (ts.getNcmlCapabilities()!=null) {
				return new Object[] {ts.getNcmlCapabilities()};
			} else if (ts.getUrl()!=null && !ts.getUrl().trim().isEmpty() && !ThreddsFragmentUtils.isLoading(ts) && !ThreddsFragmentUtils.isLoaded(ts)) {
				// startLoading runs before scheduling, so the isLoading check above already sees
				// this node if getChildren is called again before the job starts.
				ThreddsFragmentUtils.startLoading(ts);
				Job job = new Job("Retrieve remote NcML capabilities : "+(ts.getName()!=null?ts.getName():ts.getUrl())) {
					@Override
					public IStatus run(IProgressMonitor monitor) {
						try {
							// Runs on a worker thread; the parsed result is written straight into
							// the model rather than through a command, with the URL recorded as
							// its location.
							NcmlRequestHandler ncmlRequestHandler = new NcmlRequestHandler(ts.getUrl());
							NetcdfType ncmlCapabilities = ncmlRequestHandler.getCapabilitiesAsNetcdfType();
							if (ncmlCapabilities!=null) {
								ncmlCapabilities.setLocation(ts.getUrl());
								ts.setNcmlCapabilities(ncmlCapabilities);
							}
						} catch (Exception e) {
							// Failures are only logged; the node then has no capabilities, and
							// once it is marked loaded hasChildren reports false for it.
							logger.warn("Could not retrieve remote NcML capabilities: " + ts.getUrl() + " : " + e.getMessage());
						} finally {
							// The finally block runs on success and failure alike, so the node
							// always leaves the loading state before the refresh is queued.
							ThreddsFragmentUtils.finishLoading(ts);
							ThreddsFragmentUtils.markLoaded(ts);
						}
						// Scheduled even when nothing was fetched, so the viewer redraws the node
						// in either case.
						UIJob uiJob = new UIJob("Update THREDDS NcML Capabilities") {
							public IStatus runInUIThread(IProgressMonitor uiMonitor) {
								// go to ui thread to update viewer
								if (viewer != null && !viewer.getControl().isDisposed()) {
									if (viewer instanceof TreeViewer) {
										TreeViewer treeViewer = (TreeViewer) viewer;
										// refresh(ts, true) redraws only this node and its
										// subtree, including labels; other viewer types get a full
										// refresh.
										treeViewer.refresh(ts, true);
									} else {
										viewer.refresh();
									}
								}
								return Status.OK_STATUS;
							}
						};
						uiJob.schedule();
						return Status.OK_STATUS;
					}
				};
				job.schedule();
			}
			// Returns an empty array at once while the fetch is pending; the child appears after
			// the refresh queries this method again.
			return new Object[0];
		} else if (object instanceof TDSCatalogRef ) {
			TDSCatalogRef ts = (TDSCatalogRef) object;
			// Loads only an empty reference that has a non-blank URL or a backing catalog-ref
			// object, and only when it is not loading, not already loaded and not waiting on
			// proxies.
			if (ts.getChildren().isEmpty() && ((ts.getUrl()!=null && !ts.getUrl().trim().isEmpty()) || ts.getTdsCatalogRef()!=null) && !ThreddsFragmentUtils.isLoading(ts) && !ThreddsFragmentUtils.isLoaded(ts) && !ThreddsFragmentUtils.hasUnresolvedProxies(ts)) {
				ThreddsFragmentUtils.startLoading(ts);
				Job job = new Job("Retrieve remote Thredds catalog ref : "+(ts.getUrl()!=null?ts.getUrl():ts.getName())) {
					@Override
					public IStatus run(IProgressMonitor monitor) {
						Command command = null;
						try {
							// Only the command is created off the UI thread; the model changes
							// happen when the UIJob runs it. If an exception is thrown here,
							// command stays null and the UIJob only refreshes.
							command = domain.createCommand(AddThreddsCatalogRefsSubElementsCommand.class, new CommandParameter(ts,threddsPackage.eINSTANCE.getTDSElement_Children(),Collections.emptyList()));
						} catch (Exception e) {
							logger.warn("Could not retrieve remote Thredds catalog ref: " + ts.getUrl() + " : " + e.getMessage());
						} finally {
							ThreddsFragmentUtils.finishLoading(ts);
							ThreddsFragmentUtils.markLoaded(ts);
						}
						
						// Copied to a final local because the anonymous UIJob can only capture
						// effectively final variables, and command is reassigned inside the try
						// block.
						final Command finalCmd = command;
						UIJob uiJob = new UIJob("Update THREDDS CatalogRef") {
							public IStatus runInUIThread(IProgressMonitor uiMonitor) {
								// go to ui thread to update viewer
								if (finalCmd!=null && finalCmd.canExecute())
									domain.getCommandStack().execute(finalCmd);
								
								if (viewer != null && !viewer.getControl().isDisposed()) {
									if (viewer instanceof TreeViewer) {
										TreeViewer treeViewer = (TreeViewer) viewer;
										treeViewer.refresh(ts, true);
									} else {
										viewer.refresh();
									}
								}
								return Status.OK_STATUS;
							}
						};
						uiJob.schedule();
						return Status.OK_STATUS;
					}
				};
				job.schedule();
			}
			// Returns the current children; children loaded in the background arrive through the
			// refresh.
			return ts.getChildren().toArray();
		} else if (object instanceof TDSDataset) {
			TDSDataset ts = (TDSDataset) object;
			
			// Check if we need to load children OR check if we need to run NcML extraction even if children exist
			boolean needsChildrenLoad = ts.getChildren().isEmpty();
			// True when no child is a TDSNcmlCapabilities with parsed NcML; for example, a dataset
			// whose only children are nested datasets still qualifies, while one that holds filled
			// NcML capabilities does not.
			boolean needsNcmlExtraction = ts.getChildren().stream()
					.noneMatch(c -> c instanceof TDSNcmlCapabilities && ((TDSNcmlCapabilities)c).getNcmlCapabilities() != null);
			
			// A dataset qualifies if it has any source to load from, and merely having a container
			// counts; the loading, loaded and proxy checks then stop a new run while one is
			// pending or after one has finished.
			if ((needsChildrenLoad || needsNcmlExtraction) && 
					(ts.getTdsDataset()!=null || !ts.getServiceUrls().isEmpty() || (ts.getUrl()!=null && !ts.getUrl().trim().isEmpty() && !"null".equalsIgnoreCase(ts.getUrl())) || ts.eContainer()!=null) && !ThreddsFragmentUtils.isLoading(ts) && !ThreddsFragmentUtils.isLoaded(ts) && !ThreddsFragmentUtils.hasUnresolvedProxies(ts)) {
				
ThreddsFragmentUtils.startLoading(ts);
            Job job = new Job("Retrieve remote Thredds dataset : "+(ts.getName()!=null?ts.getName():ts.getUrl())) {
                    @Override
public IStatus run(IProgressMonitor monitor) {
				            // Filled by the worker thread and run in order by the UIJob, which is
				            // scheduled only after this list is complete; it is effectively final
				            // so the UIJob can capture it.
				            List<Command> commands = new ArrayList<>();
					try {
					            // The sub-dataset command is requested first; if it can execute,
					            // the dataset is treated as a container below.
					            Command command = domain.createCommand(AddThreddsDatasetsSubElementsCommand.class, new CommandParameter(ts,threddsPackage.eINSTANCE.getTDSElement_Children(),Collections.emptyList()));
					            if(command!=null && command.canExecute()) {
					                commands.add(command);
					            }
					            
                             // A container is a dataset with nested datasets in the client
                             // catalog, or one whose sub-dataset command can execute; containers
                             // get only their sub-datasets, and the NcML, OpenDAP and WMS lookups
                             // below are skipped for them.
                             boolean isContainer = false;
                             Object tdsDataset = ts.getTdsDataset();
                             if (tdsDataset instanceof thredds.client.catalog.Dataset) {
                                 thredds.client.catalog.Dataset tdsDs = (thredds.client.catalog.Dataset) tdsDataset;
                                 if (tdsDs.hasNestedDatasets() || !tdsDs.getDatasets().isEmpty()) {
                                     isContainer = true;
                                 }
                             }
                             if (command != null && command.canExecute()) {
                                 isContainer = true;
                             }
                             if (!isContainer) {
							
							// Ensure the service URLs are correctly extracted/resolved
							if (ts.getServiceUrls().isEmpty() && tdsDataset instanceof thredds.client.catalog.Dataset) {
								thredds.client.catalog.Dataset tdsDs = (thredds.client.catalog.Dataset) tdsDataset;
								if (tdsDs.getParentCatalog() != null) {
									// Each base URL from buildDatasetServiceAccessUrls gets the
									// dataset's urlPath appended under the same service key; for
									// example, a base ending in /thredds/dodsC/ with urlPath
									// x/y.nc becomes a URL ending in /thredds/dodsC/x/y.nc, and a
									// null urlPath appends nothing.
									Map<String, String> accessUrls = org.eclipse.polarsys.capella.datascience.thredds.util.ThreddsUtils.buildDatasetServiceAccessUrls(tdsDs.getParentCatalog());
									String urlPath = tdsDs.getUrlPath() != null ? tdsDs.getUrlPath() : "";
									Map<String, String> resolvedUrls = new java.util.HashMap<>();
									for (Map.Entry<String, String> entry : accessUrls.entrySet()) {
										resolvedUrls.put(entry.getKey(), entry.getValue() + urlPath);
									}
									// Stored directly on the model, so the steps below and later
									// hasChildren calls see the resolved URLs.
									ts.setServiceUrls(resolvedUrls);
								}
							}
							
							// Identify potential NcML URL from service URLs (NCML) or direct URL hint
							// Collect ordered candidate list to increase success probability for datasets
							List<String> ncmlCandidateUrls = new ArrayList<>();
 // Highest priority explicit NCML service URLs
							
							if (ts.getServiceUrls() != null) {
								// First pass: services whose key contains NCML in any case. Every
								// pass skips values already listed, so a URL keeps the position of
								// the first pass that added it.
								for (Map.Entry<String, String> entry : ts.getServiceUrls().entrySet()) {
									if ((entry.getKey().equalsIgnoreCase("NCML") ||
									    entry.getKey().toUpperCase(java.util.Locale.ROOT).contains("NCML")) &&
									    entry.getValue() != null && !entry.getValue().trim().isEmpty() && !ncmlCandidateUrls.contains(entry.getValue())) {
										ncmlCandidateUrls.add(entry.getValue());
									}
								}
								
								// Second pass: any service value whose lower-cased text contains
								// .ncml or .xml, whatever its key.
								for (Map.Entry<String, String> entry : ts.getServiceUrls().entrySet()) {
									String val = entry.getValue();
									if (val != null) {
										String lowerVal = val.toLowerCase(java.util.Locale.ROOT);
										if ((lowerVal.endsWith(".ncml") || lowerVal.endsWith(".xml") || lowerVal.contains(".ncml") || lowerVal.contains(".xml")) && !ncmlCandidateUrls.contains(val)) {
											ncmlCandidateUrls.add(val);
										}
									}
								}
							}
							
							// Third pass: the dataset's own URL when it names NcML or XML.
							if (ts.getUrl() != null && !ts.getUrl().trim().isEmpty()) {
								String lowerUrl = ts.getUrl().toLowerCase(java.util.Locale.ROOT);
								if ((lowerUrl.endsWith(".ncml") || lowerUrl.endsWith(".xml") || lowerUrl.contains(".ncml") || lowerUrl.contains(".xml")) && !ncmlCandidateUrls.contains(ts.getUrl())) {
									ncmlCandidateUrls.add(ts.getUrl());
								}
							}
							// Derived dataset access addresses (e.g. HTTPServer / FILE style) derived from dataset 'access' urlPath/service base
							if (ts.getServiceUrls() != null) {
								// Fourth pass: HTTPServer or file-style services, whose file may
								// still parse as NcML; null values are skipped, but blank ones are
								// not.
								for (Map.Entry<String, String> entry : ts.getServiceUrls().entrySet()) {
									String key = entry.getKey().toUpperCase(java.util.Locale.ROOT);
									if ((key.contains("HTTPSERVER") || key.contains("FILE")) && entry.getValue() != null && !ncmlCandidateUrls.contains(entry.getValue())) {
										ncmlCandidateUrls.add(entry.getValue());
									}
								}
							}
							// Fifth pass: the dataset URL as the last plain candidate, even when
							// it has no NcML hint.
							if (ts.getUrl() != null && !ts.getUrl().trim().isEmpty() && !ncmlCandidateUrls.contains(ts.getUrl())) {
								ncmlCandidateUrls.add(ts.getUrl());
							}
							
							// Derive additional candidate NcML URLs from dataset access endpoints (FILE / DAP) under the /ncml/ path.
							// Example transformations:
							// 1. /thredds/fileServer/... -> /thredds/ncml/...
							// 2. /thredds/dodsC/... (OpenDAP) -> /thredds/ncml/...
							// Derived URLs are added only if not already present and not identical to existing candidates.
							List<String> derivedNcmlUrls = new ArrayList<>();
							// A fileServer candidate and a dodsC candidate for the same file
							// derive the same ncml URL, and the duplicate checks keep it only
							// once; derived URLs keep the order of the candidates they came from.
							for (String cand : ncmlCandidateUrls) {
								if (cand.contains("/thredds/fileServer/")) {
									String derived = cand.replace("/thredds/fileServer/", "/thredds/ncml/");
									if (!ncmlCandidateUrls.contains(derived) && !derivedNcmlUrls.contains(derived)) {
										derivedNcmlUrls.add(derived);
									}
								}
								if (cand.contains("/thredds/dodsC/")) {
									String derived = cand.replace("/thredds/dodsC/", "/thredds/ncml/");
									if (!ncmlCandidateUrls.contains(derived) && !derivedNcmlUrls.contains(derived)) {
										derivedNcmlUrls.add(derived);
									}
								}
							}
							// Insert derived NcML URLs at the beginning for higher priority retrieval
							ncmlCandidateUrls.addAll(0, derivedNcmlUrls);
							
							// Try to fetch NcML capabilities for each candidate until one succeeds
							NetcdfType ncmlCapabilities = null;
							String resolvedNcmlUrl = null;
							// Candidates are tried in list order and the loop stops at the first
							// non-null parse; a null result or an exception moves on to the next
							// candidate, and exceptions are logged at debug level only.
							for (String candidateUrl : ncmlCandidateUrls) {
								try {
									NcmlRequestHandler ncmlRequestHandler = new NcmlRequestHandler(candidateUrl);
									NetcdfType parsed = ncmlRequestHandler.getCapabilitiesAsNetcdfType();
									if (parsed != null) {
										ncmlCapabilities = parsed;
										resolvedNcmlUrl = candidateUrl;
										break;
									}
								} catch (Exception e) {
									logger.debug("Failed candidate NcML URL " + candidateUrl + ": " + e.getMessage());
								}
							}
							
							// Reached when some candidate parsed; otherwise the else branch below
							// tries OpenDAP instead.
							if (ncmlCapabilities != null) {
							    // Find OpenDAP/DODS URL for location binding, fallback to resolved NcML URL or dataset url
							    java.util.Optional<java.util.Map.Entry<String, String>> odapOpt = ts.getServiceUrls().entrySet().stream()
							        .filter(s -> s.getKey().toUpperCase(java.util.Locale.ROOT).contains("OPENDAP") ||
							                      s.getKey().toUpperCase(java.util.Locale.ROOT).contains("ODAP") ||
							                      s.getKey().toUpperCase(java.util.Locale.ROOT).contains("DODS"))
							        .findFirst();
							    
							    // An OpenDAP-style service URL takes the location first; otherwise
							    // an existing location is kept unless it is missing, empty or that
							    // placeholder text, and in that case the URL that parsed is used.
							    if (odapOpt.isPresent()) {
							        ncmlCapabilities.setLocation(odapOpt.get().getValue());
							    } else if (ncmlCapabilities.getLocation() == null || ncmlCapabilities.getLocation().isEmpty() || "Not provided because of security concerns.".equals(ncmlCapabilities.getLocation())) {
							        ncmlCapabilities.setLocation(resolvedNcmlUrl != null ? resolvedNcmlUrl : ts.getUrl());
							    }

							    // Classify the dataset to determine specific observation type
							    org.eclipse.polarsys.capella.datascience.thredds.services.ObservationType obsType = 
							            org.eclipse.polarsys.capella.datascience.thredds.services.ObservationNcmlClassifier.classify(
							            ncmlCapabilities, ts.getName(), ncmlCapabilities.getLocation());
							        
							        // A null obsType means no specific observation type was found,
							        // and the log then reports generic NcML.
							        ThreddsSolverLogUtil.log("LazyThreddsContentAdapterFactory2: Classified dataset '" + ts.getName() + "' as " + (obsType != null ? obsType.getCode() : "generic NcML"));

								// Create specialized capability if observation type is known
								TDSNcmlCapabilities specializedCap = null;
							// Set by the specialized path when it can be, and otherwise by the
							// generic fallback below.
							Command ncmlCommand = null;
							if (obsType != null) {
									try {
										specializedCap = org.eclipse.polarsys.capella.datascience.thredds.services.ObservationCapabilitiesFactory.createObservationCapabilities(
												obsType, ncmlCapabilities, ncmlCapabilities.getLocation());
										
										// Use specialized capability as the primary child
										ThreddsSolverLogUtil.log("LazyThreddsContentAdapterFactory2: Adding specialized capability " + specializedCap.eClass().getName() + " and NetcdfType to dataset '" + ts.getName() + "'");
										// The value list holds the specialized capability first
										// and the parsed NcML second.
										ncmlCommand = domain.createCommand(AddThreddsObservationGetCapabilitiesElementsCommand.class, new CommandParameter(ts,threddsPackage.eINSTANCE.getTDSElement_Children(),Arrays.asList(specializedCap, ncmlCapabilities)));

										if (ncmlCommand == null || !ncmlCommand.canExecute()) {
											// When the domain returns no command, or one that
											// cannot execute, the command is built directly with
											// the same arguments; it is checked again below.
											ncmlCommand = new AddThreddsObservationGetCapabilitiesElementsCommand(domain, ts, threddsPackage.eINSTANCE.getTDSElement_Children(), Arrays.asList(specializedCap, ncmlCapabilities));
										}
									} catch (Exception e) {
										// Any exception while building the specialized capability
										// clears the command, so the generic path below takes
										// over.
										ThreddsSolverLogUtil.warn("Failed to create specialized observation capability for " + obsType + ", falling back to generic NcML: " + e.getMessage());
										ncmlCommand = null;
								}
							}
							
							// Also applies when a directly built specialized command still cannot
							// execute.
							if (ncmlCommand == null || !ncmlCommand.canExecute()) {
								// Fallback to generic NcML capability if no specialized capability command is available
								ThreddsSolverLogUtil.log("LazyThreddsContentAdapterFactory2: Adding generic TDSNcmlCapabilities (fallback) to dataset '" + ts.getName() + "'");
								ncmlCommand = domain.createCommand(AddThreddsNcmlGetCapabilitiesElementsCommand.class, new CommandParameter(ts,threddsPackage.eINSTANCE.getTDSElement_Children(),Arrays.asList(ncmlCapabilities)));

								if (ncmlCommand == null || !ncmlCommand.canExecute()) {
									// Same direct-construction fallback as above, applied to the
									// generic NcML command.
									ncmlCommand = new AddThreddsNcmlGetCapabilitiesElementsCommand(domain, ts, threddsPackage.eINSTANCE.getTDSElement_Children(), Arrays.asList(ncmlCapabilities));
								}
							}
							
							// A command that still cannot execute is dropped, and the dataset then
							// gains no NcML child.
							if (ncmlCommand != null && ncmlCommand.canExecute()) {
								commands.add(ncmlCommand);
							}
						} else {
							    // Fallback: directly resolve capabilities for fragment datasets like OPeNDAP (DAP4 / direct access)
							    // and add them as the primary service children if no NcML is available.
							    java.util.Optional<java.util.Map.Entry<String, String>> odapAccessUrlOpt = ts.getServiceUrls().entrySet().stream()
							        .filter(s -> s.getKey().toUpperCase(java.util.Locale.ROOT).contains("OPENDAP") ||
							                      s.getKey().toUpperCase(java.util.Locale.ROOT).contains("ODAP") ||
							                      s.getKey().toUpperCase(java.util.Locale.ROOT).contains("DODS") ||
							                      s.getKey().toUpperCase(java.util.Locale.ROOT).contains("DAP4"))
							        .findFirst();
							        
							    String odapAccessUrl = null;
							    // Falls back in order to a matching service URL, then the dataset
							    // URL if it is already an OpenDAP path, then its fileServer path
							    // rewritten to dodsC; for example, .../thredds/fileServer/x/y.nc
							    // becomes .../thredds/dodsC/x/y.nc. If none of these applies, no
							    // OpenDAP request is made.
							    if (odapAccessUrlOpt.isPresent()) {
							        odapAccessUrl = odapAccessUrlOpt.get().getValue();
							    } else if (ts.getUrl() != null && ts.getUrl().contains("/thredds/dodsC/")) {
							        odapAccessUrl = ts.getUrl();
							    } else if (ts.getUrl() != null && ts.getUrl().contains("/thredds/fileServer/")) {
							        odapAccessUrl = ts.getUrl().replace("/thredds/fileServer/", "/thredds/dodsC/");
							    }

							    if (odapAccessUrl != null) {
							        try {
							            // Fetches OpenDAP metadata as NcML and binds the access
							            // URL as its location, then uses the same
							            // specialized-then-generic command selection as the NcML
							            // path.
							            Odap2NcmlRequestHandler odapHandler = new Odap2NcmlRequestHandler(odapAccessUrl);
							            NetcdfType odapNcml = odapHandler.getOdapCapabilitiesAsNetcdfType();
							            if (odapNcml != null) {
							                odapNcml.setLocation(odapAccessUrl);
							                
							                // Classify the dataset to determine specific observation type
							                org.eclipse.polarsys.capella.datascience.thredds.services.ObservationType obsType = 
							                        org.eclipse.polarsys.capella.datascience.thredds.services.ObservationNcmlClassifier.classify(
							                        odapNcml, ts.getName(), odapAccessUrl);
							                
							                TDSNcmlCapabilities specializedCap = null;
							                Command ncmlCommand = null;
							                
							                if (obsType != null) {
							                    try {
							                        specializedCap = org.eclipse.polarsys.capella.datascience.thredds.services.ObservationCapabilitiesFactory.createObservationCapabilities(
							                                obsType, odapNcml, odapAccessUrl);
							                        ncmlCommand = domain.createCommand(AddThreddsObservationGetCapabilitiesElementsCommand.class, new CommandParameter(ts,threddsPackage.eINSTANCE.getTDSElement_Children(),Arrays.asList(specializedCap, odapNcml)));
							                        if (ncmlCommand == null || !ncmlCommand.canExecute()) {
							                            ncmlCommand = new AddThreddsObservationGetCapabilitiesElementsCommand(domain, ts, threddsPackage.eINSTANCE.getTDSElement_Children(), Arrays.asList(specializedCap, odapNcml));
							                        }
							                    } catch (Exception e) {
							                        ThreddsSolverLogUtil.warn("Failed to create specialized observation capability for " + obsType + " from OpenDAP, falling back to generic NcML: " + e.getMessage());
							                        ncmlCommand = null;
							                    }
							                }
							                
							                if (ncmlCommand == null || !ncmlCommand.canExecute()) {
							                    ncmlCommand = domain.createCommand(AddThreddsNcmlGetCapabilitiesElementsCommand.class, new CommandParameter(ts,threddsPackage.eINSTANCE.getTDSElement_Children(),Arrays.asList(odapNcml)));
							                    if (ncmlCommand == null || !ncmlCommand.canExecute()) {
							                        ncmlCommand = new AddThreddsNcmlGetCapabilitiesElementsCommand(domain, ts, threddsPackage.eINSTANCE.getTDSElement_Children(), Arrays.asList(odapNcml));
							                    }
							                }
							                if (ncmlCommand != null && ncmlCommand.canExecute()) {
							                    commands.add(ncmlCommand);
							                }
							            }
							        } catch (Exception e) {
							            // A failure anywhere in the OpenDAP path is logged, and
							            // the dataset gets no capability child from it.
							            logger.warn("Failed to resolve OpenDAP to NcML: " + e.getMessage());
							        }
							    }
							}
							
							// Also resolve WMS capabilities when a WMS access URL is present
							java.util.Optional<java.util.Map.Entry<String, String>> wmsAccessUrlOpt = ts.getServiceUrls().entrySet().stream()
							        .filter(s -> s.getKey().equalsIgnoreCase("WMS") || s.getKey().toUpperCase().contains("WMS"))
							        .findFirst();
							
							if (wmsAccessUrlOpt.isPresent()) {
							    String wmsAccessUrl = wmsAccessUrlOpt.get().getValue();
							    try {
							        WMSRequestHandler wmsRequestHandler = new WMSRequestHandler(wmsAccessUrl);
							        WMSCapabilitiesType wmsCapabilities = wmsRequestHandler.getCapabilitiesAsWMSCapabilitiesType();
							        if (wmsCapabilities != null) {
							            // Added after any NcML command, so the UIJob runs the two
							            // in that order.
							            Command wmsCommand = domain.createCommand(AddThreddsWMSGetCapabilitiesElementsCommand.class, new CommandParameter(ts,threddsPackage.eINSTANCE.getTDSElement_Children(),Arrays.asList(wmsCapabilities)));
							            if (wmsCommand != null && wmsCommand.canExecute()) {
							                commands.add(wmsCommand);
							            }
							        }
							    } catch (Exception e) {
							        logger.warn("Failed to resolve WMS capabilities: " + e.getMessage());
							    }
							}
						}
					} catch (Exception e) {
						// Catches failures outside the inner try blocks, such as from the
						// sub-dataset command; commands already collected still run in the UIJob.
						logger.warn("Could not retrieve remote Thredds dataset: " + ts.getName() + " : " + e.getMessage());
					} finally {
						// Runs before the UIJob is scheduled, whatever happened above.
						ThreddsFragmentUtils.finishLoading(ts);
						ThreddsFragmentUtils.markLoaded(ts);
					}
					
					UIJob uiJob = new UIJob("Update THREDDS Dataset") {
						public IStatus runInUIThread(IProgressMonitor uiMonitor) {
							// go to ui thread to update viewer
							for(Command cmd : commands) {
								if (cmd != null && cmd.canExecute())
									domain.getCommandStack().execute(cmd);
							}
							
							if (viewer != null && !viewer.getControl().isDisposed()) {
								if (viewer instanceof TreeViewer) {
									TreeViewer treeViewer = (TreeViewer) viewer;
									treeViewer.refresh(ts, true);
								} else {
									viewer.refresh();
								}
							}
							return Status.OK_STATUS;
						}
					};
					uiJob.schedule();
					return Status.OK_STATUS;
				}
		    };
			job.schedule();
	    }
	    // Returns the current children while any load is still running.
	    return ts.getChildren().toArray();
		} else if (object instanceof TDSElement) {
			TDSElement ts = (TDSElement) object;
			// Any other TDSElement simply lists its model children, with no remote loading.
			return ts.getChildren().toArray();
		} else if (object instanceof TDSCatalog) {
			TDSCatalog cat = (TDSCatalog) object;
			String xmlUrl = cat.getCatlogXmlUrl();
			// Loads only an empty catalog that has a non-blank XML URL, and only when it is not
			// loading, not loaded and has no unresolved proxies.
			if (cat.getElements().isEmpty() && xmlUrl!=null && !xmlUrl.trim().isEmpty() && !ThreddsFragmentUtils.isLoading(cat) && !ThreddsFragmentUtils.isLoaded(cat) && !ThreddsFragmentUtils.hasUnresolvedProxies(cat)) {
				ThreddsFragmentUtils.startLoading(cat);
		        Job job = new Job("Retrieve remote Thredds catalog : "+xmlUrl) {
					@Override
					public IStatus run(IProgressMonitor monitor) {
			            logger.info("Get TDSCatalog children from URL : " + xmlUrl);
						Command command = null;
						try {
							// Parses the remote catalog with the netCDF-Java CatalogBuilder and
							// stores the result on the model before the element command is
							// created.
							Catalog c = new CatalogBuilder().buildFromURI(new URI(xmlUrl));
							cat.setCatalog(c);
							command = domain.createCommand(AddThreddsCatalogElementsCommand.class, new CommandParameter(cat,threddsPackage.eINSTANCE.getTDSCatalog_Elements(),Collections.emptyList()));
						} catch (Exception e) {
							// On failure the command stays null, only the refresh runs, and the
							// catalog stays empty.
							logger.warn("Could not retrieve remote Thredds catalog: " + xmlUrl + " : " + e.getMessage());
						} finally {
							ThreddsFragmentUtils.finishLoading(cat);
							ThreddsFragmentUtils.markLoaded(cat);
						}
						
						final Command finalCmd = command;
						UIJob uiJob = new UIJob("Update THREDDS Catalog") {
							public IStatus runInUIThread(IProgressMonitor uiMonitor) {
								// go to ui thread to update viewer
								if (finalCmd!=null && finalCmd.canExecute())
									domain.getCommandStack().execute(finalCmd);
								
								if (viewer != null && !viewer.getControl().isDisposed()) {
									if (viewer instanceof TreeViewer) {
										TreeViewer treeViewer = (TreeViewer) viewer;
										treeViewer.refresh(cat, true);
									} else {
										viewer.refresh();
									}
								}
								return Status.OK_STATUS;
							}
						};
						uiJob.schedule();
						return Status.OK_STATUS;
					}
		        };
				job.schedule();
			}
			// Returns the current elements; fetched elements arrive through the refresh.
			return cat.getElements().toArray();
		} else if (object instanceof TDSWMSCapabilities1_3_0) {
			TDSWMSCapabilities1_3_0 ts = (TDSWMSCapabilities1_3_0) object;
			if (ts.getWmsCapabilities()!=null && ts.getWmsCapabilities().getCapability()!=null)	{
				if (ts.getWmsCapabilities().getCapability().getExtendedCapabilities()!=null)
					return ts.getWmsCapabilities().getCapability().getExtendedCapabilities().toArray();
			} 
			return new Object[0];
		} else if (object instanceof TDSContribution) {
			TDSContribution cat = (TDSContribution) object;
			// A contribution shows its single service, or nothing when no service is set.
			return ((cat.getService() != null) ? new TDSService[]{cat.getService()} : new Object[0]);
		} else if (object instanceof NetcdfType) {
			NetcdfType netcdf = (NetcdfType) object;
			// Children are listed as dimensions, variables, attributes, nested groups, enum
			// typedefs and then the aggregation, skipping any part that is null or empty.
			List<Object> children = new ArrayList<Object>();
			if(netcdf.getDimension()!= null && !netcdf.getDimension().isEmpty())
				children.addAll(netcdf.getDimension());
			if(netcdf.getVariable()!= null && !netcdf.getVariable().isEmpty())
				children.addAll(netcdf.getVariable());
			if(netcdf.getAttribute()!= null && !netcdf.getAttribute().isEmpty())
				children.addAll(netcdf.getAttribute());
			if(netcdf.getGroup1()!= null && !netcdf.getGroup1().isEmpty())
				children.addAll(netcdf.getGroup1());
			if(netcdf.getEnumTypedef()!= null && !netcdf.getEnumTypedef().isEmpty())
				children.addAll(netcdf.getEnumTypedef());
			if(netcdf.getAggregation()!= null)
				children.add(netcdf.getAggregation());
			return children.toArray();
		} else if (object instanceof GroupType) {
			// Same order as for NetcdfType, but with no aggregation.
			GroupType group = (GroupType) object;
			List<Object> children = new ArrayList<Object>();
			if(group.getDimension()!= null && !group.getDimension().isEmpty())
				children.addAll(group.getDimension());
			if(group.getVariable()!= null && !group.getVariable().isEmpty())
				children.addAll(group.getVariable());
			if(group.getAttribute()!= null && !group.getAttribute().isEmpty())
				children.addAll(group.getAttribute());
			if(group.getGroup1()!= null && !group.getGroup1().isEmpty())
				children.addAll(group.getGroup1());
			if(group.getEnumTypedef()!= null && !group.getEnumTypedef().isEmpty())
				children.addAll(group.getEnumTypedef());
			return children.toArray();
		} else if (object instanceof VariableType) {
			VariableType var = (VariableType) object;
			// Lists nested variables, then attributes, then the values element.
			List<Object> children = new ArrayList<Object>();
			if(var.getVariable()!= null && !var.getVariable().isEmpty())
				children.addAll(var.getVariable());
			if(var.getAttribute()!= null && !var.getAttribute().isEmpty())
				children.addAll(var.getAttribute());
			if(var.getValues()!= null)
				children.add(var.getValues());
			return children.toArray();
		}
		// Any other object goes to the item providers of the adapter factory.
		return super.getChildren(object);
	}


	/**
	 * Decides whether a node can expand without fetching anything, so a node whose content is not
	 * loaded yet still gets an arrow and expanding it calls getChildren; for the lazily loaded
	 * types it answers from the available sources until the node is marked loaded, and from its
	 * real children after that.
	 */
	@Override
	public boolean hasChildren(Object object) {
		// Proxies and nodes with unresolved proxies always look expandable, so expanding them
		// reaches the fragment loading in getChildren.
		if (ThreddsFragmentUtils.isProxy(object) || ThreddsFragmentUtils.hasUnresolvedProxies(object)) {
			return true;
		}
		if (object instanceof TDSServersRegistry) {
			TDSServersRegistry reg = (TDSServersRegistry) object;
			return !reg.getServers().isEmpty(); 
		} else if (object instanceof TDSServer) {
			TDSServer ts = (TDSServer) object;
			return !ts.getCatalogs().isEmpty(); 
		} else if (object instanceof TDSWMSCapabilities1_3_0) {
			// True whenever WMS capabilities are set, even if both capability and service are null
			// and getChildren returns nothing.
			TDSWMSCapabilities1_3_0 ts = (TDSWMSCapabilities1_3_0) object;
			if(ts.getWmsCapabilities()!=null)
				return true;
			else
				return false;
		} else if (object instanceof TDSNcmlCapabilities) {
			TDSNcmlCapabilities ts = (TDSNcmlCapabilities) object;
			// Before loading, a non-blank URL is enough to show an arrow; after a failed fetch the
			// node is marked loaded with no capabilities and reports false.
			if(ts.getNcmlCapabilities()!=null)
				return true;
			else if (!ThreddsFragmentUtils.isLoaded(ts) && (ts.getUrl()!=null && !ts.getUrl().trim().isEmpty()))
				return true;
			return false;
		} else if (object instanceof TDSCatalog) {
			TDSCatalog cat = (TDSCatalog) object;
			// After loading, check if real elements were populated
			if (ThreddsFragmentUtils.isLoaded(cat)) {
				return !cat.getElements().isEmpty();
			}
			// Not yet loaded - return true if there's a URL or catalog object to load from
			if ((cat.getElements().isEmpty() && ((cat.getCatlogXmlUrl()==null || cat.getCatlogXmlUrl().trim().isEmpty()) && cat.getCatalog()==null))) {
				return false; 
			}
			return true;
		} else if (object instanceof TDSCatalogRef) {
			TDSCatalogRef catRef = (TDSCatalogRef) object;
			// After loading, check if real children were populated
			if (ThreddsFragmentUtils.isLoaded(catRef)) {
				return !catRef.getChildren().isEmpty();
			}
			// Not yet loaded - return true if there's a URL or tds object to load from
			if ((catRef.getChildren().isEmpty() && ((catRef.getUrl()==null || catRef.getUrl().trim().isEmpty()) && catRef.getTdsCatalogRef()==null))) {
				return false; 
			}
			return true;
		} else if (object instanceof TDSDataset) {
			TDSDataset ds = (TDSDataset) object;
			// After loading, check if real children were populated
			if (ThreddsFragmentUtils.isLoaded(ds)) {
				return !ds.getChildren().isEmpty();
			}
			// Not yet loaded - return true if there's a URL/path to load from
			if ((ds.getChildren().isEmpty() && ds.getServiceUrls().isEmpty() && ((ds.getUrl()==null || ds.getUrl().trim().isEmpty() || "null".equalsIgnoreCase(ds.getUrl())) && ds.getTdsDataset()==null && ds.eContainer()==null))) {
				return false; 
			}
			return true;
		} else if (object instanceof TDSElement) {
			TDSElement elem = (TDSElement) object;
			// Other elements report only their existing model children.
			return !elem.getChildren().isEmpty(); 
		} else if (object instanceof NetcdfType) {
			NetcdfType netcdf = (NetcdfType) object;
			// Tests the same parts that getChildren lists for NcML nodes, so the arrow appears
			// exactly when getChildren returns something.
			if( (netcdf.getDimension()!= null && !netcdf.getDimension().isEmpty())
				|| (netcdf.getVariable()!= null && !netcdf.getVariable().isEmpty())
				|| (netcdf.getAttribute()!= null && !netcdf.getAttribute().isEmpty())
				|| (netcdf.getGroup1()!= null && !netcdf.getGroup1().isEmpty())
				|| (netcdf.getEnumTypedef()!= null && !netcdf.getEnumTypedef().isEmpty())
				|| (netcdf.getAggregation()!= null)
			) {
				return true;
			}
			return false;
		} else if (object instanceof GroupType) {
			GroupType group = (GroupType) object;
			// Same parts as getChildren lists for groups, without aggregation.
			if((group.getDimension()!= null && !group.getDimension().isEmpty())
				|| (group.getVariable()!= null && !group.getVariable().isEmpty())
				|| (group.getAttribute()!= null && !group.getAttribute().isEmpty())
				|| (group.getGroup1()!= null && !group.getGroup1().isEmpty())
				|| (group.getEnumTypedef()!= null && !group.getEnumTypedef().isEmpty())
			) {
				return true;
			}
			return false;
		} else if (object instanceof VariableType) {
			VariableType var = (VariableType) object;
			// Same parts as getChildren lists for variables.
			if((var.getVariable()!= null && !var.getVariable().isEmpty())
				|| (var.getAttribute()!= null && !var.getAttribute().isEmpty())
				|| (var.getValues()!= null)				
			) {
				return true;
			}
			return false;
		}
		// Any other object is decided by the adapter factory's item providers.
		return super.hasChildren(object);
	}


}
