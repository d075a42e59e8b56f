package org.polarsys.capella.datascience.services.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.NetcdfType;
import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.NetdcfPackage;

import java.io.IOException;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.polarsys.capella.datascience.thredds.services.ObservationNcmlClassifier;
import org.eclipse.polarsys.capella.datascience.thredds.services.ObservationType;
import org.junit.Test;

public class RequestHandlersTest {

	@Test
	public void aDocumentThatIsNoNcmlCannotBeRead() {
		String catalog = getClass().getResource("/catalog.xml").toString();
		IOException error = assertThrows(IOException.class, () -> new NcmlRequestHandler(catalog).getCapabilitiesAsNetcdfType());
		assertEquals("Not a netcdf document: " + catalog, error.getMessage());
	}

	@Test
	public void observationTypeComesFromTheFeatureTypeAttributeCaseIgnored() throws Exception {
		NetcdfType station = new NcmlRequestHandler(getClass().getResource("/station.ncml").toString()).getCapabilitiesAsNetcdfType();

		assertEquals(ObservationType.TIME_SERIES, ObservationNcmlClassifier.classify(station, "station", "station.nc"));
		assertNull(ObservationNcmlClassifier.classify((NetcdfType) EcoreUtil.create(NetdcfPackage.eINSTANCE.netcdfType), "grid", "grid.nc"));
	}
}
