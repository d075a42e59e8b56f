package org.eclipse.polarsys.capella.datascience.thredds;

/** Where a tree's data comes from; a null lineage is the live server. */
public enum TDSDataLineage {
	/** Only what the model holds (harvested, stored data). */
	HARVESTED
}
