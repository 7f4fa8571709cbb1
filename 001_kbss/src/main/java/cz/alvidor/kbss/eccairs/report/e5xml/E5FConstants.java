/*
 * Holds the E5F archive suffix and the pattern that selects its report entries.
 */
package cz.alvidor.kbss.eccairs.report.e5xml;

import java.util.regex.Pattern;

public class E5FConstants {
    public static final String FILE_EXTENSION = "e5f";
    public static final String XML_FILE_PATH_PATTERN = "^OCCS/.*\\.E4O$";
    /**
     * The match ignores case, so "occs/a.e4o" also matches, but only entries directly under a
     * top-level OCCS folder do.
     */
    public static final Pattern XML_FILE_PATH_PATTERNp = Pattern.compile(XML_FILE_PATH_PATTERN, Pattern.CASE_INSENSITIVE);
    public static final String XML_FILE_EXTENSIOM = "e4o";
}
