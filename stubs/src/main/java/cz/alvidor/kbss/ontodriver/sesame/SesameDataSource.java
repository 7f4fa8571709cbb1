package cz.alvidor.kbss.ontodriver.sesame;

import org.openrdf.repository.Repository;
import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;
import org.openrdf.repository.http.HTTPRepository;

/**
 * Stand-in (module stubs) replacing the JOPA Sesame driver's SesameDataSource: the remote Sesame
 * repository (its HTTP URL) that entity managers read and write.
 */
public class SesameDataSource {

    protected Repository repository;

    public void connect(String repositoryUrl) {
        try {
            repository = new HTTPRepository(repositoryUrl);
            repository.initialize();
        } catch (RepositoryException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public RepositoryConnection getConnection() {
        try {
            return repository.getConnection();
        } catch (RepositoryException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
