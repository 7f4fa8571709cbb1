/*
 * Checks what QuerySymbolDomain answers about the sample ontology: its classes, individuals and
 * properties, the property type of the edges of sample.rq, and class and property hierarchies with
 * the reasoner on and off. A new domain is built before each test. names() builds the expected IRI
 * sets from short names.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.alvidor.kbss.owl2query.engine.OWLAPIOntology;
import cz.alvidor.kbss.owl2query.engine.QueryGraphFactory;

import org.junit.Before;
import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class QuerySymbolDomainTest {

    private static final String NS = "http://example.org/sample#";

    private QuerySymbolDomain domain;

    @Before
    public void load() throws Exception {
        // A new domain for each test keeps a setUseReasoner call in one test from affecting the
        // others.
        domain = new QuerySymbolDomain(new OWLAPIOntology(OWLManager.createOWLOntologyManager()
                .loadOntologyFromOntologyDocument(getClass().getResourceAsStream("/sample/sample.owl"))));
    }

    private static Set<String> names(String... local) {
        Set<String> s = new HashSet<String>();
        for (String l : local)
            s.add(l.contains(":") ? l : NS + l);
        return s;
    }

    @Test
    public void answersEntitiesOfTheOntology() {
        // The answers include the top entities, owl:Thing here and owl:topObjectProperty and
        // owl:topDataProperty below, in their prefixed form.
        assertEquals(names("Person", "Student", "Employee", "Professor", "Teacher", "Organization", "University",
                "Course", "owl:Thing"), domain.getObjectClasses());
        assertEquals(names("alice", "bob", "carol", "dave", "ctu", "lab", "logic"), domain.getIndividuals());
        // Given a class IRI, only that class's instances come back: ctu and lab.
        assertEquals(names("ctu", "lab"), domain.getIndividuals(NS + "Organization"));
        assertEquals(names("worksFor", "headOf", "teaches", "taughtBy", "takesCourse", "knows", "partOf",
                "owl:topObjectProperty"), domain.getObjectProperties());
        assertEquals(names("name", "age", "owl:topDataProperty"), domain.getDataProperties());
        assertTrue(domain.isClass(NS + "Course"));
        assertTrue(domain.isIndividual(NS + "bob"));
        assertFalse(domain.isIndividual(NS + "Course"));
        assertTrue(domain.isObjectProperty(NS + "knows"));
        assertFalse(domain.isObjectProperty(NS + "age"));
        assertTrue(domain.isDataProperty(NS + "age"));
    }

    @Test
    public void propertyTypeOfTheEdgesOfTheSampleQuery() throws Exception {
        Set<String> types = new HashSet<String>();
        // Each edge of the parsed sample query contributes its property list, in list brackets,
        // together with its property type.
        for (ICompoundEdge e : QueryGraphFactory.getFactory().createQuery(
                new File(getClass().getResource("/sample/sample.rq").toURI()), domain.getOntology()).getProperties())
            types.add(e.getProperties() + " " + domain.getPropertyType(e));
        // The data property name gets type 1 and the object property worksFor gets type 0.
        assertEquals(new HashSet<String>(Arrays.asList("[" + NS + "name] 1", "[" + NS + "worksFor] 0")), types);
    }

    @Test
    public void hierarchiesAndLeaves() {
        // With the reasoner on, Teacher counts as a subclass of Person, which the told hierarchy
        // in the last test does not show.
        domain.setUseReasoner(true);
        assertEquals(names("Student", "Employee", "Teacher"), domain.getSubClasses(NS + "Person"));
        assertEquals(names("Person"), domain.getSuperClasses(NS + "Teacher"));
        // The ancestors of Professor include Professor itself.
        assertEquals(names("Professor", "Employee", "Person", "owl:Thing"), domain.getAncestorClasses(NS + "Professor"));
        assertTrue(domain.isLeafClass(NS + "Student"));
        assertFalse(domain.isLeafClass(NS + "Employee"));
        // bob is a Teacher only by inference
        assertEquals(names("Teacher", "Professor", "Employee", "Person", "owl:Thing"), domain.getClassHierarchy(NS + "bob"));

        // The flag is true for the object properties worksFor and headOf and false for the data
        // property age.
        assertEquals(names("headOf"), domain.getSubProperties(NS + "worksFor", true));
        assertEquals(names("worksFor"), domain.getSuperProperties(NS + "headOf", true));
        assertTrue(domain.isLeafProperty(NS + "headOf", true));
        assertFalse(domain.isLeafProperty(NS + "worksFor", true));
        assertTrue(domain.isLeafProperty(NS + "age", false));
    }

    @Test
    public void toldHierarchyHasOnlyAssertedSubclassAxioms() {
        // With the reasoner off, only asserted subclass axioms count, so Teacher sits directly
        // under owl:Thing and is not a subclass of Person.
        domain.setUseReasoner(false);
        assertEquals(names("Student", "Employee"), domain.getSubClasses(NS + "Person"));
        assertEquals(names("owl:Thing"), domain.getSuperClasses(NS + "Teacher"));
        // owl:Thing is passed in its prefixed form "owl:Thing", not as a full IRI.
        assertEquals(names("Person", "Teacher", "Organization", "Course"), domain.getSubClasses("owl:Thing"));
        assertTrue(domain.isLeafClass(NS + "Teacher"));
    }
}
