/*
 * Shared copy and equality logic for elements holding an assertion list, built only on
 * getAssertionList, setAssertions and compareAssertions, so subclasses just supply the list.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import java.util.BitSet;
import java.util.Collection;
import java.util.List;

public abstract class AbstractCompoundAssertionElement extends GraphElement implements ICompoundAssertionElement {

    public AbstractCompoundAssertionElement(IQueryGraph query) {
        super(query);
    }

    /**
     * Hands this element's list to the target's setAssertions. A target of any other kind is left
     * untouched.
     */
    @Override
    public BitSet copyTo(IGraphElement el) {
        if (!(el instanceof ICompoundAssertionElement)) {
            return null;
        }
        ICompoundAssertionElement c = (ICompoundAssertionElement) el;
        c.setAssertions(getAssertionList());
        return null;
    }

    public boolean compareTo(IGraphElement n) {
        if (!(n instanceof ICompoundAssertionElement)) {
            return false;
        }
        ICompoundAssertionElement c = (ICompoundAssertionElement) n;
        return c.compareAssertions(getAssertionList());
    }

    /**
     * Order is ignored: lists match when sizes agree and every element of c is in this list, so
     * with duplicates [a, a] still matches [a, b].
     */
    @Override
    public boolean compareAssertions(Collection<? extends Term> c) {
        List<? extends Term> preds = getAssertionList();
        if (c.size() != preds.size()) {
            return false;
        }
        return preds.containsAll(c);
    }

}
