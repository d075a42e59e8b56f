/*
 * Typed access to a capabilities object's NcML, read and written by feature name through the
 * object's EClass.
 */
package org.eclipse.polarsys.capella.datascience.thredds.services;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.get;
import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.set;

import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.NetcdfType;

import org.eclipse.polarsys.capella.datascience.thredds.TDSElement;

/** The NcML description of a dataset, read from its URL. */
public interface TDSNcmlCapabilities extends TDSElement {

	/**
	 * Also works on observation capabilities, whose EClass inherits ncmlCapabilities; null until
	 * set.
	 */
	default NetcdfType getNcmlCapabilities() {
		return get(this, "ncmlCapabilities");
	}

	default void setNcmlCapabilities(NetcdfType ncml) {
		set(this, "ncmlCapabilities", ncml);
	}
}
