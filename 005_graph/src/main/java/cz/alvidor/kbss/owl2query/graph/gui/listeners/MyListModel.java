/*
 * Exposes a Set as a Swing list, indexing through toArray on each access, and refreshes listeners
 * whenever a MyHashSet given to the constructor reports a change.
 */
package cz.alvidor.kbss.owl2query.graph.gui.listeners;

import cz.alvidor.kbss.owl2query.graph.util.MyHashSet;

import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MyListModel extends AbstractListModel implements ChangeListener {
  protected Set set;

  public MyListModel(Set set) {
    this.set = set;
    if (set instanceof MyHashSet) {
      ((MyHashSet) set).addChangeListener(this);
    }
  }

  @Override
  public int getSize() {
    return set.size();
  }

  @Override
  public Object getElementAt(int index) {
    return set.toArray()[index];
  }

  public Set getSet() {
    return set;
  }

  /**
   * Only replaces the set and refreshes; it does not register as a change listener on the new set.
   */
  public void setSet(Set set) {
    this.set = set;

    fireContentsChanged(this, 0, set.size() - 1);
  }

  public void stateChanged(ChangeEvent e) {
    fireContentsChanged(this, 0, set.size() - 1);
  }

}
