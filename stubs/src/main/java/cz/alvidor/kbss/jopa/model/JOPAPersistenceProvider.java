package cz.alvidor.kbss.jopa.model;

import java.util.Map;

/**
 * Stand-in (module stubs) replacing JOPA's JOPAPersistenceProvider: the provider Persistence
 * instantiates; it builds an EntityManagerFactoryImpl over the given parameters.
 */
public class JOPAPersistenceProvider {

    public EntityManagerFactory createEntityManagerFactory(String persistenceUnitName, Map<String, String> properties) {
        return new EntityManagerFactoryImpl(properties);
    }
}
