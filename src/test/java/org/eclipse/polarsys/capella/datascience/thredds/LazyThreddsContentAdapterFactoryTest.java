/*
 * Exercises the tree content providers that show THREDDS models: LazyThreddsContentAdapterFactory,
 * built with a data lineage, and LazyThreddsContentAdapterFactory2, built without one. Each test
 * builds its model in a ThreddsFixture editing domain and reads the tree back through getChildren
 * and hasChildren. The tests cover the child order of a harvested NcML tree, WMS capabilities with
 * nothing loaded, and the reset that follows a change of catalog URL. They also cover elements
 * held in a second XMI file, which are resolved on a background thread while the test polls for
 * the loaded mark.
 */
package org.eclipse.polarsys.capella.datascience.thredds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.GroupType;
import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.NetcdfType;
import edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf.VariableType;

import java.io.File;

import net.opengis.wms.WMSCapabilitiesType;
import net.opengis.wms.WmsPackage;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.polarsys.capella.datascience.thredds.factory.LazyThreddsContentAdapterFactory;
import org.eclipse.polarsys.capella.datascience.thredds.factory.LazyThreddsContentAdapterFactory2;
import org.eclipse.polarsys.capella.datascience.thredds.services.TDSNcmlCapabilities;
import org.eclipse.polarsys.capella.datascience.thredds.services.TDSWMSCapabilities1_3_0;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.polarsys.capella.datascience.services.wms.NcmlRequestHandler;
import org.polarsys.capella.datascience.thredds.utils.ThreddsFragmentUtils;

public class LazyThreddsContentAdapterFactoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ThreddsFixture fixture = new ThreddsFixture();

	@Test
	public void harvestedTreeShowsWhatTheModelHoldsInOrder() throws Exception {
		// The catalog gets no URL; its dataset and capabilities are added by hand below.
		TDSCatalog catalog = fixture.catalog(null);
		TDSDataset dataset = threddsFactory.eINSTANCE.createTDSDataset();
		TDSNcmlCapabilities capabilities = threddsFactory.eINSTANCE.createTDSNcmlCapabilities();
		// The NcML is parsed from a test resource into a NetcdfType; the assertions below take its
		// first variable, group, dimension and attribute, so the resource must hold each of them.
		NetcdfType ncml = new NcmlRequestHandler(getClass().getResource("/station.ncml").toString()).getCapabilitiesAsNetcdfType();
		capabilities.setNcmlCapabilities(ncml);
		dataset.getChildren().add(capabilities);
		catalog.getElements().add(dataset);
		LazyThreddsContentAdapterFactory provider = new LazyThreddsContentAdapterFactory(fixture.adapterFactory, fixture.domain, TDSDataLineage.HARVESTED);

		assertArrayEquals(new Object[] { dataset }, provider.getChildren(catalog));
		assertArrayEquals(new Object[] { capabilities }, provider.getChildren(dataset));
		assertArrayEquals(new Object[] { ncml }, provider.getChildren(capabilities));
		VariableType temp = ncml.getVariable().get(0);
		GroupType group = ncml.getGroup1().get(0);
		// In the HARVESTED lineage the NcML node lists dimensions, then variables, then
		// attributes, then groups; this four-element array holds only if the resource has exactly
		// one top-level item of each kind.
		assertArrayEquals(new Object[] { ncml.getDimension().get(0), temp, ncml.getAttribute().get(0), group }, provider.getChildren(ncml));
		// A variable's children are its attributes followed by its values element, so temp is
		// expected to have one attribute and a values element.
		assertArrayEquals(new Object[] { temp.getAttribute().get(0), temp.getValues() }, provider.getChildren(temp));
		assertArrayEquals(group.getVariable().toArray(), provider.getChildren(group));
		// A group with variables has children, while a variable inside that group is expected to
		// have none.
		assertTrue(provider.hasChildren(group));
		assertFalse(provider.hasChildren(group.getVariable().get(0)));
	}

	@Test
	public void wmsCapabilitiesNotYetLoadedHaveNoChildrenInEitherLineage() {
		TDSWMSCapabilities1_3_0 unloaded = threddsFactory.eINSTANCE.createTDSWMSCapabilities1_3_0();
		TDSWMSCapabilities1_3_0 withoutCapability = threddsFactory.eINSTANCE.createTDSWMSCapabilities1_3_0();
		withoutCapability.setWmsCapabilities((WMSCapabilitiesType) WmsPackage.eINSTANCE.getEFactoryInstance().create(WmsPackage.eINSTANCE.wmsCapabilitiesType));
		// null stands for no lineage; in both cases a capabilities node with no WMS document, or
		// with one lacking a capability, must yield an empty array.
		for (TDSDataLineage lineage : new TDSDataLineage[] { TDSDataLineage.HARVESTED, null }) {
			LazyThreddsContentAdapterFactory provider = new LazyThreddsContentAdapterFactory(fixture.adapterFactory, fixture.domain, lineage);
			assertArrayEquals(new Object[0], provider.getChildren(unloaded));
			assertArrayEquals(new Object[0], provider.getChildren(withoutCapability));
		}
	}

	@Test
	public void changingACatalogUrlRemovesItsElementsAndClearsItsLoadedMark() {
		// The instance is not kept; the test expects that constructing it against the fixture's
		// adapter factory and domain is enough for the later URL change to clear the catalog.
		new LazyThreddsContentAdapterFactory2(fixture.adapterFactory, fixture.domain);
		TDSCatalog catalog = fixture.catalog("file:/old/catalog.xml");
		catalog.getElements().add(threddsFactory.eINSTANCE.createTDSDataset());
		// Adapting the catalog attaches its item provider, so the model change below is reported
		// through the adapter factory.
		fixture.adapterFactory.adapt(catalog, IItemLabelProvider.class);
		// The catalog is marked loaded first so that the last assertion can show the mark being
		// cleared.
		ThreddsFragmentUtils.markLoaded(catalog);

		// The URL is changed through a SetCommand on the command stack, as an editor would change
		// it, not through the setter.
		fixture.domain.getCommandStack().execute(SetCommand.create(fixture.domain, catalog, threddsPackage.eINSTANCE.getTDSCatalog_CatlogXmlUrl(), "file:/new/catalog.xml"));

		assertTrue(catalog.getElements().isEmpty());
		assertFalse(ThreddsFragmentUtils.isLoaded(catalog));
	}

	@Test
	public void elementsKeptInAnotherModelFileAreLoadedInTheBackground() throws Exception {
		// A separate resource set writes the two files, so the fixture's domain later has to load
		// them from disk.
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("*", new XMIResourceFactoryImpl());
		Resource main = resourceSet.createResource(URI.createFileURI(new File(folder.getRoot(), "main.xmi").getPath()));
		Resource fragment = resourceSet.createResource(URI.createFileURI(new File(folder.getRoot(), "fragment.xmi").getPath()));
		TDSCatalog saved = threddsFactory.eINSTANCE.createTDSCatalog();
		TDSDataset dataset = threddsFactory.eINSTANCE.createTDSDataset();
		dataset.setName("harvested");
		dataset.getServiceUrls().put("OpenDAP", "http://localhost/thredds/dodsC/a.nc");
		saved.getElements().add(dataset);
		main.getContents().add(saved);
		// Moving the dataset into a second resource while it stays in the catalog's elements makes
		// main.xmi refer to it in fragment.xmi, and loading main.xmi then yields an unresolved
		// proxy.
		fragment.getContents().add(dataset);
		main.save(null);
		fragment.save(null);

		// Only main.xmi is requested here; the dataset in fragment.xmi stays a proxy until
		// something resolves it.
		TDSCatalog catalog = (TDSCatalog) fixture.domain.getResourceSet().getResource(main.getURI(), true).getContents().get(0);
		LazyThreddsContentAdapterFactory2 provider = new LazyThreddsContentAdapterFactory2(fixture.adapterFactory, fixture.domain);
		assertTrue(ThreddsFragmentUtils.hasUnresolvedProxies(catalog));
		// hasChildren is expected to answer true while the proxy is still unresolved, and
		// getChildren starts the load without waiting for it.
		assertTrue(provider.hasChildren(catalog));
		provider.getChildren(catalog);
		// Polls at most 100 times at 50 ms, about five seconds, for the background load to mark
		// the catalog loaded.
		for (int i = 0; i < 100 && !ThreddsFragmentUtils.isLoaded(catalog); i++) {
			Thread.sleep(50);
		}

		assertTrue(ThreddsFragmentUtils.isLoaded(catalog));
		assertFalse(ThreddsFragmentUtils.hasUnresolvedProxies(catalog));
		TDSDataset loaded = (TDSDataset) catalog.getElements().get(0);
		assertEquals("harvested", loaded.getName());
		assertEquals("http://localhost/thredds/dodsC/a.nc", loaded.getServiceUrls().get("OpenDAP"));
		// The resolved dataset still lives in fragment.xmi, so loading did not move it into the
		// main resource.
		assertEquals(fragment.getURI(), loaded.eResource().getURI());
	}
}
