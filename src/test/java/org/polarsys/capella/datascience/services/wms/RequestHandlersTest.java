/*
 * Checks the handlers that turn remote documents into EMF models: NcML and OPeNDAP responses into
 * a NetcdfType, and WMS capabilities into a WMSCapabilitiesType. Most of these reads target one
 * dataset on the local server of the TDS class rule. The NcML and OPeNDAP results are compared
 * through one text rendering of their variables, so both routes must give the same names, types,
 * shapes and attribute values in the same order. Failure cases expect an IOException, and the last
 * test checks ObservationNcmlClassifier on a parsed NcML file and on an empty NetcdfType.
 */
package org.polarsys.capella.datascience.services.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.AttributeType;
import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.NetcdfType;
import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.NetdcfPackage;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import net.opengis.wms.WMSCapabilitiesType;
import net.opengis.wms.WmsPackage;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.polarsys.capella.datascience.thredds.TdsStandIn;
import org.eclipse.polarsys.capella.datascience.thredds.services.ObservationNcmlClassifier;
import org.eclipse.polarsys.capella.datascience.thredds.services.ObservationType;
import org.junit.ClassRule;
import org.junit.Test;

public class RequestHandlersTest {

	@ClassRule
	public static final TdsStandIn TDS = new TdsStandIn();

	/**
	 * Renders each variable as name, type, shape and the list of its attribute values, reading
	 * type and shape reflectively by feature name; sst over time, lat and lon gives "sst float
	 * time lat lon [...]".
	 */
	private static List<String> variables(NetcdfType ncml) {
		return ncml.getVariable().stream().map(v -> v.getName() + " " + v.eGet(v.eClass().getEStructuralFeature("type")) + " "
				+ v.eGet(v.eClass().getEStructuralFeature("shape")) + " " + v.getAttribute().stream().map(AttributeType::getValue).collect(Collectors.toList()))
				.collect(Collectors.toList());
	}

	@Test
	public void ncmlAndOpendapHandlersReadTheSameServedDataset() throws Exception {
		NetcdfType ncml = new NcmlRequestHandler(TDS.url() + "/thredds/ncml/sst.ncml").getCapabilitiesAsNetcdfType();
		// The same dataset path, under dodsC instead of ncml, read by the OPeNDAP handler.
		NetcdfType odap = new Odap2NcmlRequestHandler(TDS.url() + "/thredds/dodsC/sst.ncml").getOdapCapabilitiesAsNetcdfType();

		// The NcML location holds a fixed text instead of a path to the data.
		assertEquals("Not provided because of security concerns.", ncml.getLocation());
		assertEquals(List.of("time double time [days since 2026-01-01]", "lat float lat [degrees_north]", "lon float lon [degrees_east]",
				"sst float time lat lon [Sea surface temperature, K, -999]"), variables(ncml));
		// The OPeNDAP route must give the same rendering, so its attribute values come back in the
		// same order as NcML's.
		assertEquals(variables(ncml), variables(odap));
		// Dimension name and length are read reflectively; lengths 2, 3 and 4 give time=2, lat=3
		// and lon=4, the sizes behind sst's time lat lon shape.
		assertEquals(List.of("time=2", "lat=3", "lon=4"), odap.getDimension().stream()
				.map(d -> d.eGet(d.eClass().getEStructuralFeature("name")) + "=" + d.eGet(d.eClass().getEStructuralFeature("length"))).collect(Collectors.toList()));
		// Global attributes are compared by value only, in order.
		assertEquals(List.of("CF-1.8", "Daily sea surface temperature"), odap.getAttribute().stream().map(AttributeType::getValue).collect(Collectors.toList()));
	}

	@Test
	public void wmsHandlerReadsTheServedCapabilities() throws Exception {
		WMSCapabilitiesType wms = new WMSRequestHandler(TDS.url() + "/thredds/wms/sst.ncml").getCapabilitiesAsWMSCapabilitiesType();

		assertEquals("WMS", wms.getService().eGet(WmsPackage.eINSTANCE.serviceType.getEStructuralFeature("name")));
		assertEquals("sst.ncml", wms.getService().eGet(WmsPackage.eINSTANCE.serviceType.getEStructuralFeature("title")));
		// The capability is present but carries no extended capabilities.
		assertTrue(wms.getCapability().getExtendedCapabilities().isEmpty());
		// Giving the WMS handler an NcML URL fails with an IOException instead of returning a
		// model.
		assertThrows(IOException.class, () -> new WMSRequestHandler(TDS.url() + "/thredds/ncml/sst.ncml").getCapabilitiesAsWMSCapabilitiesType());
	}

	@Test
	public void aDocumentThatIsNoNcmlCannotBeRead() {
		String catalog = getClass().getResource("/catalog.xml").toString();
		IOException error = assertThrows(IOException.class, () -> new NcmlRequestHandler(catalog).getCapabilitiesAsNetcdfType());
		// The message is a fixed prefix followed by the URL that was read.
		assertEquals("Not a netcdf document: " + catalog, error.getMessage());
	}

	@Test
	public void observationTypeComesFromTheFeatureTypeAttributeCaseIgnored() throws Exception {
		NetcdfType station = new NcmlRequestHandler(getClass().getResource("/station.ncml").toString()).getCapabilitiesAsNetcdfType();

		// The station NcML, read from a test resource, classifies as TIME_SERIES.
		assertEquals(ObservationType.TIME_SERIES, ObservationNcmlClassifier.classify(station, "station", "station.nc"));
		// A NetcdfType with no attributes classifies as null, even with a name and file given.
		assertNull(ObservationNcmlClassifier.classify((NetcdfType) EcoreUtil.create(NetdcfPackage.eINSTANCE.netcdfType), "grid", "grid.nc"));
	}
}
