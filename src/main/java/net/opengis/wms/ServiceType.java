package net.opengis.wms;

import org.eclipse.emf.ecore.EObject;

/** The `Service` element of WMS capabilities (name, title). */
public interface ServiceType extends EObject {
}
