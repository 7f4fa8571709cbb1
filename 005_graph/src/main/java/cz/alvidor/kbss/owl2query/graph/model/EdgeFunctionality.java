/*
 * Holds the two endpoints of an edge, an argument and a value, each a named element identified by
 * a Term id.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import java.util.BitSet;

public class EdgeFunctionality extends GraphElement implements IEdge {

    protected INamedElement<Term> arg;
    protected INamedElement<Term> val;

    public EdgeFunctionality(IQueryGraph query) {
        super(query);
    }

    public EdgeFunctionality(IQueryGraph query, INamedElement<Term> arg, INamedElement<Term> val) {
        super(query);
        this.arg = arg;
        this.val = val;
    }

    @Override
    public INamedElement<Term> getArgument() {
        return arg;
    }

    @Override
    public INamedElement<Term> getValue() {
        return val;
    }

    /**
     * Compares the ids of the stored endpoints with the given terms. Both endpoints must be set
     * before this is called.
     */
    @Override
    public boolean isNeighbourEdge(Term arg, Term val) {
        return this.arg.getId().equals(arg) && this.val.getId().equals(val);
    }

    @Override
    public void setArgument(INamedElement<Term> arg) {
        this.arg = arg;
    }

    @Override
    public void setValue(INamedElement<Term> value) {
        this.val = value;
    }

    /**
     * Equality looks only at endpoint ids, so two edges between the same ids match even when the
     * endpoint objects differ.
     */
    @Override
    public boolean compareTo(IGraphElement n) {
        if (!(n instanceof IEdge)) {
            return false;
        }
        IEdge pn = (IEdge) n;
        return pn.getArgument().getId().equals(arg.getId()) && pn.getValue().getId().equals(val.getId());
    }

    /**
     * The target receives the same endpoint objects, not copies, so both edges then share them.
     */
    @Override
    public BitSet copyTo(IGraphElement n) {
        BitSet change = super.copyTo(n);
        if (!(n instanceof IEdge)) {
            return change;
        }
        IEdge pn = (IEdge) n;
        pn.setArgument(arg);
        pn.setValue(val);
        return change;
    }

}
