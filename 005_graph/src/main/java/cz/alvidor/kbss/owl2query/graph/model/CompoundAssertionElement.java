/*
 * Concrete assertion container backed by an ArrayList of Terms. The list keeps insertion order and
 * allows duplicates, and getAssertionList hands out that live list.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CompoundAssertionElement extends AbstractCompoundAssertionElement {

    protected List<Term> predicates;

    public CompoundAssertionElement(IQueryGraph query) {
        super(query);
        predicates = new ArrayList<Term>();
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return predicates.removeAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends Term> c) {
        return predicates.addAll(c);
    }

    @Override
    public boolean add(Term t) {
        return predicates.add(t);
    }

    @Override
    public boolean remove(Term t) {
        return predicates.remove(t);
    }

    @Override
    public List<? extends Term> getAssertionList() {
        return predicates;
    }

    @Override
    public boolean contains(Object t) {
        return predicates.contains(t);
    }

    /**
     * Replaces the contents only when compareAssertions reports a difference, and returns true on
     * a change. The check also keeps the list from being cleared when c is this very list, which
     * would otherwise leave it empty.
     */
    @Override
    public boolean setAssertions(Collection<? extends Term> c) {
        if (!compareAssertions(c)) {
            predicates.clear();
            predicates.addAll(c);
            return true;
        }
        return false;
    }

}
