package cz.alvidor.kbss.owl2query.graph.model.prefixes;

import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;

/**
 * An IGUIPrefixStore is a structure that
 * stores the prefixes. It can work like
 * a map, but can add more advanced options.
 */
public interface IGUIPrefixStore extends IPrefixStore {

    /**
     * Extracts the prefixes of the IRIs found in
     * the given symbol domain and puts them into the store.
     *
     * @param sd the symbol domain to take the IRIs from
     */
    void extractPrefixes(SymbolDomain sd);

}
