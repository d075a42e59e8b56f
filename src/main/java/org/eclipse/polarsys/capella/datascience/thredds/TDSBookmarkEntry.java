package org.eclipse.polarsys.capella.datascience.thredds;

/** A bookmarked URL. */
public interface TDSBookmarkEntry extends TDSElement {
}
