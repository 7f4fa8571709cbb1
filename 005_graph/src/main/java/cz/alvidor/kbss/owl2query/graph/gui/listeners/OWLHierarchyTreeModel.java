/*
 * Base for domain-backed hierarchy trees. Subclasses supply the root and the sub-element and
 * super-element queries, and this class turns them into sorted child lists and into paths from the
 * root. Children are re-sorted with GUIUtil.comp on every call, so getChild and getIndexOfChild
 * agree on positions without any caching.
 */
package cz.alvidor.kbss.owl2query.graph.gui.listeners;

import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.util.GUIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreePath;

/**
 * Abstract class providing method to display hierarchies.
 *
 */
public abstract class OWLHierarchyTreeModel<D> extends AbstractHierachyTreeModel {
  protected SymbolDomain<D> domain;
  public static final Collection empty = new ArrayList(0);

  public OWLHierarchyTreeModel(SymbolDomain<D> domain) {
    // Fires the model-changed event; at construction no change listeners are registered yet.
    setDomain(domain);
  }

  public SymbolDomain<D> getDomain() {
    return domain;
  }

  protected void setDomain(SymbolDomain<D> domain) {
    this.domain = domain;
    fireModelChanged();
  }

  public int getChildCount(Object parent) {

    return getSubElements(parent).size();

  }

  public Object getChild(Object parent, int index) {
    Collection c = getSubElements(parent);
    List list;
    // A List returned by the domain is sorted in place, while other collections are copied first.
    if (c instanceof List) {
      list = (List) c;
    } else {
      list = new ArrayList(c);
    }
    Collections.sort(list, GUIUtil.comp);
    return list.get(index);
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    Object[] s = getSubElements(parent).toArray();
    // The same order as getChild.
    Arrays.sort(s, GUIUtil.comp);
    for (int i = 0; i < s.length; i++)
      if (s[i].equals(child))
        return i;
    return -1;

  }


  protected abstract Collection getSuperElements(Object cls);

  protected abstract Collection getSubElements(Object cls);

  @Override
  public TreePath getPathFor(Object cls) {
    // Without a domain, the path holds only the element itself.
    if (domain == null) {
      return new TreePath(cls);
    }
    // Climbs from cls to the root and then reverses the list; for C under B under the root, the
    // list C, B, root becomes the path root, B, C.
    Object supercls = cls;
    Object thing = getRoot();
    List list = new ArrayList();
    list.add(cls);
    while (!supercls.equals(thing)) {
      Collection set = getSuperElements(supercls);
      Iterator i = set.iterator();
      Object tmp = null;
      // Takes the first super element that has the current element among its sub elements,
      // otherwise the last one seen. It jumps straight to the root only when there are no super
      // elements.
      while (i.hasNext()) {
        tmp = i.next();
        if (getSubElements(tmp).contains(supercls)) {
          break;
        }
      }
      if (tmp != null) {
        supercls = tmp;
      } else {
        supercls = thing;
      }
      list.add(supercls);
    }
    Collections.reverse(list);
    return new TreePath(list.toArray());
  }


}
