/*
 * Looks up date parser settings by key in /parsers.properties, which is loaded once during class
 * initialization.
 */
package cz.alvidor.kbss.eccairs.report.e5xml.commons;

import cz.alvidor.kbss.commons.utils.PropertyUtils;

import java.util.Properties;

public class DateParserRegistry {
	public static final String PARSER_NAME_PATTERN = "date.parser_pattern_\\w";
	
	public static Properties map = PropertyUtils.loadProperties("/parsers.properties");
	
	public static String getDateParser(String name){
		// An unknown key gives null.
		return map.getProperty(name);
	}
	
}
