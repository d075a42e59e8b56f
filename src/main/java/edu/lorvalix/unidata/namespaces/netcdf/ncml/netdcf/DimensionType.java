package edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf;

import org.eclipse.emf.ecore.EObject;

/** An NcML `dimension` element (name, length). */
public interface DimensionType extends EObject {
}
