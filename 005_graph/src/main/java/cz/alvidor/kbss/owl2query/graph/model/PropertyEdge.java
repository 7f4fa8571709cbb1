package cz.alvidor.kbss.owl2query.graph.model;

/**
 * Idealne by bola NamedElement a EdgeFunctionality v jednom...
 *
 */
public class PropertyEdge extends Node implements IEdge {

    /**
     * Every IEdge method below forwards to this object, which both constructors create. As a
     * Node, this edge carries a plain Term id, unlike the PredicateTerm id of PredicateEdge.
     */
    protected EdgeFunctionality edge;

    public PropertyEdge(IQueryGraph g, Term id) {
        super(g, id);
        edge = new EdgeFunctionality(g);
    }

    public PropertyEdge(IQueryGraph g) {
        super(g);
        edge = new EdgeFunctionality(g);
    }

    @Override
    public void setValue(INamedElement<Term> value) {
        edge.setValue(value);
    }

    @Override
    public void setArgument(INamedElement<Term> arg) {
        edge.setArgument(arg);
    }

    @Override
    public boolean isNeighbourEdge(Term arg, Term val) {
        return edge.isNeighbourEdge(arg, val);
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
