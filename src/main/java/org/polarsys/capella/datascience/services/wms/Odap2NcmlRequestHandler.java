/*
 * Builds an NcML model of an OPeNDAP dataset by scanning two text answers line by line with
 * regular expressions. The DDS pass creates one variable per declaration outside Grid map sections
 * and collects dimension names and lengths. Dimensions are added only after all variables. The DAS
 * pass then attaches each attribute either to the global list or to the variable named by the most
 * recently opened block.
 */
package org.polarsys.capella.datascience.services.wms;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.set;

import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.AttributeType;
import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.NetcdfType;
import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.NetdcfPackage;
import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.VariableType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Describes an OPeNDAP (DAP 2) dataset in NcML from its DDS and DAS: the dimensions, the variables
 * (arrays, and the arrays of Grids) with their type and shape, and the global and variable
 * attributes.
 */
public class Odap2NcmlRequestHandler {

	/**
	 * Example: "  Float32 sst[time = 12][lat = 180];" gives type Float32, name sst and the
	 * brackets "[time = 12][lat = 180]"; lines without a semicolon, such as block openings, do not
	 * match.
	 */
	private static final Pattern DECLARATION = Pattern.compile("^\\s*(\\w+)\\s+([^\\s\\[;]+)((?:\\s*\\[[^\\]]*\\])*)\\s*;");
	/**
	 * "[time = 12]" gives name time and length 12; "[5]" gives no name and length 5.
	 */
	private static final Pattern DIMENSION = Pattern.compile("\\[\\s*(?:([^\\s=]+)\\s*=\\s*)?(\\d+)\\s*\\]");
	private static final Pattern CONTAINER = Pattern.compile("^\\s*(\\S+)\\s*\\{\\s*$");
	/**
	 * The line String units "K"; gives type String, name units and value "K" with its quotes.
	 */
	private static final Pattern ATTRIBUTE = Pattern.compile("^\\s*(\\w+)\\s+(\\S+)\\s+(.*);\\s*$");
	private static final Map<String, String> NCML_TYPES = Map.of("Float32", "float", "Float64", "double", "Int32", "int",
			"UInt32", "uint", "Int16", "short", "UInt16", "ushort", "Byte", "byte");

	private final String url;

	/** url: the dataset's OPeNDAP access URL, to which .dds and .das are appended. */
	public Odap2NcmlRequestHandler(String url) {
		this.url = url;
	}

	/** An IOException when the DDS or DAS cannot be read or the DDS is none. */
	public NetcdfType getOdapCapabilitiesAsNetcdfType() throws IOException {
		NetdcfPackage ncml = NetdcfPackage.eINSTANCE;
		NetcdfType netcdf = (NetcdfType) EcoreUtil.create(ncml.netcdfType);
		String dds = XmlModelReader.readText(url + ".dds");
		if (!dds.trim().startsWith("Dataset")) {
			throw new IOException("Not a DDS: " + url + ".dds");
		}
		Map<String, String> dimensions = new LinkedHashMap<>();
		Map<String, VariableType> variables = new HashMap<>();
		boolean inMaps = false;
		for (String line : dds.split("\n")) {
			// The MAPS of a Grid repeat its coordinate variables, up to the Grid's closing brace.
			inMaps = line.contains("MAPS:") || inMaps && !line.trim().startsWith("}");
			Matcher declaration = DECLARATION.matcher(line);
			if (!inMaps && declaration.find()) {
				List<String> shape = new ArrayList<>();
				Matcher dimension = DIMENSION.matcher(declaration.group(3));
				while (dimension.find()) {
					// An unnamed dimension is named after the variable and its position: the first
					// bracket of x[5] becomes x_0 with length 5.
					String name = dimension.group(1) != null ? dimension.group(1) : declaration.group(2) + "_" + shape.size();
					// A name seen again keeps its first length.
					dimensions.putIfAbsent(name, dimension.group(2));
					shape.add(name);
				}
				VariableType variable = create(ncml.variableType, "name", declaration.group(2), "type", ncmlType(declaration.group(1)), "shape", String.join(" ", shape));
				netcdf.getVariable().add(variable);
				variables.put(declaration.group(2), variable);
			}
		}
		dimensions.forEach((name, length) -> netcdf.getDimension().add(create(ncml.dimensionType, "name", name, "length", length)));
		// The container is the last block opened; a closing brace does not reset it, so attributes
		// after the brace stay with that block.
		String container = "";
		for (String line : XmlModelReader.readText(url + ".das").split("\n")) {
			Matcher open = CONTAINER.matcher(line);
			Matcher attribute = ATTRIBUTE.matcher(line);
			if (open.find()) {
				container = open.group(1);
			} else if (attribute.find()) {
				// Only one pair of surrounding quotes is stripped; a list such as 0.0, 40.0 stays
				// one string.
				AttributeType value = create(ncml.attributeType, "name", attribute.group(2), "type", ncmlType(attribute.group(1)), "value", attribute.group(3).trim().replaceAll("^\"|\"$", ""));
				if (container.startsWith("NC_GLOBAL")) {
					netcdf.getAttribute().add(value);
				} else if (variables.containsKey(container)) {
					variables.get(container).getAttribute().add(value);
				}
			}
		}
		return netcdf;
	}

	private static String ncmlType(String dapType) {
		return NCML_TYPES.getOrDefault(dapType, dapType);
	}

	@SuppressWarnings("unchecked")
	private static <T> T create(EClass type, String... namesAndValues) {
		EObject object = EcoreUtil.create(type);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			set(object, namesAndValues[i], namesAndValues[i + 1]);
		}
		return (T) object;
	}
}
