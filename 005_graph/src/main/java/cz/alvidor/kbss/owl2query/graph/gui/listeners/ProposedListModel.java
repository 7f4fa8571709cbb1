/*
 * Lists every element of a sorted collection, but once a proposed set is given, its members come
 * first, with each part sorted by GUIUtil.comp. The proposed set is also passed to the cell
 * renderer through put.
 */
package cz.alvidor.kbss.owl2query.graph.gui.listeners;

import cz.alvidor.kbss.owl2query.graph.gui.components.MyListCellRenderer;
import cz.alvidor.kbss.owl2query.graph.util.GUIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * List model showing the proposed elements first, followed by the
 * remaining ones.
 *
 */
public class ProposedListModel extends AbstractListModel implements ChangeListener {
  List all = Collections.EMPTY_LIST;
  List proposed;
  Set proposedSet;
  List remainder;
  MyListCellRenderer renderer;

  public ProposedListModel(Collection all) {
    setAll(all);
  }

  public ProposedListModel() {
  }

  public Object getElementAt(int index) {
    // For all a, b, c, d with proposed {c}, the list is c, a, b, d; without a proposed set, the
    // sorted all list is used.
    if (proposed != null) {
      if (proposed.size() > index) {
        return proposed.get(index);
      } else {
        return remainder.get(index - proposed.size());
      }
    }
    return all.get(index);
  }

  public int getSize() {
    return all.size();
  }

  public Set getProposedSet() {
    return proposedSet;
  }

  /**
   * The renderer must be set first, because put is called on it; the remainder is all minus the
   * proposed elements.
   */
  public void setProposedSet(Set proposedSet) {
    this.proposedSet = proposedSet;
    proposed = new ArrayList(proposedSet);
    Collections.sort(proposed, GUIUtil.comp);
    Set r = new HashSet(all);
    r.removeAll(proposedSet);
    remainder = new ArrayList(r);
    Collections.sort(remainder, GUIUtil.comp);
    renderer.put(this, proposedSet);
  }

  public MyListCellRenderer getRenderer() {
    return renderer;
  }

  public void setRenderer(MyListCellRenderer renderer) {
    this.renderer = renderer;
  }

  public void stateChanged(ChangeEvent e) {
    fireContentsChanged(this, 0, all.size() - 1);
  }

  /**
   * Clears the proposed split, so elements are listed straight from the new sorted list; no event
   * fires here, since stateChanged does that.
   */
  public void setAll(Collection all) {
    this.all = new ArrayList(all);
    Collections.sort(this.all, GUIUtil.comp);
    proposed = null;
    proposedSet = null;
    remainder = null;
  }
}
