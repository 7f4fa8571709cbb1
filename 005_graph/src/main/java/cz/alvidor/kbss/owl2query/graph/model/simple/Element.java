/*
 * Base of graph parts, holding a Term id and the owning Graph, which the one-argument constructor
 * leaves null. It has no equals or hashCode, so sets compare by identity.
 */
package cz.alvidor.kbss.owl2query.graph.model.simple;

import cz.alvidor.kbss.owl2query.graph.model.Term;

public class Element<T extends Term> {
	protected Graph query;
	protected T id;
	
	
	public Element(final T id) {
		this.id = id;
	}
	
	public Element(final Graph query, final T id) {
		this.query = query;
		this.id = id;
	}

	public Graph getQuery() {
		return this.query;
	}

	public void setQuery(final Graph query) {
		this.query = query;
	}


	public T getId() {
		return this.id;
	}

	public void setId(final T id) {
		this.id = id;
	}

	
}
