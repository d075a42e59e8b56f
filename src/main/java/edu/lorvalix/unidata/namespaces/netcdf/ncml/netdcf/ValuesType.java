package edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf;

import org.eclipse.emf.ecore.EObject;

/** An NcML `values` element (its text). */
public interface ValuesType extends EObject {
}
