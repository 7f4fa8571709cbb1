package cz.alvidor.kbss.owl2query.graph.model;

import java.util.EnumSet;

/**
 * The comment on each constant names the graph element that carries it. RBoxNode.allawed and the
 * two sets at the end are built from these constants.
 */
public enum PredicateType {

    /**
     * ABoxChildElement - first parameter has type value
     */
    Type,
    /**
     * ABoxEdge - object to variable or literal to variable - first parameter is
     * object
     */
    PropertyValue,
    /**
     * ABoxEdge - same as object or data some another
     */
    SameAs,
    /**
     * ABoxEdge - different from object or data some another
     */
    DifferentFrom,
    /**
     * ABoxEdge
     */
    ObjectProperty,
    /**
     * ABoxEdge
     */
    DatatypeProperty,
    /**
     * TBoxEdge
     */
    SubClassOf,
    /**
     * TBoxEdge
     */
    EquivalentClass,
    /**
     * TBoxEdge
     */
    DisjointWith,
    /**
     * TBoxEdge
     */
    ComplementOf,
    /**
     * TBoxEdge
     */
    EquivalentProperty,
    /**
     * TBoxEdge
     */
    SubPropertyOf,
    /**
     * TBoxEdge
     */
    InverseOf,
    /**
     * TBoxEdge Not in sparql?
     */
    Annotation,
    /**
     * RBoxNode
     */
    Functional,
    /**
     * RBoxNode
     */
    InverseFunctional,
    /**
     * RBoxNode
     */
    Transitive,
    /**
     * RBoxNode
     */
    Symmetric,
    /**
     * RBoxNode
     */
    Asymmetric,
    /**
     * RBoxNode
     */
    Reflexive,
    /**
     * RBoxNode
     */
    Irreflexive,
    /**
     * (Class, IndividualOrIndividualVariable) 'Class' must be Variable or
     * NAtomicClass or IndividualOrIndividualVariable must be Variable or
     * NIndividual
     */
    DirectType,
    /**
     * (Class, Class)
     */
    StrictSubClassOf,
    /**
     * (Class,Class)
     */
    DirectSubClassOf,
    /**
     * (ObjectProperty, ObjectProperty)
     */
    DirectSubPropertyOf,
    /**
     * (ObjectProperty,ObjectProperty)
     */
    StrictSubPropertyOf,
    /**
     * (X)
     */
    Not,
    /**
     * Zvetsene jadro primitivnich nedistinguished promennych.
     */
    UndistVarCore;
    /**
     * Predikaty, ktore sa tykaju objektov.
     */
    public static final EnumSet<PredicateType> OBJECT_PREDICATES = EnumSet.of(
            Type, DirectType,
            DifferentFrom, SameAs,
            DisjointWith, EquivalentClass, ComplementOf, SubClassOf,
            StrictSubClassOf, DirectSubClassOf,
            InverseOf,
            Asymmetric, Symmetric, Irreflexive, Reflexive,
            Transitive, InverseFunctional, ObjectProperty);
    /**
     * Predikaty, ktore sa mozu tykat objektov aj dat.
     */
    public static final EnumSet<PredicateType> OBJECT_DATA_PREDICATES =
            EnumSet.of(PropertyValue, EquivalentProperty,
            DirectSubPropertyOf, StrictSubPropertyOf, SubPropertyOf,
            Functional);

    /**
     * True only for members of OBJECT_PREDICATES. PropertyValue, Functional, DatatypeProperty and
     * null all give false.
     */
    public static boolean isObject(PredicateType pt) {
        return OBJECT_PREDICATES.contains(pt);
    }

    public static boolean isData(PredicateType pt) {
        // Only DatatypeProperty counts as data. Members of OBJECT_DATA_PREDICATES fail both this
        // test and isObject.
        return pt == DatatypeProperty;
    }
}
