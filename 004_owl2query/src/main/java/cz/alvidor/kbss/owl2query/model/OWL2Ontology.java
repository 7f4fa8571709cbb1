package cz.alvidor.kbss.owl2query.model;

import java.util.Set;

/**
 * An ontology with a reasoner, seen through the objects of type G it is made of. Returned sets
 * are fresh and may be changed by the caller.
 */
public interface OWL2Ontology<G> {

    OWL2QueryFactory<G> getFactory();

    /**
     * Tells whether o is a literal, or an entity of the given kind that the ontology declares or
     * that is built in (owl:Thing, owl:topObjectProperty, ...).
     */
    boolean is(Object o, OWLObjectType type);

    Set<G> getClasses();

    Set<G> getIndividuals();

    Set<G> getObjectProperties();

    Set<G> getDataProperties();

    Set<G> getInstances(G cls, boolean direct);

    Set<G> getTypes(G ind, boolean direct);

    /** inferred by the reasoner */
    Hierarchy<G> getClassHierarchy();

    /** asserted in the ontology */
    Hierarchy<G> getToldClassHierarchy();

    /** inferred object and data property hierarchy */
    Hierarchy<G> getPropertyHierarchy();
}
