package cz.alvidor.kbss.owl2query.graph.model;

/**
 * Idealne by bola NamedElement a EdgeFunctionality v jednom...
 *
 */
public class PredicateEdge extends NamedElement<PredicateTerm> implements IEdge {

    /**
     * Every IEdge method below forwards to this object, which both constructors create.
     */
    protected EdgeFunctionality edge;

    public PredicateEdge(IQueryGraph graph, PredicateTerm id) {
        super(graph, id);
        edge = new EdgeFunctionality(graph);
    }

    public PredicateEdge(IQueryGraph g) {
        super(g);
        edge = new EdgeFunctionality(g);
    }

    @Override
    public void setValue(INamedElement<Term> u) {
        edge.setValue(u);
    }

    @Override
    public void setArgument(INamedElement<Term> u) {
        edge.setArgument(u);
    }

    @Override
    public boolean isNeighbourEdge(Term txU, Term txW) {
        return edge.isNeighbourEdge(txU, txW);
    }

    @Override
    public INamedElement<Term> getValue() {
        return edge.getValue();
    }

    @Override
    public INamedElement<Term> getArgument() {
        return edge.getArgument();
    }
}
