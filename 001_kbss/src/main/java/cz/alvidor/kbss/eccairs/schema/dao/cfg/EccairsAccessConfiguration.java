/*
 * Holds the connection settings from a Properties object and derives, for a given schema version,
 * the repository SPARQL endpoint, the context name and the HTTP credentials. The constructor
 * creates, by reflection, an instance of the class named by the "factory" property and keeps it as
 * a QueryExecFactoryFactory. getQueryExecFactoryECVersion hands that instance this configuration,
 * so the factory reads the same settings back.
 */
package cz.alvidor.kbss.eccairs.schema.dao.cfg;

import cz.alvidor.kbss.sparql.QueryExecFactory;

import java.util.Properties;

import org.apache.jena.atlas.web.auth.HttpAuthenticator;
import org.apache.jena.atlas.web.auth.SimpleAuthenticator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EccairsAccessConfiguration {

	private static final Logger LOG = LoggerFactory.getLogger(EccairsAccessConfiguration.class.getName());

	public static final String FACTORY_PROP = "factory";

	public static final String ENDPOINT_PROP = "endpoint";

	public static final String USERNAME_PROP = "username";

	public static final String PASSWORD_PROP = "password";

	public static final String SERVER_PROP = "server";

	public static final String REPO_TEMPLATE_PROP = "repoIdTemplate";

	public static final String ECCAIRS_CONTEXST_TEMPLATE_PROP = "eccairsContextTemplate";

	private Properties configProperties;

	private QueryExecFactoryFactory factoryInstance;

	public EccairsAccessConfiguration(Properties configProperties) {
		this.configProperties = configProperties;
		initFactory(configProperties);
	}

	/**
	 * The named class needs an accessible no-argument constructor. If the class is missing or
	 * cannot be instantiated, the error is only logged and factoryInstance stays null, so
	 * getQueryExecFactoryECVersion would then fail on it.
	 */
	private void initFactory(Properties properties) {
		try {
			String factory = getFactory();
			factoryInstance = (QueryExecFactoryFactory) Class.forName(factory).newInstance();
		} catch (ClassNotFoundException ex) {
			LOG.error(null, ex);
		} catch (InstantiationException ex) {
			LOG.error(null, ex);
		} catch (IllegalAccessException ex) {
			LOG.error(null, ex);
		}
	}

	/**
	 * The password entry must be present, because it is converted to a char array here.
	 */
	public HttpAuthenticator getConfiguredAuthenticator(Properties properties) {
        return new SimpleAuthenticator(properties.getProperty(USERNAME_PROP),
                properties.getProperty(PASSWORD_PROP).toCharArray());
    }

	public HttpAuthenticator getConfiguredAuthenticator() {
		return getConfiguredAuthenticator(configProperties);
	}

	public String getServerURL() {
		return configProperties.getProperty(SERVER_PROP);
	}

	public String getFactory() {
		return configProperties.getProperty(FACTORY_PROP);
	}

	public String getuserName() {
		return configProperties.getProperty(USERNAME_PROP);
	}

	public String getPassword() {
		return configProperties.getProperty(PASSWORD_PROP);
	}

	public String getRepositoryIdTemplate() {
		return configProperties.getProperty(REPO_TEMPLATE_PROP);
	}

	public String getEccairsContextTemplate() {
		// The template defaults to the empty string, so getEccairsContext returns "" when no
		// template is configured.
		return configProperties.getProperty(ECCAIRS_CONTEXST_TEMPLATE_PROP, "");
	}

	public String getUpdateEndpoint() {
		return configProperties.getProperty(ENDPOINT_PROP) + "/statements";
	}

	public String getRepositorySparqlEndpoint(String version) {
		return getServerURL() + '/' + String.format(getRepositoryIdTemplate(), version);
	}

	public String getEccairsContext(String version) {
		return String.format(getEccairsContextTemplate(), version);
	}

	public QueryExecFactoryFactory getFactoryInstance() {
		return factoryInstance;
	}

	public QueryExecFactory getQueryExecFactoryECVersion(String version) {
		// A new factory is requested from the configured instance on each call.
		return getFactoryInstance().create(version, this);
	}

	public Properties getConfigurationProperties() {
		return configProperties;
	}

}
