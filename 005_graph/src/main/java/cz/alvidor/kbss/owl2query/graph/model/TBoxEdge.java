package cz.alvidor.kbss.owl2query.graph.model;

/**
 * Idealne by bola NamedElement a EdgeFunctionality v jednom...
 *
 */
public class TBoxEdge extends CompoundEdge {

    public TBoxEdge(IQueryGraph g) {
        super(g);
    }

    @Override
    public boolean compareTo(IGraphElement ge) {
        return ge instanceof TBoxEdge
                && super.compareTo(ge);
    }
}
