/*
 * Builds a QueryExecFactory for one schema version from the shared access configuration.
 */
package cz.alvidor.kbss.eccairs.schema.dao.cfg;

import cz.alvidor.kbss.sparql.QueryExecFactory;

public interface QueryExecFactoryFactory {

	QueryExecFactory create(String version, EccairsAccessConfiguration cfg);

}
