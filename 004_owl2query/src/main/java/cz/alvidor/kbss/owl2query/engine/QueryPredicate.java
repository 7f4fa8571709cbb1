/*
 * Fixes, per atom predicate, its number of arguments and the kind each position stands for, which
 * QueryImpl.getDistVarsOfTypes and the SPARQL parser read by position.
 */
package cz.alvidor.kbss.owl2query.engine;

import static cz.alvidor.kbss.owl2query.model.VarType.CLASS;
import static cz.alvidor.kbss.owl2query.model.VarType.INDIVIDUAL_OR_LITERAL;
import static cz.alvidor.kbss.owl2query.model.VarType.OBJECT_OR_DATA_PROPERTY;

import cz.alvidor.kbss.owl2query.model.VarType;

/**
 * Atom predicates. The constant names equal those of the graph's PredicateType, as the graph
 * factory maps one to the other by name. Each constant lists what its arguments stand for.
 */
public enum QueryPredicate {
    /**
     * Class first, then the individual: the reverse of the SPARQL triple, which the parser swaps.
     */
    Type(CLASS, INDIVIDUAL_OR_LITERAL),
    DirectType(CLASS, INDIVIDUAL_OR_LITERAL),
    PropertyValue(OBJECT_OR_DATA_PROPERTY, INDIVIDUAL_OR_LITERAL, INDIVIDUAL_OR_LITERAL),
    SameAs(INDIVIDUAL_OR_LITERAL, INDIVIDUAL_OR_LITERAL),
    DifferentFrom(INDIVIDUAL_OR_LITERAL, INDIVIDUAL_OR_LITERAL),
    SubClassOf(CLASS, CLASS),
    StrictSubClassOf(CLASS, CLASS),
    DirectSubClassOf(CLASS, CLASS),
    EquivalentClass(CLASS, CLASS),
    DisjointWith(CLASS, CLASS),
    ComplementOf(CLASS, CLASS),
    SubPropertyOf(OBJECT_OR_DATA_PROPERTY, OBJECT_OR_DATA_PROPERTY),
    StrictSubPropertyOf(OBJECT_OR_DATA_PROPERTY, OBJECT_OR_DATA_PROPERTY),
    DirectSubPropertyOf(OBJECT_OR_DATA_PROPERTY, OBJECT_OR_DATA_PROPERTY),
    EquivalentProperty(OBJECT_OR_DATA_PROPERTY, OBJECT_OR_DATA_PROPERTY),
    InverseOf(OBJECT_OR_DATA_PROPERTY, OBJECT_OR_DATA_PROPERTY),
    Functional(OBJECT_OR_DATA_PROPERTY),
    InverseFunctional(OBJECT_OR_DATA_PROPERTY),
    Transitive(OBJECT_OR_DATA_PROPERTY),
    Symmetric(OBJECT_OR_DATA_PROPERTY),
    Asymmetric(OBJECT_OR_DATA_PROPERTY),
    Reflexive(OBJECT_OR_DATA_PROPERTY),
    Irreflexive(OBJECT_OR_DATA_PROPERTY),
    ObjectProperty(OBJECT_OR_DATA_PROPERTY),
    DatatypeProperty(OBJECT_OR_DATA_PROPERTY),
    /**
     * Declared with no argument kinds, so its array is empty and getArgType throws
     * ArrayIndexOutOfBoundsException for every index.
     */
    Annotation;

    /**
     * Indexed by argument position; its length is the arity, e.g. 3 for PropertyValue and 1 for
     * Transitive.
     */
    private final VarType[] argTypes;

    QueryPredicate(VarType... argTypes) {
        this.argTypes = argTypes;
    }

    public VarType getArgType(int index) {
        // No bounds check: an index at or past the arity throws ArrayIndexOutOfBoundsException.
        return argTypes[index];
    }
}
