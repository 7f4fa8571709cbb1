/*
 * Derives namespaces from a SymbolDomain, names them pre0, pre1 and so on plus xsd, and shows IRIs
 * as prefix:local. init loads a map from namespace to prefix. changePrefix, restore and both
 * restoreAll methods rename entries, and the first three go through changePrefixImpl, which keeps
 * every user prefix distinct and apart from the namespace keys. shortPrefixSet records the
 * prefixes in use for that check.
 */
package cz.alvidor.kbss.owl2query.graph.model.prefixes;

import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.vocab.Namespaces;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * It holds the prefixes/IRIs and can show different representation
 * (like one IRI with its default prefix or the user-defined one)
 */
public class PrefixStore extends AbstractPrefixStore {

    /**
     * Only the SymbolDomain constructor sets this, so it points to the last store built that way.
     */
    public static PrefixStore store;

    /**
     * A set holding all short string forms of prefixes
     */
    protected Set<String> shortPrefixSet = new HashSet<String>();

    public PrefixStore(SymbolDomain sd) {
        PrefixStore.store = this;
        extractPrefixes(sd);
    }

    public PrefixStore() {
    }

    /**
     * Extract prefixes from various IRIs of the symbol domain
     *
     * @param sd
     */
    public void extractPrefixes(final SymbolDomain sd) {
        // A TreeSet numbers the namespaces in sorted order, so the same domain gives the same
        // pre0, pre1 assignment.
        final Set<String> set = new TreeSet<String>();
        getCommonIRIs(sd.getObjectClasses(), set);
        getCommonIRIs(sd.getObjectProperties(), set);
        getCommonIRIs(sd.getDataProperties(), set);
        getCommonIRIs(sd.getIndividuals(), set);

        // The XSD key drops its last character so that it has the shape of extracted namespaces,
        // which end before the separator that findPrefixEnd finds.
        final Map pm = generatePrefixes(set, "pre");
        String xsd = Namespaces.XSD.toString();
        pm.put(xsd.substring(0, xsd.length() - 1), "xsd");
        init(pm);
    }


    /**
     * Prefixes with a defined value of false will not be used in short string forms.
     *
     * @param prefix
     * @param use
     */
    public void setUsePrefix(final String prefix, final boolean use) {
        this.prefixMap.get(prefix).setUsePrefix(use);
        firePrefixChanged();
    }

    /**
     * Returns true only if oldprefix is non-null and differs from newprefix, and newprefix is
     * neither a prefix in use nor a namespace key. In that case it moves the name within
     * shortPrefixSet, and callers update the entry only on true.
     */
    protected boolean changePrefixImpl(String oldprefix, final String newprefix) {
        if (oldprefix != null && !oldprefix.equals(newprefix)) {

            if (!this.shortPrefixSet.contains(newprefix)
                    && this.prefixMap.get(newprefix) == null) {
                this.shortPrefixSet.remove(oldprefix);
                this.shortPrefixSet.add(newprefix);
                return true;
            }
        }
        return false;
    }


    public void changePrefix(final String iri, final String newPrefix) {
        final PrefixEntry e = this.prefixMap.get(iri);
        if (changePrefixImpl(e.getPrefix(), newPrefix)) {
            e.setPrefix(newPrefix);
            firePrefixChanged();
        }
    }

    protected boolean restoreImpl(final String iri) {
        final PrefixEntry e = this.prefixMap.get(iri);
        // Restoring goes through the same check, so it fails while another entry holds this
        // entry's default prefix.
        if (changePrefixImpl(e.userPrefix, e.defaultPrefix)) {
            e.restorePrefix();
            return true;
        }
        return false;
    }

    public void restore(final String iri) {
        if (restoreImpl(iri)) {
            firePrefixChanged();
        }
    }


    /**
     * The current prefixes of all the given entries are released first so that swaps can succeed.
     * If X (default p0) shows p1 and Y (default p1) shows p0, restoring them one at a time fails,
     * but here X gets p0 and Y gets p1.
     */
    public void restoreAll(final String[] iris) {
        boolean ret = false;
        for (final String iri : iris) {
            this.shortPrefixSet.remove(this.prefixMap.get(iri).getPrefix());
        }
        for (final String iri : iris) {
            // An entry that still fails takes its current prefix back.
            if (!restoreImpl(iri)) {
                this.shortPrefixSet.add(this.prefixMap.get(iri).getPrefix());
            } else {
                ret = true;
            }
        }
        if (ret) {
            firePrefixChanged();
        }
    }

    /**
     * Unlike restoreAll(String[]), this skips changePrefixImpl; shortPrefixSet is rebuilt from the
     * default prefixes.
     */
    public void restoreAll() {
        this.shortPrefixSet.clear();
        for (final PrefixEntry entry : this.prefixMap.values()) {
            entry.restorePrefix();
            this.shortPrefixSet.add(entry.getPrefix());
        }
        firePrefixChanged();
    }

    /**
     * Sets all given.
     *
     * @param iris   The corresponding prefixes
     * @param use    Whether or not this IRI should be used in the short string form.
     */
    public void setAll(final String[] iris, final Boolean[] use) {
        // use must be at least as long as iris, and a null flag leaves that entry unchanged.
        // Listeners are notified even if no entry changed.
        for (int i = 0; i < iris.length; i++) {
            final PrefixEntry entry = this.prefixMap.get(iris[i]);
            Boolean used = use[i];
            if (used != null) {
                entry.setUsePrefix(used);
            }
        }
        firePrefixChanged();
    }

    @Override
    public String getShortString(final String iri) {
        if (iri == null || iri.length() == 0) {
            return "";
        }
        int start = 0, end = iri.length();
        if (iri.charAt(0) == '<') {
            start = 1;
            end--;
        }

        String iriStart = "";
        final int prefixIndexEnd = findPrefixEnd(iri);
        if (prefixIndexEnd > 0) {
            final PrefixEntry entry = getPrefixMap().get(iri.substring(start, prefixIndexEnd));
            if (entry != null && entry.isUsed()) {
                iriStart = entry.getPrefix();
                start = prefixIndexEnd + 1;
                iriStart = (iriStart != null ? iriStart + separator : "");
            }
        }
        return iriStart + iri.substring(start, end);
    }

    public void init(final Map<String, String> iriToPrefix) {
        // If prefixes repeat, IllegalArgumentException is thrown before prefixMap is touched, and
        // the same happens if a string is both a namespace and a prefix. For example, {a→p, b→p}
        // gives 1 distinct value for 2 keys.
        this.shortPrefixSet.clear();
        this.shortPrefixSet.addAll(iriToPrefix.values());
        Set<String> vals = new HashSet<String>(shortPrefixSet);

        if (vals.size() < iriToPrefix.size()) {
            throw new IllegalArgumentException("The map contains duplicate values!");
        }
        vals.retainAll(iriToPrefix.keySet());
        if (!vals.isEmpty()) {
            throw new IllegalArgumentException("The map keys and values should be disjunctive sets!");
        }

        // never fill the shared empty map
        if (this.prefixMap == null || this.prefixMap == EMPTY_PREFIXEMAP) {
            this.prefixMap = new HashMap<String, PrefixEntry>();
        } else {
            this.prefixMap.clear();
        }
        for (final Map.Entry<String, String> e : iriToPrefix.entrySet()) {
            this.shortPrefixSet.add(e.getValue());
            final PrefixEntry entry = new PrefixEntry(e.getValue());
            this.prefixMap.put(e.getKey(), entry);
        }
        firePrefixChanged();
    }

    public Set<String> getKeyPrefixes() {
        return this.prefixMap.keySet();
    }
}
