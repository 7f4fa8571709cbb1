/*
 * Holds the E5X archive suffix and the pattern that selects its XML entries.
 */
package cz.alvidor.kbss.eccairs.report.e5xml;

import java.util.regex.Pattern;

public class E5XConstants {
    /**
     * Unlike the E5F suffix, this one includes the dot.
     */
    public static final String FILE_EXTENSION = ".e5x";
    public static final String XML_FILE_PATH_PATTERN = "^.*\\.xml$";
    public static final Pattern XML_FILE_PATH_PATTERNp = Pattern.compile(XML_FILE_PATH_PATTERN, Pattern.CASE_INSENSITIVE);
    public static final String XML_FILE_EXTENSIOM = ".xml";
}
