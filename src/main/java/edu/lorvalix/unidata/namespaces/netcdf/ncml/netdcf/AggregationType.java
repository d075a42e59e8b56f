package edu.lorvalix.unidata.namespaces.netcdf.ncml.netdcf;

import org.eclipse.emf.ecore.EObject;

/** An NcML `aggregation` element (type, dimName). */
public interface AggregationType extends EObject {
}
