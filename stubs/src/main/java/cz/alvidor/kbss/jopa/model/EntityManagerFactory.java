package cz.alvidor.kbss.jopa.model;

/**
 * Stand-in (module stubs) replacing JOPA's EntityManagerFactory interface.
 */
public interface EntityManagerFactory {

    EntityManager createEntityManager();
}
