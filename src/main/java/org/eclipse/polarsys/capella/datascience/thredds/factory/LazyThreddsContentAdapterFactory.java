/*
 * Supplies tree children and expandability for THREDDS catalog, service and NcML model objects,
 * and starts the loading of catalog content through EMF commands. A listener registered on the
 * adapter factory watches for catalogs being added to a server and for a catalog's XML URL
 * changing. In both cases it schedules UI jobs that run AddThreddsCatalogElementsCommand on the
 * editing domain's command stack. For HARVESTED lineage, getChildren and hasChildren read only
 * what the model already holds; otherwise getChildren also schedules a job that executes the
 * commands ThreddsCommandUtils resolves for the node. dispose must be called to unregister the
 * listener.
 */
package org.eclipse.polarsys.capella.datascience.thredds.factory;

import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.GroupType;
import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.NetcdfType;
import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.VariableType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.DeleteCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryContentProvider;
import org.eclipse.polarsys.capella.datascience.thredds.TDSCatalog;
import org.eclipse.polarsys.capella.datascience.thredds.TDSCatalogRef;
import org.eclipse.polarsys.capella.datascience.thredds.TDSContribution;
import org.eclipse.polarsys.capella.datascience.thredds.TDSDataLineage;
import org.eclipse.polarsys.capella.datascience.thredds.TDSDataset;
import org.eclipse.polarsys.capella.datascience.thredds.TDSElement;
import org.eclipse.polarsys.capella.datascience.thredds.TDSService;
import org.eclipse.polarsys.capella.datascience.thredds.commands.AddThreddsCatalogElementsCommand;
import org.eclipse.polarsys.capella.datascience.thredds.services.TDSNcmlCapabilities;
import org.eclipse.polarsys.capella.datascience.thredds.services.TDSWMSCapabilities1_3_0;
import org.eclipse.polarsys.capella.datascience.thredds.threddsPackage;
import org.eclipse.ui.progress.UIJob;
import org.polarsys.capella.datascience.thredds.utils.ThreddsCommandUtils;

import thredds.client.catalog.CatalogRef;
import thredds.client.catalog.Dataset;

public class LazyThreddsContentAdapterFactory extends AdapterFactoryContentProvider {

	/**
	 * Editing domain whose command stack runs every command this provider creates, both from the
	 * listener and from getChildren.
	 */
	protected EditingDomain domain;
	
	/**
	 * getChildren and hasChildren read this on every call. HARVESTED switches their matched
	 * branches to reading the model as it stands, with no resolve job scheduled.
	 */
	private TDSDataLineage dataLineage;

	/**
	 * Kept so that dispose can remove the same instance that the constructor added to the adapter
	 * factory.
	 */
	private INotifyChangedListener notifyChangedListener;

	public TDSDataLineage getDataLineage() {
		return dataLineage;
	}

	public void setDataLineage(TDSDataLineage dataLineage) {
		this.dataLineage = dataLineage;
	}

	public LazyThreddsContentAdapterFactory(ComposedAdapterFactory adapterFactory, AdapterFactoryEditingDomain domain, TDSDataLineage dataLineage) {
		super(adapterFactory);

		this.domain = domain;
		this.dataLineage = dataLineage;

		// The listener tests the constructor argument dataLineage, not the field. A later
		// setDataLineage call therefore does not change whether the listener reacts.
		notifyChangedListener = new INotifyChangedListener() {

			public void notifyChanged(Notification notification) {
				if(dataLineage == TDSDataLineage.HARVESTED)
					return;
				if (threddsPackage.eINSTANCE.getTDSServer_Catalogs().equals(notification.getFeature())) {
					if (notification.getNewValue() != null) {
						// The new catalog is the command's owner, TDSCatalog elements is its
						// feature, and it gets an empty collection of values.
						Command command = domain.createCommand(AddThreddsCatalogElementsCommand.class, 
								new CommandParameter(notification.getNewValue(), threddsPackage.eINSTANCE.getTDSCatalog_Elements(), Collections.emptyList()));
						// Running the command in a UIJob keeps command stack access on the UI
						// thread rather than the notifying thread. The job runs after
						// notifyChanged has returned.
						UIJob uiJob = new UIJob ("Add THREDDS Catalog Elements") {
							
							@Override
							public IStatus runInUIThread(IProgressMonitor monitor) {
								// createCommand may give a command that cannot execute; such a
								// command is skipped without error.
								if (command !=null && command.canExecute()) {
									domain.getCommandStack().execute(command);
								}
								return Status.OK_STATUS;
							}
						};
						uiJob.schedule();
					}
				}
				else if (threddsPackage.eINSTANCE.getTDSCatalog_CatlogXmlUrl().equals(notification.getFeature())) {
					TDSCatalog catalog = (TDSCatalog)notification.getNotifier();
					// Remove elements
					if (!catalog.getElements().isEmpty()) {
						// The old elements are deleted at once on the current thread, before any
						// reload is scheduled. This deletion also happens when no reload follows.
						domain.getCommandStack().execute(DeleteCommand.create(domain, catalog.getElements()));
					}

					// A reload happens only for a non-empty new URL that differs from the old one.
					// Example: changing "a.xml" to "" deletes the elements and stops, while
					// "a.xml" to "b.xml" deletes them and then schedules a reload. The
					// literal-first equals also accepts a null new value.
					if (!("").equals(notification.getNewStringValue()) && (notification.getNewStringValue() != null) && !notification.getNewStringValue().equals(notification.getOldStringValue())) {
						Command command = domain.createCommand(AddThreddsCatalogElementsCommand.class, new CommandParameter(notification.getNotifier(), threddsPackage.eINSTANCE.getTDSCatalog_Elements(), Collections.emptyList()));
						UIJob uiJob = new UIJob("Reload THREDDS Catalog Elements") {
							
							@Override
							public IStatus runInUIThread(IProgressMonitor monitor) {
								if (command !=null && command.canExecute()) {
									domain.getCommandStack().execute(command);
								}
								return Status.OK_STATUS;
							}
						};
						uiJob.schedule();
						
					}
				}
			}
		};
		
		// From here until dispose, every change notification passing through the composed adapter
		// factory reaches the listener.
		adapterFactory.addListener(notifyChangedListener);
	}

	/**
	 * Removes the listener before the inherited disposal, so no further commands are scheduled
	 * once the provider is disposed.
	 */
	@Override
	public void dispose() {
		((ComposedAdapterFactory) adapterFactory).removeListener(notifyChangedListener);
		super.dispose();
	}

	/**
	 * Returns the node's present children at once. On non-harvested paths it also schedules the
	 * resolve job, whose changes to the model show only in later calls.
	 */
	@Override
	public Object[] getChildren(Object object) {
		
		// The job is built on every call but scheduled only on the non-harvested branches and at
		// the final fallback. Harvested nodes that a branch matches never schedule it.
		UIJob uiJob = new UIJob ("Resolve THREDDS Commands") {
			
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				ThreddsCommandUtils
					.resolveCommand(object, Collections.emptyList())
						.forEach(cmd -> {
							if(cmd != null && cmd.canExecute())
								domain.getCommandStack().execute(cmd);
						});
				return Status.OK_STATUS;
			}
		};
		
		// The harvested branches only read the model and return without scheduling the job.
		if (dataLineage == TDSDataLineage.HARVESTED) {
			if (object instanceof TDSWMSCapabilities1_3_0) {
				// This branch matches first, so the guarded branch further down is never reached.
				if (((TDSWMSCapabilities1_3_0)object).getWmsCapabilities() != null && ((TDSWMSCapabilities1_3_0)object).getWmsCapabilities().getCapability() != null) {
					return ((TDSWMSCapabilities1_3_0)object).getWmsCapabilities().getCapability().getExtendedCapabilities().toArray();
				}
				return new Object[0];
			} else if(object instanceof TDSNcmlCapabilities) {
				return ((TDSNcmlCapabilities)object).getNcmlCapabilities() != null ? new Object[] {
						((TDSNcmlCapabilities)object).getNcmlCapabilities()
				} : new Object[0];
			} else if (object instanceof TDSElement) {
				// Branch order decides which cast applies when an object has several of these
				// types, because the first match returns.
				return ((TDSElement)object).getChildren().toArray();
			} else if (object instanceof TDSCatalog) {
				return ((TDSCatalog)object).getElements().toArray();
			}else if(object instanceof TDSCatalogRef) {
				return ((TDSCatalogRef)object).getChildren().toArray();
			} else if (object instanceof TDSWMSCapabilities1_3_0) {
				if (((TDSWMSCapabilities1_3_0)object).getWmsCapabilities() != null && ((TDSWMSCapabilities1_3_0)object).getWmsCapabilities().getCapability() != null &&
						((TDSWMSCapabilities1_3_0)object).getWmsCapabilities().getCapability().getExtendedCapabilities() != null) {
					return ((TDSWMSCapabilities1_3_0)object).getWmsCapabilities().getCapability().getExtendedCapabilities().toArray();
				}
				return new Object[0];
			} else if(object instanceof TDSNcmlCapabilities) {
				return ((TDSNcmlCapabilities)object).getNcmlCapabilities() != null ? new Object[] {
						((TDSNcmlCapabilities)object).getNcmlCapabilities()
				}: new Object[0];
			} else if (object instanceof TDSContribution) {
				// A contribution shows at most one child: its service.
				return ((TDSContribution)object).getService() != null ? new TDSService[] {
						((TDSContribution)object).getService()
				} : new Object[0];
			}
			else if(object instanceof NetcdfType) {
				// Return Variables, Dimensions, Attributes
				NetcdfType netcdf = (NetcdfType)object;
				// Children come in a fixed order: dimensions, variables, attributes, groups, enum
				// typedefs, then the aggregation. Example: two dimensions, one variable and an
				// aggregation give [dim1, dim2, var1, aggregation].
				List<Object> children = new ArrayList<Object>();
				if ((netcdf.getDimension() != null) && !netcdf.getDimension().isEmpty()) {
					children.addAll(netcdf.getDimension());
				}
				if ((netcdf.getVariable() != null) && !netcdf.getVariable().isEmpty()) {
					children.addAll(netcdf.getVariable());
				}
				if ((netcdf.getAttribute() != null) && !netcdf.getAttribute().isEmpty()) {
					children.addAll(netcdf.getAttribute());
				}
				if ((netcdf.getGroup1() != null) && !netcdf.getGroup1().isEmpty()) {
					children.addAll(netcdf.getGroup1());
				}
				if ((netcdf.getEnumTypedef() != null) && !netcdf.getEnumTypedef().isEmpty()) {
					children.addAll(netcdf.getEnumTypedef());
				}
				if ((netcdf.getAggregation() != null)) {
					children.add(netcdf.getAggregation());
				}
				return children.toArray();
			}
			else if(object instanceof GroupType) {
				// Return Variables, Dimensions, Attributes
				GroupType group = (GroupType)object;
				// Same order as for NetcdfType, but with no aggregation entry.
				List<Object> children = new ArrayList<Object>();
				if ((group.getDimension() != null) && !group.getDimension().isEmpty()) {
					children.addAll(group.getDimension());
				}
				if ((group.getVariable() != null) && !group.getVariable().isEmpty()) {
					children.addAll(group.getVariable());
				}
				if ((group.getAttribute() != null) && !group.getAttribute().isEmpty()) {
					children.addAll(group.getAttribute());
				}
				if ((group.getGroup1() != null) && !group.getGroup1().isEmpty()) {
					children.addAll(group.getGroup1());
				}
				if ((group.getEnumTypedef() != null) && !group.getEnumTypedef().isEmpty()) {
					children.addAll(group.getEnumTypedef());
				}
				return children.toArray();
			}
			else if(object instanceof VariableType) {
				// Return Variables, Dimensions, Attributes
				VariableType var = (VariableType)object;
				// Nested variables come first, then attributes, then the values object if it is
				// set.
				List<Object> children = new ArrayList<Object>();
				if ((var.getVariable() != null) && !var.getVariable().isEmpty()) {
					children.addAll(var.getVariable());
				}
				if ((var.getAttribute() != null) && !var.getAttribute().isEmpty()) {
					children.addAll(var.getAttribute());
				}
				if ((var.getValues() != null)) {
					children.add(var.getValues());
				}
				return children.toArray();
			}
		}
		else {
			// Each non-harvested branch schedules the resolve job first and then returns the
			// model's present children without waiting for it.
			if (object instanceof TDSWMSCapabilities1_3_0) {
				uiJob.schedule();
				if (((TDSWMSCapabilities1_3_0)object).getWmsCapabilities() != null && ((TDSWMSCapabilities1_3_0)object).getWmsCapabilities().getCapability() != null) {
					return ((TDSWMSCapabilities1_3_0)object).getWmsCapabilities().getCapability().getExtendedCapabilities().toArray();
				}
				return new Object[0];
			}
			else if(object instanceof TDSNcmlCapabilities) {
				uiJob.schedule();
				return ((TDSNcmlCapabilities)object).getNcmlCapabilities() != null ? new Object[] {
						((TDSNcmlCapabilities)object).getNcmlCapabilities()
				}: new Object[0];
			}
			else if(object instanceof NetcdfType) {
				uiJob.schedule();
				// Return Variables, Dimensions, Attributes
				NetcdfType netcdf = (NetcdfType)object;
				List<Object> children = new ArrayList<Object>();
				if ((netcdf.getDimension() != null) && !netcdf.getDimension().isEmpty()) {
					children.addAll(netcdf.getDimension());
				}
				if ((netcdf.getVariable() != null) && !netcdf.getVariable().isEmpty()) {
					children.addAll(netcdf.getVariable());
				}
				if ((netcdf.getAttribute() != null) && !netcdf.getAttribute().isEmpty()) {
					children.addAll(netcdf.getAttribute());
				}
				if ((netcdf.getGroup1() != null) && !netcdf.getGroup1().isEmpty()) {
					children.addAll(netcdf.getGroup1());
				}
				if ((netcdf.getEnumTypedef() != null) && !netcdf.getEnumTypedef().isEmpty()) {
					children.addAll(netcdf.getEnumTypedef());
				}
				if ((netcdf.getAggregation() != null)) {
					children.add(netcdf.getAggregation());
				}
				return children.toArray();
			}
			else if(object instanceof GroupType) {
				uiJob.schedule();
				// Return Variables, Dimensions, Attributes
				GroupType group = (GroupType)object;
				List<Object> children = new ArrayList<Object>();
				if ((group.getDimension() != null) && !group.getDimension().isEmpty()) {
					children.addAll(group.getDimension());
				}
				if ((group.getVariable() != null) && !group.getVariable().isEmpty()) {
					children.addAll(group.getVariable());
				}
				if ((group.getAttribute() != null) && !group.getAttribute().isEmpty()) {
					children.addAll(group.getAttribute());
				}
				if ((group.getGroup1() != null) && !group.getGroup1().isEmpty()) {
					children.addAll(group.getGroup1());
				}
				if ((group.getEnumTypedef() != null) && !group.getEnumTypedef().isEmpty()) {
					children.addAll(group.getEnumTypedef());
				}
				return children.toArray();
			}
			else if(object instanceof VariableType) {
				uiJob.schedule();
				// Return Variables, Dimensions, Attributes
				VariableType var = (VariableType)object;
				List<Object> children = new ArrayList<Object>();
				if ((var.getVariable() != null) && !var.getVariable().isEmpty()) {
					children.addAll(var.getVariable());
				}
				if ((var.getAttribute() != null) && !var.getAttribute().isEmpty()) {
					children.addAll(var.getAttribute());
				}
				if ((var.getValues() != null)) {
					children.add(var.getValues());
				}
				return children.toArray();
			}
		}
		// Any object that no branch matched, harvested or not, ends up here. The resolve job is
		// scheduled before the inherited item-provider children are returned.
		uiJob.schedule();
		return super.getChildren(object);
	}

	/**
	 * Decides whether the viewer shows the node as expandable, and unlike getChildren it schedules
	 * nothing. Any exception during the checks is printed, and the node then reports no children.
	 */
	@Override
	public boolean hasChildren(Object object) {
		try {
			// Harvested objects that match none of these branches fall through to the general
			// checks below.
			if (dataLineage == TDSDataLineage.HARVESTED) {
				if (object instanceof TDSNcmlCapabilities) {
					TDSNcmlCapabilities element = (TDSNcmlCapabilities)object;
					// True only when the NcML capabilities are loaded: harvested data is not loaded
					// from the URL.
					if (element.getNcmlCapabilities() == null) {
						return false;
					} else {
						return true;
					}
				}
				else if(object instanceof TDSWMSCapabilities1_3_0) {
					if (((TDSWMSCapabilities1_3_0) object).getWmsCapabilities() != null) {
						return true;
					} else {
						return false;
					}
				}
				else if(object instanceof TDSContribution) {
					if (((TDSContribution)object).getService() != null) {
						return true;
					} else {
						return false;
					}
				} else if(object instanceof TDSElement) {
					return !((TDSElement)object).getChildren().isEmpty();
				}
				else if (object instanceof TDSCatalog) {
					return !((TDSCatalog)object).getElements().isEmpty();
				}
				else if(object instanceof TDSCatalogRef) {
					return !((TDSCatalogRef)object).getChildren().isEmpty();
				}
				else if(object instanceof NetcdfType) {
					// Check for Variables, Dimensions, Attributes
					NetcdfType netcdf = (NetcdfType)object;
					if (
							((netcdf.getDimension() != null) && !netcdf.getDimension().isEmpty()) ||
							((netcdf.getVariable() != null) && !netcdf.getVariable().isEmpty()) ||
							((netcdf.getAttribute() != null) && !netcdf.getAttribute().isEmpty()) ||
							((netcdf.getGroup1() != null) && !netcdf.getGroup1().isEmpty()) ||
							((netcdf.getEnumTypedef() != null) && !netcdf.getEnumTypedef().isEmpty()) ||
							((netcdf.getAggregation() != null))
					) {
						return true;
					} else {
						return false;
					}
				}
				else if(object instanceof GroupType) {
					// Check for Variables, Dimensions, Attributes
					GroupType group = (GroupType)object;
					if (
							((group.getDimension() != null) && !group.getDimension().isEmpty()) ||
							((group.getVariable() != null) && !group.getVariable().isEmpty()) ||
							((group.getAttribute() != null) && !group.getAttribute().isEmpty()) ||
							((group.getGroup1() != null) && !group.getGroup1().isEmpty()) ||
							((group.getEnumTypedef() != null) && !group.getEnumTypedef().isEmpty())
					) {
						return true;
					} else {
						return false;
					}
				}
				else if(object instanceof VariableType) {
					// Check for Variables, Attributes, Values
					VariableType var = (VariableType)object;
					if (
							((var.getVariable() != null) && !var.getVariable().isEmpty()) ||
							((var.getAttribute() != null) && !var.getAttribute().isEmpty()) ||
							((var.getValues() != null))
					) {
						return true;	
					} else {
						return false;
					}
				}
			}
			
			if (object instanceof TDSCatalogRef) {
				TDSCatalogRef element = (TDSCatalogRef)object;
				// The wrapped THREDDS object is cast to CatalogRef. If it has another type, the
				// ClassCastException is caught below and false is returned.
				CatalogRef ds = (CatalogRef)element.getTdsCatalogRef();
				// True when any of the reference's three dataset lists is non-empty; a null
				// wrapped object gives false.
				if (ds != null && (!ds.getDatasets().isEmpty() || !ds.getDatasetsLogical().isEmpty() || !ds.getDatasetsLocal().isEmpty())) {
					return true;
				}
				else {
					return false;
				}
			}
			else if(object instanceof TDSDataset) {
				TDSDataset element = (TDSDataset)object;
				// Model children are checked first. Only when there are none is the wrapped
				// Dataset consulted, so a dataset not yet expanded into the model can still show
				// as expandable.
				if (!element.getChildren().isEmpty()) {
					return true;
				} else {
					Dataset ds = (Dataset)element.getTdsDataset();
					if (ds != null && !ds.getDatasets().isEmpty()) {
						return true;
					} else {
						return false;
					}
				}
			}
			else if(object instanceof TDSNcmlCapabilities) {
				TDSNcmlCapabilities element = (TDSNcmlCapabilities)object;
				// Outside harvested lineage, an unloaded NcML node counts as expandable as long as
				// it has a URL to load from. A URL of only spaces counts as missing, so "  " gives
				// false.
				if (element.getNcmlCapabilities() == null && (element.getUrl() == null || element.getUrl().trim().isEmpty())) {
					return false;
				} else {
					return true;
				}
			}
			else if(object instanceof TDSWMSCapabilities1_3_0) {
				TDSWMSCapabilities1_3_0 element = (TDSWMSCapabilities1_3_0)object;
				// A WMS node is expandable only once its capabilities are loaded.
				return element.getWmsCapabilities() != null;
			}
			else if(object instanceof NetcdfType) {
				// Check for Variables, Dimensions, Attributes
				NetcdfType netcdf = (NetcdfType)object;
				if (
						((netcdf.getDimension() != null) && !netcdf.getDimension().isEmpty()) ||
						((netcdf.getVariable() != null) && !netcdf.getVariable().isEmpty()) ||
						((netcdf.getAttribute() != null) && !netcdf.getAttribute().isEmpty()) ||
						((netcdf.getGroup1() != null) && !netcdf.getGroup1().isEmpty()) ||
						((netcdf.getEnumTypedef() != null) && !netcdf.getEnumTypedef().isEmpty()) ||
						((netcdf.getAggregation() != null))
				) {
					return true;
				} else {
					return false;
				}
			}
			else if(object instanceof GroupType) {
				// Check for Variables, Dimensions, Attributes
				GroupType group = (GroupType)object;
				if (
						((group.getDimension() != null) && !group.getDimension().isEmpty()) ||
						((group.getVariable() != null) && !group.getVariable().isEmpty()) ||
						((group.getAttribute() != null) && !group.getAttribute().isEmpty()) ||
						((group.getGroup1() != null) && !group.getGroup1().isEmpty()) ||
						((group.getEnumTypedef() != null) && !group.getEnumTypedef().isEmpty())
				) {
					return true;
				} else {
					return false;
				}
			}
			else if(object instanceof VariableType) {
				// Check for Variables, Attributes, Values
				VariableType var = (VariableType)object;
				if (
						((var.getVariable() != null) && !var.getVariable().isEmpty()) ||
						((var.getAttribute() != null) && !var.getAttribute().isEmpty()) ||
						((var.getValues() != null))
				) {
					return true;
				} else {
					return false;
				}
			}
			// Any other object defers to the item providers of the adapter factory.
			return super.hasChildren(object);
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
