package cz.alvidor.kbss.eccairs.report.model;

import java.net.URI;

/**
 * A value of an attribute context: a free text, a code (IRI of a predefined value of the
 * taxonomy), or both.
 */
public class Value {

	protected String text;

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
