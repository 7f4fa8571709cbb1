/*
 * Object property tree rooted at the domain's top object property; it inherits isObject as true,
 * so property queries select object properties, and a null domain gives a null root.
 */
package cz.alvidor.kbss.owl2query.graph.gui.listeners;

import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;

/**
 * Class displaying tree of object properties.
 *
 */
public class OWLObjectPropertyTreeModel<D> extends OWLPropertyTreeModel<D> {

  public OWLObjectPropertyTreeModel(SymbolDomain<D> domain) {
    super(domain);
  }


  public Object getRoot() {
    if (domain == null) {
      return null;
    }
    return domain.getTopObjectProperty();
  }
}
