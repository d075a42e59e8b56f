/*
 * Gives typed access to a variable's name, its nested variables and attributes, and its single
 * values element, each read through ModelBuilder.get by the feature name NetdcfPackage declares.
 */
package edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.get;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** An NcML `variable` element (name, type, shape). */
public interface VariableType extends EObject {

	default String getName() {
		return get(this, "name");
	}

	default EList<VariableType> getVariable() {
		return get(this, "variable");
	}

	default EList<AttributeType> getAttribute() {
		return get(this, "attribute");
	}

	default ValuesType getValues() {
		return get(this, "values");
	}
}
