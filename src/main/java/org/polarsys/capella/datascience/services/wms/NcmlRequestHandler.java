package org.polarsys.capella.datascience.services.wms;

import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.NetcdfType;
import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.NetdcfPackage;

import java.io.IOException;

/** Reads the NcML document of a dataset, as a THREDDS NCML service answers it. */
public class NcmlRequestHandler {

	private final String url;

	public NcmlRequestHandler(String url) {
		this.url = url;
	}

	/** The NcML at the URL; an IOException when it cannot be read or is no NcML. */
	public NetcdfType getCapabilitiesAsNetcdfType() throws IOException {
		// No query is added, so the URL must already be the NCML service's access URL. The root
		// element must be netcdf.
		return (NetcdfType) XmlModelReader.read(url, "netcdf", NetdcfPackage.eINSTANCE.netcdfType);
	}
}
