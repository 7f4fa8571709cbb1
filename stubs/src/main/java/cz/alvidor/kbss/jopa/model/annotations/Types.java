package cz.alvidor.kbss.jopa.model.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in (module stubs) replacing the JOPA annotation of this name: marks a collection field
 * (of String or URI) whose members are written as further rdf:type values of the entity.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Types {
}
