/*
 * An edge element whose Term id is its label; arg and val hold its two end Nodes, which stay null
 * until they are set.
 */
package cz.alvidor.kbss.owl2query.graph.model.simple;

import cz.alvidor.kbss.owl2query.graph.model.Term;

public abstract class AbstractEdge<T extends Term> extends Element<T> implements IEdge {

    protected Node arg, val;

    public AbstractEdge(final T predicate) {
        super(predicate);
    }

    public AbstractEdge(final Graph query, final T id) {
        super(query, id);
    }

    public Node getArg() {
        return this.arg;
    }

    public void setArg(final Node arg) {
        this.arg = arg;
    }

    public Node getVal() {
        return this.val;
    }

    public void setVal(final Node val) {
        this.val = val;
    }

}
