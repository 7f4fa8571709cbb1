/*
 * Adapts one OWL API ontology to OWL2Ontology. The constructor builds a HermiT reasoner and a
 * query factory over it once. The methods answer signature, instance, type and hierarchy questions
 * either from the ontology's own signature (imports included) or from that reasoner. Each set
 * returned is a new HashSet, so callers such as QueryEngine may add to it, and QueryEngine reads
 * the reasoner and data factory fields directly.
 */
package cz.alvidor.kbss.owl2query.engine;

import cz.alvidor.kbss.owl2query.model.Hierarchy;
import cz.alvidor.kbss.owl2query.model.OWL2Ontology;
import cz.alvidor.kbss.owl2query.model.OWL2QueryFactory;
import cz.alvidor.kbss.owl2query.model.OWLObjectType;

import org.semanticweb.HermiT.ReasonerFactory;
import org.semanticweb.owlapi.model.EntityType;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLNamedIndividual;
import org.semanticweb.owlapi.model.OWLObjectPropertyExpression;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.parameters.Imports;
import org.semanticweb.owlapi.reasoner.NodeSet;
import org.semanticweb.owlapi.reasoner.OWLReasoner;
import org.semanticweb.owlapi.search.EntitySearcher;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * An OWL API ontology (with its imports) and a HermiT reasoner over it. Objects are OWL API
 * objects; where a class is expected, its IRI as a string does as well.
 */
public class OWLAPIOntology implements OWL2Ontology<Object> {

    /**
     * Package-private, as are reasoner and df, so QueryEngine in this package uses them directly.
     */
    final OWLOntology ontology;

    final OWLReasoner reasoner;

    final OWLDataFactory df;

    private final OWLAPIQueryFactory factory;

    public OWLAPIOntology(OWLOntology ontology) {
        this.ontology = ontology;
        // Built once here and used by every later reasoning call.
        this.reasoner = new ReasonerFactory().createReasoner(ontology);
        this.df = ontology.getOWLOntologyManager().getOWLDataFactory();
        // Uses the ontology's own data factory for every object it makes.
        this.factory = new OWLAPIQueryFactory(df);
    }

    public OWL2QueryFactory<Object> getFactory() {
        return factory;
    }

    public boolean is(Object o, OWLObjectType type) {
        // Literals need only the right Java type. Entities must also have the matching entity type
        // and be either built in or in the signature with imports, so owl:Thing counts as a class
        // even if the ontology never mentions it.
        if (type == OWLObjectType.OWLLiteral)
            return o instanceof OWLLiteral;
        if (!(o instanceof OWLEntity))
            return false;
        OWLEntity e = (OWLEntity) o;
        return e.getEntityType() == entityType(type)
                && (e.isBuiltIn() || ontology.containsEntityInSignature(e, Imports.INCLUDED));
    }

    private static EntityType<?> entityType(OWLObjectType type) {
        switch (type) {
        case OWLClass:
            return EntityType.CLASS;
        case OWLObjectProperty:
            return EntityType.OBJECT_PROPERTY;
        case OWLDataProperty:
            return EntityType.DATA_PROPERTY;
        // Every other kind, individuals included, maps to named individual.
        default:
            return EntityType.NAMED_INDIVIDUAL;
        }
    }

    /**
     * Collects into a new mutable HashSet, so the additions below and those made by callers leave
     * the source untouched.
     */
    private static Set<Object> set(Stream<?> s) {
        return s.collect(Collectors.toCollection(HashSet<Object>::new));
    }

    /** signature classes with owl:Thing and owl:Nothing */
    public Set<Object> getClasses() {
        Set<Object> s = set(ontology.classesInSignature(Imports.INCLUDED));
        s.add(df.getOWLThing());
        s.add(df.getOWLNothing());
        return s;
    }

    /**
     * No built-in individuals are added.
     */
    public Set<Object> getIndividuals() {
        return set(ontology.individualsInSignature(Imports.INCLUDED));
    }

    /** signature object properties with the top and bottom one */
    public Set<Object> getObjectProperties() {
        Set<Object> s = set(ontology.objectPropertiesInSignature(Imports.INCLUDED));
        s.add(df.getOWLTopObjectProperty());
        s.add(df.getOWLBottomObjectProperty());
        return s;
    }

    /** signature data properties with the top and bottom one */
    public Set<Object> getDataProperties() {
        Set<Object> s = set(ontology.dataPropertiesInSignature(Imports.INCLUDED));
        s.add(df.getOWLTopDataProperty());
        s.add(df.getOWLBottomDataProperty());
        return s;
    }

    private OWLClassExpression cls(Object o) {
        // A String goes through the factory, so "<IRI>" and prefixed names such as owl:Thing work;
        // anything else must already be a class expression or the cast throws.
        return o instanceof String ? (OWLClass) factory.namedClass((String) o) : (OWLClassExpression) o;
    }

    public Set<Object> getInstances(Object cls, boolean direct) {
        // With direct set, only individuals whose most specific types include the class are
        // returned, as the reasoner decides.
        return set(reasoner.getInstances(cls(cls), direct).entities());
    }

    public Set<Object> getTypes(Object ind, boolean direct) {
        // The argument must be a named individual; no string form is accepted here.
        return set(reasoner.getTypes((OWLNamedIndividual) ind, direct).entities());
    }

    public Hierarchy<Object> getClassHierarchy() {
        // Inferred hierarchy: each call goes to the reasoner, and strings are accepted as class
        // names.
        return new Hierarchy<Object>() {
            public Set<Object> getSupers(Object o, boolean direct) {
                return set(reasoner.getSuperClasses(cls(o), direct).entities());
            }

            public Set<Object> getSubs(Object o, boolean direct) {
                return set(reasoner.getSubClasses(cls(o), direct).entities());
            }
        };
    }

    /**
     * SubClassOf axioms between named classes. A class without asserted superclass is a direct
     * subclass of owl:Thing, one without asserted subclass has owl:Nothing below it.
     */
    public Hierarchy<Object> getToldClassHierarchy() {
        return new Hierarchy<Object>() {
            private Set<Object> supers(OWLClass c) {
                // Only named superclasses asserted in the imports closure count; restrictions and
                // other anonymous ones are dropped.
                Set<Object> s = set(EntitySearcher.getSuperClasses(c, ontology.importsClosure())
                        .filter(ce -> !ce.isAnonymous()));
                // Example: with A SubClassOf B and nothing above B, supers(A) is {B}, supers(B) is
                // {owl:Thing} and supers(owl:Thing) is empty.
                if (s.isEmpty() && !c.isOWLThing())
                    s.add(df.getOWLThing());
                return s;
            }

            private Set<Object> subs(OWLClass c) {
                Set<Object> s = set(EntitySearcher.getSubClasses(c, ontology.importsClosure())
                        .filter(ce -> !ce.isAnonymous()));
                // owl:Thing also gets every non-built-in class whose computed supers contain it,
                // such as B in the example above.
                if (c.isOWLThing())
                    ontology.classesInSignature(Imports.INCLUDED)
                            .filter(x -> !x.isBuiltIn() && supers(x).contains(c)).forEach(s::add);
                // A class with no named subclass gets owl:Nothing, and owl:Nothing itself gets
                // none, so downward walks end there.
                if (s.isEmpty() && !c.isOWLNothing())
                    s.add(df.getOWLNothing());
                return s;
            }

            // Breadth-first from o over single told steps; o itself appears in the result only if
            // a cycle leads back to it.
            private Set<Object> walk(Object o, boolean direct, boolean up) {
                Set<Object> all = new HashSet<Object>();
                Deque<Object> todo = new ArrayDeque<Object>();
                todo.add(o);
                while (!todo.isEmpty()) {
                    // Strings and named classes work here; any other expression fails the cast.
                    OWLClass c = (OWLClass) cls(todo.poll());
                    for (Object next : up ? supers(c) : subs(c))
                        if (all.add(next) && !direct)
                            todo.add(next);
                }
                return all;
            }

            public Set<Object> getSupers(Object o, boolean direct) {
                return walk(o, direct, true);
            }

            public Set<Object> getSubs(Object o, boolean direct) {
                return walk(o, direct, false);
            }
        };
    }

    /**
     * Named object and data properties as the reasoner orders them; an object property's leaf
     * has owl:bottomObjectProperty below it, a data property's owl:bottomDataProperty.
     */
    public Hierarchy<Object> getPropertyHierarchy() {
        return new Hierarchy<Object>() {
            private Set<Object> named(NodeSet<?> nodes) {
                // Drops inverse-property expressions the reasoner may return and keeps named
                // properties only.
                return set(nodes.entities().filter(p -> p instanceof OWLEntity));
            }

            public Set<Object> getSupers(Object o, boolean direct) {
                // Data properties go to the data calls; anything else is taken as an object
                // property expression, and the cast throws if it is not one.
                if (o instanceof OWLDataProperty)
                    return named(reasoner.getSuperDataProperties((OWLDataProperty) o, direct));
                return named(reasoner.getSuperObjectProperties((OWLObjectPropertyExpression) o, direct));
            }

            public Set<Object> getSubs(Object o, boolean direct) {
                if (o instanceof OWLDataProperty)
                    return named(reasoner.getSubDataProperties((OWLDataProperty) o, direct));
                return named(reasoner.getSubObjectProperties((OWLObjectPropertyExpression) o, direct));
            }
        };
    }
}
