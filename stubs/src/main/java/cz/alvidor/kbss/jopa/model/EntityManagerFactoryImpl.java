package cz.alvidor.kbss.jopa.model;

import cz.alvidor.kbss.ontodriver.sesame.SesameDataSource;

import java.util.Map;

/**
 * Stand-in (module stubs) replacing JOPA's EntityManagerFactoryImpl: connects the data source
 * class named by "cz.alvidor.jopa.dataSource.class" to the repository URL given as
 * "cz.alvidor.jopa.ontology.physicalURI"; string literals get the "cz.alvidor.jopa.lang" tag.
 * The "cz.alvidor.jopa.scanPackage" parameter is not needed: entities are mapped by reflection
 * on their annotations when they are persisted or read.
 */
public class EntityManagerFactoryImpl implements EntityManagerFactory {

    public static final String PHYSICAL_URI = "cz.alvidor.jopa.ontology.physicalURI";
    public static final String DATA_SOURCE_CLASS = "cz.alvidor.jopa.dataSource.class";
    public static final String LANG = "cz.alvidor.jopa.lang";

    protected final SesameDataSource dataSource;
    protected final String lang;

    public EntityManagerFactoryImpl(Map<String, String> properties) {
        try {
            dataSource = (SesameDataSource) Class.forName(
                    properties.getOrDefault(DATA_SOURCE_CLASS, SesameDataSource.class.getName())).newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException(ex);
        }
        dataSource.connect(properties.get(PHYSICAL_URI));
        lang = properties.get(LANG);
    }

    @Override
    public EntityManager createEntityManager() {
        return new EntityManagerImpl(dataSource, lang);
    }
}
