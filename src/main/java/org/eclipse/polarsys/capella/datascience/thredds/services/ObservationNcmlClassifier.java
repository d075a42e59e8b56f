package org.eclipse.polarsys.capella.datascience.thredds.services;

import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.AttributeType;
import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.NetcdfType;

/** Tells the observation type of a dataset from its NcML. */
public final class ObservationNcmlClassifier {

	private ObservationNcmlClassifier() {
	}

	/**
	 * The type named by the global CF `featureType` attribute, case ignored; null when there is
	 * none or it names no observation type. The name and location identify the dataset.
	 */
	public static ObservationType classify(NetcdfType ncml, String name, String location) {
		// Attributes are checked in document order. A featureType whose value names no type does
		// not end the search, so a later featureType attribute may still match.
		for (AttributeType attribute : ncml.getAttribute()) {
			if ("featureType".equalsIgnoreCase(attribute.getName())) {
				for (ObservationType type : ObservationType.values()) {
					// The comparison ignores case, so a value of "TimeSeries" gives TIME_SERIES.
					if (type.getCode().equalsIgnoreCase(attribute.getValue())) {
						return type;
					}
				}
			}
		}
		return null;
	}
}
