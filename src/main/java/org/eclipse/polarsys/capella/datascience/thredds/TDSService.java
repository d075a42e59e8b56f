package org.eclipse.polarsys.capella.datascience.thredds;

import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.get;
import static org.eclipse.polarsys.capella.datascience.thredds.util.ModelBuilder.set;

/** A service of a catalog: its type, its base as written and, as URL, that base resolved. */
public interface TDSService extends TDSElement {

	default String getType() {
		return get(this, "type");
	}

	default void setType(String type) {
		set(this, "type", type);
	}

	/**
	 * This is the base as written in the catalog and may be relative. getUrl holds it resolved
	 * against the catalog's base URI.
	 */
	default String getBase() {
		return get(this, "base");
	}

	default void setBase(String base) {
		set(this, "base", base);
	}
}
