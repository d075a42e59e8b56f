/*
 * Reads an NcML attribute's name and value through ModelBuilder.get by feature name, from the
 * string features NetdcfPackage declares.
 */
package edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.get;

import org.eclipse.emf.ecore.EObject;

/** An NcML `attribute` element (name, type, value). */
public interface AttributeType extends EObject {

	default String getName() {
		return get(this, "name");
	}

	default String getValue() {
		return get(this, "value");
	}
}
