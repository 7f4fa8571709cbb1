/*
 * Compound edge for assertions whose equality check also requires the other element to be an
 * ABoxEdge.
 */
package cz.alvidor.kbss.owl2query.graph.model;

public class ABoxEdge extends CompoundEdge {

    public ABoxEdge(IQueryGraph query) {
        super(query);
    }

    @Override
    public boolean compareTo(IGraphElement n) {
        return n instanceof ABoxEdge && super.compareTo(n);
    }

}
