package cz.alvidor.kbss.eccairs.schema.dao.cfg;

import cz.alvidor.kbss.commons.utils.PropertyUtils;
import cz.alvidor.kbss.eccairs.schema.dao.SingeltonEccairsAccessFactory;
import cz.alvidor.kbss.sparql.QueryExecFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URISyntaxException;
import java.util.Properties;

/**
 * Test configuration: the taxonomy of a version is read into memory from the data file
 * /eccairs-aviation-&lt;version&gt;.rdf shipped with the main code, instead of a Sesame server.
 */
public class TaxonomyFileQueryExecFactory implements QueryExecFactoryFactory {

	@Override
	public QueryExecFactory create(String version, EccairsAccessConfiguration cfg) {
		try {
			return QueryExecFactory.getFactoryInMemoryFromFile(taxonomyFile(version));
		} catch (FileNotFoundException | URISyntaxException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public static String taxonomyFile(String version) throws URISyntaxException {
		return new File(TaxonomyFileQueryExecFactory.class.getResource("/eccairs-aviation-" + version + ".rdf").toURI()).getPath();
	}

	/**
	 * The shipped configuration with its factory replaced by this one.
	 */
	public static SingeltonEccairsAccessFactory accessFactory() {
		Properties p = PropertyUtils.loadProperties("/eccairs-tools-config.properties");
		p.setProperty(EccairsAccessConfiguration.FACTORY_PROP, TaxonomyFileQueryExecFactory.class.getName());
		return new SingeltonEccairsAccessFactory(new EccairsAccessConfiguration(p));
	}
}
