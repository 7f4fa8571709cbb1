package cz.alvidor.kbss.owl2query.graph.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A HashSet that tells its ChangeListeners about changes made through add, remove, clear and
 * setElements; the event source is the set. In single selection mode add replaces the contents,
 * so the set holds at most the last added element.
 */
public class MyHashSet<E> extends HashSet<E> {

    protected transient List<ChangeListener> listeners = new ArrayList<ChangeListener>();
    protected boolean singleSelection = false;

    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(l);
    }

    public void fireChange() {
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : new ArrayList<ChangeListener>(listeners)) {
            l.stateChanged(e);
        }
    }

    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    /**
     * Replaces the contents with the given elements and fires once.
     */
    public void setElements(Set<? extends E> elements) {
        super.clear();
        for (E e : elements) {
            super.add(e);
        }
        fireChange();
    }

    @Override
    public boolean add(E e) {
        if (singleSelection) {
            if (size() == 1 && contains(e)) {
                return false;
            }
            super.clear();
        }
        boolean ret = super.add(e);
        if (ret) {
            fireChange();
        }
        return ret;
    }

    @Override
    public boolean remove(Object o) {
        boolean ret = super.remove(o);
        if (ret) {
            fireChange();
        }
        return ret;
    }

    @Override
    public void clear() {
        if (!isEmpty()) {
            super.clear();
            fireChange();
        }
    }
}
