/*
 * Adapts a Collection to a Swing list model, sorting it with GUIUtil.comp on construction so that
 * index lookups follow that order.
 */
package cz.alvidor.kbss.owl2query.graph.gui.listeners;

import cz.alvidor.kbss.owl2query.graph.util.GUIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List model backed by a collection, which is sorted when passed
 * to the constructor.
 *
 * @param <C> collection
 */
public class CollectionListModel<C extends Collection> extends AbstractListModel {
  protected C collection;

  public CollectionListModel(C collection) {
    // A non-List is copied into an ArrayList so it can be sorted; a List argument is sorted in
    // place, which reorders the caller's list.
    if (!(collection instanceof List)) {
      collection = (C) new ArrayList(collection);
    }
    Collections.sort((List) collection, GUIUtil.comp);
    this.collection = collection;
  }

  /**
   * Leaves the collection null, so setCollection must be called before the list is queried.
   */
  public CollectionListModel() {
  }

  public C getCollection() {
    return collection;
  }

  public void setCollection(C collection) {
    this.collection = collection;
    fireContentsChanged(this, 0, collection.size());
  }

  @Override
  public int getSize() {
    return collection.size();
  }

  @Override
  public Object getElementAt(int index) {
    if (collection instanceof List) {
      return ((List) collection).get(index);
    }
    // For a non-List, walks the iterator until the counter reaches index; for index 2 it stops
    // after the third element.
    Iterator it = collection.iterator();
    int i = -1;
    Object o = null;
    while (it.hasNext() && !(index == i)) {
      i++;
      o = it.next();
    }
    return o;
  }
}
