/*
 * Gives typed access to a group's five contained lists, each read through ModelBuilder.get under
 * the feature name NetdcfPackage registers for both groups and the netcdf root.
 */
package edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.get;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** An NcML `group` element. */
public interface GroupType extends EObject {

	default EList<DimensionType> getDimension() {
		return get(this, "dimension");
	}

	default EList<VariableType> getVariable() {
		return get(this, "variable");
	}

	default EList<AttributeType> getAttribute() {
		return get(this, "attribute");
	}

	/**
	 * The model feature is named group1, but its XML element name is group.
	 */
	default EList<GroupType> getGroup1() {
		return get(this, "group1");
	}

	default EList<EnumTypedefType> getEnumTypedef() {
		return get(this, "enumTypedef");
	}
}
