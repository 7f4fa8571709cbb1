package cz.alvidor.kbss.commons.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyUtils {

	private static final Logger LOG = LoggerFactory.getLogger(PropertyUtils.class);

	/**
	 * Loads a properties resource from the classpath, e.g. "/eccairs-tools-config.properties". A
	 * missing or unreadable resource is logged and gives empty properties.
	 */
	public static Properties loadProperties(String classpathPath) {
		Properties p = new Properties();
		try (InputStream is = PropertyUtils.class.getResourceAsStream(classpathPath)) {
			if (is == null) {
				LOG.warn(String.format("Properties resource %s not found on the classpath", classpathPath));
			} else {
				p.load(is);
			}
		} catch (IOException ex) {
			LOG.error(null, ex);
		}
		return p;
	}
}
