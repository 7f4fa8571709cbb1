package cz.alvidor.kbss.commons.utils;

import java.util.UUID;

public class URIUtils {

	/**
	 * A new URI never returned before: prefix, type, "-" and a random UUID, e.g.
	 * "http://x/occurrence-report/context-0f8fad5b-d9cb-469f-a165-70867728950e".
	 */
	public static String getUniqueURI(String prefix, String type) {
		return prefix + type + "-" + UUID.randomUUID();
	}
}
