package cz.alvidor.kbss.owl2query.graph.gui.listeners;

import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;

/**
 * Class used to display tree of data properties in GUI.
 *
 */
public class OWLDataPropertyTreeModel<D> extends OWLPropertyTreeModel<D> {

  public OWLDataPropertyTreeModel(SymbolDomain<D> domain) {
    super(domain);
  }

  public Object getRoot() {
    if (domain == null) {
      return null;
    }
    return domain.getTopDataProperty();
  }

  /**
   * False makes the inherited property lookups query data properties instead of object properties.
   */
  public boolean isObject() {
    return false;
  }
}
