/*
 * Tests MappingEccairsData2Aso in two ways: checkAndFixDate on its own, and mapReport end to end
 * against the local Sesame server. The second test first persists a report, loaded from a sample
 * E5X file, into a named context through a JOPA entity manager. It then maps the report and asks
 * the server whether that context now holds an occurrence report that documents an occurrence with
 * an Event part.
 */
package cz.alvidor.kbss.ucl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cz.alvidor.kbss.LocalServers;
import cz.alvidor.kbss.eccairs.cfg.Configuration;
import cz.alvidor.kbss.eccairs.cfg.ConfigurationJopa;
import cz.alvidor.kbss.eccairs.report.model.EccairsReport;
import cz.alvidor.kbss.jopa.Persistence;
import cz.alvidor.kbss.jopa.model.EntityManager;
import cz.alvidor.kbss.jopa.model.descriptors.EntityDescriptor;
import cz.alvidor.kbss.ucl.experiments._ScriptE5XDataFromEmail2RDF;

import java.net.URI;

import org.junit.Test;

public class MappingEccairsData2AsoTest {

    @Test
    public void checkAndFixDateKeepsValidDatesWithTheirOffsetAndReplacesOthers() {
        // checkAndFixDate is called without an access factory, so null is passed to the
        // constructor.
        MappingEccairsData2Aso m = new MappingEccairsData2Aso(null);
        assertEquals("2016-06-22T00:00:00+00:00", m.checkAndFixDate("2016-06-22T00:00:00+00:00"));
        // Percent-encoded colons are decoded, and no offset is added because the input had none.
        assertEquals("2020-01-01T10:00:00", m.checkAndFixDate("2020-01-01T10%3A00%3A00"));
        // The test only asserts that a day.month.year text is not passed through unchanged; it
        // leaves open what replaces it.
        assertNotEquals("22.6.2016", m.checkAndFixDate("22.6.2016"));
    }

    @Test
    public void mapReportRunsTheUpdatesThroughTheEntityManager() throws Exception {
        LocalServers.start();
        EntityManager em = Persistence.createEntityManagerFactory("test", ConfigurationJopa.getPersistenceParams(
                LocalServers.SESAME + "/repositories/sisel-dev")).createEntityManager();
        EccairsReport r = _ScriptE5XDataFromEmail2RDF.loadReportFromPlainFile(
                new java.io.File(getClass().getResource("/sesame/OR-2016-0042.xml").toURI()).getPath());
        String context = "http://onto.fel.alvidor.cz/ontologies/report-mapReport-001";
        // The persist runs inside a transaction, and the commit writes the report before mapReport
        // reads it back.
        em.getTransaction().begin();
        em.persist(r, new EntityDescriptor(URI.create(context)));
        em.getTransaction().commit();

        // The mapping is given the same context, so its results land in the report's own graph,
        // where the ASK looks for them.
        new MappingEccairsData2Aso(Configuration.getEccairAccessFactory()).mapReport(r, em, context);
        assertTrue(LocalServers.ask("sisel-dev", "PREFIX ufo: <http://onto.fel.alvidor.cz/ontologies/ufo/>\n"
                + "ASK { GRAPH <" + context + "> { ?or a <http://onto.fel.alvidor.cz/ontologies/documentation/occurrence_report>;"
                + " <http://onto.fel.alvidor.cz/ontologies/documentation/documents> ?o. ?o ufo:has_part ?e. ?e a ufo:Event } }"));
    }
}
