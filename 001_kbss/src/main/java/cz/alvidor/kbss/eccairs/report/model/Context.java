package cz.alvidor.kbss.eccairs.report.model;

import cz.alvidor.kbss.commons.utils.URIUtils;
import cz.alvidor.kbss.eccairs.Vocabulary;
import cz.alvidor.kbss.jopa.model.annotations.Id;
import cz.alvidor.kbss.jopa.model.annotations.OWLClass;
import cz.alvidor.kbss.jopa.model.annotations.OWLDataProperty;
import cz.alvidor.kbss.jopa.model.annotations.OWLObjectProperty;
import cz.alvidor.kbss.jopa.model.annotations.Types;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A node of a report: an entity or attribute instance typed by taxonomy terms, with child
 * contexts and values. Children and values keep the order they were added in.
 */
@OWLClass(iri = Vocabulary.Instance)
public class Context {

	/**
	 * A new unique IRI, e.g. ".../eccairs/model/instance-<uuid>", so a context can be named (as an
	 * unknown term, say) before it is stored.
	 */
	@Id
	protected URI uri = URI.create(URIUtils.getUniqueURI("http://onto.fel.alvidor.cz/ontologies/eccairs/model/", "instance"));

	@OWLDataProperty(iri = Vocabulary.label)
	protected String label;

	@OWLDataProperty(iri = Vocabulary.hasId)
	protected String eccairsKey;

	@Types
	protected Set<String> contextTypes = new LinkedHashSet<>();

	@OWLObjectProperty(iri = Vocabulary.has_child_instance)
	protected Set<Context> contexts = new LinkedHashSet<>();

	@OWLObjectProperty(iri = Vocabulary.has_value)
	protected Set<Value> value = new LinkedHashSet<>();

	public URI getUri() {
		return uri;
	}

	public void setUri(URI uri) {
		this.uri = uri;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getEccairsKey() {
		return eccairsKey;
	}

	public void setEccairsKey(String eccairsKey) {
		this.eccairsKey = eccairsKey;
	}

	/**
	 * Adds a type to {@link #getContextTypes()}; a term unknown to the taxonomy gets a second,
	 * marking type this way.
	 */
	public void addContextType(String contextType) {
		contextTypes.add(contextType);
	}

	/**
	 * The first type set, or null if there is none.
	 */
	public String getContextType() {
		return contextTypes.isEmpty() ? null : contextTypes.iterator().next();
	}

	public Set<String> getContextTypes() {
		return contextTypes;
	}

	public void addContext(Context c) {
		contexts.add(c);
	}

	public Set<Context> getContexts() {
		return contexts;
	}

	public Set<Value> getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "Context{" + "types=" + contextTypes + ", key=" + eccairsKey + ", values=" + value + ", contexts=" + contexts + '}';
	}
}
