/*
 * Presents two sets as one list, indexing src1 first and src2 after it. It listens to any
 * MyHashSet source, so a change in either set refreshes the whole list range.
 */
package cz.alvidor.kbss.owl2query.graph.gui.listeners;

import cz.alvidor.kbss.owl2query.graph.util.MyHashSet;

import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * List model showing the elements of two sets as one list,
 * the first set followed by the second one.
 *
 */
public class DoubleSourceListModel extends AbstractListModel implements ChangeListener {
  protected Set src1;
  protected Set src2;

  public DoubleSourceListModel(Set src1, Set src2) {
    this.src1 = src1;
    this.src2 = src2;
    if (src1 instanceof MyHashSet) {
      ((MyHashSet) src1).addChangeListener(this);
    }
    if (src2 instanceof MyHashSet) {
      ((MyHashSet) src2).addChangeListener(this);
    }
  }

  @Override
  public int getSize() {
    return src1.size() + src2.size();
  }

  @Override
  public Object getElementAt(int index) {
    // Indices below src1's size map into src1, and the rest are shifted; with sizes 3 and 2, index
    // 4 becomes src2's element 1. Order follows each set's toArray order, rebuilt on every call.
    if (index < src1.size()) {
      return src1.toArray()[index];
    }
    return src2.toArray()[index - src1.size()];
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    fireContentsChanged(this, 0, src1.size() + src2.size() - 1);
  }

  public Set getSrc1() {
    return src1;
  }

  public void setSrc1(Set src1) {
    this.src1 = src1;
    if (src1 instanceof MyHashSet) {
      MyHashSet set = (MyHashSet) src1;
      // Removing before adding keeps this model from being registered twice when the same set is
      // passed again.
      set.removeChangeListener(this);
      set.addChangeListener(this);
    }
    stateChanged(null);
  }

  public Set getSrc2() {
    return src2;
  }

  public void setSrc2(Set src2) {
    this.src2 = src2;
    if (src2 instanceof MyHashSet) {
      MyHashSet set = (MyHashSet) src2;
      set.removeChangeListener(this);
      set.addChangeListener(this);
    }
    stateChanged(null);
  }


  /**
   * src1 is checked first, so a value held in both sets is removed only from src1.
   */
  public boolean removeElement(Object val) {
    if (src1.contains(val)) {
      return src1.remove(val);
    }
    if (src2 != null && src2.contains(val)) {
      return src2.remove(val);
    }
    return false;
  }
}
