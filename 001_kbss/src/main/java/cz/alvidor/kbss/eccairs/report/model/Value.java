package cz.alvidor.kbss.eccairs.report.model;

import cz.alvidor.kbss.eccairs.Vocabulary;
import cz.alvidor.kbss.jopa.model.annotations.OWLClass;
import cz.alvidor.kbss.jopa.model.annotations.OWLDataProperty;
import cz.alvidor.kbss.jopa.model.annotations.OWLObjectProperty;

import java.net.URI;

/**
 * A value of an attribute context: a free text, a code (IRI of a predefined value of the
 * taxonomy), or both.
 */
@OWLClass(iri = "http://onto.fel.alvidor.cz/ontologies/eccairs/model/value")
public class Value {

	@OWLDataProperty(iri = Vocabulary.has_text_value)
	protected String text;

	@OWLObjectProperty(iri = Vocabulary.has_code_value)
	protected URI code;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public URI getCode() {
		return code;
	}

	/**
	 * A null code clears it.
	 */
	public void setCode(String code) {
		this.code = code == null ? null : URI.create(code);
	}

	@Override
	public String toString() {
		return "Value{" + "text=" + text + ", code=" + code + '}';
	}
}
