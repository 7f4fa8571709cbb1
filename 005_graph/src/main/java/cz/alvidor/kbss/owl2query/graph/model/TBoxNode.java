/*
 * A TBox node that keeps an ordered list of attached graph elements, edited through list-style add
 * and remove calls, plus a replacer element that is stored and returned as given.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Uzol TBoxu, ktory drzi zoznam pripojenych ABox elementov a svojho zastupcu.
 *
 */
public class TBoxNode extends Node {

    /**
     * Being an ArrayList, it keeps duplicates, and remove drops only the first matching entry.
     */
    protected List<IGraphElement> aboxList = new ArrayList<IGraphElement>();
    protected IGraphElement replacer;
    protected boolean result = false;

    public TBoxNode(IQueryGraph g) {
        super(g);
    }

    public boolean removeAll(Collection<?> c) {
        return aboxList.removeAll(c);
    }

    public boolean remove(IGraphElement o) {
        return aboxList.remove(o);
    }

    public boolean addAll(Collection<? extends IGraphElement> c) {
        return aboxList.addAll(c);
    }

    public boolean add(IGraphElement e) {
        return aboxList.add(e);
    }

    public IGraphElement getReplacer() {
        return replacer;
    }

    public void setReplacer(IGraphElement replacer) {
        this.replacer = replacer;
    }
}
