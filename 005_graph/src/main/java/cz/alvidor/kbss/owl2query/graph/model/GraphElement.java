/*
 * Root of the element hierarchy. It stores the owning query graph and supplies neutral defaults
 * that subclasses chain onto.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import java.util.BitSet;

public abstract class GraphElement implements IGraphElement {

    protected IQueryGraph query;

    public GraphElement(IQueryGraph query) {
        this.query = query;
    }

    @Override
    public IQueryGraph getQuery() {
        return query;
    }

    @Override
    public void setQuery(IQueryGraph query) {
        this.query = query;
    }
    
    @Deprecated
    public void firecGraphElementChange() {
        if (query != null) {
            query.stateChanged(QueryGraph.addChanged(null, this, query));
        }
    }

    /**
     * Reports no change set, and compareTo below always matches, so subclass checks decide
     * equality.
     */
    public BitSet copyTo(IGraphElement n) {
        return null;
    }

    public boolean compareTo(IGraphElement n) {
        return true;
    }

}
