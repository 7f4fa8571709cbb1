package cz.alvidor.kbss.owl2query.graph.util;

import cz.alvidor.kbss.owl2query.graph.model.GroundTerm;

/**
 * Renders domain objects as text.
 */
public class StringRenderer {

    /**
     * The real name of an object: a ground term gives its wrapped object, an IRI written in angle
     * brackets loses them ("&lt;http://a#b&gt;" gives "http://a#b"), null gives "".
     */
    public static String owl2String(Object o) {
        if (o instanceof GroundTerm) {
            o = ((GroundTerm) o).getWrappedObject();
        }
        if (o == null) {
            return "";
        }
        String s = o.toString();
        if (s.length() > 1 && s.charAt(0) == '<' && s.charAt(s.length() - 1) == '>') {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }
}
