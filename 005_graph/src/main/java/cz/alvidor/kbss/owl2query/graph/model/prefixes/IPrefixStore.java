package cz.alvidor.kbss.owl2query.graph.model.prefixes;

import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeListener;

/**
 * A PrefixStore is a structure that
 * stores the prefixes. It can work like a map,
 * but can add advanced options
 * like the default representation
 * of an IRI.
 */
public interface IPrefixStore {


    /**
     * Keys are IRI prefixes and values are their short prefixes. All previous entries are
     * replaced.
     */
    void init(Map<String, String> iriToPrefix);

    /**
     * Returns a representation of the IRI using the prefixes in the store.
     *
     * @param iri The IRI to represent
     * @return its representation
     */
    String getShortString(String iri);

    /**
     * The IRI prefixes used as keys.
     */
    Set<String> getKeyPrefixes();

    /**
     * Returns the value associated with this KEY-IRI prefix
     *
     * @param key the IRI prefix
     * @return the associated value
     */
    Object getPrefixEntry(String key);


    /**
     * Sets the user prefix for the entry keyed by iri.
     */
    void changePrefix(String iri, String newprefix);


    /**
     * Puts that entry back to its default prefix.
     */
    void restore(String iri);

    /**
     * Restores all elements
     */
    void restoreAll();


    boolean removeListener(ChangeListener listener);

    boolean addListener(ChangeListener listener);
}
