/*
 * Builds string maps of JOPA persistence settings. The default map names English as the language,
 * the report model package to scan, the JOPA provider class and the Sesame data source class; the
 * other map adds the repository's physical URI to these.
 */
package cz.alvidor.kbss.eccairs.cfg;

import cz.alvidor.kbss.jopa.model.JOPAPersistenceProvider;
import cz.alvidor.kbss.ontodriver.sesame.SesameDataSource;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationJopa {

    public static Map<String,String> getPersistenceParams(String repository){
        // Each call returns a fresh map, so a caller may add to it without affecting other calls.
        Map<String, String> persistenceConfig = getDefaultPersistenceParams();
        persistenceConfig.put("cz.alvidor.jopa.ontology.physicalURI", repository);
        return persistenceConfig;
    }
    
    public static Map<String,String> getDefaultPersistenceParams(){
        Map<String, String> persistenceConfig = new HashMap<>();
        persistenceConfig.put(
                "cz.alvidor.jopa.lang",
                "en");
        persistenceConfig.put(
                "cz.alvidor.jopa.scanPackage",
                "cz.alvidor.kbss.eccairs.report.model");
        persistenceConfig.put(
                "javax.persistence.provider",
                JOPAPersistenceProvider.class.getName());
        persistenceConfig.put(
                "cz.alvidor.jopa.dataSource.class",
                SesameDataSource.class.getName());
        return persistenceConfig;
    }
}
