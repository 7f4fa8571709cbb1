package cz.alvidor.kbss.jopa.model;

import cz.alvidor.kbss.jopa.model.descriptors.EntityDescriptor;
import cz.alvidor.kbss.jopa.model.query.Query;

/**
 * Stand-in (module stubs) replacing JOPA's EntityManager interface, with the members 001_kbss
 * calls.
 */
public interface EntityManager {

    EntityTransaction getTransaction();

    /**
     * Writes the entity and the entities it references into the descriptor's context, within the
     * active transaction.
     */
    void persist(Object entity, EntityDescriptor descriptor);

    /**
     * Reads the entity with the given IRI, and the entities it references, from the descriptor's
     * context; null when the context says nothing about it.
     */
    <T> T find(Class<T> cls, Object primaryKey, EntityDescriptor descriptor);

    /**
     * A SPARQL query or update, run on the transaction's connection when one is active.
     */
    Query createNativeQuery(String sparql);
}
