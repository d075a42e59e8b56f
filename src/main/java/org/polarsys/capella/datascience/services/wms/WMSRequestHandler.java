package org.polarsys.capella.datascience.services.wms;

import java.io.IOException;

import net.opengis.wms.WMSCapabilitiesType;
import net.opengis.wms.WmsPackage;

/** Reads the WMS 1.3.0 capabilities of a WMS endpoint (a dataset's WMS access URL). */
public class WMSRequestHandler {

	private final String url;

	public WMSRequestHandler(String url) {
		this.url = url;
	}

	/** The GetCapabilities answer; an IOException when it cannot be read or is no WMS capabilities. */
	public WMSCapabilitiesType getCapabilitiesAsWMSCapabilitiesType() throws IOException {
		// Uses & when the URL already has a query, so its parameters are kept: ?dataset=x becomes
		// ?dataset=x&service=WMS&...
		String request = url + (url.contains("?") ? "&" : "?") + "service=WMS&request=GetCapabilities&version=1.3.0";
		return (WMSCapabilitiesType) XmlModelReader.read(request, "WMS_Capabilities", WmsPackage.eINSTANCE.wmsCapabilitiesType);
	}
}
