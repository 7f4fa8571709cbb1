package cz.alvidor.kbss.jopa.model;

import cz.alvidor.kbss.ontodriver.sesame.SesameDataSource;

import org.openrdf.repository.RepositoryConnection;
import org.openrdf.repository.RepositoryException;

/**
 * Stand-in (module stubs) replacing JOPA's EntityTransaction: one repository connection with a
 * Sesame transaction from begin to commit.
 */
public class EntityTransaction {

    protected final SesameDataSource dataSource;

    protected RepositoryConnection connection;

    public EntityTransaction(SesameDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void begin() {
        connection = dataSource.getConnection();
        try {
            connection.begin();
        } catch (RepositoryException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public void commit() {
        try {
            connection.commit();
            connection.close();
        } catch (RepositoryException ex) {
            throw new IllegalStateException(ex);
        } finally {
            connection = null;
        }
    }

    public boolean isActive() {
        return connection != null;
    }

    /**
     * The connection of the active transaction, null when none is active.
     */
    public RepositoryConnection getConnection() {
        return connection;
    }
}
