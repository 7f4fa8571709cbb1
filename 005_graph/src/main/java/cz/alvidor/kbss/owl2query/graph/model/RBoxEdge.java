/*
 * A compound edge that can start out holding a single predicate term, added through the inherited
 * add.
 */
package cz.alvidor.kbss.owl2query.graph.model;

public class RBoxEdge extends CompoundEdge {

    public RBoxEdge(IQueryGraph g) {
        super(g);
    }

    public RBoxEdge(IQueryGraph g, PredicateTerm predicate) {
        super(g);
        add(predicate);
    }
}
