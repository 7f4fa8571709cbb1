/*
 * Edge that combines a property list, inherited as its assertion list, with argument and value
 * endpoints. The endpoints are held in a helper EdgeFunctionality created on the same query graph,
 * and the endpoint methods forward to it.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import java.util.BitSet;
import java.util.List;

public class CompoundEdge extends CompoundAssertionElement implements ICompoundEdge {

    protected EdgeFunctionality edge;

    public CompoundEdge(IQueryGraph query) {
        super(query);
        edge = new EdgeFunctionality(query);
    }

    /**
     * Copies the property list first and then the argument and value. The returned set merges
     * whatever change sets the two steps report.
     */
    @Override
    public BitSet copyTo(IGraphElement el) {
        if (!(el instanceof CompoundEdge)) {
            return null;
        }
        BitSet change = super.copyTo(el);
        BitSet c = edge.copyTo(el);
        if (c != null) {
            change.or(c);
        }
        return change;
    }

    /**
     * Both the property lists and the endpoint ids must match.
     */
    @Override
    public boolean compareTo(IGraphElement n) {
        if (!(n instanceof CompoundEdge)) {
            return false;
        }
        return super.compareTo(n) && edge.compareTo(n);
    }

    /**
     * Returns the live inner list, so edits made through it change this edge.
     */
    @Override
    public List<Term> getProperties() {
        return (List<Term>) super.getAssertionList();
    }

    @Override
    public void setProperties(List<Term> properties) {
        super.setAssertions(properties);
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
