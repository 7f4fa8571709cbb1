/*
 * Base for prefix stores: static helpers find where an IRI's namespace ends and cut it out,
 * getCommonIRIs gathers those namespaces from a collection, and generatePrefixes gives them
 * numbered short names. Subclasses keep the result in prefixMap, keyed by namespace, with each
 * value a PrefixEntry holding a default prefix, a user prefix and a use flag. They call
 * firePrefixChanged after a change so that registered Swing ChangeListeners can refresh.
 */
package cz.alvidor.kbss.owl2query.graph.model.prefixes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class AbstractPrefixStore implements IGUIPrefixStore {

    /**
     * The standard separator for prefixes. It is used in forms like this: prefix<b>:</b>name
     */
    public final static String SEPARATOR = ":";

    /**
     * The separator that is actually used
     */
    protected String separator = SEPARATOR;

    public final static Map<String, PrefixEntry> EMPTY_PREFIXEMAP = new HashMap<String, PrefixEntry>();

    protected List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    /**
     * Starts as the shared EMPTY_PREFIXEMAP; PrefixStore.init puts a fresh HashMap in its place
     * rather than filling that shared instance.
     */
    protected Map<String, PrefixEntry> prefixMap = EMPTY_PREFIXEMAP;

    /**
     * Adds the namespace of each element of work to set, after converting the element with
     * String.valueOf, and skips elements that have no namespace end. A null set is replaced by a
     * new HashSet, which is returned.
     */
    protected Set<String> getCommonIRIs(final Set work, Set<String> set) {
        if (set == null) {
            set = new HashSet<String>();
        }
        String fullPrefix;
        for (final Object obj : work) {
            fullPrefix = extractFullPrefix(String.valueOf(obj));
            if (fullPrefix != null) {
                set.add(fullPrefix);
            }

        }
        return set;
    }


    public static int findPrefixEnd(final String iri) {
        if (iri == null) {
            return -1;
        }
        final String schemeSeparator = "://";
        final char fragmentSeparator = '#';
        int end = iri.lastIndexOf(fragmentSeparator); // search a prefix
        if (end < 0) {
            final int schemeIndex = iri.indexOf(schemeSeparator);
            if (schemeIndex > 0) {
                end = iri.indexOf('/', schemeIndex
                        + schemeSeparator.length()); // search a prefix
            }
        }
        return end;
    }

    public static String extractFullPrefix(final String iri) {
        final int end = findPrefixEnd(iri);
        if (end > 0) {
            int start = 0;

            if (iri.startsWith("<")) {
                start = 1;
            }
            return iri.substring(start, end);
        }
        return null;
    }

    /**
     * Names are numbered in the set's iteration order: with base "pre" the first is "pre0" and the
     * next "pre1".
     */
    protected void generatePrefixes(final Set<String> set,
                                    final Map<Object, AbstractPrefixStore.PrefixEntry> iriToPrefix, String base) {
        int i = 0;
        for (final String iri : set) {
            final String prefix = base + (i++);
            iriToPrefix.put(iri, new PrefixEntry(prefix));
        }
    }

    protected Map<String, String> generatePrefixes(final Set<String> set, String base) {
        int i = 0;
        final Map<String, String> iriToPrefix = new HashMap<String, String>();
        for (final String iri : set) {
            iriToPrefix.put(iri, base + (i++));
        }
        return iriToPrefix;
    }

    /**
     * it should not be modified
     * <p/>
     * Maybe should return a unmodifiable map
     */
    public Map<String, PrefixEntry> getPrefixMap() {
        return this.prefixMap;
    }

    public String getPrefixEntry(final String key) {
        final PrefixEntry e = this.prefixMap.get(key);
        return e.getPrefix();
    }

    public boolean removeListener(final ChangeListener listener) {
        return this.listeners.remove(listener);
    }

    public boolean addListener(final ChangeListener listener) {
        return this.listeners.add(listener);
    }

    /**
     * A single ChangeEvent, with this store as source, goes to the listeners in the order they
     * were added, so a listener added twice is called twice.
     */
    protected void firePrefixChanged() {
        if (this.listeners.size() > 0) {
            final ChangeEvent ce = new ChangeEvent(this);
            for (final ChangeListener listener : this.listeners) {
                listener.stateChanged(ce);
            }
        }
    }

    /**
     * An inner class, so each entry needs an enclosing store. defaultPrefix is what restorePrefix
     * returns to, and userPrefix is shown by getPrefix and toString.
     */
    public class PrefixEntry {

        public String defaultPrefix;
        public String userPrefix;
        protected boolean used = true;

        public PrefixEntry(final String defaultPrefix) {
            this.defaultPrefix = defaultPrefix;
            userPrefix = defaultPrefix;
        }

        public boolean isUsed() {
            return this.used;
        }

        protected void setUsePrefix(final boolean used) {
            this.used = used;
        }

        public String getPrefix() {
            return this.userPrefix;
        }

        protected void restorePrefix() {
            this.userPrefix = defaultPrefix;
        }

        /**
         * A null prefix switches the entry off for short strings and leaves userPrefix unchanged.
         */
        protected void setPrefix(final String prefix) {
            if (prefix == null) {
                this.used = false;
            } else {
                this.userPrefix = prefix;
            }
        }

        @Override
        public String toString() {
            return userPrefix;
        }

    }

}
