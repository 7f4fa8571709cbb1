/*
 * Builds a query factory for the version's repository endpoint, and attaches the configured HTTP
 * credentials only when that URL starts with "https".
 */
package cz.alvidor.kbss.eccairs.schema.dao.cfg;

import cz.alvidor.kbss.sparql.QueryExecFactory;

public class SparqlEPQueryExecFactory implements QueryExecFactoryFactory {

	@Override
	public QueryExecFactory create(String version, EccairsAccessConfiguration cfg) {
		String endpoint = cfg.getRepositorySparqlEndpoint(version);
		if (endpoint.startsWith("https")) {
			return QueryExecFactory.getFactory(endpoint, cfg.getConfiguredAuthenticator());
		} else {
			return QueryExecFactory.getFactory(endpoint);
		}

	}

}
