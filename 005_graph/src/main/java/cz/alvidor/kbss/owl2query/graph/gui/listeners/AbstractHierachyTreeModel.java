/*
 * Shared base for the hierarchy tree models, keeping two separate listener lists. Swing
 * TreeModelListeners are notified from valueForPathChanged, and ChangeListeners are notified by
 * fireModelChanged when the model as a whole, such as its domain, is replaced. Subclasses supply
 * the tree structure itself.
 */
package cz.alvidor.kbss.owl2query.graph.gui.listeners;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class AbstractHierachyTreeModel implements TreeModel {
  protected List<TreeModelListener> listeners = new ArrayList();
  protected List<ChangeListener> changeListeners = new ArrayList();
  protected JTree tree;

  @Override
  public void valueForPathChanged(TreePath path, Object newValue) {
    for (TreeModelListener listener : listeners) {
      // Listeners get a null event, so they cannot tell which node changed and must treat the
      // whole tree as changed.
      listener.treeNodesChanged(null);
    }
  }

  public void addTreeModelListener(TreeModelListener l) {
    listeners.add(l);
  }


  public void removeTreeModelListener(TreeModelListener l) {
    listeners.remove(l);
  }


  public List<TreeModelListener> getTreeModelListeners() {
    return listeners;
  }

  public void fireModelChanged() {
    ChangeEvent evt = new ChangeEvent(this);
    for (ChangeListener l : changeListeners) {
      l.stateChanged(evt);
    }
  }

  public void addChangeModelListener(ChangeListener l) {
    changeListeners.add(l);
  }

  public void removeChangeModelListener(ChangeListener l) {
    changeListeners.remove(l);
  }

  /**
   * Defaults to object hierarchies; the data property model returns false.
   */
  public boolean isObject() {
    return true;
  }

  public TreePath getPathFor(Object cls) {
    return null;
  }
}
