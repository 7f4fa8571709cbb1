package cz.alvidor.kbss.eccairs.report.model;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The taxonomy (vocabulary) a report uses, with the terms found in the report that the taxonomy
 * does not know.
 */
public class ConceptTermCollection {

	protected String uri;

	protected String name;

	protected Set<URI> unknownTerms = new LinkedHashSet<>();

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<URI> getUnknownTerms() {
		return unknownTerms;
	}
}
