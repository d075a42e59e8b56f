/*
 * Gives typed access to the root of an NcML document: the same five contained lists as GroupType,
 * one aggregation and the location string, of which only the location has a setter. Each accessor
 * goes through ModelBuilder under the feature name NetdcfPackage registers.
 */
package edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.get;
import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** The root of an NcML document (`netcdf` element). */
public interface NetcdfType extends EObject {

	default EList<DimensionType> getDimension() {
		return get(this, "dimension");
	}

	default EList<VariableType> getVariable() {
		return get(this, "variable");
	}

	default EList<AttributeType> getAttribute() {
		return get(this, "attribute");
	}

	/** The `group` elements. */
	default EList<GroupType> getGroup1() {
		return get(this, "group1");
	}

	default EList<EnumTypedefType> getEnumTypedef() {
		return get(this, "enumTypedef");
	}

	/**
	 * Single-valued, unlike the list getters above, because the package declares aggregation with
	 * the fourth reference argument false.
	 */
	default AggregationType getAggregation() {
		return get(this, "aggregation");
	}

	default String getLocation() {
		return get(this, "location");
	}

	default void setLocation(String location) {
		set(this, "location", location);
	}
}
