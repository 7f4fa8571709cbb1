package cz.alvidor.kbss.eccairs.schema.dao;

import cz.alvidor.kbss.eccairs.schema.dao.cfg.EccairsAccessConfiguration;
import cz.alvidor.kbss.sparql.QueryExecFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives one {@link EccairsAccess} per taxonomy version, created on first request from the
 * configuration's query factory and context template.
 */
public class SingeltonEccairsAccessFactory {

	protected EccairsAccessConfiguration configuration;

	protected Map<String, EccairsAccess> accesses = new HashMap<>();

	public SingeltonEccairsAccessFactory() {
	}

	public SingeltonEccairsAccessFactory(EccairsAccessConfiguration configuration) {
		this.configuration = configuration;
	}

	public EccairsAccessConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Accesses created under the previous configuration are dropped.
	 */
	public void setConfiguration(EccairsAccessConfiguration configuration) {
		this.configuration = configuration;
		accesses.clear();
	}

	public synchronized EccairsAccess getEccairsVersion(String version) {
		EccairsAccess ea = accesses.get(version);
		if (ea == null) {
			ea = createEccairsSchemaAccess(configuration.getQueryExecFactoryECVersion(version), version,
					configuration.getEccairsContext(version));
			accesses.put(version, ea);
		}
		return ea;
	}

	/**
	 * Override to use another kind of access, e.g. {@link EALimitedLocalEccairsSchemaAccess}.
	 */
	public EccairsAccess createEccairsSchemaAccess(QueryExecFactory f, String version, String context) {
		return new EccairsAccess(f, version, context);
	}
}
