package cz.alvidor.kbss.owl2query.graph.vocab;

import java.util.regex.Pattern;

/**
 * Syntax checks of names the user types.
 */
public class SyntaxVerifier {

    private static final String PN_CHARS_U = "A-Za-z_\\u00C0-\\u00D6\\u00D8-\\u00F6\\u00F8-\\u02FF"
            + "\\u0370-\\u037D\\u037F-\\u1FFF\\u200C-\\u200D\\u2070-\\u218F\\u2C00-\\u2FEF"
            + "\\u3001-\\uD7FF\\uF900-\\uFDCF\\uFDF0-\\uFFFD";

    /**
     * SPARQL VARNAME: the name of a variable without the leading '?' or '$'.
     */
    private static final Pattern VARNAME = Pattern.compile("[" + PN_CHARS_U + "0-9]["
            + PN_CHARS_U + "0-9\\u00B7\\u0300-\\u036F\\u203F-\\u2040]*");

    /**
     * @return true when name is a legal SPARQL variable name written without '?', e.g. "x1";
     *         false for null, "", "?x" or "a-b".
     */
    public static boolean isLegaVariableName(String name) {
        return name != null && VARNAME.matcher(name).matches();
    }
}
