/*
 * Builds the NcML model at runtime as an EMF package. The field initializers create one EClass per
 * element interface. The private constructor then sets the namespace, adds the references and
 * string attributes through ModelBuilder, and installs a factory that maps each class name to a
 * Dynamic implementation of its interface. The single eINSTANCE is created when the class loads,
 * and the interfaces' default getters read the features declared here by name.
 */
package edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.newEClass;
import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.reference;
import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.strings;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl.Container.Dynamic;
import org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.DynamicFactory;
import org.eclipse.emf.ecore.util.ExtendedMetaData;

/** The NcML 2.2 model: the elements of an NcML document and their attributes, and its factory. */
public class NetdcfPackage extends EPackageImpl {

	public static final String eNS_URI = "http://www.unidata.ucar.edu/namespaces/netcdf/ncml-2.2";

	public static final NetdcfPackage eINSTANCE = new NetdcfPackage();

	/**
	 * Instance field initializers run after super(...) returns and before the rest of the
	 * constructor, so these EClasses already exist when the constructor body wires their features.
	 */
	public final EClass netcdfType = newEClass(this, "NetcdfType", NetcdfType.class);
	public final EClass groupType = newEClass(this, "GroupType", GroupType.class);
	public final EClass variableType = newEClass(this, "VariableType", VariableType.class);
	public final EClass dimensionType = newEClass(this, "DimensionType", DimensionType.class);
	public final EClass attributeType = newEClass(this, "AttributeType", AttributeType.class);
	public final EClass enumTypedefType = newEClass(this, "EnumTypedefType", EnumTypedefType.class);
	public final EClass aggregationType = newEClass(this, "AggregationType", AggregationType.class);
	public final EClass valuesType = newEClass(this, "ValuesType", ValuesType.class);

	private NetdcfPackage() {
		// The lambda maps an EClass name to a new instance of the nested class that implements the
		// matching interface, so created objects can be cast to that interface.
		super(eNS_URI, new DynamicFactory(name -> switch (name) {
		case "NetcdfType" -> new NetcdfTypeImpl();
		case "GroupType" -> new GroupTypeImpl();
		case "VariableType" -> new VariableTypeImpl();
		case "DimensionType" -> new DimensionTypeImpl();
		case "AttributeType" -> new AttributeTypeImpl();
		case "EnumTypedefType" -> new EnumTypedefTypeImpl();
		case "AggregationType" -> new AggregationTypeImpl();
		case "ValuesType" -> new ValuesTypeImpl();
		// A class added through newEClass also needs a case here, or creating it throws with the
		// class name as message.
		default -> throw new IllegalArgumentException(name);
		}));
		setNsURI(eNS_URI);
		setName("netdcf");
		setNsPrefix("ncml");
		// Roots and groups get identical list references, which is why NetcdfType and GroupType
		// expose the same five getters.
		for (EClass container : new EClass[] { netcdfType, groupType }) {
			reference(container, "dimension", dimensionType, true, true);
			reference(container, "variable", variableType, true, true);
			reference(container, "attribute", attributeType, true, true);
			// ExtendedMetaData keeps the feature named group1 in the model while giving it the XML
			// name group for serialization.
			ExtendedMetaData.INSTANCE.setName(reference(container, "group1", groupType, true, true), "group");
			reference(container, "enumTypedef", enumTypedefType, true, true);
		}
		// Only the root can hold an aggregation, and it is a single value.
		reference(netcdfType, "aggregation", aggregationType, true, false);
		strings(netcdfType, "location");
		strings(groupType, "name");
		strings(variableType, "name", "type", "shape");
		// A variable can contain variables, so the structure nests recursively.
		reference(variableType, "variable", variableType, true, true);
		reference(variableType, "attribute", attributeType, true, true);
		reference(variableType, "values", valuesType, true, false);
		strings(dimensionType, "name", "length");
		strings(attributeType, "name", "type", "value");
		strings(enumTypedefType, "name");
		strings(aggregationType, "type", "dimName");
		strings(valuesType, "text");
	}

	/**
	 * These classes are empty because Dynamic stores the feature values and the interface default
	 * methods read them.
	 */
	static class NetcdfTypeImpl extends Dynamic implements NetcdfType {
	}

	static class GroupTypeImpl extends Dynamic implements GroupType {
	}

	static class VariableTypeImpl extends Dynamic implements VariableType {
	}

	static class DimensionTypeImpl extends Dynamic implements DimensionType {
	}

	static class AttributeTypeImpl extends Dynamic implements AttributeType {
	}

	static class EnumTypedefTypeImpl extends Dynamic implements EnumTypedefType {
	}

	static class AggregationTypeImpl extends Dynamic implements AggregationType {
	}

	static class ValuesTypeImpl extends Dynamic implements ValuesType {
	}
}
