/*
 * An edge whose name is a PredicateTerm. Naming, copying and id-based comparison come from
 * NamedElement. Every argument and value operation is handed to an EdgeFunctionality built on the
 * same graph.
 */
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

    /**
     * Leaves the id null, so isVariable and compareTo must wait until setId gives a predicate.
     */
    public PredicateEdge(IQueryGraph g) {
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

    /**
     * The answer depends only on the argument and value held inside the delegate.
     */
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
