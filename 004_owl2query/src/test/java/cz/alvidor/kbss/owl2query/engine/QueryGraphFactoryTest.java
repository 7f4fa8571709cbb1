/*
 * Loads the sample ontology and query file from the test resources and checks the query graph that
 * QueryGraphFactory builds from them. The test looks at the graph's variables, which of them are
 * distinguished and returned, and its property and ABox edges. sample() is shared with the
 * serialization test in the same package.
 */
package cz.alvidor.kbss.owl2query.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cz.alvidor.kbss.owl2query.graph.model.ABoxEdge;
import cz.alvidor.kbss.owl2query.graph.model.ICompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.model.Variable;
import cz.alvidor.kbss.owl2query.model.OWL2Ontology;

import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class QueryGraphFactoryTest {

    static final String NS = "http://example.org/sample#";

    /**
     * Reads /sample/sample.owl through a new OWL API manager and wraps it in OWLAPIOntology, so
     * each caller gets its own ontology instance.
     */
    static OWL2Ontology sample() throws Exception {
        return new OWLAPIOntology(OWLManager.createOWLOntologyManager()
                .loadOntologyFromOntologyDocument(QueryGraphFactoryTest.class.getResourceAsStream("/sample/sample.owl")));
    }

    /**
     * Builds the expected variable sets, creating each Variable from its id with Term.NONE as the
     * second argument.
     */
    private static Set<Variable> vars(String... names) {
        Set<Variable> s = new HashSet<Variable>();
        for (String n : names)
            s.add(new Variable(n, Term.NONE));
        return s;
    }

    @Test
    public void sampleQueryFileBecomesQueryGraph() throws Exception {
        File rq = new File(getClass().getResource("/sample/sample.rq").toURI());
        IQueryGraph g = QueryGraphFactory.getFactory().createQuery(rq, sample());

        assertNotNull(g);
        // The query's blank node appears among the variables under the id "0".
        assertEquals(vars("person", "name", "0"), g.getVariables());
        // the blank node _:org is the only non-distinguished variable
        assertEquals(vars("person", "name"), g.getDistinguished());
        assertEquals(vars("person", "name"), g.getResultVariables());
        // Property edges and ABox edges are both flattened into "argument [properties] value"
        // strings so they can be compared in one set; a type edge prints its property list as
        // "[Type]".
        Set<String> edges = new HashSet<String>();
        for (ICompoundEdge e : g.getProperties())
            edges.add(e.getArgument().getId() + " " + e.getProperties() + " " + e.getValue().getId());
        for (ABoxEdge e : g.getABoxPredicates())
            edges.add(e.getArgument().getId() + " " + e.getProperties() + " " + e.getValue().getId());
        // Four edges are expected: two property edges leaving person, and one type edge each for
        // person and for the blank node 0.
        assertEquals(new HashSet<String>(Arrays.asList(
                "person [" + NS + "name] name",
                "person [" + NS + "worksFor] 0",
                "person [Type] " + NS + "Employee",
                "0 [Type] " + NS + "Organization")), edges);
    }
}
