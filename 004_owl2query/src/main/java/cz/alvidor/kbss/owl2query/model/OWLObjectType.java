/*
 * Kinds of object that OWL2Ontology.is tests a value against.
 */
package cz.alvidor.kbss.owl2query.model;

public enum OWLObjectType {
    OWLClass, OWLObjectProperty, OWLDataProperty, OWLNamedIndividual, OWLLiteral
}
