/*
 * Query graph node carrying a Term id plus a private assertion list, created on the same query
 * graph. Every ICompoundAssertionElement method forwards to that inner CompoundAssertionElement.
 * Copying and comparing first defer to Node, then handle the id and the assertions, so two
 * ABoxNodes match only when both agree.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import java.util.BitSet;
import java.util.Collection;
import java.util.List;

public class ABoxNode extends Node implements ICompoundAssertionElement {

    protected CompoundAssertionElement assertions;

    public ABoxNode(IQueryGraph query) {
        super(query);
        assertions = new CompoundAssertionElement(query);
    }

    @Override
    public Term getId() {
        return id;
    }

    @Override
    public void setId(Term commonTerm) {
        this.id = commonTerm;
    }

    /**
     * With no owning graph the id goes through setId. Otherwise an equal id is left in place and a
     * different one replaces it directly.
     */
    @Override
    public void changeId(Term commonTerm) {
        if (query == null) {
            setId(commonTerm);
            return;
        }
        if (id != null && id.equals(commonTerm)) {
            return;
        }
        id = commonTerm;
    }

    @Override
    public boolean isVariable() {
        return id.isVariable();
    }

    /**
     * The assertion copy calls the target's setAssertions, which fills the target's own inner
     * list, and then the id is copied. The returned set comes from the assertion step, not from
     * Node.
     */
    @Override
    public BitSet copyTo(IGraphElement n) {
        BitSet change = super.copyTo(n);
        if (!(n instanceof ABoxNode)) {
            return change;
        }
        change = assertions.copyTo(n);
        ABoxNode tn = (ABoxNode) n;
        tn.changeId(id);
        return change;
    }

    /**
     * Checks assertions only, ignoring id and Node state. If n is not an ICompoundAssertionElement
     * the answer is false.
     */
    public boolean compareswTo(IGraphElement n) {
        return assertions.compareTo(n);
    }

    @Override
    public boolean compareTo(IGraphElement n) {
        if (super.compareTo(n) && n instanceof ABoxNode) {
            ABoxNode tn = (ABoxNode) n;
            return (id.equals(tn.getId()) ? assertions.compareTo(tn) : false);
        } else {
            return false;
        }
    }

    @Override
    public boolean addAll(Collection<? extends Term> c) {
        return assertions.addAll(c);
    }

    @Override
    public boolean add(Term t) {
        return assertions.add(t);
    }

    @Override
    public boolean compareAssertions(Collection<? extends Term> c) {
        return assertions.compareAssertions(c);
    }

    @Override
    public boolean contains(Object t) {
        return assertions.contains(t);
    }

    @Override
    public boolean setAssertions(Collection<? extends Term> c) {
        return assertions.setAssertions(c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return assertions.removeAll(c);
    }

    @Override
    public boolean remove(Term t) {
        return assertions.remove(t);
    }

    @Override
    public List<? extends Term> getAssertionList() {
        return assertions.getAssertionList();
    }

}
