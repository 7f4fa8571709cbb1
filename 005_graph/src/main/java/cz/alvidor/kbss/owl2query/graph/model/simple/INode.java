/*
 * Access to a node's owning Graph and its Term id, which Element provides.
 */
package cz.alvidor.kbss.owl2query.graph.model.simple;

import cz.alvidor.kbss.owl2query.graph.model.Term;

public interface INode {

	public Graph getQuery();

	public void setQuery(final Graph query);

	public Term getId();

	public void setId(final Term id);

}
