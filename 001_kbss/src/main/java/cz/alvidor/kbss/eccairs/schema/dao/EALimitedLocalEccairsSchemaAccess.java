package cz.alvidor.kbss.eccairs.schema.dao;

import cz.alvidor.kbss.sparql.QueryExecFactory;

/**
 * An {@link EccairsAccess} that builds entity, attribute and value IRIs locally from their ids,
 * without asking the taxonomy whether they exist. Labels and value types are still queried.
 */
public class EALimitedLocalEccairsSchemaAccess extends EccairsAccess {

	public EALimitedLocalEccairsSchemaAccess(QueryExecFactory f, String version, String context) {
		super(f, version, context);
	}

	@Override
	protected String taxonomyTerm(String termURI, String id) {
		return termURI;
	}
}
