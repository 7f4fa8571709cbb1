/*
 * Loads named date parser patterns once from /parsers.properties at class load and returns the
 * pattern for a name, or null when the name is absent.
 */
package cz.alvidor.kbss.eccairs.experiments.report.e5xml.commons;

import cz.alvidor.kbss.commons.utils.PropertyUtils;

import java.util.Properties;

public class DateParserRegistry {
    
    public static final String PARSER_NAME_PATTERN = "date.parser_pattern_\\w";
    
    public static Properties map = PropertyUtils.loadProperties("/parsers.properties");

    public static String getDateParser(String name) {
        return map.getProperty(name);
    }
}
