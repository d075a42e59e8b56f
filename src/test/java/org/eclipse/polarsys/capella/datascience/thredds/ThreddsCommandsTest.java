/*
 * Checks the commands that fill a THREDDS model from catalog documents, as chosen by
 * ThreddsCommandUtils.resolveCommand for a catalog, a dataset or a catalog ref, and the table of
 * service access URLs built by ThreddsUtils. Most tests read a catalog.xml test resource through a
 * file URL. The last test reads catalogs served over HTTP by the TDS class rule, which runs one
 * local server for the whole class. Each command runs on the fixture's command stack, and the
 * tests then compare element names, kinds and URLs.
 */
package org.eclipse.polarsys.capella.datascience.thredds;

import static org.eclipse.polarsys.capella.datascience.thredds.ThreddsFixture.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.polarsys.capella.datascience.thredds.commands.AddThreddsCatalogElementsCommand;
import org.eclipse.polarsys.capella.datascience.thredds.commands.AddThreddsCatalogRefsSubElementsCommand;
import org.eclipse.polarsys.capella.datascience.thredds.commands.AddThreddsDatasetsSubElementsCommand;
import org.eclipse.polarsys.capella.datascience.thredds.util.ThreddsUtils;
import org.junit.ClassRule;
import org.junit.Test;
import org.polarsys.capella.datascience.thredds.utils.ThreddsCommandUtils;

import thredds.client.catalog.Catalog;
import thredds.client.catalog.builder.CatalogBuilder;

public class ThreddsCommandsTest {

	@ClassRule
	public static final TdsStandIn TDS = new TdsStandIn();

	private final ThreddsFixture fixture = new ThreddsFixture();
	private final String url = getClass().getResource("/catalog.xml").toString();

	/**
	 * Returns the single command expected for an object; resolveCommand gives a list, which is
	 * empty for objects that have no command.
	 */
	private Command resolve(Object object) {
		List<Command> commands = ThreddsCommandUtils.resolveCommand(object, Collections.emptyList());
		assertEquals(1, commands.size());
		return commands.get(0);
	}

	@Test
	public void catalogCommandAddsTheServicesDatasetsAndRefsOfTheCatalogReadFromItsUrl() {
		TDSCatalog catalog = fixture.catalog(url);
		Command command = resolve(catalog);
		assertTrue(command instanceof AddThreddsCatalogElementsCommand);
		fixture.domain.getCommandStack().execute(command);

		// Elements come in document order: the compound service "all", the "http" service, then
		// the dataset and the catalog ref.
		assertEquals(List.of("all", "http", "Collection", "Sub"), names(catalog.getElements()));
		assertEquals(List.of("odap", "wms"), names(catalog.getElements().get(0).getChildren()));
		// The service base "files/" is relative, so it resolves against the catalog URL to the
		// sibling files folder.
		assertEquals(url.replace("catalog.xml", "files/"), catalog.getElements().get(1).getUrl());
		assertTrue(catalog.getElements().get(2) instanceof TDSDataset);
		assertTrue(catalog.getElements().get(3) instanceof TDSCatalogRef);
		assertEquals(url.replace("catalog.xml", "sub/catalog.xml"), catalog.getElements().get(3).getUrl());
		// The parsed client catalog is kept on the model element, with the catalog URL as its base
		// URI.
		assertEquals(url, ((Catalog) catalog.getCatalog()).getBaseURI().toString());
	}

	@Test
	public void datasetsCommandAddsNestedDatasetsAndCannotExecuteOnALeaf() {
		TDSCatalog catalog = fixture.catalog(url);
		fixture.domain.getCommandStack().execute(resolve(catalog));
		TDSDataset collection = (TDSDataset) catalog.getElements().get(2);
		Command command = resolve(collection);
		assertTrue(command instanceof AddThreddsDatasetsSubElementsCommand);
		fixture.domain.getCommandStack().execute(command);

		assertEquals(List.of("Leaf"), names(collection.getChildren()));
		assertEquals("data/leaf.nc", collection.getChildren().get(0).getUrl());
		// A leaf dataset still resolves to a command, but that command cannot execute.
		assertFalse(resolve(collection.getChildren().get(0)).canExecute());
		// A service element resolves to no command at all.
		assertTrue(ThreddsCommandUtils.resolveCommand(catalog.getElements().get(0), Collections.emptyList()).isEmpty());
	}

	@Test
	public void serviceAccessUrlsExpandCompoundServicesAndResolveBasesAgainstTheCatalog() throws Exception {
		Catalog catalog = new CatalogBuilder().buildFromURI(new java.net.URI(url));

		// The compound service gives way to its member services, and the key order is checked, so
		// the map must keep insertion order.
		assertEquals(List.of("OpenDAP", "WMS", "HTTPServer"), List.copyOf(ThreddsUtils.buildDatasetServiceAccessUrls(catalog).keySet()));
		// The absolute base /thredds/dodsC/ resolved against a file URL keeps only the scheme,
		// while a relative base keeps the catalog's folder.
		assertEquals("file:/thredds/dodsC/", ThreddsUtils.buildDatasetServiceAccessUrls(catalog).get("OpenDAP"));
		assertEquals(url.replace("catalog.xml", "files/"), ThreddsUtils.buildDatasetServiceAccessUrls(catalog).get("HTTPServer"));
	}

	@Test
	public void catalogAndCatalogRefCommandsAddTheServedServicesDatasetsAndRefs() {
		TDSCatalog catalog = fixture.catalog(TDS.url() + "/thredds/catalog.xml");
		// The command comes from the domain's createCommand with the elements feature and an empty
		// collection, not from resolveCommand.
		fixture.domain.getCommandStack().execute(fixture.domain.createCommand(AddThreddsCatalogElementsCommand.class,
				new CommandParameter(catalog, threddsPackage.eINSTANCE.getTDSCatalog_Elements(), Collections.emptyList())));

		assertEquals(List.of("all", "coast", "sst.ncml", "station.ncml"), names(catalog.getElements()));
		assertEquals(List.of("odap", "http", "wms", "ncml"), names(catalog.getElements().get(0).getChildren()));
		// The fourth service, ncml, has its base resolved against the server root.
		assertEquals(TDS.url() + "/thredds/ncml/", catalog.getElements().get(0).getChildren().get(3).getUrl());
		TDSCatalogRef coast = (TDSCatalogRef) catalog.getElements().get(1);
		fixture.domain.getCommandStack().execute(fixture.domain.createCommand(AddThreddsCatalogRefsSubElementsCommand.class,
				new CommandParameter(coast, threddsPackage.eINSTANCE.getTDSElement_Children(), Collections.emptyList())));

		assertEquals(List.of("all", "buoy_a.ncml", "buoy_b.ncml"), names(coast.getChildren()));
		assertEquals(List.of("odap", "http", "wms"), names(coast.getChildren().get(0).getChildren()));
		// The dataset URL under the ref is expected as the relative path coast/buoy_b.ncml, not
		// resolved against the server.
		assertEquals("coast/buoy_b.ncml", coast.getChildren().get(2).getUrl());
	}
}
