/*
 * Built up one call at a time; in QueryImpl each atom method appends one atom with its arguments
 * in parameter order, and this interface offers no way to remove atoms.
 */
package cz.alvidor.kbss.owl2query.model;

/**
 * A conjunctive query built atom by atom. Type atoms take the class first, PropertyValue the
 * property, then subject and object.
 */
public interface OWL2Query<G> {

    void addDistVar(Variable<G> var);

    /**
     * In QueryImpl this also makes the variable distinguished, and a repeat call keeps its first
     * place.
     */
    void addResultVar(Variable<G> var);

    void Type(Term<G> cls, Term<G> ind);

    void DirectType(Term<G> cls, Term<G> ind);

    void PropertyValue(Term<G> p, Term<G> s, Term<G> o);

    void SameAs(Term<G> i1, Term<G> i2);

    void DifferentFrom(Term<G> i1, Term<G> i2);

    /**
     * The sub class is the first argument; the SPARQL writer prints it as sub rdfs:subClassOf sup.
     */
    void SubClassOf(Term<G> sub, Term<G> sup);

    void StrictSubClassOf(Term<G> sub, Term<G> sup);

    void DirectSubClassOf(Term<G> sub, Term<G> sup);

    void EquivalentClass(Term<G> c1, Term<G> c2);

    void DisjointWith(Term<G> c1, Term<G> c2);

    void ComplementOf(Term<G> c1, Term<G> c2);

    void SubPropertyOf(Term<G> sub, Term<G> sup);

    void StrictSubPropertyOf(Term<G> sub, Term<G> sup);

    void DirectSubPropertyOf(Term<G> sub, Term<G> sup);

    void EquivalentProperty(Term<G> p1, Term<G> p2);

    void InverseOf(Term<G> p1, Term<G> p2);

    void Functional(Term<G> p);

    void InverseFunctional(Term<G> p);

    void Transitive(Term<G> p);

    void Symmetric(Term<G> p);

    void Asymmetric(Term<G> p);

    void Reflexive(Term<G> p);

    void Irreflexive(Term<G> p);

    void ObjectProperty(Term<G> p);

    void DatatypeProperty(Term<G> p);
}
