/*
 * Collects a query as it is built: each typed adder appends one atom of a fixed predicate with its
 * arguments in the predicate's position order, and addDistVar and addResultVar record which
 * variables are answered. getAtoms, getDistVars and getResultVars hand out the live collections,
 * so changing them changes the query, and SparqlARQParser appends to the atom list directly.
 * getVars and getDistVarsOfTypes instead build a fresh set from the atoms and both variable
 * collections on every call, so they reflect atoms added since any earlier call.
 */
package cz.alvidor.kbss.owl2query.engine;

import cz.alvidor.kbss.owl2query.model.OWL2Ontology;
import cz.alvidor.kbss.owl2query.model.OWL2Query;
import cz.alvidor.kbss.owl2query.model.Term;
import cz.alvidor.kbss.owl2query.model.VarType;
import cz.alvidor.kbss.owl2query.model.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A conjunctive query over one ontology: its atoms in the order they were added, its
 * distinguished variables and its result variables (which are distinguished as well).
 */
public class QueryImpl<G> implements OWL2Query<G> {

    private final OWL2Ontology<G> ontology;

    /**
     * Kept in insertion order; duplicates are allowed, so the same atom added twice appears twice.
     */
    private final List<QueryAtom<G>> atoms = new ArrayList<QueryAtom<G>>();

    /**
     * A LinkedHashSet, so a variable added twice is kept once, at its first position; with
     * VariableImpl, two variables of the same name count as one.
     */
    private final Set<Variable<G>> distVars = new LinkedHashSet<Variable<G>>();

    /**
     * A list to keep the projection order; addResultVar keeps it free of duplicates.
     */
    private final List<Variable<G>> resultVars = new ArrayList<Variable<G>>();

    public QueryImpl(OWL2Ontology<G> ontology) {
        this.ontology = ontology;
    }

    public OWL2Ontology<G> getOntology() {
        return ontology;
    }

    /**
     * The atoms themselves, not a copy: the parser adds to this list.
     */
    public List<QueryAtom<G>> getAtoms() {
        return atoms;
    }

    /**
     * Variables of the atoms, then distinguished and result variables that no atom uses.
     */
    public Set<Variable<G>> getVars() {
        // Example: atoms Type(?C, ?x) and PropertyValue(:p, ?x, ?y) with distinguished ?z give ?C,
        // ?x, ?y, ?z; ground terms such as :p are skipped.
        Set<Variable<G>> vars = new LinkedHashSet<Variable<G>>();
        for (QueryAtom<G> atom : atoms)
            for (Term<G> t : atom.getArguments())
                if (t.isVariable())
                    vars.add(t.asVariable());
        vars.addAll(distVars);
        vars.addAll(resultVars);
        return vars;
    }

    public Set<Variable<G>> getDistVars() {
        return distVars;
    }

    public List<Variable<G>> getResultVars() {
        return resultVars;
    }

    /**
     * Distinguished variables standing, in some atom, for one of the given kinds.
     */
    public Set<Variable<G>> getDistVarsOfTypes(VarType[] types) {
        // A variable is taken if any one of its positions has a wanted kind; with Type(?C, ?x),
        // both distinguished, and types {CLASS} the result is {?C}, as position 0 of Type is CLASS
        // and position 1 is INDIVIDUAL_OR_LITERAL.
        List<VarType> wanted = Arrays.asList(types);
        Set<Variable<G>> vars = new LinkedHashSet<Variable<G>>();
        for (QueryAtom<G> atom : atoms)
            for (int i = 0; i < atom.getArguments().size(); i++) {
                Term<G> t = atom.getArguments().get(i);
                // Positions are read through the atom's predicate, so the argument order of every
                // atom must match the order of its predicate's argument kinds.
                if (t.isVariable() && distVars.contains(t) && wanted.contains(atom.getPredicate().getArgType(i)))
                    vars.add(t.asVariable());
            }
        return vars;
    }

    public void addDistVar(Variable<G> var) {
        distVars.add(var);
    }

    public void addResultVar(Variable<G> var) {
        // The contains check keeps a repeated result variable at its first place; adding it to
        // distVars too keeps every result variable distinguished.
        if (!resultVars.contains(var))
            resultVars.add(var);
        distVars.add(var);
    }

    /**
     * Arguments are passed in predicate order; the public adders below fix that order for each
     * predicate.
     */
    @SafeVarargs
    private final void add(QueryPredicate predicate, Term<G>... args) {
        atoms.add(new QueryAtom<G>(predicate, args));
    }

    public void Type(Term<G> cls, Term<G> ind) {
        add(QueryPredicate.Type, cls, ind);
    }

    public void DirectType(Term<G> cls, Term<G> ind) {
        add(QueryPredicate.DirectType, cls, ind);
    }

    public void PropertyValue(Term<G> p, Term<G> s, Term<G> o) {
        add(QueryPredicate.PropertyValue, p, s, o);
    }

    public void SameAs(Term<G> i1, Term<G> i2) {
        add(QueryPredicate.SameAs, i1, i2);
    }

    public void DifferentFrom(Term<G> i1, Term<G> i2) {
        add(QueryPredicate.DifferentFrom, i1, i2);
    }

    public void SubClassOf(Term<G> sub, Term<G> sup) {
        add(QueryPredicate.SubClassOf, sub, sup);
    }

    public void StrictSubClassOf(Term<G> sub, Term<G> sup) {
        add(QueryPredicate.StrictSubClassOf, sub, sup);
    }

    public void DirectSubClassOf(Term<G> sub, Term<G> sup) {
        add(QueryPredicate.DirectSubClassOf, sub, sup);
    }

    public void EquivalentClass(Term<G> c1, Term<G> c2) {
        add(QueryPredicate.EquivalentClass, c1, c2);
    }

    public void DisjointWith(Term<G> c1, Term<G> c2) {
        add(QueryPredicate.DisjointWith, c1, c2);
    }

    public void ComplementOf(Term<G> c1, Term<G> c2) {
        add(QueryPredicate.ComplementOf, c1, c2);
    }

    public void SubPropertyOf(Term<G> sub, Term<G> sup) {
        add(QueryPredicate.SubPropertyOf, sub, sup);
    }

    public void StrictSubPropertyOf(Term<G> sub, Term<G> sup) {
        add(QueryPredicate.StrictSubPropertyOf, sub, sup);
    }

    public void DirectSubPropertyOf(Term<G> sub, Term<G> sup) {
        add(QueryPredicate.DirectSubPropertyOf, sub, sup);
    }

    public void EquivalentProperty(Term<G> p1, Term<G> p2) {
        add(QueryPredicate.EquivalentProperty, p1, p2);
    }

    public void InverseOf(Term<G> p1, Term<G> p2) {
        add(QueryPredicate.InverseOf, p1, p2);
    }

    public void Functional(Term<G> p) {
        add(QueryPredicate.Functional, p);
    }

    public void InverseFunctional(Term<G> p) {
        add(QueryPredicate.InverseFunctional, p);
    }

    public void Transitive(Term<G> p) {
        add(QueryPredicate.Transitive, p);
    }

    public void Symmetric(Term<G> p) {
        add(QueryPredicate.Symmetric, p);
    }

    public void Asymmetric(Term<G> p) {
        add(QueryPredicate.Asymmetric, p);
    }

    public void Reflexive(Term<G> p) {
        add(QueryPredicate.Reflexive, p);
    }

    public void Irreflexive(Term<G> p) {
        add(QueryPredicate.Irreflexive, p);
    }

    public void ObjectProperty(Term<G> p) {
        add(QueryPredicate.ObjectProperty, p);
    }

    public void DatatypeProperty(Term<G> p) {
        add(QueryPredicate.DatatypeProperty, p);
    }

}
