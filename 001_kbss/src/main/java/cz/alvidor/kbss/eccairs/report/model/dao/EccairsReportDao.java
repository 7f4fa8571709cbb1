package cz.alvidor.kbss.eccairs.report.model.dao;

import cz.alvidor.kbss.eccairs.Vocabulary;
import cz.alvidor.kbss.eccairs.report.model.EccairsReport;
import cz.alvidor.kbss.jopa.model.EntityManager;
import cz.alvidor.kbss.jopa.model.descriptors.EntityDescriptor;

import java.net.URI;

/**
 * Reads persisted reports back through the entity manager.
 */
public class EccairsReportDao {

    protected EntityManager em;

    public EccairsReportDao(EntityManager em) {
        this.em = em;
    }

    /**
     * @param graph IRI of the graph (context) the report was persisted to
     * @param reportUri IRI of the report, or null for the report found in the graph
     * @return The report with its context tree, or null when the graph holds none
     */
    public EccairsReport readReport(String graph, String reportUri) {
        if (reportUri == null) {
            Object r = em.createNativeQuery(String.format("SELECT ?r WHERE { ?r a <%s> }", Vocabulary.Eccairs_report))
                    .addContext(URI.create(graph)).getSingleResult();
            if (r == null) {
                return null;
            }
            reportUri = r.toString();
        }
        return em.find(EccairsReport.class, URI.create(reportUri), new EntityDescriptor(URI.create(graph)));
    }
}
