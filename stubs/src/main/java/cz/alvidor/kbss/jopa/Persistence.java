package cz.alvidor.kbss.jopa;

import cz.alvidor.kbss.jopa.model.EntityManagerFactory;
import cz.alvidor.kbss.jopa.model.JOPAPersistenceProvider;

import java.util.Map;

/**
 * Stand-in (module stubs) replacing JOPA's Persistence: creates the entity manager factory through
 * the provider class named by the "javax.persistence.provider" parameter.
 */
public class Persistence {

    public static final String PROVIDER = "javax.persistence.provider";

    public static EntityManagerFactory createEntityManagerFactory(String persistenceUnitName, Map<String, String> properties) {
        try {
            JOPAPersistenceProvider provider = (JOPAPersistenceProvider) Class.forName(
                    properties.getOrDefault(PROVIDER, JOPAPersistenceProvider.class.getName())).newInstance();
            return provider.createEntityManagerFactory(persistenceUnitName, properties);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}
