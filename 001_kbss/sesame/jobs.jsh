// jshell start-up for running the 001_kbss Sesame jobs (README, "Sesame jobs"): imports and persist(...).
import cz.alvidor.kbss.eccairs.cfg.ConfigurationJopa;
import cz.alvidor.kbss.jopa.Persistence;
import cz.alvidor.kbss.jopa.model.EntityManager;
import cz.alvidor.kbss.jopa.model.descriptors.EntityDescriptor;
import cz.alvidor.kbss.ucl.experiments.*;

// Persists, without mapping, the report of a plain E5X file into a graph of a repository of -Dsesame.server.
void persist(String repository, String graph, String xmlFile) throws Exception {
    EntityManager em = Persistence.createEntityManagerFactory("jobs", ConfigurationJopa.getPersistenceParams(
            System.getProperty("sesame.server") + "/repositories/" + repository)).createEntityManager();
    em.getTransaction().begin();
    em.persist(_ScriptE5XDataFromEmail2RDF.loadReportFromPlainFile(xmlFile), new EntityDescriptor(java.net.URI.create(graph)));
    em.getTransaction().commit();
}
