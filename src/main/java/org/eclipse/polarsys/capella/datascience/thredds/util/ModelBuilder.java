package org.eclipse.polarsys.capella.datascience.thredds.util;

import java.util.Arrays;
import java.util.function.Function;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl.Container.Dynamic;

/**
 * Builds the EMF packages of this plug-in (THREDDS, NcML, WMS) in code, and reads and writes the
 * features of their objects by name, for the typed accessors of the model interfaces.
 */
public final class ModelBuilder {

	private ModelBuilder() {
	}

	public static EClass newEClass(EPackage ePackage, String name, Class<?> instanceClass, EClass... superTypes) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		eClass.setInstanceClass(instanceClass);
		// With no supertypes the varargs array is empty and nothing is added.
		eClass.getESuperTypes().addAll(Arrays.asList(superTypes));
		ePackage.getEClassifiers().add(eClass);
		return eClass;
	}

	/** Adds one single-valued String attribute per name. */
	public static void strings(EClass eClass, String... names) {
		for (String name : names) {
			attribute(eClass, name, EcorePackage.Literals.ESTRING);
		}
	}

	/** Adds an attribute; a Java object attribute (a client object) is transient. */
	public static EAttribute attribute(EClass eClass, String name, EClassifier type) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(type);
		// Only EJAVA_OBJECT attributes are transient. The identity test works because the literal
		// is a single shared instance.
		attribute.setTransient(type == EcorePackage.Literals.EJAVA_OBJECT);
		eClass.getEStructuralFeatures().add(attribute);
		return attribute;
	}

	/** Adds a reference; references resolve proxies, so containments may span several resources. */
	public static EReference reference(EClass eClass, String name, EClass type, boolean containment, boolean many) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setContainment(containment);
		// An upper bound of -1 makes the feature many-valued, so eGet returns a list; 1 makes it
		// single-valued.
		reference.setUpperBound(many ? EStructuralFeature.UNBOUNDED_MULTIPLICITY : 1);
		eClass.getEStructuralFeatures().add(reference);
		return reference;
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(EObject object, String feature) {
		// Unchecked: a wrong T fails with ClassCastException where the caller uses the result, not
		// here.
		return (T) object.eGet(object.eClass().getEStructuralFeature(feature));
	}

	public static void set(EObject object, String feature, Object value) {
		object.eSet(object.eClass().getEStructuralFeature(feature), value);
	}

	/** A factory that creates, for an EClass's name, its implementation with reflective storage. */
	public static class DynamicFactory extends EFactoryImpl {

		private final Function<String, Dynamic> implementations;

		public DynamicFactory(Function<String, Dynamic> implementations) {
			this.implementations = implementations;
		}

		@Override
		public EObject create(EClass eClass) {
			// The function picks the Java class, and eSetClass gives the object this exact EClass,
			// so one class can serve several EClasses.
			Dynamic object = implementations.apply(eClass.getName());
			object.eSetClass(eClass);
			return object;
		}
	}
}
