/*
 * Data type tree built directly on the domain's data type hierarchy, a map from a type to the list
 * of its children, rooted at the top data type. Unlike OWLHierarchyTreeModel, children keep the
 * map's list order and setDomain fires no change event.
 */
package cz.alvidor.kbss.owl2query.graph.gui.listeners;

import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;

import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Class is used to display data type hierarchy.
 *
 */
public class OWLDataTypeTreeModel<D> extends AbstractHierachyTreeModel {
  protected SymbolDomain<D> domain;

  public OWLDataTypeTreeModel(SymbolDomain<D> domain) {
    this.domain = domain;
  }

  public Object getRoot() {
    if (domain == null) {
      return null;
    }
    return domain.getTopDataType();
  }

  public Object getChild(Object parent, int index) {
    if (domain == null) {
      return null;
    }
    // Unlike getChildCount, this does not check for a missing list, so parent must have children
    // in the map.
    return domain.getDataTypeHierarchy().get(parent).get(index);
  }

  public int getChildCount(Object parent) {
    if (domain == null) {
      return 0;
    }
    List children = domain.getDataTypeHierarchy().get(parent);
    if (children == null) {
      return 0;
    }
    return domain.getDataTypeHierarchy().get(parent).size();
  }

  public boolean isLeaf(Object node) {
    if (domain == null) {
      return true;
    }
    // A type missing from the map, or mapped to an empty list, is a leaf.
    List l = domain.getDataTypeHierarchy().get(node);
    return l == null || l.size() == 0;
  }

  /**
   * Overridden to do nothing, so tree model listeners are not notified.
   */
  public void valueForPathChanged(TreePath path, Object newValue) {


  }

  public int getIndexOfChild(Object parent, Object child) {
    if (domain == null) {
      return 0;
    }
    for (int i = 0; i < domain.getDataTypeHierarchy().get(parent).size(); i++) {
      if (child.equals(domain.getDataTypeHierarchy().get(parent).get(i)))
        return i;

    }
    return -1;
  }

  public SymbolDomain<D> getDomain() {
    return domain;
  }

  public void setDomain(SymbolDomain<D> domain) {
    this.domain = domain;
  }
}
