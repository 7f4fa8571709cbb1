/*
 * Builds one shared SingeltonEccairsAccessFactory, configured from a properties file on the
 * classpath, and hands it out through static getters. The static field eaf is filled at class load
 * by the no-argument getter, which reads /eccairs-tools-config.properties.
 */
package cz.alvidor.kbss.eccairs.cfg;

import cz.alvidor.kbss.eccairs.schema.dao.SingeltonEccairsAccessFactory;
import cz.alvidor.kbss.eccairs.schema.dao.cfg.EccairsAccessConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Configuration {

    private static final Logger LOG = LoggerFactory.getLogger(Configuration.class.getName());

    protected static Properties getConfigProperties(String onClasspath) {
        try (InputStream is = Configuration.class.getResourceAsStream(onClasspath)) {
            System.out.println(is);
            Properties p = new Properties();
            p.load(is);
            return p;
        } catch (IOException ex) {
            LOG.error(null, ex);
            return null;
        }
    }
    /**
     * This runs at class load while eaf is still null, so the getter below creates the factory
     * here.
     */
    public static SingeltonEccairsAccessFactory eaf = getEccairAccessFactory();

    public static SingeltonEccairsAccessFactory getEccairAccessFactory() {
        return getEccairAccessFactory("/eccairs-tools-config.properties");
    }

    /**
     * The path is used only while eaf is null, so after class load any argument is ignored and the
     * existing factory is returned.
     */
    public static SingeltonEccairsAccessFactory getEccairAccessFactory(String propertiesOnClassPath) {
        if (eaf == null) {
            eaf = new SingeltonEccairsAccessFactory();
            eaf.setConfiguration(new EccairsAccessConfiguration(getConfigProperties(propertiesOnClassPath)));
        }
        return eaf;
    }
}
