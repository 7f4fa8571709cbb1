/*
 * Contract for elements holding a list of Term assertions, with collection-style editing and list
 * comparison.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import java.util.Collection;
import java.util.List;

public interface ICompoundAssertionElement extends IGraphElement {

    /**
     * OFFSET and VARS share the value 10, and the codes from VARS through EMPTY run consecutively
     * from 10 to 15.
     */
    public static final int OFFSET = 10;
    public static final int VARS = 10;
    public static final int OBJS = 11;
    public static final int DATS = 12;
    public static final int VARSOBJS = 13;
    public static final int VARSDATS = 14;
    public static final int EMPTY = 15;

    boolean removeAll(Collection<?> c);

    boolean remove(Term t);

    boolean add(Term t);

    boolean addAll(Collection<? extends Term> c);

    boolean setAssertions(Collection<? extends Term> c);

    boolean contains(Object o);

    boolean compareAssertions(Collection<? extends Term> c);

    List<? extends Term> getAssertionList();
}
