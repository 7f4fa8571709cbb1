package cz.alvidor.kbss.jopa.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in (module stubs) replacing the JOPA annotation of this name: gives the IRI that the
 * stand-in EntityManagerImpl writes and reads as the property of the annotated field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OWLDataProperty {

    String iri();
}
