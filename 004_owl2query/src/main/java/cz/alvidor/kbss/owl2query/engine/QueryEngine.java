/*
 * exec builds one engine per query. The constructor copies the query's atoms and runs rollUp,
 * which rewrites them in place. solve then walks the rewritten list depth-first, one atom per
 * level, and adds a row to the shared rows set each time every atom holds. Bindings travel as a
 * map copied for each candidate, so branches never share changes. generate supplies candidates
 * that already satisfy an atom, domain supplies ones that holds must still check, and holds
 * answers each predicate by reasoner entailment or lookup.
 */
package cz.alvidor.kbss.owl2query.engine;

import cz.alvidor.kbss.owl2query.model.OWL2Query;
import cz.alvidor.kbss.owl2query.model.OWLObjectType;
import cz.alvidor.kbss.owl2query.model.QueryResult;
import cz.alvidor.kbss.owl2query.model.ResultBinding;
import cz.alvidor.kbss.owl2query.model.Term;
import cz.alvidor.kbss.owl2query.model.VarType;
import cz.alvidor.kbss.owl2query.model.Variable;

import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.reasoner.OWLReasoner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Evaluates a conjunctive query against its ontology with the ontology's reasoner. Atoms are
 * solved in order: an unbound argument is enumerated from the reasoner where the atom allows it
 * (instances of a class, types of an individual, values of a property) and otherwise from the
 * ontology's classes, properties or individuals, each candidate then checked. Variables are bound
 * to named entities and literals; a non-distinguished variable that is a leaf of the query (one
 * PropertyValue atom reaching it, and Type atoms with a class) is rolled up into an existential
 * class expression on its subject, so it may also stand for an individual the ontology does not
 * name. Answers are distinct rows over the result variables.
 */
public class QueryEngine {

    /**
     * Taken from the query's ontology; its reasoner and factory are read once into r and df.
     */
    private final OWLAPIOntology ont;

    private final OWLReasoner r;

    private final OWLDataFactory df;

    /**
     * A copy of the query's atoms, so rollUp can replace and remove atoms without altering the
     * query.
     */
    private final List<QueryAtom<Object>> atoms;

    private final List<Variable<Object>> resultVars;

    /**
     * Keeps rows in the order found and drops any row equal to one already added.
     */
    private final Set<ResultBinding> rows = new LinkedHashSet<ResultBinding>();

    /**
     * Roll-up runs here, before any solving, so solve only sees the rewritten atoms.
     */
    private QueryEngine(QueryImpl<Object> q) {
        ont = (OWLAPIOntology) q.getOntology();
        r = ont.reasoner;
        df = ont.df;
        atoms = new ArrayList<QueryAtom<Object>>(q.getAtoms());
        resultVars = q.getResultVars();
        rollUp(q.getDistVars());
    }

    /**
     * Runs the query, which must be a QueryImpl over an OWLAPIOntology.
     */
    public static QueryResult exec(OWL2Query<Object> query) {
        // The cast throws ClassCastException for other query implementations, and the
        // constructor's cast does the same for another ontology type.
        QueryEngine e = new QueryEngine((QueryImpl<Object>) query);
        // Starts at the first atom with nothing bound.
        e.solve(0, new HashMap<Variable<Object>, Object>());
        return new QueryResultImpl(new ArrayList<Variable<?>>(e.resultVars), new ArrayList<ResultBinding>(e.rows));
    }

    private void rollUp(Set<Variable<Object>> distVars) {
        boolean changed = true;
        // Each successful rewrite changes atoms, so the scan restarts through break and stops only
        // when a full pass rewrites nothing. Example: PropertyValue(p, x, y) and PropertyValue(q,
        // y, z) with y and z undistinguished. The first atom fails, as y is also the second's
        // subject. The second becomes Type(q some owl:Thing, y), and the next pass turns the first
        // into Type(p some (q some owl:Thing), x).
        while (changed) {
            changed = false;
            for (QueryAtom<Object> atom : atoms) {
                // The last argument, which for a PropertyValue atom is its object.
                Term<Object> v = atom.getArguments().get(atom.getArguments().size() - 1);
                if (atom.getPredicate() == QueryPredicate.PropertyValue && v.isVariable() && !distVars.contains(v)
                        && rollUp(atom, v)) {
                    changed = true;
                    break;
                }
            }
        }
    }

    /**
     * Replaces edge PropertyValue(p, s, v) and every Type(C, v) by Type(p some (C and ...), s),
     * when no other atom has v.
     */
    private boolean rollUp(QueryAtom<Object> edge, Term<Object> v) {
        // A variable property gives null here, which fails the instanceof check below and blocks
        // the rewrite.
        Object p = value(edge.getArguments().get(0), Collections.<Variable<Object>, Object> emptyMap());
        List<QueryAtom<Object>> uses = new ArrayList<QueryAtom<Object>>();
        Set<OWLClassExpression> types = new LinkedHashSet<OWLClassExpression>();
        for (QueryAtom<Object> a : atoms) {
            if (a == edge || !a.getArguments().contains(v))
                continue;
            // Any other atom using v must be Type(C, v) with a ground C; otherwise v is not a leaf
            // and nothing changes.
            if (a.getPredicate() != QueryPredicate.Type || !a.getArguments().get(1).equals(v)
                    || !a.getArguments().get(0).isGround())
                return false;
            types.add((OWLClassExpression) a.getArguments().get(0).asGroundTerm().getWrappedObject());
            uses.add(a);
        }
        // PropertyValue(p, v, v) is never rolled up, and a data property is rolled up only when no
        // Type atom names v, since a literal takes no class.
        if (edge.getArguments().get(1).equals(v)
                || !(p instanceof OWLObjectProperty || p instanceof OWLDataProperty && types.isEmpty()))
            return false;
        OWLClassExpression ce;
        // Example: PropertyValue(hasChild, x, y) with Type(Doctor, y) becomes Type(hasChild some
        // Doctor, x). Two classes on y become an intersection, none gives owl:Thing, and a data
        // property gives some over the top datatype.
        if (p instanceof OWLDataProperty)
            ce = df.getOWLDataSomeValuesFrom((OWLDataProperty) p, df.getTopDatatype());
        else
            ce = df.getOWLObjectSomeValuesFrom((OWLObjectProperty) p, types.isEmpty() ? df.getOWLThing()
                    : types.size() == 1 ? types.iterator().next() : df.getOWLObjectIntersectionOf(types));
        // The new atom takes the edge's place, keeping the order that solve follows.
        atoms.set(atoms.indexOf(edge), new QueryAtom<Object>(QueryPredicate.Type,
                new GroundTermImpl<Object>(ce), edge.getArguments().get(1)));
        atoms.removeAll(uses);
        return true;
    }

    private static Object value(Term<Object> t, Map<Variable<Object>, Object> b) {
        // Null stands for an unbound variable.
        return t.isGround() ? t.asGroundTerm().getWrappedObject() : b.get(t.asVariable());
    }

    private void solve(int i, Map<Variable<Object>, Object> b) {
        if (i == atoms.size()) {
            // All atoms hold, so the bindings are projected onto the result variables; a result
            // variable that no atom bound gets null.
            Map<Variable<?>, Object> row = new LinkedHashMap<Variable<?>, Object>();
            for (Variable<Object> v : resultVars)
                row.put(v, b.get(v));
            rows.add(new ResultBindingImpl(row));
            return;
        }
        QueryAtom<Object> atom = atoms.get(i);
        List<Term<Object>> args = atom.getArguments();
        Object[] v = new Object[args.size()];
        int free = -1, unbound = 0;
        // Counts the unbound arguments and notes the first one; a variable used twice, as in
        // PropertyValue(p, x, x), counts twice.
        for (int k = 0; k < v.length; k++) {
            v[k] = value(args.get(k), b);
            if (v[k] == null) {
                unbound++;
                if (free < 0)
                    free = k;
            }
        }
        // A fully bound atom is only checked.
        if (free < 0) {
            if (holds(atom.getPredicate(), v))
                solve(i + 1, b);
            return;
        }
        Variable<Object> var = args.get(free).asVariable();
        // Only an atom with a single unbound argument is asked to generate. Null means it cannot,
        // and the type of the first unbound position then picks the domain.
        Collection<?> found = unbound == 1 ? generate(atom.getPredicate(), free, v) : null;
        // A domain candidate revisits atom i, which then binds its next unbound argument, or
        // checks the atom once all are bound.
        for (Object c : found != null ? found : domain(atom.getPredicate().getArgType(free))) {
            // Copied so that sibling candidates and outer levels keep their own bindings.
            Map<Variable<Object>, Object> b2 = new HashMap<Variable<Object>, Object>(b);
            b2.put(var, c);
            // generated candidates satisfy the atom, enumerated ones are checked on the next pass
            solve(found != null ? i + 1 : i, b2);
        }
    }

    private Collection<?> domain(VarType type) {
        switch (type) {
        case CLASS:
            // Includes owl:Thing and owl:Nothing.
            return ont.getClasses();
        case OBJECT_OR_DATA_PROPERTY:
            // The returned set is new, so adding the data properties leaves the ontology
            // unchanged.
            Set<Object> s = ont.getObjectProperties();
            s.addAll(ont.getDataProperties());
            return s;
        // Any other argument type draws on named individuals, so a literal can only arrive through
        // generate.
        default:
            return ont.getIndividuals();
        }
    }

    /**
     * The values of the only unbound argument that make the atom true, or null where the atom
     * gives no such enumeration.
     */
    private Collection<?> generate(QueryPredicate p, int free, Object[] v) {
        boolean direct = p == QueryPredicate.DirectType;
        switch (p) {
        case Type:
        case DirectType:
            // With the individual unbound, the result is the instances of the bound class; with
            // the class unbound, the types of the bound individual. A value of the wrong kind
            // yields an empty set, which ends the branch without falling back to domain.
            if (free == 1)
                return v[0] instanceof OWLClassExpression
                        ? ont.getInstances(v[0], direct) : Collections.emptySet();
            return v[1] instanceof OWLNamedIndividual ? ont.getTypes(v[1], direct) : Collections.emptySet();
        case PropertyValue:
            // Only the object is generated; an unbound property or subject falls back to domain.
            if (free != 2)
                return null;
            if (!(v[1] instanceof OWLNamedIndividual))
                return Collections.emptySet();
            OWLNamedIndividual s = (OWLNamedIndividual) v[1];
            if (v[0] instanceof OWLObjectProperty)
                return r.getObjectPropertyValues(s, (OWLObjectProperty) v[0]).entities().collect(Collectors.toSet());
            if (v[0] instanceof OWLDataProperty)
                return r.getDataPropertyValues(s, (OWLDataProperty) v[0]);
            return Collections.emptySet();
        default:
            // Other predicates never generate.
            return null;
        }
    }

    /**
     * True when no values are given; false when any value is null or of another type.
     */
    private static boolean all(Class<?> c, Object... o) {
        for (Object x : o)
            if (!c.isInstance(x))
                return false;
        return true;
    }

    private boolean subClass(Object a, Object b) {
        // Both must be class expressions; the answer is whether the reasoner entails the
        // SubClassOf axiom.
        return all(OWLClassExpression.class, a, b)
                && r.isEntailed(df.getOWLSubClassOfAxiom((OWLClassExpression) a, (OWLClassExpression) b));
    }

    /** asked of the hierarchy, as HermiT refuses top properties in the sub position of axioms */
    private boolean subProperty(Object a, Object b) {
        // The equivalence node includes a itself, so SubPropertyOf(p, p) holds; the non-direct
        // super set adds every inferred ancestor.
        if (all(OWLObjectProperty.class, a, b))
            return r.getEquivalentObjectProperties((OWLObjectProperty) a).contains((OWLObjectProperty) b)
                    || r.getSuperObjectProperties((OWLObjectProperty) a, false).containsEntity((OWLObjectProperty) b);
        // A pair of one object property and one data property never matches.
        return all(OWLDataProperty.class, a, b)
                && (r.getEquivalentDataProperties((OWLDataProperty) a).contains((OWLDataProperty) b)
                        || r.getSuperDataProperties((OWLDataProperty) a, false).containsEntity((OWLDataProperty) b));
    }

    private boolean holds(QueryPredicate p, Object[] v) {
        // b is null for one-argument predicates such as Functional.
        Object a = v[0], b = v.length > 1 ? v[1] : null;
        boolean object = a instanceof OWLObjectProperty;
        // Set only for a named object property.
        OWLObjectProperty op = object ? (OWLObjectProperty) a : null;
        switch (p) {
        case Type:
            // Uses entailment, so rolled-up existential classes are checked as well as named ones.
            return a instanceof OWLClassExpression && b instanceof OWLNamedIndividual
                    && r.isEntailed(df.getOWLClassAssertionAxiom((OWLClassExpression) a, (OWLNamedIndividual) b));
        case DirectType:
            // Holds only when a is among b's most specific types.
            return a instanceof OWLClass && b instanceof OWLNamedIndividual
                    && r.getTypes((OWLNamedIndividual) b, true).containsEntity((OWLClass) a);
        case PropertyValue:
            if (!(b instanceof OWLNamedIndividual))
                return false;
            if (object)
                return v[2] instanceof OWLNamedIndividual && r.isEntailed(
                        df.getOWLObjectPropertyAssertionAxiom(op, (OWLNamedIndividual) b, (OWLNamedIndividual) v[2]));
            // The literal must equal one of the reasoner's values exactly; a property of neither
            // kind fails.
            return a instanceof OWLDataProperty && v[2] instanceof OWLLiteral
                    && r.getDataPropertyValues((OWLNamedIndividual) b, (OWLDataProperty) a).contains(v[2]);
        case SameAs:
            // The same-individuals node includes the individual itself, so SameAs(a, a) holds.
            return all(OWLNamedIndividual.class, a, b)
                    && r.getSameIndividuals((OWLNamedIndividual) a).contains((OWLNamedIndividual) b);
        case DifferentFrom:
            // Holds when a is entailed to lie outside the one-element class {b}.
            return all(OWLNamedIndividual.class, a, b)
                    && r.isEntailed(df.getOWLClassAssertionAxiom(df.getOWLObjectComplementOf(
                            df.getOWLObjectOneOf((OWLNamedIndividual) b)), (OWLNamedIndividual) a));
        case SubClassOf:
            return subClass(a, b);
        case StrictSubClassOf:
            // A subclass that is not also equivalent.
            return subClass(a, b) && !subClass(b, a);
        case DirectSubClassOf:
            // Named classes only; b must be among a's direct superclasses.
            return all(OWLClass.class, a, b) && r.getSuperClasses((OWLClass) a, true).containsEntity((OWLClass) b);
        case EquivalentClass:
            return subClass(a, b) && subClass(b, a);
        case DisjointWith:
            return all(OWLClassExpression.class, a, b)
                    && r.isEntailed(df.getOWLDisjointClassesAxiom((OWLClassExpression) a, (OWLClassExpression) b));
        case ComplementOf:
            // a must be equivalent to the complement of b.
            return all(OWLClassExpression.class, a, b) && r.isEntailed(df.getOWLEquivalentClassesAxiom(
                    (OWLClassExpression) a, df.getOWLObjectComplementOf((OWLClassExpression) b)));
        case SubPropertyOf:
            return subProperty(a, b);
        case StrictSubPropertyOf:
            return subProperty(a, b) && !subProperty(b, a);
        case DirectSubPropertyOf:
            if (all(OWLObjectProperty.class, a, b))
                return r.getSuperObjectProperties(op, true).containsEntity((OWLObjectProperty) b);
            return all(OWLDataProperty.class, a, b)
                    && r.getSuperDataProperties((OWLDataProperty) a, true).containsEntity((OWLDataProperty) b);
        case EquivalentProperty:
            return subProperty(a, b) && subProperty(b, a);
        case InverseOf:
            return all(OWLObjectProperty.class, a, b)
                    && r.isEntailed(df.getOWLInverseObjectPropertiesAxiom(op, (OWLObjectProperty) b));
        case Functional:
            // Functional accepts either property kind; the characteristics below accept object
            // properties only.
            if (a instanceof OWLDataProperty)
                return r.isEntailed(df.getOWLFunctionalDataPropertyAxiom((OWLDataProperty) a));
            return object && r.isEntailed(df.getOWLFunctionalObjectPropertyAxiom(op));
        case InverseFunctional:
            return object && r.isEntailed(df.getOWLInverseFunctionalObjectPropertyAxiom(op));
        case Transitive:
            return object && r.isEntailed(df.getOWLTransitiveObjectPropertyAxiom(op));
        case Symmetric:
            return object && r.isEntailed(df.getOWLSymmetricObjectPropertyAxiom(op));
        case Asymmetric:
            return object && r.isEntailed(df.getOWLAsymmetricObjectPropertyAxiom(op));
        case Reflexive:
            return object && r.isEntailed(df.getOWLReflexiveObjectPropertyAxiom(op));
        case Irreflexive:
            return object && r.isEntailed(df.getOWLIrreflexiveObjectPropertyAxiom(op));
        case ObjectProperty:
            // These two check only kind and signature membership, without reasoning.
            return ont.is(a, OWLObjectType.OWLObjectProperty);
        case DatatypeProperty:
            return ont.is(a, OWLObjectType.OWLDataProperty);
        default:
            // Any other predicate is never satisfied.
            return false;
        }
    }
}
