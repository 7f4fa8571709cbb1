/*
 * Property tree whose sub, super and leaf queries pass isObject to the domain. A subclass picks
 * the object or data property hierarchy by overriding isObject and supplies the root, and a null
 * domain yields empty results and leaves.
 */
package cz.alvidor.kbss.owl2query.graph.gui.listeners;

import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;

import java.util.Collection;

/**
 * Class displays the properties.
 *
 */
public abstract class OWLPropertyTreeModel<D> extends OWLHierarchyTreeModel<D> {

  public OWLPropertyTreeModel(SymbolDomain<D> domain) {
    super(domain);
  }

  public Collection getSubElements(Object cls) {
    if (domain == null) {
      return empty;
    }
    return domain.getSubProperties(cls, isObject());
  }

  protected Collection getSuperElements(Object cls) {
    if (domain == null) {
      return empty;
    }
    return domain.getSuperProperties(cls, isObject());
  }

  public boolean isLeaf(Object cls) {
    if (domain == null) {
      return true;
    }
    return domain.isLeafProperty(cls, isObject());
  }
}
