/*
 * A graph vertex labelled by any Term; Element supplies the INode methods.
 */
package cz.alvidor.kbss.owl2query.graph.model.simple;

import cz.alvidor.kbss.owl2query.graph.model.Term;

public class Node extends Element<Term> implements INode {

	public Node(final Graph query, final Term id) {
		super(query, id);
	}

	public Node(final Term id) {
		super(id);
	}
}
