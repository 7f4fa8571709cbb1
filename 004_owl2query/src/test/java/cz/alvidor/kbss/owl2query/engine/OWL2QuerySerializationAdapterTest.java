/*
 * Checks that a conjunctive query survives a round trip through the query graph. The query is
 * parsed against the sample ontology into a QueryImpl and turned into an IQueryGraph by
 * QueryGraphFactory. It is then converted back to an OWL2Query with the query's symbol domain,
 * written as SPARQL by OWL2QuerySerializationAdapter and parsed a second time. The second test
 * expects the parser to refuse a pattern that has an OPTIONAL block.
 */
package cz.alvidor.kbss.owl2query.engine;

import static org.junit.Assert.assertEquals;

import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.QueryGraphToOWL2QueryConverter;
import cz.alvidor.kbss.owl2query.model.OWL2Ontology;
import cz.alvidor.kbss.owl2query.model.OWL2Query;

import org.junit.Test;

import java.util.HashSet;

public class OWL2QuerySerializationAdapterTest {

    /**
     * Prefix declarations put in front of every query string so that its short names resolve; the
     * o: prefix supplies engine predicates such as o:directType and o:directSubPropertyOf.
     */
    private static final String PREFIXES = "PREFIX : <http://example.org/sample#>\n"
            + "PREFIX rdfs: <http://www.w3.org/2000/01/rdf-schema#>\n"
            + "PREFIX owl: <http://www.w3.org/2002/07/owl#>\n"
            + "PREFIX o: <http://alvidor.cz/kbss/owl2query#>\n";

    @Test
    public void graphConvertsBackToSparqlWithTheSameAtoms() throws Exception {
        OWL2Ontology ont = QueryGraphFactoryTest.sample();
        QueryGraphFactory f = QueryGraphFactory.getFactory();
        // every kind of graph element: ABox edges and literals, TBox and RBox edges, RBox node
        // predicates, a property variable and a blank node
        QueryImpl q = (QueryImpl) f.parseFile(PREFIXES + "SELECT ?x ?c ?p WHERE {\n"
                + " ?x o:directType ?c . ?c rdfs:subClassOf :Person . ?c owl:disjointWith :Course .\n"
                + " ?x :age 52 ; :name \"Bob\" ; ?p :logic ; :worksFor _:o . ?x owl:sameAs :bob .\n"
                + " ?p rdfs:subPropertyOf owl:topObjectProperty . :headOf o:directSubPropertyOf :worksFor .\n"
                + " :partOf a owl:TransitiveProperty . ?p a owl:ObjectProperty . :name a owl:FunctionalProperty }", ont);
        IQueryGraph g = f.createQuery(q);

        // The symbol domain comes from the first parse, so the converter names terms the same way
        // the original query did.
        OWL2Query back = QueryGraphToOWL2QueryConverter.convertQueryGraph(g, QueryGraphFactory.createQuerySymbolDomain(q));
        QueryImpl again = (QueryImpl) f.parseFile(OWL2QuerySerializationAdapter.writeQuery(back), ont);

        // Atoms and result variables are compared as sets, so the writer may emit them in any
        // order; distinguished variables are compared directly with equals.
        assertEquals(new HashSet<Object>(q.getAtoms()), new HashSet<Object>(again.getAtoms()));
        assertEquals(q.getDistVars(), again.getDistVars());
        assertEquals(new HashSet<Object>(q.getResultVars()), new HashSet<Object>(again.getResultVars()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void patternsBeyondConjunctiveQueriesAreRefused() throws Exception {
        // The OPTIONAL block makes parseFile throw IllegalArgumentException, which the expected
        // attribute turns into a pass, so no assertion follows.
        QueryGraphFactory.getFactory().parseFile(
                PREFIXES + "SELECT ?x WHERE { ?x a :Person OPTIONAL { ?x :name ?n } }", QueryGraphFactoryTest.sample());
    }
}
