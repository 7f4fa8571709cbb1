package cz.alvidor.kbss.owl2query.graph.gui.editors;

import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;

/**
 * <p> Basic interface for editor. It provides setting/getting SymbolDomain.
 * Domain is set from outside of editor. Each editor do not manages its domain.</p>
 */

public interface BaseEditor {

    /**
     * The domain is set from outside. The editor does not choose it.
     */
    public SymbolDomain getDomain();
    public void setDomain(SymbolDomain domain);
    
}
