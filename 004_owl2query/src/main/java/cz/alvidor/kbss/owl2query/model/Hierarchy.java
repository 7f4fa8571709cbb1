package cz.alvidor.kbss.owl2query.model;

import java.util.Set;

/**
 * Sub/super relation over classes or properties. Returned sets are fresh and may be changed by
 * the caller; the direct subs of a leaf hold the bottom entity.
 */
public interface Hierarchy<G> {

    Set<G> getSupers(G o, boolean direct);

    Set<G> getSubs(G o, boolean direct);
}
