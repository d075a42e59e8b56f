/*
 * Gives each THREDDS element read and write access to its name and URL and read access to its
 * children list, all through ModelBuilder by feature name. Services, datasets, catalog refs and
 * bookmarks extend it.
 */
package org.eclipse.polarsys.capella.datascience.thredds;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.get;
import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/** An element of a THREDDS catalog, with its name, URL and child elements. */
public interface TDSElement extends EObject {

	default String getName() {
		return get(this, "name");
	}

	default void setName(String name) {
		set(this, "name", name);
	}

	default String getUrl() {
		return get(this, "url");
	}

	default void setUrl(String url) {
		set(this, "url", url);
	}

	default EList<TDSElement> getChildren() {
		return get(this, "children");
	}
}
