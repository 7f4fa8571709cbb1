/*
 * A term holding one ontology object, returned by getWrappedObject.
 */
package cz.alvidor.kbss.owl2query.model;

public interface GroundTerm<G> extends Term<G> {

    G getWrappedObject();
}
