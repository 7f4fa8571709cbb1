/*
 * Runs JenaReificationInference and JenaQuerySesameRepo against the local Sesame server. A
 * one-time setup stores the sample report in the working repository under the REPORT context, but
 * only while that graph is still empty, so repeated runs reuse it. The tests then check three
 * things: that main fills a temporary context with the eccairs report and maps the report into its
 * own graph, that the two experiment methods print the expected statements, and that the
 * repository dump lands in the file given as argument.
 */
package cz.alvidor.kbss.ucl.experiments;

import static org.junit.Assert.assertTrue;

import cz.alvidor.kbss.LocalServers;
import cz.alvidor.kbss.eccairs.cfg.ConfigurationJopa;
import cz.alvidor.kbss.jopa.Persistence;
import cz.alvidor.kbss.jopa.model.EntityManager;
import cz.alvidor.kbss.jopa.model.descriptors.EntityDescriptor;

import java.io.File;
import java.net.URI;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * JenaReificationInference and JenaQuerySesameRepo against the local Sesame server.
 */
public class JenaReificationInferenceTest {

    /**
     * This named graph is written by the setup and queried by the mapping assertions.
     */
    static final String REPORT = "http://onto.fel.alvidor.cz/ontologies/report-be15a7c3-1833-4cc1-ad8f-2bafffb4bca7";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The report testUpdateQuery reads, persisted (not mapped) into the working repository.
     */
    @BeforeClass
    public static void report() throws Exception {
        LocalServers.start();
        // The check keeps each run from persisting another copy of the report.
        if (!LocalServers.ask("UCL-05-04-2016-working-repo", "ASK { GRAPH <" + REPORT + "> { ?s ?p ?o } }")) {
            EntityManager em = Persistence.createEntityManagerFactory("test", ConfigurationJopa.getPersistenceParams(
                    LocalServers.SESAME + "/repositories/UCL-05-04-2016-working-repo")).createEntityManager();
            em.getTransaction().begin();
            em.persist(_ScriptE5XDataFromEmail2RDF.loadReportFromPlainFile(new File(
                    JenaReificationInferenceTest.class.getResource("/sesame/OR-2016-0042.xml").toURI()).getPath()),
                    new EntityDescriptor(URI.create(REPORT)));
            em.getTransaction().commit();
        }
    }

    @Test
    public void mainCopiesTheReportGraphAndMapsTheReportReadBack() throws Exception {
        JenaReificationInference.main(new String[0]);
        // The temporary context must hold the eccairs_report. The REPORT graph must hold the
        // mapped occurrence report with its creation time, and an occurrence with an event part
        // and a start time.
        assertTrue(LocalServers.ask("UCL-05-04-2016-working-repo", "PREFIX ufo: <http://onto.fel.alvidor.cz/ontologies/ufo/>\n"
                + "ASK { GRAPH <http://tmp.context.com/11221122> { ?r a <http://onto.fel.alvidor.cz/ontologies/eccairs/model/eccairs_report> }\n"
                + " GRAPH <" + REPORT + "> { ?or a <http://onto.fel.alvidor.cz/ontologies/documentation/occurrence_report>;"
                + " <http://purl.org/dc/terms/created> ?c. ?o ufo:has_part ?e;"
                + " <http://onto.fel.alvidor.cz/ontologies/aviation-safety/has_start_time> ?t } }"));
    }

    @Test
    public void experimentsPrintTheDerivedStatements() throws Exception {
        // LocalServers.out captures what the call prints.
        String out = LocalServers.out(JenaReificationInference::experiment1);
        assertTrue(out, out.contains("(<s> <p> <o>)"));
        out = LocalServers.out(JenaReificationInference::experiment2);
        // The (?s) flag lets "." match newlines, because the output spans several lines. After
        // "printing 430", the output must show a triple linking a-430 to value v-100 of its value
        // list.
        assertTrue(out, out.matches("(?s).*printing 430\\s+\\(\\S+ \\S+/a-430> \\S+/vl-a-430/v-100>\\).*"));
    }

    @Test
    public void jenaQuerySesameRepoWritesTheRepositoryToTheFileGiven() throws Exception {
        // The file lives in the temporary folder, so it is removed after the test.
        File f = new File(tmp.getRoot(), "UCL-15b-2-2016-occ.rdf");
        JenaQuerySesameRepo.main(new String[]{f.getPath()});
        Model m = ModelFactory.createDefaultModel().read(f.toURI().toString(), "RDF/XML");
        // The null predicate matches any property, so any statement giving e-24 the literal
        // "Occurrence" satisfies the check.
        assertTrue(m.contains(m.getResource("http://onto.fel.alvidor.cz/ontologies/eccairs/aviation-3.4.0.2/e-24"), null, "Occurrence"));
    }
}
