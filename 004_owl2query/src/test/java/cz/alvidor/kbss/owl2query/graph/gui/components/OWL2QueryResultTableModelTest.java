/*
 * Checks that running a query over the sample ontology and wrapping the result in
 * OWL2QueryResultTableModel gives the expected columns and rows. Before each test the ontology and
 * its factory are loaded again. Each test parses a query, runs it with QueryEngine.exec and turns
 * the model into a set of row strings with rows(). Expected cells are built with the same factory,
 * so their string forms match the cells' text.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import static org.junit.Assert.assertEquals;

import cz.alvidor.kbss.owl2query.engine.OWLAPIOntology;
import cz.alvidor.kbss.owl2query.engine.QueryEngine;
import cz.alvidor.kbss.owl2query.engine.QueryGraphFactory;
import cz.alvidor.kbss.owl2query.model.OWL2Ontology;
import cz.alvidor.kbss.owl2query.model.OWL2QueryFactory;

import org.junit.Before;
import org.junit.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class OWL2QueryResultTableModelTest {

    private static final String NS = "http://example.org/sample#";

    private static final String PREFIXES = "PREFIX : <" + NS + ">\nPREFIX o: <http://alvidor.cz/kbss/owl2query#>\n";

    private OWL2Ontology ont;

    private OWL2QueryFactory f;

    @Before
    public void load() throws Exception {
        // The ontology is reloaded before every test, so no test sees objects created by another.
        ont = new OWLAPIOntology(OWLManager.createOWLOntologyManager()
                .loadOntologyFromOntologyDocument(getClass().getResourceAsStream("/sample/sample.owl")));
        f = ont.getFactory();
    }

    private OWL2QueryResultTableModel run(String query) throws Exception {
        // parseFile is given the query text here, while the sample test passes it a File; both
        // results are wrapped the same way.
        return new OWL2QueryResultTableModel(QueryEngine.exec(QueryGraphFactory.getFactory().parseFile(query, ont)));
    }

    /**
     * Joins the cells of each row with single spaces, for example a person and a literal name give
     * "<person> <name>" as their strings. A set ignores row order and keeps duplicate rows only
     * once.
     */
    private static Set<String> rows(OWL2QueryResultTableModel m) {
        Set<String> rows = new HashSet<String>();
        for (int r = 0; r < m.getRowCount(); r++) {
            String row = "";
            for (int c = 0; c < m.getColumnCount(); c++)
                row += (c > 0 ? " " : "") + m.getValueAt(r, c);
            rows.add(row);
        }
        return rows;
    }

    /**
     * Built by the ontology's factory so that its toString equals the text the table shows for
     * that individual.
     */
    private Object ind(String name) {
        return f.namedIndividual(NS + name);
    }

    @Test
    public void sampleQueryResultShownAsTable() throws Exception {
        File rq = new File(getClass().getResource("/sample/sample.rq").toURI());
        OWL2QueryResultTableModel m = new OWL2QueryResultTableModel(
                QueryEngine.exec(QueryGraphFactory.getFactory().parseFile(rq, ont)));

        assertEquals(2, m.getColumnCount());
        // Column names keep the leading question mark of the query variables.
        assertEquals("?person", m.getColumnName(0));
        assertEquals("?name", m.getColumnName(1));
        assertEquals(3, m.getRowCount());
        // dave works for an organization the ontology does not name: the blank node allows it
        assertEquals(new HashSet<String>(Arrays.asList(ind("bob") + " " + f.literal("Bob"),
                ind("carol") + " " + f.literal("Carol"), ind("dave") + " " + f.literal("Dave"))), rows(m));
    }

    @Test
    public void distinguishedVariablesBindOnlyNamedIndividuals() throws Exception {
        OWL2QueryResultTableModel m = run(PREFIXES + "SELECT ?person WHERE { ?person :worksFor ?org }");
        // Here ?org is a distinguished variable, so dave, whose employer has no name, gives no
        // row, unlike in sample.rq.
        assertEquals(new HashSet<String>(Arrays.asList("" + ind("bob"), "" + ind("carol"))), rows(m));
    }

    @Test
    public void directTypesAreTheMostSpecificInferredOnes() throws Exception {
        // directType gives only Professor and Teacher, while the plain type query also returns
        // their ancestors and owl:Thing.
        assertEquals(new HashSet<String>(Arrays.asList(NS + "Professor", NS + "Teacher")),
                strip(rows(run(PREFIXES + "SELECT ?c WHERE { :bob o:directType ?c }"))));
        assertEquals(new HashSet<String>(Arrays.asList(NS + "Professor", NS + "Teacher", NS + "Employee",
                NS + "Person", "owl:Thing")), strip(rows(run(PREFIXES + "SELECT ?c WHERE { :bob a ?c }"))));
    }

    private static Set<String> strip(Set<String> rows) {
        Set<String> s = new HashSet<String>();
        for (String r : rows)
            s.add(r.replaceAll("^<(.*)>$", "$1"));
        return s;
    }
}
