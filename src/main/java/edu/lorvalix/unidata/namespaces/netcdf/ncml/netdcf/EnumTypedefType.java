package edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf;

import org.eclipse.emf.ecore.EObject;

/** An NcML `enumTypedef` element (name). */
public interface EnumTypedefType extends EObject {
}
