/*
 * Gives a graph element an identifier term of type T. Copying and comparison both rest on this id:
 * copyTo passes the id on to another named element, and compareTo treats two elements as matching
 * exactly when their ids are equal.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import java.util.BitSet;

/**
 * Basic element of model has name/id.
 *
 */
public class NamedElement<T extends Term> extends GraphElement implements INamedElement<T> {

    protected T id;

    public NamedElement(IQueryGraph g) {
        super(g);
    }

    public NamedElement(IQueryGraph graph, T id) {
        super(graph);
        this.id = id;
    }

    @Override
    public void changeId(T id) {
        setId(id);
    }

    @Override
    public T getId() {
        return id;
    }

    @Override
    public void setId(T id) {
        this.id = id;
    }

    @Override
    public boolean isVariable() {
        // Needs id to be set first; an element made with the graph-only constructor has a null id
        // until setId or changeId runs.
        return id.isVariable();
    }

    @Override
    public BitSet copyTo(IGraphElement ge) {
        BitSet change = super.copyTo(ge);

        // A target that is not a named element gets only what the parent copy wrote, and the same
        // change set is returned.
        if (!(ge instanceof INamedElement)) {
            return change;
        }

        ((INamedElement) ge).changeId(id);
        return change;
    }

    @Override
    public boolean compareTo(IGraphElement ge) {
        if (!(ge instanceof INamedElement)) {
            return false;
        }
        INamedElement ne = (INamedElement) ge;

        // Only the ids are compared, not the element kinds, so subclasses that must tell kinds
        // apart add their own check.
        return id.equals(ne.getId());
    }
}
