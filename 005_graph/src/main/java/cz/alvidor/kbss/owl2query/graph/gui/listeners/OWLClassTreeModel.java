/*
 * Class hierarchy tree rooted at the domain's owl:Thing, asking the SymbolDomain for subclasses
 * and superclasses. With a null domain it is an empty tree whose root is null and in which every
 * node is a leaf.
 */
package cz.alvidor.kbss.owl2query.graph.gui.listeners;

import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;

import java.util.Collection;

/**
 * This class is used to provide tree of classes in GUI.
 *
 */
public class OWLClassTreeModel<D> extends OWLHierarchyTreeModel<D> {

  public OWLClassTreeModel(SymbolDomain<D> domain) {
    super(domain);
  }


  public Object getRoot() {
    if (domain == null) {
      return null;
    }
    return domain.getOwlthing();
  }


  protected Collection getSubElements(Object cls) {
    if (domain == null) {
      return empty;
    }
    return domain.getSubClasses(cls);
  }

  protected Collection getSuperElements(Object cls) {
    if (domain == null) {
      return empty;
    }
    return domain.getSuperClasses(cls);
  }

  public boolean isLeaf(Object cls) {
    if (domain == null) {
      return true;
    }
    // Leaf status comes from the domain rather than from an empty child list.
    return domain.isLeafClass(cls);
  }


}
